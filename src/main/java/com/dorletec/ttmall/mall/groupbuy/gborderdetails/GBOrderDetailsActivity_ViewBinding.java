/*
 * Binds the views of a group-buy order details screen to fields of a GBOrderDetailsActivity and
 * routes clicks on seven of them to that activity's single onViewClicked handler. The constructor
 * finds every view by id under a source view, casts it to its field type and stores it on the
 * activity. It keeps its own references to the clickable views so that unbind can remove their
 * listeners later. unbind must be called at most once: it clears every field it set and detaches
 * every listener it added.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderdetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorletec.ttmall.R;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.ttmall.view.timerview.WaitPayTimerView;

/**
 * 团购订单详情
 */
public class GBOrderDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. unbind sets it to null, which is how a second unbind call
     * is detected.
     */
    private GBOrderDetailsActivity target;

    /**
     * Each of these seven views has a click listener set in the constructor. They are kept here so
     * unbind can remove those listeners without going through the activity's fields, which unbind
     * has already cleared by then.
     */
    private View viewHeaderBack;
    private View viewLogisticsTrack;
    private View viewReturnMoney;
    private View viewContactService;
    private View viewLeftBtn;
    private View viewMiddleBtn;
    private View viewRightBtn;

    /**
     * Binds against the activity's window decor view, so every id must be findable in the
     * activity's content. The window must already hold that content when this runs, or the first
     * required lookup fails.
     */
    @UiThread
    public GBOrderDetailsActivity_ViewBinding(GBOrderDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source is the root searched for every id. Each findRequiredView or
     * findRequiredViewAsType call throws if its id is absent or the view has the wrong type. The
     * quoted description in each call becomes the text of that exception, so one missing view
     * aborts the whole binding.
     */
    @UiThread
    public GBOrderDetailsActivity_ViewBinding(final GBOrderDetailsActivity target, View source) {
        this.target = target;

        // Reused for each clickable view. It is looked up once, then both cast into the activity's
        // field and kept in a local field for listener removal.
        View view;
        // The description names both the field and the click method because this one view serves
        // both purposes. A lookup failure therefore reports it as needed by each.
        view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
        target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
        viewHeaderBack = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier click is
        // still being handled in the same frame. A rapid double tap thus calls onViewClicked once.
        // The anonymous class captures the final target, so the view keeps a reference to the
        // activity until the listener is cleared.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every clickable view calls the same method with itself as the argument, so
                // onViewClicked must tell the views apart by id or identity.
                target.onViewClicked(view);
            }
        });
        // Plain lookups like this one bind a field only and attach no listener, so unbind has
        // nothing else to undo for them.
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
        target.ivGbOrderStatus = Utils.findRequiredViewAsType(source, R.id.iv_gb_order_status, "field 'ivGbOrderStatus'", ImageView.class);
        target.tvGbOrderState = Utils.findRequiredViewAsType(source, R.id.tv_gb_order_state, "field 'tvGbOrderState'", TextView.class);
        target.tvGbOrderDetailsOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_gb_order_details_order_num, "field 'tvGbOrderDetailsOrderNum'", TextView.class);
        target.tvGbOrderDetailsTime = Utils.findRequiredViewAsType(source, R.id.tv_gb_order_details_time, "field 'tvGbOrderDetailsTime'", TextView.class);
        target.textviewOrderDetailOrderWarehouse = Utils.findRequiredViewAsType(source, R.id.textview_order_detail_order_warehouse, "field 'textviewOrderDetailOrderWarehouse'", TextView.class);
        target.tvGbLogisticsInfo = Utils.findRequiredViewAsType(source, R.id.tv_gb_logistics_info, "field 'tvGbLogisticsInfo'", TextView.class);
        target.tvGbTrack = Utils.findRequiredViewAsType(source, R.id.tv_gb_track, "field 'tvGbTrack'", TextView.class);
        // The logistics-track row is both a field and a click target. It gets the same binding
        // pattern as the back button.
        view = Utils.findRequiredView(source, R.id.ll_gb_logistics_track, "field 'llGbLogisticsTrack' and method 'onViewClicked'");
        target.llGbLogisticsTrack = Utils.castView(view, R.id.ll_gb_logistics_track, "field 'llGbLogisticsTrack'", LinearLayout.class);
        viewLogisticsTrack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.llPickDes = Utils.findRequiredViewAsType(source, R.id.ll_pick_des, "field 'llPickDes'", LinearLayout.class);
        target.tvGbOrderDetailsPickerInfo = Utils.findRequiredViewAsType(source, R.id.tv_gb_order_details_picker_info, "field 'tvGbOrderDetailsPickerInfo'", TextView.class);
        target.tvPickIdcard = Utils.findRequiredViewAsType(source, R.id.tv_pick_idcard, "field 'tvPickIdcard'", TextView.class);
        target.tvPickName = Utils.findRequiredViewAsType(source, R.id.tv_pick_name, "field 'tvPickName'", TextView.class);
        target.tvGbPickerAddress = Utils.findRequiredViewAsType(source, R.id.tv_gb_picker_address, "field 'tvGbPickerAddress'", TextView.class);
        target.tvPickRemark = Utils.findRequiredViewAsType(source, R.id.tv_pick_remark, "field 'tvPickRemark'", TextView.class);
        target.tvPickerIdCard = Utils.findRequiredViewAsType(source, R.id.tv_picker_id_card, "field 'tvPickerIdCard'", TextView.class);
        target.tvOrderVcode = Utils.findRequiredViewAsType(source, R.id.tv_order_vcode, "field 'tvOrderVcode'", TextView.class);
        target.ivOrderVcodeQr = Utils.findRequiredViewAsType(source, R.id.iv_order_vcode_qr, "field 'ivOrderVcodeQr'", ImageView.class);
        target.llVcodeLayout = Utils.findRequiredViewAsType(source, R.id.ll_vcode_layout, "field 'llVcodeLayout'", LinearLayout.class);
        // The return-money row forwards clicks to onViewClicked like the other clickable views.
        view = Utils.findRequiredView(source, R.id.ll_return_money, "field 'llReturnMoney' and method 'onViewClicked'");
        target.llReturnMoney = Utils.castView(view, R.id.ll_return_money, "field 'llReturnMoney'", LinearLayout.class);
        viewReturnMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.llGbReceiveNotice = Utils.findRequiredViewAsType(source, R.id.ll_gb_receive_notice, "field 'llGbReceiveNotice'", LinearLayout.class);
        target.tvGbOrderGoodsBar = Utils.findRequiredViewAsType(source, R.id.tv_gb_order_goods_bar, "field 'tvGbOrderGoodsBar'", TextView.class);
        // The contact-service row forwards clicks to onViewClicked too.
        view = Utils.findRequiredView(source, R.id.ll_contact_service, "field 'llContactService' and method 'onViewClicked'");
        target.llContactService = Utils.castView(view, R.id.ll_contact_service, "field 'llContactService'", LinearLayout.class);
        viewContactService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // Both lists are bound as NoScrollListView rather than a plain ListView. A view of another
        // type under this id fails the type check and throws.
        target.lvGbOrderDetailsGoodsList = Utils.findRequiredViewAsType(source, R.id.lv_gb_order_details_goods_list, "field 'lvGbOrderDetailsGoodsList'", NoScrollListView.class);
        target.lvGbOrderDetailsPay = Utils.findRequiredViewAsType(source, R.id.lv_gb_order_details_pay, "field 'lvGbOrderDetailsPay'", NoScrollListView.class);
        target.tvGbOrderDetailsActualPay = Utils.findRequiredViewAsType(source, R.id.tv_gb_order_details_actual_pay, "field 'tvGbOrderDetailsActualPay'", TextView.class);
        target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
        target.tvLeaveMsg = Utils.findRequiredViewAsType(source, R.id.tv_leave_msg, "field 'tvLeaveMsg'", TextView.class);
        target.llBuyerLeaveMsg = Utils.findRequiredViewAsType(source, R.id.ll_buyer_leave_msg, "field 'llBuyerLeaveMsg'", LinearLayout.class);
        target.tvGbTimerDes = Utils.findRequiredViewAsType(source, R.id.tv_gb_timer_des, "field 'tvGbTimerDes'", TextView.class);
        // The countdown view is bound by its own type, WaitPayTimerView, so the activity can call
        // its timer methods directly.
        target.timerGbOrderDetails = Utils.findRequiredViewAsType(source, R.id.timer_gb_order_details, "field 'timerGbOrderDetails'", WaitPayTimerView.class);
        target.llGbOrderDetailsTimer = Utils.findRequiredViewAsType(source, R.id.ll_gb_order_details_timer, "field 'llGbOrderDetailsTimer'", LinearLayout.class);
        // The left, middle and right bottom buttons all share the one click handler. Telling them
        // apart is left entirely to onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_gb_order_details_left_btn, "field 'tvGbOrderDetailsLeftBtn' and method 'onViewClicked'");
        target.tvGbOrderDetailsLeftBtn = Utils.castView(view, R.id.tv_gb_order_details_left_btn, "field 'tvGbOrderDetailsLeftBtn'", TextView.class);
        viewLeftBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gb_order_details_middle_btn, "field 'tvGbOrderDetailsMiddleBtn' and method 'onViewClicked'");
        target.tvGbOrderDetailsMiddleBtn = Utils.castView(view, R.id.tv_gb_order_details_middle_btn, "field 'tvGbOrderDetailsMiddleBtn'", TextView.class);
        viewMiddleBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gb_order_details_right_btn, "field 'tvGbOrderDetailsRightBtn' and method 'onViewClicked'");
        target.tvGbOrderDetailsRightBtn = Utils.castView(view, R.id.tv_gb_order_details_right_btn, "field 'tvGbOrderDetailsRightBtn'", TextView.class);
        viewRightBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The remaining lookups bind fields only. The order among them does not matter, since each
        // lookup searches the same source independently.
        target.llGbOrderDetailsBottom = Utils.findRequiredViewAsType(source, R.id.ll_gb_order_details_bottom, "field 'llGbOrderDetailsBottom'", LinearLayout.class);
        target.svOrderDetails = Utils.findRequiredViewAsType(source, R.id.sv_order_details, "field 'svOrderDetails'", ScrollView.class);
        target.tvOrderStatusDes = Utils.findRequiredViewAsType(source, R.id.tv_order_status_des, "field 'tvOrderStatusDes'", TextView.class);
        target.tvGbReceiver = Utils.findRequiredViewAsType(source, R.id.tv_gb_receiver, "field 'tvGbReceiver'", TextView.class);
        target.llGbDaishou = Utils.findRequiredViewAsType(source, R.id.ll_gb_daishou, "field 'llGbDaishou'", LinearLayout.class);
        target.lvGbNotice = Utils.findRequiredViewAsType(source, R.id.lv_gb_notice, "field 'lvGbNotice'", NoScrollListView.class);
        target.llOrderGoods = Utils.findRequiredViewAsType(source, R.id.ll_order_goods, "field 'llOrderGoods'", LinearLayout.class);
        target.llPayment = Utils.findRequiredViewAsType(source, R.id.ll_payment, "field 'llPayment'", LinearLayout.class);
        target.tvPickerInfo = Utils.findRequiredViewAsType(source, R.id.tv_picker_info, "field 'tvPickerInfo'", TextView.class);
    }

    /**
     * Subclasses overriding this must call super, as the annotation requires, so that the fields
     * and listeners below are still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        GBOrderDetailsActivity target = this.target;
        // A second call finds target already null and throws instead of clearing twice. The same
        // happens with a bound instance that was never given a target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before any other step, so a repeat call is rejected even though the
        // work below runs on the local copy.
        this.target = null;

        // Every field set in the constructor is reset to null, so the activity no longer holds
        // views after unbinding. Code that reads these fields afterwards gets null.
        target.ivHeaderBack = null;
        target.tvHeaderTitle = null;
        target.ivGbOrderStatus = null;
        target.tvGbOrderState = null;
        target.tvGbOrderDetailsOrderNum = null;
        target.tvGbOrderDetailsTime = null;
        target.textviewOrderDetailOrderWarehouse = null;
        target.tvGbLogisticsInfo = null;
        target.tvGbTrack = null;
        target.llGbLogisticsTrack = null;
        target.llPickDes = null;
        target.tvGbOrderDetailsPickerInfo = null;
        target.tvPickIdcard = null;
        target.tvPickName = null;
        target.tvGbPickerAddress = null;
        target.tvPickRemark = null;
        target.tvPickerIdCard = null;
        target.tvOrderVcode = null;
        target.ivOrderVcodeQr = null;
        target.llVcodeLayout = null;
        target.llReturnMoney = null;
        target.llGbReceiveNotice = null;
        target.tvGbOrderGoodsBar = null;
        target.llContactService = null;
        target.lvGbOrderDetailsGoodsList = null;
        target.lvGbOrderDetailsPay = null;
        target.tvGbOrderDetailsActualPay = null;
        target.tvPayMoney = null;
        target.tvLeaveMsg = null;
        target.llBuyerLeaveMsg = null;
        target.tvGbTimerDes = null;
        target.timerGbOrderDetails = null;
        target.llGbOrderDetailsTimer = null;
        target.tvGbOrderDetailsLeftBtn = null;
        target.tvGbOrderDetailsMiddleBtn = null;
        target.tvGbOrderDetailsRightBtn = null;
        target.llGbOrderDetailsBottom = null;
        target.svOrderDetails = null;
        target.tvOrderStatusDes = null;
        target.tvGbReceiver = null;
        target.llGbDaishou = null;
        target.lvGbNotice = null;
        target.llOrderGoods = null;
        target.llPayment = null;
        target.tvPickerInfo = null;

        // Removing each listener breaks the link from the view back to the activity that the
        // anonymous listener holds. These seven stored references are non-null only if the
        // constructor completed, because a failed lookup throws before any instance exists.
        viewHeaderBack.setOnClickListener(null);
        viewHeaderBack = null;
        viewLogisticsTrack.setOnClickListener(null);
        viewLogisticsTrack = null;
        viewReturnMoney.setOnClickListener(null);
        viewReturnMoney = null;
        viewContactService.setOnClickListener(null);
        viewContactService = null;
        viewLeftBtn.setOnClickListener(null);
        viewLeftBtn = null;
        viewMiddleBtn.setOnClickListener(null);
        viewMiddleBtn = null;
        viewRightBtn.setOnClickListener(null);
        viewRightBtn = null;
    }
}
