/*
 * Shows one notice that the launching Intent carries as a parcelable under "info". onCreate
 * inflates the layout, binds the annotated views through xUtils and reads the notice. init then
 * sets the header text and calls setData, which fills in the title, the formatted time, the body
 * and up to three images. The back button closes the screen.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.SystemInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SystemDetailActivity extends BaseActivity {
	@ViewInject(R.id.commontitle)
	private TextView title;
	@ViewInject(R.id.notice_detail_title)
	private TextView titles;
	@ViewInject(R.id.notice_detail_time)
	private TextView time;
	@ViewInject(R.id.notice_detail_content)
	private TextView content;
	@ViewInject(R.id.notice_detail_read)
	private TextView read;
	@ViewInject(R.id.notice_detail_ll)
	private LinearLayout ll;
	@ViewInject(R.id.notice_detail_img1)
	private ImageView img1;
	@ViewInject(R.id.notice_detail_img2)
	private ImageView img2;
	@ViewInject(R.id.notice_detail_img3)
	private ImageView img3;
	private int index = 0;
	SystemInfo info = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemdetail);
		// Injection has to follow setContentView, because the annotated fields are looked up by id
		// in the inflated layout and stay null until then.
		x.view().inject(this);
		// setData reads this object's fields directly, so whoever opens this screen must put the
		// notice under this key.
		info = getIntent().getParcelableExtra("info");

		init();
	}

	/**
	 * xUtils sends clicks on the back view to this method, and the switch has that single case.
	 */
	@Event(R.id.commonback)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonback:
			finish();
			break;
		}
	}

	/**
	 * Image paths are relative, so each one is appended to the server's Public base address and
	 * loaded with the application's shared display options.
	 */
	private void setData() {
		titles.setText(info.title);
		content.setText(info.content);
		time.setText(DateUtil.getDateToString(info.time));
		// A null or empty image list hides the whole image strip. Otherwise one ImageView is shown
		// per image, up to three. For example, two paths show img1 and img2 and hide img3, and any
		// path after the third is not displayed.
		if (info.img == null || info.img.size() <= 0) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
			img1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + info.img.get(0).path, img1,
					application.getOptions());
			if (info.img.size() > 1) {
				img2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + info.img.get(1).path, img2,
						application.getOptions());
				if (info.img.size() > 2) {
					img3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + info.img.get(2).path, img3,
							application.getOptions());
				} else {
					img3.setVisibility(View.GONE);
				}
			} else {
				img2.setVisibility(View.GONE);
				img3.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The header title is set before the notice fields are bound.
	 */
	private void init() {
		title.setText("通知详情");
		setData();
	}
}
