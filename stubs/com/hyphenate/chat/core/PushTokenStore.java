// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.chat.core;

/** Keeps the third-party push token accepted by the server, in memory. */
public class PushTokenStore {
    private static final PushTokenStore instance = new PushTokenStore();
    private String token;

    public static PushTokenStore getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void saveToken(String token) {
        this.token = token;
    }
}
