/*
 * Makes ViewPager page vertically with two matching changes. A page transformer cancels each
 * page's horizontal offset and moves it vertically by the same fraction. Touch coordinates are
 * swapped and rescaled so that vertical drags reach ViewPager's horizontal logic. Both are needed:
 * swapping alone would still lay pages out sideways.
 */
package com.dorletec.common.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向翻页的ViewPager：页面竖直排列，上下滑动翻页
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Undo the horizontal slide and move the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                // position -1 (the page before) with height 1000 gives translationY -1000, so it
                // sits one page above.
                page.setTranslationY(position * page.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Swaps x and y, scaled to the view, so ViewPager's horizontal handling follows vertical moves.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Rescaling maps a drag across the full height onto the full width, so a vertical swipe
        // covers the same fraction of a page as a horizontal one would.
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping twice restores the original coordinates, because y/h*w and back gives x. The
        // same event object goes on to the children when it is not intercepted.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
