/*
 * Holds status and info plus data as a list of lists, each inner list grouping StudentList
 * entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.StudentList;

import java.util.List;

public class JsonStudentListHeader {

    public int status;
    public String info;
    public List<List<StudentList>> data;
}
