// Stand-in for the Umeng share SDK's WeChat callback screen: the WeChat app cannot be had here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
