/*
 * Holds status and info, with data nested as a list of lists of Collect items.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Collect;

import java.util.List;

public class JsonCollectHeader {

    public int status;
    public String info;
    public List<List<Collect>> data;
}
