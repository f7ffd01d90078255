/*
 * Connects CommunityFragment's recycler view, refresh layout, banner and view2 fields to views in
 * the inflated layout. It routes clicks on the food, fitness and hot views to the single
 * onViewClicked method. unbind clears all four fields and the three listeners, and throws if it is
 * called again.
 */
package com.talvalio.kzjs.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.talvalio.kzjs.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommunityFragment_ViewBinding implements Unbinder {
  private CommunityFragment target;

  /**
   * One field for each clickable view, so unbind can remove each listener.
   */
  private View view2131230923;

  private View view2131230918;

  private View view2131230954;

  @UiThread
  public CommunityFragment_ViewBinding(final CommunityFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BGABanner.class);
    // view2 is bound as a plain View, with no type check.
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    // All three views share one handler, so onViewClicked has to tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.food, "method 'onViewClicked'");
    view2131230923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fitness, "method 'onViewClicked'");
    view2131230918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.hot, "method 'onViewClicked'");
    view2131230954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityFragment target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smart = null;
    target.banner = null;
    target.view2 = null;

    // Each of the three listeners is removed so clicks after unbind do not reach the fragment.
    view2131230923.setOnClickListener(null);
    view2131230923 = null;
    view2131230918.setOnClickListener(null);
    view2131230918 = null;
    view2131230954.setOnClickListener(null);
    view2131230954 = null;
  }
}
