/*
 * Base listener for call-manager events: the constructor sets up the native side, and the
 * finalizer tears it down over the object's lifetime. Every callback is a no-op, so subclasses
 * override only the events they need.
 */
package com.hyphenate.chat.adapter;

public abstract class EMACallManagerListener extends EMABase implements EMACallManagerListenerInterface {
    public EMACallManagerListener() {
        nativeInit();
    }
    
    native void nativeInit();
    native void nativeFinalize();

    public void finalize() throws Throwable {
        // Native teardown runs before the superclass finalizer.
        nativeFinalize();
        super.finalize();
    }

    public void onReceiveCallIncoming(EMACallSession callSession) {}
    public void onReceiveCallAccepted(EMACallSession callSession) {}
    public void onReceiveCallTerminated(EMACallSession callSession, int result, EMAError error) {}
    public void onReceiveCallConnected(EMACallSession callSession) {}
    public void onReceiveSessionInfoChanged(int events) {}
    public void onReceiveSetupCallVideoTransport(String callID, boolean isCaller,
        int localAgentID, String localIP, int localPort, String localPass,
        int remoteAgentID, String remoteIP) {}
    /**
     * This is the only callback that returns a result; the default returns 0 and sets up no
     * transport.
     */
    public int onReceiveSetupCallVoiceTransport(String callID, boolean isCaller, 
        int localAgentID, String localIP, int localPort, String localPass, 
        int remoteAgentID, String remoteIP) { return 0; }
    public void onReceiveStopCallTransport(String callID) {}
}
