/*
 * Passes native callback events on to an EMCallBack owner as error, progress and success calls,
 * with native setup at construction and teardown at finalization.
 */
package com.hyphenate.chat.adapter;

import com.hyphenate.EMCallBack;

public class EMACallback extends EMABase {
    /**
     * May be null or replaced through setOwner; each forwarding method drops the event while this
     * is null.
     */
    private EMCallBack owner = null;
    
    native void nativeInit();
    native void nativeFinalize();

    public EMACallback(EMCallBack owner) {
        this.owner = owner;
        nativeInit();
    }

    public void finalize() throws Throwable {
        nativeFinalize();
        super.finalize();
    }

    void setOwner(EMCallBack owner) {
        this.owner = owner;
    }

    public void onError(int code, String error) {
        if (owner != null) {
            owner.onError(code, error);
        }
    }

    public void onProgress(int progress, String status) {
        if (owner != null) {
            owner.onProgress(progress, status);
        }
    }

    public void onSuccess() {
        if (owner != null) {
            owner.onSuccess();
        }
    }
}
