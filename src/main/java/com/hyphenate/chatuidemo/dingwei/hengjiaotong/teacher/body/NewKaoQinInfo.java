/*
 * An int sets value with a days string; no behavior.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class NewKaoQinInfo {
    public int sets;
    public String days;
}
