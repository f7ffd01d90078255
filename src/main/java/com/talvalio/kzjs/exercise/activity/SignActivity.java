/*
 * Hosts two QR-code pages in a ViewPager and keeps the two tab labels coloured to match the
 * current page. Clicking a tab only moves the pager. The recolouring always comes from the
 * page-change listener, so swipes and clicks share one path. The back button finishes the
 * activity.
 */
package com.talvalio.kzjs.exercise.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.exercise.fragment.ScanClassFragment;
import com.talvalio.kzjs.exercise.fragment.ScanEnterFragment;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.FmPagerAdapter;

import java.util.ArrayList;

/**
 * 扫码签到: two pages, the entry QR code (ScanEnterFragment) and the class QR code
 * (ScanClassFragment), switched by the two tabs above the pager or by swiping.
 */
public class SignActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tx_enter)
    TextView tx_enter;
    @BindView(R.id.tx_class)
    TextView tx_class;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Filled once in onCreate; its order fixes the page indices that setTab and the tab clicks
     * rely on.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // Must run before the pager and tabs are used, because the bound fields are null until
        // then.
        ButterKnife.bind(this);
        // Page 0 入场签到码, page 1 上课签到码.
        fragments.add(ScanEnterFragment.newInstance());
        fragments.add(ScanClassFragment.newInstance());
        viewpager.setAdapter(new FmPagerAdapter(fragments, getSupportFragmentManager()));
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTab(position);
            }
        });
        // ViewPager does not report the first page through onPageSelected, so the initial tab
        // colours are set by hand.
        setTab(0);
    }

    /**
     * 选中的标签白字绿底，另一个深色字白底
     */
    private void setTab(int position) {
        // Position 0 highlights tx_enter and position 1 highlights tx_class. Any other position
        // leaves both tabs unhighlighted.
        tx_enter.setTextColor(Color.parseColor(position == 0 ? "#ffffff" : "#333333"));
        tx_enter.setBackgroundColor(Color.parseColor(position == 0 ? "#07E1BE" : "#ffffff"));
        tx_class.setTextColor(Color.parseColor(position == 1 ? "#ffffff" : "#333333"));
        tx_class.setBackgroundColor(Color.parseColor(position == 1 ? "#07E1BE" : "#ffffff"));
    }

    @OnClick({R.id.back, R.id.tx_enter, R.id.tx_class})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tx_enter:
                // No recolouring here; the page change calls onPageSelected, which calls setTab.
                // Tapping the tab that is already selected changes nothing.
                viewpager.setCurrentItem(0);
                break;
            case R.id.tx_class:
                viewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
