/*
 * Holds a single tip string and nothing else.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class LocalAddressBook {
    public String tip;
}
