/*
 * Pairs a gp string with a list of Group records held in data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class Groups {
    public String gp;
    public List<Group> data;
}
