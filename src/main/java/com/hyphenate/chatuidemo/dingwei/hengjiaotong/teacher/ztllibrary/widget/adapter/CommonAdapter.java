/*
 * Base adapter for lists: it holds the data list and one row layout id, reuses rows through
 * ViewHolder, and hands each row with its item and position to the subclass's convert. addAll
 * swaps the whole data list and refreshes. The FQQListView constructor lets subclasses reach the
 * list to close its open swipe row.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.JiaXiaoTongApplication;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.FQQListView;

import java.util.List;

/**
 * 通用列表适配器：子类在 convert 里绑定一行
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * The context's application must be a JiaXiaoTongApplication, or this cast throws.
     */
    protected JiaXiaoTongApplication application;
    /**
     * Stays null unless the FQQListView constructor is used.
     */
    protected FQQListView listview;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
        application = (JiaXiaoTongApplication) context.getApplicationContext();
    }

    /**
     * 带左滑删除列表，删除后调用 listview.turnToNormal()
     */
    public CommonAdapter(Context context, List<T> datas, int itemLayoutId, FQQListView listview) {
        this(context, datas, itemLayoutId);
        this.listview = listview;
    }

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId, View.OnClickListener clickListener, Activity activity) {
        this(context, datas, itemLayoutId);
    }

    /**
     * 以给定列表替换数据并刷新
     */
    public void addAll(List<T> datas) {
        // The given list itself becomes the data, so later changes to it show after the next
        // refresh.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The data list must not be null; the count and items come straight from it.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when there is no recycled one; otherwise convert rebinds the
        // recycled row.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    /**
     * 圆角背景：填充色、描边色、描边宽度、圆角半径（px）
     */
    public Drawable setViewRadius(int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        // Stroke width and corner radius are in pixels, not density-independent units.
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
