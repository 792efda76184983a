// Stand-in for the JPush SDK (cn.jpush), whose push service cannot be had here.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** Keeps the alias, tags and on/off state in memory; every call succeeds (code 0). */
public class JPushInterface {
    private static String alias;
    private static Set<String> tags = new HashSet<String>();
    private static int latestNotificationNumber;
    private static boolean stopped;

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = new HashSet<String>(tags);
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Only flips a flag here. The JPush SDK also stops its push service until resumePush.
     */
    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /** Stand-in accessors: what the app last set. */
    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }

    public static int getLatestNotificationNumber() {
        return latestNotificationNumber;
    }
}
