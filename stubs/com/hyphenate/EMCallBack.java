// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
