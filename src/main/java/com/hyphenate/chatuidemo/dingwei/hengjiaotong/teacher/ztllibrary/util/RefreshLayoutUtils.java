/*
 * Sets up a `SwipeRefreshLayout` with a listener, four spinner colours and an initial refreshing
 * state.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

public class RefreshLayoutUtils {

    /**
     * 设置下拉刷新的监听和颜色；refreshing为true时立即显示刷新状态（首次加载），
     * 由加载结束时的setRefreshing(false)关闭
     */
    public static void initSwipeRefreshLayout(Context context, SwipeRefreshLayout layout,
            SwipeRefreshLayout.OnRefreshListener listener, boolean refreshing) {
        layout.setOnRefreshListener(listener);
        // Four colours are given, and the spinner cycles through them.
        layout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        layout.setRefreshing(refreshing);
    }
}
