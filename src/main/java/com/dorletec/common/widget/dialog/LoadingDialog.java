/*
 * Shows a loading layout on a black rounded panel that a tap outside cannot cancel, and releases
 * the panel background when dismissed.
 */
package com.dorletec.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.dorletec.common.R;
import com.dorletec.common.utils.GradientBackground;

public class LoadingDialog extends Dialog {
    private GradientBackground loadingStyle;

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.layout_loading);
        FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        // Built from the application context with radius 10 and applied at once, so the panel is
        // styled before the first show.
        loadingStyle = new GradientBackground.Builder().setContext(context.getApplicationContext()).setView(loadingLayout).setRadius(10.0f).setBackgroundColor(0xFF000000).build();
        loadingStyle.apply();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check and reset let dismiss run twice without releasing twice.
        if (null!=loadingStyle){
            loadingStyle.release();
            loadingStyle = null;
        }
    }
}
