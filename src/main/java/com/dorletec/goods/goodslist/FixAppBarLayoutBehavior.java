/*
 * Stops a fling that reaches either end of the app bar's scroll range, so the bar does not keep
 * moving after it has fully expanded or collapsed. Both nested-scroll callbacks run the normal
 * behavior first and then make this edge check.
 */
package com.dorletec.goods.goodslist;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 解决AppBarLayout快速滑动顶部或者底部切换状态后依然可以滑动的问题
 */

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopNestedFlingAtEdge(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedFlingAtEdge(dy, child, target, type);
    }


    private void stopNestedFlingAtEdge(int dyUnconsumed, AppBarLayout appBarLayout, View target, int type) {
        // type 1: 非触摸（惯性）滑动
        if (type == 1){
            int screenY = getTopAndBottomOffset();
            // An offset of 0 means fully expanded, and minus the total scroll range means fully
            // collapsed. For example, with a range of 300, an offset of -300 and dy of 40, the
            // fling is stopped.
            if ((dyUnconsumed < 0 && screenY == 0) || (dyUnconsumed > 0 && screenY == -appBarLayout.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
