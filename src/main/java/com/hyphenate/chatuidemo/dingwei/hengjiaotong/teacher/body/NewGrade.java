/*
 * Pairs a gname string with a gid string.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class NewGrade {
    public String gname;
    public String gid;
}
