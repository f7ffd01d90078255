/*
 * Connects CommentActivity's bound fields to the views with matching ids under a root view, and
 * routes clicks on six views to the activity's onViewClicked. Each clickable view is also kept in
 * its own field so unbind can remove its listener later. unbind nulls every bound field on the
 * activity and clears target, so a second call throws.
 */
package com.talvalio.kzjs.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvalio.kzjs.R;

public class CommentActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind clears it; null afterwards marks the binding as released.
   */
  private CommentActivity target;

  /**
   * Each of these six fields keeps one clickable view for unbind. The constructor fills them in
   * the order back, collect, img_zan, ll_attention, ll_unattention, ll_comment.
   */
  private View view2131230780;

  private View view2131230851;

  private View view2131230986;

  private View view2131231022;

  private View view2131231050;

  private View view2131231025;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    // With only the activity given, the decor view becomes the root, so ids are searched across
    // the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(final CommentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.rl_comment = Utils.findRequiredViewAsType(source, R.id.rl_comment, "field 'rl_comment'", RelativeLayout.class);
    target.head_img = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'head_img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.attention = Utils.findRequiredViewAsType(source, R.id.attention, "field 'attention'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.zan = Utils.findRequiredViewAsType(source, R.id.zan, "field 'zan'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Views that need both a field and a click listener are found once, then cast and stored, so
    // the same view object gets the listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    view2131230780 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding each remaining click
    // to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.collect, "field 'collect' and method 'onViewClicked'");
    target.collect = Utils.castView(view, R.id.collect, "field 'collect'", ImageView.class);
    view2131230851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_zan, "field 'img_zan' and method 'onViewClicked'");
    target.img_zan = Utils.castView(view, R.id.img_zan, "field 'img_zan'", ImageView.class);
    view2131230986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView_img = Utils.findRequiredViewAsType(source, R.id.recyclerView_img, "field 'recyclerView_img'", RecyclerView.class);
    target.recyclerView_comment = Utils.findRequiredViewAsType(source, R.id.recyclerView_comment, "field 'recyclerView_comment'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_attention, "field 'll_attention' and method 'onViewClicked'");
    target.ll_attention = Utils.castView(view, R.id.ll_attention, "field 'll_attention'", LinearLayout.class);
    view2131231022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_unattention, "field 'll_unattention' and method 'onViewClicked'");
    target.ll_unattention = Utils.castView(view, R.id.ll_unattention, "field 'll_unattention'", LinearLayout.class);
    view2131231050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_comment gets a listener but no field on the activity.
    view = Utils.findRequiredView(source, R.id.ll_comment, "method 'onViewClicked'");
    view2131231025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentActivity target = this.target;
    // A second unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_comment = null;
    target.head_img = null;
    target.name = null;
    target.attention = null;
    target.content = null;
    target.zan = null;
    target.comment = null;
    target.title = null;
    target.back = null;
    target.collect = null;
    target.img_zan = null;
    target.recyclerView_img = null;
    target.recyclerView_comment = null;
    target.ll_attention = null;
    target.ll_unattention = null;

    // Removing the listeners drops the anonymous classes that still refer to the activity.
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
    view2131230851.setOnClickListener(null);
    view2131230851 = null;
    view2131230986.setOnClickListener(null);
    view2131230986 = null;
    view2131231022.setOnClickListener(null);
    view2131231022 = null;
    view2131231050.setOnClickListener(null);
    view2131231050 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;
  }
}
