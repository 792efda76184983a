/*
 * Holds a single public text field, about, and has no behavior of its own.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class AboutUs {
    public String about;
}
