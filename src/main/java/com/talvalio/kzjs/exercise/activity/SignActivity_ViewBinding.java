/*
 * Resolves SignActivity's four views into its fields and wires back and both tabs to
 * onViewClicked. It keeps its own references to the three clickable views so unbind can detach
 * their listeners after the activity's fields are cleared.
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

/**
 * Binds SignActivity's views. back and the two tabs route their clicks to onViewClicked.
 */
public class SignActivity_ViewBinding implements Unbinder {
  private SignActivity target;

  /**
   * Held only so unbind can remove the click listeners; the activity's own fields are nulled
   * first.
   */
  private View viewBack;
  private View viewTxEnter;
  private View viewTxClass;

  @UiThread
  public SignActivity_ViewBinding(SignActivity target) {
    // For an activity the whole window decor view is the search root for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignActivity_ViewBinding(final SignActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing from the layout, so a
    // layout change fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    // The debouncing listener ignores further clicks until the main thread handles the reset it
    // posts, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_enter, "field 'tx_enter' and method 'onViewClicked'");
    target.tx_enter = Utils.castView(view, R.id.tx_enter, "field 'tx_enter'", TextView.class);
    viewTxEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_class, "field 'tx_class' and method 'onViewClicked'");
    target.tx_class = Utils.castView(view, R.id.tx_class, "field 'tx_class'", TextView.class);
    viewTxClass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager gets no listener here; SignActivity attaches its own page-change listener.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tx_enter = null;
    target.tx_class = null;
    target.viewpager = null;

    // Removing the listeners drops the anonymous classes' reference to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTxEnter.setOnClickListener(null);
    viewTxEnter = null;
    viewTxClass.setOnClickListener(null);
    viewTxClass = null;
  }
}
