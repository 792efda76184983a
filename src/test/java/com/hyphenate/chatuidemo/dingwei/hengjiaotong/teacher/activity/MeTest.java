/*
 * Robolectric tests of the teacher app's own area: the personal info screen, password change,
 * settings (push switch, about, feedback, log out), favourites and the children list. Each test
 * logs in through App and reaches a screen from the home screen's more tab with fromMoreTab. It
 * then drives views and checks toasts, started intents and adapter counts, using App.waitFor for
 * replies that arrive later. Some tests also talk to the stub server directly over HTTP (post,
 * get, userinfo) to read state behind the UI. Server data a test changes is put back in a finally
 * block, so later tests start from the same data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonPersonalHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.wxapi.WXEntryActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ViewImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

import static com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so activities, dialogs, toasts and popups are shadowed and can be
 * inspected in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Test
    public void personalInfoShowsTheServersUserAndUploadsANewHeadPicture() throws Exception {
        Activity personal = fromMoreTab(App.login(), R.id.layout_person);
        TextView phone = personal.findViewById(R.id.personal_phone);
        // The fields fill in only after the user info reply arrives, so the test waits for a
        // non-empty phone before asserting.
        App.waitFor(() -> phone.getText().length() > 0);
        assertEquals("13800138000", phone.getText().toString());
        assertEquals("阳光实验小学", text(personal, R.id.personal_child_school));
        // Each class name is followed by a newline, so two classes give two lines plus a trailing
        // line break.
        assertEquals("一年级1班\n二年级1班\n", text(personal, R.id.personal_child_class));
        // Reads the head picture path straight from the server, so the upload is shown to change
        // stored data and not just the screen.
        String before = userinfo().data.img;

        App.click(personal.findViewById(R.id.personal_head));
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.menu_listview);
        // Position 1 of the dialog's menu list is the gallery entry; performItemClick with a null
        // view only fires the item listener.
        menu.performItemClick(null, 1, 1);  // 从图库选择
        Intent pick = shadowOf(personal).getNextStartedActivity();
        // The gallery pick is an ACTION_GET_CONTENT intent, which the test answers itself below
        // instead of running another app.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Copies a PNG from the stub server's files into the app cache, so a file Uri can be
        // handed back as the picked image.
        Files.copy(Paths.get("stubs/server/public/Uploads/likeimg/1.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // receiveResult delivers the Uri to the activity's onActivityResult as if the gallery had
        // returned RESULT_OK.
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload is asynchronous, and its success toast marks the end.
        App.waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        ImageView head = personal.findViewById(R.id.personal_img);
        assertEquals(150, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());  // the cropped picture shows
        String after = userinfo().data.img;
        assertNotEquals(before, after);
        // The new path from userinfo is appended to the server's public root to fetch the stored
        // file.
        byte[] jpeg = get("http://www.homework-api.example/Public" + after);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so what the server stored is JPEG data and
        // not the picked PNG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneHoldsForTheNextLogin() throws Exception {
        Activity personal = fromMoreTab(App.login(), R.id.layout_person);
        App.click(personal.findViewById(R.id.personal_changed_pass));
        // The activity that the tap started is expected to be the change-password screen.
        Activity change = App.follow(personal);
        assertEquals(ChangePassWordActivity.class, change.getClass());
        try {
            // Empty old or new passwords are refused with a toast shown at once, so these two
            // checks read the toast without waiting.
            assertEquals("请输入旧密码", changePass(change, "", "654321"));
            assertEquals("请输入新密码", changePass(change, App.PASSWORD, ""));
            // A wrong old password goes to the server, and its refusal comes back later, hence the
            // wait instead of using the returned toast.
            changePass(change, "111111", "654321");
            App.waitFor(() -> "修改失败，请检查旧密码是否输入正确".equals(ShadowToast.getTextOfLatestToast()));
            changePass(change, App.PASSWORD, "654321");
            App.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

            // Clears the stored user, so App.start is expected to show the login screen, whose
            // fields are filled next.
            PreferenceUtils.clearObject(RuntimeEnvironment.getApplication(), User.class);
            Activity login = App.start();
            ((EditText) login.findViewById(R.id.et_username)).setText(App.PHONE);
            ((EditText) login.findViewById(R.id.et_psd)).setText(App.PASSWORD);
            App.click(login.findViewById(R.id.login_button));
            // After the change, the old password is refused and the new one reaches the home
            // screen.
            App.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(HomeActivity.class, App.login(App.PHONE, "654321").getClass());
        } finally {
            // Runs even after a failed assertion and sets the password back, so other tests that
            // log in with App.PASSWORD keep working; uid=1 is the user that userinfo also reads.
            post("https://www.school-api.example/api_default.php/user/changepass", "uid=1&login_pass=654321&new_pass=" + App.PASSWORD);
        }
    }

    @Test
    public void settingsPushSwitchIsSavedAndStopsOrResumesPush() {
        Activity home = App.login();
        Activity setting = fromMoreTab(home, R.id.img_setting);
        CompoundButton push = setting.findViewById(R.id.message_push);
        assertTrue(push.isChecked());
        push.performClick();  // no click listener: performClick toggles it and returns false
        // Turning the switch off stops JPush and stores push_open as false. The default passed to
        // getValue is the opposite of the expected value, so a missing key would fail the check.
        assertTrue(JPushInterface.isPushStopped(setting));
        assertFalse(PreferenceUtils.getValue(setting, "push_open", true));

        // A second settings screen from the same home shows the switch off, so its state is read
        // back from storage and not kept in the old activity.
        Activity again = fromMoreTab(home, R.id.img_setting);
        CompoundButton push2 = again.findViewById(R.id.message_push);
        assertFalse(push2.isChecked());
        push2.performClick();
        assertFalse(JPushInterface.isPushStopped(again));
        // Turning it on again resumes push and stores true, with false as the default for the same
        // reason as above.
        assertTrue(PreferenceUtils.getValue(again, "push_open", false));
    }

    @Test
    public void settingsRowsOpenAboutUsFeedbackAndChangePassword() {
        Activity setting = fromMoreTab(App.login(), R.id.img_setting);
        App.click(setting.findViewById(R.id.about_us_ll));
        Activity about = App.follow(setting);
        TextView tv = about.findViewById(R.id.about_us_tv);
        // The about text loads asynchronously.
        App.waitFor(() -> tv.getText().length() > 0);
        assertTrue(tv.getText().toString().startsWith("家校通教师版"));

        App.click(setting.findViewById(R.id.feed_back_ll));
        Activity feedback = App.follow(setting);
        App.click(feedback.findViewById(R.id.submit_feedback));
        // An empty opinion is refused with a toast at once, and the screen stays open.
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feed_back_content)).setText("希望增加成绩导出功能");
        App.click(feedback.findViewById(R.id.submit_feedback));
        // A successful submit finishes the feedback screen, and the thanks toast is read
        // afterwards.
        App.waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的意见", ShadowToast.getTextOfLatestToast());

        App.click(setting.findViewById(R.id.update_pass));
        assertEquals(ChangePassWordActivity.class, App.follow(setting).getClass());
    }

    @Test
    public void logOutLeavesIMClearsTheUserAndOpensLogin() {
        Activity home = App.login();
        Activity setting = fromMoreTab(home, R.id.img_setting);
        // Login has already signed the teacher into the IM service under a user name built from
        // the phone.
        assertEquals("t13800138000", EMClient.getInstance().getCurrentUser());
        App.click(setting.findViewById(R.id.tv_exitlogin));
        // Logout leaves the IM session and clears the stored user, so its id reads back null.
        assertNull(EMClient.getInstance().getCurrentUser());
        assertNull(PreferenceUtils.getObject(setting, User.class).id);
        assertEquals(LoginActivity.class, App.follow(setting).getClass());
        // Both home and settings are finished, so going back from login does not return into the
        // logged-in screens.
        assertTrue(home.isFinishing());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void favouritesShowPicturesGroupedByDayAndOpenTheViewer() {
        Activity collect = fromMoreTab(App.login(), R.id.more_collect);
        ListView lv = collect.findViewById(R.id.collect_lv);
        // The stub favourites fall on two days, so the list has two day rows.
        App.waitFor(() -> lv.getAdapter().getCount() == 2);
        // Each row is a day with its own grid of pictures.
        View day = lv.getAdapter().getView(0, null, lv);
        assertEquals("2024-05-02", ((TextView) day.findViewById(R.id.collect_time)).getText().toString());
        GridView grid = day.findViewById(R.id.item_collect_gv);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second picture opens the viewer with all of that day's picture URLs in grid
        // order and the tapped index.
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(collect).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(Arrays.asList("http://images.example/Public/Uploads/likeimg/3.png", "http://images.example/Public/Uploads/likeimg/2.png"),
                view.getStringArrayListExtra("extra_data"));
        assertEquals(1, view.getIntExtra("extra_index", -1));

        // a class member with no favourites (SortAdapter passes the member's uid)
        Robolectric.buildActivity(CollectActivity.class, new Intent().putExtra("uid", "6")).setup();
        // A member with no favourites gets the no-more-data toast.
        App.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void manyFavouriteDaysCome20APageAndPullingDownStartsAgain() throws Exception {
        App.login();
        // Keeps a deep copy of the favourite records, so the 45 added below can be undone in
        // finally.
        JsonArray likes = App.db().getAsJsonArray("likeimgs"), kept = likes.deepCopy();
        for (int d = 0; d < 45; d++) {
            JsonObject like = new JsonObject();
            like.addProperty("id", "" + (100 + d));
            like.addProperty("uid", "6");
            like.addProperty("title", "第" + d + "天");
            like.addProperty("path", "/Uploads/likeimg/1.png");
            // Each record is 86400 seconds (one day) after the last, so all 45 fall on distinct
            // days and make 45 day rows.
            like.addProperty("time", "" + (1600000000L + d * 86400L));
            likes.add(like);
        }
        try {
            CollectActivity c = Robolectric.buildActivity(CollectActivity.class, new Intent().putExtra("uid", "6")).setup().get();
            ListView lv = c.findViewById(R.id.collect_lv);
            // Pages hold 20 day rows: 20, then 40 after the first scroll to the end, then 45 with
            // a short last page of 5.
            App.waitFor(() -> lv.getAdapter().getCount() == 20);
            App.scrollToEnd(lv);
            App.waitFor(() -> lv.getAdapter().getCount() == 40);
            App.scrollToEnd(lv);
            App.waitFor(() -> lv.getAdapter().getCount() == 45);
            java.util.Set<String> days = new java.util.HashSet<>();
            for (int i = 0; i < 45; i++) {
                days.add(text(lv.getAdapter().getView(i, null, lv), R.id.collect_time));
            }
            // A day repeated across a page boundary would leave fewer than 45 distinct dates.
            assertEquals("no day twice", 45, days.size());

            // onRefresh is called directly in place of a pull gesture.
            c.onRefresh();
            lv.requestLayout(); // a layout before the reply
            // Measuring and laying out the list while the refresh is pending makes the adapter
            // serve rows before the reply. The count must still settle on exactly one page of 20.
            lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
            lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
            App.waitFor(() -> lv.getAdapter().getCount() == 20);
        } finally {
            // JsonObject.add replaces the existing member, so the saved copy puts the favourites
            // back as they were for later tests.
            App.db().add("likeimgs", kept);
        }
    }

    @Test
    public void childrenAreListedAddedInAreaSchoolGradeClassOrderRemovedAndMadeDefault() throws Exception {
        App.login();
        ActivityController<ChildGroupActivity> group = Robolectric.buildActivity(ChildGroupActivity.class).setup();
        ListView lv = group.get().findViewById(R.id.child_group_listview);
        // The logged-in teacher's stub data has one child.
        App.waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("刘欣怡", text(row, R.id.item_child_name));
        assertEquals("阳光实验小学二年级1班", text(row, R.id.item_child_class));
        // The first child's item_child_shenhe view is invisible, while the child added below shows
        // it.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.item_child_shenhe).getVisibility());

        App.click(group.get().findViewById(R.id.commonright));
        Activity add = App.follow(group.get());
        App.click(add.findViewById(R.id.add_child_submit));
        // Submitting an empty form asks for the area first.
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        // Each later picker refuses until the one before it is chosen, checked here for school,
        // grade and class in turn.
        int[] steps = {R.id.choose_school, R.id.choose_grade, R.id.choose_class};
        String[] before = {"请先选择区域", "请先选择学校", "请先选择年级"};
        for (int i = 0; i < steps.length; i++) {
            App.click(add.findViewById(steps[i]));
            assertEquals(before[i], ShadowToast.getTextOfLatestToast());
        }
        pick(add, R.id.choose_area, "城东区", 0);
        pick(add, R.id.choose_school, "阳光实验小学", 0);
        pick(add, R.id.choose_grade, "一年级", 0);
        pick(add, R.id.choose_class, "一年级1班", 0);
        pick(add, R.id.choose_school, "阳光实验小学", 0); // a school picked again wants its grade and class again
        // Picking the school again clears grade and class, so their texts join to an empty string.
        assertEquals("", text(add, R.id.add_child_grade) + text(add, R.id.add_child_class));
        pick(add, R.id.choose_grade, "一年级", 0);
        pick(add, R.id.choose_class, "一年级1班", 0);
        App.click(add.findViewById(R.id.add_child_submit));
        // With all pickers filled, the next missing field is the child's name.
        assertEquals("请填写孩子姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_child_name)).setText("张小明");
        ((EditText) add.findViewById(R.id.add_child_phone)).setText("13900000001");
        ((EditText) add.findViewById(R.id.add_child_role)).setText("爸爸");
        App.click(add.findViewById(R.id.add_child_submit));
        App.waitFor(add::isFinishing);
        // A successful submit finishes the add screen with a toast saying the school must review
        // the child.
        assertEquals("提交成功，请等待学校审核", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the group screen reloads its list, now with two children.
        group.pause().resume();
        App.waitFor(() -> lv.getAdapter().getCount() == 2);
        View added = lv.getAdapter().getView(1, null, lv);
        assertEquals("张小明", text(added, R.id.item_child_name));
        // The newly added child shows the item_child_shenhe view.
        assertEquals(View.VISIBLE, added.findViewById(R.id.item_child_shenhe).getVisibility());
        Runnable back = App.serve("user/userremovestudents", null);
        try {
            added.findViewById(R.id.delete).performClick();
            // With the replaced reply for the remove call, the delete ends in the service-error
            // toast and the row stays.
            App.waitFor(() -> group.get().getString(R.string.load_data_error_for_service).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("not removed on the server: the row stays", 2, lv.getAdapter().getCount());
        } finally {
            back.run();
        }
        // After back.run(), the same delete succeeds and the list drops to one row.
        added.findViewById(R.id.delete).performClick();
        App.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, lv.getAdapter().getCount());

        // A long press on a child row finishes the group screen and opens the personal screen.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, 0, 0);
        assertTrue(group.get().isFinishing());
        assertEquals(PersonalActivity.class, App.follow(group.get()).getClass());
    }

    @Test
    public void screensNothingStartsRunWhenLaunched() {
        App.start();
        Activity gzh = Robolectric.buildActivity(GZHActivity.class).setup().get();
        // App.start runs first so the app is set up before this screen is built directly.
        assertEquals("公众号", text(gzh, R.id.commontitle));
        ImageView qr = gzh.findViewById(R.id.gzh_img);
        // The QR picture loads asynchronously.
        App.waitFor(() -> qr.getDrawable() != null);
        // WXEntryActivity finishes itself when launched with an empty intent.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    /** Opens the more tab of the home screen, taps a view there and returns the screen it opens. */
    private static Activity fromMoreTab(Activity home, int id) {
        // Switches to the more tab before tapping the view inside it.
        App.click(home.findViewById(R.id.layout_more));
        App.click(home.findViewById(id));
        return App.follow(home);
    }

    /** Taps a picker row until its pop-up opens (the previous pick's list loads meanwhile), then picks the row with that name. */
    private static void pick(Activity add, int row, String name, int index) {
        // Remembers the current popup, so the loop can tell when a new one has opened. The tap is
        // repeated on each poll because the row opens only once the previous pick's list has
        // loaded.
        PopupWindow old = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        App.waitFor(() -> {
            App.click(add.findViewById(row));
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != old;
        });
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = pop.getContentView().findViewById(R.id.pop_lv);
        // The popup's list also loads asynchronously, so the test waits until the wanted index
        // exists.
        App.waitFor(() -> lv.getAdapter().getCount() > index);
        assertEquals(name, text(lv.getAdapter().getView(index, null, lv), R.id.item_pop_name));
        lv.performItemClick(null, index, index);
        // Picking a row must close the popup.
        assertFalse(pop.isShowing());
    }

    private static String changePass(Activity change, String old, String neu) {
        ((EditText) change.findViewById(R.id.change_old_pass)).setText(old);
        ((EditText) change.findViewById(R.id.change_new_pass)).setText(neu);
        // Returns the latest toast right after the tap. For checks the server answers, this can
        // still be an older toast, so those callers wait instead.
        App.click(change.findViewById(R.id.change_pass));
        return ShadowToast.getTextOfLatestToast();
    }

    private static JsonPersonalHeader userinfo() throws Exception {
        // Reads the user's info from the stub server, bypassing the app, and parses it into the
        // app's own response type.
        String json = post("http://www.school-api.example/api_teacher.php/user/userinfo", "uid=1");
        return new Gson().fromJson(json, JsonPersonalHeader.class);
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST. The body is closed before the reply is
        // read as UTF-8 text.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
    }

    private static byte[] get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the stream in 4 KB chunks until read returns -1 at the end;
            // try-with-resources closes it.
            for (int n; (n = i.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }
}
