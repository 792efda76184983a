/*
 * Splits entries into uncheck and checked lists of two different record types.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class NoticeCheck {
    public List<NoticeUnCheckStudent> uncheck;
    public List<NoticeCheckStudent> checked;
}
