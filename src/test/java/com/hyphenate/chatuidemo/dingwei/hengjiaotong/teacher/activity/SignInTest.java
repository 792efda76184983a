package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.Activity;
import android.widget.EditText;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void splashOpensLoginWhenNoUserIsSaved() {
        assertTrue(App.start() instanceof LoginActivity);
    }

    @Test
    public void loginChecksAccountAndPassword() {
        Activity login = App.start();
        assertEquals("请输入账号", loginWith(login, "", "123456"));
        assertEquals("请输入正确的手机号码", loginWith(login, "2380013800", "123456"));
        assertEquals("请输入密码", loginWith(login, "13800138000", ""));
        assertEquals("请输入6至20位的密码", loginWith(login, "13800138000", "12345"));
    }

    private static String loginWith(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_psd)).setText(password);
        App.click(login.findViewById(R.id.login_button));
        return ShadowToast.getTextOfLatestToast();
    }
}
