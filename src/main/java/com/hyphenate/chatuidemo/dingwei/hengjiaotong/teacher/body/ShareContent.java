/*
 * Title, content, time and url strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class ShareContent {
    public String title;
    public String content;
    public String time;
    public String url;
}
