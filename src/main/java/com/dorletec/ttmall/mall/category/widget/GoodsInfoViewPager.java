/*
 * A ViewPager whose swiping can be switched off. While noScroll is true, both touch methods return
 * false, so the pager neither claims nor handles drags and they pass to other views.
 * setCurrentItem still changes pages from code, and the other overrides only delegate to
 * ViewPager.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GoodsInfoViewPager extends ViewPager {

    private boolean noScroll = false;
    public GoodsInfoViewPager(Context context) {
        super(context);
    }
    public GoodsInfoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Checked on every touch event, so changing it mid-drag takes effect from the next event.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(event);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(arg0);
    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
