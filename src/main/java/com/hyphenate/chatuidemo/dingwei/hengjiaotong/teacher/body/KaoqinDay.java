/*
 * An int sets value with a list of KaoqinStudent entries held in check.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class KaoqinDay {
    public int sets;
    public List<KaoqinStudent> check;
}
