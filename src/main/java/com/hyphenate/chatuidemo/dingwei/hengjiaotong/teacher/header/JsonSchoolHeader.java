/*
 * Public-field holder pairing an int status and info string with a list of School entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.School;

import java.util.List;

public class JsonSchoolHeader {
    public int status;
    public String info;
    public List<School> data;
}
