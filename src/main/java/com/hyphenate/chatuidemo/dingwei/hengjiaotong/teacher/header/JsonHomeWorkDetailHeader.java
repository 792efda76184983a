/*
 * Holds an int status, String info and one HomeWorkDetail object as its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.HomeWorkDetail;

public class JsonHomeWorkDetailHeader {
    public int status;
    public String info;
    public HomeWorkDetail data;
}
