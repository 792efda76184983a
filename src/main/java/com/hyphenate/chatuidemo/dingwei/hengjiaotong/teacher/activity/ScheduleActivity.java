/*
 * Shows a class timetable for the class id passed in the intent as cid: a grid of timetable cells
 * and a list of numbered lesson labels. Each onResume fetches the timetable and, separately, the
 * list of subject names that can be chosen. Tapping a grid cell stores that cell's id in nid and
 * opens a dialog listing the subjects; picking one posts the new title for nid and, on a success
 * status, reloads the timetable. The user id in every request comes from the User object kept in
 * preferences.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.GridKechengAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.KechengAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.PopScheduleAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Schedule;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonScheduleHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonStringHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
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
 * 这是课程表页面
 */
public class ScheduleActivity extends BaseActivity {

	@ViewInject(R.id.commontitle)
	private TextView title;
	@ViewInject(R.id.gv_ke)
	private GridView gv;
	@ViewInject(R.id.lv_ke)
	private ListView lv;
	@ViewInject(R.id.none_schedule)
	private LinearLayout none_schedule;

	/**
	 * Both adapters are built once in init over lessonList and scheduleList, and getData refills
	 * these lists in place.
	 */
	private KechengAdapter lessonAdapter;
	private GridKechengAdapter scheduleAdapter;
	private List<String> lessonList = new ArrayList<>();
	private List<Schedule> scheduleList = new ArrayList<>();
	/**
	 * Class id from the launching intent; sent with each timetable request.
	 */
	private String cid;
	/**
	 * Id of the last tapped grid cell; updateSchedule reads it when a subject is picked.
	 */
	String nid;
	/**
	 * Replaced as a whole by getSchedule; the dialog adapter is built from whatever list this
	 * holds when a cell is tapped.
	 */
	private List<String> subjectList = new ArrayList<>();
	PopScheduleAdapter adapter;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_schedule);
		x.view().inject(this);
		cid = getIntent().getStringExtra("cid");

		init();
	}

	private void init() {

		scheduleAdapter = new GridKechengAdapter(this, scheduleList, R.layout.item_lv_ke);
		gv.setAdapter(scheduleAdapter);
		lessonAdapter = new KechengAdapter(this, lessonList, R.layout.item_lv_kecheng);
		lv.setAdapter(lessonAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes scheduleList, which getData fills with the same classes it
				// gives to the grid adapter.
				nid = scheduleList.get(position).id;
				initPopupwindow();
			}
		});

	}

	private void initPopupwindow() {

		AlertDialog.Builder settingDialog = new AlertDialog.Builder(this);

		alertDialog = settingDialog.create();
		// The dialog is shown before its window content is replaced, so the window exists when
		// setContentView is called on it.
		alertDialog.show();
		//加载需要显示的布局
		Window window = alertDialog.getWindow();

		//设置窗口的内容页面
		window.setContentView(R.layout.popupwindow_list);
		ListView lv = (ListView) window.findViewById(R.id.pop_lv);
		lv.setBackgroundResource(R.drawable.corners_white);

		// A new adapter for each dialog picks up the latest subjectList from getSchedule; until
		// that request succeeds the list is empty.
		adapter = new PopScheduleAdapter(this, subjectList, R.layout.item_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen subject becomes the new title of the cell whose id is in nid.
				updateSchedule(subjectList.get(position));
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});

		alertDialog.show();
	}

	//更新课程
	private void updateSchedule(final String t) {

		RequestParams p = new RequestParams();
		p.add("uid", PreferenceUtils.getObject(this, User.class).id);
		p.add("nid", nid);
		p.add("title", t);
		AsyncHttpClient c = new AsyncHttpClient();
		c.post("http://www.teacher-app.example/api_teacher.php/schedule/editschedule", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson g = new Gson();
				JsonCommonHeader data = g.fromJson(new String(responseBody), JsonCommonHeader.class);
				// A success status reloads the timetable so the grid shows the new title; the
				// server's info is shown either way.
				if (data.status == 1) {
					getData();
				}
				makeToast(data.info);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				makeToast(R.string.load_data_error_for_service);
			}
		});

	}

	@Event(R.id.commonback)
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.commonback:
				finish();
				break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, so coming back to the screen refreshes the grid, the
		// lesson labels and the subject choices.
		getData();
		getSchedule();
	}

	private void getSchedule() {
		RequestParams p = new RequestParams();
		p.add("uid", PreferenceUtils.getObject(this, User.class).id);
		AsyncHttpClient c = new AsyncHttpClient();
		c.post("http://www.teacher-app.example/api_teacher.php/schedule/classlist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Gson g = new Gson();
				JsonStringHeader data = g.fromJson(new String(responseBody), JsonStringHeader.class);
				if (data.status == 1) {
					if (data.data != null) {
						// Replies without a success status or without data, and failed requests,
						// leave the previous subject list in place.
						subjectList = data.data;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});

	}

	private void getData() {
		dialog.show();
		RequestParams p = new RequestParams();
		p.add("uid", PreferenceUtils.getObject(this, User.class).id);
		p.add("cid", cid);
		AsyncHttpClient c = new AsyncHttpClient();
		c.post("http://www.teacher-app.example/api_teacher.php/schedule/schedulelist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				Gson g = new Gson();
				JsonScheduleHeader data = g.fromJson(new String(responseBody), JsonScheduleHeader.class);
				if (data.status == 1 && data.data != null) {
					lessonList.clear();
					// sum is the lesson count as text; checkData turns it into labels.
					lessonList.addAll(checkData(data.data.sum));
					lessonAdapter.notifyDataSetChanged();
					scheduleList.clear();
					scheduleList.addAll(data.data.classes);
					scheduleAdapter.addAll(data.data.classes);
					// On success the none_schedule view is made visible and the title becomes the
					// server's sname; the else branch hides that view and shows the fixed title.
					none_schedule.setVisibility(View.VISIBLE);
					title.setText(data.data.sname);
				} else {
					makeToast(data.info);
					none_schedule.setVisibility(View.GONE);
					title.setText("课程表");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Turns a count into labels: sum "3" gives 第1节, 第2节, 第3节, and "0" gives an empty list.
	 * Non-numeric text makes Integer.parseInt throw NumberFormatException.
	 */
	private List<String> checkData(String sum) {
		List<String> data = new ArrayList<>();
		for (int i = 1; i <= Integer.parseInt(sum); i++) {
			data.add("第" + i + "节");
		}
		return data;
	}
}
