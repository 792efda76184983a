/*
 * Lists the logged-in teacher's classes in a pull-to-refresh ListView, in one of two modes chosen
 * by the boolean "isChengji" extra. With the extra set, the confirm button is hidden and tapping a
 * row opens StudentListActivity for that class id. Without it, confirm returns the name and id of
 * a checked class to the caller through setResult. Every load goes through loadData: the first
 * call in init, the refresh gesture and the scroll listener. loadData posts the stored user id and
 * appends the parsed classes to both the field list and the adapter. The mLoadMore flag stops the
 * scroll listener from starting a second paging request before the first has answered.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.ClassListAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Class;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonClassHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.Constants;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.ArraysUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.RefreshLayoutUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.commonback)
    private LinearLayout back;
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.commonright)
    private TextView right;
    @ViewInject(R.id.class_lv)
    private ListView lv;

    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when the scroll listener starts a paging request and cleared by either callback of that
     * request; refresh requests never touch it.
     */
    private boolean mLoadMore;


    private boolean isCheck = false;
    ClassListAdapter adapter;

    /**
     * Row data that item clicks index by position; onClick reassigns this field to the adapter's
     * own list before scanning it for checked rows.
     */
    private List<Class> list = new ArrayList<>();

    /**
     * True selects the browse-to-students mode and false the pick-and-confirm mode; it is read
     * once in onCreate, before init uses it.
     */
    private boolean isChengji = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        // Injection must come after setContentView because it fills the @ViewInject fields from
        // the inflated layout, and init dereferences them right after.
        x.view().inject(this);
        isChengji = getIntent().getBooleanExtra("isChengji", false);
        init();
    }

    private void init() {
        RefreshLayoutUtils.initSwipeRefreshLayout(this, mSwipeRefreshLayout, this, true);
        title.setText("选择班级");
        right.setText("确认");
        back.setOnClickListener(this);
        if (isChengji) {
            // Browse mode has no confirm step, so the button is hidden and item clicks do the
            // navigation instead.
            right.setVisibility(View.GONE);
        } else {
            right.setVisibility(View.VISIBLE);
        }
        right.setOnClickListener(this);
        adapter = new ClassListAdapter(this, list, R.layout.item_class_list, this, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside browse mode a row tap does nothing here; the selection is read from the
                // rows' check flags when confirm is tapped.
                if (isChengji) {
                    Intent in = new Intent(ClassListActivity.this, StudentListActivity.class);
                    in.putExtra("cid",list.get(position).id);
                    startActivity(in);
                }
            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Without this guard, every scroll callback while a paging request is in flight
                // would start another one.
                if (!mLoadMore) {
                    // Fires only when the last row is visible, more than one page is loaded, the
                    // count is an exact multiple of Constants.PAGE_SIZE and no refresh is running;
                    // with a page size of 10, 20 rows trigger a load while 10 or 25 do not.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && list.size() > Constants.PAGE_SIZE && (list.size() % Constants.PAGE_SIZE == 0) && !mSwipeRefreshLayout.isRefreshing()) {
                        loadData(false);
                        // The post is asynchronous, so the callbacks that clear this flag run only
                        // after this assignment.
                        mLoadMore = true;
                    }
                }
            }
        });

        // The first load runs as a refresh, so the list starts empty.
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            // Only the field list is cleared here; the view catches up when a callback runs.
            list.clear();
        }
        RequestParams p = new RequestParams();
        // Reads the User saved in preferences and sends its id.
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.campus-api.example/api_teacher.php/user/teacherclass", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Stops the spinner for both refresh and paging replies.
                mSwipeRefreshLayout.setRefreshing(false);
                if (!isRefresh) {
                    mLoadMore = false;
                }
                Gson g = new Gson();
                // Decodes the body with the platform default charset; Gson throws if the text is
                // not JSON of this shape.
                JsonClassHeader header = g.fromJson(new String(bytes), JsonClassHeader.class);
                // Only status 1 with a non-empty data array counts as new classes; anything else,
                // including an empty page, shows the load_not_more toast.
                if (header.status == 1 && !ArraysUtils.isEmpty(header.data)) {
                    list.addAll(header.data);
                    // Rows go into the field list, which item clicks index by position, and into
                    // the adapter, which renders them.
                    adapter.addAll(header.data);
                } else {
                    makeToast(R.string.load_not_more);
                    if (isRefresh) {
                        // A refresh cleared the list in loadData, so the adapter is notified to
                        // redraw after that clear.
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed refresh leaves the list empty; a failed paging request only releases
                // mLoadMore so that scrolling can retry.
                if (isRefresh) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    mLoadMore = false;
                }
            }
        });
    }

    private List<Class> assemble(List<Class> data, boolean ischeck) {
        List<Class> li = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Class c = new Class();
            c.check = ischeck;
            c.grade = data.get(i).grade;
            c.id = data.get(i).id;
            c.school = data.get(i).school;
            c.name = data.get(i).name;
            li.add(c);
        }
        return li;
    }

    private int position;

    public void setIndex(int index) {
        position = index;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.commonright:
                String name = "";
                String id = "";
                Intent in = new Intent();
                // Scans the adapter's current rows. If several are checked the last one wins, and
                // if none is checked both extras are empty strings.
                list = adapter.getListData();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).check) {
                        name = list.get(i).name;
                        id = list.get(i).id;
                    }
                }
                in.putExtra("name", name);
                in.putExtra("id", id);
                // The result is set before the screen closes so that the caller receives it.
                setResult(RESULT_OK, in);
                finishActivity();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from scratch through the same path as the first load.
        loadData(true);
    }
}
