// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Conversations of each account, in memory; the signed-in account's are the ones shown. */
public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Kept in memory already: nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<String, EMConversation>(conversations());
    }

    public synchronized List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation c : conversations().values()) {
            if (c.getType() == type) {
                list.add(c);
            }
        }
        return list;
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation c = conversations().get(id);
        if (c == null && createIfNotExists) {
            c = new EMConversation(id, type);
            conversations().put(id, c);
        }
        return c;
    }

    /**
     * Only stores the message here. The SDK sends it to the IM server.
     */
    public void sendMessage(EMMessage msg) {
        store(msg);
    }

    /**
     * Stand-in's injection point for what the IM server would push: an incoming message for the
     * signed-in account (set its sender with setFrom). It is stored, then the listeners hear it.
     */
    public void deliver(EMMessage msg) {
        msg.received = true;
        store(msg);
        for (EMMessageListener l : listeners) {
            l.onMessageReceived(Collections.singletonList(msg));
        }
    }

    private synchronized void store(EMMessage msg) {
        EMConversation.EMConversationType type = msg.chatType == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        getConversation(msg.conversationId(), type, true).add(msg);
    }

    private Map<String, EMConversation> conversations() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> map = accounts.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            accounts.put(user, map);
        }
        return map;
    }
}
