// Stand-in for Xiaomi MiPush: answers as on a phone without MIUI push.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static boolean shouldUseMIUIPush(Context context) {
        return false;
    }

    /**
     * Registers nothing here, unlike MiPush.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
