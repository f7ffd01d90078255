/*
 * Binds an ExerciseFragment's view fields to views found under a root view and routes clicks on
 * eight views to the fragment's single onViewClicked handler. The constructor looks up each view
 * by resource id and casts it to the field's declared type. For each clickable view it also keeps
 * the view in a private field, so unbind can detach the listener later. unbind clears the target
 * first, so it works once per instance and a second call throws IllegalStateException.
 */
package com.talvalio.kzjs.exercise.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sunfusheng.marqueeview.MarqueeView;

public class ExerciseFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set in the constructor and nulled at the start of unbind, which is
   * how a repeated unbind is detected.
   */
  private ExerciseFragment target;

  /**
   * Each view2131… field holds one view that was given a click listener, so unbind can remove that
   * listener, including for views the fragment has no field for.
   */
  private View view2131755305;

  private View view2131755307;

  private View view2131755309;

  private View view2131755487;

  private View view2131756483;

  private View view2131755816;

  private View view2131755818;

  private View view2131755820;

  /**
   * Every lookup is required, so the source layout must contain all fifteen field ids and the
   * three click-only ids, or construction throws; it must run on the UI thread.
   */
  @UiThread
  public ExerciseFragment_ViewBinding(final ExerciseFragment target, View source) {
    this.target = target;

    // One scratch variable carries each clickable view, so the same instance is cast into the
    // field, stored for unbind and given the listener.
    View view;
    target.rl_my_subscribe = Utils.findRequiredViewAsType(source, R.id.rl_my_subscribe, "field 'rl_my_subscribe'", RecyclerView.class);
    target.rl_team_subscribe = Utils.findRequiredViewAsType(source, R.id.rl_team_subscribe, "field 'rl_team_subscribe'", RecyclerView.class);
    // The description string names both the field and the method, so a failed lookup reports
    // everything that depended on this id.
    view = Utils.findRequiredView(source, R.id.sign, "field 'sign' and method 'onViewClicked'");
    target.sign = Utils.castView(view, R.id.sign, "field 'sign'", LinearLayout.class);
    view2131755305 = view;
    // The debouncing listener drops a repeat click that arrives before the main thread has handled
    // the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same handler with the clicked view, so the fragment must
        // tell them apart by getId().
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subscribe, "field 'subscribe' and method 'onViewClicked'");
    target.subscribe = Utils.castView(view, R.id.subscribe, "field 'subscribe'", LinearLayout.class);
    view2131755307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.red, "field 'red' and method 'onViewClicked'");
    target.red = Utils.castView(view, R.id.red, "field 'red'", LinearLayout.class);
    view2131755309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain View without a cast, so any view type carrying this id is accepted.
    target.view_head_bommt = Utils.findRequiredView(source, R.id.view_head_bommt, "field 'view_head_bommt'");
    view = Utils.findRequiredView(source, R.id.store_choose, "field 'storeChoose' and method 'onViewClicked'");
    target.storeChoose = Utils.castView(view, R.id.store_choose, "field 'storeChoose'", RelativeLayout.class);
    view2131755487 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rl_un_data = Utils.findRequiredViewAsType(source, R.id.rl_un_data, "field 'rl_un_data'", RelativeLayout.class);
    target.ll_undata = Utils.findRequiredViewAsType(source, R.id.ll_undata, "field 'll_undata'", LinearLayout.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.marqueeView, "field 'marqueeView'", MarqueeView.class);
    target.marqueeView_title = Utils.findRequiredViewAsType(source, R.id.marqueeView_title, "field 'marqueeView_title'", MarqueeView.class);
    view = Utils.findRequiredView(source, R.id.shop_name, "field 'shop_name' and method 'onViewClicked'");
    target.shop_name = Utils.castView(view, R.id.shop_name, "field 'shop_name'", TextView.class);
    view2131756483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.shop_name2 = Utils.findRequiredViewAsType(source, R.id.shop_name2, "field 'shop_name2'", TextView.class);
    target.ll_head = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'll_head'", LinearLayout.class);
    target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
    // red_small, sub_small and sign_small are looked up only for their click; no fragment field is
    // set, so the fragment reaches them only through the view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.red_small, "method 'onViewClicked'");
    view2131755816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sub_small, "method 'onViewClicked'");
    view2131755818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_small, "method 'onViewClicked'");
    view2131755820 = view;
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
    ExerciseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field keeps the fragment from holding views after the binding is released.
    target.rl_my_subscribe = null;
    target.rl_team_subscribe = null;
    target.sign = null;
    target.subscribe = null;
    target.red = null;
    target.view_head_bommt = null;
    target.storeChoose = null;
    target.rl_un_data = null;
    target.ll_undata = null;
    target.marqueeView = null;
    target.marqueeView_title = null;
    target.shop_name = null;
    target.shop_name2 = null;
    target.ll_head = null;
    target.smart = null;

    // Each listener captures target, so it is removed before the stored view is dropped; otherwise
    // the views would keep referencing the fragment.
    view2131755305.setOnClickListener(null);
    view2131755305 = null;
    view2131755307.setOnClickListener(null);
    view2131755307 = null;
    view2131755309.setOnClickListener(null);
    view2131755309 = null;
    view2131755487.setOnClickListener(null);
    view2131755487 = null;
    view2131756483.setOnClickListener(null);
    view2131756483 = null;
    view2131755816.setOnClickListener(null);
    view2131755816 = null;
    view2131755818.setOnClickListener(null);
    view2131755818 = null;
    view2131755820.setOnClickListener(null);
    view2131755820 = null;
  }
}
