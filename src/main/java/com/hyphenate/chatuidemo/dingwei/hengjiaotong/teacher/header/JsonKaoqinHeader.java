/*
 * Holds an int status, String info and a single Kaoqin object, not a list, as data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Kaoqin;

/**
 * 考勤header
 */
public class JsonKaoqinHeader {
    public int status;
    public String info;
    public Kaoqin data;
}
