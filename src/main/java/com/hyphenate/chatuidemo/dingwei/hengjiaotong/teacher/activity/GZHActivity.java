/*
 * Shows a fixed QR-code image loaded by Universal Image Loader with the application's display
 * options, under a title set in init. Only the back button is handled, and it closes the screen.
 * getData posts the stored user's id to the user-info endpoint and parses the reply as a
 * JsonPersonalHeader. A progress dialog is shown before that request and hidden in both callbacks.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonPersonalHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GZHActivity extends BaseActivity {
    @ViewInject(R.id.gzh_img)
    private ImageView img ;
    @ViewInject(R.id.commontitle)
    private TextView title ;
    @ViewInject(R.id.commonright)
    private TextView right  ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongzonghao);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("公众号");
        // The image URL is fixed. Loading runs through the shared ImageLoader singleton, so it
        // needs the loader to be set up already, with the display options taken from the
        // application object.
        ImageLoader.getInstance().displayImage("http://www.school-api.example/public/h2/img/qr.png", img, application.getOptions());
    }

    /**
     * Only the back id is bound here, so no other view in this screen gets a click handler from
     * this method.
     */
    @Event({R.id.commonback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The stored User object provides the uid. The dialog shown here is dismissed in both the
     * success and the failure callback.
     */
    private void getData() {
        dialog.show();
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-api.example/api_teacher.php/user/userinfo", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g = new Gson();
                JsonPersonalHeader header = g.fromJson(new String(bytes), JsonPersonalHeader.class);
                // A reply counts as usable only when status is 1 and data is present.
                if (header.status == 1 && header.data != null){
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }
}
