/*
 * Looks up this app's own `PackageInfo` from the package manager.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceUtils {

    /**
     * 本应用的包信息（versionName等）
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed while it runs, so this lookup is treated
            // as unable to fail and any failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
