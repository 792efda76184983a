/*
 * Id, type, img and username strings for one entry.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class SearchInfo {
    public String id;
    public String type;
    public String img;
    public String username;
}
