/*
 * Record of id, login_name, img, huanxin_id, huanxin_pass, username and time strings, plus
 * NewClasses and NewGrade lists and one NewSchool object.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class User {
    public String id;
    public String login_name;
    public String img;
    public String huanxin_id;
    public String huanxin_pass;
    public List<NewClasses> classes;
    public List<NewGrade> grade;
    public NewSchool school;
    public String username;
    public String time;
}
