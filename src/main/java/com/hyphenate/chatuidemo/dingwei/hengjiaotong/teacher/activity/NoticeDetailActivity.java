/*
 * Shows one notice, identified by the "nid" extra, and fetches it again in every onResume so the
 * screen refreshes whenever it comes back into view. setData fills the title, the content, the
 * formatted time and up to three images. For notices whose type is neither "school" nor "grade"
 * and whose is_receipt is not "0", it also shows a read/unread count line. The counts are kept in
 * fields so that tapping that line can pass them, with nid, to the read-status screen. Both exit
 * paths set RESULT_OK, which the list screen uses to reload.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.NoticeDetail;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonNoticeDetailHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通知详情
 */
public class NoticeDetailActivity extends BaseActivity {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.notice_detail_read)
    private TextView read;
    @ViewInject(R.id.notice_detail_title)
    private TextView titles;
    @ViewInject(R.id.notice_detail_content)
    private TextView content;
    @ViewInject(R.id.notice_detail_time)
    private TextView time;
    @ViewInject(R.id.notice_detail_img1)
    private ImageView img1;
    @ViewInject(R.id.notice_detail_img2)
    private ImageView img2;
    @ViewInject(R.id.notice_detail_img3)
    private ImageView img3;
    @ViewInject(R.id.notice_detail_ll)
    private LinearLayout ll;
    /**
     * Notice id from the launching intent. It is sent with each detail request and forwarded to
     * the read-status screen.
     */
    private String nid;
    /**
     * Read and unread counts from the last successful load. The click listener in init reads them
     * at tap time, so it always forwards the latest values.
     */
    private String check, uncheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticedetail);
        x.view().inject(this);
        nid = getIntent().getStringExtra("nid");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate reloads the notice after returning from the
        // read-status screen, so the counts stay current.
        getData();
    }

    @Event(value = {R.id.commonback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                // RESULT_OK lets NoticeActivity, which started this screen with request code 1001,
                // reload its first page.
                setResult(RESULT_OK);
                this.finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the title back button, so the result is set
        // before finishing on either path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getData() {
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        p.add("nid", nid);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_teacher.php/notice/noticeuserinfo", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                        // dialog comes from BaseActivity and is dismissed on both outcomes.
                        dialog.dismiss();
                        Gson g = new Gson();
                        JsonNoticeDetailHeader header = g.fromJson(new String(
                                        data),
                                JsonNoticeDetailHeader.class);
                        // On a status other than 1, or with no data, the views keep whatever they
                        // showed before and no message appears.
                        if (header.status == 1 && header.data != null) {
                            setData(header.data);
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        dialog.dismiss();
                    }
                });
    }

    private void setData(NoticeDetail data) {
        check = data.checked;
        uncheck = data.uncheck;
        titles.setText(data.title);
        content.setText(data.content);
        time.setText(DateUtil.getDateToString(data.time));
        // type and is_receipt are compared with equals, so both must be present in the response. A
        // type of "school" hides the line whatever is_receipt holds.
        if (!data.type.equals("school") && !data.type.equals("grade") && !data.is_receipt.equals("0")) {
            read.setVisibility(View.VISIBLE);
            // For example, checked "12" and uncheck "3" produce "12人已读3人未读".
            read.setText(data.checked + "人已读" + data.uncheck + "人未读");
        } else read.setVisibility(View.GONE);

        // Images fill the slots in order, each path appended to the server's Public base. With two
        // images, img1 and img2 are shown and img3 is hidden. Any image past the third is not
        // displayed.
        if (data.img != null && data.img.size() > 0) {
            ll.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("http://www.school-api.example/Public" + data.img.get(0).path,
                    img1, application.getOptions());

            if (data.img.size() > 1) {
                img2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("http://www.school-api.example/Public" + data.img.get(1).path,
                        img2, application.getOptions());
                if (data.img.size() > 2) {
                    img3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://www.school-api.example/Public" + data.img.get(2).path,
                            img3, application.getOptions());
                } else img3.setVisibility(View.GONE);
            } else {
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
            }
        } else ll.setVisibility(View.GONE);
    }

    private void init() {
        title.setText("通知详情");
        // Registered once, but it reads nid, check and uncheck when tapped rather than when
        // registered.
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(NoticeDetailActivity.this, NewReadActivity.class);
                in.putExtra("nid", nid);
                in.putExtra("read", check);
                in.putExtra("unread", uncheck);
                startActivity(in);
            }
        });

    }

}
