/*
 * Shrinks an image file by power-of-two sampling until its longer side is at most 1280 pixels,
 * then writes it as a quality-80 JPEG to the cache directory.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /** 压缩后长边不超过此值 */
    private static final int MAX_SIDE = 1280;

    /**
     * 按比例缩小图片并以JPEG保存到缓存目录，返回新文件路径；deleteSource为true时删除原图
     */
    public static String compressImageAndSave(Context context, String path, boolean deleteSource) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the image size and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample size until the longer side fits. For example, 4000x3000 goes 4000/1
        // and 4000/2=2000, both still too large, then 4000/4=1000, so `sample` is 4.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // Named by current milliseconds, so each call makes a new cache file.
        File out = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Frees the pixels as soon as they are written, since the bitmap is not returned.
        bitmap.recycle();
        if (deleteSource) {
            new File(path).delete();
        }
        return out.getPath();
    }
}
