/*
 * Id, type, time, publisher and content strings with an int status.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class MessageNotice {
    public String id;
    public String type;
    public String time;
    public int status;
    public String publisher;
    public String content;
}
