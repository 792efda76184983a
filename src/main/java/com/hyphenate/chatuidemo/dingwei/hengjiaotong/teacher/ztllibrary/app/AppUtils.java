/*
 * Static Android helpers for checking external storage, hiding the keyboard, jumping to the home
 * screen, and a user check that can end a session. checkUser posts the user's id to the teacher
 * API's user info endpoint and parses the JSON reply into a JsonPersonalHeader. When that reply
 * has status 1 and data, checkUser passes both profiles to check. check compares class ids. If the
 * stored user shares none with the server's profile, check removes the saved User through
 * PreferenceUtils and opens LoginActivity through turnToLogin. The reply arrives in an
 * asynchronous callback, so this happens after checkUser has already returned.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.LoginActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonPersonalHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.URLConstants;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class AppUtils {

    public static boolean checkSDCard(Context context) {
        String flag = Environment.MEDIA_MOUNTED;
        // True only when the storage state is exactly mounted, so any other state, such as
        // read-only, counts as absent.
        boolean sdCardExist = Environment.getExternalStorageState().equals(flag);
        if (!sdCardExist) {
            // The toast is skipped for a null context, so callers can pass null to get the result
            // silently.
            if (context != null)
                Toast.makeText(context, "SDK不存在", Toast.LENGTH_SHORT).show();
        }
        return sdCardExist;
    }

    /**
     * 隐藏软件盘
     */
    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The decor view's window token tells the input method manager which window to hide
            // the keyboard from; a null activity or view makes the method do nothing.
            View view = activity.getWindow().getDecorView();
            if (view != null) {
                IBinder windowToken = view.getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    public static void startHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required to start an activity from a context that is not an activity; the
        // app is sent to the background, not finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    public static void checkUser(final User user, final Context context) {
        RequestParams params = new RequestParams();
        // The user's id is sent as uid, and the outcome is handled only in the callback below.
        params.add("uid", user.id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URLConstants.URL_HEAD + "user/userinfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                JsonPersonalHeader header = gson.fromJson(new String(responseBody), JsonPersonalHeader.class);
                // Only status 1 with non-null data reaches check; any other reply leaves the
                // session as it is.
                if (header.status == 1 && header.data != null) {
                    check(user, header.data, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 检查user和personal，判断用户是否不正常
     */
    public static void check(User user, Personal personal, Context context) {
        boolean isHave = false;
        // Compares every pair of class ids, and isHave becomes true on any match. Example: local
        // cids 3 and 7 against server cid 7 keep the user, while an empty list on either side logs
        // the user out.
        for (int i = 0; i < user.classes.size(); i ++) {
            for (int j = 0; j < personal.classes.size(); j++) {
                if (user.classes.get(i).cid.equals(personal.classes.get(j).cid)) {
                    isHave = true;
                }
            }
        }
        if (!isHave) {
            // Removes the saved User object before opening the login screen.
            PreferenceUtils.clearObject(context, User.class);
            turnToLogin(context);
        }
    }

    public static void turnToLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
