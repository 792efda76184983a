/*
 * A vertical index strip of A to Z plus "#", drawn in equal slots over the view's height. A touch
 * maps its y position to a slot, highlights that letter, reports it to the listener and shows it
 * in the optional overlay TextView, but only when the slot changes. Lifting or cancelling the
 * touch clears the highlight, restores the background and hides the overlay.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条
 */
public class SideBar extends View {
    /**
     * Twenty-seven entries; the index of each one is its slot from the top.
     */
    private static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the touched letter, or -1 when nothing is touched.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Optional overlay that shows the current letter large during a touch; null means no overlay.
     */
    private TextView mTextDialog;
    // 文字颜色、选中文字颜色、背景色、按下时背景色
    private int textColor = Color.GRAY, chooseColor = Color.BLACK, bgColor = Color.TRANSPARENT, pressBgColor = Color.LTGRAY;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setColor(int textColor, int chooseColor, int bgColor, int pressBgColor) {
        this.textColor = textColor;
        this.chooseColor = chooseColor;
        this.bgColor = bgColor;
        this.pressBgColor = pressBgColor;
        // The normal background is applied right away; the pressed one is only used during a
        // touch.
        setBackgroundColor(bgColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Height of one letter slot, e.g. 540 px / 27 = 20 px; the text size is then at most 14 px
        // and no more than 80% of the width.
        float single = (float) getHeight() / letters.length;
        paint.setTextSize(Math.min(single * 0.7f, getWidth() * 0.8f));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? chooseColor : textColor);
            paint.setFakeBoldText(i == choose);
            float x = (getWidth() - paint.measureText(letters[i])) / 2;
            // The baseline sits at 80% of the slot's height, e.g. 16 px into a 20 px slot.
            canvas.drawText(letters[i], x, single * i + single * 0.8f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps y to a slot, e.g. y 105 in a 540 px view gives 105 / 540 * 27 = 5.25, so slot 5,
        // "F"; a y at or below the bottom gives 27 or more and is ignored below.
        int c = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(bgColor);
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Covers ACTION_DOWN and ACTION_MOVE; the listener and overlay are updated only
                // when the finger enters a new slot.
                setBackgroundColor(pressBgColor);
                if (c != choose && c >= 0 && c < letters.length) {
                    choose = c;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letters[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // Consumes the whole gesture so that moves and the final up keep coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
