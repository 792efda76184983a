/*
 * Login screen that checks the phone number and password locally, then posts them to the server.
 * On status 1 with a body, it starts the chat-server login with the returned credentials and
 * stores the User object and a push flag through PreferenceUtils. It also writes the chat id,
 * avatar URL and name to the "user" SharedPreferences and opens the home screen. The chat login
 * runs asynchronously and does not hold up these steps. A rejected login shows the server's info
 * text; a network failure shows a retry message.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonLoginHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.RegexUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.et_username)
    private EditText phone;
    @ViewInject(R.id.et_psd)
    private EditText psw;
    @ViewInject(R.id.login_button)
    private Button login;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        x.view().inject(this);
    }

    /**
     * xUtils binds both views' clicks here; the link opens the password-recovery screen on top of
     * this one.
     */
    @Event({R.id.login_button, R.id.to_findpass})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                login();
                break;
            case R.id.to_findpass:
                startActivity(new Intent(LoginActivity.this, ForgetPassWordActivity.class));
                break;
        }
    }

    /**
     * 点击登录
     */
    public void login() {
        // Checks run in order and stop at the first failure, focusing that field and moving the
        // cursor to its end so the user can correct it.
        if (TextUtils.isEmpty(phone.getText().toString())) {
            makeToast("请输入账号");
            phone.requestFocus();
            phone.setSelection(phone.getText().length());
        } else if (!RegexUtils.isValidMobileNo(phone.getText().toString())) {
            makeToast("请输入正确的手机号码");
            phone.requestFocus();
            phone.setSelection(phone.getText().length());
        } else if (TextUtils.isEmpty(psw.getText().toString())) {
            makeToast("请输入密码");
            psw.requestFocus();
            psw.setSelection(psw.getText().length());
        } else if (psw.getText().toString().length() > 20 || psw.getText().toString().length() < 6) {
            makeToast("请输入6至20位的密码");
            psw.requestFocus();
            psw.setSelection(psw.getText().length());
        } else {
            dialog.show();
            RequestParams param = new RequestParams();
            param.add("login_name", phone.getText().toString());
            param.add("login_pass", psw.getText().toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("https://www.school-app.example/api_teacher.php/user/login", param, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    dialog.dismiss();
                    Gson gson = new Gson();
                    JsonLoginHeader header = gson.fromJson(new String(bytes), JsonLoginHeader.class);
                    // A missing body or any status other than 1 counts as a rejected login and
                    // shows the server's info message.
                    if (header.data == null || header.status != 1) {
                        makeToast(header.info);
                    } else {
                        // Chat login needs both credentials; if either is missing, an error toast
                        // is shown but the app login still continues below.
                        if (header != null && header.data != null && header.data.huanxin_id != null && header.data.huanxin_pass != null) {
                            loginHX(header.data.huanxin_id, header.data.huanxin_pass);
                        } else {
                            makeToast("登录服务器失败");
                        }
                        // Shown at once; loginHX only starts the chat login, so this toast does
                        // not reflect its outcome.
                        makeToast("登录成功");
                        User user = header.data;
                        // The push flag is switched on at every successful login.
                        PreferenceUtils.setValue(LoginActivity.this, "push_open", true);
                        PreferenceUtils.setObject(LoginActivity.this, user);
                        //将用户的环信id、头像和名字保存到本地
                        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("userId", user.huanxin_id);//保存自己的环信ID
                        // The avatar path from the server is placed after the Public prefix to
                        // form a full image URL.
                        ed.putString("mineHead", "http://www.school-app.example/Public" + user.img);//保存自己头像
                        ed.putString("mineName", user.username);//保存自己名字
                        // commit writes synchronously, so the values are saved before the home
                        // screen starts.
                        ed.commit();
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finishActivity();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    dialog.dismiss();
                    makeToast("获取数据错误，请重试");
                }
            });
        }
    }

    /**
     * 登录环信
     */
    private void loginHX(String name, String pass) {
        // Runs asynchronously; on success, groups and conversations are loaded into memory, while
        // errors and progress are ignored.
        EMClient.getInstance().login(name, pass, new EMCallBack() {
            @Override
            public void onSuccess() {
                //登录成功后加载群组和会话
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().chatManager().getAllConversations();
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }
}
