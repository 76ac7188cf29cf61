/*
 * Looks up each view of the group-buy confirm-order layout inside a root view and stores it in the
 * activity's fields, failing at once if an id is missing or the view has the wrong class. All
 * binding happens in one pass in the constructor on the UI thread. Eight views also get a
 * debounced click listener that forwards to the activity's single onViewClicked handler, and this
 * object keeps its own reference to each of them so it can detach them later. unbind may run once;
 * afterwards the activity's view fields are null and clicks no longer reach it.
 */
package com.dorletec.ttmall.mall.groupbuy.gbconfirmorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorletec.ttmall.R;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.common.widget.togglebutton.ToggleButton;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the group-buy confirm order's views, as ButterKnife's compiler would: each @BindView field
 * by its id, and the eight clickable views to onViewClicked.
 */
public class GBConfrimOrderActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; it is set to null by unbind, and that null is how a
     * second unbind call is detected.
     */
    private GBConfrimOrderActivity target;

    /**
     * Private references to the eight views that carry click listeners. They are kept apart from
     * the activity's fields because unbind nulls those fields first and still needs these views to
     * remove the listeners.
     */
    private View tvSubmitOrderView;
    private View tvTotalGoodsView;
    private View llGoodsCouponView;
    private View llLogisticsCouponView;
    private View llNoAddressView;
    private View llHasAddressView;
    private View ivSimpleHeaderBackView;
    private View tvLoginView;

    @UiThread
    public GBConfrimOrderActivity_ViewBinding(GBConfrimOrderActivity target) {
        // Binds against the window's decor view, so the activity must already have set its content
        // view; otherwise each required lookup fails with an exception that names the field.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup here is required: a missing id or a view of the wrong class makes ButterKnife's
     * Utils throw IllegalStateException with the quoted description in the message, so the layout
     * and the activity's fields must change together.
     */
    @UiThread
    public GBConfrimOrderActivity_ViewBinding(final GBConfrimOrderActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: it holds the found View so it can be cast into the
        // field, kept for unbind and given a listener.
        View view;
        // Fields without a click handler go through findRequiredViewAsType, which finds and casts
        // in one call; only clickable views take the two-step find-then-cast path, because the raw
        // View is also needed for the listener.
        target.tvSimpleTitle = Utils.findRequiredViewAsType(source, R.id.tv_simple_title, "field 'tvSimpleTitle'", TextView.class);
        // The description names both the field and the method, so an error for a missing id points
        // at the click binding as well.
        view = Utils.findRequiredView(source, R.id.ll_no_address, "field 'llNoAddress' and method 'onViewClicked'");
        target.llNoAddress = Utils.castView(view, R.id.ll_no_address, "field 'llNoAddress'", LinearLayout.class);
        llNoAddressView = view;
        // DebouncingOnClickListener drops clicks that arrive right after one it has just passed
        // on, so a quick double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener captures the constructor's target parameter rather than the field,
                // so it keeps calling into the activity until unbind removes it; all eight
                // listeners share onViewClicked, which has to tell them apart by the view passed
                // in.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_simple_header_back, "field 'ivSimpleHeaderBack' and method 'onViewClicked'");
        target.ivSimpleHeaderBack = Utils.castView(view, R.id.iv_simple_header_back, "field 'ivSimpleHeaderBack'", ImageView.class);
        ivSimpleHeaderBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_has_address, "field 'llHasAddress' and method 'onViewClicked'");
        target.llHasAddress = Utils.castView(view, R.id.ll_has_address, "field 'llHasAddress'", LinearLayout.class);
        llHasAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llLeaderAddress = Utils.findRequiredViewAsType(source, R.id.ll_leader_address, "field 'llLeaderAddress'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
        tvLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llLoginLayout = Utils.findRequiredViewAsType(source, R.id.ll_login_layout, "field 'llLoginLayout'", LinearLayout.class);
        target.svParent = Utils.findRequiredViewAsType(source, R.id.sv_parent, "field 'svParent'", ScrollView.class);
        target.llBottomSubmit = Utils.findRequiredViewAsType(source, R.id.ll_bottom_submit, "field 'llBottomSubmit'", LinearLayout.class);
        target.imageviewOrderIconOneGoods = Utils.findRequiredViewAsType(source, R.id.imageview_order_icon_one_goods, "field 'imageviewOrderIconOneGoods'", SimpleDraweeView.class);
        target.tvSingleGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_single_goods_name, "field 'tvSingleGoodsName'", TextView.class);
        target.textviewOrderPriceOneGoods = Utils.findRequiredViewAsType(source, R.id.textview_order_price_one_goods, "field 'textviewOrderPriceOneGoods'", TextView.class);
        target.tvOrderCount = Utils.findRequiredViewAsType(source, R.id.tv_order_count, "field 'tvOrderCount'", TextView.class);
        target.llSingleGoods = Utils.findRequiredViewAsType(source, R.id.ll_single_goods, "field 'llSingleGoods'", LinearLayout.class);
        target.ivFirstGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_first_goods_img, "field 'ivFirstGoodsImg'", SimpleDraweeView.class);
        target.tvFirstGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_first_goods_num, "field 'tvFirstGoodsNum'", TextView.class);
        target.ivSecondGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_second_goods_img, "field 'ivSecondGoodsImg'", SimpleDraweeView.class);
        target.tvSecondGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_second_goods_num, "field 'tvSecondGoodsNum'", TextView.class);
        target.ivThirdGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_third_goods_img, "field 'ivThirdGoodsImg'", SimpleDraweeView.class);
        target.tvThirdGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_third_goods_num, "field 'tvThirdGoodsNum'", TextView.class);
        // A plain TextView that is also clickable, so it takes the find-then-cast path with its
        // own listener, like the layout rows above.
        view = Utils.findRequiredView(source, R.id.tv_total_goods, "field 'tvTotalGoods' and method 'onViewClicked'");
        target.tvTotalGoods = Utils.castView(view, R.id.tv_total_goods, "field 'tvTotalGoods'", TextView.class);
        tvTotalGoodsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llMultiGoods = Utils.findRequiredViewAsType(source, R.id.ll_multi_goods, "field 'llMultiGoods'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_goods_coupon, "field 'llGoodsCoupon' and method 'onViewClicked'");
        target.llGoodsCoupon = Utils.castView(view, R.id.ll_goods_coupon, "field 'llGoodsCoupon'", LinearLayout.class);
        llGoodsCouponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvGoodsCoupon = Utils.findRequiredViewAsType(source, R.id.tv_goods_coupon, "field 'tvGoodsCoupon'", TextView.class);
        target.tvGoodsUsedCoupon = Utils.findRequiredViewAsType(source, R.id.tv_goods_used_coupon, "field 'tvGoodsUsedCoupon'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_logistics_coupon, "field 'llLogisticsCoupon' and method 'onViewClicked'");
        target.llLogisticsCoupon = Utils.castView(view, R.id.ll_logistics_coupon, "field 'llLogisticsCoupon'", LinearLayout.class);
        llLogisticsCouponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvLogisticsCoupon = Utils.findRequiredViewAsType(source, R.id.tv_logistics_coupon, "field 'tvLogisticsCoupon'", TextView.class);
        target.lvOrderPayInfo = Utils.findRequiredViewAsType(source, R.id.lv_order_pay_info, "field 'lvOrderPayInfo'", NoScrollListView.class);
        target.lvOrderOtherFee = Utils.findRequiredViewAsType(source, R.id.lv_order_other_fee, "field 'lvOrderOtherFee'", NoScrollListView.class);
        target.lvGbFree = Utils.findRequiredViewAsType(source, R.id.lv_gb_free, "field 'lvGbFree'", NoScrollListView.class);
        target.tvOrderSellPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_sell_price, "field 'tvOrderSellPrice'", TextView.class);
        target.etInputScores = Utils.findRequiredViewAsType(source, R.id.et_input_scores, "field 'etInputScores'", EditText.class);
        target.tvUsefulScores = Utils.findRequiredViewAsType(source, R.id.tv_useful_scores, "field 'tvUsefulScores'", TextView.class);
        // ToggleButton here is the common widget class imported above, not
        // android.widget.ToggleButton, so the layout must use that class or the cast fails.
        target.tgScoreSwitch = Utils.findRequiredViewAsType(source, R.id.tg_score_switch, "field 'tgScoreSwitch'", ToggleButton.class);
        target.llUseScores = Utils.findRequiredViewAsType(source, R.id.ll_use_scores, "field 'llUseScores'", LinearLayout.class);
        target.tvScoresRoles = Utils.findRequiredViewAsType(source, R.id.tv_scores_roles, "field 'tvScoresRoles'", TextView.class);
        // The cast is to TextView, so the layout may use any TextView subclass for the submit
        // control, a Button for example.
        view = Utils.findRequiredView(source, R.id.tv_submit_order, "field 'tvSubmitOrder' and method 'onViewClicked'");
        target.tvSubmitOrder = Utils.castView(view, R.id.tv_submit_order, "field 'tvSubmitOrder'", TextView.class);
        tvSubmitOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPreOrderLabel = Utils.findRequiredViewAsType(source, R.id.tv_pre_order_label, "field 'tvPreOrderLabel'", TextView.class);
        // Bound as a plain View, so whatever view class the layout uses for this divider passes
        // the cast.
        target.preOrderDivider = Utils.findRequiredViewAsType(source, R.id.pre_order_divider, "field 'preOrderDivider'", View.class);
        target.tvPreOrderSendTime = Utils.findRequiredViewAsType(source, R.id.tv_pre_order_send_time, "field 'tvPreOrderSendTime'", TextView.class);
        target.llPreOrderLayout = Utils.findRequiredViewAsType(source, R.id.ll_pre_order_layout, "field 'llPreOrderLayout'", LinearLayout.class);
        target.tvLogisticsUsedCoupon = Utils.findRequiredViewAsType(source, R.id.tv_logistics_used_coupon, "field 'tvLogisticsUsedCoupon'", TextView.class);
        target.orderPayDetailDivider = Utils.findRequiredViewAsType(source, R.id.order_pay_detail_divider, "field 'orderPayDetailDivider'", View.class);
        target.tvFinallyPay = Utils.findRequiredViewAsType(source, R.id.tv_finally_pay, "field 'tvFinallyPay'", TextView.class);
        target.tvArriveTime = Utils.findRequiredViewAsType(source, R.id.tv_arrive_time, "field 'tvArriveTime'", TextView.class);
        target.llPickTip = Utils.findRequiredViewAsType(source, R.id.ll_pick_tip, "field 'llPickTip'", LinearLayout.class);
        target.tvReceiver = Utils.findRequiredViewAsType(source, R.id.tv_receiver, "field 'tvReceiver'", TextView.class);
        target.tvReceiverPhone = Utils.findRequiredViewAsType(source, R.id.tv_receiver_phone, "field 'tvReceiverPhone'", TextView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
        target.tvAddDesc = Utils.findRequiredViewAsType(source, R.id.tv_add_desc, "field 'tvAddDesc'", TextView.class);
        target.etLeaveMsg = Utils.findRequiredViewAsType(source, R.id.et_leave_msg, "field 'etLeaveMsg'", EditText.class);
        target.tvInputNum = Utils.findRequiredViewAsType(source, R.id.tv_input_num, "field 'tvInputNum'", TextView.class);
        target.tvReceiverId = Utils.findRequiredViewAsType(source, R.id.tv_receiver_id, "field 'tvReceiverId'", TextView.class);
        target.tvLeaderReceiverId = Utils.findRequiredViewAsType(source, R.id.tv_leader_receiver_id, "field 'tvLeaderReceiverId'", TextView.class);
        target.tvLeaderReceiver = Utils.findRequiredViewAsType(source, R.id.tv_leader_receiver, "field 'tvLeaderReceiver'", TextView.class);
        target.tvLeaderReceiverPhone = Utils.findRequiredViewAsType(source, R.id.tv_leader_receiver_phone, "field 'tvLeaderReceiverPhone'", TextView.class);
        target.tvLeaderAdd = Utils.findRequiredViewAsType(source, R.id.tv_leader_add, "field 'tvLeaderAdd'", TextView.class);
        target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
        target.lvGbNotice = Utils.findRequiredViewAsType(source, R.id.lv_gb_notice, "field 'lvGbNotice'", NoScrollListView.class);
        target.llGbReceiveNotice = Utils.findRequiredViewAsType(source, R.id.ll_gb_receive_notice, "field 'llGbReceiveNotice'", LinearLayout.class);
        target.llGbDaishou = Utils.findRequiredViewAsType(source, R.id.ll_gb_daishou, "field 'llGbDaishou'", LinearLayout.class);
        target.tvGbReceiver = Utils.findRequiredViewAsType(source, R.id.tv_gb_receiver, "field 'tvGbReceiver'", TextView.class);
        target.llGbSelectReceiver = Utils.findRequiredViewAsType(source, R.id.ll_gb_select_receiver, "field 'llGbSelectReceiver'", LinearLayout.class);
        target.cbChooseReceiver = Utils.findRequiredViewAsType(source, R.id.cb_choose_receiver, "field 'cbChooseReceiver'", CheckBox.class);
        target.tvGbChoosedReceiver = Utils.findRequiredViewAsType(source, R.id.tv_gb_choosed_receiver, "field 'tvGbChoosedReceiver'", TextView.class);
        target.llGbIndex = Utils.findRequiredViewAsType(source, R.id.ll_gb_index, "field 'llGbIndex'", LinearLayout.class);
        target.lvZp = Utils.findRequiredViewAsType(source, R.id.lv_zp, "field 'lvZp'", NoScrollListView.class);
        // Each lookup reads the same source tree independently, so the order of the lookups only
        // decides which missing id is reported first.
        target.llConfirmOrderParent = Utils.findRequiredViewAsType(source, R.id.ll_confirm_order_parent, "field 'llConfirmOrderParent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is cleared, so the rest of the method can still reach
        // the activity.
        GBConfrimOrderActivity target = this.target;
        // A null target means the bindings are already cleared; calling unbind a second time fails
        // this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so this binding has already dropped its hold on the
        // activity even if a later step throws.
        this.target = null;

        // Nulls every view field the constructor set, so the activity no longer holds its layout's
        // views through these fields; any activity code that reads them after unbind gets null.
        target.tvSimpleTitle = null;
        target.llNoAddress = null;
        target.ivSimpleHeaderBack = null;
        target.llHasAddress = null;
        target.llLeaderAddress = null;
        target.tvLogin = null;
        target.llLoginLayout = null;
        target.svParent = null;
        target.llBottomSubmit = null;
        target.imageviewOrderIconOneGoods = null;
        target.tvSingleGoodsName = null;
        target.textviewOrderPriceOneGoods = null;
        target.tvOrderCount = null;
        target.llSingleGoods = null;
        target.ivFirstGoodsImg = null;
        target.tvFirstGoodsNum = null;
        target.ivSecondGoodsImg = null;
        target.tvSecondGoodsNum = null;
        target.ivThirdGoodsImg = null;
        target.tvThirdGoodsNum = null;
        target.tvTotalGoods = null;
        target.llMultiGoods = null;
        target.llGoodsCoupon = null;
        target.tvGoodsCoupon = null;
        target.tvGoodsUsedCoupon = null;
        target.llLogisticsCoupon = null;
        target.tvLogisticsCoupon = null;
        target.lvOrderPayInfo = null;
        target.lvOrderOtherFee = null;
        target.lvGbFree = null;
        target.tvOrderSellPrice = null;
        target.etInputScores = null;
        target.tvUsefulScores = null;
        target.tgScoreSwitch = null;
        target.llUseScores = null;
        target.tvScoresRoles = null;
        target.tvSubmitOrder = null;
        target.tvPreOrderLabel = null;
        target.preOrderDivider = null;
        target.tvPreOrderSendTime = null;
        target.llPreOrderLayout = null;
        target.tvLogisticsUsedCoupon = null;
        target.orderPayDetailDivider = null;
        target.tvFinallyPay = null;
        target.tvArriveTime = null;
        target.llPickTip = null;
        target.tvReceiver = null;
        target.tvReceiverPhone = null;
        target.tvAdd = null;
        target.tvAddDesc = null;
        target.etLeaveMsg = null;
        target.tvInputNum = null;
        target.tvReceiverId = null;
        target.tvLeaderReceiverId = null;
        target.tvLeaderReceiver = null;
        target.tvLeaderReceiverPhone = null;
        target.tvLeaderAdd = null;
        target.tvRemind = null;
        target.lvGbNotice = null;
        target.llGbReceiveNotice = null;
        target.llGbDaishou = null;
        target.tvGbReceiver = null;
        target.llGbSelectReceiver = null;
        target.cbChooseReceiver = null;
        target.tvGbChoosedReceiver = null;
        target.llGbIndex = null;
        target.lvZp = null;
        target.llConfirmOrderParent = null;

        // Listeners are removed through the saved views, because the activity's fields were nulled
        // above. Each removal drops a listener that holds the target, so clicks after unbind no
        // longer reach onViewClicked.
        tvSubmitOrderView.setOnClickListener(null);
        tvSubmitOrderView = null;
        tvTotalGoodsView.setOnClickListener(null);
        tvTotalGoodsView = null;
        llGoodsCouponView.setOnClickListener(null);
        llGoodsCouponView = null;
        llLogisticsCouponView.setOnClickListener(null);
        llLogisticsCouponView = null;
        llNoAddressView.setOnClickListener(null);
        llNoAddressView = null;
        llHasAddressView.setOnClickListener(null);
        llHasAddressView = null;
        ivSimpleHeaderBackView.setOnClickListener(null);
        ivSimpleHeaderBackView = null;
        tvLoginView.setOnClickListener(null);
        tvLoginView = null;
    }
}
