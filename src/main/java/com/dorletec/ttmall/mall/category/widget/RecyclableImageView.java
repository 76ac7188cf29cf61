/*
 * An ImageView that clears its drawable whenever it is detached from the window, dropping its
 * reference to the image; if it is reattached, it shows nothing until an image is set again.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclableImageView extends ImageView {
	
	public RecyclableImageView(Context context) {
		super(context);
	}

	public RecyclableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RecyclableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
        setImageDrawable(null);
	}
}
