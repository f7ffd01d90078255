/*
 * Resolves SignStateActivity's back button and three text views into its fields, routing back
 * clicks through a debouncing listener to onClick. The back view is kept separately so unbind can
 * detach its listener.
 */
package com.talvalio.kzjs.exercise.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

/**
 * Binds SignStateActivity's views and routes clicks on back to onClick.
 */
public class SignStateActivity_ViewBinding implements Unbinder {
  private SignStateActivity target;

  private View viewBack;

  @UiThread
  public SignStateActivity_ViewBinding(SignStateActivity target) {
    // Without an explicit source, ids are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignStateActivity_ViewBinding(final SignStateActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time, with this description, if the layout has no back view.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    // Further clicks are ignored until the main thread runs the reset posted after a click, so a
    // double tap finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three are display-only, so no listeners are attached.
    target.tx_type = Utils.findRequiredViewAsType(source, R.id.tx_type, "field 'tx_type'", TextView.class);
    target.tx_msg = Utils.findRequiredViewAsType(source, R.id.tx_msg, "field 'tx_msg'", TextView.class);
    target.tx_data = Utils.findRequiredViewAsType(source, R.id.tx_data, "field 'tx_data'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignStateActivity target = this.target;
    // target is nulled before the fields so that a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tx_type = null;
    target.tx_msg = null;
    target.tx_data = null;

    // Detaching the listener releases the anonymous class's hold on the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
