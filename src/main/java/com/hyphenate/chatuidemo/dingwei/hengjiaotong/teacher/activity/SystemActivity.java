/*
 * Shows the logged-in user's system notices in a pull-to-refresh list and opens a notice's details
 * when its row is tapped. One `list` is shared with `SystemAdapter`: `loadData` replaces its
 * contents from the server reply and then notifies the adapter. `loadData` runs once from `init`
 * and again on each pull-down through `onRefresh`, and either callback stops the refresh spinner.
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
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.SystemAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.SystemInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonSystemHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.URLConstants;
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
 * 系统通知
 */
public class SystemActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.notice_list)
    private ListView lv;
    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The adapter reads this same list object, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<SystemInfo> list = new ArrayList<SystemInfo>();
    private SystemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        x.view().inject(this);
        init();
    }

    private void init() {
        // The last argument is false, so no spinner shows during the first load started at the end
        // of `init`.
        RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this, false);
        title.setText("系统通知");
        adapter = new SystemAdapter(this, list, R.layout.item_notice);
        lv.setAdapter(adapter);
        // Shown by the `ListView` while `list` is empty, including before the first reply and
        // after a reply with no data.
        lv.setEmptyView(mViewFinder.find(android.R.id.empty));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent in = new Intent(SystemActivity.this, SystemDetailActivity.class);
                // `SystemInfo` is `Parcelable`, so the tapped notice travels whole in the `Intent`
                // under the key "info".
                in.putExtra("info", list.get(position));
                startActivity(in);
            }
        });
        loadData();
    }

    /**
     * xUtils binds this handler to the back view after `x.view().inject(this)` in `onCreate`.
     */
    @Event(R.id.commonback)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }

    private void loadData() {
        RequestParams p = new RequestParams();
        // `getObject` returns the stored `User`, or a new empty one if none was saved, so this
        // sends whatever `id` that object holds.
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post(URLConstants.URL_HEAD + "system/systemlist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The body is decoded with the platform default charset and parsed with Gson; only
                // `status` and `data` are used.
                JsonSystemHeader header = new Gson().fromJson(new String(bytes), JsonSystemHeader.class);
                // The list is cleared before the check, so a reply whose `status` is not 1, or
                // that has no `data`, empties the list rather than keeping old rows.
                list.clear();
                if (header.status == 1 && header.data != null) {
                    list.addAll(header.data);
                }
                // Needed after every change to `list`, or the `ListView` works from a stale count.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the old rows stay on screen and only a toast appears.
                mSwipeRefreshLayout.setRefreshing(false);
                makeToast(R.string.load_data_error_for_service);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
