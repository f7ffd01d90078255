/*
 * Builds a fragment pager adapter around a list it holds, so callers can append pages one at a
 * time after construction instead of passing a finished list.
 */
package com.talvalio.kzjs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talvalio.kzjs.utils.FmPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 适配器，页面按 addFragment 的顺序排列
 */
public class MyFragmentPagerAdapter extends FmPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        // The public constructor creates the list here so that the very same instance goes both to
        // FmPagerAdapter and to the fragments field.
        this(new ArrayList<Fragment>(), fm);
    }

    private MyFragmentPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
        super(fragments, fm);
        this.fragments = fragments;
    }

    public void addFragment(Fragment fragment) {
        // Appends to the list instance that was handed to the FmPagerAdapter constructor.
        fragments.add(fragment);
    }
}
