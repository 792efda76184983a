/*
 * Formats a double with exactly two decimal places, padding with zeros where needed.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util;

import java.text.DecimalFormat;

public class DoubleUtil {

    /**
     * 保留两位小数，如 1.5 -> "1.50"
     */
    public static String getString(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
