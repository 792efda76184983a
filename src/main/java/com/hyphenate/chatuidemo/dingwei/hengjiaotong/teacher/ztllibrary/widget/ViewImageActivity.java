/*
 * Shows a list of images full screen, one per page, starting at a given index. onCreate reads the
 * URL list and start index from the intent, sets up a pager whose adapter loads each URL into a
 * new ImageView, and keeps a "current/total" indicator in step with the selected page.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.important.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏查看图片，左右滑动切换
 */
public class ViewImageActivity extends Activity {
    private ArrayList<String> urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_viewpager);
        // The intent must carry the URL list; the adapter and the indicator both read its size.
        urls = getIntent().getStringArrayListExtra(Constants.EXTRA_DATA);
        // Without an index extra, viewing starts at the first image.
        int index = getIntent().getIntExtra(Constants.EXTRA_INDEX, 0);
        indicator = (TextView) findViewById(R.id.view_image_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // The indicator is also set directly here for the starting page.
        pager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Pages are zero-based and the indicator is not, e.g. page 0 of 5 shows "1/5".
        indicator.setText((position + 1) + "/" + urls.size());
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is created for each page; the Universal Image Loader singleton,
            // which must be set up before use, fills it asynchronously.
            ImageView image = new ImageView(ViewImageActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().displayImage(urls.get(position), image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager discards pages away from the current one; removing the view here lets it
            // be freed.
            container.removeView((View) object);
        }
    }
}
