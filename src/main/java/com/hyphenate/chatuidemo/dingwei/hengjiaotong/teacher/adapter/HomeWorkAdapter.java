/*
 * Binds homework rows for a CommonAdapter-backed list. Each row shows a title, the content, a name
 * plus formatted time, a read-state marker, and up to three thumbnails loaded with Universal Image
 * Loader. convert fills a reused row from one HomeWork and gives each thumbnail it shows one of
 * three click listeners that hold the row position. On tap, a listener rebuilds that row's full
 * image URL list from mDatas and opens ViewImageActivity at the matching index.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.HomeWork;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ViewImageActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业适配器
 */
public class HomeWorkAdapter extends CommonAdapter<HomeWork> {

	public HomeWorkAdapter(Context context, List<HomeWork> datas,
			int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, HomeWork item, int position) {
		LinearLayout imgs = helper.getView(R.id.imgs);
		ImageView img1 = helper.getView(R.id.item_homework_img1);
		ImageView img2 = helper.getView(R.id.item_homework_img2);
		ImageView img3 = helper.getView(R.id.item_homework_img3);
		ImageView isRead = helper.getView(R.id.home_isread);
		// A status of 1 hides the marker but keeps its space. Any other value shows it. Both
		// branches set the visibility because the row view may be reused from another item.
		if(item.status == 1){
			isRead.setVisibility(View.INVISIBLE);
		}else{
			isRead.setVisibility(View.VISIBLE);
		}
		helper.setText(R.id.item_homework_title, item.title);
		helper.setText(R.id.item_homework_content, item.content);
		// The name and the formatted time share one text view, separated by a single space.
		helper.setText(R.id.item_homework_time, item.name+" "+DateUtil.getDateToString(item.time));
		// A null or empty image list collapses the whole strip with GONE. Otherwise the first
		// thumbnail always shows and the count decides the rest. For example, two images show img1
		// and img2 and leave img3 INVISIBLE, so the third slot keeps its width.
		if(item.img!=null && item.img.size()>0){
			imgs.setVisibility(View.VISIBLE);
			img1.setVisibility(View.VISIBLE);
			// Each URL joins the fixed host prefix directly to img_path, with no separator added.
			// Loading uses the display options from the inherited application field.
			ImageLoader.getInstance().displayImage("http://images.example/Public"+item.img.get(0).img_path, img1, application.getOptions());
			img1.setOnClickListener(new myClick(position));
			if(item.img.size()>1){
				img2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("http://images.example/Public"+item.img.get(1).img_path, img2, application.getOptions());
				img2.setOnClickListener(new myClick1(position));
				if(item.img.size()>2){
					img3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://images.example/Public"+item.img.get(2).img_path, img3, application.getOptions());
					img3.setOnClickListener(new myClick2(position));
				}else{
					img3.setVisibility(View.INVISIBLE);
				}
			}else{
				img2.setVisibility(View.INVISIBLE);
				img3.setVisibility(View.INVISIBLE);
			}
		}else{
			imgs.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the viewer on the row's first image. The URL list is rebuilt from mDatas at click
	 * time, so it reflects the list as it stands when tapped, not when the row was bound.
	 */
	class myClick implements View.OnClickListener{
		private int position;
		public myClick(int position){
			this.position = position;
		}
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, ViewImageActivity.class);
			intent.putExtra("extra_index", 0);
			ArrayList<String> imglist = new ArrayList<String>();
			for(int i=0;i<mDatas.get(position).img.size();i++){
				String imgpath = "http://images.example/Public"+mDatas.get(position).img.get(i).img_path;
				imglist.add(imgpath);
			}
			intent.putStringArrayListExtra("extra_data", imglist);
			mContext.startActivity(intent);
		}
		
	}
	
	/**
	 * Works like myClick but starts the viewer at index 1, for the second thumbnail of the same
	 * full list.
	 */
	class myClick1 implements View.OnClickListener{
		private int index;
		public myClick1(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, ViewImageActivity.class);
			intent.putExtra("extra_index", 1);
			ArrayList<String> imglist = new ArrayList<String>();
			for(int i=0;i<mDatas.get(index).img.size();i++){
				String imgpath = "http://images.example/Public"+mDatas.get(index).img.get(i).img_path;
				imglist.add(imgpath);
			}
			intent.putStringArrayListExtra("extra_data", imglist);
			mContext.startActivity(intent);
		}
		
	}
	
	/**
	 * Works the same way, starting at index 2 for the third thumbnail.
	 */
	class myClick2 implements View.OnClickListener{
	private int position;
	public myClick2(int index) {
		this.position = index;
	}
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(mContext, ViewImageActivity.class);
		intent.putExtra("extra_index", 2);
		ArrayList<String> imglist = new ArrayList<String>();
		for(int i=0;i<mDatas.get(position).img.size();i++){
			String imgpath = "http://images.example/Public"+mDatas.get(position).img.get(i).img_path;
			imglist.add(imgpath);
		}
		intent.putStringArrayListExtra("extra_data", imglist);
		mContext.startActivity(intent);
	}
	
}
}
