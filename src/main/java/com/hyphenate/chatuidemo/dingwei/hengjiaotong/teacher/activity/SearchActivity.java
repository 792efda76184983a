/*
 * Searches by keyword as the user types and lists the matches; tapping one opens
 * TeacherDetailActivity with that match's id as the fid extra. Every text change posts the whole
 * current text with the stored user id. A success reply with data replaces the list field and is
 * handed to the adapter.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.SearchAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.SearchInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonSearchHeader;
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
 * 这是搜索页面
 */
public class SearchActivity extends BaseActivity {
	@ViewInject(R.id.commontitle)
	private TextView title;
	@ViewInject(R.id.commonright)
	private TextView right;
	@ViewInject(R.id.search)
	private EditText search;
	@ViewInject(R.id.search_lv)
	private ListView lv;
	/**
	 * Reassigned to each result set; item clicks index into it, so it must hold the same items the
	 * adapter shows.
	 */
	private List<SearchInfo> list = new ArrayList<>();
	private SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		x.view().inject(this);
		init();
	}

	private void init() {
		title.setText("搜索");
		adapter = new SearchAdapter(this, list, R.layout.item_search);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(SearchActivity.this, TeacherDetailActivity.class);
				// Reads the list field, which getData replaces with the latest results.
				in.putExtra("fid", list.get(position).id);
				startActivity(in);
			}
		});
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit, including each typed character, starts a new request; clearing the
				// box shows a prompt instead of searching.
				if (!TextUtils.isEmpty(s.toString())) {
					getData(s.toString());
				} else {
					makeToast("请输入搜索关键字");
				}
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

	private void getData(String name) {
		dialog.show();
		RequestParams p = new RequestParams();
		p.add("uid", PreferenceUtils.getObject(SearchActivity.this, User.class).id);
		p.add("key", name);
		AsyncHttpClient c = new AsyncHttpClient();
		c.post("http://www.teacher-app.example/api_default.php/comm/searchcomm", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				Gson g = new Gson();
				JsonSearchHeader data = g.fromJson(new String(responseBody), JsonSearchHeader.class);
				// Replies without status 1 or without data leave the previous results on screen.
				if (data.status == 1) {
					if (data.data != null) {
						list = data.data;
						adapter.addAll(list);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request only closes the progress dialog, and earlier results stay.
				dialog.dismiss();
			}
		});


	}
}
