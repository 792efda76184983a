/*
 * Shows either a list of classes or a list of groups in one shared row layout, choosing classes
 * whenever classList is non-null and groups only otherwise. Each row is bound through a Holder
 * stored in the view's tag, which shows the section that matches the active list and hides the
 * others. Tapping a group row's chat icon opens ChatActivity at once, with the contact's data and
 * the user's own head, nickname and id read from PreferenceUtils. Tapping a class row's icon first
 * posts the class id to the server to look up the class's chat group id. ChatActivity opens only
 * when that asynchronous reply has status 1.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.ChatActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Classes;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Group;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonGroupIdHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.JiaXiaoTongApplication;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ChamferImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.apache.http.Header;

public class AddressBookChildAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Whichever of classList and groupList is non-null decides what every adapter method shows,
     * and classList wins when both are set.
     */
    private List<Classes> classList = null;
    private List<Group> groupList = null;
    JiaXiaoTongApplication application;
    /**
     * Uses head_default while loading, for an empty URI and on failure. Images are cached on disk
     * and decoded as RGB_565 (2 bytes per pixel). resetViewBeforeLoading clears the old image from
     * a recycled row before the new one arrives.
     */
    public DisplayImageOptions options;

    public AddressBookChildAdapter(List<Classes> classList, List<Group> groupList, Context context) {
        this.classList = classList;
        this.groupList = groupList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The cast needs the app's Application class to be JiaXiaoTongApplication, or construction
        // throws ClassCastException.
        application = (JiaXiaoTongApplication) context.getApplicationContext();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_default)
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        // A non-null classList is counted even when it is empty, so classList empty and groupList
        // holding 3 items gives 0 rows. Both lists null gives 0.
        int count = 0;
        if (classList != null) {
            count = classList.size();
        } else if (groupList != null) {
            count = groupList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Uses the same precedence as getCount and returns null when both lists are null.
        Object item = null;
        if (classList != null) {
            item = classList.get(i);
        } else if (groupList != null) {
            item = groupList.get(i);
        }
        return item;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;

        if (convertView == null) {
            // Inflates with a null parent, so the layout's root layout params are not applied
            // against the ListView.
            convertView = inflater.inflate(R.layout.tem_address_book_item_list, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Runs on every call, fresh or recycled, so a reused row gets its visibility, texts and
        // click listener reset for the new position.
        holder.setData(position);
        return convertView;
    }

    /**
     * Caches the views of all three row sections once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    class Holder {
        private ChamferImageView civ_gf;
        private ChamferImageView civ_gp;
        private TextView title_gf;
        private TextView title_gp;
        private TextView title_cl;
        private TextView tip_gp;
        private TextView tip_cl;
        private ImageView img_gf;
        private ImageView img_gp;
        private ImageView img_cl;
        private LinearLayout classes;
        private RelativeLayout goodfriend;
        private LinearLayout group;

        public Holder(View view) {
            group = (LinearLayout) view.findViewById(R.id.group_ll);
            classes = (LinearLayout) view.findViewById(R.id.calss_ll);
            goodfriend = (RelativeLayout) view.findViewById(R.id.goodfriend_rl);

            civ_gp = (ChamferImageView) view.findViewById(R.id.group_head);
            civ_gf = (ChamferImageView) view.findViewById(R.id.gf_head);

            title_gf = (TextView) view.findViewById(R.id.gf_name);
            title_cl = (TextView) view.findViewById(R.id.class_name);
            title_gp = (TextView) view.findViewById(R.id.group_name);
            tip_cl = (TextView) view.findViewById(R.id.class_jiesao);
            tip_gp = (TextView) view.findViewById(R.id.group_jiesao);

            img_cl = (ImageView) view.findViewById(R.id.cl_chat);
            img_gf = (ImageView) view.findViewById(R.id.gf_chat);
            img_gp = (ImageView) view.findViewById(R.id.gp_chat);
        }

        /**
         * The visibility must be set on every bind. A recycled row may last have shown the other
         * section, and only the branch for the active list resets it.
         */
        public void setData(int position) {
            if (classList != null) {
                classes.setVisibility(View.VISIBLE);
                group.setVisibility(View.GONE);
                goodfriend.setVisibility(View.GONE);

                title_cl.setText(classList.get(position).grade);
                tip_cl.setText(classList.get(position).name);
                // A new listener is attached on each bind, so a recycled icon always carries the
                // position it now shows.
                img_cl.setOnClickListener(new myclick1(position));
            } else if (groupList != null) {
                classes.setVisibility(View.GONE);
                group.setVisibility(View.VISIBLE);
                goodfriend.setVisibility(View.GONE);

                // The group's relative img path is appended to the server's Public prefix, and the
                // adapter's options supply the placeholders.
                ImageLoader.getInstance().displayImage("http://www.campus-api.example/Public" + groupList.get(position).img, civ_gp, options);
                title_gp.setText(groupList.get(position).username);
                tip_gp.setText(groupList.get(position).login_name);
                img_gp.setOnClickListener(new myclick2(position));
            }
        }

        //单聊
        class myclick2 implements View.OnClickListener {
            /**
             * The position is fixed at bind time and indexes groupList when the click happens.
             */
            private int position;

            public myclick2(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                //找到我自己的头像
                Personal user = PreferenceUtils.getObject(context, Personal.class);
                // Personal supplies the user's own head and nickname, and User supplies the user's
                // own huanxin_id. Either being absent from preferences would make the reads below
                // fail.
                User me = PreferenceUtils.getObject(context, User.class);

                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId", groupList.get(position).huanxin_id);
                // chatType 1 is used for this direct chat, while class chats pass 2. userId and
                // otherId both carry the contact's huanxin_id.
                intent.putExtra("chatType", 1);
                intent.putExtra("otherHead", "http://www.campus-api.example/Public" + groupList.get(position).img);
                intent.putExtra("otherNickname", groupList.get(position).username);
                intent.putExtra("userHead", "http://www.campus-api.example/Public" + user.img);
                intent.putExtra("userNickname", user.username);
                intent.putExtra("otherId", groupList.get(position).huanxin_id);
                intent.putExtra("mineId", me.huanxin_id);

                context.startActivity(intent);
            }
        }

        //班级聊天
        class myclick1 implements View.OnClickListener {
            private int position;

            public myclick1(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // A class row has no chat id of its own, so the class id goes to getGroupId, which
                // starts the chat later, inside its async callback.
                getGroupId(classList.get(position).id);
            }
        }
    }


    /**
     * Posts the class id as "cid". The JSON reply is parsed with Gson, and only a status of 1
     * starts ChatActivity, with chatType 2, the returned group_id as userId and the returned name
     * as groupName. Any other status does nothing visible, and a transport failure shows a toast.
     */
    private void getGroupId(String classId) {
        //获取班级的群环信id
        RequestParams rp = new RequestParams();
        rp.add("cid", classId);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.campus-api.example/api_default.php/comm/classgroup", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                // new String(byte[]) decodes the body with the platform default charset before
                // Gson parses it.
                JsonGroupIdHeader result = gson.fromJson(new String(responseBody), JsonGroupIdHeader.class);


                // A reply with any other status ends here without feedback to the user.
                if (result.status == 1) {
                    //找到我自己的头像
                    Personal user = PreferenceUtils.getObject(context, Personal.class);

                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("chatType", 2);
                    intent.putExtra("userId", result.data.group_id);
                    intent.putExtra("groupName", result.data.name);
                    intent.putExtra("userHead", "http://www.campus-api.example/Public" + user.img);
                    intent.putExtra("userNickname", user.username);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only network or HTTP failures reach this toast, not replies whose status is not
                // 1.
                Toast.makeText(context, R.string.load_data_error_for_service, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
