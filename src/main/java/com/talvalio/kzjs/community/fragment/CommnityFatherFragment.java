/*
 * Hosts three CommunityFragment pages in a ViewPager under an XTabLayout, and gives each page its
 * index as the "type" argument. It caches the login token from SpUtils. The token is read again
 * when EventBus delivers a ChangeMessageEvent of type 2 or 3. The send button opens the login
 * screen while the token is empty, and PublishActivity otherwise. The subscriber is registered in
 * initView and removed in onDestroy.
 */
package com.talvalio.kzjs.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.talvalio.kzjs.ChangeMessageEvent;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.community.activity.PublishActivity;
import com.talvalio.kzjs.login.LoginActivity;
import com.talvalio.kzjs.utils.BaseFragment;
import com.talvalio.kzjs.utils.FmPagerAdapter;
import com.talvalio.kzjs.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommnityFatherFragment extends BaseFragment {


    @BindView(R.id.tablayout)
    XTabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Pages in tab order; each index matches the page's "type" argument and its title in list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles, in the same order as the pages.
     */
    public List<String> list = new ArrayList<>();
    /**
     * An empty string means no one is logged in, which decides where the send button leads.
     */
    String token;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        ButterKnife.bind(this, v);

        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it is already active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        token = SpUtils.getString(getActivity(), "token", "");

        list.add("推荐");
        list.add("收藏");
        list.add("动态");
        for (int i = 0; i < list.size(); i++) {
            // Each page gets type 0, 1 or 2 as its argument, which tells it which tab it serves.
            CommunityFragment lazyFragment = CommunityFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            lazyFragment.setArguments(bundle);

            fragments.add(lazyFragment);
        }
        tablayout.addTab(tablayout.newTab());

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        viewpager.setAdapter(new FmPagerAdapter(fragments, getChildFragmentManager()));
        tablayout.setupWithViewPager(viewpager);
        tablayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {


            }

            @Override
            public void onTabSelected(XTabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        // Titles are set on the tabs after setupWithViewPager has built them; getTabAt returns
        // null for any index that has no tab.
        for (int i = 0; i < list.size(); i++) {
            tablayout.getTabAt(i).setText(list.get(i));
        }

        // select another tab first so the first tab is re-selected
        try {
            tablayout.getTabAt(1).select();
            tablayout.getTabAt(0).select();
        } catch (Exception e) {
            // A missing tab is only logged, so setting up the view still finishes.
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread; types 2 and 3 both read the token again so the send button follows
     * the new login state, and other types change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChange(ChangeMessageEvent msg) {
        if (msg != null) {
            switch (msg.getType()) {
                case 3:
                    token = SpUtils.getString(getActivity(), "token", "");

                    break;
                case 2:
                    token = SpUtils.getString(getActivity(), "token", "");

                    break;
            }
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The token is checked when the click happens, so it uses the latest value from getChange.
     */
    @OnClick(R.id.send)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send:
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                } else {
                    //发布动态
                    startActivity(new Intent(getActivity(), PublishActivity.class));
                }
                break;
        }
    }
}
