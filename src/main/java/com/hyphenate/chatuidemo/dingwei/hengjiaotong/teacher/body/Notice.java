/*
 * Id, type, title, content, is_receipt, status and time strings, plus a list of Parcelable
 * NewImage entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class Notice {
    public String id;
    public String type;
    public String title;
    public String content;
    public String is_receipt;
    public String status;
    public String time;
    public List<NewImage> img;
}
