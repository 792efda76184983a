/*
 * Binds a list of plain strings to rows, putting each string in the row's `detail_list_lv` text
 * view through the shared `CommonAdapter` and `ViewHolder` helpers.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

/**
 * 老师所带班级名称
 */
public class DetailListAdpater extends CommonAdapter<String> {

    public DetailListAdpater(Context context, List<String> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    /**
     * Called once per row, with `item` being the string at `position`.
     */
    @Override
    public void convert(ViewHolder helper, String item, int position) {
        helper.setText(R.id.detail_list_lv, item);
    }
}
