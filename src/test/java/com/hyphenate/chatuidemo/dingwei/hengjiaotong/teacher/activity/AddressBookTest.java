/*
 * Drives the address book of the teacher app on a Robolectric host. Every test starts with
 * addressBook, which signs in through App.login, opens the address book tab and waits for the
 * outer list's adapter. Rows are read by asking adapters for fresh views, and those views are
 * flattened into "|"-joined visible texts, so assertions compare plain strings. A screen opened by
 * a click is checked through the intent its shadow activity records, or entered with App.follow.
 * When a step needs a failed or empty server answer, App.serve replaces the reply for one
 * endpoint, and the Runnable it returns is run in a finally block so that step is reached even
 * when an assertion fails.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.SideBar;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ViewImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test builds its own screens from sign-in onward, so no test depends on the order in which
 * the tests run.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /** Login, home, the address book tab, its list loaded. */
    private static Activity addressBook() {
        Activity home = App.login();
        App.click(home.findViewById(R.id.layout_addressbook));
        // The list loads asynchronously, so the tab is usable only once an adapter has been set;
        // checking rows before that would find none.
        App.waitFor(() -> list(home).getAdapter() != null);
        return home;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.address_book_list);
    }

    /**
     * Passing a null convertView inflates a new view for position i. That view reflects the
     * adapter's data even for rows the ListView has not laid out, but clicks on it reach only the
     * listeners bound to that copy.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The visible texts of a view, joined by "|". */
    private static String texts(View v) {
        // A hidden group hides all of its children too, so a GONE label disappears from the string
        // entirely and does not leave an empty "|" slot behind.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Any TextView subclass, such as an EditText or a Button, ends the recursion with its text
        // followed by "|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        // The instanceof check is part of the loop condition, so a view that is neither a TextView
        // nor a ViewGroup yields "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Section {@code i} of the address book (1: classes, then the groups): the inner list of its rows. */
    private static ListView section(ListView lv, int i) {
        // Row 0 is the header that holds the search box and the notices entry, which is why the
        // sections start at 1.
        return (ListView) row(lv, i).findViewById(R.id.address_book_item_list);
    }

    /** Every section as "tip: row texts; row texts; ..." */
    private static String dump(ListView lv) {
        StringBuilder s = new StringBuilder();
        // Starting at 1 skips the header row. Each line holds the section tip followed by one ";
        // "-terminated entry per inner row.
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            View r = row(lv, i);
            s.append(((TextView) r.findViewById(R.id.address_book_list_tip)).getText()).append(": ");
            ListView in = section(lv, i);
            for (int j = 0; j < in.getAdapter().getCount(); j++) s.append(texts(row(in, j))).append("; ");
            s.append("\n");
        }
        return s.toString();
    }

    private static Intent started(Activity a) {
        // Peeking leaves the intent in the queue. The getNext call below then consumes it, so the
        // next call to started sees only a later start.
        App.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * chatType defaults to 0 when the extra is missing, so a missing extra fails against the 1
     * used for single chats and the 2 used for class group chats.
     */
    private static void assertChat(Intent in, int type, String userId, String extra, String value) {
        assertEquals(ChatActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(type, in.getIntExtra("chatType", 0));
        assertEquals(userId, in.getStringExtra("userId"));
        assertEquals(value, in.getStringExtra(extra));
    }

    /** The group section whose tip is {@code gp}. */
    private static ListView group(ListView lv, String gp) {
        // The search starts at 2, past the header and the class section. A tip that matches no
        // section fails with the group's name rather than returning null.
        for (int i = 2; i < lv.getAdapter().getCount(); i++) {
            if (((TextView) row(lv, i).findViewById(R.id.address_book_list_tip)).getText().toString().equals(gp)) return section(lv, i);
        }
        throw new AssertionError("no group " + gp);
    }

    private static void clickRow(ListView in, int j) {
        // The row is a detached copy from row(), and j is passed as both position and id, so a
        // listener that reads either one gets j.
        in.performItemClick(row(in, j), j, j);
    }

    @Test
    public void addressBookListsClassesAndTeacherGroupsAndOpensTheirChats() {
        Activity home = addressBook();
        ListView lv = list(home);
        String all = dump(lv);
        // The class section comes first and the friends section comes second; startsWith pins both
        // their order and their exact rows.
        assertTrue(all, all.startsWith("班级通讯录: 一年级|一年级1班|; 二年级|二年级1班|; \n我的好友: 李老师|13800138001|; "));
        // The teacher groups must appear in this order with exactly these rows. The last row of
        // the first group carries the same number in both of its slots.
        assertTrue(all, all.contains("\n数学组: 李强|13800138001|; 13800138004|13800138004|; \n英语组: 欧阳娜|13800138002|; \n语文组: 陈静|13800138003|; \n"));

        ListView classes = section(lv, 1);
        clickRow(classes, 0);
        Intent in = started(home);
        assertEquals(ClassDetailActivity.class.getName(), in.getComponent().getClassName());
        // Tapping a class row opens the class detail for that class's id, while the chat button on
        // a row opens the class's group chat (type 2) under a "g_class_" id.
        assertEquals("1", in.getStringExtra("cid"));
        App.click(row(classes, 1).findViewById(R.id.cl_chat));
        assertChat(started(home), 2, "g_class_2", "groupName", "二年级1班家校群");

        ListView maths = group(lv, "数学组");
        App.click(row(maths, 0).findViewById(R.id.gp_chat));
        assertChat(started(home), 1, "t13800138001", "otherNickname", "李强");
        // Tapping the row itself, not its chat button, opens the teacher card keyed by "fid".
        clickRow(maths, 1);
        in = started(home);
        assertEquals(TeacherDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("5", in.getStringExtra("fid"));
    }

    @Test
    public void searchFindsTeachersByNameAndOpensTheCard() {
        Activity home = addressBook();
        // The search box sits in the header row and opens a separate search screen.
        App.click(row(list(home), 0).findViewById(R.id.edit_search));
        Activity search = App.follow(home);
        EditText key = (EditText) search.findViewById(R.id.search);
        ListView lv = (ListView) search.findViewById(R.id.search_lv);
        // The search runs as the text changes, with no button press, so the test only waits for
        // the result count.
        key.setText("欧阳");
        App.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("欧阳娜|", texts(row(lv, 0)));
        clickRow(lv, 0);
        Intent in = shadowOf(search).getNextStartedActivity();
        assertEquals(TeacherDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("3", in.getStringExtra("fid"));

        key.setText("");
        // An empty key is answered with a toast at once, without a wait, and no request is sent.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // Part of a number matches several teachers, here four rows.
        key.setText("1380013800");
        App.waitFor(() -> lv.getAdapter().getCount() == 4);
        key.setText("无此人");
        App.waitFor(() -> lv.getAdapter().getCount() == 0);
    }

    @Test
    public void teacherCardAddsAFriendSetsANicknameAndOpensTheChat() {
        Activity home = addressBook();
        clickRow(group(list(home), "语文组"), 0);
        Activity card = App.follow(home);
        View add = card.findViewById(R.id.td_add_friend);
        // The card loads asynchronously; the add button becomes visible only after the card
        // reports that this teacher is not a friend.
        App.waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertTrue(App.screen(card), App.screen(card).contains("陈静\n  备注\n  [设置备注名]\n  所带班级\n  暂无所带班级\n  加为好友"));

        App.click(add);
        // A successful add hides the add button; the wait on that is what orders the toast check
        // after it.
        App.waitFor(() -> add.getVisibility() == View.GONE);
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        EditText nick = (EditText) card.findViewById(R.id.td_forget);
        nick.setText("陈老师");
        // The title bar's right button saves the nickname typed into td_forget.
        App.click(card.findViewById(R.id.commonright));
        App.waitFor(() -> "备注修改成功".equals(ShadowToast.getTextOfLatestToast()));

        App.click(card.findViewById(R.id.td_chat));
        // Besides userId, the single-chat intent carries the peer's id in otherId and the
        // signed-in teacher's id in mineId.
        Intent in = shadowOf(card).getNextStartedActivity();
        assertChat(in, 1, "t13800138003", "otherNickname", "陈静");
        assertEquals("t13800138003", in.getStringExtra("otherId"));
        assertEquals("t13800138000", in.getStringExtra("mineId"));

        Activity again = App.start(); // the app opened again: the saved user goes straight home
        App.click(again.findViewById(R.id.layout_addressbook));
        App.waitFor(() -> list(again).getAdapter() != null);
        // After the restart, the new friend is listed under the nickname that was set, not under
        // the card's name.
        assertTrue(dump(list(again)).contains("我的好友: 李老师|13800138001|; 陈老师|13800138003|; "));
    }

    private static Activity card(String fid) {
        // Opens a card directly by fid, without going through the address book.
        Activity card = Robolectric.buildActivity(TeacherDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class).putExtra("fid", fid)).setup().get();
        // A non-empty name is the sign that the card's data has arrived.
        App.waitFor(() -> ((TextView) card.findViewById(R.id.td_name)).length() > 0);
        return card;
    }

    @Test
    public void cardShowsClassesAndFriendshipAndNicknameNeedsAFriend() throws Exception {
        // Called only for its sign-in; the screen it returns is not used.
        addressBook();
        Runnable back = App.serve("comm/comminfo", null);
        try {
            Activity blank = Robolectric.buildActivity(TeacherDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class).putExtra("fid", "2")).setup().get();
            // No view changes to wait on when the card endpoint gives null, so pending work is
            // simply run to the end.
            App.settle();
            App.click(blank.findViewById(R.id.td_chat)); // no card came: nobody to chat with
            assertNull(shadowOf(blank).getNextStartedActivity());
        } finally {
            back.run();
        }
        Activity friend = card("2");
        // For a friend, both the add button and detail_class are GONE, and the friend's classes
        // are listed in detail_list.
        assertEquals(View.GONE, friend.findViewById(R.id.td_add_friend).getVisibility());
        assertEquals(View.GONE, friend.findViewById(R.id.detail_class).getVisibility());
        ListView classes = (ListView) friend.findViewById(R.id.detail_list);
        assertEquals("一年级1班|", texts(row(classes, 0)));
        assertEquals("二年级1班|", texts(row(classes, 1)));
        // The nickname field is filled in from the card for a friend.
        assertEquals("李老师", ((EditText) friend.findViewById(R.id.td_forget)).getText().toString());

        Activity other = card("5");
        assertEquals(View.VISIBLE, other.findViewById(R.id.td_add_friend).getVisibility());
        App.click(other.findViewById(R.id.commonright));
        // An empty nickname is rejected on the spot, before any request, so no wait is needed.
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.td_forget)).setText("小周");
        App.click(other.findViewById(R.id.commonright));
        // A non-empty nickname for a non-friend goes to the server, and its refusal arrives
        // asynchronously as a toast.
        App.waitFor(() -> "请先添加好友".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The members' rows as "letter header|name|phone|" each. */
    private static String[] members(Activity a) {
        // Only the first row of each letter shows the letter header, so the other rows read just
        // "name|phone|".
        ListView lv = (ListView) a.findViewById(R.id.sortListView);
        App.waitFor(() -> lv.getAdapter().getCount() > 0);
        String[] r = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < r.length; i++) r[i] = texts(row(lv, i));
        return r;
    }

    @Test
    public void classMembersAreSortedByPinyinLetterAndOpenChat() {
        Activity home = addressBook();
        clickRow(section(list(home), 1), 0);
        Activity members = App.follow(home);
        // Members are sorted by the pinyin initial of their names, with a header only at each
        // letter's first row. Members filed under "#" come last.
        assertEquals(Arrays.asList("C|陈伟|13900000003|", "L|李娜|13900000002|", "李强|13800138001|", "Z|张建国|13900000001|",
                "#|13800138004|13800138004|"), Arrays.asList(members(members)));

        ListView lv = (ListView) members.findViewById(R.id.sortListView);
        // Row 3's chat icon opens a single chat with the parent, whose id starts with "p", and
        // mineId names the signed-in teacher.
        App.click(row(lv, 3).findViewById(R.id.img_chat));
        Intent in = shadowOf(members).getNextStartedActivity();
        assertChat(in, 1, "p13900000001", "otherNickname", "张建国");
        assertEquals("t13800138000", in.getStringExtra("mineId"));
        // The collect icon opens CollectActivity with the member's uid.
        App.click(row(lv, 1).findViewById(R.id.img_collect));
        in = shadowOf(members).getNextStartedActivity();
        assertEquals(CollectActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("2", in.getStringExtra("uid"));
    }

    @Test
    public void memberListsEmptyWhenTheServerNoLongerGivesThem() throws Exception {
        addressBook();
        // Both screens are built and loaded while the server still answers normally, so each has
        // members before the reply is swapped.
        List<ActivityController<?>> screens = Arrays.asList(Robolectric.buildActivity(ClassGroupActivity.class).setup(),
                Robolectric.buildActivity(ClassDetailActivity.class, new Intent().putExtra("cid", "1")).setup());
        for (ActivityController<?> c : screens) {
            members(c.get());
        }
        JsonObject none = new JsonObject();
        none.addProperty("status", 0);
        none.addProperty("info", "暂无数据");
        Runnable back = App.serve("comm/classcomm", none);
        try {
            for (ActivityController<?> c : screens) {
                // The test relies on each screen fetching its members again when it resumes. A
                // status-0 answer must then leave the list empty rather than keep the old rows.
                c.pause().resume();
                ListView lv = (ListView) c.get().findViewById(R.id.sortListView);
                App.waitFor(() -> lv.getCount() == 0);
            }
        } finally {
            back.run();
        }
    }

    /** Touches the side bar at letter {@code i} of A..Z,# and returns the list's selected position. */
    private static int touch(Activity a, SideBar bar, int i, int action) {
        // The bar is split evenly into 27 cells, A to Z then "#", and y is the centre of cell i.
        // For 'S', i is 18, so y is 18.5/27 of the height; x = 5 lies inside the bar's left edge.
        float y = (i + 0.5f) * bar.getHeight() / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
        return ((ListView) a.findViewById(R.id.sortListView)).getSelectedItemPosition();
    }

    @Test
    public void sideBarJumpsToTheFirstMemberOfALetterAndAllClassesAreSortedTogether() {
        addressBook();
        Activity all = Robolectric.buildActivity(ClassGroupActivity.class).setup().get();
        String[] rows = members(all);
        // ClassGroupActivity merges the members of every class into one sorted list of 10 rows.
        assertEquals(10, rows.length);
        assertEquals("C|陈伟|13900000003|", rows[0]);
        assertEquals("#|13800138004|13800138004|", rows[9]);
        String letters = "";
        // A row whose first "|" is at index 1 starts with a one-letter header, so this collects
        // the header letters in list order.
        for (String r : rows) if (r.indexOf('|') == 1) letters += r.charAt(0);
        assertEquals("CLOSZ#", letters);

        SideBar bar = (SideBar) all.findViewById(R.id.sidrbar);
        TextView overlay = (TextView) all.findViewById(R.id.dialog);
        // Without a laid-out height, every touch would land at y = 0 and select A.
        assertTrue(bar.getHeight() > 0);
        // Pressing on S jumps the list to the first S member and shows the letter in the overlay.
        assertEquals(Arrays.asList(rows).indexOf("S|孙丽|13900000006|"), touch(all, bar, 'S' - 'A', MotionEvent.ACTION_DOWN));
        assertEquals("S", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        int s = touch(all, bar, 0, MotionEvent.ACTION_MOVE);
        // Moving onto a letter that has no members leaves the selection where it was.
        assertEquals("no member under A: the list stays", Arrays.asList(rows).indexOf("S|孙丽|13900000006|"), s);
        // "#" is cell 26, and it selects row 9, the last member.
        assertEquals(9, touch(all, bar, 26, MotionEvent.ACTION_MOVE));
        touch(all, bar, 26, MotionEvent.ACTION_UP);
        // Lifting the finger hides the overlay as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void systemNoticesListTheSchoolsNoticesNewestFirstAndOpenTheDetail() {
        Activity home = addressBook();
        // The notices entry (gzh) sits in the header row, next to the search box.
        App.click(row(list(home), 0).findViewById(R.id.gzh));
        Activity sys = App.follow(home);
        ListView lv = (ListView) sys.findViewById(R.id.notice_list);
        App.waitFor(() -> lv.getAdapter().getCount() == 2);
        View first = row(lv, 0);
        // The newest notice comes first.
        assertTrue(texts(first), texts(first).startsWith("新学期使用指南|2024-12-"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgs).getVisibility());
        // A notice with two pictures shows its picture strip, but the third slot is INVISIBLE and
        // keeps its space; a notice with no pictures hides the whole strip as GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.item_notice_img3).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.imgs).getVisibility());

        clickRow(lv, 0);
        Activity detail = App.follow(sys);
        String screen = App.screen(detail);
        assertTrue(screen, screen.contains("通知详情\n  [null]\n  新学期使用指南\n  2024-12-"));
        assertTrue(screen, screen.endsWith("新学期开始，请各位老师核对班级通讯录，并在通讯录中添加常用联系人。"));
        // On the detail screen, unused picture slots are GONE.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.notice_detail_img2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.notice_detail_img3).getVisibility());
    }

    @Test
    public void aNoticePictureOpensTheFullScreenViewerAtThatPicture() {
        Activity home = addressBook();
        App.click(row(list(home), 0).findViewById(R.id.gzh));
        Activity sys = App.follow(home);
        ListView lv = (ListView) sys.findViewById(R.id.notice_list);
        App.waitFor(() -> lv.getAdapter().getCount() == 2);
        App.click(row(lv, 0).findViewById(R.id.item_notice_img2));
        // Peeking leaves the start in the queue so that App.follow below can still open the
        // viewer.
        Intent in = shadowOf(sys).peekNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), in.getComponent().getClassName());
        // The viewer gets every picture of the notice, not only the one that was tapped.
        assertEquals(new ArrayList<>(Arrays.asList("http://www.school-app.example/Public/Uploads/system/guide1.png",
                "http://www.school-app.example/Public/Uploads/system/guide2.png")), in.getStringArrayListExtra("extra_data"));
        Activity viewer = App.follow(sys);
        TextView indicator = (TextView) viewer.findViewById(R.id.view_image_indicator);
        // The tapped picture was the second, so the viewer opens at index 1 and the indicator
        // reads "2/2".
        assertEquals("2/2", indicator.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
    }
}
