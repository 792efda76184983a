/*
 * Holds an int status, an info string and a List of Area objects in data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Area;

import java.util.List;

/**
 * 获取地区
 */
public class JsonAreaHeader {
    public int status;
    public String info;
    public List<Area> data;
}
