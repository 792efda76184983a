/*
 * Id, student, time and money, all stored as strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class PayMoney {
    public String id;
    public String student;
    public String time;
    public String money;

}
