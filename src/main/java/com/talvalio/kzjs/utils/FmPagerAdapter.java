/*
 * Serves fragments to a ViewPager by position from the list passed in. The list is kept as given,
 * not copied, so getCount follows its current size.
 */
package com.talvalio.kzjs.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 适配器，标题由调用方在 Tab 上设置
 */
public class FmPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public FmPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
