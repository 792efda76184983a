/*
 * Holds an int status, String info and a single MessageInfo object as its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.MessageInfo;

public class JsonNewMessageHeader {
    public int status;
    public String info;
    public MessageInfo data;
}
