/*
 * Reports this ScrollView's position to one registered ScrollListener as top, scrolled distance or
 * bottom. It also refuses touch input while a parent SwipeToLoadLayout is refreshing or loading
 * more, so this view does not compete with that parent's gesture.
 */
package com.dorletec.ttmall.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;

public class MainScrollview extends ScrollView {
	private ScrollListener listener;

	public MainScrollview(Context context) {
		super(context);
	}

	public MainScrollview(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public MainScrollview(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}

	/**
	 * 滚动监听器，维护ScrollView中三种状态
	 *
	 * 顶部
	 * 底部
	 * 滚动
	 *
	 * @param newX
	 * @param newY
	 * @param oldX
	 * @param oldY
	 */
	@Override
	protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
		super.onScrollChanged(newX, newY, oldX, oldY);

		// Top and scrolled are exclusive in each call: scrollY 0 gives onScrollTop, while scrollY
		// 120 gives onScrolled(120).
		if (getScrollY() <= 0) {
			if (listener != null) {
				listener.onScrollTop();
			}
		} else {
			if (listener != null) {
				listener.onScrolled(getScrollY());
			}
		}

		// Bottom is reached only when the last child's bottom exactly equals viewport height plus
		// scrollY, e.g. child bottom 2000, height 800, scrollY 1200. It can fire in the same call
		// as onScrolled.
		if ((getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY())) == 0) {
			if (listener != null) {
				listener.onScrollBottom();
			}
		}
	}

	/**
	 * 解决点击事件冲突
	 * @param ev
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only a direct SwipeToLoadLayout parent is checked; any other parent gets default
		// scrolling.
		if(getParent() instanceof SwipeToLoadLayout){
			SwipeToLoadLayout parent = (SwipeToLoadLayout) getParent();
			boolean isRefreshing = parent.isRefreshing(); //头布局在刷新
			boolean isLoading = parent.isLoadingMore(); //尾布局正在加载
			if(isRefreshing || isLoading){
				//刷新或加载时不处理触摸事件
				return false;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 自定义回调接口ScrollListener，监听滚动状态
	 *
	 */
	public interface ScrollListener {
		void onScrollTop();

		void onScrolled(int distance);

		void onScrollBottom();
	}

	/**
	 * 设置接口的引用
	 *
	 * @param scrollListener
	 */
	public void setIOnScrollListener(ScrollListener scrollListener) {
		this.listener = scrollListener;
	}
}
