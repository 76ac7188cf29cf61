/*
 * Builds a full-width, focusable popup with one text row for each promotion of a goods. It reads
 * the rows from a PromotionBean in three passes: mjz entries first, then zp, then tc. Each row is
 * a localized kind label, two spaces and the entry's name. The rows go into a plain ArrayAdapter
 * once, in the constructor, so later changes to the bean are not shown. dismiss restores full
 * window brightness through setBackgroundAlpha.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorletec.goods.goodsdetails.model.bean.MJZBean;
import com.dorletec.goods.goodsdetails.model.bean.TCBean;
import com.dorletec.goods.goodsdetails.model.bean.ZPBean;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.category.bean.PromotionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * All of a goods' promotions, one a row with its kind: full reductions (mjz type 1), full gifts
 * (type 2), piece discounts (type 3), gifts and bundles.
 */
public class OtherCuPopup extends PopupWindow {
    /**
     * Kept only to reach the host window in setBackgroundAlpha.
     */
    private final Context context;

    public OtherCuPopup(Context context, PromotionBean promotion) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_other_cu, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Gives the window an opaque white background; with setOutsideTouchable, a non-null
        // background is what lets a tap outside close it on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        List<String> rows = new ArrayList<>();
        // A null bean or null data gives an empty row list, not an exception, and the popup still
        // opens.
        PromotionBean.DataBean data = promotion == null ? null : promotion.getData();
        if (data != null) {
            if (data.getMjz() != null) {
                for (MJZBean mjz : data.getMjz()) {
                    // The type is compared as a string: "1" picks the manjian label, "2" the
                    // manzeng label, and any other value, null included, falls back to the mjz
                    // label.
                    int kind = "1".equals(mjz.getType()) ? R.string.manjian
                            : "2".equals(mjz.getType()) ? R.string.manzeng : R.string.mjz;
                    rows.add(context.getString(kind) + "  " + mjz.getName());
                }
            }
            if (data.getZp() != null) {
                for (ZPBean zp : data.getZp()) {
                    rows.add(context.getString(R.string.zengpin) + "  " + zp.getName());
                }
            }
            if (data.getTc() != null) {
                for (TCBean tc : data.getTc()) {
                    rows.add(context.getString(R.string.taozhuang) + "  " + tc.getName());
                }
            }
        }
        ListView list = (ListView) view.findViewById(R.id.lv_other_cu);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        view.findViewById(R.id.tv_other_cu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Dims the screen behind the popup (dismissing restores it). */
    public void setBackgroundAlpha(float alpha) {
        // Only an Activity has a window to dim; any other Context makes the call do nothing.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        // Restoring alpha here means each way of closing, the close view or a tap outside, leaves
        // the screen undimmed.
        super.dismiss();
        setBackgroundAlpha(1.0f);
    }
}
