/*
 * Public-field holder pairing an int status and info string with a list of Evluation entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Evluation;

import java.util.List;

public class JsonEvluationHeader {
    public int status;
    public String info;
    public List<Evluation> data;
}
