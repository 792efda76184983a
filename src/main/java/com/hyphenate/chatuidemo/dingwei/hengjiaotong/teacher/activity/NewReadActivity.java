/*
 * Shows which students have read an item and which have not, as two tabs over one grid. The
 * layout, grid id and server path are protected fields, so a subclass can swap them in its
 * constructor before onCreate reads them. getData posts the nid extra, fills readList from the
 * checked entries and unreadList from the uncheck entries converted to the same type. It then
 * updates both tab counts and redraws the current tab through showTab. Tab clicks only switch
 * which of the two cached lists the adapter gets, with no new request.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.NoticeCheckStudent;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.NoticeUnCheckStudent;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonNoticeCheckHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.URLConstants;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通知已读/未读名单
 */
public class NewReadActivity extends BaseActivity {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.read)
    private TextView read;
    @ViewInject(R.id.unread)
    private TextView unread;
    @ViewInject(R.id.read_line)
    private View readLine;
    @ViewInject(R.id.unread_line)
    private View unreadLine;
    private GridView gv;
    /** The screen's layout, its grid and its call; ReadActivity sets those of homework. */
    protected int layout = R.layout.activity_reading, grid = R.id.gd_reading;
    /**
     * Endpoint path appended to URL_HEAD in getData.
     */
    protected String check = "notice/noticecheck";
    private List<NoticeCheckStudent> readList = new ArrayList<NoticeCheckStudent>();
    private List<NoticeCheckStudent> unreadList = new ArrayList<NoticeCheckStudent>();
    private CommonAdapter<NoticeCheckStudent> adapter;
    /**
     * Remembers the selected tab, so a reply arriving later redraws the tab the user is on rather
     * than always the read one.
     */
    private boolean isRead = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the field, so a subclass constructor's override takes effect here.
        setContentView(layout);
        x.view().inject(this);
        // Looked up by id instead of injected, because the id depends on which layout was chosen.
        gv = (GridView) findViewById(grid);
        init();
    }

    private void init() {
        title.setText("阅读情况");
        // The first counts come from the read and unread extras, and a missing extra shows as
        // 已读(null); getData later replaces them with list sizes.
        read.setText("已读(" + getIntent().getStringExtra("read") + ")");
        unread.setText("未读(" + getIntent().getStringExtra("unread") + ")");
        // The adapter starts on its own empty list; showTab later passes it one of the two cached
        // lists.
        adapter = new CommonAdapter<NoticeCheckStudent>(this, new ArrayList<NoticeCheckStudent>(), R.layout.item_fragment_read) {
            @Override
            public void convert(ViewHolder helper, NoticeCheckStudent item, int position) {
                helper.setText(R.id.read_name, item.name);
                ImageView img = helper.getView(R.id.read_img);
                // Image paths from the server are relative and get IMAGE_HEAD in front.
                ImageLoader.getInstance().displayImage(URLConstants.IMAGE_HEAD + item.img, img, application.getOptions());
            }
        };
        gv.setAdapter(adapter);
        // Runs before any data arrives, so the first draw shows an empty read tab.
        showTab(true);
        getData();
    }

    @Event({R.id.commonback, R.id.read, R.id.unread})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.read:
                showTab(true);
                break;
            case R.id.unread:
                showTab(false);
                break;
        }
    }

    private void showTab(boolean isRead) {
        this.isRead = isRead;
        // INVISIBLE rather than GONE keeps both underline slots in place, so the tab row does not
        // shift.
        readLine.setVisibility(isRead ? View.VISIBLE : View.INVISIBLE);
        unreadLine.setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
        adapter.addAll(isRead ? readList : unreadList);
    }

    private void getData() {
        dialog.show();
        RequestParams p = new RequestParams();
        p.add("nid", getIntent().getStringExtra("nid"));
        AsyncHttpClient c = new AsyncHttpClient();
        c.post(URLConstants.URL_HEAD + check, p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                JsonNoticeCheckHeader header = new Gson().fromJson(new String(bytes), JsonNoticeCheckHeader.class);
                // A status other than 1, or missing data, shows the server's info text and leaves
                // the previous lists and counts as they were.
                if (header.status != 1 || header.data == null) {
                    makeToast(header.info);
                    return;
                }
                // Both lists are cleared together, so a repeated load cannot mix old and new
                // entries.
                readList.clear();
                unreadList.clear();
                if (header.data.checked != null) {
                    readList.addAll(header.data.checked);
                }
                if (header.data.uncheck != null) {
                    // 未读学生只用到名字和头像
                    for (NoticeUnCheckStudent u : header.data.uncheck) {
                        NoticeCheckStudent s = new NoticeCheckStudent();
                        s.name = u.name;
                        s.img = u.img;
                        unreadList.add(s);
                    }
                }
                // The counts now match the lists received; e.g. 12 checked and 3 uncheck entries
                // give 已读(12) and 未读(3).
                read.setText("已读(" + readList.size() + ")");
                unread.setText("未读(" + unreadList.size() + ")");
                showTab(isRead);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
                // A failed request keeps whatever lists were already loaded.
                makeToast(R.string.load_data_error_for_service);
            }
        });
    }
}
