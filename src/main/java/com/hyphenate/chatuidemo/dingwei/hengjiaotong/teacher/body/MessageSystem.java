/*
 * Holds id, title and time strings with no further fields or logic.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

/**
 * 系统通知推送
 */
public class MessageSystem {
    public String id;
    public String title;
    public String time;
}
