/*
 * Fills system notice rows through CommonAdapter's convert callback: title, content, formatted
 * time, a fixed icon and up to three thumbnails from the item's image list. Each shown thumbnail
 * gets a listener that captures the row position. On a tap it rebuilds the full URL list from the
 * inherited mDatas at that position and opens ViewImageActivity at the tapped index: 0, 1 or 2.
 * The inherited mContext starts the activity, and the inherited application supplies the image
 * options.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.SystemInfo;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.ViewImageActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SystemAdapter extends CommonAdapter<SystemInfo> {

    public SystemAdapter(Context context, List<SystemInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(final ViewHolder helper, SystemInfo item, final int position) {
        helper.setText(R.id.item_notice_content, item.content);
        helper.setText(R.id.item_notice_title, item.title);
        // The raw time value is turned into display text by DateUtil.getDateToString.
        helper.setText(R.id.item_notice_time, DateUtil.getDateToString(item.time));
        helper.getView(R.id.item_notice_img).setBackgroundResource(R.drawable.system_img);

        ImageView img1 = helper.getView(R.id.item_notice_img1);
        ImageView img2 = helper.getView(R.id.item_notice_img2);
        ImageView img3 = helper.getView(R.id.item_notice_img3);
        LinearLayout ll = helper.getView(R.id.imgs);
        // A null or empty image list hides the whole strip with GONE. With one image, img2 and
        // img3 become INVISIBLE, so they keep their space; with two, only img3 does. Each branch
        // resets the later thumbnails, so a recycled row does not keep stale images.
        if (item.img != null) {
            ll.setVisibility(View.VISIBLE);
            if (item.img.size() > 0) {
                img1.setVisibility(View.VISIBLE);
                img1.setOnClickListener(new myClick(position));
                // Each URL is the server prefix plus the image's path, shown with the options
                // returned by application.getOptions().
                ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + item.img.get(0).path, img1, application.getOptions());
                if (item.img.size() > 1) {
                    img2.setVisibility(View.VISIBLE);
                    img2.setOnClickListener(new myClick1(position));
                    ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + item.img.get(1).path, img2, application.getOptions());
                    if (item.img.size() > 2) {
                        img3.setVisibility(View.VISIBLE);
                        img3.setOnClickListener(new myClick2(position));
                        ImageLoader.getInstance().displayImage("http://www.school-app.example/Public" + item.img.get(2).path, img3, application.getOptions());
                    } else {
                        img3.setVisibility(View.INVISIBLE);
                    }
                } else {
                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                }


            } else {
                ll.setVisibility(View.GONE);
            }
        } else {
            ll.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the third thumbnail; the viewer opens at index 2.
     */
    class myClick2 implements View.OnClickListener {
        private int index;

        public myClick2(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, ViewImageActivity.class);
            intent.putExtra("extra_index", 2);
            ArrayList<String> imglist = new ArrayList<>();
            // Every image in the item goes into the list, even past the three shown, so the viewer
            // can page through all of them.
            for (int i = 0; i < mDatas.get(index).img.size(); i++) {
                String imgpath = "http://www.school-app.example/Public" + mDatas.get(index).img.get(i).path;
                imglist.add(imgpath);
            }
            intent.putStringArrayListExtra("extra_data", imglist);
            mContext.startActivity(intent);
        }
    }

    /**
     * Handles the second thumbnail; the viewer opens at index 1 over the same full list.
     */
    class myClick1 implements View.OnClickListener {
        private int index;

        public myClick1(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, ViewImageActivity.class);
            intent.putExtra("extra_index", 1);
            ArrayList<String> imglist = new ArrayList<>();
            for (int i = 0; i < mDatas.get(index).img.size(); i++) {
                String imgpath = "http://www.school-app.example/Public" + mDatas.get(index).img.get(i).path;
                imglist.add(imgpath);
            }
            intent.putStringArrayListExtra("extra_data", imglist);
            mContext.startActivity(intent);
        }
    }

    /**
     * Handles the first thumbnail; the viewer opens at index 0.
     */
    class myClick implements View.OnClickListener {
        private int position;

        public myClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, ViewImageActivity.class);
            intent.putExtra("extra_index", 0);
            ArrayList<String> imglist = new ArrayList<>();

            // The list is read from mDatas at click time, so it reflects whatever item holds this
            // position when tapped, not when the row was bound.
            for (int i = 0; i < mDatas.get(position).img.size(); i++) {
                String imgpath = "http://www.school-app.example/Public" + mDatas.get(position).img.get(i).path;
                imglist.add(imgpath);
            }
            intent.putStringArrayListExtra("extra_data", imglist);

            mContext.startActivity(intent);
        }
    }
}
