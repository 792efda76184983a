/*
 * Shows ParentData groups, each with a name and checkbox, and expands every group into one child
 * row holding a nested list driven by CheckBoxExpandableChildAdapter. Clicking a group's box sets
 * the shared isCheck flag to the opposite of that group's state. assembleData then checks that
 * group and all its inner entries while clearing every other group, or clears everything when
 * unchecking. notifyDataSetChanged redraws the groups and rebuilds the child lists, so at most one
 * group is checked at a time.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.ParentData;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.MyListView;

import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ParentData> list;
    /**
     * Holds only the child adapter created most recently.
     */
    CheckBoxExpandableChildAdapter adapter;

    /**
     * Returns the live list whose isCheck flags the clicks rewrite.
     */
    public List<ParentData> getData() {
        return list;
    }

    public ExpandableListViewAdapter(Context context, List<ParentData> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getGroupCount() {

        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each group has exactly one child row, the nested list, no matter how many entries its
        // inner list holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Since only child position 0 exists, this returns the group's first inner entry and
        // throws if that list is empty.
        return list.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Parent p;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_checkbox_expandable_parent, null);
            p = new Parent(convertView);
            convertView.setTag(p);
        } else {
            p = (Parent) convertView.getTag();
        }
        p.setData(groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Child child;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_checkbox_expandable_child, null);
            child = new Child(convertView);
            convertView.setTag(child);
        } else {
            child = (Child) convertView.getTag();
        }

        child.setChildData(groupPosition, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; input is handled by the nested list and the group
        // checkboxes.
        return false;
    }

    class Parent {
        TextView className;
        CheckBox parentCb;

        public Parent(View v) {
            className = (TextView) v.findViewById(R.id.parent_tv);
            parentCb = (CheckBox) v.findViewById(R.id.parent_cb);
        }

        public void setData(int pIndex) {
            className.setText(list.get(pIndex).classes);

            // Both branches give the box the group's flag; setting it explicitly resets any state
            // left on a recycled view.
            if (list.get(pIndex).isCheck) {
                parentCb.setChecked(list.get(pIndex).isCheck);
            } else {
                parentCb.setChecked(false);
            }

            // A listener capturing this group's index replaces the one from the view's previous
            // group on every bind.
            parentCb.setOnClickListener(new mycilck(pIndex));

        }
    }

    /**
     * A single toggle shared by all groups: clicking a group's box sets it to the opposite of that
     * group's own state, so it reflects the last action.
     */
    private boolean isCheck = false;

    class mycilck implements View.OnClickListener {
        private int position;

        public mycilck(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (list.get(position).isCheck) {
                isCheck = false;
            } else {
                isCheck = true;
            }

            // assembleData edits the items in place, so this assignment keeps the same list
            // reference.
            list = assembleData(position, isCheck);
            notifyDataSetChanged();

        }
    }

    /**
     * Example: groups G0 (checked) and G1; clicking G1 passes true with index 1, checking G1 and
     * all its entries while clearing G0 and its entries. Clicking G1 again passes false and clears
     * every group and entry.
     */
    private List<ParentData> assembleData(int index, boolean check) {
        for (int i = 0; i < list.size(); i++) {
            if (check) {
                if (i == index) {
                    list.get(i).isCheck = true;
                    for (int j = 0; j < list.get(i).list.size(); j++) {
                        list.get(i).list.get(j).isCheck = true;
                    }
                } else {
                    list.get(i).isCheck = false;
                    for (int j = 0; j < list.get(i).list.size(); j++) {
                        list.get(i).list.get(j).isCheck = false;
                    }
                }
            } else {
                list.get(i).isCheck = false;
                for (int j = 0; j < list.get(i).list.size(); j++) {
                    list.get(i).list.get(j).isCheck = false;
                }
            }

        }
        return list;
    }

    class Child {
        MyListView lv;

        public Child(View v) {
            lv = (MyListView) v.findViewById(R.id.child_lv);
        }

        public void setChildData(int pIndex, int cIndex) {
            // A new child adapter is built on every bind and stored in the shared field, so that
            // field refers to the last group whose child row was drawn.
            adapter = new CheckBoxExpandableChildAdapter(context, list, pIndex);
            lv.setAdapter(adapter);
        }
    }
}
