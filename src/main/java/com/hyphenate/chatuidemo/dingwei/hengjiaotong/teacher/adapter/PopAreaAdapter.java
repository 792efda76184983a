/*
 * Binds each Area in a popup list to a single text view, item_pop_name, showing only its name. The
 * class, grade and school popup adapters fill that same view id in their rows.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Area;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class PopAreaAdapter extends CommonAdapter<Area> {

	public PopAreaAdapter(Context context, List<Area> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, Area item, int position) {
		helper.setText(R.id.item_pop_name, item.name);
	}

}
