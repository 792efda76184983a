/*
 * Walks through the class tools of the more tab. classes signs in, opens a tool's class picker and
 * waits until both classes are laid out, then open taps a row and follows to the next screen. The
 * tests check attendance, the timetable, payments and exam scores against the server's data for a
 * fixed past month, and ClassListActivity used either as a picker or as the way into scores. The
 * helpers turn a tapped day or a drag into MotionEvents at computed coordinates, because the
 * calendar and the page-loading lists react to touches rather than clicks. Month stepping is
 * computed from today, so the tests reach the same month whenever they run.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.MyCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import static com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class tools of the more tab: pick a class, then attendance, timetable, payments or scores; ClassListActivity. */
@RunWith(RobolectricTestRunner.class)
public class ClassToolsTest {

    /** From the app's start: home, the more tab, the button; the class picker once its classes are in. */
    private static Activity classes(int button) {
        Activity home = App.login();
        App.click(home.findViewById(R.id.layout_more));
        App.click(home.findViewById(button));
        Activity pick = App.follow(home);
        ListView lv = pick.findViewById(R.id.class_lv);
        // It waits on laid-out children rather than the adapter count, because open and text read
        // rows through getChildAt.
        App.waitFor(() -> lv.getChildCount() == 2);
        return pick;
    }

    /** Taps row i of the list with that id and follows to the screen it opens. */
    private static Activity open(Activity a, int list, int i) {
        AdapterView<?> lv = a.findViewById(list);
        // getChildAt(i) is the i-th visible child, which matches position i only while the list is
        // scrolled to the top.
        lv.performItemClick(lv.getChildAt(i), i, i);
        return App.follow(a);
    }

    /** Taps a day of the month the calendar shows, at its cell, as a finger does. */
    private static void tapDay(MyCalendarView cal, int day) {
        // A calendar that has not been laid out yet, such as one in a popup, is measured 700 wide
        // at a height of its own choosing.
        if (cal.getWidth() == 0) {
            cal.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            cal.layout(0, 0, cal.getMeasuredWidth(), cal.getMeasuredHeight());
        }
        // The calendar is drawn once into an off-screen bitmap before the touch, as a calendar on
        // screen would have been.
        cal.draw(new Canvas(Bitmap.createBitmap(cal.getWidth(), cal.getHeight(), Bitmap.Config.ARGB_8888)));
        String[] ym = cal.getYearAndMonth().split("-");
        Calendar c = Calendar.getInstance();
        c.set(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]) - 1, 1);
        // The index counts the blank cells before day 1 (DAY_OF_WEEK minus 1, with Sunday as 0)
        // plus day minus 1. For a month that starts on a Tuesday, day 10 gives 2 + 9 = 11.
        int index = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        // The height is split into seven rows, with the first taken by the weekday names, hence +
        // 1; + 0.5 centres the point in the cell. With index 11 and width 700, x = 100 × 4.5 = 450
        // and y is 2.5 sevenths of the height.
        float x = cal.getWidth() / 7f * (index % 7 + 0.5f), y = cal.getHeight() / 7f * (index / 7 + 1.5f);
        long t = SystemClock.uptimeMillis();
        // The down and the up land on the same point 50 ms apart, so the calendar reads them as a
        // tap and not a drag.
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void attendanceOfTheTappedDay() {
        Activity pick = classes(R.id.more_check);
        // The row text joins the school, the grade and the class name.
        assertEquals("阳光实验小学一年级一年级1班", text(((ListView) pick.findViewById(R.id.class_lv)).getChildAt(0), R.id.class_list_tv_new));
        Activity k = open(pick, R.id.class_lv, 0);
        assertTrue(k instanceof KaoQinActivity);
        assertEquals("1", k.getIntent().getStringExtra("cid"));
        ListView lv = k.findViewById(R.id.count_lv);
        App.waitFor(() -> lv.getChildCount() == 3);
        Calendar now = Calendar.getInstance();
        // The calendar opens at the current month.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(k, R.id.calendarCenter));
        // The click count is the number of months between now and the target month. In the same
        // calendar month one year later, it is 12 + 5 - 5 = 12 clicks back.
        for (int i = (now.get(Calendar.YEAR) - 2016) * 12 + now.get(Calendar.MONTH) + 1 - 5; i > 0; i--) {
            k.findViewById(R.id.calendarLeft).performClick();
        }
        assertEquals("2016年5月", text(k, R.id.calendarCenter));

        MyCalendarView cal = k.findViewById(R.id.my_calendar);
        tapDay(cal, 10);
        // Tapping a day loads that day's records; the summary counts the late arrivals and early
        // departures.
        App.waitFor(() -> text(k, R.id.count_tv).equals("统计：迟到1次 早退1次"));
        View first = lv.getChildAt(0), third = lv.getChildAt(2);
        assertEquals("张小明 160101 07:45 17:05", text(first, R.id.item_name) + " " + text(first, R.id.item_number) + " "
                + text(first, R.id.item_goodmoring) + " " + text(first, R.id.item_night));
        assertEquals("08:12", text(lv.getChildAt(1), R.id.item_goodmoring));
        // A missing punch shows a placeholder text in place of a time.
        assertEquals("陈浩然 07:50   未打卡", text(third, R.id.item_name) + " " + text(third, R.id.item_goodmoring) + " " + text(third, R.id.item_night));

        // month stepping; a tapped day is in the month shown
        k.findViewById(R.id.calendarLeft).performClick();
        assertEquals("2016年4月", text(k, R.id.calendarCenter));
        k.findViewById(R.id.calendarRight).performClick();
        k.findViewById(R.id.calendarRight).performClick();
        assertEquals("2016年6月", text(k, R.id.calendarCenter));
        tapDay(cal, 11);
        App.waitFor(() -> text(k, R.id.count_tv).equals("统计：迟到0次 早退0次"));
        assertEquals("  未打卡", text(lv.getChildAt(0), R.id.item_goodmoring));
        k.findViewById(R.id.calendarLeft).performClick();
        // The same day number gives a different count one month earlier, which shows the tap is
        // read against the month being shown.
        tapDay(cal, 11);
        App.waitFor(() -> text(k, R.id.count_tv).equals("统计：迟到1次 早退0次"));
    }

    @Test
    public void timetableShowsAndEditsALesson() throws Exception {
        Activity pick = classes(R.id.more_schedule);
        ScheduleActivity s = (ScheduleActivity) open(pick, R.id.class_lv, 0);
        AdapterView<?> gv = s.findViewById(R.id.gv_ke);
        ListView lessons = s.findViewById(R.id.lv_ke);
        // subjectList is private, so reflection is the only way to tell when the subject choices
        // have arrived.
        Field subjects = ScheduleActivity.class.getDeclaredField("subjectList");
        subjects.setAccessible(true);
        // The grid and the subject list load separately, and both must be in before a cell is
        // tapped.
        App.waitFor(() -> gv.getChildCount() == 20 && ((List<?>) get(subjects, s)).size() == 7);
        assertEquals("一年级1班", text(s, R.id.commontitle));
        assertEquals(4, lessons.getChildCount());
        assertEquals("第4节", text(lessons.getChildAt(3), R.id.name_kecheng));
        assertEquals("英语", text(gv.getChildAt(3), R.id.name));

        String was = text(gv.getChildAt(6), R.id.name);
        gv.performItemClick(gv.getChildAt(6), 6, 6);
        ListView pop = s.alertDialog.getWindow().findViewById(R.id.pop_lv);
        App.waitFor(() -> pop.getChildCount() == 7);
        // Picks the fourth subject unless it is already the cell's subject, in which case it picks
        // the fifth, so the change can always be seen.
        int i = text(pop.getChildAt(3), R.id.item_pop_name).equals(was) ? 4 : 3;
        String chosen = text(pop.getChildAt(i), R.id.item_pop_name);
        pop.performItemClick(pop.getChildAt(i), i, i);
        // Choosing a subject closes the dialog at once, before the server answers.
        assertFalse(s.alertDialog.isShowing());
        App.waitFor(() -> text(gv.getChildAt(6), R.id.name).equals(chosen));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // a class without a timetable
        ScheduleActivity none = (ScheduleActivity) open(pick, R.id.class_lv, 1);
        App.waitFor(() -> "该班级暂无课程表".equals(ShadowToast.getTextOfLatestToast()));
        // With no timetable, the title falls back to a generic text and none_schedule stays GONE.
        assertEquals("课程表", text(none, R.id.commontitle));
        assertEquals(View.GONE, none.findViewById(R.id.none_schedule).getVisibility());
    }

    /**
     * Wraps the checked exception so the lookup can run inside the waitFor lambda.
     */
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the start or end day's calendar, steps to the month and taps the day. */
    private static void pickDay(PayMoneyListActivity p, int field, int year, int month, int day) {
        App.click(p.findViewById(field));
        View v = p.popupWindow.getContentView();
        MyCalendarView cal = v.findViewById(R.id.my_calendar);
        String[] ym = cal.getYearAndMonth().split("-");
        // steps is the number of months the shown month lies after the target. For example, if the
        // shown month is two months after the target, steps is 2 and calendarLeft is clicked
        // twice; a negative value clicks right.
        int steps = (Integer.parseInt(ym[0]) - year) * 12 + Integer.parseInt(ym[1]) - month;
        for (int i = 0; i < Math.abs(steps); i++) {
            v.findViewById(steps > 0 ? R.id.calendarLeft : R.id.calendarRight).performClick();
        }
        assertEquals(year + "年" + month + "月", text(v, R.id.calendarCenter));
        tapDay(cal, day);
        // Tapping a day closes the popup.
        assertFalse(p.popupWindow.isShowing());
    }

    private static void search(PayMoneyListActivity p, String total) {
        App.click(p.findViewById(R.id.search_tv));
        // The total is the sign that the filtered list has arrived.
        App.waitFor(() -> text(p, R.id.num_tv).equals(total));
    }

    @Test
    public void paymentsWithinAPickedRange() {
        PayMoneyListActivity p = (PayMoneyListActivity) open(classes(R.id.more_payment), R.id.class_lv, 0);
        ListView lv = p.findViewById(R.id.paymoney_lv);
        App.waitFor(() -> lv.getChildCount() == 4);
        // The total covers all four payments.
        assertEquals("460.5元", text(p, R.id.num_tv));
        View newest = lv.getChildAt(0);
        assertEquals("张小明 2016-05-20 60元", text(newest, R.id.lv_item_name) + " " + text(newest, R.id.lv_item_time) + " " + text(newest, R.id.lv_item_money));

        App.click(p.findViewById(R.id.search_tv));
        // Searching without a start date is refused with a toast.
        assertEquals("请输入开始日期", ShadowToast.getTextOfLatestToast());
        pickDay(p, R.id.start_time, 2016, 5, 10);
        assertEquals("2016-05-10", text(p, R.id.start_time));
        // With only a start date, the search keeps the payments from that day on.
        search(p, "260元");
        assertEquals(2, lv.getChildCount());

        pickDay(p, R.id.end_time, 2016, 5, 10);
        App.click(p.findViewById(R.id.search_tv));
        // An end date equal to the start date is refused.
        assertEquals("结束日期不能小于等于开始日期", ShadowToast.getTextOfLatestToast());
        pickDay(p, R.id.start_time, 2016, 5, 1);
        pickDay(p, R.id.end_time, 2016, 5, 12);
        search(p, "280.5元");
        assertEquals("80.5元", text(lv.getChildAt(1), R.id.lv_item_money));

        pickDay(p, R.id.start_time, 2016, 5, 13);
        pickDay(p, R.id.end_time, 2016, 5, 19);
        App.click(p.findViewById(R.id.search_tv));
        App.waitFor(() -> lv.getChildCount() == 0);
        // An empty result brings a toast and hides the column header.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, p.findViewById(R.id.paymoney_listview_header).getVisibility());

        // The title bar's right button clears the range: all four rows and the full total come
        // back, and both fields show their placeholders again.
        App.click(p.findViewById(R.id.commonright));
        App.waitFor(() -> lv.getChildCount() == 4);
        assertEquals("460.5元", text(p, R.id.num_tv));
        assertEquals("起时间 止时间", text(p, R.id.start_time) + " " + text(p, R.id.end_time));
        assertEquals(View.VISIBLE, p.findViewById(R.id.paymoney_listview_header).getVisibility());
    }

    /** Drags the list up and lets go, as a finger does at its end. */
    private static void dragUp(AbsListView lv) {
        long t = SystemClock.uptimeMillis();
        float x = lv.getWidth() / 2f, y = lv.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the touch 150 px up between the down and the up, so the list sees a drag and not a
        // tap.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 150, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 150, 0));
    }

    private static void tapGroup(ExpandableListView lv, int group) {
        // Converts the group number to its flat position, then to a child index by subtracting the
        // first visible position. The group number is passed as the click's id.
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        lv.performItemClick(lv.getChildAt(flat - lv.getFirstVisiblePosition()), flat, group);
    }

    @Test
    public void scoresOfAStudentPageByPage() throws Exception {
        Activity students = open(classes(R.id.more_achievement), R.id.class_lv, 0);
        assertTrue(students instanceof StudentListActivity);
        ListView names = students.findViewById(R.id.lv_result1);
        App.waitFor(() -> names.getChildCount() == 3);
        Activity a = open(students, R.id.lv_result1, 0);
        assertEquals("1", a.getIntent().getStringExtra("sid"));
        ExpandableListView lv = a.findViewById(R.id.achvement_elv);
        // The first page holds five exams.
        App.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 5);
        assertEquals("期末考试", text(lv.getChildAt(0), R.id.item_achvement_father_name));
        // The first exam opens expanded, so the child at 1 is its score row, which holds the inner
        // list of subjects.
        assertTrue(lv.isGroupExpanded(0));
        ListView scores = lv.getChildAt(1).findViewById(R.id.achvement_child_lv);
        View english = scores.getChildAt(2);
        assertEquals("英语 1 96", text(english, R.id.child_name) + " " + text(english, R.id.child_sort) + " " + text(english, R.id.child_achevement));
        assertEquals("2", text(scores.getChildAt(1), R.id.child_sort));

        // one exam open at a time
        tapGroup(lv, 2);
        assertTrue(lv.isGroupExpanded(2));
        assertFalse(lv.isGroupExpanded(0));

        // the next page at the list's end (asked for again when it fails to come), then no more
        Runnable back = App.serve("achievement/achievementlist", null);
        dragUp(lv);
        App.settle();
        back.run();
        dragUp(lv);
        App.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 6);
        assertEquals("一月月考", ((com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Achevement) lv.getExpandableListAdapter().getGroup(5)).title);
        // Clears the older toasts so the wait below fires only on a toast from this drag.
        ShadowToast.reset();
        dragUp(lv);
        App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the last page, a drag brings the "no more" message and adds no exams.
        assertEquals(a.getString(R.string.load_not_more), ShadowToast.getTextOfLatestToast());
        assertEquals(6, lv.getExpandableListAdapter().getGroupCount());
        ((AchevementActivity) a).onRefresh(); // pulling down starts again from page 1
        // A refresh drops the second page and shows only the five exams of page 1 again.
        App.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 5);

        // an exam without the student's scores still shows, and says so
        Activity other = open(students, R.id.lv_result1, 2);
        ExpandableListView elv = other.findViewById(R.id.achvement_elv);
        App.waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 5);
        ShadowToast.reset();
        tapGroup(elv, 2);
        assertTrue(elv.isGroupExpanded(2));
        // Expanding an exam without the student's scores still opens it, and a toast says there is
        // no data.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classListPicksOrOpensScores() {
        App.login();
        // With isChengji set, the title bar's right button is hidden, and tapping a class opens
        // its student list keyed by cid.
        Intent scores = new Intent(RuntimeEnvironment.getApplication(), ClassListActivity.class).putExtra("isChengji", true);
        ClassListActivity c = Robolectric.buildActivity(ClassListActivity.class, scores).setup().get();
        ListView lv = c.findViewById(R.id.class_lv);
        App.waitFor(() -> lv.getChildCount() == 2);
        assertEquals(View.GONE, c.findViewById(R.id.commonright).getVisibility());
        Activity students = open(c, R.id.class_lv, 1);
        assertTrue(students instanceof StudentListActivity);
        assertEquals("2", students.getIntent().getStringExtra("cid"));

        // Without the extra, the screen is a picker: checking a box selects a class, and the title
        // bar's right button returns the selection.
        ClassListActivity pick = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        ListView plv = pick.findViewById(R.id.class_lv);
        App.waitFor(() -> plv.getChildCount() == 2);
        assertEquals("二年级1班", text(plv.getChildAt(1), R.id.class_list_tv));
        plv.getChildAt(0).findViewById(R.id.checkbox).performClick();
        plv.getChildAt(1).findViewById(R.id.checkbox).performClick(); // the other class instead
        App.click(pick.findViewById(R.id.commonright));
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result carries the name and id of the class checked last, and the picker finishes
        // itself.
        assertEquals("二年级1班 2", result.getStringExtra("name") + " " + result.getStringExtra("id"));
        assertTrue(pick.isFinishing());
    }
}
