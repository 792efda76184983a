/*
 * Binds a list of class items to rows that show the item's name and a checkbox, and keeps at most
 * one item checked. A click on a row's box compares that item's current check field to decide the
 * adapter-wide isCheck flag. setData then rewrites every item's check field in place, and
 * notifyDataSetChanged triggers convert to set each box from those fields.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.ClassListActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class ClassListAdapter extends CommonAdapter<com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Class>{

    /**
     * Returns the same backing list the adapter edits, so a caller reading check fields sees the
     * current selection.
     */
    public List<com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Class> getListData() {
        return mDatas;
    }

    @Override
    public void convert(ViewHolder helper, com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Class item, int position) {
        helper.setText(R.id.class_list_tv, item.name);
        CheckBox cb = helper.getView(R.id.checkbox);

        // Both branches set the box because row views are reused; without the else, a recycled row
        // could keep the previous item's tick.
        if(item.check){
            cb.setChecked(true);
        }else{
            cb.setChecked(false);
        }

        // A new listener capturing this row's position is attached on every bind, replacing the
        // one left from the view's earlier item.
        cb.setOnClickListener(new myclick(position));
    }
    public ClassListAdapter(Context context, List<com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Class> datas,
                            int itemLayoutId, View.OnClickListener clickListener, ClassListActivity activity) {
        super(context, datas, itemLayoutId, clickListener, activity);
    }
    class myclick implements View.OnClickListener{
        private int position;
        public myclick(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View view) {
            // isCheck is one flag for the whole adapter, set to the opposite of the clicked row's
            // state; a second click on the selected row clears every selection.
            if(mDatas.get(position).check){
                isCheck=false;
            }else{
                isCheck=true;
            }

            mDatas=setData(position,isCheck);
            notifyDataSetChanged();

        }
    }

    private boolean isCheck=false;
    /**
     * With check true, only index is marked and every other item is cleared; with false, all items
     * are cleared. Example: for A, B, C with B checked, clicking B passes false and all three end
     * unchecked, while clicking C passes true and leaves only C checked. Items are changed in
     * place and the same list is returned.
     */
    private List<com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Class> setData(int index,boolean check) {
        for(int j=0;j<mDatas.size();j++){
            if(check){
                if(j==index){
                    mDatas.get(j).check=true;
                }else{
                    mDatas.get(j).check=false;
                }
            }else{
                mDatas.get(j).check=false;
            }

        }
        return mDatas;
    }
}
