/*
 * Sets up process-wide libraries once when the app starts: xUtils, the universal image loader, and
 * the Hyphenate chat client. It also builds the shared image display options that screens read
 * through `getOptions`.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important;

import android.app.Application;
import android.graphics.Bitmap;

import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

public class JiaXiaoTongApplication extends Application {
    private DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils 注解注入
        x.Ext.init(this);
        // 图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Caches images in memory and on disk, honours EXIF orientation, and decodes as `RGB_565`,
        // which uses half the memory of `ARGB_8888` and drops alpha.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // 环信
        EMClient.getInstance().init(this);
    }

    /**
     * 列表和详情里显示图片用的参数
     */
    public DisplayImageOptions getOptions() {
        return options;
    }
}
