/*
 * Looks up eleven views of a MyGoldActivity, among them the list, the coin total, the title and
 * the empty-state frame, and assigns them to its fields. unbind sets all of them to null and may
 * run only once. Both constructors share one path, with the shorter one passing the window's decor
 * view as the root.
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

public class MyGoldActivity_ViewBinding implements Unbinder {
  private MyGoldActivity target;

  @UiThread
  public MyGoldActivity_ViewBinding(MyGoldActivity target) {
    // The decor view holds the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGoldActivity_ViewBinding(MyGoldActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or the cast fails, so a layout lacking
    // any of these ids breaks binding at once.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.img_kind = Utils.findRequiredViewAsType(source, R.id.img_kind, "field 'img_kind'", ImageView.class);
    target.kind = Utils.findRequiredViewAsType(source, R.id.kind, "field 'kind'", TextView.class);
    target.sum = Utils.findRequiredViewAsType(source, R.id.sum, "field 'sum'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.go_activity = Utils.findRequiredViewAsType(source, R.id.go_activity, "field 'go_activity'", TextView.class);
    // rl_undata is bound as a FrameLayout, so the view with that id in the layout must be that
    // type.
    target.rl_undata = Utils.findRequiredViewAsType(source, R.id.rl_undata, "field 'rl_undata'", FrameLayout.class);
    target.rl_head = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rl_head'", RelativeLayout.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGoldActivity target = this.target;
    // Throws on a repeat call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null leaves the activity holding no references to these views.
    target.recyclerView = null;
    target.img_kind = null;
    target.kind = null;
    target.sum = null;
    target.back = null;
    target.title = null;
    target.text = null;
    target.go_activity = null;
    target.rl_undata = null;
    target.rl_head = null;
    target.img = null;
  }
}
