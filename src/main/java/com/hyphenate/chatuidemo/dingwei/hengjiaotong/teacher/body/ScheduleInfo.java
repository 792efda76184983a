/*
 * Sum and sname strings with a list of Schedule entries held in classes.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class ScheduleInfo {
    public String sum;
    public String sname;
    public List<Schedule> classes;
}
