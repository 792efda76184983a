/*
 * Sends a teacher's free-text feedback to the server. On submit, the content is checked for
 * emptiness and then posted with the stored user's id. On status 1 the server's message is shown
 * and the screen closes. Any other status gives a generic failure toast, and a network failure
 * only hides the progress dialog, so the text stays in the field for another try.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 教师意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    @ViewInject(R.id.feed_back_content)
    private EditText edit;
    @ViewInject(R.id.commontitle)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("意见反馈");
    }

    @Event({R.id.commonback, R.id.submit_feedback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.submit_feedback:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    private void submitFeedback() {
        //非空验证
        if (TextUtils.isEmpty(edit.getText().toString())){
            makeToast("请输入您的意见");
            edit.requestFocus();
            edit.setSelection(edit.getText().length());
        }else {
            // The dialog shown here is dismissed in both callbacks, success and failure, so it
            // cannot stay on screen after a reply.
            dialog.show();
            RequestParams p = new RequestParams();
            p.add("uid", PreferenceUtils.getObject(this, User.class).id);
            p.add("content",edit.getText().toString());//反馈意见
            AsyncHttpClient c = new AsyncHttpClient();
            c.post("http://www.school-api.example/api_default.php/setting/usersuggest", p, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    dialog.dismiss();
                    Gson g = new Gson();
                    JsonCommonHeader header = g.fromJson(new String(bytes), JsonCommonHeader.class);
                    if (header.status == 1) {
                        makeToast(header.info);
                        finishActivity();
                    } else {
                        // A non-1 status shows a fixed message instead of the server's info and
                        // keeps the screen open.
                        makeToast("提交失败");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    dialog.dismiss();
                }
            });
        }
    }
}
