/*
 * Record of id, title, time, name, grade, school and area strings with an int status code.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

/**
 * 成长档案推送
 */
public class MessageAchievement {
    public String id;
    public String title;
    public String time;
    public String name;
    public String grade;
    public String school;
    public String area;
    public int status;
}
