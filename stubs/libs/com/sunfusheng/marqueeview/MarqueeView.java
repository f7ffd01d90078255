/*
 * Stand-in for MarqueeView (com.sunfusheng.marqueeview), written for this project: a ViewFlipper
 * that shows the given lines one after another, one line every 3 s. It takes no XML attributes:
 * lines are single 14sp #333333 text, vertically centred.
 */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    /** Lines come in from the bottom and leave at the top. */
    public void startWithList(List<? extends CharSequence> notices) {
        start(notices, slide(1f, 0f), slide(0f, -1f));
    }

    public void startWithList(List<? extends CharSequence> notices, @AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        start(notices, AnimationUtils.loadAnimation(getContext(), inAnimResId),
                AnimationUtils.loadAnimation(getContext(), outAnimResId));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(1000);
        return animation;
    }

    private void start(List<? extends CharSequence> notices, Animation in, Animation out) {
        stopFlipping();
        removeAllViews();
        clearAnimation();
        setInAnimation(in);
        setOutAnimation(out);
        if (notices == null) {
            return;
        }
        for (CharSequence notice : notices) {
            TextView line = new TextView(getContext());
            line.setText(notice);
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            line.setTextColor(0xff333333);
            line.setSingleLine();
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}
