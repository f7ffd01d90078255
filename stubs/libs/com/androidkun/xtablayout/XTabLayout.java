/*
 * Stand-in for XTabLayout (com.androidkun.xtablayout), written for this project: the design
 * library's TabLayout does all the work. XTabLayout.Tab and XTabLayout.OnTabSelectedListener are
 * TabLayout's own nested types, inherited. XML attributes are TabLayout's (app:tab...).
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
