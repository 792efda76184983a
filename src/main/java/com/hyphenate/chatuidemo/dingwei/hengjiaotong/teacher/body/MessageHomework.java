/*
 * Title and time strings with an int status.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class MessageHomework {
    public String title;
    public int status;
    public String time;
}
