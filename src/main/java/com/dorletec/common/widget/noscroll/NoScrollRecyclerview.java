/*
 * A RecyclerView measured against an almost unbounded height instead of its parent's limit. Its
 * height therefore follows its content, and it has no overflow to scroll inside a scrolling
 * parent.
 */
package com.dorletec.common.widget.noscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.RecyclerView;

/**
 * 不滚动、高度撑开的RecyclerView
 */
public class NoScrollRecyclerview extends RecyclerView {

    public NoScrollRecyclerview(Context context) {
        super(context);
    }

    public NoScrollRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 高度按全部内容计算，自身不滚动
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored. Integer.MAX_VALUE >> 2 stays within the 30 size
        // bits of a MeasureSpec, so the AT_MOST mode bits are kept intact.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
