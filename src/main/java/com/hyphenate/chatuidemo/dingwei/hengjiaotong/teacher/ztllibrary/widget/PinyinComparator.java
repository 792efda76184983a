package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.model.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean a = o1.getSortLetters().startsWith("#");
        boolean b = o2.getSortLetters().startsWith("#");
        if (a != b) {
            return a ? 1 : -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
