/*
 * Holds one NoticeCheck object as data, declared before the int status and String info.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.NoticeCheck;

public class JsonNoticeCheckHeader {
    public NoticeCheck data;
    public int status;
    public String info;
}
