/*
 * Base fragment that inflates the subclass layout, passes it to initView and then calls lazyLoad.
 * It calls lazyLoad again each time the fragment is reported visible to the user.
 */
package com.talvalio.kzjs.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 加载 getLayoutId() 的布局并调用 initView；
 * 懒加载：页面可见 (setUserVisibleHint(true)) 并且布局已创建时调用 lazyLoad()，两者谁后到谁触发。
 */
public abstract class BaseFragment extends Fragment {
    protected View view;
    protected Activity activity;
    /** 是否对用户可见 */
    protected boolean isVisible;
    /** 布局是否已创建 */
    protected boolean isCreated;
    /** 子类加载完数据后置为 true，避免重复加载 */
    protected boolean isLoadCompleted;

    protected abstract int getLayoutId();

    protected abstract void lazyLoad();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host context, so the fragment must be attached to an Activity.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        isCreated = true;
        // lazyLoad runs here whether or not the page is visible, and on visibility it can run
        // before the view exists. Subclasses therefore check isCreated, isVisible and
        // isLoadCompleted themselves.
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }
}
