/*
 * Splash screen that shows a full-screen image, requests the app settings, and after three seconds
 * routes to the login or home screen. loadConfig stores the settings object when the reply is good
 * and sets configFailed otherwise. The timer reads that flag once, when it fires. If the flag is
 * set, a toast appears and the splash stays open; if not, the stored User decides the next screen
 * and the splash finishes.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonConfigHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class LoadingActivity extends InstrumentedActivity {

	/**
	 * Set by either failure path of loadConfig; when true, the timer shows an error instead of
	 * navigating.
	 */
	private boolean configFailed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏  
	    ImageView iv = new ImageView(this);  
	    iv.setLayoutParams(new ViewGroup.LayoutParams(   
	    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
	    iv.setBackgroundResource(R.mipmap.fullscreen);  
	    setContentView(iv);  
	    loadConfig();
	    	// The interval equals the total time, so onTick has no work and only onFinish matters,
	    	// three seconds after onCreate.
	    	new CountDownTimer(3000, 3000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
				}
				
				@Override
				public void onFinish() {
					if(configFailed){
						Toast.makeText(LoadingActivity.this, "获取系统信息失败", Toast.LENGTH_LONG).show();
						// Returning here leaves the splash on screen without starting another
						// activity.
						return;
					}
					User user=PreferenceUtils.getObject(LoadingActivity.this, User.class);
					// A stored User with no id sends the user to the login screen; any id goes
					// straight to home.
					if(user.id==null){
						startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
					}else{
						startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
					}
					finish();
				}
			}.start();
	}
	
	private void loadConfig() {
		RequestParams params =new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.school-app.example/api_teacher.php/setting/getset", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            	Gson gson = new Gson();
				JsonConfigHeader header = gson.fromJson(new String(bytes), JsonConfigHeader.class);
				if(header.status==1 && header.data!=null){
					// Only a status-1 reply with a body is stored; any other reply counts as a
					// failure.
					PreferenceUtils.setObject(LoadingActivity.this, header.data);
				}else{
					configFailed = true;
				}
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            	configFailed = true;
            }
        });
	}

}
