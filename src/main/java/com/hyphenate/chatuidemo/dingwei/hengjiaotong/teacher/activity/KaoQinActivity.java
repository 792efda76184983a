/*
 * Shows attendance for one class ("cid") on a calendar. init sets up a single-selection calendar
 * opened on today, month arrows that page the calendar and relabel the header, and a day listener.
 * onResume requests today's record, and each tapped day requests that day's record. Every request
 * posts the user id, the class id and a Unix time in seconds, then hands the returned day list to
 * the adapter and writes the late and early-leave totals into the count label. Server errors show
 * the returned info text; network failures only close the dialog.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.KaoqinAdpater;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.KaoqinDay;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonKaoqinHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.MyCalendarView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 考勤
 */
public class KaoQinActivity extends BaseActivity {

    /**
     * Class id from the launching intent, sent with every attendance request.
     */
    private String cid;
    @ViewInject(R.id.calendarLeft)
    private ImageButton calendarLeft;
    @ViewInject(R.id.calendarCenter)
    private TextView calendarCenter;
    @ViewInject(R.id.calendarRight)
    private ImageButton calendarRight;
    @ViewInject(R.id.my_calendar)
    private MyCalendarView myCalendarView;
    SimpleDateFormat format;
    @ViewInject(R.id.count_tv)
    private TextView tv;
    @ViewInject(R.id.count_lv)
    private MyListView lv;
    KaoqinAdpater adapter;
    @ViewInject(R.id.commontitle)
    private TextView title;
    /**
     * Backing list shared with the adapter, which is created over it in init.
     */
    private List<KaoqinDay> list = new ArrayList<KaoqinDay>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqin);
        x.view().inject(this);
        cid = getIntent().getStringExtra("cid");
        init();
    }

    private void init() {
        title.setText("考勤");
        adapter = new KaoqinAdpater(this, list, R.layout.item_count_lv);
        lv.setAdapter(adapter);
        // Single-date mode; the day listener below only fetches data while this mode is set.
        myCalendarView.setSelectMore(false);
        format = new SimpleDateFormat("yyy-MM-dd");
        try {
            // Formatting today to a date-only string and parsing it back drops the time of day, so
            // the calendar receives today at midnight.
            Date date = format.parse(format.format(new Date()));
            myCalendarView.setCalendarData(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getYearAndMonth returns a year and a month joined by "-"; the two parts become the
        // header text as year + 年 + month + 月.
        String[] ya = myCalendarView.getYearAndMonth().split("-");
        calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calendar pages one month back and returns the new year-month, which relabels
                // the header; no data is fetched by paging.
                String[] ym = myCalendarView.clickLeftMonth().split("-");
                calendarCenter.setText(ym[0] + "年" + ym[1] + "月");
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] ym = myCalendarView.clickRightMonth().split("-");
                calendarCenter.setText(ym[0] + "年" + ym[1] + "月");
            }
        });
        myCalendarView.setOnItemClickListener(new MyCalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                if (!myCalendarView.isSelectMore()) {
                    // Dividing the millisecond time by 1000 gives seconds, the same unit onResume
                    // sends; for example, 1,500,000,000,000 ms becomes 1,500,000,000.
                    long time = (downDate.getTime()) / 1000;
                    getData(time);
                }
            }
        });
    }

    @Event(R.id.commonback)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list shows today's record again even if
        // another day was chosen earlier.
        Timestamp now = new Timestamp(System.currentTimeMillis());//获取系统当前时间
        long time = now.getTime() / 1000;
        getData(time);
    }

    private void getData(long time) {
        dialog.show();
        RequestParams params = new RequestParams();
        params.add("uid", PreferenceUtils.getObject(this, User.class).id);
        params.add("cid", cid);
        // Appending "" turns the long into the String that RequestParams.add takes.
        params.add("times", time + "");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.school-app.example/api_teacher.php/attendance/checkstudents", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                String json = new String(bytes);
                Gson gson = new Gson();
                JsonKaoqinHeader header = gson.fromJson(json, JsonKaoqinHeader.class);
                if (header.status == 1 && header.data != null) {
                    // late and pre are the totals shown below the list; for example, late 2 and
                    // pre 1 give 统计：迟到2次 早退1次.
                    adapter.addAll(header.data.day);
                    tv.setText("统计："+"迟到"+header.data.late+"次 "+"早退"+header.data.pre+"次");
                } else {
                    makeToast(header.info);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

}
