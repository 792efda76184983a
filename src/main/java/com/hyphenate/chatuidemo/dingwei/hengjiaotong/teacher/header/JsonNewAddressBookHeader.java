/*
 * Holds an int status, String info and one NewAddressBook object as data, no list.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.NewAddressBook;

public class JsonNewAddressBookHeader {
    public int status;
    public String info;
    public NewAddressBook data;
}
