/*
 * Connects an ItemViewHolder to the views of one inflated list row. The constructor looks up ten
 * views by id inside source and stores each one in a field of the holder, and unbind clears those
 * fields again. Build it with the row's root view before the holder's fields are read; unbind may
 * then run once.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.ttmall.R;

public class GBOrderListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    /**
     * This is the holder whose fields this instance fills. unbind sets it to null, which is how a
     * second unbind call is detected.
     */
    private GBOrderListAdapter.ItemViewHolder target;

    @UiThread
    public GBOrderListAdapter$ItemViewHolder_ViewBinding(GBOrderListAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Each lookup requires the id to exist under source and to match the stated class. The
        // quoted text names the field for the error thrown otherwise, so a layout change that
        // drops or retypes one of these views fails here, when the binding is built.
        target.tvGbOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_gb_order_time, "field 'tvGbOrderTime'", TextView.class);
        target.tvGbOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_gb_order_status, "field 'tvGbOrderStatus'", TextView.class);
        target.ivGbGoodsImage = Utils.findRequiredViewAsType(source, R.id.iv_gb_goods_image, "field 'ivGbGoodsImage'", SimpleDraweeView.class);
        target.tvGbGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_gb_goods_name, "field 'tvGbGoodsName'", TextView.class);
        target.tvGbGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_gb_goods_price, "field 'tvGbGoodsPrice'", TextView.class);
        target.tvGbGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_gb_goods_num, "field 'tvGbGoodsNum'", TextView.class);
        target.tvGbOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_gb_order_price, "field 'tvGbOrderPrice'", TextView.class);
        target.tvGbOrderListLeftBtn = Utils.findRequiredViewAsType(source, R.id.tv_gb_order_list_left_btn, "field 'tvGbOrderListLeftBtn'", TextView.class);
        target.tvGbOrderListRightBtn = Utils.findRequiredViewAsType(source, R.id.tv_gb_order_list_right_btn, "field 'tvGbOrderListRightBtn'", TextView.class);
        target.tvPayText = Utils.findRequiredViewAsType(source, R.id.tv_pay_text, "field 'tvPayText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GBOrderListAdapter.ItemViewHolder target = this.target;
        // A second call finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row's views, in the same order
        // they were bound.
        target.tvGbOrderTime = null;
        target.tvGbOrderStatus = null;
        target.ivGbGoodsImage = null;
        target.tvGbGoodsName = null;
        target.tvGbGoodsPrice = null;
        target.tvGbGoodsNum = null;
        target.tvGbOrderPrice = null;
        target.tvGbOrderListLeftBtn = null;
        target.tvGbOrderListRightBtn = null;
        target.tvPayText = null;
    }
}
