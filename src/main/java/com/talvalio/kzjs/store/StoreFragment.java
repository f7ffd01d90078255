/*
 * Store tab page. BaseFragment inflates R.layout.fragment_store, and this class adds no view setup
 * or data loading of its own.
 */
package com.talvalio.kzjs.store;

import android.os.Bundle;
import android.view.View;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.utils.BaseFragment;

/**
 * 门店
 */
public class StoreFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {

    }
}
