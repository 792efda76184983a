/*
 * Record of id, check_time, user, student, name, img and role strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class NoticeCheckStudent {
    public String id;
    public String check_time;
    public String user;
    public String student;
    public String name;
    public String img;
    public String role;

}
