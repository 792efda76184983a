/*
 * An ImageView that clips everything it draws to a rounded rectangle covering the whole view. The
 * clip path is rebuilt from the current size on each draw, so the view follows any resize.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：绘制内容裁剪到圆角矩形内
 */
public class ChamferImageView extends ImageView {
    private Path path = new Path();
    private RectF rect = new RectF();
    private float radius;

    public ChamferImageView(Context context) {
        this(context, null);
    }

    public ChamferImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six density-independent pixels converted to pixels, e.g. 12 px on a screen with density
        // 2.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is refreshed on every draw because the width and height can change after
        // construction.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving before clipping and restoring afterwards keeps the rounded clip from applying to
        // anything drawn after this view.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
