/*
 * Holds an int status, String info and a single ConfigInfo object as its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.ConfigInfo;

public class JsonConfigHeader {
    public int status;
    public String info;
    public ConfigInfo data;
}
