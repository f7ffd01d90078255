/*
 * Connects WalkActivity's eight @BindView fields to views by id and clears them again. The
 * one-argument constructor uses the window's decor view as the search root. unbind nulls the
 * target first, so the fields are released once and a second call fails.
 */
package com.talvalio.kzjs.exercise.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.myView.RingProgressBar;

public class WalkActivity_ViewBinding implements Unbinder {
  private WalkActivity target;

  @UiThread
  public WalkActivity_ViewBinding(WalkActivity target) {
    // Uses the whole window as root, so it must run after setContentView has put the layout in
    // place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalkActivity_ViewBinding(WalkActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing from source or
    // the view has a different type, naming the field in the message.
    target.step = Utils.findRequiredViewAsType(source, R.id.step, "field 'step'", TextView.class);
    target.draw = Utils.findRequiredViewAsType(source, R.id.draw, "field 'draw'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.tx_right = Utils.findRequiredViewAsType(source, R.id.tx_right, "field 'tx_right'", TextView.class);
    target.te_kaluli = Utils.findRequiredViewAsType(source, R.id.te_kaluli, "field 'te_kaluli'", TextView.class);
    target.tx_distance = Utils.findRequiredViewAsType(source, R.id.tx_distance, "field 'tx_distance'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circleProgress'", RingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalkActivity target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.step = null;
    target.draw = null;
    target.back = null;
    target.tx_right = null;
    target.te_kaluli = null;
    target.tx_distance = null;
    target.recyclerView = null;
    target.circleProgress = null;
  }
}
