/*
 * Feeds a pager with one SmallVIdeoPlayFragment per entry of urlList, copying that entry's fields
 * into the fragment's arguments. instantiateItem and destroyItem queue adds and removals on one
 * FragmentTransaction that they open on demand. finishUpdate commits that transaction and clears
 * it, so each update pass ends in a single commit. setPrimaryItem tracks the current fragment and
 * moves menu visibility and the user-visible hint from the old page to the new one. setUrlList
 * must be called before the pager asks for getCount.
 */
package com.talvalio.kzjs.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.talvalio.kzjs.bean.VideoListBean;
import com.talvalio.kzjs.exercise.fragment.SmallVIdeoPlayFragment;
import com.talvalio.kzjs.myView.HCPagerAdapter;

import java.util.List;

public class VerticalViewPagerAdapter extends HCPagerAdapter {

    /**
     * Pending transaction shared by instantiateItem and destroyItem; it is null between update
     * passes once finishUpdate has run.
     */
    private FragmentTransaction mCurTransaction;

    /**
     * Fragment last made visible by setPrimaryItem; it is compared by reference, so repeated calls
     * for the same page change nothing.
     */
    private Fragment mCurrentPrimaryItem = null;

    private FragmentManager fragmentManager;

    private List<VideoListBean.DataBean.ListBean> urlList;
    private int clickPosition;

    public void setUrlList(List<VideoListBean.DataBean.ListBean> urlList) {
        this.urlList = urlList;
    }
    public void setPosition(int clickPosition){
        this.clickPosition = clickPosition;
    }

    public VerticalViewPagerAdapter(FragmentManager supportFragmentManager) {
        this.fragmentManager = supportFragmentManager;
    }

    @Override
    public int getCount() {
        // Reads urlList directly, so the list must already be set; an empty list gives zero pages.
        return urlList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Opened lazily so every add in one pass joins the same transaction until finishUpdate
        // commits it.
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        SmallVIdeoPlayFragment fragment = new SmallVIdeoPlayFragment();
        // With a null or empty list the fragment is still added, but it gets no arguments.
        if (urlList!=null&&urlList.size()>0){
            VideoListBean.DataBean.ListBean bean = urlList.get(position);
            Bundle bundle =new Bundle();
            // id is an int and is turned into text by string concatenation, so 42 becomes the
            // string 42.
            bundle.putString("id",bean.id+"");
            bundle.putString("url",bean.video_url);
            bundle.putString("title",bean.ad_title);
            bundle.putString("ad_desc",bean.ad_desc);
            bundle.putString("img",bean.cover_url);
            bundle.putString("time",bean.duration);
            fragment.setArguments(bundle);
        }
        mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position));
        // Each page starts hidden; only the page that setPrimaryItem makes current gets the hint
        // set to true.
        fragment.setUserVisibleHint(false);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        // Both steps only queue on the pending transaction: detach tears down the view, and remove
        // then drops the fragment from the manager.
        mCurTransaction.detach((Fragment) object);
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page matches only the exact root view its own fragment produced.
        return ((Fragment) object).getView() == view;
    }

    private String makeFragmentName(int viewId, int id) {
        // The two numbers are joined with no separator, so view id 100 and position 7 give
        // android:switcher:1007.
        return "android:switcher:" + viewId + id;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment= (Fragment) object;
        // Acts only when the page changes; the outgoing fragment is hidden before the incoming one
        // is shown.
        if (fragment!=mCurrentPrimaryItem){
            if (mCurrentPrimaryItem!=null){
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment!=null){
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Runs the queued operations at once, even after the host's state has been saved;
            // clearing the field makes the next pass open a fresh transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }
}
