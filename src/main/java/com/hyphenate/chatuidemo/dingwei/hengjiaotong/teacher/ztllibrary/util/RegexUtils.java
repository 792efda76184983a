/*
 * Validates whole strings against regular expressions; the mobile-number check accepts exactly
 * eleven digits that start with 1 and then a digit from 3 to 9.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 11位大陆手机号，1开头，第二位3-9
     */
    public static boolean isValidMobileNo(String mobile) {
        return match("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * input整体是否匹配regex
     */
    public static boolean match(String regex, String input) {
        // Pattern.matches compiles the regex on every call and succeeds only when the entire input
        // matches, not a substring.
        return Pattern.matches(regex, input);
    }
}
