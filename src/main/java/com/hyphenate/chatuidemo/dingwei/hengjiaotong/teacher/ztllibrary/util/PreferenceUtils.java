/*
 * Stores objects as Gson JSON in one private `SharedPreferences` file, using the fully qualified
 * class name as the key. Each class therefore holds one saved object, and a later save replaces
 * it. Simple boolean flags can also be kept under chosen keys.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 对象以JSON保存在SharedPreferences中，键为类名，每个类一份
 */
public class PreferenceUtils {

    private static final String NAME = "preference";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The key is the runtime class, so a subclass instance is stored under its own name and is
     * only read back by asking for that subclass. `commit` writes synchronously.
     */
    public static void setObject(Context context, Object object) {
        get(context).edit().putString(object.getClass().getName(), new Gson().toJson(object)).commit();
    }

    /**
     * 没有保存过时返回一个新的空对象（无参构造）
     */
    public static <T> T getObject(Context context, Class<T> clazz) {
        String json = get(context).getString(clazz.getName(), null);
        if (json != null) {
            return new Gson().fromJson(json, clazz);
        }
        try {
            // Needs a reachable no-argument constructor; otherwise the failure is rethrown
            // unchecked.
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void clearObject(Context context, Class<?> clazz) {
        get(context).edit().remove(clazz.getName()).commit();
    }

    public static void setValue(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }
}
