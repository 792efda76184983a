/*
 * Holds an int status, String info and a single Personal object as its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Personal;

public class JsonPersonalHeader {
    public int status;
    public String info;
    public Personal data;
}
