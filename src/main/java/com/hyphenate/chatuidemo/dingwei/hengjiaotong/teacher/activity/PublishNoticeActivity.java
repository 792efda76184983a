package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.URLConstants;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.app.upgrade.UpdateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.BitmapUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布通知
 */
public class PublishNoticeActivity extends BaseActivity {

    @ViewInject(R.id.publish_notice_jieshouren_tv)
    private TextView jieshouren;
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.publish_notice_add_image)
    private ImageView add_img;
    @ViewInject(R.id.publish_notice_title)
    private EditText pb_title;
    @ViewInject(R.id.publish_notice_content)
    private EditText pb_content;
    @ViewInject(R.id.publish_notice_img1)
    private ImageView img1;
    @ViewInject(R.id.publish_notice_img2)
    private ImageView img2;
    @ViewInject(R.id.publish_notice_img3)
    private ImageView img3;
    @ViewInject(R.id.publish_notice_img4)
    private ImageView img4;
    /**
     * Receipt and SMS options, flipped by toggle and sent as is_receipt and is_sms.
     */
    private boolean huizhi = false;
    private boolean sms = false;
    /**
     * files and paths run in parallel: index i in both refers to the same image, so every add or
     * remove must change both lists.
     */
    private List<File> files = new ArrayList<>();
    private List<String> paths = new ArrayList<>();
    private String ids = "";
    private String cid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_notice);
        x.view().inject(this);
        ids = getIntent().getStringExtra("ids");
        cid = getIntent().getStringExtra("cid");
        title.setText("发布通知");
        String names = getIntent().getStringExtra("names");
        if (!TextUtils.isEmpty(names)) {
            jieshouren.setText("接收人:" + names + "等" + getIntent().getStringExtra("nums") + "人");
        }
    }

    @Event({R.id.commonback, R.id.publish_notice_huizhi, R.id.publish_notice_duanxin
            , R.id.publish_notice_add_image, R.id.publish_notice_btn, R.id.publish_notice_img1
            , R.id.publish_notice_img2, R.id.publish_notice_img3
            , R.id.publish_notice_img4, R.id.publish_notice_jieshouren})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonback:
                finish();
                break;
            case R.id.publish_notice_jieshouren:
                Intent in = new Intent(this, ExpandableActivity.class);
                in.putExtra("isNotice", true);
                startActivity(in);
                // Closing this page means any typed title, content and chosen images are lost once
                // the recipient chooser opens.
                finish();
                break;
            case R.id.publish_notice_add_image:
                chooseImage();
                break;
            case R.id.publish_notice_img1:
                // Each image slot maps to an index in files and paths; slot 1 is index 0.
                deleteImage(0);
                break;
            case R.id.publish_notice_img2:
                deleteImage(1);
                break;
            case R.id.publish_notice_img3:
                deleteImage(2);
                break;
            case R.id.publish_notice_img4:
                deleteImage(3);
                break;
            case R.id.publish_notice_huizhi:
                huizhi = toggle(v, huizhi);
                break;
            case R.id.publish_notice_duanxin:
                sms = toggle(v, sms);
                break;
            case R.id.publish_notice_btn:
                publishNotice();
                break;
        }
    }

    /**
     * 开关按钮换图，返回新状态
     */
    private boolean toggle(View v, boolean on) {
        // Sets the background for the new state: on=false sets switch_on and returns true.
        v.setBackgroundResource(on ? R.drawable.switch_off : R.drawable.switch_on);
        return !on;
    }

    private void deleteImage(final int index) {
        UpdateUtil.showAlertDialogChoose(this, "删除图片", "是否删除这张照片？", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // Removing index i from both lists shifts the later images down one slot, and
                    // showImages then redraws all four slots.
                    files.remove(index);
                    paths.remove(index);
                    showImages();
                }
            }
        });
    }

    /**
     * 按已选图片刷新四个图片位和添加按钮
     */
    private void showImages() {
        ImageView[] imgs = {img1, img2, img3, img4};
        // Slots below paths.size() show images in order and the rest are hidden; e.g. with 2
        // paths, slots 1 and 2 show, slot 3 is INVISIBLE and slot 4 is GONE.
        for (int i = 0; i < imgs.length; i++) {
            if (i < paths.size()) {
                imgs[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(paths.get(i), imgs[i], application.getOptions());
            } else {
                // The first three empty slots keep their space, while the fourth is taken out of
                // the layout.
                imgs[i].setVisibility(i < 3 ? View.INVISIBLE : View.GONE);
            }
        }
        // The add button disappears once four images are held.
        add_img.setVisibility(paths.size() < 4 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful camera or gallery results are handled. A gallery pick passes its URI;
        // the camera case passes null, so the task reads the capture file.
        if (resultCode == RESULT_OK && (requestCode == IMG_ITEM_CAMERA || requestCode == IMG_ITEM_PICTURE)) {
            new task(requestCode == IMG_ITEM_PICTURE ? data.getData() : null).execute();
        }
    }

    /**
     * 压缩图片后加入图片位
     */
    class task extends AsyncTask<Void, Void, String> {
        private Uri uri;

        task(Uri uri) {
            this.uri = uri;
        }

        @Override
        protected String doInBackground(Void... v) {
            try {
                // A null uri means a camera shot already saved at file. A gallery URI is decoded
                // and saved to a file first. Either path then goes through compression.
                String src = uri == null ? file.getPath()
                        : saveBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri))).getPath();
                return BitmapUtil.compressImageAndSave(PublishNoticeActivity.this, src, true);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // The limit is checked again here, since several tasks can finish after four images
            // are already held; any extra image is discarded.
            if (path != null && paths.size() < 4) {
                files.add(new File(path));
                paths.add("file://" + path);
                showImages();
            }
        }
    }

    private void publishNotice() {
        // Checks the class, then the title, then the content, so only the first missing item is
        // reported.
        if (TextUtils.isEmpty(cid)) {
            makeToast("请选择接收人");
        } else if (TextUtils.isEmpty(pb_title.getText().toString())) {
            makeToast("请输入标题");
        } else if (TextUtils.isEmpty(pb_content.getText().toString())) {
            makeToast("请输入内容");
        } else {
            RequestParams p = new RequestParams();
            p.add("uid", PreferenceUtils.getObject(this, User.class).id);
            p.add("cid", cid);
            p.add("student", ids);
            p.add("title", pb_title.getText().toString());
            p.add("content", pb_content.getText().toString());
            p.add("is_receipt", huizhi ? "1" : "0");
            p.add("is_sms", sms ? "1" : "0");
            // Each image goes up under img plus its index; e.g. three images are sent as img0,
            // img1 and img2. A file that cannot be found is skipped after printing its stack
            // trace.
            for (int i = 0; i < files.size(); i++) {
                try {
                    p.put("img" + i, files.get(i));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The post and what follows are handled by the inherited submit, which is given
            // NoticeActivity as its page class.
            submit(URLConstants.URL_HEAD + "notice/sendnotice", p, NoticeActivity.class);
        }
    }
}
