/*
 * Wires SettingActivity's four view fields and its five click targets. exit is both a field and a
 * click target, so it is looked up once and then cast. The cache, feedback, statement and
 * delete-account rows are click targets only and are kept only in this binding. Every click goes
 * to onViewClicked through ButterKnife's DebouncingOnClickListener. unbind nulls the fields and
 * removes each listener, because those listeners hold the activity.
 */
package com.talvalio.kzjs.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Clicked views are kept here so unbind can remove their listeners.
   */
  private View exitView;

  private View llCacheView;

  private View llFeedbackView;

  private View llStatementView;

  private View rlLogoutAccountView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Looks views up under the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.cache = Utils.findRequiredViewAsType(source, R.id.text_cache, "field 'cache'", TextView.class);
    // The description names both the field and the method, so a missing exit view reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.exit, "field 'exit' and method 'onViewClicked'");
    target.exit = Utils.castView(view, R.id.exit, "field 'exit'", TextView.class);
    exitView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled on the main thread, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_cache, "method 'onViewClicked'");
    llCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onViewClicked'");
    llFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_statement, "method 'onViewClicked'");
    llStatementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_logout_account, "method 'onViewClicked'");
    rlLogoutAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cache = null;
    target.exit = null;
    target.back = null;
    target.title = null;

    // Removing the listeners breaks the link from each view to the activity, which every anonymous
    // listener captures.
    exitView.setOnClickListener(null);
    exitView = null;
    llCacheView.setOnClickListener(null);
    llCacheView = null;
    llFeedbackView.setOnClickListener(null);
    llFeedbackView = null;
    llStatementView.setOnClickListener(null);
    llStatementView = null;
    rlLogoutAccountView.setOnClickListener(null);
    rlLogoutAccountView = null;
  }
}
