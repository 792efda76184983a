/*
 * Fills each grid cell of one collect group with an image loaded through Universal Image Loader
 * from the server path, and shows a check marker when the item's check flag is set.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.body.Collect;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.CommonAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectGridviewAdapter extends CommonAdapter<Collect> {
    public CollectGridviewAdapter(Context context, List<Collect> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Collect item, int position) {
        ImageView img=helper.getView(R.id.collect_img);
        // Options are rebuilt per cell: an empty URI or a failed load shows img_empty, RGB_565
        // uses 2 bytes per pixel instead of 4 for ARGB_8888, and loaded images are cached both in
        // memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_empty)
                .showImageOnFail(R.drawable.img_empty)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .considerExifParams(true)
                        .build();
        // Uses the same URL prefix as CollectAdapter's viewer list, so the thumbnail and the full
        // view load the same address.
        ImageLoader.getInstance().displayImage("http://images.example/Public"+item.path, img, options);
        // Both branches are needed because cells are reused; INVISIBLE keeps the marker's space,
        // so the cell layout does not shift when toggled.
        if(item.check){
            helper.getView(R.id.is_check).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.is_check).setVisibility(View.INVISIBLE);
        }
    }
}
