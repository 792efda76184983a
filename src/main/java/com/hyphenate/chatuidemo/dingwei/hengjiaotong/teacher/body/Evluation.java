/*
 * Record of id, title, time, student, content and teacher values, all stored as strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Evluation {
    public String id;
    public String title;
    public String time;
    public String student;
    public String content;
    public String teacher;
}
