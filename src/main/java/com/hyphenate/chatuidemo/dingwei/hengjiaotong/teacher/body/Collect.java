/*
 * Id, title, path and time strings with a mutable boolean check flag.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Collect {
    public String id;
    public String title;
    public String path;
    public String time;
    public boolean check;
}
