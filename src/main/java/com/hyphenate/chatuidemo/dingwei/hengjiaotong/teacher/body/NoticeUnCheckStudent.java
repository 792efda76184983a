/*
 * Id, check_time, student, name and img strings; unlike the checked variant it has no user or
 * role.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class NoticeUnCheckStudent {
    public String id;
    public String check_time;
    public String student;
    public String name;
    public String img;

}
