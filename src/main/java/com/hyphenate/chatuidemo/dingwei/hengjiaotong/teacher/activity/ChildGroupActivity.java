/*
 * Shows the signed-in teacher's children in a list and lets one be picked as the default student.
 * Each time the screen resumes, getData posts the stored user id to the server and refills the
 * shared list from the JSON reply. A long press on a row sends that row's student id as the new
 * default. It then closes any open PersonalActivity, finishes this screen and opens
 * PersonalActivity afresh. The header's right button opens AddChildActivity.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.ChildGroupAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Students;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonStudentHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.AppManager;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.FQQListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：孩子群
 */
public class ChildGroupActivity extends BaseActivity {

	@ViewInject(R.id.commontitle)
	private TextView title;
	@ViewInject(R.id.commonright)
	private TextView right;
	@ViewInject(R.id.child_group_listview)
	private FQQListView lv;

	private ChildGroupAdapter adapter;
	/**
	 * Backing list handed to the adapter in init; getData refills it and the long-press handler
	 * reads rows from it by position.
	 */
	private List<Students> list=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_group);
		x.view().inject(this);
		init();
	}

	@Event(value = {R.id.commonback,R.id.commonright})
	private void onClick(View view){
		switch (view.getId()){
			case R.id.commonback:
				finish();
				break;
			case R.id.commonright:
				startActivity(AddChildActivity.class);
				break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, for example after AddChildActivity closes, so the
		// children are fetched again each time it becomes visible.
		getData();
	}

	private void getData(){
		RequestParams params=new RequestParams();
		params.add("uid",PreferenceUtils.getObject(this,User.class).id);
		AsyncHttpClient httpClient=new AsyncHttpClient();
		httpClient.post("http://www.school-api.example/api_teacher.php/User/usergetstudents",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				dialog.dismiss();
				Gson gson=new Gson();
				JsonStudentHeader header=gson.fromJson(new String(bytes),JsonStudentHeader.class);
				// Rows are replaced only when status is 1 and at least one student came back; an
				// empty or failed reply leaves the previous rows on screen.
				if (header.status==1&&header.data!=null&&header.data.size()>0){
					list.clear();
					list.addAll(header.data);
					adapter.addAll(header.data);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				dialog.dismiss();
			}
		});
	}

	private void init() {

		title.setText("孩子管理");
		right.setText("添加");

		adapter = new ChildGroupAdapter(this, list,R.layout.item_child_group, lv);
		lv.setAdapter(adapter);

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The default-student request runs asynchronously and the steps below do not wait
				// for its reply, so PersonalActivity may open before the server has stored the
				// choice.
				updateDefaultStudent(list.get(i).id);
				AppManager.getAppManager().finishActivity(PersonalActivity.class);
				finishActivity();
				startActivity(PersonalActivity.class);
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
	}

	private void updateDefaultStudent(String id){
		RequestParams params=new RequestParams();
		params.add("uid",PreferenceUtils.getObject(this,User.class).id);
		params.add("sid",id);
		AsyncHttpClient httpClient=new AsyncHttpClient();
		httpClient.post("http://www.school-api.example/api_teacher.php/user/defaultstudent",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				dialog.dismiss();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				// Only a failed request gives the user feedback; success just dismisses the
				// dialog.
				dialog.dismiss();
				makeToast(R.string.load_data_error_for_service);
			}
		});
	}


}
