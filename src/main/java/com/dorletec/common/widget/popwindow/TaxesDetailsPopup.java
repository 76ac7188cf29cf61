/*
 * Shows a bottom taxes details panel that dims the host Activity window to 70% opacity as soon as
 * it is constructed, not when it is shown. The close icon and the confirm text both route to
 * dismiss(), which restores full opacity.
 */
package com.dorletec.common.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.common.R;

public class TaxesDetailsPopup extends PopupWindow implements View.OnClickListener {
    private Context mContext;

    public TaxesDetailsPopup(Context context) {
        this.mContext = context;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_taxes_details_pop, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Because dimming happens here, a popup that is built but never shown still leaves the
        // window dimmed until dismiss() is called.
        setWindowAlpha(0.7f);

        ImageView dismissView = contentView.findViewById(R.id.iv_taxes_pop_dismiss);
        TextView confirmView = contentView.findViewById(R.id.tv_taxes_pop_confirm);
        dismissView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    private void setWindowAlpha(float alpha) {
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        // Outside touches and the back key also end here, so opacity is restored on every close.
        super.dismiss();
        setWindowAlpha(1f);
    }

    @Override
    public void onClick(View v) {
        // Both views share this handler, and any other id is ignored.
        if (v.getId() == R.id.iv_taxes_pop_dismiss || v.getId() == R.id.tv_taxes_pop_confirm) {
            dismiss();
        }
    }
}
