/*
 * Binds RedPacketActivity's views and clicks. The constructor looks up each required view in the
 * source tree and casts it into the target field. It gives the four clickable views a debouncing
 * listener that forwards to onViewClicked. unbind clears those fields and listeners and can run
 * only once.
 */
package com.talvalio.kzjs.exercise.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.talvalio.kzjs.R;

public class RedPacketActivity_ViewBinding implements Unbinder {
  private RedPacketActivity target;

  private View viewTxVideo;
  private View viewSignRed;
  private View viewBack;
  private View viewTextWald;

  @UiThread
  public RedPacketActivity_ViewBinding(RedPacketActivity target) {
    // With no explicit source, views are looked up under the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedPacketActivity_ViewBinding(final RedPacketActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description names the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.tx_video, "field 'tx_video' and method 'onViewClicked'");
    target.tx_video = Utils.castView(view, R.id.tx_video, "field 'tx_video'", TextView.class);
    viewTxVideo = view;
    // After a click, the debouncing listener ignores further clicks until its re-enable step runs
    // on the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_red, "field 'sign_red' and method 'onViewClicked'");
    target.sign_red = Utils.castView(view, R.id.sign_red, "field 'sign_red'", TextView.class);
    viewSignRed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.text_sign_day = Utils.findRequiredViewAsType(source, R.id.text_sign_day, "field 'text_sign_day'", TextView.class);
    target.walk_step = Utils.findRequiredViewAsType(source, R.id.walk_step, "field 'walk_step'", TextView.class);
    target.video_size = Utils.findRequiredViewAsType(source, R.id.video_size, "field 'video_size'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BGABanner.class);
    // text_wald gets a listener but no field; its view is kept only so unbind can clear the
    // listener.
    view = Utils.findRequiredView(source, R.id.text_wald, "method 'onViewClicked'");
    viewTextWald = view;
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
    RedPacketActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tx_video = null;
    target.sign_red = null;
    target.text_sign_day = null;
    target.walk_step = null;
    target.video_size = null;
    target.back = null;
    target.banner = null;

    viewTxVideo.setOnClickListener(null);
    viewTxVideo = null;
    viewSignRed.setOnClickListener(null);
    viewSignRed = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTextWald.setOnClickListener(null);
    viewTextWald = null;
  }
}
