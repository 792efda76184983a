/*
 * Picks a third-party push provider for the chat client, gets a device token from it, registers
 * the device with the REST server and binds the token to the current user. sendDeviceTokenToServer
 * starts one background thread that calls getDeviceToken, then sendDeviceInfo, then
 * sendTokenToServer, each with retries; if a step gives up, the push type falls back to NORMAL and
 * the service is restarted. MiPush and Huawei tokens arrive later through onReceiveToken, which
 * stores the token and wakes the thread waiting on sendTokenLock inside getDeviceToken. onDestroy
 * sets isLogout and can unbind by sending an empty token; onInit clears isLogout so that a new
 * registration thread can start.
 */
package com.hyphenate.chat;

import android.os.Build;
import android.util.Pair;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.huawei.android.pushagent.api.PushManager;
import com.hyphenate.chat.core.PushConfig;
import com.hyphenate.chat.core.PushTokenStore;
import com.hyphenate.cloud.EMHttpClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DeviceUuidFactory;
import com.hyphenate.util.EMLog;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.net.HttpURLConnection;
import java.util.Random;

import org.json.JSONObject;

/**
 * Singleton that holds the chosen provider, the token handed over by provider callbacks and the
 * one registration thread; every provider and server call goes through EMClient.getInstance().
 */
class EMPushHelper {
    public static final String TAG = EMPushHelper.class.getSimpleName();

    private static EMPushHelper instance;



    /**
     * The registration thread. A finished thread stays in this field, so a new one is created only
     * after onDestroy sets it back to null.
     */
    private Thread pushThread = null;
    /**
     * Token delivered by onReceiveToken; getDeviceToken reads it after its wait on sendTokenLock
     * ends.
     */
    private String notifyDeviceToken;

    /**
     * Serves both as the wait/notify monitor for token delivery and as the lock held for the whole
     * of sendTokenToServer.
     */
    private Object sendTokenLock = new Object();

    /**
     * True between onDestroy and the next onInit; while true, sendDeviceTokenToServer starts no
     * thread.
     */
    private boolean isLogout = false;
    private EMPushType pushType = EMPushType.NORMAL;

    /**
     * NORMAL means no third-party push; isPushServiceEnabled treats every other value as enabled.
     */
    public enum EMPushType {
        GCM, MIPUSH, HUAWEIPUSH, NORMAL
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static EMPushHelper getInstance() {
        if (instance == null) {
            instance = new EMPushHelper();
        }
        return instance;
    }

    /*
     * 判断第三方推送(GCM或小米推送)是否可用
     */
    boolean checkAvailablePushService(){
        boolean bSucc = false;
        boolean gcmEnabled = EMClient.getInstance().getChatConfigPrivate().isGcmEnabled();
        EMLog.d(TAG, "GCM is enabled : " + gcmEnabled);
        // GCM is checked only when the chat config enables it; a missing Play services library
        // ends in ClassNotFoundException, which is logged.
        if(gcmEnabled) {
            try {
                Class mCls = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
                if (mCls != null) {
                    bSucc = GooglePlayServicesUtil.isGooglePlayServicesAvailable(EMClient.getInstance().getContext()) == ConnectionResult.SUCCESS;
                    EMLog.d(TAG, "GCM service available : " + bSucc);
                    // The type becomes GCM once the class is found, even when availability is
                    // false; a later MiPush success replaces it.
                    setPushType(EMPushType.GCM);
                }
            } catch(ClassNotFoundException e) {
                EMLog.e(TAG, "" + e.toString());
            } catch (Exception e) {
            }
        }
        try {
            // MiPush is tried only when GCM did not report SUCCESS, and the type is set to MIPUSH
            // only when shouldUseMIUIPush returns true.
            if(!bSucc) {
                Class mCls = Class.forName("com.xiaomi.mipush.sdk.MiPushClient");
                if (mCls != null) {
                    bSucc = MiPushClient.shouldUseMIUIPush(EMClient.getInstance().getContext());
                    EMLog.d(TAG, "mipush available : " + bSucc);
                    if(bSucc) {
                        setPushType(EMPushType.MIPUSH);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            EMLog.d(TAG, "no mipush sdk");
            e.printStackTrace();
        }

        return bSucc;
    }

    /**
     * Returns the stored token if there is one. Otherwise it asks the current provider: GCM
     * registers synchronously with the sender number, while MiPush and Huawei start registration
     * and then block until onReceiveToken delivers a token. Exceptions are printed and the result
     * stays null.
     */
    String getDeviceToken(){
        String deviceToken = getPushToken();
        if(deviceToken == null) {
            try {
                EMPushType pushtype = getPushType();
                if (pushtype == EMPushType.GCM) {
                    if (EMClient.getInstance().getOptions().getGCMNumber() != null) {
                        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(EMClient.getInstance().getContext());
                        deviceToken = gcm.register(EMClient.getInstance().getOptions().getGCMNumber());
                    }
                } else if (pushtype == EMPushType.MIPUSH) {
                    PushConfig.MiPushConfig config = EMClient.getInstance().getOptions().getMipushConfig();
                    if (config != null) {
                        MiPushClient.registerPush(EMClient.getInstance().getContext(), config.appId, config.appKey);
                        synchronized (sendTokenLock) {
                            try {
                                // Waits with no timeout, so this thread stays blocked until
                                // onReceiveToken calls notify, for example from onDestroy.
                                sendTokenLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        deviceToken = notifyDeviceToken;
                    }
                } else if (pushtype == EMPushType.HUAWEIPUSH) {
                    PushManager.requestToken(EMClient.getInstance().getContext());
                    synchronized (sendTokenLock) {
                        try {
                            // Waits at most 60 * 1000 = 60000 ms; on timeout the value read is
                            // whatever notifyDeviceToken holds then, possibly null.
                            sendTokenLock.wait(60 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    deviceToken = notifyDeviceToken;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            EMLog.d(TAG, "devicetoken = " + deviceToken);
        }
        return deviceToken;
    }

    public String getPushToken() {
        return PushTokenStore.getInstance().getToken();
    }

    public EMPushType getPushType() {
        return pushType;
    }

    boolean isPushServiceEnabled(){
        return pushType != EMPushType.NORMAL;
    }

    /**
     * 1. 停止推送线程
     * 2. 解绑推送token
     *
     * @param unbind 是否解绑token
     * @throws HyphenateException 解绑失败
     */
    public void onDestroy(boolean unbind) throws HyphenateException{
        EMLog.d(TAG, "push notification helper ondestory");

        // Passing null clears the pending token and wakes a thread blocked in getDeviceToken, so
        // it can reach its interrupt checks.
        onReceiveToken(null);

        if(pushThread != null){
            pushThread.interrupt();
            pushThread = null;
        }
        isLogout = true;
        // Unbinding sends an empty device token for the current user. On failure error 211 is
        // thrown and the push type is kept; on success it resets to NORMAL.
        if(unbind && isPushServiceEnabled()){
            if(!sendTokenToServer("")){
                EMLog.d(TAG, "unbind device token faild");
                throw new HyphenateException(211, "unbind device token failed");
            }
            setPushType(EMPushType.NORMAL);
        }
    }

    void onInit() {
        isLogout = false;
    }

    /**
     * notify wakes only one waiter; the lock must be held to call it, which is why the
     * synchronized block is needed.
     */
    void onReceiveToken(String token){
        notifyDeviceToken = token;
        synchronized(sendTokenLock){
            try {
                sendTokenLock.notify();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * POSTs the device description to the REST base URL plus "/devices". It returns true and saves
     * the token on HTTP 200, or when the response body says the device already exists. Any other
     * response or exception returns false.
     */
    boolean sendDeviceInfo(String token){
        // 1. send device info
        // 2. save token
        String url = EMClient.getInstance().getChatConfigPrivate().getRestBaseUrl() + "/devices";
        JSONObject deviceParam = new JSONObject();

        try{
            deviceParam.put("model", "android");
            deviceParam.put("name", token);
            deviceParam.put("token", token);
            deviceParam.put("sdk_version", EMClient.getInstance().getChatConfigPrivate().getSdkVersion());
            deviceParam.put("os_version", android.os.Build.VERSION.RELEASE);
            deviceParam.put("device_uuid", (new DeviceUuidFactory(EMClient.getInstance().getContext())).getDeviceUuid().toString());

            Pair<Integer, String> pair = EMHttpClient.getInstance().sendRequest(url, null, deviceParam.toString(), EMHttpClient.POST);

            int responseCode = pair.first;
            String response = pair.second;

            switch(responseCode){
                case HttpURLConnection.HTTP_OK:
                    setPushToken(token);
                    EMLog.d(TAG, "sendDeviceToServer SC_OK:");
                    return true;
            }
            // A non-200 reply that contains this marker counts as success, because the device is
            // already registered; a null body throws and is caught, giving false.
            if(response.contains("duplicate_unique_property_exists")){
                EMLog.d(TAG, "device token already exists");
                setPushToken(token);
                return true;
            }
            EMLog.d(TAG, "sendDeviceToServer error : " + response);
        }catch(Exception e){
            EMLog.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * 1. 获取token
     * 2. 发送token到服务器
     */
    void sendDeviceTokenToServer(){
        // The thread starts only when a provider is set, no logout is in effect and the field
        // holds no thread.
        if(isPushServiceEnabled()){
            EMLog.d(TAG, "third-party push available");
            if(isLogout == false && (pushThread == null || pushThread.isAlive() == false)){
                if(pushThread == null){
                    pushThread = new Thread(){
                        @Override
                        public void run(){

                            try {
                                String token = null;
                                int repeatCount = 0;
                                // Phase one makes up to 3 tries for a token; the thread also
                                // sleeps after the third failed try before the loop ends.
                                while(repeatCount < 3){
                                    token = getDeviceToken();

                                    if(token != null){
                                        break;
                                    }

                                    try{
                                        Random random = new Random();
                                        // nextInt(10) gives 0 to 9, so the pause is 0 to 9000 ms;
                                        // for example 7 gives 7000 ms.
                                        sleep(random.nextInt(10) * 1000);
                                    }catch(InterruptedException e){
                                        // Sleep clears the interrupt flag when it throws, so it is
                                        // set again here for the isInterrupted check below to see
                                        // it.
                                        interrupt();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    if(this.isInterrupted()){
                                        return;
                                    }
                                    ++repeatCount;
                                }

                                // Shared give-up path: drops to NORMAL so later calls see push as
                                // disabled, then restarts the service.
                                class HandleSendFail {
                                    void onSendFail() {
                                        setPushType(EMPushType.NORMAL);
                                        EMClient.getInstance().doStopService();
                                        EMClient.getInstance().doStartService();
                                    }
                                };

                                if (token == null) {
                                    new HandleSendFail().onSendFail();
                                    return;
                                }

                                // Device registration runs only when no token is stored yet; a
                                // successful sendDeviceInfo stores it, so the next run skips this
                                // phase.
                                if (getPushToken() == null) {
                                    boolean bSucc = false;
                                    // send device info
                                    repeatCount = 0;
                                    while (repeatCount < 3) {

                                        bSucc = sendDeviceInfo(token);
                                        if (bSucc) {
                                            break;
                                        }

                                        try {
                                            Random random = new Random();
                                            // Pauses 20 to 29 seconds, for example nextInt giving
                                            // 4 yields (4 + 20) * 1000 = 24000 ms.
                                            sleep((random.nextInt(10) + 20) * 1000);
                                        } catch (InterruptedException e) {
                                            interrupt();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (this.isInterrupted()) {
                                            return;
                                        }
                                        ++repeatCount;
                                    }

                                    if(bSucc == false){
                                        new HandleSendFail().onSendFail();
                                        return;
                                    }
                                }

                                int timeDelay = 0;
                                EMRandomDelay randomDelay = new EMRandomDelay();
                                // Phase three has no try limit: it keeps binding the token until
                                // the server returns 200 or the thread is interrupted, with the
                                // pause taken from EMRandomDelay for the attempt index in
                                // timeDelay.
                                boolean bSucc = false;

                                // send device token to server
                                while (bSucc == false) {
                                    bSucc = sendTokenToServer(token);
                                    if (bSucc)
                                    {
                                        break;
                                    }
                                    try {
                                        sleep(randomDelay.timeDelay(timeDelay) * 1000);
                                    } catch (InterruptedException e) {
                                        interrupt();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if(this.isInterrupted()){
                                        return;
                                    }
                                    ++timeDelay;
                                }

                                // After a successful bind the service is stopped.
                                if(bSucc) {
                                    EMClient.getInstance().doStopService();
                                }

                            }catch(Exception e){
                                EMLog.e(TAG, e.toString());
                            }
                        }
                    };
                    pushThread.start();
                }
            }
        }else{
            EMLog.d(TAG, "GCM and mipush not available");
        }
    }

    /**
     * PUTs device_token and notifier_name to the REST base URL plus "/users/" and the current
     * user, using sendRequestWithToken. Only HTTP 200 gives true; other codes and exceptions give
     * false.
     */
    boolean sendTokenToServer(String token){

        // Holding sendTokenLock during the request means onReceiveToken blocks until the request
        // finishes.
        synchronized(sendTokenLock){
            String path = "/users/" + EMClient.getInstance().getCurrentUser();
            String url = EMClient.getInstance().getChatConfigPrivate().getRestBaseUrl() + path;

            JSONObject deviceIdParam;
            try{
                deviceIdParam = new JSONObject();
                deviceIdParam.put("device_token", token);
                String notifier = null;
                // notifier is the GCM sender number for GCM or the MiPush app id for MIPUSH, and
                // an empty string for any other type; a missing MiPush config throws here and ends
                // in false.
                switch(pushType){
                    case GCM:
                        notifier = EMClient.getInstance().getOptions().getGCMNumber();
                        break;
                    case MIPUSH:
                        notifier = EMClient.getInstance().getOptions().getMipushConfig().appId;
                        break;
                    default:
                        break;
                }
                deviceIdParam.put("notifier_name", (notifier != null ? notifier : ""));
                EMLog.d(TAG, "send device token to server, token = " + token + ",url = " + url);

                Pair<Integer, String> pair = EMHttpClient.getInstance().sendRequestWithToken(url, deviceIdParam.toString(), EMHttpClient.PUT);
                int responseCode = pair.first;
                String response = pair.second;
                switch(responseCode){
                    case HttpURLConnection.HTTP_OK:
                        EMLog.d(TAG, "sendTokenToServer SC_OK:");
                        return true;
                    default:
                        EMLog.d(TAG, "sendTokenToServer error:" + response);
                        break;
                }
            }catch(Exception e){
                EMLog.e(TAG, e.toString());
            }
            return false;
        }
    }

    /**
     * Persists through PushTokenStore; once set, getDeviceToken returns it without contacting a
     * provider.
     */
    public void setPushToken(String token) {
        PushTokenStore.getInstance().saveToken(token);
    }

    /**
     * Only reset to NORMAL by this class; checkAvailablePushService sets the provider.
     */
    public void setPushType(EMPushType pushType) {
        this.pushType = pushType;
    }
}
