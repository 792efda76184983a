/*
 * Writes the school, grade and name fields, combined with + in that order and with no separator,
 * into the single class_list_tv_new text view of each Class row. No other view of the row is
 * touched.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Class;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class NewClassListAdapter extends CommonAdapter<Class> {

	public NewClassListAdapter(Context context, List<Class> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, Class item, int position) {
		helper.setText(R.id.class_list_tv_new, item.school
				+ item.grade + item.name);
	}

}
