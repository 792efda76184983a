/*
 * Binds one payment row per PayMoney. The row shows the student field, the time formatted by
 * DateUtil.getDateToString, and the amount followed by the yuan suffix, so a money value of 50
 * shows as "50元". Nothing else in the row is changed.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.PayMoney;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

/**
 * 支付列表
 */
public class PaymoneyAdapter extends CommonAdapter<PayMoney> {

	public PaymoneyAdapter(Context context, List<PayMoney> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, PayMoney item, int position) {
		helper.setText(R.id.lv_item_name, item.student);
		helper.setText(R.id.lv_item_time, DateUtil.getDateToString(item.time));
		helper.setText(R.id.lv_item_money, item.money+"元");
	}

}
