/*
 * Binds notice rows: content, title and formatted time, a type icon, a read-state marker, and up
 * to three image thumbnails loaded with Universal Image Loader. convert fills each reused row from
 * one Notice. It picks a drawable from the type string and shows thumbnails according to the image
 * count. Each thumbnail it shows gets a listener that keeps the row position. Tapping one rebuilds
 * that notice's full URL list from mDatas and opens ViewImageActivity at index 0, 1 or 2.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Notice;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ViewImageActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知适配器
 */
public class NoticeAdapter extends CommonAdapter<Notice> {

	public NoticeAdapter(Context context, List<Notice> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, Notice item, int position) {
		
		helper.setText(R.id.item_notice_content, item.content);
		helper.setText(R.id.item_notice_title, item.title);
		helper.setText(R.id.item_notice_time, DateUtil.getDateToString(item.time));
		// Only the types "school", "grade" and "class" set a background drawable. Any other type
		// sets none here.
		if(item.type.equals("school")){
			helper.getView(R.id.item_notice_img).setBackgroundResource(R.drawable.school_img);
		}else if(item.type.equals("grade")){
			helper.getView(R.id.item_notice_img).setBackgroundResource(R.drawable.grade_img);
		}else if(item.type.equals("class")){
			helper.getView(R.id.item_notice_img).setBackgroundResource(R.drawable.class_img);
		}
		
		// A status of "0" shows the unread marker. Every other value hides it with INVISIBLE, so
		// the layout keeps its space.
		if(item.status.equals("0")){
			helper.getView(R.id.item_notice_isread).setVisibility(View.VISIBLE);
		}else{
			helper.getView(R.id.item_notice_isread).setVisibility(View.INVISIBLE);
		}
		ImageView img1 = helper.getView(R.id.item_notice_img1);
		ImageView img2 = helper.getView(R.id.item_notice_img2);
		ImageView img3 = helper.getView(R.id.item_notice_img3);
		LinearLayout ll = helper.getView(R.id.imgs);
		// A null list and an empty list both collapse the image strip with GONE. With images, the
		// count decides which slots show. For example, one image shows img1 and sets img2 and img3
		// INVISIBLE.
		if (item.img != null) {
			ll.setVisibility(View.VISIBLE);
			if (item.img.size() > 0) {
				img1.setVisibility(View.VISIBLE);
				img1.setOnClickListener(new myClick(position));
				// The URL joins the fixed host prefix directly to the image path, with no
				// separator added.
				ImageLoader.getInstance().displayImage(
						"http://images.example/Public" + item.img.get(0).path, img1,
						application.getOptions());
				if (item.img.size() > 1) {
					img2.setVisibility(View.VISIBLE);
					img2.setOnClickListener(new myClick1(position));
					ImageLoader.getInstance().displayImage(
							"http://images.example/Public" + item.img.get(1).path, img2,
							application.getOptions());
					if (item.img.size() > 2) {
						img3.setVisibility(View.VISIBLE);
						img3.setOnClickListener(new myClick2(position));
						ImageLoader.getInstance().displayImage(
								"http://images.example/Public" + item.img.get(2).path, img3,
								application.getOptions());
					} else {
						img3.setVisibility(View.INVISIBLE);
					}
				} else {
					img2.setVisibility(View.INVISIBLE);
					img3.setVisibility(View.INVISIBLE);
				}
			} else {
				ll.setVisibility(View.GONE);
			}
		} else {
			ll.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens the viewer at the first image. position is the adapter row, and the notice is read
	 * from mDatas when tapped.
	 */
	class myClick implements View.OnClickListener {
		private int position;

		public myClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, ViewImageActivity.class);
			intent.putExtra("extra_index", 0);
			ArrayList<String> imglist = new ArrayList<String>();
			// The list holds every image of the notice in order, so extra_index 0 points at the
			// tapped first thumbnail.
			for (int i = 0; i < mDatas.get(position).img.size(); i++) {
				String imgpath = "http://images.example/Public" + mDatas.get(position).img.get(i).path;
				imglist.add(imgpath);
			}
			intent.putStringArrayListExtra("extra_data", imglist);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Works like myClick, but extra_index 1 selects the second thumbnail in the same full list.
	 */
	class myClick1 implements View.OnClickListener {
		private int index;

		public myClick1(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, ViewImageActivity.class);
			intent.putExtra("extra_index", 1);
			ArrayList<String> imglist = new ArrayList<String>();
			for (int i = 0; i < mDatas.get(index).img.size(); i++) {
				String imgpath = "http://images.example/Public"
						+ mDatas.get(index).img.get(i).path;
				imglist.add(imgpath);
			}
			intent.putStringArrayListExtra("extra_data", imglist);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Works like myClick, with extra_index 2 for the third thumbnail.
	 */
	class myClick2 implements View.OnClickListener {
		private int position;

		public myClick2(int index) {
			this.position = index;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, ViewImageActivity.class);
			intent.putExtra("extra_index", 2);
			ArrayList<String> imglist = new ArrayList<String>();
			for (int i = 0; i < mDatas.get(position).img.size(); i++) {
				String imgpath = "http://images.example/Public" + mDatas.get(position).img.get(i).path;
				imglist.add(imgpath);
			}
			intent.putStringArrayListExtra("extra_data", imglist);
			mContext.startActivity(intent);
		}

	}	
}
