/*
 * Holds an int status, an info string and a List of SystemInfo objects in data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.SystemInfo;

import java.util.List;

public class JsonSystemHeader {
    public int status;
    public String info;
    public List<SystemInfo> data;
}
