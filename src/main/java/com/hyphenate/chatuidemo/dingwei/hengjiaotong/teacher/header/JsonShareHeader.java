/*
 * Holds an int status, String info and a single ShareContent object as its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.ShareContent;

public class JsonShareHeader {
    public int status;
    public String info;
    public ShareContent data;
}
