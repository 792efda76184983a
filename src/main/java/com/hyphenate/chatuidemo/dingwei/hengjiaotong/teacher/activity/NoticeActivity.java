/*
 * Shows a paged list of notices for the logged-in user, fetched from the server by a POST that
 * carries uid and page. Pull-to-refresh, and coming back from the detail screen with RESULT_OK,
 * both reload page 1. Scrolling until the last row is visible and letting the list settle asks for
 * the next page. Every response changes the shared list in place and then notifies the adapter
 * that reads it. The page field moves forward only when a response brings non-empty data.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.NoticeAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Notice;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonNoticeHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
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
 * 通知公告
 */
public class NoticeActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.commonright)
    private TextView right;
    @ViewInject(R.id.notice_list)
    private ListView lv;
    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NoticeAdapter adapter;
    /**
     * Set by onScroll when the last row is on screen and cleared by onScrollStateChanged once
     * scrolling goes idle, so each settle at the bottom sends at most one next-page request.
     */
    private boolean isLastRow = false;
    /**
     * Last page that actually returned rows. If page is 3 and the request for 4 comes back empty,
     * page stays 3, and the next idle scroll asks for 4 again.
     */
    private int page = 1;
    /**
     * Same instance the adapter was built with, so it is cleared and appended to in place rather
     * than replaced.
     */
    private List<Notice> list = new ArrayList<Notice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        // Runs after setContentView so the @ViewInject fields can find their views, and before
        // init(), which uses them.
        x.view().inject(this);
        init();
    }

    @Event(value = {R.id.commonback, R.id.commonright})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                this.finish();
                break;
            case R.id.commonright:
                // The publish screen is started with every extra blank and not for a result, so
                // this list does not reload when it comes back. A pull-to-refresh is needed to see
                // the new notice.
                Intent i = new Intent(this, PublishNoticeActivity.class);
                i.putExtra("ids", "");
                i.putExtra("names", "");
                i.putExtra("nums", "");
                i.putExtra("cid", "");
                startActivity(i);
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadData(final int page) {
        RequestParams p = new RequestParams();
        // The user id is read from the User object kept in preferences, and .id is dereferenced
        // directly.
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        p.add("page", "" + page);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_teacher.php/notice/noticeuserbase", p,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                        // Stops the spinner no matter which path started the request: a refresh, a
                        // scroll or a return from detail.
                        mSwipeRefreshLayout.setRefreshing(false);
                        Gson g = new Gson();
                        JsonNoticeHeader header = g.fromJson(new String(data),
                                JsonNoticeHeader.class);
                        // Page 1 replaces the contents and later pages append. The clear runs
                        // before the status check, so a failed page-1 response leaves the list
                        // empty and the empty view appears.
                        if (page == 1)
                            list.clear();
                        if (header.status == 1
                                && !ArraysUtils.isEmpty(header.data)) {
                            // The field is committed only here, so the scroll listener's page + 1
                            // always follows the last page that returned rows.
                            NoticeActivity.this.page = page;
                            list.addAll(header.data);
                        } else {
                            // Shown both for a status other than 1 and for an empty data array.
                            makeToast(R.string.load_not_more);
                        }
                        // Called on both branches because the list may have been cleared even when
                        // nothing was added.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                            Throwable arg3) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        makeToast(R.string.load_data_error_for_service);
                    }
                });

    }

    private void init() {
        RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout,
                this, false);
        title.setText("通知");
        right.setText("发布通知");
        adapter = new NoticeAdapter(this, list, R.layout.item_notice);
        lv.setAdapter(adapter);
        // The ListView shows the layout's android.R.id.empty view while the list has no items.
        lv.setEmptyView(mViewFinder.find(android.R.id.empty));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                Intent in = new Intent(NoticeActivity.this,
                        NoticeDetailActivity.class);
                // position indexes the list directly, since no header views are added to this
                // ListView.
                in.putExtra("nid", list.get(position).id);
                // Request code 1001 is matched in onActivityResult to reload from page 1.
                startActivityForResult(in, 1001);
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView,
                    int scrollState) {
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    // Past 99999 the counter wraps back to 1, so the request that follows is for
                    // page 2.
                    if (page > 99999)
                        page = 1;
                    isLastRow = false;
                    loadData(page + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int count,
                    int totalCount) {
                // first + count >= totalCount means the last row is visible. For example,
                // first=15, count=5 and totalCount=20 gives 20 >= 20. An empty list (totalCount 0)
                // never sets the flag.
                if (totalCount != 0 && (first + count) >= totalCount) {
                    isLastRow = true;
                }

            }
        });

        loadData(page);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes onSuccess clear the list before refilling it.
        page = 1;
        loadData(page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The detail screen returns RESULT_OK from both of its back paths, so every return
            // from a detail reloads the first page.
            loadData(1);
            page = 1;
        }
    }

}
