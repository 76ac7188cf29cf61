/*
 * Extends ScrollView to report two scroll events to a single registered listener: reaching the
 * very top, and moving further down the content.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollToTopView extends ScrollView {
    private OnScrollListener scrollListener;

    public ScrollToTopView(Context context) {
        super(context);
    }

    public ScrollToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollToTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // scrollY值为0的时候，说明ScrollView滚动到最顶部
        if (t == 0) {
            if (scrollListener != null) {
                scrollListener.onScrollTop(); // 到顶部
            }
        } else if (t - oldt > 0) {
            if (scrollListener != null) {
                scrollListener.onScrollDown(); // 向下滑动
            }
        }
    }

    public interface OnScrollListener {
        void onScrollTop();

        void onScrollDown();
    }

    public void setIOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }
}
