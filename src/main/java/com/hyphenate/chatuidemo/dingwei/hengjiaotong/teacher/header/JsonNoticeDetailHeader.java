/*
 * Holds an int status, String info and a single NoticeDetail object as its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.NoticeDetail;

public class JsonNoticeDetailHeader {
    public int status;
    public String info;
    public NoticeDetail data;
}
