/*
 * Settings screen with a push-notification switch stored under push_open, links to the about,
 * feedback and password pages, and a logout action. The switch is set from the stored value before
 * its listener is attached, so restoring the state neither writes the preference nor calls the
 * push SDK. Logging out leaves the chat service, removes the saved User and returns to the login
 * page.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.AppManager;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.message_push)
    private CompoundButton push;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        x.view().inject(this);
        init();
    }

    private void init() {
        title.setText("设置");
        // Push counts as on when no value has been stored yet.
        push.setChecked(PreferenceUtils.getValue(this, "push_open", true));
        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved before JPush is stopped or resumed, and it is what the
                // switch shows on the next visit.
                PreferenceUtils.setValue(SettingActivity.this, "push_open", isChecked);
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
    }

    @Event({R.id.commonback, R.id.about_us_ll, R.id.feed_back_ll, R.id.update_pass, R.id.tv_exitlogin})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.about_us_ll:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.feed_back_ll:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.update_pass:
                startActivity(ChangePassWordActivity.class);
                break;
            case R.id.tv_exitlogin:
                //退出登录：退出环信，清除本地用户，回到登录页
                EMClient.getInstance().logout(true);
                PreferenceUtils.clearObject(this, User.class);
                // The login page is started before finishAllActivity runs, so it is already
                // launching when the open activities are closed.
                startActivity(LoginActivity.class);
                AppManager.getAppManager().finishAllActivity();
                break;
        }
    }
}
