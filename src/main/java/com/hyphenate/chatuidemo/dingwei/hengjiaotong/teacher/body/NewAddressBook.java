/*
 * Pairs a list of Groups under groupes with a list of Classes.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class NewAddressBook {
    public List<Groups> groupes;
    public List<Classes> classes;
}
