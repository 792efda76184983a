/*
 * Record of id, login_name, username, img, school and time strings plus a list of NewClasses
 * entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class Personal {
    public String id;
    public String login_name;
    public String username;
    public String img;
    public List<NewClasses> classes;
    public String school;
    public String time;
}
