/*
 * Connects MainActivity's annotated view fields to the views in its layout and releases them
 * again. The one-argument constructor searches the window's decor view, and unbind may be called
 * only once.
 */
package com.talvalio.kzjs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id in source and casts it to the field's type, failing with
    // the quoted field name when the view is missing or has another type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.rgBottom = Utils.findRequiredViewAsType(source, R.id.rg_bottom, "field 'rgBottom'", RadioGroup.class);
    target.btnExercise = Utils.findRequiredViewAsType(source, R.id.btn_exercise, "field 'btnExercise'", RadioButton.class);
    target.btnCommunity = Utils.findRequiredViewAsType(source, R.id.btn_community, "field 'btnCommunity'", RadioButton.class);
    target.btnFind = Utils.findRequiredViewAsType(source, R.id.btn_find, "field 'btnFind'", RadioButton.class);
    target.btnStore = Utils.findRequiredViewAsType(source, R.id.btn_store, "field 'btnStore'", RadioButton.class);
    target.btnMine = Utils.findRequiredViewAsType(source, R.id.btn_mine, "field 'btnMine'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.viewPager = null;
    target.rgBottom = null;
    target.btnExercise = null;
    target.btnCommunity = null;
    target.btnFind = null;
    target.btnStore = null;
    target.btnMine = null;
  }
}
