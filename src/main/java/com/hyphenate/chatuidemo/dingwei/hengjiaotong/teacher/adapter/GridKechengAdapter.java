/*
 * Fills schedule grid cells with a subject title and gives each a rounded, colored background
 * chosen by matching the title against fixed subject names. Each known name maps to its own color
 * resource, and any other title falls back to appmaincolor. The drawable comes from setViewRadius,
 * inherited from CommonAdapter, always called with the same shape arguments so that only the color
 * differs between subjects.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Schedule;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;

import java.util.List;

public class GridKechengAdapter extends CommonAdapter<Schedule> {
    public GridKechengAdapter(Context context, List<Schedule> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Schedule item, int position) {
        // The same TextView receives both the title text and the background drawable.
        TextView tv=helper.getView(R.id.name);

        helper.setText(R.id.name, item.title);

        // equals is called on item.title, so a null title throws NullPointerException; matching is
        // exact, and a title with extra spaces or another spelling falls through to the default
        // color.
        if((item.title).equals("语文")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.yuwen), -1, 0, 10));
        }else if((item.title).equals("数学")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.shuxue), -1, 0, 10));
        }else if((item.title).equals("英语")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.waiyu), -1, 0, 10));
        }else if((item.title).equals("物理")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.wuli), -1, 0, 10));
        }else if((item.title).equals("化学")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.huaxue), -1, 0, 10));
        }else if((item.title).equals("生物")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.shengwu), -1, 0, 10));
        }else if((item.title).equals("政治")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.zhengzhi), -1, 0, 10));
        }else if((item.title).equals("历史")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.lishi), -1, 0, 10));
        }else if((item.title).equals("地理")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.dili), -1, 0, 10));
        }else if((item.title).equals("体育")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.tiyu), -1, 0, 10));
        }else if((item.title).equals("音乐")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.yinyue), -1, 0, 10));
        }else if((item.title).equals("美术")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.meishu), -1, 0, 10));
        }else if((item.title).equals("微机")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.weiji), -1, 0, 10));
        }else if((item.title).equals("自习")){
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.zixi), -1, 0, 10));
        }else if((item.title).equals("其他")){
            // Every branch sets a background, so a recycled cell never keeps the previous
            // subject's color.
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.qita), -1, 0, 10));
        }else{
            // Unmatched titles, including an empty string, use the app's main color.
            tv.setBackgroundDrawable(setViewRadius(mContext.getResources().getColor(R.color.appmaincolor), -1, 0, 10));
        }
    }
}
