/*
 * Id, name and grade strings for one entry, with no behavior.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Classes {
    public String id;
    public String name;
    public String grade;
}
