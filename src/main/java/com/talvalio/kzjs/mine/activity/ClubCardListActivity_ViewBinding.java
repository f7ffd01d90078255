/*
 * Connects ClubCardListActivity's fields to its layout and routes taps on the back view to
 * onViewClicked. The back view is kept in a field because unbind has to remove its click listener
 * after the activity reference is dropped; unbind throws if called a second time.
 */
package com.talvalio.kzjs.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class ClubCardListActivity_ViewBinding implements Unbinder {
  private ClubCardListActivity target;

  private View backView;

  @UiThread
  public ClubCardListActivity_ViewBinding(ClubCardListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClubCardListActivity_ViewBinding(final ClubCardListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", TextView.class);
    target.complete = Utils.findRequiredViewAsType(source, R.id.complete, "field 'complete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    // The debouncing listener ignores further taps until the main thread has moved on, so a quick
    // double tap reaches onViewClicked, and finish, once.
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
    ClubCardListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.setting = null;
    target.complete = null;

    // The listener holds the activity, so detaching it lets the activity be released.
    backView.setOnClickListener(null);
    backView = null;
  }
}
