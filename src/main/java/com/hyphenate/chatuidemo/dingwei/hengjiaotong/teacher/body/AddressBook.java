/*
 * Pairs two lists, one of GoodFriend entries and one of Teacher entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class AddressBook {
    public List<GoodFriend> user;
    public List<Teacher> teacher;
}
