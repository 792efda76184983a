/*
 * Record of eight strings: id, name, sex, birth, grade, classes, school and status.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Students {
    public String id;
    public String name;
    public String sex;
    public String birth;
    public String grade;
    public String classes;
    public String school;
    public String status;
}
