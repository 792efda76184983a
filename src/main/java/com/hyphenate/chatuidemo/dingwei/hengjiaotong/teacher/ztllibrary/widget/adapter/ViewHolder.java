/*
 * Caches the views of one list row. get either inflates a new row and tags it with its holder, or
 * returns the holder from a recycled row's tag; getView looks each id up once and then serves it
 * from the cache.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表行的控件缓存
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag lets get find this holder again when the list recycles the row; a recycled row
        // must have come from this class.
        mConvertView.setTag(this);
    }

    /**
     * 取得行的ViewHolder，convertView 为空时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // The first lookup of an id searches the row and caches the result; an id not in the row
        // is searched again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked here, so a wrong view type throws ClassCastException where the
        // caller assigns the result.
        return (V) view;
    }

    public void setText(int viewId, String text) {
        // The id must name a TextView in the row.
        TextView view = getView(viewId);
        view.setText(text);
    }
}
