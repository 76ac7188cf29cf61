/*
 * A ListView that declines touches while it has no rows and otherwise clears any
 * disallow-intercept request before normal list handling, so an enclosing parent can still take
 * over the gesture.
 */
package com.dorletec.goods.goodsdetails.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class GoodsInfoListView extends ListView {
    public GoodsInfoListView(Context context) {
        super(context);

    }

    public GoodsInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsInfoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no rows there is nothing to scroll, so returning false lets the touch go back up to
        // the parent.
        if(this.getChildCount() == 0){
            return false;
        }
        requestDisallowInterceptTouchEvent(false);
        return super.onTouchEvent(ev);
    }
}
