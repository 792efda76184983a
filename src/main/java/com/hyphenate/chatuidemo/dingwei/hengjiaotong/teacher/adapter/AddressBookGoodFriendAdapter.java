/*
 * Binds each friend row from a GoodFriend item through the shared CommonAdapter, loading the head
 * image, setting the name and wiring two buttons. The chat icon opens ChatActivity with only the
 * friend's huanxin_id. The delete button posts the user's id and the friend's id to the server. On
 * a status of 1 the friend is removed from mDatas and the list is refreshed, and otherwise the
 * server's info text is shown.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.ChatActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.GoodFriend;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ChamferImageView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class AddressBookGoodFriendAdapter extends CommonAdapter<GoodFriend> {

    public AddressBookGoodFriendAdapter(Context context, List<GoodFriend> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, GoodFriend item, int position) {
        ChamferImageView civ_gf = helper.getView(R.id.gf_head);
        // The head URL is the server's Public prefix plus the item's img path, displayed with the
        // display options the base adapter's application provides.
        ImageLoader.getInstance().displayImage("http://www.campus-api.example/Public"+item.img,civ_gf,application.getOptions());
        helper.setText(R.id.gf_name,item.username);
        // The chat listener holds the item itself. The delete listener holds only the position,
        // which deleteGF resolves against mDatas when clicked.
        helper.getView(R.id.gf_chat).setOnClickListener(new myclick(position, item));
        helper.getView(R.id.delete).setOnClickListener(new myclick1(position));
    }

    private void deleteGF(int position) {
        // The friend object is captured before the request, so success removes that exact entry
        // with remove(Object), not whatever sits at the index by then.
        final GoodFriend friend = mDatas.get(position);
        RequestParams rp = new RequestParams();
        // The current user's id is read from preferences. If no User was saved, user is null and
        // the next line throws.
        User user = PreferenceUtils.getObject(mContext, User.class);
        rp.add("uid", user.id);
        rp.add("fid", friend.id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.campus-api.example/api_teacher.php/comm/deletecomm", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                JsonCommonHeader result = gson.fromJson(new String(responseBody), JsonCommonHeader.class);
                // Only a status of 1 counts as deleted. Otherwise the list stays as it was and the
                // server's message is shown.
                if (result.status == 1) {
                    mDatas.remove(friend);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, result.info, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Reached on network or HTTP errors, with a generic load-error string.
                Toast.makeText(mContext, R.string.load_data_error_for_service, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //删除好友
    class myclick1 implements View.OnClickListener {
        /**
         * The position is taken at bind time and is looked up in mDatas only when the button is
         * pressed.
         */
        private int position;

        public myclick1(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            deleteGF(position);
        }
    }

    //点击开始聊天
    class myclick implements View.OnClickListener {
        private int position;
        private GoodFriend gf;

        public myclick(int position, GoodFriend good) {
            this.position = position;
            this.gf = good;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, ChatActivity.class);
            // Only userId is passed here, without the chatType or head and nickname extras the
            // class and group chats send.
            intent.putExtra("userId", gf.huanxin_id);
            mContext.startActivity(intent);
        }
    }
}
