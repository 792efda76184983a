/*
 * Public-field holder pairing an int status and info string with a list of Notice entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Notice;

import java.util.List;

public class JsonNoticeHeader {

    public int status;
    public String info;
    public List<Notice> data;
}
