/*
 * Connects CardDetailsActivity's fields to the views of its layout and clears them again. The
 * one-argument constructor uses the activity window's decor view as the search root and hands off
 * to the two-argument one. That constructor looks up each id and stores the typed view in the
 * matching field. unbind may run only once: it drops the stored activity first, so a second call
 * finds null and throws.
 */
package com.talvalio.kzjs.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class CardDetailsActivity_ViewBinding implements Unbinder {
  private CardDetailsActivity target;

  @UiThread
  public CardDetailsActivity_ViewBinding(CardDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardDetailsActivity_ViewBinding(CardDetailsActivity target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent from the source view, Utils throws an exception
    // naming the field, such as "field 'name'", instead of leaving a null.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.card_id = Utils.findRequiredViewAsType(source, R.id.card_id, "field 'card_id'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.shop = Utils.findRequiredViewAsType(source, R.id.shop, "field 'shop'", TextView.class);
    target.validity = Utils.findRequiredViewAsType(source, R.id.validity, "field 'validity'", TextView.class);
    target.open = Utils.findRequiredViewAsType(source, R.id.open, "field 'open'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.card_kind = Utils.findRequiredViewAsType(source, R.id.card_kind, "field 'card_kind'", TextView.class);
    target.move = Utils.findRequiredViewAsType(source, R.id.move, "field 'move'", TextView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.apply = Utils.findRequiredViewAsType(source, R.id.apply, "field 'apply'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.member_notice = Utils.findRequiredViewAsType(source, R.id.member_notice, "field 'member_notice'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a repeated unbind fail at once; the field resets
    // then let the views be released with the layout.
    this.target = null;

    target.name = null;
    target.card_id = null;
    target.status = null;
    target.shop = null;
    target.validity = null;
    target.open = null;
    target.number = null;
    target.card_kind = null;
    target.move = null;
    target.sign = null;
    target.apply = null;
    target.title = null;
    target.member_notice = null;
    target.back = null;
  }
}
