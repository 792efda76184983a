/*
 * Lists the students of one class, given by the cid extra, and opens AchevementActivity for the
 * tapped student. getData posts cid to the student-list endpoint and flattens the reply's nested
 * lists into two parallel lists. list keeps the student objects for their ids; names holds the
 * display text the ArrayAdapter shows. Both are filled in the same loop, so a row's position
 * indexes the matching student.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.StudentList;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonStudentListHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.URLConstants;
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
 * 班级学生列表，点学生看成绩
 */
public class StudentListActivity extends BaseActivity {

    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.lv_result1)
    private ListView lv;

    /**
     * Class id from the launching intent; null when the caller passed none.
     */
    private String cid;
    private List<StudentList> list = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        x.view().inject(this);
        cid = getIntent().getStringExtra("cid");
        init();
    }

    private void init() {
        title.setText("选择学生");
        // Reuses the class-list row layout and writes each name into its class_list_tv_new text
        // view.
        adapter = new ArrayAdapter<>(this, R.layout.item_class_list_new, R.id.class_list_tv_new, names);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(StudentListActivity.this, AchevementActivity.class);
                // Only the student id is passed on, under sid.
                in.putExtra("sid", list.get(position).id);
                startActivity(in);
            }
        });
        getData();
    }

    private void getData() {
        dialog.show();
        RequestParams p = new RequestParams();
        p.add("cid", cid);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post(URLConstants.URL_HEAD + "user/studentlist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                JsonStudentListHeader header = new Gson().fromJson(new String(bytes), JsonStudentListHeader.class);
                // data arrives as a list of lists; the grouping is dropped and students are shown
                // in reply order, e.g. [[a,b],[c]] becomes a, b, c.
                if (header.status == 1 && header.data != null) {
                    // Both lists are cleared together, so their indexes stay aligned across
                    // reloads.
                    list.clear();
                    names.clear();
                    for (List<StudentList> l : header.data) {
                        for (StudentList s : l) {
                            list.add(s);
                            names.add(s.name);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On a status other than 1, or missing data, the server's info text is shown
                    // and the previous rows stay.
                    makeToast(header.info);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request only closes the progress dialog; no message is shown and the
                // list is unchanged.
                dialog.dismiss();
            }
        });
    }

    @Event(R.id.commonback)
    private void onClick(View v) {
        finish();
    }
}
