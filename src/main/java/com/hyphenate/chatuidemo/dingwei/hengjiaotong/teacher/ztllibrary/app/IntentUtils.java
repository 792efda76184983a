/*
 * Static helpers that build system intents for dialing, composing an SMS and installing an APK
 * file, and start each one through the caller's context.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.RegexUtils;

import java.io.File;

public class IntentUtils {

	public static void call(Context context, String num) {
	}

	public static void dial(Context context, String num) throws Exception {
		// The pattern accepts only a string made entirely of digits, so a number containing "+",
		// spaces or dashes throws instead of opening the dialer.
		if (!RegexUtils.match("^\\d+$", num)) {
			throw new Exception("is not tel number");
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
		context.startActivity(intent);
	}

    /**
     * 启动短信应用
     * sms_body 默认的短信内容
     */
    public static void sendto(Context context, String num, String sms_body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + num));
        // A null or empty body leaves the message blank.
        if (!TextUtils.isEmpty(sms_body)) {
            intent.putExtra("sms_body", sms_body);
        }
        context.startActivity(intent);
    }


    public static void installAPK(Context context, String fileName) {
        File apkfile = new File(fileName);
        // A missing file makes the method return silently without starting anything.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
