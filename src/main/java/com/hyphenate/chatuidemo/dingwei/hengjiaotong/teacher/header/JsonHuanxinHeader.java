/*
 * Holds an int status, String info and a single HuanxinInfo object as data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.HuanxinInfo;

public class JsonHuanxinHeader {
    public int status;
    public String info;
    public HuanxinInfo data;
}
