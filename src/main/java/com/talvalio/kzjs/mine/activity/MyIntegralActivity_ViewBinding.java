/*
 * ButterKnife binding for MyIntegralActivity. The constructor looks up each view by id under the
 * given root and stores it in the activity's matching field. unbind clears those fields and its
 * own reference to the activity.
 */
package com.talvalio.kzjs.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class MyIntegralActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind. The check in unbind uses this to refuse a second call.
   */
  private MyIntegralActivity target;

  @UiThread
  public MyIntegralActivity_ViewBinding(MyIntegralActivity target) {
    // With no root given, the window's decor view is used, so every id is looked up across the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyIntegralActivity_ViewBinding(MyIntegralActivity target, View source) {
    this.target = target;

    // Each lookup needs the id to exist under source and to have the stated class. The quoted
    // field name is only used in the error message when that fails.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.img_kind = Utils.findRequiredViewAsType(source, R.id.img_kind, "field 'img_kind'", ImageView.class);
    target.kind = Utils.findRequiredViewAsType(source, R.id.kind, "field 'kind'", TextView.class);
    target.sum = Utils.findRequiredViewAsType(source, R.id.sum, "field 'sum'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rl_undata = Utils.findRequiredViewAsType(source, R.id.rl_undata, "field 'rl_undata'", FrameLayout.class);
    target.rl_head = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rl_head'", RelativeLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.go_activity = Utils.findRequiredViewAsType(source, R.id.go_activity, "field 'go_activity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyIntegralActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.recyclerView = null;
    target.img_kind = null;
    target.kind = null;
    target.sum = null;
    target.back = null;
    target.title = null;
    target.rl_undata = null;
    target.rl_head = null;
    target.text = null;
    target.img = null;
    target.go_activity = null;
  }
}
