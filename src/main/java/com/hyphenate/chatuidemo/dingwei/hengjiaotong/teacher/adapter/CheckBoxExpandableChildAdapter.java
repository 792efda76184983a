/*
 * Lists the children of one ParentData entry, selected by pIndex, each as a name with a checkbox.
 * Checked state lives in each child's isCheck flag inside the shared list. A click on a checkbox
 * flips that flag and redraws, and the checkbox is always set from the flag when a row is bound.
 * Callers read the selections back through getListData.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.ParentData;

import java.util.List;

/**
 * 可扩展listview的CheckBox子数据的Adapter
 */
public class CheckBoxExpandableChildAdapter extends BaseAdapter {
    private Context context;
    private List<ParentData> list;
    private boolean isCheck = false;

    /**
     * Returns the same list object the click handler mutates, so the caller sees every toggled
     * isCheck flag.
     */
    public List<ParentData> getListData() {
        return list;
    }

    private LayoutInflater inflater;
    /**
     * Index of the parent whose children this adapter shows. Every method reads
     * list.get(pIndex).list, so an out-of-range value throws there.
     */
    int pIndex;

    public CheckBoxExpandableChildAdapter(Context context, List<ParentData> list, int pIndex) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.pIndex = pIndex;
    }


    @Override
    public int getCount() {
        // Counts only the children of the parent at pIndex, not the parents.
        return list.get(pIndex).list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(pIndex).list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        HHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_checkbox_expandable_child_item, null);
            holder = new HHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HHolder) convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    class HHolder {
        TextView childName;
        CheckBox childCb;

        public HHolder(View view) {
            childName = (TextView) view.findViewById(R.id.child_tv);
            childCb = (CheckBox) view.findViewById(R.id.child_cb);
        }

        public void setData(int position) {
            childName.setText(list.get(pIndex).list.get(position).name);
            // Both branches are needed because a recycled checkbox may still show the previous
            // row's state.
            if (list.get(pIndex).list.get(position).isCheck) {
                childCb.setChecked(true);
            } else {
                childCb.setChecked(false);
            }
            // The listener is replaced on each bind so it toggles the child now at this position.
            childCb.setOnClickListener(new myclick(position));
        }

    }

    /**
     * Flips isCheck only for the child whose index equals position, leaving the rest alone. For
     * example, with 4 children and position 2, only the loop pass where i is 2 changes a flag. A
     * position outside the range changes nothing. It returns the same list it changed.
     */
    private List<ParentData> setData(int position) {
        for (int i = 0; i < list.get(pIndex).list.size(); i++) {
            if (position == i) {
                if (list.get(pIndex).list.get(i).isCheck) {
                    list.get(pIndex).list.get(i).isCheck = false;
                } else {
                    list.get(pIndex).list.get(i).isCheck = true;
                }
            }
        }
        return list;
    }

    class myclick implements View.OnClickListener {
        private int position;

        public myclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The CheckBox has already toggled itself on click. notifyDataSetChanged rebinds every
            // row from the isCheck flags so the views and the data stay in step.
            list = setData(position);
            notifyDataSetChanged();
        }
    }

}
