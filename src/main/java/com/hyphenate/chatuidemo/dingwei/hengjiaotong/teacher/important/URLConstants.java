/*
 * Base addresses for the teacher API and for image resources; AppUtils appends request paths such
 * as user/userinfo to URL_HEAD.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important;

public class URLConstants {
    public static final String URL_HEAD = "http://www.school-site.example/api_teacher.php/";
    public static final String IMAGE_HEAD = "http://www.school-site.example/Public";
    public static final String IMAGE_GZH = "http://www.school-site.example/public/h2/img/qr.png";
}
