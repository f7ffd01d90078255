/*
 * Binds MineFragment's seven display fields and attaches a debouncing listener to each of its
 * eight entry views, each forwarding to onViewClicked. The entry views have no fields in the
 * fragment. The binding keeps them itself, and unbind uses those references to detach every
 * listener after clearing the display fields.
 */
package com.talvalio.kzjs.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

/**
 * Binds MineFragment's text fields and the entry clicks; unbind clears both.
 */
public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * One reference per clickable view; these exist only so unbind can reach the views whose
   * listeners it must remove.
   */
  private View settingView;
  private View llIntegralView;
  private View llGoldView;
  private View llSignView;
  private View rlCardView;
  private View rlCourseView;
  private View rlDynamicView;
  private View rlVideoView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    // The source is the fragment's inflated root, passed in because a fragment has no window of
    // its own to search.
    this.target = target;

    View view;
    // The text fields get no listeners; each throws at bind time naming its field if the id is
    // missing or not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.integral = Utils.findRequiredViewAsType(source, R.id.integral, "field 'integral'", TextView.class);
    target.gold = Utils.findRequiredViewAsType(source, R.id.gold, "field 'gold'", TextView.class);
    target.sign_day = Utils.findRequiredViewAsType(source, R.id.sign_day, "field 'sign_day'", TextView.class);
    target.card_name = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'card_name'", TextView.class);
    target.card_validity = Utils.findRequiredViewAsType(source, R.id.card_validity, "field 'card_validity'", TextView.class);
    // The message names only the method because this view is not stored in any fragment field.
    view = Utils.findRequiredView(source, R.id.setting, "method 'onViewClicked'");
    settingView = view;
    // The listeners ignore further clicks until the main thread runs their posted reset, so a
    // double tap opens one activity rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_integral, "method 'onViewClicked'");
    llIntegralView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gold, "method 'onViewClicked'");
    llGoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sign, "method 'onViewClicked'");
    llSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_card, "method 'onViewClicked'");
    rlCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_course, "method 'onViewClicked'");
    rlCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_dynamic, "method 'onViewClicked'");
    rlDynamicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_video, "method 'onViewClicked'");
    rlVideoView = view;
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
    MineFragment target = this.target;
    // target is nulled before anything else, so a second unbind call throws here instead of
    // dereferencing already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.phone = null;
    target.integral = null;
    target.gold = null;
    target.sign_day = null;
    target.card_name = null;
    target.card_validity = null;

    // Removing each listener drops the anonymous class's reference to the fragment.
    settingView.setOnClickListener(null);
    settingView = null;
    llIntegralView.setOnClickListener(null);
    llIntegralView = null;
    llGoldView.setOnClickListener(null);
    llGoldView = null;
    llSignView.setOnClickListener(null);
    llSignView = null;
    rlCardView.setOnClickListener(null);
    rlCardView = null;
    rlCourseView.setOnClickListener(null);
    rlCourseView = null;
    rlDynamicView.setOnClickListener(null);
    rlDynamicView = null;
    rlVideoView.setOnClickListener(null);
    rlVideoView = null;
  }
}
