/*
 * A ListView that, when it has no rows, returns false from touch handling without scrolling, and
 * otherwise re-allows ancestors to intercept before letting the list handle the event, so an outer
 * container can still take over a drag.
 */
package com.dorletec.ttmall.mall.category.widget;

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

    public GoodsInfoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        if (getChildCount() == 0) {

        } else {
            requestDisallowInterceptTouchEvent(false);
            consumed = super.onTouchEvent(ev);
        }
        return consumed;
    }

}
