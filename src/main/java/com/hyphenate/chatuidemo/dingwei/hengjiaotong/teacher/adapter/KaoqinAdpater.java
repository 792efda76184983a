/*
 * Binds one attendance row per KaoqinDay. The name and number come from the first check entry, and
 * the two time views are filled by scanning every entry by its in_out code.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.KaoqinDay;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

/**
 * 考勤适配器
 */
public class KaoqinAdpater extends CommonAdapter<KaoqinDay> {

	public KaoqinAdpater(Context context, List<KaoqinDay> datas,
			int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, KaoqinDay item, int position) {
		// Expects check to hold at least one entry, since get(0) throws on an empty list.
		helper.setText(R.id.item_name, item.check.get(0).sname);
		helper.setText(R.id.item_number, item.check.get(0).number);
		TextView mor = helper.getView(R.id.item_goodmoring);
		TextView nig = helper.getView(R.id.item_night);
		// Entries with in_out "1" fill item_goodmoring and entries with "2" fill item_night. Other
		// codes are ignored, and when several entries share a code the last one in the list wins.
		for (int i = 0; i < item.check.size(); i++) {
			if("1".equals(item.check.get(i).in_out)){
				if(!TextUtils.isEmpty(item.check.get(i).c_time)){
					// Only the second comma-separated field of the formatted time is shown, in
					// green. An empty c_time shows the "not clocked in" text in red instead.
					String[] s = DateUtil.getDateToStringYYYY(item.check.get(i).c_time).split(",");
					helper.setText(R.id.item_goodmoring, s[1]);
					mor.setTextColor(mContext.getResources().getColor(R.color.green));
				}else{
					helper.setText(R.id.item_goodmoring, "  未打卡");
					mor.setTextColor(mContext.getResources().getColor(R.color.red));
				}
			}
			if("2".equals(item.check.get(i).in_out)){
				if(!TextUtils.isEmpty(item.check.get(i).c_time)){
					String[] s = DateUtil.getDateToStringYYYY(item.check.get(i).c_time).split(",");
					helper.setText(R.id.item_night, s[1]);
					nig.setTextColor(mContext.getResources().getColor(R.color.green));
				}else{
					helper.setText(R.id.item_night, "  未打卡");
					nig.setTextColor(mContext.getResources().getColor(R.color.red));
				}
			}
		}
	}

}
