/*
 * Finds the activity's annotated views by ID, stores them in its fields, and routes clicks on
 * ll_edit to onViewClicked. The binding must be created after setContentView, since a missing or
 * mistyped view throws while binding. unbind clears the same fields and the click listener so the
 * activity's views are no longer referenced.
 */
package com.talvalio.kzjs.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class PublishActivity_ViewBinding implements Unbinder {
  private PublishActivity target;

  private View llEditView;

  @UiThread
  public PublishActivity_ViewBinding(PublishActivity target) {
    // Uses the window's decor view as the root, so every ID is looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishActivity_ViewBinding(final PublishActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the ID is absent
    // or the view has another type.
    target.title1Name = Utils.findRequiredViewAsType(source, R.id.title, "field 'title1Name'", TextView.class);
    target.llEditText = Utils.findRequiredViewAsType(source, R.id.ll_editText, "field 'llEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_edit, "field 'llEdit' and method 'onViewClicked'");
    target.llEdit = Utils.castView(view, R.id.ll_edit, "field 'llEdit'", LinearLayout.class);
    // Kept so that unbind can remove the listener.
    llEditView = view;
    // The debouncing listener ignores further clicks until its re-enable runs on the main thread,
    // so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.textSize = Utils.findRequiredViewAsType(source, R.id.text_size, "field 'textSize'", TextView.class);
    target.shop_name = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shop_name'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.publish_recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishActivity target = this.target;
    // A second unbind throws here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title1Name = null;
    target.llEditText = null;
    target.llEdit = null;
    target.send = null;
    target.back = null;
    target.textSize = null;
    target.shop_name = null;
    target.recyclerView = null;

    llEditView.setOnClickListener(null);
    llEditView = null;
  }
}
