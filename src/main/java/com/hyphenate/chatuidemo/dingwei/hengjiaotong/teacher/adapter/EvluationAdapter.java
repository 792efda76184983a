/*
 * Binds evaluation items into rows of date, teacher with time, and content text.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Evluation;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class EvluationAdapter extends CommonAdapter<Evluation> {
    public EvluationAdapter(Context context, List<Evluation> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Evluation item, int position) {
        // The formatted time is split on a comma; element 1 of the first part's "/" split is shown
        // as the date, and the second comma part follows the teacher name. A string lacking a
        // comma, or a first part lacking "/", throws ArrayIndexOutOfBoundsException.
        String t[]=DateUtil.getDateToStringYYYY(item.time).split(",");
        helper.setText(R.id.item_evluation_date, t[0].split("/")[1].toString());
        helper.setText(R.id.item_evluation_name, item.teacher+" "+t[1].toString());
        helper.setText(R.id.item_evluation_content, item.content);
    }
}
