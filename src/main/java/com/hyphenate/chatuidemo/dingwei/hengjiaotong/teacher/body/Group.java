/*
 * Record of id, login_name, username, img, huanxin_id and a single groups string.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Group {
    public String id;
    public String login_name;
    public String username;
    public String img;
    public String huanxin_id;
    public String groups;
}
