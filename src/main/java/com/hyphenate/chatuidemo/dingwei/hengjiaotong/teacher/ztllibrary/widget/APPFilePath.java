/*
 * Builds the folder for taken and picked pictures under the app's external files directory,
 * creates it if needed, and returns its path.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget;

import android.content.Context;

import java.io.File;

/**
 * 图片保存目录
 */
public class APPFilePath {

    /**
     * 拍照和选取的图片所在的文件夹（不存在时创建），路径末尾不带 "/"
     */
    public static String setImageDownPath(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "image");
        // mkdirs also returns false when the folder already exists, so its result is not checked.
        dir.mkdirs();
        return dir.getPath();
    }
}
