/*
 * Record of seven strings: id, student, sname, c_time, number, status and in_out.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class KaoqinStudent {
    public String id;
    public String student;
    public String sname;
    public String c_time;
    public String number;
    public String status;
    public String in_out;
}
