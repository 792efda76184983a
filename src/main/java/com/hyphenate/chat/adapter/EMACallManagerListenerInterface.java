/*
 * Contract for call-manager events: session lifecycle (incoming, accepted, connected, terminated),
 * session info changes, and the setup and stop of voice and video transports identified by call
 * ID.
 */
package com.hyphenate.chat.adapter;

public interface EMACallManagerListenerInterface {
    public void onReceiveCallIncoming(EMACallSession callSession);
    public void onReceiveCallAccepted(EMACallSession callSession);
    public void onReceiveCallTerminated(EMACallSession callSession, int result, EMAError error);
    public void onReceiveCallConnected(EMACallSession callSession);
    public void onReceiveSessionInfoChanged(int events);
    public void onReceiveSetupCallVideoTransport(String callID, boolean isCaller,
        int localAgentID, String localIP, int localPort, String localPass,
        int remoteAgentID, String remoteIP);
    /**
     * Unlike the video setup callback, voice setup returns an int to its caller.
     */
    public int onReceiveSetupCallVoiceTransport(String callID, boolean isCaller, 
        int localAgentID, String localIP, int localPort, String localPass, 
        int remoteAgentID, String remoteIP);
    public void onReceiveStopCallTransport(String callID);
}
