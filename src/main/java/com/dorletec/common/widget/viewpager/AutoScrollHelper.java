/*
 * Scroller that ignores the duration ViewPager asks for and uses its own (250 ms unless
 * setDuration changes it) with a decelerating curve. attach swaps it into the pager by reflection,
 * so page changes, including setCurrentItem with smooth scroll, take that long.
 */
package com.dorletec.common.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 放慢ViewPager的翻页：attach 后 setCurrentItem 的滚动用时为 setDuration 给出的毫秒数
 */
public class AutoScrollHelper extends Scroller {

    private int duration = 250;

    public AutoScrollHelper(Context context) {
        super(context, new DecelerateInterpolator());
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        // ViewPager passes a duration it computed from the distance; it is replaced so every
        // scroll takes the same time.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * ViewPager keeps its Scroller in the private field mScroller; this replaces it.
     */
    public void attach(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
