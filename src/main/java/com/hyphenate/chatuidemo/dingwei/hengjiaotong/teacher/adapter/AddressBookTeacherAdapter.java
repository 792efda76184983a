/*
 * Binds each teacher row from a Teacher item through CommonAdapter, showing the head image, the
 * teacher's name and role. Its chat icon opens ChatActivity with only the teacher's huanxin_id.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.ChatActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Teacher;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ChamferImageView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddressBookTeacherAdapter extends CommonAdapter<Teacher> {

    public AddressBookTeacherAdapter(Context context, List<Teacher> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Teacher item, int position) {
        ChamferImageView civ_tc = helper.getView(R.id.teacher_head);
        // The head URL is the Public prefix followed by item.img, using the application's shared
        // display options.
        ImageLoader.getInstance().displayImage("http://www.campus-api.example/Public"+item.img,civ_tc,application.getOptions());
        helper.setText(R.id.teacher_name,item.teacher);
        helper.setText(R.id.teacher_jiesao,item.role);
        // Each bind attaches a fresh listener holding the current item, so a recycled row opens
        // the right chat.
        helper.getView(R.id.tc_chat).setOnClickListener(new myclick(position, item));
    }

    //点击开始聊天
    class myclick implements View.OnClickListener {
        private int position;
        private Teacher tc;

        public myclick(int position, Teacher tc) {
            this.position = position;
            this.tc = tc;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, ChatActivity.class);
            // Only userId is sent, so ChatActivity gets no chatType, head or nickname extras from
            // this screen.
            intent.putExtra("userId", tc.huanxin_id);
            mContext.startActivity(intent);
        }
    }
}
