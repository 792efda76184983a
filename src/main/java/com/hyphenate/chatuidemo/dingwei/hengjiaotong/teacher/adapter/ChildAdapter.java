/*
 * Fills each score row from an Obj item with its subject, sort and score texts through
 * CommonAdapter.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Obj;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class ChildAdapter extends CommonAdapter<Obj> {

    public ChildAdapter(Context context, List<Obj> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }


    @Override
    public void convert(ViewHolder helper, Obj item, int position) {
        // All three values are passed straight to setText, so the layout must hold these ids as
        // text views.
        helper.setText(R.id.child_name,item.subject);
        helper.setText(R.id.child_sort,item.sort);
        helper.setText(R.id.child_achevement,item.score);
    }
}
