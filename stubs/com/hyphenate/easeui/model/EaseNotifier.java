// Stand-in for the Hyphenate IM UI kit (EaseUI), which comes with the IM SDK that cannot be had here.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

/** Counts new messages and keeps the last one (the kit would post a notification). */
public class EaseNotifier {
    private int newMsgCount;
    private EMMessage lastMessage;

    public synchronized void onNewMsg(EMMessage message) {
        newMsgCount++;
        lastMessage = message;
    }

    public synchronized int getNewMsgCount() {
        return newMsgCount;
    }

    public synchronized EMMessage getLastMessage() {
        return lastMessage;
    }
}
