/*
 * Draws a grey full ring and, on top of it, a rounded arc whose sweep is drawValue / maxValue of a
 * circle. The arc starts at the top and runs clockwise. setProgressValue draws the new value at
 * once, while autoScrllo replays the fill from zero up to the last value set. Only the
 * XML-inflation constructor exists.
 */
package com.talvalio.kzjs.myView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按 progress / max 画出进度弧，从顶部顺时针填充。
 */
public class RingProgressBar extends View {
    private Paint bgPaint;
    private Paint progressPaint;
    private RectF oval = new RectF();
    private int maxValue = 100;
    private int progressValue;
    /**
     * 当前画出的进度，动画时从 0 走到 progressValue
     */
    private float drawValue;
    private ValueAnimator animator;

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 10dp; with density 2.0 this is 20px.
        float width = 10 * context.getResources().getDisplayMetrics().density;
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(width);
        bgPaint.setColor(0xFFE5E5E5);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF07E1BE);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        // Jumps straight to the value, so callers that want the fill animation call autoScrllo
        // after this.
        this.drawValue = progressValue;
        invalidate();
    }

    /**
     * 进度从 0 动画填充到当前进度
     *
     * @param frames 动画帧数（每帧约 16ms）
     */
    public void autoScrllo(int frames) {
        if (animator != null) {
            // Cancelling first stops two animators writing drawValue at once.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, progressValue);
        // For example, 60 frames gives 960 ms.
        animator.setDuration(frames * 16L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring inside the padding; with a 20px stroke the
        // oval starts 10px in.
        float half = bgPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // Keeps the ring round in a view that is not square.
        float size = Math.min(oval.width(), oval.height());
        // For example, a 200x100 view with no padding and a 20px stroke gives a 180x80 oval, inset
        // 50px on each side to a centred 80x80 square.
        oval.inset((oval.width() - size) / 2, (oval.height() - size) / 2);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // A zero or negative max or an empty value draws only the grey ring, which also avoids
        // dividing by zero.
        if (maxValue > 0 && drawValue > 0) {
            // Values above max are clamped to a full ring. drawValue 30 with max 120 sweeps 90
            // degrees, from the top to the three o'clock position.
            canvas.drawArc(oval, -90, 360 * Math.min(drawValue, maxValue) / maxValue, false, progressPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Stops the update listener from invalidating a view that is no longer attached.
            animator.cancel();
        }
    }
}
