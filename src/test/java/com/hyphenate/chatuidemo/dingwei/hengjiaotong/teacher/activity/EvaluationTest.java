/*
 * Robolectric tests for the teacher's evaluation flow, driving the real activities through the App
 * helpers: open the form from the more tab, pick recipients on the class picker, publish, and
 * check the list screen the form hands over to. The picker returns the chosen students to a fresh
 * form as a summary line. Publishing is refused by toast until recipients and content are both
 * set. Content carries System.nanoTime() so the row just written can be matched exactly at the top
 * of the list.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Evluation;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    /** Login, more tab, evaluation: the form with no recipients. */
    private static Activity openForm() {
        Activity home = App.login();
        App.click(home.findViewById(R.id.layout_more));
        App.click(home.findViewById(R.id.more_evluation));
        // Both clicks go to views found in home's own tree, so the more tab's entry lives inside
        // home and no activity sits between home and the form.
        return App.follow(home);
    }

    /** Row {@code i} of the list as "date|name|content". */
    private static String row(ListView lv, int i) {
        // Passing null as convertView makes the adapter inflate a fresh row, so the text read
        // belongs only to item i, whatever the ListView has laid out.
        View v = lv.getAdapter().getView(i, null, lv);
        return text(v, R.id.item_evluation_date) + "|" + text(v, R.id.item_evluation_name) + "|" + text(v, R.id.item_evluation_content);
    }

    @Test
    public void writeForTwoStudentsAndSeeItInTheList() {
        Activity form = openForm();
        App.click(form.findViewById(R.id.publish_evluation_jieshouren));
        Activity pick = App.follow(form);
        // The recipient line on the form opens ExpandableActivity, the class-and-student picker.
        assertEquals(ExpandableActivity.class, pick.getClass());
        ExpandableListView classes = pick.findViewById(R.id.checkbox_expandable);
        // The adapter appears only once the class list has arrived, so expanding earlier would
        // find no group 0.
        App.waitFor(() -> classes.getExpandableListAdapter() != null);
        classes.expandGroup(0);
        // Students sit in a nested ListView (child_lv) that only exists after a group is expanded.
        App.waitFor(() -> pick.findViewById(R.id.child_lv) != null);
        ListView students = pick.findViewById(R.id.child_lv);
        // Both student rows must be laid out before getChildAt(0) and getChildAt(1) can be
        // clicked.
        App.waitFor(() -> students.getChildCount() >= 2);
        App.click(students.getChildAt(0).findViewById(R.id.child_cb));
        App.click(students.getChildAt(1).findViewById(R.id.child_cb));
        // commonright is the picker's confirm button; it starts a new form carrying the picked
        // students.
        App.click(pick.findViewById(R.id.commonright));

        Activity form2 = App.follow(pick);
        // Two ticked students give '接收人:' with their names joined by '、' and the count.
        assertEquals("接收人:张小明、李思雨等2人", text(form2.getWindow().getDecorView(), R.id.publish_evluation_jieshouren_tv));
        App.click(form2.findViewById(R.id.publish_evluation));
        // With recipients but no content, the form only toasts and starts nothing.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        String content = "上课专心听讲 " + System.nanoTime();
        ((EditText) form2.findViewById(R.id.publish_evluation_content)).setText(content);
        App.click(form2.findViewById(R.id.publish_evluation));
        // Publishing is asynchronous; success shows as the list activity being started, after
        // which the toast and the form's finishing are checked.
        App.waitFor(() -> shadowOf(form2).peekNextStartedActivity() != null);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form2.isFinishing());

        Activity list = App.follow(form2);
        ListView lv = list.findViewById(R.id.evluation_lv);
        App.waitFor(() -> lv.getAdapter().getCount() > 0);
        // The row must read as an MM-dd date, the teacher's name with an HH:mm time, then the
        // exact content; the row itself is the failure message.
        assertTrue(row(lv, 0), row(lv, 0).matches("\\d\\d-\\d\\d\\|王丽 \\d\\d:\\d\\d\\|" + content));
    }

    @Test
    public void classTickedByItsBoxWithoutOpeningItGivesAllItsStudents() {
        Activity form = openForm();
        App.click(form.findViewById(R.id.publish_evluation_jieshouren));
        Activity pick = App.follow(form);
        ExpandableListView classes = pick.findViewById(R.id.checkbox_expandable);
        // Needing more than one laid-out child ensures both class rows exist before their parent
        // boxes are clicked.
        App.waitFor(() -> classes.getExpandableListAdapter() != null && classes.getChildCount() > 1);
        // A parent box ticks a whole class without expanding it.
        App.click(classes.getChildAt(0).findViewById(R.id.parent_cb));
        App.click(classes.getChildAt(1).findViewById(R.id.parent_cb)); // the other class instead
        App.click(pick.findViewById(R.id.commonright));

        Activity form2 = App.follow(pick);
        // Three names and 等3人 show that only the second class's students remain after the first
        // box and then the second were clicked.
        assertEquals("接收人:刘欣怡、赵子轩、孙佳琪等3人", text(form2.getWindow().getDecorView(), R.id.publish_evluation_jieshouren_tv));
        String content = "全班按时完成 " + System.nanoTime();
        ((EditText) form2.findViewById(R.id.publish_evluation_content)).setText(content);
        App.click(form2.findViewById(R.id.publish_evluation));
        App.waitFor(() -> shadowOf(form2).peekNextStartedActivity() != null);
        ListView lv = App.follow(form2).findViewById(R.id.evluation_lv);
        App.waitFor(() -> lv.getAdapter().getCount() > 0);
        // Adapter items are Evluation objects whose student field holds the names joined by '、'.
        Evluation first = (Evluation) lv.getAdapter().getItem(0);
        assertEquals(content, first.content);
        assertEquals("刘欣怡、赵子轩、孙佳琪", first.student);
    }

    @Test
    public void formChecksRecipientsAndItsRightButtonOpensTheList() throws Exception {
        Activity form = openForm();
        // App.serve makes the class-students request answer null and returns a Runnable that
        // undoes this; the finally block runs it so later steps and tests see the normal classes.
        Runnable back = App.serve("user/classstudents", null);
        try {
            App.click(form.findViewById(R.id.publish_evluation_jieshouren));
            Activity pick = App.follow(form);
            App.click(pick.findViewById(R.id.commonright)); // no classes yet: confirming does nothing
            assertFalse(pick.isFinishing());
        } finally {
            back.run();
        }
        // Nothing was picked, so the form keeps its placeholder text.
        assertEquals("选择接收人", text(form.getWindow().getDecorView(), R.id.publish_evluation_jieshouren_tv));
        App.click(form.findViewById(R.id.publish_evluation));
        // Recipients are checked before content: the same toast appears with and without content.
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.publish_evluation_content)).setText("无接收人");
        App.click(form.findViewById(R.id.publish_evluation));
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());

        // The form's own right button opens the evaluation list without publishing.
        App.click(form.findViewById(R.id.commonright));
        Activity list = App.follow(form);
        ListView lv = list.findViewById(R.id.evluation_lv);
        App.waitFor(() -> lv.getAdapter().getCount() > 0);
        // none_evluation is the empty-state view and is hidden once rows load.
        assertEquals(View.GONE, list.findViewById(R.id.none_evluation).getVisibility());
        assertTrue(App.screen(list).contains("书写有进步，继续保持。"));
    }

    @Test
    public void listWithNoEvaluationsShowsNoneAndTheServersMessage() {
        App.start();
        // A saved user with id 9999 makes the list ask the server for a teacher that, as asserted,
        // has no evaluations.
        User u = new User();
        u.id = "9999";
        PreferenceUtils.setObject(RuntimeEnvironment.getApplication(), u);
        // The list activity is built directly, bypassing home and the form.
        Activity list = Robolectric.buildActivity(EvluationActivity.class).setup().get();
        View none = list.findViewById(R.id.none_evluation);
        App.waitFor(() -> none.getVisibility() == View.VISIBLE);
        // The server's message appears as a toast while the adapter stays empty.
        assertEquals("暂无评价", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) list.findViewById(R.id.evluation_lv)).getAdapter().getCount());
    }
}
