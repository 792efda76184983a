/*
 * Plain record of id, name, grade and school strings plus a mutable check flag; inside this
 * package its simple name hides java.lang.Class.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Class {
    public String id;
    public String name;
    public String grade;
    public String school;
    public boolean check;
}
