/*
 * Exercises the chat screens against the Hyphenate IM client on a Robolectric host. deliver fakes
 * an incoming text: it builds a send message, rewrites its sender and hands it to
 * chatManager().deliver, so the notifier, the messages tab and any open chat react as they would
 * to a real push. tab reads each conversation row's first two children as peer and last text,
 * while messages takes String.valueOf of each item of the chat list's adapter. The texts carry
 * System.nanoTime(), so a conversation left over from an earlier test cannot satisfy an assertion.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.App;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.widget.EaseConversationList;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The parent account used as the peer in the single-chat test.
     */
    private static final String PARENT = "p13900000001";

    @Test
    public void messagesTabOpensTheChatWhichSendsTextsAndShowsReplies() {
        Activity home = App.login();
        // The count is read before the delivery, so the assertion only needs it to grow, whatever
        // earlier tests left behind.
        int notified = EaseUI.getInstance().getNotifier().getNewMsgCount();
        EMMessage in = deliver(PARENT, "张老师好-" + System.nanoTime(), null);
        assertSame(in, EaseUI.getInstance().getNotifier().getLastMessage());
        assertTrue(EaseUI.getInstance().getNotifier().getNewMsgCount() > notified);

        App.click(home.findViewById(R.id.layout_addressbook));
        App.click(home.findViewById(R.id.layout_message));
        // Runs the UI work posted by the tab switch and by the delivery, so the conversation list
        // shows the new message.
        ShadowLooper.idleMainLooper();
        assertEquals(PARENT + "|" + text(in), tab(home).get(0));
        ListView list = find(home.getWindow().getDecorView(), EaseConversationList.class);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity chat = App.follow(home);
        assertEquals(PARENT, chat.getIntent().getStringExtra("userId"));
        assertEquals(1, chat.getIntent().getIntExtra("chatType", 0));
        // Chat rows read as "sender：text", with a full-width colon.
        assertEquals(PARENT + "：" + text(in), last(chat));

        int sent = messages(chat).size();
        send(chat, "");
        // An empty text adds no message.
        assertEquals(sent, messages(chat).size());
        send(chat, "收到，谢谢");
        // The teacher's own messages are shown as "我", and the input is cleared after sending.
        assertEquals("我：收到，谢谢", last(chat));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        EMMessage reply = deliver(PARENT, "好的-" + System.nanoTime(), null);
        ShadowLooper.idleMainLooper();
        assertEquals(PARENT + "：" + text(reply), last(chat));

        App.click(chat.findViewById(R.id.commonback));
        assertTrue(chat.isFinishing());
        // Pausing and resuming home makes the tab show the reply as its latest row.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        ShadowLooper.idleMainLooper();
        assertEquals(PARENT + "|" + text(reply), tab(home).get(0));
    }

    @Test
    public void signingInListsEachConversationOnceAndPushFallsBackToNormal() throws Exception {
        // what the IM server holds for the teacher's account before the app signs in
        EMClient.getInstance().login("t13800138000", "hx138000", new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String error) {}
            public void onProgress(int progress, String status) {}
        });
        String text = "请假-" + System.nanoTime();
        // The message is delivered before App.login, so the tab must list conversations that
        // existed before the app signed in.
        deliver("p13900000002", text, null);
        Activity home = App.login();
        List<String> rows = tab(home);
        assertEquals("p13900000002|" + text, rows.get(0));
        List<String> peers = new ArrayList<String>();
        // Collects the peer of each row; a peer seen twice fails with that row's text.
        for (String r : rows) {
            String peer = r.substring(0, r.indexOf('|'));
            assertTrue(r, !peers.contains(peer));
            peers.add(peer);
        }
        // getInstance is static, so it is invoked with a null receiver.
        Object push = call(null, "getInstance");
        assertEquals("NORMAL", String.valueOf(call(push, "getPushType")));
        assertNull(call(push, "getPushToken"));
    }

    @Test
    public void classGroupChatSendsToTheGroupAndNamesEachSender() {
        Activity home = App.login();
        // A fresh group id per run keeps the new conversation empty except for what this test
        // sends.
        Intent intent = new Intent(home, ChatActivity.class).putExtra("chatType", 2).putExtra("userId", "g-" + System.nanoTime())
                .putExtra("groupName", "一年级1班").putExtra("userNickname", "王丽");
        Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // For a group chat, the title shows the groupName extra.
        assertEquals("一年级1班", ((TextView) chat.findViewById(R.id.commontitle)).getText().toString());
        send(chat, "明天春游");
        String group = intent.getStringExtra("userId");
        // false asks for an existing conversation, so the send itself must have created it, as
        // GroupChat and with exactly the one message.
        EMConversation c = EMClient.getInstance().chatManager().getConversation(group, EMConversation.EMConversationType.GroupChat, false);
        assertEquals(EMConversation.EMConversationType.GroupChat, c.getType());
        assertEquals(1, c.getAllMessages().size());
        deliver("p13900000003", "收到", group);
        ShadowLooper.idleMainLooper();
        // The teacher's own messages are named by the userNickname extra, and other senders by
        // their ids.
        assertEquals("[王丽：明天春游, p13900000003：收到]", messages(chat).toString());
    }

    @Test
    public void groupConversationRowOpensAGroupChat() throws Exception {
        Activity home = App.login();
        deliver("p13900000004", "老师好-" + System.nanoTime(), "g_class_2");
        App.click(home.findViewById(R.id.layout_addressbook));
        App.click(home.findViewById(R.id.layout_message));
        ShadowLooper.idleMainLooper();
        ListView list = find(home.getWindow().getDecorView(), EaseConversationList.class);
        int row = 0;
        while (!tab(home).get(row).startsWith("g_class_2|")) row++;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Activity chat = App.follow(home);
        assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
        send(chat, "请按时到校");
        EMConversation c = EMClient.getInstance().chatManager().getConversation("g_class_2", EMConversation.EMConversationType.GroupChat, false);
        EMMessage last = c.getLastMessage();
        // The message's chat type is read through its private field to confirm the reply went out
        // as a group message.
        Field type = EMMessage.class.getDeclaredField("chatType");
        type.setAccessible(true);
        assertEquals(EMMessage.ChatType.GroupChat, type.get(last));
        assertEquals("请按时到校", text(last));
        assertEquals("我：请按时到校", last(chat));
    }

    /** Calls a method of the SDK's package-private EMPushHelper. */
    private static Object call(Object push, String name) throws Exception {
        // getDeclaredMethod with no parameter types, so only no-argument methods can be called
        // this way.
        Method m = Class.forName("com.hyphenate.chat.EMPushHelper").getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(push);
    }

    /** The IM server pushes a text from a peer (to a group when group is given) to the signed-in teacher. */
    private static EMMessage deliver(String from, String text, String group) {
        // The recipient is the group when one is given, otherwise the signed-in user, so the
        // message counts as incoming to the teacher.
        EMMessage m = EMMessage.createTxtSendMessage(text, group != null ? group : EMClient.getInstance().getCurrentUser());
        m.setFrom(from);
        if (group != null) {
            m.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().deliver(m);
        return m;
    }

    private static String text(EMMessage m) {
        // Assumes a text body; any other body type fails the cast.
        return ((com.hyphenate.chat.EMTextMessageBody) m.getBody()).getMessage();
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        App.click(chat.findViewById(R.id.btn_send));
    }

    private static List<String> messages(Activity chat) {
        ListAdapter a = ((ListView) chat.findViewById(R.id.message_list)).getAdapter();
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) r.add(String.valueOf(a.getItem(i)));
        return r;
    }

    private static String last(Activity chat) {
        List<String> m = messages(chat);
        // Throws on an empty chat, which would fail the test.
        return m.get(m.size() - 1);
    }

    /** The messages tab's rows as shown: peer | last message. */
    private static List<String> tab(Activity home) {
        ListView lv = find(home.getWindow().getDecorView(), EaseConversationList.class);
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
            // Relies on each conversation row having the peer and the last message as its first
            // two children.
            r.add(((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText());
        }
        return r;
    }

    /**
     * Searches depth-first and returns the first match, or null when there is none.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
