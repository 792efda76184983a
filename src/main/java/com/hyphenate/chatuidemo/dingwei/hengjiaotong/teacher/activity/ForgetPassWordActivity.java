/*
 * Resets a forgotten password using an SMS code. The get-code button checks the phone number and
 * posts it. After any HTTP success, even a server-side rejection, it starts a countdown that keeps
 * the button disabled and shows the seconds left. The reset button runs check on every field in
 * order, then posts code, phone as login name, new password and type "1". It closes the screen on
 * status 1 and always shows the server's info text. The timer is cancelled in onDestroy, and both
 * requests share one client.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.AppUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.RegexUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 忘记密码，找回密码
 */
public class ForgetPassWordActivity extends BaseActivity {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.forget_mobile)
    private EditText put_mobile;
    @ViewInject(R.id.forget_get_code)
    private TextView get_code;
    @ViewInject(R.id.forget_code_edit)
    private EditText put_code;
    @ViewInject(R.id.forget_pass)
    private EditText put_pass;
    /**
     * Null until the first code request succeeds, and replaced by a new timer after each later
     * success.
     */
    private CodeCountDownTimer mCodeCountDownTimer;
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * White colours the countdown label text, set through a span in onTick.
     */
    int white = Color.WHITE;
    int gray = Color.argb(255, 137, 137, 137);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        x.view().inject(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // The null check covers leaving the screen before any code was requested.
        if (mCodeCountDownTimer != null) {
            mCodeCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Event({R.id.commonback, R.id.forget})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.forget:
                forget();
                break;
            default:
                break;
        }
    }

    private void forget() {
        // check has already shown a toast and focused the first bad field when it returns false.
        if (!check()) {
            return;
        }
        RequestParams param = new RequestParams();
        param.add("id_code", put_code.getText().toString());
        param.add("login_name", put_mobile.getText().toString());
        param.add("new_pass", put_pass.getText().toString());
        param.add("type", "1");
        client.post("https://www.school-api.example/api_teacher.php/user/backpass", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson g = new Gson();
                JsonCommonHeader header = g.fromJson(new String(bytes), JsonCommonHeader.class);
                // The server's info text is shown for any parsed reply, both after closing on
                // success and when the status is not 1.
                if (header.status == 1) {
                    finishActivity();
                }
                makeToast(header.info);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                makeToast(R.string.load_data_error_for_service);
            }
        });
    }

    private void init() {
        title.setText("找回密码");
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before the phone number is checked.
                AppUtils.hideSoftInput(ForgetPassWordActivity.this);
                if (TextUtils.isEmpty(put_mobile.getText().toString())) {
                    makeToast("请输入手机号");
                    put_mobile.requestFocus();
                    put_mobile.setSelection(put_mobile.getText().length());
                } else if (!RegexUtils.isValidMobileNo(put_mobile.getText().toString())) {
                    makeToast("请输入正确的手机号码");
                    put_mobile.requestFocus();
                    put_mobile.setSelection(put_mobile.getText().length());
                } else {
                    dialog.show();
                    RequestParams params = new RequestParams();
                    params.add("phone", put_mobile.getText().toString());
                    client.post("http://www.school-api.example/api_default.php/user/idcode", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            dialog.dismiss();
                            // With 61000 ms and 1000 ms ticks, the first tick's time left is just
                            // under 61000, so integer division shows about 60. This matches the
                            // 60-second wait in the error hint.
                            mCodeCountDownTimer = new CodeCountDownTimer(61000L, 1000L);
                            mCodeCountDownTimer.start();
                            // Disabled at once, so the button cannot be pressed again before the
                            // first tick runs.
                            get_code.setClickable(false);
                            Gson g = new Gson();
                            JsonCommonHeader header = g.fromJson(new String(bytes), JsonCommonHeader.class);
                            if (header.status == 1) {
                                makeToast(header.info);
                            } else {
                                // The countdown has already started even on this branch, so the
                                // user must wait it out before retrying.
                                makeToast("获取验证码有误，请等待60S后重试");
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            dialog.dismiss();
                            makeToast(R.string.load_data_error_for_service);
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks fields in a fixed order (phone empty, phone format, password empty, password length,
     * code empty, code length) and stops at the first failure. It toasts, focuses that field with
     * the cursor at its end, and returns false. It returns true only when all six pass.
     */
    private boolean check() {
        if (TextUtils.isEmpty(put_mobile.getText().toString())) {
            makeToast("请输入手机号");
            put_mobile.requestFocus();
            put_mobile.setSelection(put_mobile.getText().length());
        } else if (!RegexUtils.isValidMobileNo(put_mobile.getText().toString())) {
            makeToast("请输入正确的手机号码");
            put_mobile.requestFocus();
            put_mobile.setSelection(put_mobile.getText().length());
        } else if (TextUtils.isEmpty(put_pass.getText().toString())) {
            makeToast("请输入密码");
            put_pass.requestFocus();
            put_pass.setSelection(put_pass.getText().length());
        } else if (put_pass.getText().toString().length() > 20 || put_pass.getText().toString().length() < 6) {
            makeToast("请输入6至20位的密码");
            put_pass.requestFocus();
            put_pass.setSelection(put_pass.getText().length());
        } else if (TextUtils.isEmpty(put_code.getText().toString())) {
            makeToast("请输入验证码");
            put_code.requestFocus();
            put_code.setSelection(put_code.getText().length());
        } else if (put_code.getText().toString().length() < 6) {
            makeToast("请输入6位验证码");
            put_code.requestFocus();
            put_code.setSelection(put_code.getText().length());
        } else {
            return true;
        }
        return false;
    }

    /**
     * Inner class so its callbacks can reach the activity's get-code view and resources.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label, white text, pink background and clickability are
            // restored so a new code can be requested.
            get_code.setText("获取验证码");
            get_code.setTextColor(Color.WHITE);
            get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_pink_selected));
            get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 45300 ms left shows "重新发送 (45)".
            SpannableString spanText = new SpannableString("重新发送" + " (" + millisUntilFinished / 1000 + ")");
            spanText.setSpan(new ForegroundColorSpan(white), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_gray));
            get_code.setText(spanText);
            // Clickability is set false again on every tick while the countdown runs.
            get_code.setClickable(false);
        }
    }
}
