/*
 * Binds a popup's views to its fields from one inflated layout. Clicks on six of them go to a
 * single onViewClicked(View), which receives the clicked view so the popup can branch on its id.
 * The constructor assigns twenty-four fields and also keeps each clickable view in a private
 * field. unbind nulls all twenty-four fields, then detaches each listener through those private
 * copies. Construction must complete before the popup reads any field, and unbind succeeds only
 * once.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.ttmall.R;
import com.dorletec.common.widget.flowlayout.FlowLayout;

public class GBGoodsSpecPop_ViewBinding implements Unbinder {
    private GBGoodsSpecPop target;
    /**
     * Private copies of the six clickable views. They outlive the target's fields during unbind,
     * so the listeners can still be removed after those fields are nulled.
     */
    private View guigeDismissView;
    private View minusView;
    private View goodsNumView;
    private View plusView;
    private View buyNowView;
    private View addCartView;

    @UiThread
    public GBGoodsSpecPop_ViewBinding(final GBGoodsSpecPop target, View source) {
        this.target = target;

        // Views with no listener use findRequiredViewAsType, which finds and type-checks in one
        // call because nothing else needs the untyped View.
        target.ivGoodsIcon = Utils.findRequiredViewAsType(source, R.id.iv_goods_icon, "field 'ivGoodsIcon'", SimpleDraweeView.class);
        target.popSellprice = Utils.findRequiredViewAsType(source, R.id.pop_sellprice, "field 'popSellprice'", TextView.class);
        target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_goods_num, "field 'tvGoodsNum'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_guige_dismiss, "field 'ivGuigeDismiss' and method 'onViewClicked'");
        target.ivGuigeDismiss = Utils.castView(view, R.id.iv_guige_dismiss, "field 'ivGuigeDismiss'", ImageView.class);
        guigeDismissView = view;
        // DebouncingOnClickListener ignores a click that follows another before its posted
        // re-enable callback runs. Two very fast taps may therefore reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvFirstStandardTitle = Utils.findRequiredViewAsType(source, R.id.tv_first_standard_title, "field 'tvFirstStandardTitle'", TextView.class);
        target.zfFirstStandName = Utils.findRequiredViewAsType(source, R.id.zf_first_stand_name, "field 'zfFirstStandName'", FlowLayout.class);
        target.llFirstStandLayout = Utils.findRequiredViewAsType(source, R.id.ll_first_stand_layout, "field 'llFirstStandLayout'", LinearLayout.class);
        target.tvSecondStandardTitle = Utils.findRequiredViewAsType(source, R.id.tv_second_standard_title, "field 'tvSecondStandardTitle'", TextView.class);
        target.zfSecondStandName = Utils.findRequiredViewAsType(source, R.id.zf_second_stand_name, "field 'zfSecondStandName'", FlowLayout.class);
        target.llSecondStandLayout = Utils.findRequiredViewAsType(source, R.id.ll_second_stand_layout, "field 'llSecondStandLayout'", LinearLayout.class);
        target.llStableStandLayout = Utils.findRequiredViewAsType(source, R.id.ll_stable_stand_layout, "field 'llStableStandLayout'", LinearLayout.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvLimitNum = Utils.findRequiredViewAsType(source, R.id.tv_limit_num, "field 'tvLimitNum'", TextView.class);
        target.tvKucunNum = Utils.findRequiredViewAsType(source, R.id.tv_kucun_num, "field 'tvKucunNum'", TextView.class);
        target.llStock = Utils.findRequiredViewAsType(source, R.id.ll_stock, "field 'llStock'", LinearLayout.class);
        // The minus, edit-field and plus views share the same handler. Only the v argument tells
        // them apart, so the popup's branch on v.getId() must cover each id bound here.
        view = Utils.findRequiredView(source, R.id.iv_minus, "field 'ivMinus' and method 'onViewClicked'");
        target.ivMinus = Utils.castView(view, R.id.iv_minus, "field 'ivMinus'", ImageView.class);
        minusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // An EditText that gets a click listener like the buttons. Taps go through
        // onViewClicked(v), but typed text changes are not bound here at all.
        view = Utils.findRequiredView(source, R.id.et_goods_num, "field 'etGoodsNum' and method 'onViewClicked'");
        target.etGoodsNum = Utils.castView(view, R.id.et_goods_num, "field 'etGoodsNum'", EditText.class);
        goodsNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_plus, "field 'ivPlus' and method 'onViewClicked'");
        target.ivPlus = Utils.castView(view, R.id.iv_plus, "field 'ivPlus'", ImageView.class);
        plusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.popScrollView = Utils.findRequiredViewAsType(source, R.id.pop_scrollView, "field 'popScrollView'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.tv_buy_now, "field 'tvBuyNow' and method 'onViewClicked'");
        target.tvBuyNow = Utils.castView(view, R.id.tv_buy_now, "field 'tvBuyNow'", TextView.class);
        buyNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_cart, "field 'tvAddCart' and method 'onViewClicked'");
        target.tvAddCart = Utils.castView(view, R.id.tv_add_cart, "field 'tvAddCart'", TextView.class);
        addCartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llBottomBtn = Utils.findRequiredViewAsType(source, R.id.ll_bottom_btn, "field 'llBottomBtn'", LinearLayout.class);
        target.llPopParent = Utils.findRequiredViewAsType(source, R.id.ll_pop_parent, "field 'llPopParent'", LinearLayout.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local and nulling the field first makes a second unbind throw
        // IllegalStateException, instead of nulling fields a second time.
        GBGoodsSpecPop target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivGoodsIcon = null;
        target.popSellprice = null;
        target.tvGoodsNum = null;
        target.ivGuigeDismiss = null;
        target.tvFirstStandardTitle = null;
        target.zfFirstStandName = null;
        target.llFirstStandLayout = null;
        target.tvSecondStandardTitle = null;
        target.zfSecondStandName = null;
        target.llSecondStandLayout = null;
        target.llStableStandLayout = null;
        target.tvNum = null;
        target.tvLimitNum = null;
        target.tvKucunNum = null;
        target.llStock = null;
        target.ivMinus = null;
        target.etGoodsNum = null;
        target.ivPlus = null;
        target.popScrollView = null;
        target.tvBuyNow = null;
        target.tvAddCart = null;
        target.llBottomBtn = null;
        target.llPopParent = null;
        target.tvLabel = null;

        // Each listener captures target, so removing them ends the references from these views
        // back to the popup. The private copies are used because the popup's own fields are
        // already null at this point.
        guigeDismissView.setOnClickListener(null);
        guigeDismissView = null;
        minusView.setOnClickListener(null);
        minusView = null;
        goodsNumView.setOnClickListener(null);
        goodsNumView = null;
        plusView.setOnClickListener(null);
        plusView = null;
        buyNowView.setOnClickListener(null);
        buyNowView = null;
        addCartView.setOnClickListener(null);
        addCartView = null;
    }
}
