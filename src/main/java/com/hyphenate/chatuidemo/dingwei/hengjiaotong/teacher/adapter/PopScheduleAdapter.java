/*
 * Binds a list of plain strings to rows, writing each string into the row's `item_pop_name` text
 * view through the shared `CommonAdapter` and `ViewHolder` helpers.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

/**
 * 修改课程弹窗里的科目名称
 */
public class PopScheduleAdapter extends CommonAdapter<String> {

    public PopScheduleAdapter(Context context, List<String> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    /**
     * Called once per row, with `item` being the string at `position`.
     */
    @Override
    public void convert(ViewHolder helper, String item, int position) {
        helper.setText(R.id.item_pop_name, item);
    }
}
