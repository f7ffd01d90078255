/*
 * Looks up the date and week TextViews of a DataAdapter row by id and stores them in the holder's
 * fields, then clears those fields again in unbind.
 */
package com.talvalio.kzjs.exercise.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class DataAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DataAdapter.ViewHolder target;

  @UiThread
  public DataAdapter$ViewHolder_ViewBinding(DataAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the layout has no view with this id, so a missing id
    // fails at bind time instead of leaving the field null.
    target.data = Utils.findRequiredViewAsType(source, R.id.data, "field 'data'", TextView.class);
    target.week = Utils.findRequiredViewAsType(source, R.id.week, "field 'week'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataAdapter.ViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.data = null;
    target.week = null;
  }
}
