/*
 * Robolectric tests for the home screen after login: tab switching with its checkbox and colour
 * state, the push alias and tags, the more tab's user line and entry buttons, the update offer
 * driven by the server's config, and the handling of IM disconnects and logout. shown() and
 * assertTab() together check each tab click as one state: the visible fragment, the three
 * checkboxes and the four labels. Tests that change the server config or the push helper's
 * internals put the earlier values back in finally blocks, because that state stays in the JVM
 * after a test.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.fragment.MessageFragement;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.fragment.MoreFragement;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.fragment.NewAddressBookFragement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Scans home's support fragments for the one not hidden and fails if a second is visible; with
     * none visible it returns null, and the caller's getClass() then throws.
     */
    private static Fragment shown(Activity home) {
        Fragment shown = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    private static void assertTab(Activity home, int ck, int tv, Class<?> fragment) {
        // Tab clicks leave work on the main looper, so it is drained before any state is read.
        ShadowLooper.idleMainLooper();
        // Exactly one of the three checkboxes may be checked; the school tab has a label but no
        // checkbox.
        for (int c : new int[]{R.id.ck_message, R.id.ck_addressbook, R.id.ck_more}) {
            assertEquals(c == ck, ((CheckBox) home.findViewById(c)).isChecked());
        }
        int pink = home.getResources().getColor(R.color.pink), gray = home.getResources().getColor(R.color.gray);
        // The selected tab's label must be pink and every other label gray, school included.
        for (int t : new int[]{R.id.tv_message, R.id.tv_addressbook, R.id.tv_school, R.id.tv_more}) {
            int colour = ((TextView) home.findViewById(t)).getCurrentTextColor();
            assertEquals(t == tv ? pink : gray, colour);
        }
        assertEquals(fragment, shown(home).getClass());
    }

    @Test
    public void homeShowsTabsThePushTagsAndTheMoreTabsUser() {
        Activity home = App.login();
        assertEquals(HomeActivity.class, home.getClass());
        assertNull("no update offered for the current version", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", JPushInterface.getAlias());
        // The tag set is compared as a whole, so any extra or missing tag fails.
        assertEquals(new java.util.HashSet<>(Arrays.asList("1阳光实验小学", "1", "1一年级", "2二年级", "1一年级1班",
                "2二年级1班", "teacher")), JPushInterface.getTags());

        assertTab(home, R.id.ck_message, R.id.tv_message, MessageFragement.class);
        App.click(home.findViewById(R.id.layout_addressbook));
        assertTab(home, R.id.ck_addressbook, R.id.tv_addressbook, NewAddressBookFragement.class);
        App.click(home.findViewById(R.id.layout_school));
        // The school tab only toasts; the address book tab stays selected and shown.
        assertEquals("暂未开放此功能", ShadowToast.getTextOfLatestToast());
        assertTab(home, R.id.ck_addressbook, R.id.tv_addressbook, NewAddressBookFragement.class);
        App.click(home.findViewById(R.id.layout_more));
        assertTab(home, R.id.ck_more, R.id.tv_more, MoreFragement.class);

        TextView name = home.findViewById(R.id.more_name), line = home.findViewById(R.id.more_class);
        App.waitFor(() -> name.getText().length() > 0);
        assertEquals("王丽", name.getText().toString());
        String today = new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date());
        // The date part is fixed by formatting today, and the weekday is accepted as any one of
        // the listed characters; the line is the failure message.
        assertTrue(line.getText().toString(), line.getText().toString().matches("今天是" + today + " 星期[一二三四五六天]"));

        int[] buttons = {R.id.img_setting, R.id.layout_person, R.id.more_notice, R.id.more_homework, R.id.more_achievement,
                R.id.more_check, R.id.more_evluation, R.id.more_schedule, R.id.more_payment, R.id.more_collect};
        Class<?>[] screens = {SettingActivity.class, PersonalActivity.class, NoticeActivity.class, HomeWorkActivity.class,
                NewClassListActivity.class, NewClassListActivity.class, NewEvluationActivity.class,
                NewClassListActivity.class, NewClassListActivity.class, CollectActivity.class};
        // flags runs parallel to buttons and screens: four entries open NewClassListActivity,
        // three of them marked by a true boolean extra (isMore, isKecheng, isJf) and the
        // achievement entry by none.
        String[] flags = {null, null, null, null, null, "isMore", null, "isKecheng", "isJf", null};
        // Starts queued during login are cleared, so each getNextStartedActivity below belongs to
        // the button just clicked.
        shadowOf(home).clearNextStartedActivities();
        for (int i = 0; i < buttons.length; i++) {
            App.click(home.findViewById(buttons[i]));
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (flags[i] != null) assertTrue(next.getBooleanExtra(flags[i], false));
        }

        // onKeyDown is called directly with a back key-down event rather than dispatching it
        // through the window.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("the back key finishes the app's activities", home.isFinishing());
    }

    /** The server's config (test state shared with the server in this JVM). */
    private static JsonObject config() throws Exception {
        return App.db().getAsJsonObject("config");
    }

    @Test
    public void anOldVersionOffersTheUpdateWhichDownloadsAndInstallsTheApk() throws Exception {
        // The server is started before its config is read and edited, so the edits apply before
        // login asks for the version.
        schoolapi.SchoolServer.start();
        JsonObject config = config();
        // The current values are kept so the finally block can put them back even if an assertion
        // fails.
        String version = config.get("version").getAsString(), path = config.get("version_path").getAsString();
        Activity home;
        try {
            config.addProperty("version", "2.0");
            // Version 2.0 makes login offer an update, and the apk path names a file the server
            // lacks, so this first download fails.
            config.addProperty("version_path", "/Uploads/apk/missing.apk");
            Activity failing = App.login();
            // The dialog's right button accepts the offer and starts the download.
            App.click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_dialog_right_btn));
            App.waitFor(() -> "下载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            App.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // The failed download toasts, closes the dialog and starts no installer.
            assertNull("nothing to install", shadowOf(failing).getNextStartedActivity());

            config.addProperty("version_path", path);
            // A fresh LoadingActivity checks again, now with the real apk path; settling lets the
            // config reply arrive, idling three seconds ends the splash, and App.follow gives the
            // home it opens.
            Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            App.settle(); // the new config comes in before the splash's 3 seconds end
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            home = App.follow(loading);
        } finally {
            // Restoring here does not affect the home already opened, which received version 2.0
            // and the real path.
            config.addProperty("version", version);
            config.addProperty("version_path", path);
        }
        assertEquals(HomeActivity.class, home.getClass());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否立即更新？", ((TextView) offer.findViewById(R.id.alert_dialog_content_tv)).getText().toString());
        App.click(offer.findViewById(R.id.alert_dialog_right_btn));
        // Accepting closes the offer and opens a progress dialog.
        assertFalse(offer.isShowing());
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新中...", ((TextView) progress.findViewById(R.id.dialog_top)).getText().toString());

        // The download finishes off the main thread, so the install intent's start is awaited.
        App.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The saved apk must match, byte for byte, the file under the stub server's public folder.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/public/Uploads/apk/teacher.apk")), Files.readAllBytes(apk.toPath()));
        assertFalse(progress.isShowing());
        // After handing over to the installer the app kills its own process, which Robolectric
        // records without ending the test.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void imDisconnectsFromRemovalOrAnotherDeviceGoBackToLogin() {
        Activity home = App.login();
        // Code 207 gives the removal toast, starts LoginActivity and finishes home.
        EMClient.getInstance().reportDisconnected(207);
        ShadowLooper.idleMainLooper();
        assertEquals("该账号已被后台移除，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, App.follow(home).getClass());
        assertTrue(home.isFinishing());

        Activity again = App.start();
        // The user is still saved, so App.start lands on home again without a login.
        assertEquals("a saved user opens home", HomeActivity.class, again.getClass());
        // Code 2 neither finishes home nor starts any activity.
        EMClient.getInstance().reportDisconnected(2);
        ShadowLooper.idleMainLooper();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        // Code 206 gives the other-device toast and also goes back to login.
        EMClient.getInstance().reportDisconnected(206);
        ShadowLooper.idleMainLooper();
        assertEquals("该账号在其他设备登录，请检测您的账号安全。现在需要您重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, App.follow(again).getClass());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aHomeThatIsGoneHearsNoMoreFromTheImClientOrTheServer() {
        Activity gone = App.login();
        // Home is destroyed first; settling then lets replies to its tabs' requests arrive, and a
        // later 206 disconnect must start nothing from it.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(gone);
        App.settle(); // the replies to its tabs' requests come after it
        EMClient.getInstance().reportDisconnected(206);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void imLogoutEndsThePushThreadWhileItWaitsToRetry() throws Exception {
        App.login();
        // EMPushHelper's singleton, setters, sendDeviceTokenToServer and pushThread field are not
        // public, so each is reached by reflection and made accessible.
        Class<?> type = Class.forName("com.hyphenate.chat.EMPushHelper");
        Method getInstance = type.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Object push = getInstance.invoke(null);
        Class<?> pushType = Class.forName("com.hyphenate.chat.EMPushHelper$EMPushType");
        Method setType = type.getDeclaredMethod("setPushType", pushType), setToken = type.getDeclaredMethod("setPushToken", String.class);
        Method send = type.getDeclaredMethod("sendDeviceTokenToServer");
        Field thread = type.getDeclaredField("pushThread");
        for (java.lang.reflect.AccessibleObject o : new java.lang.reflect.AccessibleObject[]{setType, setToken, send, thread}) {
            o.setAccessible(true);
        }
        try {
            setType.invoke(push, pushType.getEnumConstants()[0]); // GCM, with a token kept: the thread binds it, failing here
            setToken.invoke(push, "token");
            send.invoke(push);
            // Read right after send, the field holds the thread that keeps retrying.
            Thread worker = (Thread) thread.get(push);
            // The pause gives the worker time to reach its retry wait before logout.
            Thread.sleep(500);
            // logout(false) must return 0, and the worker must then end within three seconds.
            assertEquals(0, EMClient.getInstance().logout(false));
            worker.join(3000);
            assertFalse("the push thread goes on after logout", worker.isAlive());
        } finally {
            // Enum constant 3 and a null token are set back so the helper does not carry this
            // test's setup into later tests in the JVM.
            setType.invoke(push, pushType.getEnumConstants()[3]);
            setToken.invoke(push, (String) null);
        }
    }
}
