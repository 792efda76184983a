/*
 * Holds an int status, String info and a single PayInfo object as its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.PayInfo;

public class JsonPaymoneyHeader {
    public int status;
    public String info;
    public PayInfo data;

}
