/*
 * Binds LoginActivity's views and click handling. The constructor looks up each required view and
 * assigns it to the target's field. It routes clicks on phone, code, gain_code and login to
 * onViewClicked through DebouncingOnClickListener. Each clickable view is also kept in a field so
 * unbind can remove its listener, and unbind clears the target's view fields and may run only
 * once.
 */
package com.talvalio.kzjs.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Each of these four fields holds one clickable view so that unbind can clear its listener.
   */
  private View view2131230849;

  private View view2131231099;

  private View view2131231057;

  private View view2131230928;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit root, the activity's window decor view is the root searched for every
    // id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with this description in the message, when the id is not in the
    // layout.
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onViewClicked'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", EditText.class);
    view2131231099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.code, "field 'code' and method 'onViewClicked'");
    target.code = Utils.castView(view, R.id.code, "field 'code'", EditText.class);
    view2131230849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.gain_code, "field 'gain_code' and method 'onViewClicked'");
    target.gain_code = Utils.castView(view, R.id.gain_code, "field 'gain_code'", TextView.class);
    view2131230928 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // back gets no listener here, so it is not kept for unbind; its click handling is set in
    // LoginActivity.onCreate.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    // login is bound only for clicks, because LoginActivity has no field for it.
    view = Utils.findRequiredView(source, R.id.login, "method 'onViewClicked'");
    view2131231057 = view;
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
    LoginActivity target = this.target;
    // A second unbind throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.code = null;
    target.gain_code = null;
    target.back = null;

    // Removing the listeners stops these views from keeping a reference to the activity through
    // the click callbacks.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
    view2131231099.setOnClickListener(null);
    view2131231099 = null;
    view2131231057.setOnClickListener(null);
    view2131231057 = null;
    view2131230928.setOnClickListener(null);
    view2131230928 = null;
  }
}
