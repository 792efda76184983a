// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.core.EMChatConfigPrivate;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The IM client: signs an account in and keeps its conversations in memory. */
public class EMClient {
    private static final EMClient instance = new EMClient();

    private Context context;
    private String currentUser;
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMOptions options = new EMOptions();
    private final EMChatConfigPrivate configPrivate = new EMChatConfigPrivate();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

    public static EMClient getInstance() {
        return instance;
    }

    /** Called once from the Application's onCreate. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The school server has checked the password and handed out this IM id and password. */
    public void login(String user, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(user)) {
            callback.onError(101, "invalid user name");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError(102, "invalid password");
            return;
        }
        // Any non-empty password signs in here. The SDK checks it with the IM server and answers
        // on another thread.
        currentUser = user;
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        callback.onSuccess();
        EMPushHelper push = EMPushHelper.getInstance();
        push.onInit();
        if (push.checkAvailablePushService()) {
            push.sendDeviceTokenToServer();
        }
    }

    /** Returns 0, or 212 when the push token could not be unbound. */
    public int logout(boolean unbindToken) {
        try {
            EMPushHelper.getInstance().onDestroy(unbindToken);
        } catch (HyphenateException e) {
            return 212;
        }
        currentUser = null;
        return 0;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMOptions getOptions() {
        return options;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Stand-in's injection point for a lost connection, e.g. 206 (signed in elsewhere), 207 (account removed). */
    public void reportDisconnected(int error) {
        for (EMConnectionListener l : connectionListeners) {
            l.onDisconnected(error);
        }
    }

    EMChatConfigPrivate getChatConfigPrivate() {
        return configPrivate;
    }

    /** The stand-in runs no chat service to stop or start. */
    void doStopService() {
    }

    void doStartService() {
    }
}
