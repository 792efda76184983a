/*
 * Binds a list of plain strings to rows, writing each string into the row's `name_kecheng` text
 * view through the shared `CommonAdapter` and `ViewHolder` helpers.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

/**
 * 课程表左侧的节次（第N节）
 */
public class KechengAdapter extends CommonAdapter<String> {

    public KechengAdapter(Context context, List<String> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    /**
     * Called once per row, with `item` being the string at `position`.
     */
    @Override
    public void convert(ViewHolder helper, String item, int position) {
        helper.setText(R.id.name_kecheng, item);
    }
}
