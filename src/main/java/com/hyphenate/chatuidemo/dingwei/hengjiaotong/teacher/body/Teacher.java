/*
 * Record of eight strings: teacher, huanxin_id, img, id, classes, time, is_cmd and role.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Teacher {
    public String teacher;
    public String huanxin_id;
    public String img;
    public String id;
    public String classes;
    public String time;
    public String is_cmd;
    public String role;
}
