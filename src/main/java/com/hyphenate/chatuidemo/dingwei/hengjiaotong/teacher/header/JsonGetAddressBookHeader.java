/*
 * Holds an int status, String info and one AddressBook object as data, no list.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.AddressBook;

public class JsonGetAddressBookHeader {
    public int status;
    public String info;
    public AddressBook data;
}
