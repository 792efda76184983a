/*
 * A classes string, a check flag and one flat list of StudentList entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class ParentData {
    public String classes;
    public boolean isCheck;
    public List<StudentList> list;
}
