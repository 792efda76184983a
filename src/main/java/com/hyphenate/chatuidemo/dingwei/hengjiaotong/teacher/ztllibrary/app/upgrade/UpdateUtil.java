/*
 * Shows a two-button confirm dialog built from the `common_ui_dialog` layout, with the given
 * title, message and button texts. Each button reports its click to one shared listener, as
 * `BUTTON_POSITIVE` or `BUTTON_NEGATIVE`.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;

public class UpdateUtil {

    /**
     * 两个按钮的提示框：左按钮显示leftText，点击回调BUTTON_POSITIVE；
     * 右按钮显示rightText，点击回调BUTTON_NEGATIVE
     */
    public static void showAlertDialogChoose(Context context, String title, String message,
            String leftText, String rightText, final DialogInterface.OnClickListener listener) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // Must be shown before `setContentView` on its window so the custom layout replaces the
        // default content.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.common_ui_dialog);
        ((TextView) window.findViewById(R.id.alert_dialog_title_tv)).setText(title);
        ((TextView) window.findViewById(R.id.alert_dialog_content_tv)).setText(message);
        Button left = (Button) window.findViewById(R.id.alert_dialog_left_btn);
        Button right = (Button) window.findViewById(R.id.alert_dialog_right_btn);
        left.setText(leftText);
        right.setText(rightText);
        // Neither button closes the dialog by itself; the listener receives `dlg` and decides
        // whether to dismiss it.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dlg, DialogInterface.BUTTON_POSITIVE);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dlg, DialogInterface.BUTTON_NEGATIVE);
            }
        });
    }
}
