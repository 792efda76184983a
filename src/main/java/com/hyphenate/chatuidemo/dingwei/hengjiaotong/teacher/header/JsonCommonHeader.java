/*
 * Carries only an int status and String info, with no data field at all.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header;

public class JsonCommonHeader {
    public int status;
    public String info;
}
