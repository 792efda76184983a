// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /** error: 206 signed in on another device, 207 account removed. */
    void onDisconnected(int error);
}
