/*
 * Username, id, huanxin_id, img and nickname strings, an int is_friend, and a list of plain class
 * strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class TeacherDetail {
    public String username;
    public String id;
    public String huanxin_id;
    public String img;
    public int is_friend;
    public List<String> classes;
    public String nickname;
}
