/*
 * Id, name, img, cid and s_name strings plus a mutable isCheck flag.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class StudentList {
    public String id;
    public String name;
    public String img;
    public boolean isCheck;
    public String cid;
    public String s_name;
}
