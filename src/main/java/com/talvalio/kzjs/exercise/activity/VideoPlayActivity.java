/*
 * Opens a vertically swiping video pager that starts at the item the caller picked. onCreate reads
 * the start index "pos" and the serializable "list" from the launching Intent. It keeps only the
 * items from that index onward and hands them to a VerticalViewPagerAdapter through the urlList
 * field.
 */
package com.talvalio.kzjs.exercise.activity;

import android.os.Bundle;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.adapter.VerticalViewPagerAdapter;
import com.talvalio.kzjs.bean.VideoListBean;
import com.talvalio.kzjs.myView.HCViewPager;
import com.talvalio.kzjs.myView.VerticalViewPager;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends BaseActivity {
    private VerticalViewPager vvp_small_video;
    private VerticalViewPagerAdapter adapter;
    /**
     * Passed to the adapter via setUrlList while still empty; the adapter is told about the copied
     * items by notifyDataSetChanged after the loop.
     */
    private List<VideoListBean.DataBean.ListBean> urlList=new ArrayList<>();
    private int pos ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_video);
        pos = getIntent().getIntExtra("pos",0);
        StatusBarUtil.setImmersiveStatusBar(this,false);
        vvp_small_video=findViewById(R.id.vvp_small_video);
        adapter=new VerticalViewPagerAdapter(getSupportFragmentManager());
        vvp_small_video.setVertical(true);
        // Keeps up to three pages on each side of the current one alive, so nearby videos stay
        // ready while swiping.
        vvp_small_video.setOffscreenPageLimit(3);
        adapter.setUrlList(urlList);
        List<VideoListBean.DataBean.ListBean> list= (List<VideoListBean.DataBean.ListBean>) getIntent().getSerializableExtra("list");
        // Example: a list of five items with pos 2 leaves items 2, 3 and 4 here, so pager page 0
        // is the chosen video and earlier items cannot be reached; pos 0 keeps the whole list.
        for (int i = pos;i<list.size();i++){
            urlList.add(list.get(i));
        }
        adapter.notifyDataSetChanged();
        vvp_small_video.setAdapter(adapter);
        vvp_small_video.addOnPageChangeListener(new HCViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
