/*
 * Id, type, title, time, checked, uncheck, is_receipt and content strings with a list of NewImage
 * entries; checked and uncheck are single strings here.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class NoticeDetail {
    public String id;
    public String type;
    public String title;
    public String time;
    public String checked;
    public String uncheck;
    public String is_receipt;
    public List<NewImage> img;
    public String content;
}
