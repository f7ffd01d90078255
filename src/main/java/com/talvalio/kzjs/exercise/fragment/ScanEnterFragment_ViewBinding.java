/*
 * Connects ScanEnterFragment's annotated fields to views in its layout and sends clicks on refresh
 * and img_refresh to onViewClicked. The constructor does every lookup at once and fails on the
 * first missing id. unbind clears the fields and both click listeners, and it may run only once
 * per instance.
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

public class ScanEnterFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private ScanEnterFragment target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View view2131231128;

  private View view2131230980;

  @UiThread
  public ScanEnterFragment_ViewBinding(final ScanEnterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source, with the quoted text naming
    // the field in the message.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.text_sign = Utils.findRequiredViewAsType(source, R.id.text_sign, "field 'text_sign'", TextView.class);
    target.classroom = Utils.findRequiredViewAsType(source, R.id.classroom, "field 'classroom'", TextView.class);
    target.tx_state = Utils.findRequiredViewAsType(source, R.id.tx_state, "field 'tx_state'", TextView.class);
    target.tx_erweima = Utils.findRequiredViewAsType(source, R.id.tx_erweima, "field 'tx_erweima'", TextView.class);
    target.rl_scan = Utils.findRequiredViewAsType(source, R.id.rl_scan, "field 'rl_scan'", RelativeLayout.class);
    target.img_wancheng = Utils.findRequiredViewAsType(source, R.id.img_wancheng, "field 'img_wancheng'", ImageView.class);
    target.text_wancheng = Utils.findRequiredViewAsType(source, R.id.text_wancheng, "field 'text_wancheng'", TextView.class);
    // A clickable view is looked up once, then cast into its field and given the click listener.
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'onViewClicked'");
    target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", TextView.class);
    view2131231128 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap sends one onViewClicked,
    // not two getImgData requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_refresh, "field 'img_refresh' and method 'onViewClicked'");
    target.img_refresh = Utils.castView(view, R.id.img_refresh, "field 'img_refresh'", ImageView.class);
    view2131230980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.img_type = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'img_type'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanEnterFragment target = this.target;
    // Calling unbind a second time throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.text_sign = null;
    target.classroom = null;
    target.tx_state = null;
    target.tx_erweima = null;
    target.rl_scan = null;
    target.img_wancheng = null;
    target.text_wancheng = null;
    target.refresh = null;
    target.img_refresh = null;
    target.img_type = null;

    // The listeners are cleared so these views no longer hold a reference to the fragment.
    view2131231128.setOnClickListener(null);
    view2131231128 = null;
    view2131230980.setOnClickListener(null);
    view2131230980 = null;
  }
}
