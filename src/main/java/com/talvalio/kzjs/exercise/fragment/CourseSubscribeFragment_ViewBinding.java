/*
 * Binds a course fragment's list, image and text fields from a view that the caller supplies.
 * Fragments pass their inflated root because they have no window decor view to search. The binding
 * only writes fields; it adds no listeners.
 */
package com.talvalio.kzjs.exercise.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

/**
 * Fills the fragment's list and empty-state fields from source. unbind clears them and may be
 * called only once.
 */
public class CourseSubscribeFragment_ViewBinding implements Unbinder {
  private CourseSubscribeFragment target;

  @UiThread
  public CourseSubscribeFragment_ViewBinding(CourseSubscribeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the stated class,
    // naming the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSubscribeFragment target = this.target;
    // Nulling target first means a second call hits this check instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.img = null;
    target.text = null;
  }
}
