package com.talvalio.kzjs.myView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pager that can switch between horizontal and vertical paging. In vertical mode it swaps touch X
 * and Y before passing events to the superclass.
 */
public class VerticalViewPager extends HCViewPager {
    private float touchDownX;
    private float touchDownY;
    /* 是否正在竖向滑动 */
    private boolean mScrolling;

    private boolean isVertical = false;

    public VerticalViewPager(@NonNull Context context) {
        super(context);
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        setPageTransformer(true, new VerticalViewPager.HorizontalVerticalPageTransformer());
//移除第二次按住阴影
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 是否是竖向的
     */
    public boolean isVertical() {
        return isVertical;
    }

    /**
     * 当前是竖向的时候就将TouchEvent 交换X Y坐标
     * 设置当前控件是否是竖向的
     *
     * @param vertical
     */
    public void setVertical(boolean vertical) {
        isVertical = vertical;
        // The page transformer and overscroll mode are installed only here. A pager whose
        // setVertical is never called keeps the default transition.
        init();
    }

    /**
     * 切换坐标
     *
     * @param event
     * @return
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Maps the point proportionally across the swapped axes and changes the event in place. On
        // a 1080x1920 view, (108, 1728) becomes (972, 192). Swapping again gives back (108, 1728),
        // so two calls undo each other.
        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;
        event.setLocation(swappedX, swappedY);
        return event;
    }

    /**
     * 可拦截事件事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                mScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                if (Math.abs(touchDownY - moveY) >= 10) {
                    mScrolling = true;
                } else {
                    mScrolling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mScrolling = false;
                break;

        }
        if (isVertical) {
            super.onInterceptTouchEvent(swapXY(event));
            // The same event object goes on to the children, so this second swap is required.
            // Without it, children would receive swapped coordinates.
            swapXY(event); // return touch coordinates to original reference frame for any child views
            // In vertical mode the pager's own intercept decision is discarded. It takes the
            // gesture only once Y has moved at least 10 px from the down point; X movement is
            // ignored.
            return mScrolling;
        } else {
            return super.onInterceptTouchEvent(event);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is consumed here without reaching super. Returning true keeps the rest of
        // the gesture coming to this view.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            if (isVertical) {
                return super.onTouchEvent(swapXY(ev));
            } else {
                return super.onTouchEvent(ev);
            }
        }
        return true;
    }

    /**
     * 界面转场效果
     */
    private class HorizontalVerticalPageTransformer implements PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            if (isVertical) {
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    view.setAlpha(0);
                } else if (position <= 1) { // [-1,1]
                    // Cancelling the horizontal slide and moving by position times height makes
                    // pages travel vertically. At position -0.5 on a 1920 px page, translationY is
                    // -960.
                    view.setAlpha(1);
                    view.setScaleX(1);
                    view.setScaleY(1);
                    // Counteract the default swipe
                    view.setTranslationX(view.getWidth() * -position);
                    // set Y position to swipe in from top
                    float yPosition = position * view.getHeight();
                    view.setTranslationY(yPosition);
                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    view.setAlpha(0);
                }
            } else {
                int pageWidth = view.getWidth();
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    view.setAlpha(0);
                } else if (position <= 0) { // [-1,0]
                    // Use the default slide transition when moving to the left page
                    view.setAlpha(1);
                    // Pages are reused as positions change, so values left by the (0,1] branch
                    // must be reset here.
                    view.setTranslationX(0);
                    view.setScaleX(1);
                    view.setScaleY(1);
                } else if (position <= 1) { // (0,1]
                    // Fade the page out.
                    view.setAlpha(1 - position);
                    // Counteract the default swipe
                    view.setTranslationX(pageWidth * -position);
                    // Scale the page down (between MIN_SCALE and 1)
                    view.setTranslationY(0);
                    // At position 0.5 the page has alpha 0.5 and scale 0.75 + 0.25 * 0.5 = 0.875.
                    float scaleFactor = MIN_SCALE
                            + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    view.setAlpha(0);
                }
            }

        }
    }
}
