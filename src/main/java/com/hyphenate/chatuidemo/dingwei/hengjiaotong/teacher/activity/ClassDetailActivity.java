/*
 * Lists the members of one class, identified by the "cid" extra of the launching intent, in an
 * alphabetised list with a letter side bar. Each resume posts the user id and class id to the
 * class-contacts endpoint. The nested reply is flattened into SortModel rows, which are sorted
 * with PinyinComparator and handed to SortAdapter through the shared list. Touching a letter on
 * the side bar scrolls to the first row the adapter reports for that letter.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.SortAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.ClassGroup;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonClassGroupHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.AppUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.model.SortModel;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.PinyinComparator;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.SideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：班级成员
 */

public class ClassDetailActivity extends BaseActivity{

	@ViewInject(R.id.commontitle)
	private TextView title;

	@ViewInject(R.id.sortListView)
	private ListView sortListView;
	private List<SortModel> list=new ArrayList<>();
	private SortAdapter adapter;
	private PinyinComparator pinyinComparator;

	@ViewInject(value = R.id.sidrbar)
	private SideBar sidrbar;
	@ViewInject(R.id.dialog)
	private TextView dialogs;
	@ViewInject(R.id.filter_edit)
	private EditText filter_edit;
	/**用户输入搜索框内容后符合条件的数据源*/
	private List<SortModel> list_data_now=new ArrayList<>();

	/**
	 * Class id from the intent's "cid" extra, sent with every member request; it is null when the
	 * extra is absent.
	 */
	private String cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_group);
		AppUtils.hideSoftInput(this);
		x.view().inject(this);
		cid=getIntent().getStringExtra("cid");
		init();
	}

	private void init(){
		title.setText("班级成员");

		adapter=new SortAdapter(this,list);
		sortListView.setAdapter(adapter);

		//设置右侧触摸监听
		sidrbar.setTextView(dialogs);
		sidrbar.setColor(this.getResources().getColor(R.color.text_color_gray), this.getResources().getColor(R.color.text_color_black), Color.TRANSPARENT,
				Color.LTGRAY);
		sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position=adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no row belongs to the touched letter; the
				// list then stays where it is.
				if(position!=-1){
					sortListView.setSelection(position);
				}

			}
		});

		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	private void filterData(String filterStr){

	}

	@Event(value = {R.id.commonback})
	private void onClick(View view){
		switch (view.getId()){
			case R.id.commonback:
				finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void getData(){
		// Shown here and dismissed in both callbacks, so the dialog covers the whole request.
		dialog.show();
		RequestParams params=new RequestParams();
		params.add("uid",PreferenceUtils.getObject(this,User.class).id);
		params.add("cid",cid);
		AsyncHttpClient httpClient=new AsyncHttpClient();
		httpClient.post("http://www.school-api.example/api_teacher.php/comm/classcomm",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				dialog.dismiss();
				// Cleared before the status check, so a reply whose status is not 1, or that has
				// no data, leaves the screen empty.
				list.clear();
				Gson gson=new Gson();
				JsonClassGroupHeader header=gson.fromJson(new String(bytes),JsonClassGroupHeader.class);
				if (header.status==1&&header.data!=null){
					// data is a list of groups; both levels are walked in order, so [[a, b], [c]]
					// yields a, b, c before sorting.
					for (int k=0;k<header.data.size();k++){
						for (int j=0;j<header.data.get(k).size();j++){
							ClassGroup c=header.data.get(k).get(j);
							SortModel model=new SortModel(c.cid,c.id,c.friend,c.cid,c.tel,c.img,c.username,c.sid,c.huanxin_id);
							list.add(model);
						}
					}
					// Sorting once, after every group is merged, interleaves members from
					// different groups by sort key instead of keeping them grouped.
					pinyinComparator=new PinyinComparator();
					Collections.sort(list,pinyinComparator);
				}
				// Called on every successful reply, including the emptied case, so the adapter
				// never shows stale rows.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				dialog.dismiss();
			}
		});
	}


}
