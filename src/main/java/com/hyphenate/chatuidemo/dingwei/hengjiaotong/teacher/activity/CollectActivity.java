/*
 * Shows the image favourites of the user whose id arrives as the "uid" extra, in a pull-to-refresh
 * list where each row is a list of Collect items. loadData posts the uid with a page number
 * derived from the rows already loaded, appends the returned rows to the list the adapter was
 * built with, and asks the adapter to redraw. A refresh clears the list first, so it always asks
 * for page 1. The scroll listener asks for the next page when the last row is visible and the
 * loaded count is a whole number of pages. mLoadMore blocks overlapping paging requests until a
 * reply or a failure clears it.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.CollectAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Collect;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonCollectHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.Constants;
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

/**
 * 收藏夹
 */
public class CollectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.commonright)
    private TextView right;
    @ViewInject(R.id.sure_delete)
    private Button delete;
    @ViewInject(R.id.collect_lv)
    private ListView lv;
    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while a paging request is in flight; the scroll listener sets it and either callback of
     * a non-refresh request clears it.
     */
    private boolean mLoadMore;


    /**
     * One element per adapter row, each element itself a list of Collect items from the server.
     */
    private List<List<Collect>> list = new ArrayList<>();
    private CollectAdapter adapter;

    private boolean isGuanli = false;

    private String uid;

    private boolean isTC = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        x.view().inject(this);
        // Taken from the launching intent rather than from stored preferences, and sent with every
        // request.
        uid = getIntent().getStringExtra("uid");
        init();
    }

    private void init() {
        RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this, true);
        title.setText("图片收藏夹");
        adapter = new CollectAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mLoadMore) {
                    // Paging is allowed once a full page is loaded, and only when the count is an
                    // exact multiple of the page size; with a page size of 10, 10 or 20 rows
                    // trigger a load while 15 does not.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && list.size() >= Constants.PAGE_SIZE && (list.size() % Constants.PAGE_SIZE == 0) && !mSwipeRefreshLayout.isRefreshing()) {
                        loadData(false);
                        mLoadMore = true;
                    }
                }
            }
        });
        loadData(true);
    }

    /**
     * xUtils binds this handler to the three listed views by annotation; only the back button has
     * a case, and it closes the screen.
     */
    @Event({R.id.commonback, R.id.commonright, R.id.sure_delete})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }


    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            list.clear();
            // Notifying right after the clear removes the old rows while the new request runs.
            adapter.notifyDataSetChanged();
        }
        RequestParams p = new RequestParams();
        p.add("uid", uid);
        // Page numbers start at 1. An empty list asks for page 1, and 20 rows with a page size of
        // 10 ask for page 3 (20/10 + 1).
        p.add("page", list.size() / Constants.PAGE_SIZE + 1 + "");
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.campus-api.example/api_default.php/likeimg/likeimglist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Only paging requests set mLoadMore, so only they clear it.
                if (!isRefresh) {
                    mLoadMore = false;
                }
                Gson g = new Gson();
                JsonCollectHeader header = g.fromJson(new String(bytes), JsonCollectHeader.class);
                // Anything but status 1 with rows, including an empty last page, ends in the
                // load_not_more toast.
                if (header.status == 1 && !ArraysUtils.isEmpty(header.data)) {
                    list.addAll(header.data);
                    // Appends to the list the adapter was constructed with, then asks the adapter
                    // to redraw.
                    adapter.notifyDataSetChanged();
                } else {
                    makeToast(R.string.load_not_more);
                    if (isRefresh) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed refresh keeps the list empty; a failed paging request only frees the
                // guard so that scrolling can retry.
                if (isRefresh) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    mLoadMore = false;
                }
            }
        });


    }

    @Override
    public void onRefresh() {
        loadData(true);
    }
}
