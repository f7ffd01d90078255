/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written for this project:
 * a row of the adapter's titles (sharing the width in adjust mode, else scrolling sideways) that
 * follows the pager: the selected title gets onSelected and the others onDeselected, and while a
 * page is dragged the page being left gets onLeave and the one coming in gets onEnter.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {

    private boolean adjustMode;
    private CommonNavigatorAdapter adapter;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private int selectedIndex;
    private float lastScrollPosition;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    /** Called by MagicIndicator when it starts showing this navigator: builds the titles. */
    public void onAttachToMagicIndicator() {
        removeAllViews();
        titles.clear();
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                row.addView((View) title, lp);
            }
        }
        if (adjustMode) {
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // Nothing here ever scrolls this strip to follow the selected title, whereas the real
            // navigator scrolls it to keep the selection in view.
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        lastScrollPosition = selectedIndex;
        onPageSelected(selectedIndex);
    }

    public void onPageSelected(int position) {
        if (position < 0 || position >= titles.size()) {
            return;
        }
        selectedIndex = position;
        // Each selection sends onDeselected to every other title in this stub; the real navigator
        // sends it only to titles that are not already deselected.
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                titles.get(i).onSelected(i, titles.size());
            } else {
                titles.get(i).onDeselected(i, titles.size());
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float scrollPosition = position + positionOffset;
        boolean leftToRight = scrollPosition >= lastScrollPosition;
        lastScrollPosition = scrollPosition;
        if (positionOffset == 0 || position + 1 >= titles.size()) {
            return;
        }
        int total = titles.size();
        if (leftToRight) {
            titles.get(position).onLeave(position, total, positionOffset, true);
            titles.get(position + 1).onEnter(position + 1, total, positionOffset, true);
        } else {
            titles.get(position + 1).onLeave(position + 1, total, 1 - positionOffset, false);
            titles.get(position).onEnter(position, total, 1 - positionOffset, false);
        }
    }
}
