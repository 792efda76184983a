/*
 * Bundles one object each of the achievement, homework, notice and system message types; each
 * field starts as null until assigned.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

/**
 * 消息推送
 */
public class MessageInfo {
    public MessageAchievement achievement;
    public MessageHomework homework;
    public MessageNotice notice;
    public MessageSystem system;

}
