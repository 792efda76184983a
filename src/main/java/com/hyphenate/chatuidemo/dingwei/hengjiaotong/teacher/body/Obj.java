/*
 * Three strings: sort, subject and score.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Obj {
    public String sort;
    public String subject;
    public String score;
}
