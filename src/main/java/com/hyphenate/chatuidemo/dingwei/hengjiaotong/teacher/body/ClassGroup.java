/*
 * Flat record of several id strings, a username, image and phone number, and an int friend field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class ClassGroup {
    public String huanxin_id;
    public String sid;
    public String id;
    public String cid;
    public String username;
    public int friend;
    public String img;
    public String tel;
}
