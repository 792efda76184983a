/*
 * Holds huanxin_id, username, img and id strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class NewGF {
    public String huanxin_id;
    public String username;
    public String img;
    public String id;
}
