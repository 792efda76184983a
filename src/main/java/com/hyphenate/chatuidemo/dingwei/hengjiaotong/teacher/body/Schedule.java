/*
 * Id, title, sorderd, summary and day strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Schedule {
    public String id;
    public String title;
    public String sorderd;
    public String summary;
    public String day;
}
