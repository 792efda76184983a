/*
 * Holds an int status, an info string and a List of NewKaoQinInfo objects in data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.NewKaoQinInfo;

import java.util.List;

public class JsonNewKaoQinHeader {
    public int status;
    public String info;
    public List<NewKaoQinInfo> data;
}
