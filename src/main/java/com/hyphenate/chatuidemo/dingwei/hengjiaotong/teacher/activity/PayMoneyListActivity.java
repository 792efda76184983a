/*
 * Lists payment records for the class id passed as "cid", with a total in the footer. Records load
 * without a date filter on every onResume, when the right title button clears the filter, and when
 * a search runs with dates picked from calendar popups. Each popup stores the chosen day as Unix
 * seconds at local midnight in s_time or e_time, where 0 means "not set". The search click checks
 * these values before getData sends them. getData shows or hides the table header, footer and
 * borders depending on whether the server returned records.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.PaymoneyAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.PayMoney;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonPaymoneyHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.MyCalendarView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 缴费记录
 */
public class PayMoneyListActivity extends BaseActivity {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.commonright)
    private TextView right;
    @ViewInject(R.id.footer_border)
    private View footer_border;
    @ViewInject(R.id.header_border)
    private View header_border;
    @ViewInject(R.id.paymoney_lv)
    private MyListView lv;
    @ViewInject(R.id.paymoney_listview_header)
    private LinearLayout lHeader;
    @ViewInject(R.id.paymoney_listview_footer)
    private LinearLayout lFooter;
    @ViewInject(R.id.num_tv)
    private TextView num_tv;
    /**
     * Shows the chosen start date and also anchors the start calendar popup.
     */
    @ViewInject(R.id.start_time)
    TextView start_time;
    /**
     * Shows the chosen end date and also anchors the end calendar popup.
     */
    @ViewInject(R.id.end_time)
    TextView end_time;
    /**
     * Holds only the most recently opened popup, and picking a day dismisses it.
     */
    PopupWindow popupWindow;
    /**
     * Class id read from the intent before init and sent with every records request.
     */
    private String cid;
    /**
     * Start day in seconds since the epoch at local midnight. 0 means no start date.
     */
    private long s_time;
    /**
     * End day in the same units. 0 leaves the range open-ended.
     */
    private long e_time;
    PaymoneyAdapter adapter;
    /**
     * Reassigned to each successful response's student list, which is then passed to the adapter
     * with addAll.
     */
    List<PayMoney> list = new ArrayList<PayMoney>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymonylist);
        x.view().inject(this);
        cid = getIntent().getStringExtra("cid");
        init();
    }

    private void init() {
        title.setText("缴费记录");
        right.setText("查看全部");
        adapter = new PaymoneyAdapter(this, list, R.layout.item_paymoney);
        lv.setAdapter(adapter);
    }

    @Event(value = {R.id.commonback, R.id.start_time, R.id.end_time, R.id.search_tv,
            R.id.commonright})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                this.finish();
                break;
            case R.id.start_time:
                initStartPop();
                break;
            case R.id.end_time:
                initEndPop();
                break;
            case R.id.search_tv:
                // A start date is required and an end date is optional. With only a start date the
                // request is getData(s_time, 0), so no e_time is sent.
                if (s_time != 0) {
                    if (e_time != 0) {
                        // Both values are midnights, so picking the same day for start and end
                        // gives equal numbers, and that range is rejected too.
                        if (s_time >= e_time) {
                            makeToast("结束日期不能小于等于开始日期");
                            return;
                        }
                        getData(s_time, e_time);
                    } else {
                        getData(s_time, 0);
                    }
                } else {
                    makeToast("请输入开始日期");
                }
                break;
            case R.id.commonright:
                resetData();
                break;
        }
    }

    /**
     * Requests with 0, 0 so no date parameters are sent, then clears both fields and restores the
     * placeholder labels.
     */
    private void resetData() {
        getData(0, 0);
        e_time = 0L;
        s_time = 0L;
        start_time.setText("起时间");
        end_time.setText("止时间");
    }

    private void initEndPop() {
        final View v = LayoutInflater.from(
                PayMoneyListActivity.this).inflate(
                R.layout.pop_canldar, null);
        final ImageButton left = (ImageButton) v.findViewById(R.id.calendarLeft);
        final ImageButton right = (ImageButton) v.findViewById(R.id.calendarRight);
        final TextView center = (TextView) v.findViewById(R.id.calendarCenter);
        final MyCalendarView calendarView = (MyCalendarView) v.findViewById(R.id.my_calendar);
        calendarView.setSelectMore(false); //单选
        // The calendar's year-month string is split on '-' to build the "年…月" header. The arrow
        // buttons repeat this after moving one month.
        String[] ya = calendarView.getYearAndMonth().split("-");
        center.setText(ya[0] + "年" + ya[1] + "月");
        popupWindow = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Drops below end_time with a 20 px horizontal offset. The popup is focusable and closes
        // on an outside touch.
        popupWindow.showAsDropDown(end_time, 20, 0);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String[] ym = calendarView.clickLeftMonth().split("-");
                center.setText(ym[0] + "年" + ym[1] + "月");
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String[] ym = calendarView.clickRightMonth().split("-");
                center.setText(ym[0] + "年" + ym[1] + "月");

            }
        });
        calendarView.setOnItemClickListener(new MyCalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date istartDate, Date iendDate, Date downDate) {
                popupWindow.dismiss();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // The tapped date is reduced to year, month and day and rebuilt at 00:00:00, so
                // the time part of downDate is dropped. month - 1 is needed because Calendar
                // months are zero-based: a formatted month of 2 becomes index 1.
                String[] sb = format.format(downDate).split("-");
                int year = Integer.parseInt(sb[0]);
                int month = Integer.parseInt(sb[1]);
                int day = Integer.parseInt(sb[2]);
                Calendar cal = GregorianCalendar.getInstance();
                cal.set(year, month - 1, day, 0, 0, 0);
                java.util.Date date = cal.getTime();
                // cal.set leaves the milliseconds of the current time in place, and dividing by
                // 1000 truncates them away, leaving whole seconds. DateUtil then formats that
                // seconds value back into the label.
                e_time = date.getTime() / 1000;
                end_time.setText(DateUtil.getDateToString("" + e_time));
            }
        });
    }

    /**
     * Works like initEndPop, anchored under start_time, except that the picked day is stored in
     * s_time.
     */
    private void initStartPop() {
        final View v = LayoutInflater.from(PayMoneyListActivity.this).inflate(R.layout.pop_canldar, null);
        final ImageButton left = (ImageButton) v.findViewById(R.id.calendarLeft);
        final ImageButton right = (ImageButton) v.findViewById(R.id.calendarRight);
        final TextView center = (TextView) v.findViewById(R.id.calendarCenter);
        final MyCalendarView calendarView = (MyCalendarView) v.findViewById(R.id.my_calendar);
        calendarView.setSelectMore(false); //单选
        String[] ya = calendarView.getYearAndMonth().split("-");
        center.setText(ya[0] + "年" + ya[1] + "月");
        popupWindow = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(start_time, 20, 0);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String[] ym = calendarView.clickLeftMonth().split("-");
                center.setText(ym[0] + "年" + ym[1] + "月");
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String[] ym = calendarView.clickRightMonth().split("-");
                center.setText(ym[0] + "年" + ym[1] + "月");

            }
        });
        calendarView.setOnItemClickListener(new MyCalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date istartDate, Date iendDate, Date downDate) {
                popupWindow.dismiss();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String[] sb = format.format(downDate).split("-");
                int year = Integer.parseInt(sb[0]);
                int month = Integer.parseInt(sb[1]);
                int day = Integer.parseInt(sb[2]);
                Calendar cal = GregorianCalendar.getInstance();
                cal.set(year, month - 1, day, 0, 0, 0);
                java.util.Date date = cal.getTime();
                s_time = date.getTime() / 1000;
                start_time.setText(DateUtil.getDateToString("" + s_time));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the full, unfiltered record list.
        getData(0, 0);
    }

    private void getData(long startTime, long endTime) {
        // Shown here and dismissed in both response callbacks.
        dialog.show();
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        p.add("cid", cid);
        // e_time is sent only together with s_time. A call such as (0, x) sends neither date.
        if (startTime != 0L) {
            p.add("s_time", startTime + "");
            if (endTime != 0L) {
                p.add("e_time", endTime + "");
            }
        }
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_teacher.php/recharge/rechargelist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                dialog.dismiss();
                Gson g = new Gson();
                JsonPaymoneyHeader header = g.fromJson(new String(data),
                        JsonPaymoneyHeader.class);
                // Success needs status 1 and a non-null student list inside header.data.
                if (header.status == 1 && header.data.student != null) {
                    list = header.data.student;
                    lHeader.setVisibility(View.VISIBLE);
                    lFooter.setVisibility(View.VISIBLE);
                    header_border.setVisibility(View.VISIBLE);
                    footer_border.setVisibility(View.VISIBLE);
                    adapter.addAll(list);
                    setHejiNum(header.data.sum);
                } else {
                    // With no records, the table chrome is hidden and a "暂无数据" toast tells the
                    // user the list is empty.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    lHeader.setVisibility(View.GONE);
                    lFooter.setVisibility(View.GONE);
                    header_border.setVisibility(View.GONE);
                    footer_border.setVisibility(View.GONE);
                    PayMoneyListActivity.this.makeToast("暂无数据");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dialog.dismiss();
                PayMoneyListActivity.this.makeToast(R.string.load_data_error_for_service);
            }
        });
    }

    /**
     * The sum string is shown as given with 元 appended, so "150.00" becomes "150.00元".
     */
    private void setHejiNum(String sum) {
        num_tv.setText(sum + "元");
    }
}
