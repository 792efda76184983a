/*
 * Lists the teacher's classes fetched from the server and opens a per-class screen chosen by flags
 * on the intent that launched this page. init sets up pull-to-refresh, binds the adapter, installs
 * the click handler and starts the first load; each later pull calls loadData again. loadData
 * posts the stored user's id. On a successful reply it replaces the list contents with the
 * returned classes; a failure only stops the refresh spinner.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.NewClassListAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Class;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonClassHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.URLConstants;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.ArraysUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.RefreshLayoutUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择班级（更多页：成绩、考勤、课程表、缴费）
 */
public class NewClassListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.class_lv)
    private ListView lv;
    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private NewClassListAdapter adapter;
    /**
     * Backing list that the click handler reads to find the tapped class's id; loadData keeps it
     * in step with the adapter.
     */
    private List<Class> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        x.view().inject(this);
        init();
    }

    private void init() {
        // This activity is passed as the refresh listener, so each pull runs onRefresh and
        // therefore loadData.
        RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this, true);
        title.setText("选择班级");
        adapter = new NewClassListAdapter(this, list, R.layout.item_class_list_new);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the intent that started this screen rather than a new one, so the flags
                // come from whichever page opened it.
                Intent in = getIntent();
                // The flags are tested in the order isMore, isKecheng, isJf, and the first true
                // one wins; with none set, the scores screen StudentListActivity is used. E.g.
                // isKecheng and isJf both true lead to ScheduleActivity.
                java.lang.Class<?> next = StudentListActivity.class;//成绩
                if (in.getBooleanExtra("isMore", false)) {
                    next = KaoQinActivity.class;//考勤
                } else if (in.getBooleanExtra("isKecheng", false)) {
                    next = ScheduleActivity.class;//课程表
                } else if (in.getBooleanExtra("isJf", false)) {
                    next = PayMoneyListActivity.class;//缴费
                }
                Intent i = new Intent(NewClassListActivity.this, next);
                // Each target screen receives only the class id, under cid.
                i.putExtra("cid", list.get(position).id);
                startActivity(i);
            }
        });
        loadData();
    }

    private void loadData() {
        RequestParams p = new RequestParams();
        // Requires a User object already saved in preferences; its id identifies the teacher whose
        // classes are requested.
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post(URLConstants.URL_HEAD + "user/teacherclass", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The spinner is stopped first, so it ends whatever the parsed result is.
                mSwipeRefreshLayout.setRefreshing(false);
                JsonClassHeader header = new Gson().fromJson(new String(bytes), JsonClassHeader.class);
                List<Class> data = new ArrayList<>();
                // A status other than 1, or an empty data list, leaves data empty and shows a
                // toast, so the screen below ends up cleared.
                if (header.status == 1 && !ArraysUtils.isEmpty(header.data)) {
                    data = header.data;
                } else {
                    makeToast(R.string.load_not_more);
                }
                // Old rows are cleared before adding, so repeated refreshes do not pile entries up
                // in the backing list.
                list.clear();
                list.addAll(data);
                adapter.addAll(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a network or HTTP failure the current list is kept and no message is shown.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Event(R.id.commonback)
    private void onClick(View v) {
        finish();
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
