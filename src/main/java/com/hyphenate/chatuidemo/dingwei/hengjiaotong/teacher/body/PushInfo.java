/*
 * An int type paired with an id string.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class PushInfo {
    public int type;
    public String id;
}
