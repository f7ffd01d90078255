package com.talvalio.kzjs.myView;

import android.support.v4.view.PagerAdapter;

/**
 * Adapter type taken by HCViewPager; the support PagerAdapter supplies everything.
 */
public abstract class HCPagerAdapter extends PagerAdapter {
}
