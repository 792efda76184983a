/*
 * Holds an int status, String info and a single User object as its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;

/**
 * 登录header
 */
public class JsonLoginHeader {
    public int status;
    public String info;
    public User data;
}
