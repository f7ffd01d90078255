/*
 * ButterKnife binding for MySignDayActivity. The constructor stores each looked-up view in the
 * activity's fields and attaches click listeners to the btn and back views. Both listeners forward
 * to onViewClicked. unbind clears the fields, detaches those two listeners, and drops the
 * references.
 */
package com.talvalio.kzjs.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MySignDayActivity_ViewBinding implements Unbinder {
  private MySignDayActivity target;

  /**
   * Kept only so unbind can remove the click listeners set in the constructor.
   */
  private View btnView;
  private View backView;

  @UiThread
  public MySignDayActivity_ViewBinding(MySignDayActivity target) {
    // With no root given, the window's decor view is used, so ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySignDayActivity_ViewBinding(final MySignDayActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tx_play_time = Utils.findRequiredViewAsType(source, R.id.tx_play_time, "field 'tx_play_time'", TextView.class);
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.go_activity = Utils.findRequiredViewAsType(source, R.id.go_activity, "field 'go_activity'", TextView.class);
    target.rl_undata = Utils.findRequiredViewAsType(source, R.id.rl_undata, "field 'rl_undata'", RelativeLayout.class);
    target.rl_head = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rl_head'", RelativeLayout.class);
    target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
    // btn and back are looked up as plain views, since only their clicks are used. The quoted
    // method name is used only in the failure message.
    view = Utils.findRequiredView(source, R.id.btn, "method 'onViewClicked'");
    btnView = view;
    // The listener passes the clicked view through, so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MySignDayActivity target = this.target;
    // A second call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tx_play_time = null;
    target.day = null;
    target.go_activity = null;
    target.rl_undata = null;
    target.rl_head = null;
    target.smart = null;

    // Detaching the listeners removes the captured reference to the activity from views that may
    // outlive this binding.
    btnView.setOnClickListener(null);
    btnView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
