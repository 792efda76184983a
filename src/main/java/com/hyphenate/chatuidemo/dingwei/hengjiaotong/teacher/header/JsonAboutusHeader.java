/*
 * Plain holder with public fields: int status, String info, and one AboutUs object as data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.AboutUs;

public class JsonAboutusHeader {
    public int status;
    public String info;
    public AboutUs data;
}
