/*
 * Composes a teacher's evaluation for students chosen on another screen and posts it to the
 * server. The recipients arrive as intent extras (ids, cid, names, nums) when ExpandableActivity
 * reopens this page. Picking recipients therefore means leaving this screen and having it launched
 * again. publishEvluation checks that recipients and content are present before handing the
 * request to the inherited submit helper.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.URLConstants;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.RequestParams;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新建评价
 */
public class NewEvluationActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.commonright)
    private TextView right;
    @ViewInject(R.id.publish_evluation_jieshouren_tv)
    private TextView jieshouren;
    @ViewInject(R.id.publish_evluation_content)
    private EditText content;

    /**
     * Both fields are replaced in onCreate by intent extras, which are null when absent;
     * TextUtils.isEmpty in publishEvluation treats null like empty.
     */
    private String ids = "";
    private String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_evlution);
        x.view().inject(this);
        ids = getIntent().getStringExtra("ids");
        cid = getIntent().getStringExtra("cid");
        title.setText("新建评价");
        right.setText("评价记录");
        String names = getIntent().getStringExtra("names");
        if (!TextUtils.isEmpty(names)) {
            // Shows for example 接收人:A,B等2人 when names and nums are passed; without names the label
            // keeps its layout text.
            jieshouren.setText("接收人:" + names + "等" + getIntent().getStringExtra("nums") + "人");
        }
    }

    @Event({R.id.commonback, R.id.commonright, R.id.publish_evluation_jieshouren, R.id.publish_evluation})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.commonright:
                startActivity(EvluationActivity.class);
                break;
            case R.id.publish_evluation_jieshouren:
                //选择人员后由ExpandableActivity重新打开本页
                startActivity(ExpandableActivity.class);
                // Finishing here leaves only the relaunched copy with fresh extras; any typed
                // content is discarded.
                finish();
                break;
            case R.id.publish_evluation:
                publishEvluation();
                break;
        }
    }

    private void publishEvluation() {
        // Checks recipients first and content second, so only the first missing item is reported.
        if (TextUtils.isEmpty(ids)) {
            makeToast("请选择接收人");
        } else if (TextUtils.isEmpty(content.getText().toString())) {
            makeToast("请输入内容");
        } else {
            RequestParams p = new RequestParams();
            p.add("uid", PreferenceUtils.getObject(this, User.class).id);
            p.add("cid", cid);
            p.add("student", ids);
            p.add("content", content.getText().toString());
            // submit is inherited and receives EvluationActivity as the page class paired with
            // this request.
            submit(URLConstants.URL_HEAD + "evaluate/sendevaluate", p, EvluationActivity.class);
        }
    }
}
