/*
 * Groups an id, title and time string with a list of Obj rows held in obj.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class Achevement {
    public String id;
    public String title;
    public String time;
    public List<Obj> obj;
}
