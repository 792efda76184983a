/*
 * Treats a null list the same as an empty one.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util;

import java.util.List;

public class ArraysUtils {

    /**
     * 列表为null或没有元素时返回true
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
