/*
 * Connects ScreenSignActivity's six @BindView fields to their views by id and clears them again in
 * unbind. The one-argument constructor searches the activity's window decor view; the two-argument
 * form searches any root it is given. Each lookup requires the view to exist with the declared
 * type, and the quoted description names the field in the error when it doesn't.
 */
package com.talvalio.kzjs.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ScreenSignActivity_ViewBinding implements Unbinder {
  private ScreenSignActivity target;

  @UiThread
  public ScreenSignActivity_ViewBinding(ScreenSignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScreenSignActivity_ViewBinding(ScreenSignActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.shop_name = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shop_name'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", ImageView.class);
    target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenSignActivity target = this.target;
    // unbind can run only once. target is cleared first, so a second call throws instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.time = null;
    target.shop_name = null;
    target.back = null;
    target.btn = null;
    target.smart = null;
  }
}
