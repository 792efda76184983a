/*
 * Holds an int status, String info and a plain list of strings as data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import java.util.List;

public class JsonStringHeader {
    public int status;
    public String info;
    public List<String> data;
}
