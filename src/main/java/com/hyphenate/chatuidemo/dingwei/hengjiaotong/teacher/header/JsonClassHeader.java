/*
 * Public-field holder: int status, String info, and a list of body.Class objects as data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import java.util.List;

/**
 * 班级header
 */
public class JsonClassHeader {
    public int status;
    public String info;
    public List<com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Class> data;
}
