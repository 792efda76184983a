/*
 * Orders SortModel items by their sort letters, placing any item whose letters start with "#"
 * after all others.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.model.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean o1Hash = o1.getSortLetters().startsWith("#");
        boolean o2Hash = o2.getSortLetters().startsWith("#");
        // When exactly one side starts with "#", that side sorts later, e.g. "#" against "A"
        // returns 1.
        if (o1Hash != o2Hash) {
            return o1Hash ? 1 : -1;
        }
        // Otherwise a plain String comparison by character codes, which is case-sensitive.
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
