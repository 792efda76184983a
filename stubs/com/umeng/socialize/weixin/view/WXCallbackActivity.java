// Stand-in for the Umeng share SDK's WeChat callback screen: the WeChat app cannot be had here.
// As the real one does once it has handed WeChat's reply on, it finishes as soon as it opens.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
