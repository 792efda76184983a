/*
 * Shows an about-us screen: onCreate inflates the layout, injects the annotated views through
 * xUtils and sets the title, and every onResume posts a request without parameters whose JSON
 * reply, parsed with Gson, fills the text view. The inherited progress dialog is shown before the
 * request and dismissed in both callbacks, so it never stays open after a reply or failure. A
 * reply whose status is not 1, or that carries no data, leaves the text as it was. The back button
 * closes the activity.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonAboutusHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.about_us_tv)
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Injection must come before init(), because title stays null until xUtils assigns the
        // annotated fields.
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("关于我们");
    }

    @Event(R.id.commonback)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the text each time the screen returns to
        // the foreground.
        getData();
    }

    private void getData() {
        dialog.show();
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://www.school-api.example/api_teacher.php/setting/getaboutus";
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                Gson gson = new Gson();
                // new String(byte[]) decodes the body with the platform default charset.
                JsonAboutusHeader about = gson.fromJson(new String(responseBody), JsonAboutusHeader.class);
                if (about.status != 1 || about.data == null) {
                    return;
                }
                tv.setText(about.data.about);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
            }
        });
    }
}
