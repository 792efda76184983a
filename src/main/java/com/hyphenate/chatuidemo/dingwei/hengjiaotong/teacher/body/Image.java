/*
 * Pairs an image name with an image path, both strings.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body;

public class Image {
    public String img_name;
    public String img_path;
}
