/*
 * Robolectric tests of the teacher's notice screens: the paged notice list, the detail screen with
 * its read counts, and publishing a notice to chosen students. Helpers reach the list from the
 * home screen's more tab and find rows by title. They open a detail by replaying the list's
 * started intent into a NoticeDetailActivity built by hand, and drive the recipient chooser by
 * expanding a class and ticking students. The static fields opened and chooser carry the last
 * detail intent and chooser activity between helpers, so open and chooser must run before code
 * that reads them. One test registers a fresh teacher by posting straight to the stub server.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import schoolapi.SchoolServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import static com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App.names;
import static com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App.scrollToEnd;
import static com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /** The intent of the detail opened last, and the recipient chooser opened last. */
    private static Intent opened;
    /**
     * Set by chooser(Activity) and read by confirm(), so confirm needs a chooser opened first.
     */
    private static Activity chooser;

    /** From the app's start to the notice list, its first page loaded. */
    private static Activity notices() {
        Activity n = notices(App.login());
        // Waits for the first page, so callers can read rows at once.
        App.waitFor(() -> list(n).getCount() > 0);
        return n;
    }

    /** The more tab's notice button. */
    private static Activity notices(Activity home) {
        App.click(home.findViewById(R.id.layout_more));
        App.click(home.findViewById(R.id.more_notice));
        return App.follow(home);
    }

    private static void post(String call, String form) throws Exception {
        // Posts a form to the stub server's teacher API and only checks for HTTP 200; the reply
        // body is not read.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.school-api.example/api_teacher.php/" + call).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.notice_list);
    }

    private static Notice row(Activity a, int i) {
        // Adapter items are the Notice records themselves, so tests can check fields such as
        // status and time that a row need not show.
        return (Notice) list(a).getAdapter().getItem(i);
    }

    private static int pos(Activity n, String title) {
        int pos = 0;
        while (!row(n, pos).title.equals(title)) pos++;
        return pos;
    }

    /** Opens the row with this title and returns its detail screen, loaded. */
    private static Activity open(Activity n, String title) {
        shadowOf(list(n)).performItemClick(pos(n, title));
        // The list starts the detail for a result, and the intent is kept so the result can be fed
        // back to the list later.
        opened = shadowOf(n).getNextStartedActivityForResult().intent;
        // Robolectric does not start the next activity itself, so the detail is built from the
        // captured intent.
        Activity d = Robolectric.buildActivity(NoticeDetailActivity.class, opened).setup().get();
        App.waitFor(() -> text(d, R.id.notice_detail_title).equals(title));
        return d;
    }

    /** The recipient chooser from the publish screen, its classes loaded. */
    private static ExpandableListView chooser(Activity p) {
        App.click(p.findViewById(R.id.publish_notice_jieshouren));
        chooser = App.follow(p);
        ExpandableListView lv = chooser.findViewById(R.id.checkbox_expandable);
        // The classes load asynchronously; a non-null adapter and at least one group row on screen
        // mean the chooser is ready.
        App.waitFor(() -> lv.getExpandableListAdapter() != null && lv.getChildCount() > 0);
        return lv;
    }

    /** Taps a class to open it, then the boxes of these students in it. */
    private static void tick(ExpandableListView lv, int group, int... students) {
        lv.performItemClick(lv.getChildAt(group), group, group);
        ShadowLooper.idleMainLooper();
        // Row group+1 is the expanded class's student list, right below its group row. This holds
        // only while no earlier group is expanded.
        ListView kids = lv.getChildAt(group + 1).findViewById(R.id.child_lv);
        for (int s : students) {
            App.click(kids.getChildAt(s).findViewById(R.id.child_cb));
        }
    }

    /** Confirms the chooser and returns the publish screen it opens. */
    private static Activity confirm() {
        App.click(chooser.findViewById(R.id.commonright));
        // Confirming finishes the chooser and starts the publish screen anew.
        assertTrue(chooser.isFinishing());
        return App.follow(chooser);
    }


    @Test
    public void listPagesTwentyAtATimeAndRefreshLoadsPageOneAgain() throws Exception {
        Activity n = notices();
        ListView lv = list(n);
        assertEquals(20, lv.getCount());
        // A first page has 20 rows, and the empty view stays hidden.
        assertEquals(View.GONE, n.findViewById(android.R.id.empty).getVisibility());
        scrollToEnd(lv);
        App.waitFor(() -> lv.getCount() > 20);
        int all = lv.getCount();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < all; i++) {
            assertTrue(ids.add(row(n, i).id));
            // Across both pages, rows are unique by id and sorted newest first by their numeric
            // time.
            assertTrue(i == 0 || Long.parseLong(row(n, i - 1).time) >= Long.parseLong(row(n, i).time));
        }
        // Resetting toasts lets the wait see only the end-of-data toast caused by this scroll.
        ShadowToast.reset();
        scrollToEnd(lv);
        App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(all, lv.getCount());
        // pulling down after paging loads page 1 again, not the page reached
        ((SwipeRefreshLayout.OnRefreshListener) n).onRefresh();
        App.waitFor(() -> lv.getCount() == 20);
        // The refresh spinner is stopped once page 1 has reloaded.
        assertTrue(!((SwipeRefreshLayout) n.findViewById(R.id.swip_refresh)).isRefreshing());
    }

    @Test
    public void aNewTeacherWithNoSchoolYetSeesTheEmptyView() throws Exception {
        // A number built from the clock keeps each run's registration new: 136 followed by eight
        // digits of nanoTime modulo 10^8.
        String phone = String.format("136%08d", System.nanoTime() % 100000000);
        post("user/idcode", "phone=" + phone);
        // The verification code the stub server issued is read back from SchoolServer to complete
        // registration.
        post("user/register", "login_name=" + phone + "&login_pass=123456&type=1&id_code=" + SchoolServer.lastCode(phone));
        Activity none = notices(App.login(phone, "123456"));
        App.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(none).getCount());
        // A teacher with no notices at all sees the list's empty view.
        assertEquals(View.VISIBLE, none.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void rowsShowPicturesThatOpenTheViewer() {
        Activity n = notices();
        ListView lv = list(n);
        int three = pos(n, "学期总结会");
        View r = lv.getAdapter().getView(three, null, lv);
        // This notice has three pictures, so the third image view is shown.
        assertEquals(View.VISIBLE, r.findViewById(R.id.item_notice_img3).getVisibility());
        // Tapping the second picture gives the viewer index 1 and the full picture list, whose
        // third URL sits at index 2.
        App.click(r.findViewById(R.id.item_notice_img2));
        Intent view = shadowOf(n).getNextStartedActivity();
        assertEquals(1, view.getIntExtra("extra_index", -1));
        assertEquals("http://images.example/Public/Uploads/notice/n3.png", view.getStringArrayListExtra("extra_data").get(2));
        // Reusing r as convertView for a notice without pictures hides the picture row, so a
        // recycled view does not keep old pictures.
        assertEquals(View.GONE, lv.getAdapter().getView(pos(n, "寒假安全须知"), r, lv).findViewById(R.id.imgs).getVisibility());
    }

    @Test
    public void detailShowsWhoHasReadAClassNoticeWithReceiptOnly() {
        Activity n = notices();
        Notice item = row(n, pos(n, "寒假安全须知"));
        // Status "0" marks this notice as unread before it is opened.
        assertEquals("0", item.status);
        Activity d = open(n, item.title);
        assertEquals(item.content, text(d, R.id.notice_detail_content));
        assertEquals(View.GONE, d.findViewById(R.id.notice_detail_ll).getVisibility());
        // A class notice with receipt shows read and unread counts, and tapping them opens the
        // list of who has read it.
        assertEquals("1人已读2人未读", text(d, R.id.notice_detail_read));
        App.click(d.findViewById(R.id.notice_detail_read));
        Activity read = App.follow(d);
        GridView gv = read.findViewById(R.id.gd_reading);
        // The read tab is shown first.
        App.waitFor(() -> gv.getCount() == 1);
        assertEquals("已读(1)", text(read, R.id.read));
        assertEquals("张小明", names(gv));
        App.click(read.findViewById(R.id.unread));
        assertEquals(View.VISIBLE, read.findViewById(R.id.unread_line).getVisibility());
        assertEquals("李思雨 陈浩然", names(gv));
        assertEquals("未读(2)", text(read, R.id.unread));
        // back in the list, page 1 is loaded again and the notice is now read
        App.click(d.findViewById(R.id.commonback));
        shadowOf(n).receiveResult(opened, shadowOf(d).getResultCode(), null);
        App.waitFor(() -> "1".equals(row(n, pos(n, item.title)).status));
        // school and grade notices, and class notices without receipt, have no read line
        for (String title : new String[]{"期末复习安排", "元旦联欢会", "疫苗接种提醒"}) {
            // Each of these notices is opened in turn, and none shows the read line.
            assertEquals(title, View.GONE, open(n, title).findViewById(R.id.notice_detail_read).getVisibility());
        }
    }

    @Test
    public void publishesToTwoChosenStudentsWithAPictureWithAndWithoutReceipt() throws Exception {
        Activity n = notices();
        // Runs the publish flow twice, with and without receipt, each round starting from the list
        // the previous round returned to.
        for (boolean receipt : new boolean[]{true, false}) {
            App.click(n.findViewById(R.id.commonright));
            ExpandableListView lv = chooser(App.follow(n));
            // Ticks the first two students of the first class.
            tick(lv, 0, 0, 1);
            Activity p = confirm();
            assertEquals("接收人:张小明、李思雨等2人", text(p, R.id.publish_notice_jieshouren_tv));
            // nanoTime makes the title unique, so row 0 can be matched to this notice.
            String title = "家长开放日" + System.nanoTime();
            ((EditText) p.findViewById(R.id.publish_notice_title)).setText(title);
            ((EditText) p.findViewById(R.id.publish_notice_content)).setText("周五上午开放课堂");
            // One tap on the receipt toggle turns receipt on for the first round only.
            if (receipt) App.click(p.findViewById(R.id.publish_notice_huizhi));
            App.addPicture(p, 60, R.id.publish_notice_img1);
            App.click(p.findViewById(R.id.publish_notice_btn));
            // Publishing finishes the publish screen and opens a fresh notice list.
            App.waitFor(p::isFinishing);
            assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
            n = App.follow(p);
            // A final copy of n for use inside the lambda.
            Activity list = n;
            App.waitFor(() -> list(list).getCount() > 0);
            assertEquals(title, row(n, 0).title);
            assertEquals(1, row(n, 0).img.size());
            Activity d = open(n, title);
            assertEquals(View.VISIBLE, d.findViewById(R.id.notice_detail_img1).getVisibility());
            assertEquals(receipt ? View.VISIBLE : View.GONE, d.findViewById(R.id.notice_detail_read).getVisibility());
            // A new receipt notice has no readers yet out of its two recipients.
            if (receipt) assertEquals("0人已读2人未读", text(d, R.id.notice_detail_read));
        }
    }

    @Test
    public void publishChecksRecipientsTitleAndContentAndTheChooserPassesItsTicks() {
        Activity n = notices();
        App.click(n.findViewById(R.id.commonright));
        Activity p = App.follow(n);
        assertEquals("发布通知", text(p, R.id.commontitle));
        // The duanxin view is visible on a new publish screen.
        assertEquals(View.VISIBLE, p.findViewById(R.id.duanxin).getVisibility());
        App.click(p.findViewById(R.id.publish_notice_btn));
        // With nothing filled in, recipients are checked first.
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
        // ticking a class ticks all its students; students of another class add to them, the last one's class is cid
        ExpandableListView lv = chooser(p);
        App.click(lv.getChildAt(0).findViewById(R.id.parent_cb));
        // Opens the second class and ticks its third student.
        tick(lv, 1, 2);
        App.click(chooser.findViewById(R.id.commonright));
        // The chooser starts PublishNoticeActivity with the picks as extras, checked one by one
        // below.
        Intent back = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PublishNoticeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1,2,3,6", back.getStringExtra("ids"));
        assertEquals("张小明、李思雨、陈浩然", back.getStringExtra("names"));
        assertEquals("4", back.getStringExtra("nums"));
        assertEquals("2", back.getStringExtra("cid"));
        p = Robolectric.buildActivity(PublishNoticeActivity.class, back).setup().get();
        // The label uses the names extra and the nums count, so it reads three names and 4 people.
        assertEquals("接收人:张小明、李思雨、陈浩然等4人", text(p, R.id.publish_notice_jieshouren_tv));
        App.click(p.findViewById(R.id.publish_notice_btn));
        // Title is checked before content.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.publish_notice_title)).setText("缺内容的通知");
        App.click(p.findViewById(R.id.publish_notice_btn));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // A refused publish leaves the screen open.
        assertTrue(!p.isFinishing());
    }
}
