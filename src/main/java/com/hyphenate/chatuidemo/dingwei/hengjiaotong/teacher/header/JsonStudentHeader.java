/*
 * Public-field holder pairing an int status and info string with a list of Students entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Students;

import java.util.List;

public class JsonStudentHeader {
    public int status;
    public String info;
    public List<Students> data;
}
