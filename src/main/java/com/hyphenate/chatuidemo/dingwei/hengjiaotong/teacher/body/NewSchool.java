/*
 * Pairs an sname string with an sid string.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class NewSchool {
    public String sname;
    public String sid;
}
