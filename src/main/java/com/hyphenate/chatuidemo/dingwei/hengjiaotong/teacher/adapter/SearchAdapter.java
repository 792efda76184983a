/*
 * Binds search results. Each row loads the SearchInfo image into a ChamferImageView through
 * Universal Image Loader and shows the username in the search_name text view.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.SearchInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ChamferImageView;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAdapter extends CommonAdapter<SearchInfo> {

	public SearchAdapter(Context context, List<SearchInfo> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, SearchInfo item, int position) {
		ChamferImageView img = helper.getView(R.id.search_img);
		// The URL joins the fixed host prefix directly to item.img, with no separator. Loading
		// uses the display options from the inherited application field.
		ImageLoader.getInstance().displayImage("http://images.example/Public" + item.img, img, application.getOptions());
		helper.setText(R.id.search_name, item.username);
	}

	
}
