/*
 * Public-field holder pairing an int status and String info with a list of Achevement entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Achevement;

import java.util.List;

public class JsonAchevementHeader {
    public int status;
    public String info;
    public List<Achevement> data;
}
