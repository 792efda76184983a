/*
 * Groups three permission name strings as compile-time constants in a nested class, so code can
 * refer to them by field rather than by repeating the literal.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.hyphenate.chatuidemo.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
    }
}
