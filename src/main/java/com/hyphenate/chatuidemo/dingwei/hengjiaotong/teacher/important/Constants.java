/*
 * Shared string keys and a default page size of 20 that other classes read by name.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important;

public class Constants {
    public static final String PAGE = "page";
    public static final int PAGE_SIZE = 20;
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_INDEX = "extra_index";
}
