/*
 * Registers an account from a mobile number, a password and an SMS code. Tapping the code button
 * checks the number, posts it to the server and, once the server answers, starts
 * CodeCountDownTimer, which disables the button and shows the seconds left until it restores it.
 * The register button runs check() and, only if every field passes, posts all three values; a
 * success status closes the screen. The timer field is shared between the click handler and
 * onDestroy, which cancels it.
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
 * 这是注册页面
 */
public class RegistorActivity extends BaseActivity {

	/**
	 * These fields stay null until x.view().inject(this) runs in onCreate.
	 */
	@ViewInject(R.id.commontitle)
	private TextView title;
	@ViewInject(R.id.registor_pass)
	private EditText put_pass;
	@ViewInject(R.id.registor_code_edit)
	private EditText put_code;
	@ViewInject(R.id.registor_get_code)
	private TextView get_code;
	@ViewInject(R.id.registor_mobile)
	private EditText put_mobile;

	/**
	 * One client serves both the code request and the registration request.
	 */
	AsyncHttpClient client=new AsyncHttpClient();
	private CodeCountDownTimer mCodeCountDownTimer;
	int white=Color.WHITE;
	int gray=Color.argb(255,137,137,137);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_regist);
		// Injection must come before init(), which reads title and get_code.
		x.view().inject(this);

		init();

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching this screen's views after it is
		// destroyed; the null check covers a screen where no code was ever requested.
		if (mCodeCountDownTimer != null) {
			mCodeCountDownTimer.cancel();
		}
		super.onDestroy();
	}


	private void init() {
		title.setText("注册");
		get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.hideSoftInput(RegistorActivity.this);
				// Same mobile checks as the first two steps of check(), so no request goes out for
				// an empty or malformed number.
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
					params.add("phone",put_mobile.getText().toString());

					client.post("http://www.teacher-app.example/api_teacher.php/user/idcode", params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							dialog.dismiss();
							// The countdown and the disabled button follow any server reply,
							// whatever its status, so a rejected request also blocks retries until
							// the timer ends; onFailure leaves the button usable.
							mCodeCountDownTimer = new CodeCountDownTimer(61000, 1000);
							mCodeCountDownTimer.start();
							get_code.setClickable(false);
							Gson g=new Gson();
							// The body is read as text in the default charset; a status of 1 means
							// the code was sent, and info holds the server's message.
							JsonCommonHeader data=g.fromJson(new String(responseBody),JsonCommonHeader.class);
							if(data.status==1){
								makeToast(data.info);
							}else{
								makeToast("获取验证码有误，请等待60S后重试");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							dialog.dismiss();
						}
					});
				}
			}
		});

	}

	@Event({R.id.commonback, R.id.registor,R.id.turn_to_login})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.commonback://返回
				finish();
				break;
			case R.id.registor://注册
				registor();
				break;
			case R.id.turn_to_login://跳转登录
				finishActivity();
				break;

		}
	}
   //判断信息，全部有效时返回 true
	private boolean check() {
		// Checks run in field order and stop at the first failure, focusing that field with the
		// cursor at its end.
		if (TextUtils.isEmpty(put_mobile.getText().toString())) {
			makeToast("请输入手机号");
			put_mobile.requestFocus();
			put_mobile.setSelection(put_mobile.getText().length());
			return false;
		} else if (!RegexUtils.isValidMobileNo(put_mobile.getText().toString())) {
			makeToast("请输入正确的手机号码");
			put_mobile.requestFocus();
			put_mobile.setSelection(put_mobile.getText().length());
			return false;
		} else if (TextUtils.isEmpty(put_pass.getText().toString())) {
			makeToast("请输入密码");
			put_pass.requestFocus();
			put_pass.setSelection(put_pass.getText().length());
			return false;
		} else if (put_pass.getText().toString().length() > 20 || put_pass.getText().toString().length() < 6) {
			makeToast("请输入6至20位的密码");
			put_pass.requestFocus();
			put_pass.setSelection(put_pass.getText().length());
			return false;
		} else if (TextUtils.isEmpty(put_code.getText().toString())) {
			makeToast("请输入验证码");
			put_code.requestFocus();
			put_code.setSelection(put_code.getText().length());
			return false;
		} else if (put_code.getText().toString().length() < 6) {
			makeToast("请输入6位验证码");
			put_code.requestFocus();
			put_code.setSelection(put_code.getText().length());
			return false;
		}
		return true;

	}

	//注册
	private void registor() {
		if (!check()) {
			return;
		}
		RequestParams param=new RequestParams();
		param.add("id_code",put_code.getText().toString());
		param.add("login_name",put_mobile.getText().toString());
		param.add("login_pass",put_pass.getText().toString());
		param.add("type","1");
		client.post("https://www.teacher-app.example/api_teacher.php/user/register", param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson g=new Gson();
				JsonCommonHeader data=g.fromJson(new String(responseBody), JsonCommonHeader.class);
				// The info toast below runs for both outcomes; only status 1 also closes the
				// screen.
				if(data.status==1){
					finishActivity();
				}
				makeToast(data.info);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				makeToast(R.string.load_data_error_for_service);
			}
		});

	}
	//倒计时器
	class CodeCountDownTimer extends CountDownTimer {

		/**
		 * Called with 61000 and 1000, which gives a tick about every second for roughly 61
		 * seconds.
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, colour, background and clickability that onTick changed.
			get_code.setText("获取验证码");
			get_code.setTextColor(white);
			get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_pink_selected));
			get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 45300 ms remaining shows as (45).
			SpannableString spanText = new SpannableString("重新发送 (" + millisUntilFinished / 1000 + ")");
			spanText.setSpan(new ForegroundColorSpan(white), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_gray));
			get_code.setText(spanText);
			// Clickability is set again on each tick, which keeps the button disabled until
			// onFinish.
			get_code.setClickable(false);
		}
	}
}
