/*
 * A ListView with swipe-to-delete rows: a horizontal left swipe on a row shows that row's child
 * with id delete, and a right swipe hides it. dispatchTouchEvent tracks one gesture at a time in
 * downX, downY, downView, swiping and blocked, and keeps the single open row in openView. While a
 * row is open, a touch that starts on any other row or on empty space only closes it, and the rest
 * of that gesture is swallowed. turnToNormal is public so an adapter can close the row after
 * deleting it.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;

/**
 * 左滑删除的ListView：向左滑动一行显示该行的 delete 按钮，向右滑动或点别处收起
 */
public class FQQListView extends ListView {
    /**
     * Minimum movement in pixels before a drag counts as a swipe or a scroll.
     */
    private int touchSlop;
    private float downX, downY;
    private View downView;
    private View openView;
    /**
     * swiping is set once a gesture turns horizontal; blocked marks a gesture that only closed an
     * open row. Both are reset on each ACTION_DOWN.
     */
    private boolean swiping, blocked;

    public FQQListView(Context context) {
        this(context, null);
    }

    public FQQListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                // The adapter position is turned into a child index, e.g. position 12 with first
                // visible position 10 gives child 2.
                downView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                // 有展开的行时，点在别处只收起它
                blocked = openView != null && openView != downView;
                if (blocked) {
                    turnToNormal();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (blocked) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A swipe starts only on a row, after moving past the slop, and when the move is
                // more horizontal than vertical.
                if (!swiping && downView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    // 取消列表自身的点击、长按和滚动
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Only one row opens at a time; a left swipe does nothing while another row is
                    // open. Rows without a delete child never open.
                    if (dx < 0 && openView == null) {
                        View delete = downView.findViewById(R.id.delete);
                        if (delete != null) {
                            delete.setVisibility(View.VISIBLE);
                            openView = downView;
                        }
                    } else if (dx > 0) {
                        turnToNormal();
                    }
                    // Consuming the move keeps the list from scrolling while swiping.
                    return true;
                }
                // A vertical drag past the slop closes an open row and still lets the list scroll.
                if (Math.abs(dy) > touchSlop) {
                    turnToNormal();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Swallowing the end of a blocked or swiped gesture keeps the list from firing a
                // row click.
                if (blocked || swiping) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 收起已展开的行
     */
    public void turnToNormal() {
        if (openView != null) {
            View delete = openView.findViewById(R.id.delete);
            if (delete != null) {
                delete.setVisibility(View.GONE);
            }
            openView = null;
        }
    }
}
