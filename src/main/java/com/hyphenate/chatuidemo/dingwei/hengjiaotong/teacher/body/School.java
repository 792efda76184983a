/*
 * Id and name strings with no logic.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class School {
    public String id;
    public String name;
}
