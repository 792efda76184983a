/*
 * Keeps a process-wide list of open activities so that one screen, all screens of a class, or
 * every screen can be finished. `BaseActivity` adds each screen in `onCreate` and removes it in
 * `onDestroy`. The class-wide and all-screens versions both go through the single-activity
 * `finishActivity`.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，用于关闭指定页面或全部页面
 */
public class AppManager {

    private static AppManager instance;
    /**
     * Only holds activities that have been added and not yet finished through this class.
     */
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    /**
     * The single instance is created lazily on first use.
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 移出记录并关闭（onDestroy中调用时只移出）
     */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
        // Avoids calling `finish` twice on a screen that is already finishing, such as one calling
        // in from its own `onDestroy`.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // Loops over a copy because `finishActivity` removes entries from `activities` while the
        // loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            // Needs an exact class match, so subclasses of `cls` are left open.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }
}
