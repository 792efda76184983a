/*
 * Holds id, title, time and content strings, checked and uncheck kept as plain strings rather than
 * lists, and a list of Image entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class HomeWorkDetail {
    public String id;
    public String title;
    public String time;
    public String content;
    public String checked;
    public String uncheck;
    public List<Image> img;

}
