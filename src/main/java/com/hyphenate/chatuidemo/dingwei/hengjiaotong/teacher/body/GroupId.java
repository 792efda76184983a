/*
 * Pairs a group_id string with a name string.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class GroupId {
    public String group_id;
    public String name;
}
