/*
 * Two int counters, pre and late, plus a list of KaoqinDay entries.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class Kaoqin {
    public int pre;
    public int late;
    public List<KaoqinDay> day;
}
