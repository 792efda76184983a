/*
 * Formats server times, given as seconds-since-epoch strings, with fixed patterns, and turns a
 * "yyyy-MM-dd" date back into a day of the week.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间均为服务器返回的秒数（字符串）
 */
public class DateUtil {

    /**
     * 秒数 -> "yyyy-MM-dd"
     */
    public static String getDateToString(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 秒数 -> "yyyy年MM月dd日"
     */
    public static String getDateToStringChinese(String time) {
        return format(time, "yyyy年MM月dd日");
    }

    /**
     * 秒数 -> "yyyy/MM-dd,HH:mm"：'/'后是月日，','后是时分
     */
    public static String getDateToStringYYYY(String time) {
        return format(time, "yyyy/MM-dd,HH:mm");
    }

    /**
     * getDateToString的结果 -> 星期几，1为星期天…7为星期六
     */
    public static int getDayOfWeek(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // A date that cannot be parsed gives 0, which is outside the range 1 to 7.
            return 0;
        }
        return c.get(Calendar.DAY_OF_WEEK);
    }

    private static String format(String time, String pattern) {
        // Seconds are multiplied by 1000 to get milliseconds and formatted in the device's default
        // time zone. For example, "0" gives 1970-01-01 in a UTC zone. Text that is not a number
        // throws `NumberFormatException`.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time) * 1000));
    }
}
