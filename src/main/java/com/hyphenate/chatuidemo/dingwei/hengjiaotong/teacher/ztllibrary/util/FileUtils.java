/*
 * Builds a local save path for a downloaded file under the app's external files directory, or the
 * internal one if external storage is not available.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * 下载文件的保存路径：应用外部目录(没有时用内部目录)/dir/url最后一段，目录不存在时创建
     */
    public static String getPath(Context context, String url, String dir) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, dir);
        // Creates any missing folders so the returned path can be opened for writing straight
        // away.
        folder.mkdirs();
        // Keeps only the part after the last '/'. For example, ".../docs/a.pdf" gives "a.pdf"; a
        // url with no '/' gives -1+1=0, so the whole url is kept.
        return new File(folder, url.substring(url.lastIndexOf('/') + 1)).getPath();
    }
}
