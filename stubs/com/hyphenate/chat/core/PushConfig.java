// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.chat.core;

public class PushConfig {
    public static class MiPushConfig {
        public String appId;
        public String appKey;
    }
}
