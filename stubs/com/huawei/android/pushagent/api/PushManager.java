// Stand-in for Huawei push: a phone without it never answers with a token.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }
}
