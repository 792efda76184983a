/*
 * Shows a one-to-one or group text conversation from the Hyphenate chat client and lets the user
 * send text into it. onCreate reads the peer or group id, the chat type and both nicknames from
 * the intent. init then opens the local conversation, binds a string list to the ListView and
 * registers a message listener, which onDestroy removes. Sending and receiving both lead to
 * refresh, which rebuilds every line from the conversation's messages instead of appending, so the
 * list mirrors what the conversation holds.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 聊天（单聊 chatType=1，群聊 chatType=2）
 */
public class ChatActivity extends BaseActivity {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.message_list)
    private ListView lv;
    @ViewInject(R.id.et_sendmessage)
    private EditText edit;
    /**
     * userId is the peer's id when chatType is 1 and the group id when it is 2; it is used both to
     * open the conversation and as the send target.
     */
    private String userId, otherNickname, userNickname;
    /**
     * Defaults to 1 (single chat) when the intent carries no value; only the value 2 switches on
     * group handling.
     */
    private int chatType;
    private EMConversation conversation;
    /**
     * Display lines of the form sender：text, cleared and rebuilt by each refresh.
     */
    private List<String> list = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        x.view().inject(this);
        userId = getIntent().getStringExtra("userId");
        chatType = getIntent().getIntExtra("chatType", 1);
        otherNickname = getIntent().getStringExtra("otherNickname");
        userNickname = getIntent().getStringExtra("userNickname");
        init();
    }

    private void init() {
        // The title uses the group name for groups and the peer nickname otherwise, and falls back
        // to the raw id when that name is empty.
        String name = chatType == 2 ? getIntent().getStringExtra("groupName") : otherNickname;
        title.setText(TextUtils.isEmpty(name) ? userId : name);
        // The final true asks the SDK to create the conversation if none exists yet, so a first
        // chat still gives refresh a conversation to read.
        conversation = EMClient.getInstance().chatManager().getConversation(userId,
                chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        lv.setAdapter(adapter);
        refresh();
        // Registered after the first refresh, so no callback can run before the adapter exists; it
        // must stay paired with the removal in onDestroy.
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops SDK callbacks from calling refresh on a destroyed activity.
        EMClient.getInstance().chatManager().removeMessageListener(listener);
        super.onDestroy();
    }

    @Event({R.id.commonback, R.id.btn_send})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.btn_send:
                String text = edit.getText().toString();
                // Only an empty field is ignored; whitespace-only text is still sent.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                EMMessage msg = EMMessage.createTxtSendMessage(text, userId);
                // createTxtSendMessage builds a single-chat message, so a group chat must switch
                // the type before sending.
                if (chatType == 2) {
                    msg.setChatType(EMMessage.ChatType.GroupChat);
                }
                EMClient.getInstance().chatManager().sendMessage(msg);
                edit.setText("");
                // Redraws at once, so the sent message appears without waiting for any callback.
                refresh();
                break;
        }
    }

    /**
     * 重新读取会话中的文字消息：发送人 + 内容
     */
    private void refresh() {
        list.clear();
        String me = EMClient.getInstance().getCurrentUser();
        for (EMMessage m : conversation.getAllMessages()) {
            // Non-text bodies such as images are skipped and never appear in the list.
            if (!(m.getBody() instanceof EMTextMessageBody)) {
                continue;
            }
            String from = m.getFrom();
            // The user's own messages show userNickname, or 我 when it is empty. In single chat the
            // other side shows otherNickname. In group chat other senders keep their raw ids; e.g.
            // chatType 2 and sender t01 give the line t01：hi.
            if (from != null && from.equals(me)) {
                from = TextUtils.isEmpty(userNickname) ? "我" : userNickname;
            } else if (chatType != 2 && !TextUtils.isEmpty(otherNickname)) {
                from = otherNickname;
            }
            list.add(from + "：" + ((EMTextMessageBody) m.getBody()).getMessage());
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the newest line.
        lv.setSelection(list.size() - 1);
    }

    private EMMessageListener listener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // The callback may arrive off the UI thread, and refresh touches the adapter and
            // ListView, so it is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        // Command, read-ack, delivery-ack and change events are ignored; only newly received
        // messages trigger a redraw.
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };
}
