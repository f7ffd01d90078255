/*
 * Connects WalkRecordActivity's four @BindView fields to views by id and clears them in unbind.
 */
package com.talvalio.kzjs.exercise.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class WalkRecordActivity_ViewBinding implements Unbinder {
  private WalkRecordActivity target;

  @UiThread
  public WalkRecordActivity_ViewBinding(WalkRecordActivity target) {
    // Searches the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalkRecordActivity_ViewBinding(WalkRecordActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view is of another type,
    // naming the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.ll_un = Utils.findRequiredViewAsType(source, R.id.ll_un, "field 'll_un'", LinearLayout.class);
    target.go_activity = Utils.findRequiredViewAsType(source, R.id.go_activity, "field 'go_activity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalkRecordActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.back = null;
    target.ll_un = null;
    target.go_activity = null;
  }
}
