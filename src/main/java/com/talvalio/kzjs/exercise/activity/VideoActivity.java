/*
 * Shows video categories as tabs over a pager. After the layout and back button are set up, one
 * request fetches the category list. A code 1 answer creates one VideoFragment per category
 * carrying its id, attaches the pager adapter, links the tab layout and names each tab after its
 * category. Any other code, an error or a login callback leaves the pager without pages.
 */
package com.talvalio.kzjs.exercise.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.VideoMenuBean;
import com.talvalio.kzjs.exercise.fragment.VideoFragment;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.FmPagerAdapter;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoActivity extends BaseActivity {

    @BindView(R.id.tablayout)
    XTabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.back)
    ImageView back;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String token;
    public String jpushId;
    private int versionCode;
    private String modelCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        //透明状态栏
        StatusBarUtil.setImmersiveStatusBar(this, true);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read before initVideoMenu, because the request sends these values.
        token = SpUtils.getString(this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(this);
        jpushId = SpUtils.getString(this, "jpush", "");

        initVideoMenu();
    }

    private void initVideoMenu() {
        HttpBusiness.GetLoginAsynHttp(
                this,
                "api/video_task/category",
                new HashMap<String, String>(),
                token,
                1,
                modelCode,
                versionCode,
                jpushId, "", new HttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        VideoMenuBean videoMenuBean = new Gson().fromJson(response, VideoMenuBean.class);
                        if (videoMenuBean.code == 1) {
                            // Fragments are created only in the success branch, so the pager has
                            // no adapter until a code 1 answer arrives.
                            for (int i = 0; i < videoMenuBean.data.list.size(); i++) {
                                VideoFragment fragment = VideoFragment.newInstance();
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", videoMenuBean.data.list.get(i).id);
                                fragment.setArguments(bundle);
                                fragments.add(fragment);
                            }
                            tablayout.addTab(tablayout.newTab());
                            viewpager.setAdapter(new FmPagerAdapter(fragments, getSupportFragmentManager()));
                            // setupWithViewPager rebuilds the tabs from the pager adapter, so the
                            // titles are set afterwards by index.
                            tablayout.setupWithViewPager(viewpager);

                            // Tab i takes category i's name, the same order used to create the
                            // fragments, so each title matches its page.
                            for (int i = 0; i < videoMenuBean.data.list.size(); i++) {
                                tablayout.getTabAt(i).setText(videoMenuBean.data.list.get(i).name);
                            }
                            // Selecting tab 1 and then tab 0 forces a selection change onto the
                            // first tab; with fewer than two tabs the call fails, and the
                            // exception is caught and printed.
                            try {
                                tablayout.getTabAt(1).select();
                                tablayout.getTabAt(0).select();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                    }


                    @Override
                    public void onLogin() {

                    }
                }
        );
    }
}
