/*
 * Holds status and info plus data as a list of lists, each inner list grouping ClassGroup entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.ClassGroup;

import java.util.List;

public class JsonClassGroupHeader {
    public int status;
    public String info;
    public List<List<ClassGroup>> data;
}
