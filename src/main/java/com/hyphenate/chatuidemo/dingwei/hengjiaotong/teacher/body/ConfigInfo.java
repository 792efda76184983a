/*
 * Three strings holding a version value, a version path and newinfo text.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class ConfigInfo {
    public String version;
    public String version_path;
    public String newinfo;
}
