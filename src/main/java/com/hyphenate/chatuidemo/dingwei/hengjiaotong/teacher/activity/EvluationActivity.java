/*
 * Lists evaluations for the logged-in teacher. onCreate injects the views, and init builds the
 * adapter on the field list before the first onResume. getData runs on every onResume, so it runs
 * after creation and again whenever the screen returns to the front. On success with data it
 * refills the field list, adds the rows to the adapter and hides the empty-state layout. A non-1
 * status or null data shows the server's info text as a toast and reveals the empty state. A
 * failed request only dismisses the progress dialog, so the previous rows and the empty-state
 * visibility stay as they were.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.EvluationAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Evluation;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonEvluationHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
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
 * 评价
 */
public class EvluationActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.evluation_lv)
    private ListView lv;
    /**
     * Empty-state layout whose visibility getData toggles on each reply.
     */
    @ViewInject(R.id.none_evluation)
    private RelativeLayout none_evluation;

    /**
     * Cleared and refilled on each successful fetch, so repeated resumes do not stack copies in
     * this list.
     */
    private List<Evluation> list = new ArrayList<>();
    private EvluationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evluation);
        x.view().inject(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init already ran in onCreate, so the adapter exists before any reply to this fetch
        // arrives.
        getData();
    }

    private void getData() {
        dialog.show();
        RequestParams p = new RequestParams();
        // Sends the id of the User saved in preferences.
        p.add("uid", PreferenceUtils.getObject(this, User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.campus-api.example/api_teacher.php/evaluate/evaluatelist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson g = new Gson();
                JsonEvluationHeader header = g.fromJson(new String(bytes), JsonEvluationHeader.class);
                // Only null data counts as a miss; an empty array passes this test, so the
                // empty-state view is hidden even when there are zero rows.
                if (header.status == 1 && header.data != null) {
                    list.clear();
                    list.addAll(header.data);
                    adapter.addAll(header.data);
                    none_evluation.setVisibility(View.GONE);
                } else {
                    // Shows the server's own message text instead of a fixed string.
                    makeToast(header.info);
                    none_evluation.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Only the dialog is closed; the list and the empty-state view keep their last
                // state.
                dialog.dismiss();
            }
        });
    }

    private void init() {
        title.setText("评价");
        // The adapter is built on the field list, which getData later clears and refills.
        adapter = new EvluationAdapter(this, list, R.layout.item_evluation);
        lv.setAdapter(adapter);
    }


    @Event(R.id.commonback)
    private void onClick(View v) {
        // Only the back button is bound, and it closes the screen.
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
        }
    }
}
