/*
 * Pairs a cname string with a cid string.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class NewClasses {
    public String cname;
    public String cid;
}
