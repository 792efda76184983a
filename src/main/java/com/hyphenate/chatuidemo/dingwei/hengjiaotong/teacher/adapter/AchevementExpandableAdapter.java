/*
 * Shows exam results as an expandable list: each group row is one `Achevement`, headed by its
 * `title`. A group has at most one child row, which holds a nested `ListView` of that exam's `obj`
 * entries through `ChildAdapter`. Group and child positions map straight onto indexes of the list
 * passed in at construction.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Achevement;

import java.util.List;

/**
 * 成绩列表：每组是一次考试，组下只有一行，这一行是该次考试各科成绩的列表。
 */
public class AchevementExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller's later changes show up after the list is notified.
     */
    private List<Achevement> list;

    public AchevementExpandableAdapter(Context context, List<Achevement> list) {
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
        // 数据未到（列表为空）或该次考试没有成绩时没有子行
        if (groupPosition >= list.size() || list.get(groupPosition).obj == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // `childPosition` is ignored because a group has only one child, which is the whole `obj`
        // list.
        return list.get(groupPosition).obj;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches `hasStableIds` returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its title text is reset.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_achvement_father, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_achvement_father_name);
        name.setText(list.get(groupPosition).title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_achvement_child, null);
        }
        ListView lv = (ListView) convertView.findViewById(R.id.achvement_child_lv);
        // A new `ChildAdapter` is built on every bind, so a recycled child row always shows the
        // current group's entries. This is not reached when `obj` is null, because
        // `getChildrenCount` is then 0.
        lv.setAdapter(new ChildAdapter(context, list.get(groupPosition).obj, R.layout.item_achevment_child_lv_item));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display only, so taps on them do not select anything.
        return false;
    }
}
