/*
 * Holds an int status, an info string and a List of Grade objects in data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Grade;

import java.util.List;

public class JsonGradeHeader {
    public int status;
    public String info;
    public List<Grade> data;
}
