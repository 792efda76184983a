/*
 * Holds login_name, id_code, login_pass and type strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Test {
    public String login_name;
    public String id_code;
    public String login_pass;
    public String type;
}
