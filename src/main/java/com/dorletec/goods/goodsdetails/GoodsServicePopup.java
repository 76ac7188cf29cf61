/*
 * Popup that lists goods services in a ListView, full width and three fifths of the screen high.
 * While it is open, the host activity's window is dimmed to 0.7 alpha. dismiss restores full
 * alpha, so every close path, the close icon and outside touches included, undoes the dimming.
 */
package com.dorletec.goods.goodsdetails;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.model.bean.GoodsServiceBean;

import java.util.List;

public class GoodsServicePopup extends PopupWindow {

    private Context mContext;

    public GoodsServicePopup(final Context mContext, List<GoodsServiceBean> services) {
        this.mContext = mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_goods_service, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // E.g. a 1920 px tall screen gives 1920 * 3 / 5 = 1152 px.
        setHeight(DisplayUtils.getScreenHeight(mContext) * 3 / 5);
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);
        // A transparent background, together with being focusable and outside-touchable, lets a
        // touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setWindowAlpha(0.7f);

        ImageView dismissView = view.findViewById(R.id.iv_service_pop_dismiss);
        ListView serviceListView = view.findViewById(R.id.lv_goods_service);
        GoodsServiceAdapter adapter = new GoodsServiceAdapter(mContext, services);
        serviceListView.setAdapter(adapter);

        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setWindowAlpha(float alpha) {
        // Only an Activity context has a window to dim; any other context leaves the screen
        // unchanged.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        // The window is closed first, then the activity's alpha is reset to fully opaque.
        super.dismiss();
        setWindowAlpha(1.0f);
    }
}
