/*
 * Connects the fragment's tab layout and pager fields to views in the inflated layout, and routes
 * clicks on the send view to onViewClicked. unbind clears the fields and removes the click
 * listener. A second unbind throws, because target is null after the first one.
 */
package com.talvalio.kzjs.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.talvalio.kzjs.R;

public class CommnityFatherFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind relies on it to detect a repeat call.
   */
  private CommnityFatherFragment target;

  /**
   * Keeps the send view so unbind can remove its listener.
   */
  private View view2131231200;

  @UiThread
  public CommnityFatherFragment_ViewBinding(final CommnityFatherFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail at bind time when the id is missing from the layout or has the
    // wrong type.
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", XTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.send, "method 'onViewClicked'");
    view2131231200 = view;
    // The debouncing listener ignores taps that come too close together, so a double tap does not
    // start two activities.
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
    CommnityFatherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayout = null;
    target.viewpager = null;

    // Removing the listener stops a later click from calling into the fragment after unbind.
    view2131231200.setOnClickListener(null);
    view2131231200 = null;
  }
}
