// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.chat;

import com.hyphenate.chat.core.PushConfig;

/** Client options; no GCM sender number and no MiPush config are set. */
public class EMOptions {
    private String gcmNumber;
    private PushConfig.MiPushConfig mipushConfig;

    public String getGCMNumber() {
        return gcmNumber;
    }

    public PushConfig.MiPushConfig getMipushConfig() {
        return mipushConfig;
    }
}
