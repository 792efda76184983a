/*
 * Binds each student row from a Students item through CommonAdapter, which also receives the
 * FQQListView the rows live in. Each row shows the name, the school and class joined together, and
 * a marker that is visible only when status is "2". The delete button starts a request to remove
 * the student from the current user, then at once calls listview.turnToNormal without waiting for
 * the reply. On a status of 1 the student is removed from mDatas and the list refreshes, and
 * otherwise the server's info is shown.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Students;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonPersonalHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.FQQListView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ChildGroupAdapter extends CommonAdapter<Students> {

    public ChildGroupAdapter(Context context, List<Students> datas, int itemLayoutId, FQQListView listview) {
        super(context, datas, itemLayoutId, listview);
    }


    @Override
    public void convert(ViewHolder helper, Students item, int position) {
        helper.setText(R.id.item_child_name, item.name);
        // School and class are joined without a separator, so "A" and "3" show as "A3".
        helper.setText(R.id.item_child_class, item.school + item.classes);
        // INVISIBLE keeps the marker's space, so the row layout does not shift between students. A
        // null status would throw here.
        if (item.status.equals("2")) {
            helper.getView(R.id.item_child_shenhe).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.item_child_shenhe).setVisibility(View.INVISIBLE);
        }
        // A new listener per bind keeps the position current for recycled rows.
        helper.getView(R.id.delete).setOnClickListener(new myclick(position));
    }

    class myclick implements View.OnClickListener {
        private int position;

        public myclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            deleteChild(position);
            // Runs right after the request starts, so the row returns to normal before the server
            // has answered.
            listview.turnToNormal();
        }
    }

    //删除孩子
    private void deleteChild(int position) {
        // The student object is captured so success removes that entry even if positions shift
        // while the request is in flight.
        final Students child = mDatas.get(position);
        RequestParams rp = new RequestParams();
        User user = PreferenceUtils.getObject(mContext, User.class);
        // Sends the current user's id as "uid" and the student's id as "student". A missing saved
        // User makes user null and this line throw.
        rp.add("uid", user.id);
        rp.add("student", child.id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.campus-api.example/api_teacher.php/User/userremovestudents", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                JsonPersonalHeader result = gson.fromJson(new String(responseBody), JsonPersonalHeader.class);

                if (result.status == 1) {
                    // On success the server's info is shown only when data is non-null, but the
                    // student is removed in either case.
                    if (result.data != null) {
                        Toast.makeText(mContext, result.info, Toast.LENGTH_SHORT).show();
                    }
                    mDatas.remove(child);
                    notifyDataSetChanged();
                } else {
                    // On a non-success status the list stays unchanged and the server's message is
                    // shown.
                    Toast.makeText(mContext, result.info, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP failure shows a generic error and leaves the student in the
                // list.
                Toast.makeText(mContext, R.string.load_data_error_for_service, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
