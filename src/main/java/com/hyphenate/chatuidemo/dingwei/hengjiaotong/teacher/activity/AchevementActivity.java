/*
 * Lists grades for the sid passed in the launching intent, in an expandable list that pages
 * through server results. Reaching the bottom sets isLastRow, and when scrolling then stops,
 * loadData asks for page + 1; pull-to-refresh asks for page 1 again. Each success callback clears
 * the shared list for page 1 or appends otherwise, stores the requested page in the page field
 * only when rows arrived, and notifies the adapter. Only one group stays expanded at a time, and
 * tapping a closed group whose obj is null shows a no-data toast.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.AchevementExpandableAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Achevement;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonAchevementHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.ArraysUtils;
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

public class AchevementActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.commontitle)
	private TextView title;
    @ViewInject(R.id.achvement_elv)
    private ExpandableListView lv;
    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AchevementExpandableAdapter adapter;
    /**
     * Passed to the adapter at construction; loadData's callback clears or appends to this list
     * and then notifies the adapter.
     */
    private List<Achevement> list = new ArrayList<>();

    private String sid;
    /**
     * Set by onScroll once the last item is visible and cleared just before the next page is
     * requested, so each idle stop at the bottom triggers one request.
     */
    private boolean isLastRow = false;
    /**
     * Highest page loaded so far; it starts at 1 and changes only after a page returns rows or on
     * pull-to-refresh.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achvement);
        x.view().inject(this);
        sid = getIntent().getStringExtra("sid");
        init();
    }

    private void init() {
        RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this,
                true);
        title.setText("成绩");
        adapter = new AchevementExpandableAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setGroupIndicator(null);
        lv.expandGroup(0);
        lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Expanding a group reports no data when its obj is null; returning false keeps the
                // default expand or collapse behaviour.
                if (!parent.isGroupExpanded(groupPosition) && list.get(groupPosition).obj == null) {
                    makeToast("暂无数据");
                }
                return false;
            }
        });

        lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i)// 展开一个组，关闭其他组
                        lv.collapseGroup(i);
                }
            }
        });
        // Shown while the adapter reports no groups, for example before the first reply or after
        // page 1 comes back empty.
        lv.setEmptyView(mViewFinder.find(android.R.id.empty));
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Caps the counter: once it passes 99999 it is reset to 1, and the next
                    // request asks for the page after it, page 2, not page 1.
                    if (page > 99999) {
                        page = 1;
                    }
                    isLastRow = false;
                    loadData(page + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Without this check an empty list would count as scrolled to the bottom, since 0
                // + 0 >= 0.
                if (totalItemCount == 0)
                    return;
                // Example: with 15 items and 5 visible starting at index 10, 10 + 5 >= 15, so the
                // last row is on screen.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    isLastRow = true;
                }
            }
        });

        // The first load asks for page 1, which also clears the list in the callback.
        loadData(page);
    }

    @Event(R.id.commonback)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }

    /**
     * Each call builds its own client and posts sid and the page number as form parameters.
     */
    private void loadData(int page) {
        RequestParams params = new RequestParams();
        params.add("sid", sid);
        params.add("page", page + "");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://www.school-api.example/api_teacher.php/achievement/achievementlist";
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Stops the pull-to-refresh spinner whether or not rows arrived.
                mSwipeRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                JsonAchevementHeader achevementHeader = gson.fromJson(new String(responseBody),
                        JsonAchevementHeader.class);
                // This is the requested page, not the field: the list is cleared only when page 1
                // comes back, otherwise results are appended.
                if (page == 1)
                    list.clear();
                // An empty or failed page stops paging and leaves the counter where it was, so
                // the next bottom scroll requests the same page again.
                if (achevementHeader.status != 1 || ArraysUtils.isEmpty(achevementHeader.data)) {
                    adapter.notifyDataSetChanged();
                    makeToast(R.string.load_not_more);
                    return;
                }
                AchevementActivity.this.page = page;
                // New rows go after those already shown, in the order the server sent them.
                list.addAll(achevementHeader.data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure leaves both the list and the page counter unchanged.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from page 1, which clears the rows already shown.
        page = 1;
        loadData(page);
    }
}
