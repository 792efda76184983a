/*
 * Lets a teacher pick students, grouped by class, and then hands the choice to the notice,
 * homework or evaluation screen, chosen by two boolean intent extras. Each resume posts the stored
 * user's id and rebuilds the data in two steps. assembleData copies the server's class,
 * list-of-lists-of-students shape with every check flag cleared, and setData flattens each class's
 * inner lists into one group. A new adapter is then bound. On confirm, the adapter's data is read
 * three ways: checked ids joined by commas (which also sets cid), up to three checked names, and
 * the checked count.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter.ExpandableListViewAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.NewClass;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.ParentData;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.StudentList;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.header.JsonNewClassHeader;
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

public class ExpandableActivity extends BaseActivity {
	//选择班级，发布通知作业，新建评价
	@ViewInject(R.id.checkbox_expandable)
	private ExpandableListView lv;
	/**
	 * Null until the first successful load, so the confirm button and the expand listener both
	 * depend on a load having finished.
	 */
	ExpandableListViewAdapter adapter;
	/**
	 * Replaced by each successful load result and passed to the new adapter.
	 */
	List<ParentData> list = new ArrayList<>();
	@ViewInject(R.id.commontitle)
	private TextView title;
	@ViewInject(R.id.commonright)
	private TextView right;
	/**
	 * Filled only as a side effect of getIds: it ends up holding the cid of the last checked
	 * student in group-then-child order, or stays "" when nothing is checked.
	 */
	private String cid = "";
	boolean isNotice = false ;//判断是不是发布通知跳转过来的
	boolean isHomework = false ;//判断是不是发布作业跳转过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkbox_expanable);
		x.view().inject(this);
		isHomework = getIntent().getBooleanExtra("isHomework",false);
		isNotice = getIntent().getBooleanExtra("isNotice",false);
		init();
	}

	private void init() {
		title.setText("选择人员");
		right.setText("确认");
		lv.setGroupIndicator(null);//去除左侧原有的小箭头
		// Expanding one group collapses every other one, so at most one class is open at a time.
		lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i)
						lv.collapseGroup(i);
				}
			}
		});
	}

	@Event({R.id.commonback, R.id.commonright})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.commonback:
				finish();
				break;
			case R.id.commonright:
				// Before the first load binds an adapter there is nothing to collect, so the click
				// is ignored.
				if (adapter == null) break;
				Intent in = new Intent();
				// isNotice true with isHomework false opens the notice screen, the reverse opens
				// homework, and both false opens a new evaluation.
				if (isNotice && !isHomework) {
					in.setClass(this, PublishNoticeActivity.class);
				}else if(!isNotice && isHomework){
					in.setClass(this, PublishHomeWorkActivity.class);
				}else if(!isHomework && !isNotice){
					in.setClass(this,NewEvluationActivity.class);
				}
				// getIds must run before cid is read on the "cid" line, because getIds is what
				// assigns cid; the statements run in this order.
				in.putExtra("ids", getIds());
				in.putExtra("names", getNames());
				in.putExtra("nums", getNum());
				in.putExtra("cid", cid);
				startActivity(in);
				finishActivity();
				break;
			default:
				break;
		}
	}

	/**
	 * Walks every child of every group and counts those with isCheck set, returning the count as a
	 * decimal string, "0" when none.
	 */
	private String getNum() {
		int num = 0;
		List<ParentData> list = adapter.getData();
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).list.size(); j++) {
				if (list.get(i).list.get(j).isCheck) {
					num++;
				}
			}
		}
		return "" + num;
	}

	private String getNames() {
		List<String> ls = new ArrayList<>();
		List<ParentData> list = adapter.getData();
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).list.size(); j++) {
				if (list.get(i).list.get(j).isCheck) {
					ls.add(list.get(i).list.get(j).name);
				}
			}
		}
		String s = "";
		// Names are joined with "、" and capped at three: with A to E checked the result is
		// "A、B、C", with two it is "A、B", and with none it is "".
		if (ls.size() > 0 && ls.size() == 1) {
			s += ls.get(0);
		} else if (ls.size() > 0 && ls.size() == 2) {
			s = ls.get(0) + "、" + ls.get(1);
		} else if (ls.size() >= 3) {
			for (int k = 0; k < 3; k++) {
				if (k == 2) {
					s += ls.get(k);
				} else {
					s += ls.get(k) + "、";
				}
			}
		}
		return s;
	}

	private String getIds() {
		List<String> ls = new ArrayList<>();
		List<ParentData> list = adapter.getData();
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).list.size(); j++) {
				if (list.get(i).list.get(j).isCheck) {
					// Overwritten for each checked student, so the last one in traversal order
					// wins.
					cid = list.get(i).list.get(j).cid;
					ls.add(list.get(i).list.get(j).id);
				}
			}
		}
		String s = "";
		// Comma-joins the checked ids with no trailing comma: ids 3, 7, 9 give "3,7,9", one id
		// gives "3", none gives "".
		for (int k = 0; k < ls.size(); k++) {
			if (k == ls.size() - 1) {
				s += ls.get(k);
			} else {
				s += ls.get(k) + ",";
			}
		}
		return s;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume rebuilds the adapter from fresh, unchecked data, so ticks made
		// before leaving this screen are not kept.
		getData();
	}

	private void getData() {
		dialog.show();
		RequestParams p = new RequestParams();
		p.add("uid", PreferenceUtils.getObject(this, User.class).id);
		AsyncHttpClient c = new AsyncHttpClient();
		c.post("http://www.school-api.example/api_teacher.php/user/classstudents", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				dialog.dismiss();
				Gson g = new Gson();
				JsonNewClassHeader header = g.fromJson(new String(bytes), JsonNewClassHeader.class);
				// Only status 1 with non-null data replaces the list; any other response shows the
				// server's info text and leaves the current list in place.
				if (header.status == 1 && header.data != null) {
					list = setData(assembleData(header.data));
					adapter = new ExpandableListViewAdapter(ExpandableActivity.this, list);
					lv.setAdapter(adapter);
				} else {
					makeToast(header.info);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// A network failure only hides the dialog, so any earlier list and adapter stay
				// bound.
				dialog.dismiss();
			}
		});
	}

	/**
	 * Flattens each class's list of student lists into one list, in order: a class whose inner
	 * lists hold 2 and 3 students becomes one group of 5. Check flags are copied through as they
	 * are.
	 */
	private List<ParentData> setData(List<NewClass> data) {
		List<ParentData> li = new ArrayList<>();
		for (int i = 0 ; i < data.size() ; i++){
			ParentData p = new ParentData();
			p.isCheck = data.get(i).isCheck ;
			p.classes = data.get(i).classes ;
			List<StudentList> ll = new ArrayList<>();
			for (int j = 0 ; j < data.get(i).list.size() ; j ++){
				for (int k = 0 ; k < data.get(i).list.get(j).size() ; k ++){
					StudentList s = new StudentList();
					s.isCheck = data.get(i).list.get(j).get(k).isCheck ;
					s.name = data.get(i).list.get(j).get(k).name ;
					s.s_name = data.get(i).list.get(j).get(k).s_name ;
					s.id = data.get(i).list.get(j).get(k).id ;
					s.img = data.get(i).list.get(j).get(k).img ;
					s.cid = data.get(i).list.get(j).get(k).cid ;
					ll.add(s);
				}
			}
			p.list = ll ;
			li.add(p);
		}
		return li;
	}

	/**
	 * Copies every class and student, keeping the nested shape and setting isCheck false at both
	 * levels, so a load always starts with nothing selected.
	 */
	private List<NewClass> assembleData(List<NewClass> data) {
		List<NewClass> li = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			NewClass n = new NewClass();
			n.isCheck = false;
			n.classes = data.get(i).classes;
			List<List<StudentList>> l = new ArrayList<>();
			for (int j = 0; j < data.get(i).list.size(); j++) {
				List<StudentList> ll = new ArrayList<>();
				for (int k = 0; k < data.get(i).list.get(j).size(); k++) {
					StudentList s = new StudentList();
					s.id = data.get(i).list.get(j).get(k).id;
					s.name = data.get(i).list.get(j).get(k).name;
					s.s_name = data.get(i).list.get(j).get(k).s_name;
					s.img = data.get(i).list.get(j).get(k).img;
					s.cid = data.get(i).list.get(j).get(k).cid;
					s.isCheck = false;
					ll.add(s);
				}
				l.add(ll);
			}
			n.list = l;
			li.add(n);
		}
		return li;
	}
}
