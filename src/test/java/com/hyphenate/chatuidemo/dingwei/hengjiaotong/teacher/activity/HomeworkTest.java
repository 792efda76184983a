/*
 * Robolectric tests for the homework screens: the paged list with pull-to-refresh, picture
 * thumbnails in rows, the detail and who-has-read screens, and publishing with recipients and
 * pictures. homework() drives login through to the list and waits for page one. row() reads the
 * adapter's HomeWork items so screen and data can be compared. Server data removed through
 * App.db() is put back in finally blocks. field() reads private fields of library views by
 * reflection, so a pull-down can be triggered without a touch gesture.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.HomeWork;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;

import javax.imageio.ImageIO;

import static com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App.names;
import static com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App.scrollToEnd;
import static com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /** From the app's start (login, home, more tab, homework) to the homework list, its first page loaded. */
    private static HomeWorkActivity homework() {
        Activity home = App.login();
        App.click(home.findViewById(R.id.layout_more));
        App.click(home.findViewById(R.id.more_homework));
        HomeWorkActivity hw = (HomeWorkActivity) App.follow(home);
        // Waiting for rows means every test starts with page one loaded.
        App.waitFor(() -> list(hw).getCount() > 0);
        return hw;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.lv_homework);
    }

    private static HomeWork row(Activity a, int i) {
        // The adapter's items are the HomeWork objects behind the rows, not views.
        return (HomeWork) list(a).getAdapter().getItem(i);
    }

    private static Object field(Class<?> type, Object view, String name) throws Exception {
        // getDeclaredField finds only fields declared on type itself, so the class that declares
        // the field must be passed.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }

    @Test
    public void listPagesTenAtATimeNewestFirstAndSaysWhenNoMore() throws Exception {
        HomeWorkActivity hw = homework();
        ListView lv = list(hw);
        // Page one holds exactly ten rows, and the empty view stays gone.
        assertEquals(10, lv.getCount());
        assertEquals(View.GONE, hw.findViewById(android.R.id.empty).getVisibility());
        // Reaching the end loads the next page below the current rows.
        scrollToEnd(lv);
        App.waitFor(() -> lv.getCount() > 10);
        int all = lv.getCount();
        // Ids strictly decrease down the whole list, so rows run newest first with no duplicates
        // across pages, ending at id 1.
        for (int i = 1; i < all; i++) {
            assertTrue(Integer.parseInt(row(hw, i - 1).id) > Integer.parseInt(row(hw, i).id));
        }
        assertEquals("1", row(hw, all - 1).id);
        // The toast is reset so the wait below can only be ended by this scroll's toast.
        ShadowToast.reset();
        scrollToEnd(lv);
        App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // The extra scroll adds no rows.
        assertEquals(all, lv.getCount());

        // pulling down reloads page 1; so does coming back from a homework with RESULT_OK
        SwipeRefreshLayout swipe = hw.findViewById(R.id.swip_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, swipe, "mListener")).onRefresh();
        // A refresh replaces the grown list with page one's ten rows.
        App.waitFor(() -> lv.getCount() == 10);
        scrollToEnd(lv);
        App.waitFor(() -> lv.getCount() > 10);
        // Opening a row starts the detail for a result with the row's id as nid; a RESULT_OK
        // coming back reloads page one and leaves no refresh spinner.
        shadowOf(list(hw)).performItemClick(0);
        Intent open = shadowOf(hw).getNextStartedActivityForResult().intent;
        assertEquals(row(hw, 0).id, open.getStringExtra("nid"));
        shadowOf(hw).receiveResult(open, Activity.RESULT_OK, null);
        App.waitFor(() -> lv.getCount() == 10);
        assertTrue(!swipe.isRefreshing());

        // once the server has none left, pulling down empties the list
        JsonElement kept = App.db().remove("homework");
        try {
            ((SwipeRefreshLayout.OnRefreshListener) hw).onRefresh();
            App.waitFor(() -> lv.getCount() == 0);
        } finally {
            App.db().add("homework", kept);
        }
    }

    @Test
    public void rowsShowUpToThreePicturesEachOpeningTheViewer() {
        HomeWorkActivity hw = homework();
        ListView lv = list(hw);
        // Index of the first row with three, one and no pictures; each stays -1 until such a row
        // is found.
        int three = -1, one = -1, none = -1;
        for (int i = 0; i < lv.getCount(); i++) {
            int n = row(hw, i).img.size();
            if (n == 3 && three < 0) three = i;
            if (n == 1 && one < 0) one = i;
            if (n == 0 && none < 0) none = i;
        }
        View r3 = lv.getAdapter().getView(three, null, lv);
        for (int id : new int[]{R.id.item_homework_img1, R.id.item_homework_img2, R.id.item_homework_img3}) {
            assertEquals(View.VISIBLE, r3.findViewById(id).getVisibility());
        }
        // Clicking the second thumbnail opens the viewer at index 1 with every picture's full
        // address, each built from the image base and img_path.
        App.click(r3.findViewById(R.id.item_homework_img2));
        Intent view = shadowOf(hw).getNextStartedActivity();
        assertEquals(1, view.getIntExtra("extra_index", -1));
        assertEquals("http://images.example/Public" + row(hw, three).img.get(2).img_path,
                view.getStringArrayListExtra("extra_data").get(2));
        // a recycled row keeps no pictures of the row before it
        View r1 = lv.getAdapter().getView(one, r3, lv);
        assertEquals(View.VISIBLE, r1.findViewById(R.id.item_homework_img1).getVisibility());
        // Slots past a row's picture count are INVISIBLE, so they keep their space; a row with no
        // pictures hides the whole imgs strip as GONE.
        assertEquals(View.INVISIBLE, r1.findViewById(R.id.item_homework_img2).getVisibility());
        assertEquals(View.INVISIBLE, r1.findViewById(R.id.item_homework_img3).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(none, r1, lv).findViewById(R.id.imgs).getVisibility());
    }

    @Test
    public void detailShowsTheHomeworkAndTheReadLineOpensWhoHasReadIt() {
        HomeWorkActivity hw = homework();
        int pos = 0;
        while (!row(hw, pos).title.equals("数学作业12")) pos++;
        HomeWork item = row(hw, pos);
        shadowOf(list(hw)).performItemClick(pos);
        // The detail is built from the intent the list started, so it gets the row's id.
        Activity detail = Robolectric.buildActivity(HomeworkDetailActivity.class,
                shadowOf(hw).getNextStartedActivityForResult().intent).setup().get();
        App.waitFor(() -> text(detail, R.id.homework_detail_title).length() > 0);
        assertEquals(item.title, text(detail, R.id.homework_detail_title));
        assertEquals(DateUtil.getDateToString(item.time), text(detail, R.id.homework_detail_date));
        assertEquals(item.content, text(detail, R.id.homework_detail_content));
        // The read line shows the server's counts for this homework: one read, two unread.
        assertEquals("1人已读2未读", text(detail, R.id.homework_detail_read));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.homework_detail_img3).getVisibility());

        App.click(detail.findViewById(R.id.homework_detail_read));
        Activity read = App.follow(detail);
        GridView gv = read.findViewById(R.id.read_gv);
        // The grid opens on the read tab; clicking unread shows its underline and lists the two
        // unread names.
        assertEquals("已读(1)", text(read, R.id.read));
        App.waitFor(() -> gv.getCount() == 1);
        assertEquals("刘欣怡", names(gv));
        App.click(read.findViewById(R.id.unread));
        assertEquals(View.VISIBLE, read.findViewById(R.id.unread_line).getVisibility());
        assertEquals("赵子轩 孙佳琪", names(gv));
        assertEquals("未读(2)", text(read, R.id.unread));

        // Leaving by the back button sets RESULT_OK, which makes the list reload.
        App.click(detail.findViewById(R.id.commonback));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** A tap on a picture asks to delete it; the dialog's right button (确定) deletes, the left (取消) keeps it. */
    private static void deletePicture(Activity pub, int slot, boolean sure) {
        App.click(pub.findViewById(slot));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("是否删除这张照片？", ((TextView) d.findViewById(R.id.alert_dialog_content_tv)).getText().toString());
        App.click(d.findViewById(sure ? R.id.alert_dialog_right_btn : R.id.alert_dialog_left_btn));
        assertTrue(!d.isShowing());
    }

    private static String publish(Activity pub) {
        // Resetting first means a click that shows no toast returns null.
        ShadowToast.reset();
        App.click(pub.findViewById(R.id.publish_notice_btn));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void publishHomeworkWithPicturesAfterEachCheck() throws Exception {
        HomeWorkActivity hw = homework();
        // commonright on the list opens the publish form.
        App.click(hw.findViewById(R.id.commonright));
        Activity pub = App.follow(hw);
        // With nothing filled in, recipients are checked first.
        assertEquals("请选择接收人", publish(pub));
        assertEquals(View.GONE, pub.findViewById(R.id.duanxin).getVisibility());

        App.click(pub.findViewById(R.id.publish_notice_jieshouren));
        Activity choose = App.follow(pub);
        // The picker is told it serves homework through the isHomework extra.
        assertTrue(choose.getIntent().getBooleanExtra("isHomework", false));
        ExpandableListView classes = choose.findViewById(R.id.checkbox_expandable);
        App.waitFor(() -> classes.getExpandableListAdapter() != null);
        classes.expandGroup(0);
        // Expanding leaves layout work on the looper, so it is drained before the class box is
        // clicked.
        ShadowLooper.idleMainLooper();
        App.click(classes.getChildAt(0).findViewById(R.id.parent_cb));
        App.click(choose.findViewById(R.id.commonright));
        pub = App.follow(choose);
        assertEquals("接收人:张小明、李思雨、陈浩然等3人", text(pub, R.id.publish_notice_jieshouren_tv));
        // The checks run in order (recipients, title, content), each click returning the toast for
        // the first thing missing.
        assertEquals("请输入标题", publish(pub));
        String title = "作业" + System.nanoTime();
        ((EditText) pub.findViewById(R.id.publish_notice_title)).setText(title);
        assertEquals("请输入内容", publish(pub));
        ((EditText) pub.findViewById(R.id.publish_notice_content)).setText("背诵课文");

        App.pick(pub, Uri.fromFile(new File(pub.getCacheDir(), "gone.png"))); // a picture that can't be read adds nothing
        App.settle();
        assertTrue(pub.findViewById(R.id.publish_notice_img1).getVisibility() != View.VISIBLE);
        // The number is the picture's width, checked again on the server's copies at the end.
        App.addPicture(pub, 40, R.id.publish_notice_img1);
        App.addPicture(pub, 50, R.id.publish_notice_img2);
        App.addPicture(pub, 60, R.id.publish_notice_img3);
        // Cancelling keeps all three pictures; confirming on the middle one shifts the third into
        // slot 2, leaves slot 3 invisible and shows the add button again.
        deletePicture(pub, R.id.publish_notice_img2, false);
        assertEquals(View.VISIBLE, pub.findViewById(R.id.publish_notice_img3).getVisibility());
        deletePicture(pub, R.id.publish_notice_img2, true);
        assertEquals(View.VISIBLE, pub.findViewById(R.id.publish_notice_img2).getVisibility());
        assertEquals(View.INVISIBLE, pub.findViewById(R.id.publish_notice_img3).getVisibility());
        assertEquals(View.VISIBLE, pub.findViewById(R.id.publish_notice_add_image).getVisibility());

        Activity sent = pub;
        App.click(pub.findViewById(R.id.publish_notice_btn));
        App.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent.isFinishing());
        // After success the form finishes and the list it opens shows the new homework first.
        HomeWorkActivity list = (HomeWorkActivity) App.follow(sent);
        App.waitFor(() -> list(list).getCount() > 0);
        HomeWork first = row(list, 0);
        assertEquals(title, first.title);
        assertEquals(2, first.img.size());
        // the server keeps the two compressed pictures, the deleted middle one left out
        int[] widths = {40, 60};
        for (int i = 0; i < 2; i++) {
            // Each stored picture is fetched from the server and decoded so its width can be
            // compared.
            BufferedImage img = ImageIO.read(new URL("http://www.school-app.example/Public" + first.img.get(i).img_path));
            assertEquals(widths[i], img.getWidth());
        }
    }
}
