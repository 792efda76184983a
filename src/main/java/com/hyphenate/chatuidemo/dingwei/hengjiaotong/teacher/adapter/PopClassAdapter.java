/*
 * Binds each Class in a popup list to the item_pop_name text view, showing only its name.
 * NewClassListAdapter, by contrast, shows school, grade and name together for the same type.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Class;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class PopClassAdapter extends CommonAdapter<Class> {

	public PopClassAdapter(Context context, List<Class> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, Class item, int position) {
		helper.setText(R.id.item_pop_name, item.name);
	}

}
