/*
 * Connects SubscribeActivity's bound fields to views in its layout and routes clicks on the store
 * row, the my-bookings text and the course row to onViewClicked. Each lookup fails at once with an
 * exception if a required view is missing or has the wrong type. unbind clears every field and
 * listener and may run only once.
 */
package com.talvalio.kzjs.exercise.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SubscribeActivity_ViewBinding implements Unbinder {
  private SubscribeActivity target;

  /**
   * Kept so unbind can remove the click listeners installed here.
   */
  private View rlShopView;
  private View txMySubscribeView;
  private View rlClassView;

  @UiThread
  public SubscribeActivity_ViewBinding(SubscribeActivity target) {
    // Binds against the window's decor view, so the layout must already be set; SubscribeActivity
    // calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubscribeActivity_ViewBinding(final SubscribeActivity target, View source) {
    this.target = target;

    View view;
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.class_name = Utils.findRequiredViewAsType(source, R.id.class_name, "field 'class_name'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    view = Utils.findRequiredView(source, R.id.rl_shop, "method 'onViewClicked'");
    rlShopView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_my_subscribe, "method 'onViewClicked'");
    txMySubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_class, "method 'onViewClicked'");
    rlClassView = view;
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
    SubscribeActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.name = null;
    target.class_name = null;
    target.back = null;
    target.magicIndicator = null;

    // Listeners are removed so the views no longer call back into the activity.
    rlShopView.setOnClickListener(null);
    rlShopView = null;
    txMySubscribeView.setOnClickListener(null);
    txMySubscribeView = null;
    rlClassView.setOnClickListener(null);
    rlClassView = null;
  }
}
