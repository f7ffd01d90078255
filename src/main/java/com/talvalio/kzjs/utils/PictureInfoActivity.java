/*
 * Full-screen image pager. The list of URLs or paths and a start index come in the intent extras,
 * and a text view shows the current page as "n/total". The ViewPager creates and removes pages on
 * demand through PicturePagerAdapter; each page is an ImageView loaded by Glide, and tapping any
 * image finishes the activity.
 */
package com.talvalio.kzjs.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvalio.kzjs.R;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动查看 "pic_url" 中的图片（网络地址或本地路径），从 "position" 开始，点击图片关闭。
 */
public class PictureInfoActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView index;
    private ArrayList<String> picUrls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_info);
        viewPager = (ViewPager) findViewById(R.id.vp_picture);
        index = (TextView) findViewById(R.id.tv_picture_index);
        picUrls = getIntent().getStringArrayListExtra("pic_url");
        // A missing list becomes empty, giving no pages and an empty counter instead of a crash.
        if (picUrls == null) {
            picUrls = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setAdapter(new PicturePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(position);
        // Read back from the pager because onPageSelected may not fire for the starting page and
        // an out-of-range start index is clamped. With 5 images and position 2, the counter shows
        // "3/5".
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        index.setText(picUrls.isEmpty() ? "" : (position + 1) + "/" + picUrls.size());
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing identity
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(PictureInfoActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Glide.with(PictureInfoActivity.this).load(picUrls.get(position)).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page's view, matching the addView in instantiateItem.
            container.removeView((View) object);
        }
    }
}
