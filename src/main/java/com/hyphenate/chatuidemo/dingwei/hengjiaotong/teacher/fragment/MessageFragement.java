/*
 * Lists the user's one-to-one chat conversations on top of the EaseUI conversation list fragment.
 * setUpView first runs the base setup, then adds the Chat-type conversations from EMClient's chat
 * manager to the inherited conversationList and binds that list to the view. A tap opens
 * ChatActivity for the conversation at that position.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.ChatActivity;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 本界面显示全部消息
 *
 */
public class MessageFragement extends EaseConversationListFragment {

    private static final String TAG = "MESSAGEFRAGEMETN";
    private ListView lv_message;
    @ViewInject(R.id.commonback)
    private ImageView back;//标题栏  返回按钮
    @ViewInject(R.id.commontitle)
    private TextView title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected void setUpView() {
        super.setUpView();
        // Registers the list so a long press on a row can raise a context menu.
        registerForContextMenu(conversationListView);
        // Only Chat-type conversations are requested here, so group conversations are not added by
        // this call.
        List<EMConversation> list = EMClient.getInstance().chatManager().getConversationsByType(EMConversation.EMConversationType.Chat);

        conversationList.addAll(list);
        conversationListView.init(conversationList);
        Log.i(TAG,list.size()+"聊天長度");

        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", conversationList.get(position).conversationId());
                // chatType is 2 for a group conversation and 1 for any other type, read from the
                // same position as the userId.
                intent.putExtra("chatType", conversationList.get(position).getType() == EMConversation.EMConversationType.GroupChat ? 2 : 1);
                getActivity().startActivity(intent);
            }

        });

    }
}
