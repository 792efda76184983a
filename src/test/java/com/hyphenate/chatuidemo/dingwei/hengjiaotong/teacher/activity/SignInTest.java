/*
 * Drives the teacher app's launch, login, password-reset and sign-up screens under Robolectric
 * against the local SchoolServer. It asserts on the toast each screen shows, the activity it
 * starts next and what it saves. The helpers share one pattern: reset the toast record, click,
 * then use App.waitFor on toasts or started activities, so the asynchronous server reply has
 * landed before any assertion. Verification codes are read from SchoolServer.lastCode, as a user
 * reads the text message. Tests that change server data put it back in finally blocks.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.ConfigInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void splashSavesTheConfigAndOpensLoginWhenNoUserIsSaved() {
        Activity login = App.start();
        assertTrue(login instanceof LoginActivity);
        assertEquals("1.0", PreferenceUtils.getObject(login, ConfigInfo.class).version);
    }

    @Test
    public void splashSaysSoAndStaysWhenTheConfigCannotBeHad() throws Exception {
        SchoolServer.start();
        JsonObject db = App.db();
        // The removed config element is kept so the finally block can restore it; without that,
        // every later test would run against a server with no config.
        JsonElement config = db.remove("config");
        Activity loading;
        try {
            loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            App.settle();
        } finally {
            db.add("config", config);
        }
        // Idles the main looper for three seconds so anything posted with a delay has run before
        // the test checks that no activity was started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("获取系统信息失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void loginChecksAccountAndPassword() {
        Activity login = App.start();
        // loginWith returns the latest toast without waiting, so these four checks must be
        // answered on the screen itself: empty account, a ten-digit number, empty password and a
        // five-character password.
        assertEquals("请输入账号", loginWith(login, "", "123456"));
        assertEquals("请输入正确的手机号码", loginWith(login, "2380013800", "123456"));
        assertEquals("请输入密码", loginWith(login, App.PHONE, ""));
        assertEquals("请输入6至20位的密码", loginWith(login, App.PHONE, "12345"));
    }

    @Test
    public void loginSavesTheUserSignsInToImAndOpensHome() {
        Activity login = signIn(App.PHONE, App.PASSWORD);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", PreferenceUtils.getObject(login, User.class).id);
        assertEquals("t13800138000", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        Activity login = signIn(App.PHONE, "wrong-password");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The assertion relies on getObject returning an object whose id is null, not null itself,
        // when no User was saved.
        assertNull(PreferenceUtils.getObject(login, User.class).id);
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() {
        Activity login = App.start();
        App.click(login.findViewById(R.id.to_findpass));
        Activity forget = App.follow(login);
        type(forget, R.id.forget_mobile, App.PHONE);
        type(forget, R.id.forget_pass, "654321");
        assertEquals("请输入验证码", submit(forget, R.id.forget));
        String code = requestCode(forget, R.id.forget_get_code, App.PHONE);
        // A code that differs only in its sixth character must be rejected.
        type(forget, R.id.forget_code_edit, wrong(code));
        assertEquals("验证码错误", submit(forget, R.id.forget));
        type(forget, R.id.forget_code_edit, code);
        assertEquals("密码重置成功，请登录", submit(forget, R.id.forget));
        assertEquals("https", SchoolServer.lastScheme("user/backpass"));
        assertTrue(forget.isFinishing());
        // The finally block resets the password back to App.PASSWORD with a fresh code, so later
        // tests can still log in even if the login with the new password fails.
        try {
            assertHomeOpens(signIn(App.PHONE, "654321"));
        } finally {
            type(forget, R.id.forget_pass, App.PASSWORD);
            type(forget, R.id.forget_code_edit, requestCode(forget, R.id.forget_get_code, App.PHONE));
            assertEquals("密码重置成功，请登录", submit(forget, R.id.forget));
        }
    }

    @Test
    public void signUpRegistersAnAccountThatCanLogIn() {
        App.start(); // nothing in the app opens the sign-up screen: it runs when launched
        Activity register = Robolectric.buildActivity(RegistorActivity.class).setup().get();
        type(register, R.id.registor_mobile, App.PHONE);
        // Asking for a code for the existing account's phone must be refused with this toast. A
        // new screen is then built, so the new number starts on a screen that has not yet
        // requested a code.
        App.click(register.findViewById(R.id.registor_get_code));
        App.waitFor(() -> "获取验证码有误，请等待60S后重试".equals(ShadowToast.getTextOfLatestToast()));
        register = Robolectric.buildActivity(RegistorActivity.class).setup().get();
        String phone = "13700000001";
        type(register, R.id.registor_mobile, phone);
        type(register, R.id.registor_pass, "abcdef");
        String code = requestCode(register, R.id.registor_get_code, phone);
        type(register, R.id.registor_code_edit, wrong(code));
        assertEquals("验证码错误", submit(register, R.id.registor));
        type(register, R.id.registor_code_edit, code);
        assertEquals("注册成功，请登录", submit(register, R.id.registor));
        assertEquals("https", SchoolServer.lastScheme("user/register"));
        assertTrue(register.isFinishing());
        assertHomeOpens(signIn(phone, "abcdef"));
    }

    private static String loginWith(Activity login, String phone, String password) {
        type(login, R.id.et_username, phone);
        type(login, R.id.et_psd, password);
        App.click(login.findViewById(R.id.login_button));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in from the app's start and waits for the server's reply. */
    private static Activity signIn(String phone, String password) {
        Activity login = App.start();
        ShadowToast.reset();
        loginWith(login, phone, password);
        // Waits until either a toast other than the success toast appears (an error) or a next
        // activity is started. The success toast alone is not enough. peek leaves the intent in
        // place for assertHomeOpens to take.
        App.waitFor(() -> ShadowToast.shownToastCount() > 0 && !"登录成功".equals(ShadowToast.getTextOfLatestToast())
                || shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    private static void assertHomeOpens(Activity login) {
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Asks for a code as a user does and reads it as the user reads the text message. */
    private static String requestCode(Activity screen, int button, String phone) {
        ShadowToast.reset();
        App.click(screen.findViewById(button));
        App.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // lastCode gives the code the server last issued for this phone.
        return SchoolServer.lastCode(phone);
    }

    private static String submit(Activity screen, int button) {
        // Clearing the toasts first ensures the returned text comes from this click. Any toast
        // ends the wait, whether it is a local check or the server's reply.
        ShadowToast.reset();
        App.click(screen.findViewById(button));
        App.waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String wrong(String code) {
        // Keeps the first five characters and sets the sixth to '1' if it was '0', else '0'; for
        // example "482930" becomes "482931" and "123456" becomes "123450". Anything after the
        // sixth character is dropped. A code shorter than six characters throws
        // StringIndexOutOfBoundsException.
        return code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
    }
}
