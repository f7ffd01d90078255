/*
 * Wires seven views from a MyDynamicActivity layout into the activity's fields and sets them back
 * to null on unbind, which releases the activity's view references. The one-argument constructor
 * searches the window's decor view; the two-argument one accepts any root that holds these ids.
 */
package com.talvalio.kzjs.mine.activity;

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

public class MyDynamicActivity_ViewBinding implements Unbinder {
  private MyDynamicActivity target;

  @UiThread
  public MyDynamicActivity_ViewBinding(MyDynamicActivity target) {
    // The decor view spans the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDynamicActivity_ViewBinding(MyDynamicActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the named type; the quoted field
    // name is used in that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.img_photo = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'img_photo'", ImageView.class);
    target.go_activity = Utils.findRequiredViewAsType(source, R.id.go_activity, "field 'go_activity'", TextView.class);
    target.ll_un = Utils.findRequiredViewAsType(source, R.id.ll_un, "field 'll_un'", LinearLayout.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDynamicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind hits the exception above.
    this.target = null;

    target.recyclerView = null;
    target.back = null;
    target.img_photo = null;
    target.go_activity = null;
    target.ll_un = null;
    target.img = null;
    target.text = null;
  }
}
