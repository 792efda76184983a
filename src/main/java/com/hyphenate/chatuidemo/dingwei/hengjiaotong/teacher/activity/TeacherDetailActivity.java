/*
 * Shows a teacher's profile, identified by the "fid" Intent extra, and lets the user save a remark
 * name, send a friend request and open a chat. onCreate binds the views and reads fid, then init
 * builds the avatar image options. onResume calls getData on every return to the screen. getData
 * posts the stored user's id with fid and, when status is 1, caches huanxin_id, nid and the whole
 * record through setData. Adding a friend and saving the remark both post, show the server's
 * message and then reload through getData.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.DetailListAdpater;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.TeacherDetail;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonTeacherDetailHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ChamferImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TeacherDetailActivity extends BaseActivity {
	/**
	 * Built once in init and used for the avatar: the default head drawable stands in while
	 * loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options;
	@ViewInject(R.id.commontitle)
	private TextView title;
	@ViewInject(R.id.commonright)
	private TextView right;
	@ViewInject(R.id.ll_nikename)
	private LinearLayout ll_nikename;
	@ViewInject(R.id.td_img)
	private ChamferImageView img;
	@ViewInject(R.id.td_name)
	private TextView name;
	@ViewInject(R.id.detail_class)
	private TextView detail_class;
	@ViewInject(R.id.detail_list)
	private ListView lv;
	@ViewInject(R.id.td_add_friend)
	private Button add_friend;
	@ViewInject(R.id.td_collect)
	private Button td_collect;
	@ViewInject(R.id.td_forget)
	private EditText remark;
	/**
	 * Filled in by each successful getData. The chat screen receives it as both userId and
	 * otherId.
	 */
	private String huanxin_id;
	private String fid;// 添加好友id_好友id
	private DetailListAdpater adapter;
	/**
	 * The teacher record's id from the latest successful profile response.
	 */
	private String nid;
	/**
	 * Stays null until the first profile loads, and the chat case uses it as its readiness check.
	 */
	private TeacherDetail teacherDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_detail);
		x.view().inject(this);
		fid = getIntent().getStringExtra("fid");
		init();
	}

	private void init() {
		title.setText("教师资料");
		right.setText("保存");
		// RGB_565 uses two bytes per pixel instead of four, EXACTLY_STRETCHED scales the avatar to
		// the view's size, and resetViewBeforeLoading clears a previous image before the new one
		// arrives.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_default)
				.showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	/**
	 * xUtils routes taps on all five ids to this single handler.
	 */
	@Event({ R.id.commonback, R.id.commonright, R.id.td_add_friend, R.id.td_chat, R.id.td_collect })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.td_add_friend:
			addFriend();
			break;
		case R.id.commonright:
			changeNickname();
			break;
		case R.id.td_chat:
			// Taps before the profile has loaded do nothing, since the chat extras need the
			// teacher's avatar and name.
			if (teacherDetail == null) break;
			// Two stored objects are read here: Personal supplies the current user's avatar and
			// name, and User supplies the user's own huanxin_id.
			Personal user = PreferenceUtils.getObject(TeacherDetailActivity.this, Personal.class);
			User me = PreferenceUtils.getObject(TeacherDetailActivity.this, User.class);
			Intent in = new Intent(TeacherDetailActivity.this, ChatActivity.class);
			in.putExtra("userId", huanxin_id);
			in.putExtra("chatType", 1);
			// Avatar paths from the server are relative and get the same Public base address as
			// the avatar view.
			in.putExtra("otherHead", "http://www.school-app.example/Public" + teacherDetail.img);
			in.putExtra("otherNickname", teacherDetail.username);
			in.putExtra("userHead", "http://www.school-app.example/Public" + user.img);
			in.putExtra("userNickname", user.username);
			in.putExtra("otherId", huanxin_id);
			in.putExtra("mineId", me.huanxin_id);
			startActivity(in);
			break;
		case R.id.commonback:
			finish();
			break;
		}
	}

	private void changeNickname() {
		// When the remark is empty, no request is sent. Focus returns to the field with the cursor
		// placed after any text.
		if (TextUtils.isEmpty(remark.getText().toString())) {
			makeToast("请输入备注");
			remark.requestFocus();
			remark.setSelection(remark.getText().length());
			return;
		}
		RequestParams p = new RequestParams();
		p.add("uid", PreferenceUtils.getObject(TeacherDetailActivity.this, User.class).id);
		p.add("fid", fid);
		p.add("name", remark.getText().toString());
		AsyncHttpClient c = new AsyncHttpClient();
		c.post("http://www.school-app.example/api_default.php/comm/commnickname", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson g = new Gson();
				// The server's info text is shown whatever the status, and the profile is then
				// reloaded so the field shows the stored nickname.
				JsonCommonHeader header = g.fromJson(new String(responseBody), JsonCommonHeader.class);
				makeToast(header.info);
				getData();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				makeToast(R.string.load_data_error_for_service);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here, not in onCreate, covers the first display, because onResume always follows
		// onCreate. It also refreshes the profile each time the user comes back, for example from
		// the chat screen.
		getData();
	}

	private void addFriend() {
		RequestParams p = new RequestParams();
		p.add("uid", PreferenceUtils.getObject(TeacherDetailActivity.this, User.class).id);
		p.add("fid", fid);
		AsyncHttpClient c = new AsyncHttpClient();
		c.post("http://www.school-app.example/api_teacher.php/comm/addcomm", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson g = new Gson();
				JsonCommonHeader header = g.fromJson(new String(responseBody), JsonCommonHeader.class);
				makeToast(header.info);
				getData();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				makeToast(R.string.load_data_error_for_service);
			}
		});
	}

	// 获取教师资料
	private void getData() {
		// Both callbacks dismiss the dialog, so it closes on success and on failure alike.
		dialog.show();
		RequestParams p = new RequestParams();
		p.add("uid", PreferenceUtils.getObject(TeacherDetailActivity.this, User.class).id);
		p.add("fid", fid);
		AsyncHttpClient c = new AsyncHttpClient();
		c.post("http://www.school-app.example/api_teacher.php/comm/comminfo", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				Gson g = new Gson();
				JsonTeacherDetailHeader header = g.fromJson(new String(responseBody), JsonTeacherDetailHeader.class);
				// A status other than 1, or a null data field, leaves the screen and the cached
				// fields unchanged.
				if (header.status == 1) {
					if (header.data != null) {
						huanxin_id = header.data.huanxin_id;
						nid = header.data.id;
						setData(header.data);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
			}
		});
	}

	private void setData(TeacherDetail data) {
		teacherDetail = data;
		// An is_friend value of 0 hides the add button, and any other value shows it.
		if (data.is_friend == 0) {
			add_friend.setVisibility(View.GONE);
		} else {
			add_friend.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + data.img, img, options);
		name.setText(data.username);
		// A null classes list shows the detail_class view in place of the list. A non-null but
		// empty list still shows the ListView with no rows.
		if (data.classes == null) {
			detail_class.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			detail_class.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			adapter = new DetailListAdpater(this, data.classes, R.layout.item_detail_list);
			lv.setAdapter(adapter);
		}
		// Each reload overwrites the remark field with the server's nickname, replacing any
		// unsaved text.
		remark.setText(data.nickname);
	}
}
