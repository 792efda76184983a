/*
 * Public-field holder pairing an int status and info string with a list of HomeWork entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.HomeWork;

import java.util.List;

public class JsonHomeworkHeader {
    public int status;
    public String info;
    public List<HomeWork> data;
}
