package com.dorletec.ttmall.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup that holds the caller's view across the screen's width, shown at the bottom. With a
 * height divisor it is the screen's height divided by it (2 gives half the screen), else as tall
 * as its view. While it shows, {@link #setBackgroundAlpha} dims the screen under it; it comes back
 * when the popup closes.
 */
public class BottomPopupWindow extends PopupWindow {
    private final Context context;

    public BottomPopupWindow(Context context, View contentView) {
        this(context, contentView, 0);
    }

    public BottomPopupWindow(Context context, View contentView, float heightDivisor) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, heightDivisor > 0
                ? (int) (context.getResources().getDisplayMetrics().heightPixels / heightDivisor)
                : ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    /** The screen under the popup at this opacity (1 is clear). */
    public void setBackgroundAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1f);
    }
}
