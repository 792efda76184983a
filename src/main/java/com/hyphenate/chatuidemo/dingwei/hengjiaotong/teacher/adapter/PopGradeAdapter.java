/*
 * Binds each Grade in a popup list by writing its name to item_pop_name. convert touches no other
 * view, so the item layout only needs that one text view id.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Grade;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class PopGradeAdapter extends CommonAdapter<Grade> {

	public PopGradeAdapter(Context context, List<Grade> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, Grade item, int position) {
		helper.setText(R.id.item_pop_name, item.name);
	}

}
