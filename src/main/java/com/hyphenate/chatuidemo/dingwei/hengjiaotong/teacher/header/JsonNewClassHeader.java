/*
 * Public-field holder pairing an int status and info string with a list of NewClass entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.NewClass;

import java.util.List;

public class JsonNewClassHeader {
    public int status;
    public String info;
    public List<NewClass> data;
}
