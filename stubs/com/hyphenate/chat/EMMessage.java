// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.chat;

/** A text message kept in memory. */
public class EMMessage {
    public enum ChatType {
        Chat, GroupChat
    }

    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    ChatType chatType = ChatType.Chat;
    boolean received;

    /** A text message from the signed-in user to a user (or a group, after setChatType(GroupChat)). */
    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage msg = new EMMessage();
        msg.from = EMClient.getInstance().getCurrentUser();
        msg.to = to;
        msg.body = new EMTextMessageBody(text);
        return msg;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** The peer of a single chat, or the group id. */
    public String conversationId() {
        return chatType == ChatType.Chat && received ? from : to;
    }
}
