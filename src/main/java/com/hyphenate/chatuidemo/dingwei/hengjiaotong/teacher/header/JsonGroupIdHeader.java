/*
 * Public-field holder: int status, String info, and a single GroupId object as data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.GroupId;

public class JsonGroupIdHeader {
    public int status;
    public String info;
    public GroupId data;
}
