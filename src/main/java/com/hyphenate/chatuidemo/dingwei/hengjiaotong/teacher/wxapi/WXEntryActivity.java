/*
 * Inherits all behavior from the share library's WXCallbackActivity and adds nothing of its own.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
