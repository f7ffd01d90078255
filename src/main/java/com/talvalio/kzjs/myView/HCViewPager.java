package com.talvalio.kzjs.myView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Horizontal pager that VerticalViewPager builds on. The support ViewPager does the paging; its
 * PageTransformer and OnPageChangeListener are the nested types used through this class.
 */
public class HCViewPager extends ViewPager {

    public HCViewPager(Context context) {
        super(context);
    }

    public HCViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
