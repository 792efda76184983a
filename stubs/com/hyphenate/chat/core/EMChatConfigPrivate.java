// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.chat.core;

/** SDK settings read by the push helper; GCM is off. */
public class EMChatConfigPrivate {
    private boolean gcmEnabled = false;
    private String restBaseUrl = "https://a1.easemob.com";

    public boolean isGcmEnabled() {
        return gcmEnabled;
    }

    public String getRestBaseUrl() {
        return restBaseUrl;
    }

    public String getSdkVersion() {
        return "3.2.0";
    }
}
