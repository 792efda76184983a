/*
 * A dialog with a loading image and a message, where the image spins without stopping while the
 * dialog is on screen. The constructor inflates the layout and prepares the animation; show starts
 * the animation and dismiss clears it.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;

/**
 * 加载中对话框：旋转的图片加提示文字
 */
public class FYuanTikuDialog extends Dialog {
    private ImageView image;
    private RotateAnimation anim;

    public FYuanTikuDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        image = (ImageView) v.findViewById(R.id.loading_image);
        ((TextView) v.findViewById(R.id.textView)).setText(message);
        // A full turn around the image's own centre, taking 1000 ms per turn, repeated forever,
        // and linear so the speed stays constant.
        anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        setContentView(v);
    }

    @Override
    public void show() {
        super.show();
        // The animation starts only after the dialog is shown, and dismiss clears it first so it
        // does not keep running on a hidden view.
        image.startAnimation(anim);
    }

    @Override
    public void dismiss() {
        image.clearAnimation();
        super.dismiss();
    }
}
