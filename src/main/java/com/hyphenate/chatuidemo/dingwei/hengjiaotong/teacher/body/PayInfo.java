/*
 * A list of PayMoney rows under student plus a sum string.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

import java.util.List;

public class PayInfo {
    public List<PayMoney> student;
    public String sum;
}
