/*
 * Shows one homework item fetched from the server by the "nid" passed in the intent. Each onResume
 * posts the current user's id and nid, parses the reply with Gson, and fills in the title, date,
 * content and read counts. It also shows up to three attached images. The checked and unchecked
 * values from the last successful reply are kept in fields and handed to ReadActivity when the
 * read-count line is tapped. Leaving by the title bar's back button or by the hardware back key
 * both return RESULT_OK to the caller.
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
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.HomeWorkDetail;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonHomeWorkDetailHeader;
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
 * 作业详情
 */
public class HomeworkDetailActivity extends BaseActivity {
    @ViewInject(R.id.commontitle)
    private TextView title;
    /**
     * Homework id from the launching intent; it is sent with every detail request and forwarded to
     * ReadActivity.
     */
    private String nid;
    @ViewInject(R.id.homework_detail_title)
    private TextView mTitle;
    @ViewInject(R.id.homework_detail_date)
    private TextView mDate;
    @ViewInject(R.id.homework_detail_content)
    private TextView mContent;
    @ViewInject(R.id.homework_detail_read)
    private TextView read;
    @ViewInject(R.id.homework_detail_ll)
    private LinearLayout ll;
    @ViewInject(R.id.homework_detail_img1)
    private ImageView img1;
    @ViewInject(R.id.homework_detail_img2)
    private ImageView img2;
    @ViewInject(R.id.homework_detail_img3)
    private ImageView img3;
    /**
     * Read and unread values copied from the last successful response; they stay null until one
     * arrives, so a tap before then forwards nulls to ReadActivity.
     */
    private String check;
    private String uncheck;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        // Injection must run after setContentView so the @ViewInject fields resolve against this
        // layout, and before init uses title.
        x.view().inject(this);
        nid = getIntent().getStringExtra("nid");
        init();
    }

    private void init() {
        title.setText("作业详情");
    }

    @Event({R.id.commonback, R.id.homework_detail_read})
    private void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.commonback:
                // Both exits report RESULT_OK, so the caller gets the same result whichever way
                // the user leaves.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.homework_detail_read:
                intent = new Intent(this, ReadActivity.class);
                intent.putExtra("nid", nid);
                intent.putExtra("read", check);
                intent.putExtra("unread", uncheck);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            // The back key is consumed here and not passed to super; the screen closes with
            // RESULT_OK.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate reloads the detail each time the screen
        // returns to the foreground, such as after ReadActivity closes.
        getData();
    }

    private void getData() {
        dialog.show();
        RequestParams params = new RequestParams();
        // The uid comes from the User object that login stored through PreferenceUtils.
        params.add("uid", PreferenceUtils.getObject(this, User.class).id);
        params.add("nid", nid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.school-app.example/api_teacher.php/homework/homeworkinfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson gson = new Gson();
                JsonHomeWorkDetailHeader header = gson.fromJson(new String(bytes), JsonHomeWorkDetailHeader.class);
                // Only status 1 with a non-null data body updates the screen; any other reply just
                // closes the progress dialog with no message.
                if (header.status == 1 && header.data != null) {
                    setData(header.data);
                    check = header.data.checked;
                    uncheck = header.data.uncheck;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    private void setData(HomeWorkDetail data) {
        mTitle.setText(data.title);
        mDate.setText(DateUtil.getDateToString(data.time));
        mContent.setText(data.content);
        // For example, checked "12" and uncheck "3" render as 12人已读3未读.
        read.setText(data.checked + "人已读" + data.uncheck + "未读");
        // The nested size checks reveal one image view per attachment, in list order, up to three,
        // and anything past the third is not shown. With two images, img1 and img2 load and img3
        // is hidden. With none, the whole image row is hidden.
        if (data.img != null && data.img.size() > 0) {
            ll.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            // Each path is appended to the server's Public prefix and loaded asynchronously with
            // the application's shared display options.
            ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + data.img.get(0).img_path, img1, application.getOptions());
            if (data.img.size() > 1) {
                img2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + data.img.get(1).img_path, img2, application.getOptions());
                if (data.img.size() > 2) {
                    img3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + data.img.get(2).img_path, img3, application.getOptions());
                } else {
                    img3.setVisibility(View.GONE);
                }
            } else {
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
            }
        } else {
            ll.setVisibility(View.GONE);
        }
    }
}
