/*
 * Shows the teacher's homework as a paged list, loaded from the server with AsyncHttpClient and
 * parsed with Gson. The page field records the last page that returned data. Pull-to-refresh and a
 * successful return from the detail screen reload page 1, and stopping a scroll at the bottom of
 * the list requests the following page. onScroll sets isLastRow and onScrollStateChanged consumes
 * it, so a load starts only once the list comes to rest at its end.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.Activity;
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
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.HomeWorkAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.HomeWork;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonHomeworkHeader;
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

public class HomeWorkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private boolean isLastRow = false;
    /**
     * Starts at 1 and is advanced only inside loadData's success handler, or reset to 1 by a
     * refresh.
     */
    private int page = 1;
    @ViewInject(R.id.lv_homework)
    private ListView lv;
    private List<HomeWork> list = new ArrayList<>();
    private HomeWorkAdapter adapter;
    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.commonright)
    private TextView right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        x.view().inject(this);
        init();
    }

    @Event({R.id.commonback, R.id.commonright})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.commonright:
                Intent i = new Intent(HomeWorkActivity.this, PublishHomeWorkActivity.class);
                // PublishHomeWorkActivity receives all four extras as empty strings when it is
                // opened from this screen.
                i.putExtra("ids","");
                i.putExtra("names","");
                i.putExtra("nums","");
                i.putExtra("cid","");
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Posts uid and page, then merges the reply into list on the UI callback; the page argument is
     * captured final so the handler knows which page it asked for.
     */
    private void loadData(final int page) {
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(HomeWorkActivity.this, User.class).id);
        p.add("page", page + "");
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-app.example/api_teacher.php/homework/homeworkbase", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                mSwipeRefreshLayout.setRefreshing(false);
                Gson g = new Gson();
                JsonHomeworkHeader header = g.fromJson(new String(bytes), JsonHomeworkHeader.class);
                // A page-1 reply clears the list even when it carries no data, so an empty first
                // page leaves the empty view showing.
                if (page == 1) {
                    list.clear();
                }
                if (header.status == 1 && !ArraysUtils.isEmpty(header.data)) {
                    // page advances only when items arrive. With page 2 loaded, an empty reply to
                    // a request for 3 leaves page at 2 and shows a toast, so the next stop at the
                    // bottom asks for 3 again.
                    HomeWorkActivity.this.page = page;
                    list.addAll(header.data);
                } else {
                    makeToast(R.string.load_not_more);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request only stops the spinner; the list and page are left unchanged.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void init() {
        // Registers this activity as the pull-to-refresh listener, so a pull calls onRefresh.
        RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this, true);
        title.setText("作业");
        right.setText("发布作业");
        adapter = new HomeWorkAdapter(this, list, R.layout.item_homework);
        lv.setAdapter(adapter);
        // The view with id android.R.id.empty is shown in place of the ListView while list has no
        // items.
        lv.setEmptyView(super.mViewFinder.find(android.R.id.empty));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(HomeWorkActivity.this, HomeworkDetailActivity.class);
                in.putExtra("nid", list.get(position).id);
                // Request code 1001 is the one onActivityResult checks before reloading.
                startActivityForResult(in, 1001);
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (page > 99999) {
                            page = 1;
                        }
                        // Clearing the flag first means one idle event starts one request; another
                        // load needs a new scroll to the bottom.
                        isLastRow = false;
                        loadData(page + 1);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == 0) {
                    return;
                }
                // True whenever the last item is on screen; for example, first visible 8 with 2
                // visible out of 10 gives 8 + 2 >= 10.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    isLastRow = true;
                }
            }
        });
        loadData(page);
    }

    @Override
    public void onRefresh() {
        // 下拉刷新从第一页重新加载
        page = 1;
        loadData(page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the detail screen started with 1001 reloads the list from the first
        // page.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            loadData(1);
            page = 1;
        }
    }
}
