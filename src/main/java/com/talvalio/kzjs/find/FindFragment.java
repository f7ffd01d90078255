/*
 * Supplies the layout for the 发现 (discover) screen; its lazyLoad and initView hooks do nothing.
 */
package com.talvalio.kzjs.find;

import android.os.Bundle;
import android.view.View;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.utils.BaseFragment;

/**
 * 发现
 */
public class FindFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {

    }
}
