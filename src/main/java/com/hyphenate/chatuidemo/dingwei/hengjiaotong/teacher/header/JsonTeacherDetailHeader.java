/*
 * Holds an int status, String info and a single TeacherDetail object as its data field.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.TeacherDetail;

public class JsonTeacherDetailHeader {
    public int status;
    public String info;
    public TeacherDetail data;
}
