/*
 * Binds ScanClassFragment's eleven view fields to views under a root view and routes clicks on
 * refresh and img_refresh to the fragment's onViewClicked. Both clickable views are kept in
 * private fields so unbind can remove their listeners after clearing every field. A second unbind
 * throws IllegalStateException because the target is cleared on the first.
 */
package com.talvalio.kzjs.exercise.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class ScanClassFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; nulled when unbinding begins, which marks the binding as released.
   */
  private ScanClassFragment target;

  /**
   * The two view2131… fields hold the views that got click listeners, so unbind can detach them.
   */
  private View view2131755874;

  private View view2131755876;

  /**
   * Each id is required, so a layout missing any of them makes construction throw; it must run on
   * the UI thread.
   */
  @UiThread
  public ScanClassFragment_ViewBinding(final ScanClassFragment target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.img_wancheng = Utils.findRequiredViewAsType(source, R.id.img_wancheng, "field 'img_wancheng'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'onViewClicked'");
    target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", TextView.class);
    view2131755876 = view;
    // The debouncing listener ignores a repeat click that arrives before the main thread has
    // handled the earlier one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners pass the clicked view, and the fragment tells refresh and img_refresh
        // apart by getId().
        target.onViewClicked(p0);
      }
    });
    target.text_wancheng = Utils.findRequiredViewAsType(source, R.id.text_wancheng, "field 'text_wancheng'", TextView.class);
    target.text_sign = Utils.findRequiredViewAsType(source, R.id.text_sign, "field 'text_sign'", TextView.class);
    target.classroom = Utils.findRequiredViewAsType(source, R.id.classroom, "field 'classroom'", TextView.class);
    target.tx_state = Utils.findRequiredViewAsType(source, R.id.tx_state, "field 'tx_state'", TextView.class);
    target.rl_scan = Utils.findRequiredViewAsType(source, R.id.rl_scan, "field 'rl_scan'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_refresh, "field 'img_refresh' and method 'onViewClicked'");
    target.img_refresh = Utils.castView(view, R.id.img_refresh, "field 'img_refresh'", ImageView.class);
    view2131755874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tx_erweima = Utils.findRequiredViewAsType(source, R.id.tx_erweima, "field 'tx_erweima'", TextView.class);
    target.img_type = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'img_type'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanClassFragment target = this.target;
    // Guards against a second unbind, since the fields and listeners were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.img_wancheng = null;
    target.refresh = null;
    target.text_wancheng = null;
    target.text_sign = null;
    target.classroom = null;
    target.tx_state = null;
    target.rl_scan = null;
    target.img_refresh = null;
    target.tx_erweima = null;
    target.img_type = null;

    // The listeners capture target, so removing them stops the views from keeping the fragment
    // reachable.
    view2131755876.setOnClickListener(null);
    view2131755876 = null;
    view2131755874.setOnClickListener(null);
    view2131755874 = null;
  }
}
