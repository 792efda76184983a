/*
 * Id, huanxin_id, username and img strings for one entry.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class GoodFriend {
    public String id;
    public String huanxin_id;
    public String username;
    public String img;
}
