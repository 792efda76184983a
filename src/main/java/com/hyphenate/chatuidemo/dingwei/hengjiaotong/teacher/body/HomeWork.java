/*
 * Record of id, name, title, content and time strings, an int status and a list of Image entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class HomeWork {
    public String id;
    public String name;
    public String title;
    public String content;
    public String time;
    public int status;
    public List<Image> img;
}
