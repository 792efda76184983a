/*
 * Draws a month grid with a row of weekday names (Sunday first) above six week rows, and turns
 * taps on day cells into selected dates. month always holds the first day of the shown month at
 * midnight; onDraw and onTouchEvent both derive the cell of each day from it, using cell sizes
 * that onDraw stores. In single mode a tap selects one date; in range mode the first tap sets the
 * start and the second sets the other end, swapping if needed so the start is not after the end.
 * Each accepted tap redraws the view and reports the start, end and tapped dates to the listener.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历：一行星期加六行日期，点击选择日期（单选，或多选时选一个起止范围）
 */
public class MyCalendarView extends View {
    /**
     * Sunday comes first so that a column equals DAY_OF_WEEK minus 1, since Calendar.SUNDAY is 1.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private Calendar month = Calendar.getInstance();
    /**
     * In single mode the start and end are the same date; in range mode the end stays null between
     * the first and the second tap.
     */
    private Date selectedStartDate, selectedEndDate, downDate;
    private boolean isSelectMore;
    private OnItemClickListener onItemClickListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set in onDraw and read by onTouchEvent; while they are still 0 before the first draw, taps
     * are ignored.
     */
    private float cellWidth, cellHeight;

    public MyCalendarView(Context context) {
        this(context, null);
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCalendarData(new Date());
    }

    public void setSelectMore(boolean isSelectMore) {
        this.isSelectMore = isSelectMore;
    }

    public boolean isSelectMore() {
        return isSelectMore;
    }

    /**
     * 显示该日期所在的月份
     */
    public void setCalendarData(Date date) {
        month.setTime(date);
        // Moving to day 1 and clearing the time gives a midnight date that compares equal to the
        // day dates built from it.
        month.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(month);
        invalidate();
    }

    /**
     * 当前显示的年月，格式 "年-月"
     */
    public String getYearAndMonth() {
        // MONTH is zero-based, so 1 is added; there is no zero padding, so the first month shows
        // as "-1" after the year.
        return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
    }

    public String clickLeftMonth() {
        // Calendar.add rolls across years, e.g. going back from the first month gives the twelfth
        // month of the year before; day 1 exists in every month.
        month.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndMonth();
    }

    public String clickRightMonth() {
        month.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndMonth();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact height the view is six sevenths as tall as it is wide, e.g. 700 px wide
        // gives 600 px high.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * 6 / 7;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        cellWidth = getWidth() / 7f;
        // Seven rows: the weekday header plus six weeks. Six weeks always suffice, since the last
        // day's index is at most 6 + 31 - 1 = 36, which is in row 36 / 7 + 1 = 6.
        cellHeight = getHeight() / 7f;
        paint.setTextSize(Math.min(cellWidth, cellHeight) * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 7; i++) {
            paint.setColor(Color.GRAY);
            drawText(canvas, WEEK[i], i, 0);
        }
        Calendar day = (Calendar) month.clone();
        // Number of blank cells before day 1, e.g. a month starting on a Wednesday (DAY_OF_WEEK 4)
        // gives 3, so day 1 lands in column 3 of row 1 and day 5 in column 0 of row 2.
        int offset = day.get(Calendar.DAY_OF_WEEK) - 1;
        int max = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        // Today is cut to midnight so its millis equal those of the matching day cell, which then
        // shows in red.
        clearTime(today);
        for (int d = 1; d <= max; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int index = offset + d - 1;
            int col = index % 7, row = index / 7 + 1;
            if (isSelected(day.getTime())) {
                paint.setColor(0xFF3F9FE0);
                // A selected day gets a filled circle of 0.45 of the shorter cell side, with white
                // text on it.
                canvas.drawCircle(cellWidth * (col + 0.5f), cellHeight * (row + 0.5f),
                        Math.min(cellWidth, cellHeight) * 0.45f, paint);
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(day.getTimeInMillis() == today.getTimeInMillis() ? Color.RED : Color.BLACK);
            }
            drawText(canvas, String.valueOf(d), col, row);
        }
    }

    private void drawText(Canvas canvas, String text, int col, int row) {
        // ascent is negative and descent positive, so subtracting their average puts the text's
        // vertical middle at the cell's centre.
        float y = cellHeight * (row + 0.5f) - (paint.ascent() + paint.descent()) / 2;
        canvas.drawText(text, cellWidth * (col + 0.5f), y, paint);
    }

    /**
     * Dates compare by exact millis, so this relies on every date here being at midnight; the
     * range check includes both ends.
     */
    private boolean isSelected(Date date) {
        if (selectedStartDate == null) {
            return false;
        }
        if (selectedEndDate == null) {
            return date.equals(selectedStartDate);
        }
        return !date.before(selectedStartDate) && !date.after(selectedEndDate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && cellWidth > 0) {
            int col = (int) (event.getX() / cellWidth);
            int row = (int) (event.getY() / cellHeight);
            Calendar day = (Calendar) month.clone();
            // Inverts the drawing layout: with offset 3, a tap in row 1 column 3 gives day 1, and
            // row 1 column 1 gives day -1, which is rejected.
            int d = (row - 1) * 7 + col - (day.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            // row 0 is the weekday header; col < 7 drops a tap on the very right edge, where x
            // equals the width.
            if (row >= 1 && col < 7 && d >= 1 && d <= day.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                day.set(Calendar.DAY_OF_MONTH, d);
                downDate = day.getTime();
                // Only the second tap of a range lands here; in every other case the selection
                // starts over from the tapped date.
                if (isSelectMore && selectedStartDate != null && selectedEndDate == null) {
                    // 第二次点击确定范围的另一端
                    if (downDate.before(selectedStartDate)) {
                        selectedEndDate = selectedStartDate;
                        selectedStartDate = downDate;
                    } else {
                        selectedEndDate = downDate;
                    }
                } else {
                    selectedStartDate = downDate;
                    // In range mode the end is cleared so the next tap completes the range; in
                    // single mode both ends are the tapped date.
                    selectedEndDate = isSelectMore ? null : downDate;
                }
                invalidate();
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
                }
            }
        }
        // All events are consumed, including ACTION_DOWN, which the view needs to get the later
        // ACTION_UP.
        return true;
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }
}
