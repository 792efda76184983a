/*
 * Holds an int status, an info string and a List of SearchInfo objects in data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.SearchInfo;

import java.util.List;

public class JsonSearchHeader {
    public int status;
    public String info;
    public List<SearchInfo> data;
}
