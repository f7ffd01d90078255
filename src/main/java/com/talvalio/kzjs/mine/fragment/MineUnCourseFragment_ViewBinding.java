package com.talvalio.kzjs.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class MineUnCourseFragment_ViewBinding implements Unbinder {
  private MineUnCourseFragment target;

  @UiThread
  public MineUnCourseFragment_ViewBinding(MineUnCourseFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the view is missing or has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.go_activity = Utils.findRequiredViewAsType(source, R.id.go_activity, "field 'go_activity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineUnCourseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw the exception above.
    this.target = null;

    target.recyclerView = null;
    target.img = null;
    target.text = null;
    target.go_activity = null;
  }
}
