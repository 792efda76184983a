/*
 * Holds an int status, String info and a single ScheduleInfo object as its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.ScheduleInfo;

public class JsonScheduleHeader {
    public int status;
    public String info;
    public ScheduleInfo data;

}
