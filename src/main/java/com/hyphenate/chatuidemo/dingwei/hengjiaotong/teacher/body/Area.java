/*
 * Id and name strings with public fields and no logic.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Area {
    public String id;
    public String name;
}
