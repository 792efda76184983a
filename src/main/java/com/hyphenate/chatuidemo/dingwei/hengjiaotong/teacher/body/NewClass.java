/*
 * A classes label with a check flag and a list of lists of StudentList entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class NewClass {
    public String classes;
    public boolean isCheck;
    public List<List<StudentList>> list;
}
