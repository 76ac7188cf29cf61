/*
 * Displays one order's details and the actions allowed on it. The order id comes from the
 * launching intent, and OrderDetailsPresenter loads the order and calls the show methods here to
 * fill each section. Those sections are the status header, logistics, pickup or delivery address,
 * pickup code, notice list, goods, payment and the bottom buttons. Action ids stored by
 * showOrderItems are mapped back to presenter calls when a button is clicked. The order reloads
 * when CancelOrderActivity returns result 101 or when a payment or ID-verification event arrives
 * over EventBus.
 */
package com.dorletec.order.orderdetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.pop.POPManager;
import com.qiyukf.unicorn.api.pop.Session;
import com.dorletec.common.adapter.NoticeAdapter;
import com.dorletec.common.adapter.OrderGoodsAdapter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.base.CustomerServiceConfig;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.common.bean.LogisticTraceBean;
import com.dorletec.common.bean.OrderDetailsBean;
import com.dorletec.common.bean.OrderGoodsParentItemBean;
import com.dorletec.common.bean.PaymentBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.bean.VerificationBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.event.FullFillIdRefreshEvent;
import com.dorletec.common.event.OrderRefreshEvent;
import com.dorletec.common.event.PayRefreshEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.CustomerServiceImageLoader;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.QrCodeUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.dialog.ScanVcodeDialog;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.common.widget.popwindow.SharePopup;
import com.dorletec.common.widget.timerview.WaitPayTimerView;
import com.dorletec.order.R;
import com.dorletec.order.action.OrderActionUtils.OrderAction;
import com.dorletec.order.cancelorder.CancelOrderActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/order/OrderDetailsActivity")
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener,
        OnMessageItemClickListener, ReturnProgressContract.Presenter {

    /**
     * Created in onCreate before any load. It receives every click and timer expiry and calls back
     * into this class's show methods.
     */
    private OrderDetailsPresenter presenter;
    //标题
    private TextView statusDesText;
    private TextView statusText;
    private TextView orderNumText;
    private TextView orderTimeText;
    private TextView receiverText;
    //物流信息
    private LinearLayout logisticsTrackLayout;
    private TextView warehouseText;
    private TextView logisticsInfoText;
    //自提信息
    private LinearLayout pickDesLayout;
    private TextView pickerSummaryText;
    private TextView pickRemarkText;
    private TextView pickIdcardText;
    private TextView pickerContactText;
    private TextView pickerAddressText;
    private TextView pickerIdCardText;
    //自提验证码
    private LinearLayout vcodeLayout;
    private TextView vcodeText;
    private ImageView vcodeQrImage;
    //通知流水
    private LinearLayout receiveNoticeLayout;
    private LinearLayout daishouLayout;
    private NoScrollListView receiveNoticeListView;
    //商品清单
    private LinearLayout orderGoodsLayout;
    private TextView goodsBarText;
    private NoScrollListView goodsListView;
    //支付信息
    private LinearLayout paymentLayout;
    private NoScrollListView payListView;
    private TextView payMoneyText;
    //买家留言
    private LinearLayout buyerLeaveMsgLayout;
    private TextView leaveMsgText;
    //联系客服
    private LinearLayout contactServiceLayout;
    private TextView timerDesText;
    private WaitPayTimerView orderTimerView;
    private LinearLayout timerLayout;
    /**
     * Set once in onCreate and reused by every reload. It is "" when the extra is missing and null
     * when the intent carries no extras at all.
     */
    private String orderId;
    /**
     * Action id for the right button, written by showOrderItems and switched on in onClick. The
     * initial 0 matches no case, so clicks before the actions arrive do nothing.
     */
    private int rightButtonStatus;
    /**
     * Action id for the left button. It is only written when two actions are shown, and the left
     * button is hidden in the single-action case.
     */
    private int leftButtonStatus;
    private LinearLayout bottomLayout;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView statusImage;
    private ImageView backButton;
    private LinearLayout returnMoneyLayout;
    private ScrollView scrollView;
    private Context mContext;
    private YSFOptions ysfOptions;
    /**
     * Holds the result of Unicorn.init. When false, the contact-service click shows a toast
     * instead of opening the chat.
     */
    private boolean imInitialized;
    private TextView middleButton;
    private LinearLayout parentLayout;
    /**
     * True when the launching intent set from_gb_details. showStatusFour then finishes this screen
     * instead of opening the group-buy detail page again.
     */
    private boolean fromGbDetails;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        mContext = this;
        // Reads the order id and the group-buy flag once; a null bundle leaves both at their field
        // defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId", "");
            fromGbDetails = bundle.getBoolean("from_gb_details", false);
        }
        // Registered before the first load so payment and ID events posted during or after loading
        // trigger a reload. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        presenter = new OrderDetailsPresenter(this);
        initUnicorn();
        // initViews must run before loadOrderDetails because the presenter's callbacks into this
        // class write into the view fields that initViews looks up.
        initViews();
        presenter.loadOrderDetails(orderId);
        bindClickListeners();
    }

    private void initUnicorn() {
        ysfOptions = CustomerServiceConfig.buildYsfOptions(this);
        // Initialises the customer-service SDK with options built for this activity. Success or
        // failure is kept in imInitialized rather than aborting the screen.
        imInitialized = Unicorn.init(this, "YOUR_UNICORN_APP_KEY", ysfOptions, new CustomerServiceImageLoader(mContext));
        List<Session> sessionList = POPManager.getSessionList();
        // Deletes every existing chat session that has a non-empty contact id. Sessions without a
        // contact id are left alone.
        if (sessionList.size() > 0) {
            for (Session session : sessionList) {
                String contactId = session.getContactId();
                if (!EmptyCheck.isEmpty(contactId)) {
                    POPManager.deleteSession(contactId, true);
                }
            }
        }
    }

    public void initViews() {
        View statusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBar);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("订单详情");
        statusImage = (ImageView) findViewById(R.id.iv_gb_order_status);
        statusText = (TextView) findViewById(R.id.tv_gb_order_state);
        orderNumText = (TextView) findViewById(R.id.tv_gb_order_details_order_num);
        orderTimeText = (TextView) findViewById(R.id.tv_gb_order_details_time);
        warehouseText = (TextView) findViewById(R.id.tv_order_detail_order_warehouse);
        logisticsInfoText = (TextView) findViewById(R.id.tv_gb_logistics_info);
        logisticsTrackLayout = (LinearLayout) findViewById(R.id.ll_gb_logistics_track);
        pickDesLayout = (LinearLayout) findViewById(R.id.ll_pick_des);
        pickerContactText = (TextView) findViewById(R.id.tv_gb_order_details_picker_info);
        pickIdcardText = (TextView) findViewById(R.id.tv_pick_idcard);
        pickerAddressText = (TextView) findViewById(R.id.tv_gb_picker_address);
        pickRemarkText = (TextView) findViewById(R.id.tv_pick_remark);
        pickerIdCardText = (TextView) findViewById(R.id.tv_picker_id_card);
        vcodeText = (TextView) findViewById(R.id.tv_order_vcode);
        vcodeQrImage = (ImageView) findViewById(R.id.iv_order_vcode_qr);
        vcodeLayout = (LinearLayout) findViewById(R.id.ll_vcode_layout);
        returnMoneyLayout = (LinearLayout) findViewById(R.id.ll_return_money);
        receiveNoticeLayout = (LinearLayout) findViewById(R.id.ll_gb_receive_notice);
        goodsBarText = (TextView) findViewById(R.id.tv_gb_order_goods_bar);
        contactServiceLayout = (LinearLayout) findViewById(R.id.ll_contact_service);
        goodsListView = (NoScrollListView) findViewById(R.id.lv_gb_order_details_goods_list);
        payListView = (NoScrollListView) findViewById(R.id.lv_gb_order_details_pay);
        payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
        leaveMsgText = (TextView) findViewById(R.id.tv_leave_msg);
        buyerLeaveMsgLayout = (LinearLayout) findViewById(R.id.ll_buyer_leave_msg);
        timerDesText = (TextView) findViewById(R.id.tv_timer_des);
        orderTimerView = (WaitPayTimerView) findViewById(R.id.timer_order_details);
        timerLayout = (LinearLayout) findViewById(R.id.ll_order_details_timer);
        leftButton = (TextView) findViewById(R.id.tv_order_details_left_btn);
        middleButton = (TextView) findViewById(R.id.tv_order_details_middle_btn);
        rightButton = (TextView) findViewById(R.id.tv_order_details_right_btn);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_gb_order_details_bottom);
        scrollView = (ScrollView) findViewById(R.id.sv_order_details);
        statusDesText = (TextView) findViewById(R.id.tv_order_status_des);
        receiverText = (TextView) findViewById(R.id.tv_gb_receiver);
        daishouLayout = (LinearLayout) findViewById(R.id.ll_gb_daishou);
        receiveNoticeListView = (NoScrollListView) findViewById(R.id.lv_gb_notice);
        orderGoodsLayout = (LinearLayout) findViewById(R.id.ll_order_goods);
        paymentLayout = (LinearLayout) findViewById(R.id.ll_payment);
        pickerSummaryText = (TextView) findViewById(R.id.tv_picker_info);
        parentLayout = (LinearLayout) findViewById(R.id.ll_order_details_parent);
    }


    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        logisticsTrackLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        contactServiceLayout.setOnClickListener(this);
        returnMoneyLayout.setOnClickListener(this);
    }


    /**
     * Updates the status header. The title is always set, and an empty or null description hides
     * the description line instead of showing blank text.
     */
    @Override
    public void showActionResult(int imageResource, String title, String des) {
        statusImage.setImageResource(imageResource);
        if (TextUtils.isEmpty(des)) {
            statusDesText.setVisibility(View.GONE);
            statusText.setText(title);
        } else {
            statusDesText.setText(des);
            statusText.setText(title);
            statusDesText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        // Hides the content and the bottom bar while loading. hideLoading only brings back the
        // scroll view; the bottom bar reappears through showOrderItems or showRefreshDone.
        scrollView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyReturn(String orderTimeStr, String applyTimeStr) {
        orderNumText.setText(orderTimeStr);
        orderTimeText.setText(applyTimeStr);
    }

    @Override
    public void showLogisticDetail(LogisticTraceBean traceBean, String orderStatus, String refunded) {
        if (traceBean != null) {
            String kddh = traceBean.getKddh();
            if (TextUtils.isEmpty(kddh)) {
                logisticsTrackLayout.setVisibility(View.GONE);
            } else {
                logisticsTrackLayout.setVisibility(View.VISIBLE);
                warehouseText.setText(orderStatus);
                logisticsInfoText.setText(traceBean.getKdsj() + "：" + kddh);
            }
        } else {
            logisticsTrackLayout.setVisibility(View.GONE);
        }
        // The refund-progress entry shows only for the exact string "1"; null or any other value
        // hides it.
        if (TextUtils.equals(refunded, "1")) {
            returnMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            returnMoneyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPickAddress(PickAddressBean pickAddressBean) {
        if (pickAddressBean == null) return;
        pickDesLayout.setVisibility(View.VISIBLE);
        pickerContactText.setVisibility(View.GONE);
        //自提点姓名和手机号
        if (EmptyCheck.isEmpty(pickAddressBean.getName()) || EmptyCheck.isEmpty(pickAddressBean.getPhone())) {
            String pickName = mContext.getResources().getString(R.string.config_apk_name) + "\t\t" + pickAddressBean.getPickphone();
            pickerSummaryText.setText(pickName);
        } else {
            String pickName = pickAddressBean.getName() + "\t\t" + CommonUtils.maskPhone(pickAddressBean.getPhone());
            pickerSummaryText.setText(pickName);
        }
        //自提点地址
        if (EmptyCheck.isEmpty(pickAddressBean.getPickaddress())) {
            // The address line is hidden rather than showing an empty "地址：" label.
            pickerAddressText.setVisibility(View.GONE);
        } else {
            pickerAddressText.setVisibility(View.VISIBLE);
            String pickAddress = "地址：" + pickAddressBean.getPickaddress();
            pickerAddressText.setText(pickAddress);
        }
        //自提身份证号 不显示
        pickIdcardText.setVisibility(View.GONE);
        //领货须知
        if (!EmptyCheck.isEmpty(pickAddressBean.getRemark())) {
            pickRemarkText.setText(pickAddressBean.getRemark());
            pickRemarkText.setVisibility(View.VISIBLE);
        } else {
            pickRemarkText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVerification(final VerificationBean verification, String orderStatus) {
        if (verification == null) {
            vcodeLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(orderStatus)) {
                vcodeLayout.setVisibility(View.GONE);
            } else {
                try {
                    // A non-numeric status throws NumberFormatException, which the catch below
                    // turns into a hidden code block.
                    int statusNum = Integer.parseInt(orderStatus);
                    if (statusNum >= 20 && statusNum <= 60 && statusNum != 50) {
                        vcodeLayout.setVisibility(View.VISIBLE);
                        // A null code still shows the label prefix so the row keeps its layout.
                        String vcodeStr = verification.getVcode() == null ? "提货码：" : "提货码：" + verification.getVcode();
                        vcodeText.setText(vcodeStr);
                        // The QR bitmap is built from getVurl() at 60dp square. If encoding
                        // returns null, the image view keeps whatever it showed before.
                        Bitmap bitmap = QrCodeUtil.encodeQrCode(verification.getVurl(), DisplayUtils.dip2px(this, 60.0F), DisplayUtils.dip2px(this, 60.0F), null);
                        if (bitmap != null) {
                            vcodeQrImage.setImageBitmap(bitmap);
                        }
                        // The listener is replaced on each call, and the closure captures the
                        // latest verification. Null fields are sent to ScanVcodeDialog as empty
                        // strings.
                        vcodeQrImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ScanVcodeDialog.class);
                                intent.putExtra("vurl", verification.getVurl() == null ? "" : verification.getVurl());
                                intent.putExtra("vcode", verification.getVcode() == null ? "" : verification.getVcode());
                                intent.putExtra("vstatus", verification.getVstatus() == null ? "" : verification.getVstatus());
                                startActivity(intent);
                            }
                        });
                    } else {
                        vcodeLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    vcodeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showAddress(AddressBean address) {
        if (address == null) return;
        pickIdcardText.setVisibility(View.GONE);//去掉自提点身份证号
        pickDesLayout.setVisibility(View.GONE);
        pickerContactText.setVisibility(View.VISIBLE);
        pickerContactText.setText(address.getName() + "\t\t" + CommonUtils.maskPhone(address.getPhone()));
        String addressStr = address.getProvname() + address.getCityname() + address.getCountyname() + address.getAddr();
        pickerAddressText.setVisibility(View.VISIBLE);
        pickerAddressText.setText(addressStr);
        // The ID-card line appears only for a non-empty ID, and the ID is masked before display.
        if (!EmptyCheck.isEmpty(address.getIdcard())) {
            pickerIdCardText.setText(CommonUtils.maskIdCard(address.getIdcard()));
            pickerIdCardText.setVisibility(View.VISIBLE);
        } else {
            pickerIdCardText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {
        receiveNoticeLayout.setVisibility(View.GONE);
    }

    @Override
    public void showFlowList(List<FlowableBean> flowableList, String status, String gbCode) {
        receiveNoticeLayout.setVisibility(View.VISIBLE);
        receiveNoticeListView.setVisibility(View.VISIBLE);
        daishouLayout.setVisibility(View.GONE);
        receiveNoticeListView.setAdapter(new NoticeAdapter(this, flowableList));
        receiveNoticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the order status is "20" and a group code exists, every notice item opens
                // the group-buy detail page regardless of the item tapped.
                if (TextUtils.equals(status, "20") && !TextUtils.isEmpty(gbCode)) {
                    ARouter.getInstance()
                            .build("/goods/GBDetailsActivity")
                            .withString("groupCode", gbCode)
                            .withBoolean("fromGBOrderDetails", true)
                            .navigation();
                } else {
                    // Otherwise the tapped item's code is looked up in the cached app_label JSON,
                    // and its text becomes the dialog body. A missing key throws JSONException,
                    // which is caught so no dialog appears.
                    String flowableStatus = flowableList.get(position).getCode();
                    String flowableTitle = flowableList.get(position).getTitle();
                    DiskCache diskCache = DiskCache.getDefault(mContext);
                    JSONObject labelJson = diskCache.getJson("app_label");
                    if (labelJson != null) {
                        try {
                            String des = labelJson.getString(flowableStatus);
                            // The title is only checked for emptiness here; the dialog always uses
                            // the fixed collection title.
                            if (TextUtils.isEmpty(des) || TextUtils.isEmpty(flowableTitle))
                                return;
                            DialogHelper.getInstance().showConfirmDialog(mContext, "团长代收", des, "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.getInstance().dismissDialog(mContext);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When no label cache exists yet, the presenter fetches it using the title
                        // and code.
                        presenter.loadAppLabel(flowableTitle, flowableStatus);
                    }
                }
            }
        });
    }

    @Override
    public void showMessage(String title, String des) {
        DialogHelper.getInstance().showConfirmDialog(mContext, title, des, "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(mContext);
            }
        });
    }

    @Override
    public void showStatusOne(String groupLeaderName) {
        receiveNoticeLayout.setVisibility(View.VISIBLE);
        receiveNoticeListView.setVisibility(View.GONE);
        daishouLayout.setVisibility(View.VISIBLE);
        receiverText.setText("团长：" + groupLeaderName);
    }

    @Override
    public void showError() {
        orderGoodsLayout.setVisibility(View.GONE);
    }


    @Override
    public void showGoodsList(List<OrderGoodsParentItemBean> goodsList, OrderDetailsBean orderDetailsBean) {
        // Only the first element of goodsList is used, so an empty list throws
        // IndexOutOfBoundsException. The bar text appends getFrom() in brackets.
        orderGoodsLayout.setVisibility(View.VISIBLE);
        goodsListView.setVisibility(View.VISIBLE);
        goodsBarText.setText("订单商品" + "  (" + orderDetailsBean.getFrom() + ")");
        OrderGoodsParentItemBean bean = goodsList.get(0);
        goodsListView.setAdapter(new OrderGoodsAdapter(this, bean.getData(), orderDetailsBean, false));
    }

    @Override
    public void showNetError() {
        paymentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPayments(List<PaymentBean> payments, OrderDetailsBean orderDetailsBean) {
        payListView.setAdapter(new PaymentInfoAdapter(this, payments));
        // An empty or null price is shown as "0.00" with the same icon and sizes.
        if (!TextUtils.isEmpty(orderDetailsBean.getPrice())) {
            payMoneyText.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red,
                    orderDetailsBean.getPrice(), 10, 16, 13));
        } else {
            payMoneyText.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red,
                    "0.00", 10, 16, 13));
        }
        //买家留言
        if (!EmptyCheck.isEmpty(orderDetailsBean.getMessage())) {
            buyerLeaveMsgLayout.setVisibility(View.VISIBLE);
            leaveMsgText.setText(orderDetailsBean.getMessage());
        } else {
            buyerLeaveMsgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRefreshDone() {
        bottomLayout.setVisibility(View.VISIBLE);
        middleButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadMoreDone() {
        middleButton.setVisibility(View.GONE);
    }

    @Override
    public void showCancelDone() {
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOrderItems(List<OrderAction> actionList, final OrderDetailsBean orderDetailsBean) {
        bottomLayout.setVisibility(View.VISIBLE);
        switch (actionList.size()) {
            case 1:
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                OrderAction orderAction = actionList.get(0);
                rightButton.setText(orderAction.getLabel());
                rightButtonStatus = orderAction.getId();
                // Action id 3 on its own starts a countdown from getConfirmexpire(), split into
                // hours, minutes and seconds. When it reaches zero, the timer stops and the
                // presenter confirms receipt for this order.
                if (orderAction.getId() == 3) {
                    timerLayout.setVisibility(View.VISIBLE);
                    timerDesText.setText("自动收货时间：");
                    String remainTime = orderDetailsBean.getConfirmexpire();
                    int hour = TimeUtils.toWholeHours(remainTime);
                    int min = TimeUtils.minutesOfHour(remainTime);
                    int second = TimeUtils.secondsOfMinute(remainTime);
                    orderTimerView.setTime(hour, min, second);
                    orderTimerView.start();
                    orderTimerView.setIOnTimeEndedListener(new WaitPayTimerView.WaitPayTimeEndListener() {
                        @Override
                        public void onTimeEnd() {
                            orderTimerView.stop();
                            presenter.confirmReceive(orderDetailsBean.getOrderid());
                        }
                    });
                } else {
                    timerLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setText(actionList.get(0).getLabel());
                rightButton.setText(actionList.get(1).getLabel());
                leftButtonStatus = actionList.get(0).getId();
                rightButtonStatus = actionList.get(1).getId();
                OrderAction leftAction = actionList.get(0);
                OrderAction rightAction = actionList.get(1);
                // Only the pair left 6 with right 1 starts the payment countdown from
                // getPayexpire(). When it expires, the presenter cancels the unpaid order.
                if (leftAction.getId() == 6 && rightAction.getId() == 1) {
                    timerLayout.setVisibility(View.VISIBLE);
                    timerDesText.setText("付款剩余时间：");
                    String remainTime = orderDetailsBean.getPayexpire();
                    int hour = TimeUtils.toWholeHours(remainTime);
                    int min = TimeUtils.minutesOfHour(remainTime);
                    int second = TimeUtils.secondsOfMinute(remainTime);
                    orderTimerView.setTime(hour, min, second);
                    orderTimerView.start();
                    orderTimerView.setIOnTimeEndedListener(new WaitPayTimerView.WaitPayTimeEndListener() {
                        @Override
                        public void onTimeEnd() {
                            orderTimerView.stop();
                            presenter.cancelUnpaidOrder(orderDetailsBean.getOrderid());
                        }
                    });
                } else {
                    timerLayout.setVisibility(View.GONE);
                }
                break;
            default:
                showCancelDone();
                break;
        }
    }

    @Override
    public void showStatusTwo(String orderId) {
        // Request code 100 is matched in onActivityResult, where result 101 triggers a reload.
        Intent intent = new Intent(mContext, CancelOrderActivity.class);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, 100);
    }

    @Override
    public void showStatusThree(String orderId) {
        Intent intent = new Intent(mContext, CancelOrderActivity.class);
        intent.putExtra("orderId", orderId);
        // Same screen as showStatusTwo, with returnMoneyApply set to true.
        intent.putExtra("returnMoneyApply", true);
        startActivityForResult(intent, 100);
    }

    @Override
    public void showStatusFour(String gbCode) {
        // When this screen was opened from the group-buy detail page, finish returns to that
        // screen instead of stacking a new one.
        if (fromGbDetails) {
            finish();
        } else {
            ARouter.getInstance()
                    .build("/goods/GBDetailsActivity")
                    .withString("groupCode", gbCode)
                    .withBoolean("fromGBOrderDetails", true)
                    .navigation();
        }
    }

    @Override
    public void showOrderDetails(OrderDetailsBean orderDetailsBean, String requestTag) {
        // Stores the request tag in AppCache before leaving for settlement.
        AppCache.lastRequestTag = requestTag;
        String orderType = orderDetailsBean.getOrdertype();
        // Builds a SubmitOrderBean holding a single entry that carries only this order's id.
        // isGBBuy is true only when the order type is "30".
        SubmitOrderBean orderBean = new SubmitOrderBean();
        List<SubmitOrderBean.ListBean> list = new ArrayList<>();
        SubmitOrderBean.ListBean listBean = new SubmitOrderBean.ListBean();
        listBean.setOrderid(orderDetailsBean.getOrderid());
        list.add(listBean);
        orderBean.setList(list);
        ARouter.getInstance()
                .build("/pay/SettlementActivity")
                .withBoolean("isGBBuy", TextUtils.equals(orderType, "30"))
                .withParcelable("submitOrderBean", orderBean)
                .withString("source", "2")
                .navigation();
    }

    @Override
    public void showReceiveDone() {
        // Stops any running countdown so the auto-receive or auto-cancel callback cannot fire
        // after the order changes state.
        orderTimerView.stop();
    }

    //跳转实名认证页面开始
    @Override
    public void showStatusFive(String orderId) {
        ARouter.getInstance()
                .build("/pay/FullfillIDActivity")
                .withString("orderId", orderId)
                .navigation();
    }
    //跳转实名认证页面结束

    //订单分享开始
    @Override
    public void showShare(ShareBean shareBean) {
        // The popup is anchored at the bottom centre of the root layout. Share results come back
        // through UMShareAPI in onActivityResult.
        new SharePopup.Builder()
                .setContext(this)
                .setInvite(true)
                .setTitle(shareBean.getTitle())
                .setContent(shareBean.getDesc())
                .setShareIcon(shareBean.getShareIcon())
                .setTargetUrl(shareBean.getTargetUrl())
                .setInviter(shareBean.getLeftMan())
                .build()
                .showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //订单分享结束

    @Override
    public void showDeleteDone() {
        // Posts the refresh event before finishing so other screens can refresh after the
        // deletion.
        EventBus.getDefault().post(new OrderRefreshEvent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only the cancel or refund screen's request 100 with result 101 reloads this order and
        // notifies other listeners.
        if (requestCode == 100 && resultCode == 101) {
            presenter.loadOrderDetails(orderId);
            EventBus.getDefault().post(new OrderRefreshEvent());
        }
    }

    /**
     * Both EventBus handlers run on the main thread and reload the same orderId; the event
     * contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fullFillIDRefresh(FullFillIdRefreshEvent dataRefresh) {
        presenter.loadOrderDetails(orderId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payRefresh(PayRefreshEvent payRefreshEvent) {
        presenter.loadOrderDetails(orderId);
    }

    @Override
    public void onURLClicked(Context context, String url) {
        // Opens the clicked chat URL in the in-app topics page.
        ARouter.getInstance().build("/common/TopicsActivity")
                .withString("topicsUrl", url)
                .navigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the message-click listener on the chat options and pushes the change to the SDK,
        // then drops the local reference.
        if (ysfOptions != null) {
            ysfOptions.onMessageItemClickListener = null;
            Unicorn.updateOptions(ysfOptions);
            ysfOptions = null;
        }
        // Stops the countdown so its expiry callback cannot reach the presenter after the activity
        // is gone.
        if (orderTimerView != null) {
            orderTimerView.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.ll_gb_logistics_track) {
            presenter.openLogisticTrace();
        } else if (v.getId() == R.id.ll_contact_service) {
            // Without a successful SDK init, the chat does not open. The toast says whether the
            // network is down or the contact simply failed.
            if (!imInitialized) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(mContext, "网络状况不佳");
                } else {
                    ToastUtils.showToast(mContext, "联系客服失败");
                }
            } else {
                presenter.openCustomerService();
            }
        } else if (v.getId() == R.id.tv_order_details_left_btn) {
            // Left-button ids handled: 6 cancels, 7 opens the ID flow, 4 opens comments. Any other
            // id does nothing.
            switch (leftButtonStatus) {
                case 6:
                    presenter.onCancelOrderClick();
                    break;
                case 7:
                    presenter.onOrderIdClick();
                    break;
                case 4:
                    presenter.openCommentPage();
                    break;
            }
        } else if (v.getId() == R.id.tv_order_details_middle_btn) {
            // The middle button always opens the group detail; its visibility is set by
            // showRefreshDone and showLoadMoreDone.
            presenter.openGroupDetail();
        } else if (v.getId() == R.id.tv_order_details_right_btn) {
            // Ids as OrderActionUtils gives them; ids not listed here do nothing. Ids 4 and 7 act the
            // same on either button.
            switch (rightButtonStatus) {
                case 1:
                    presenter.openGoodsDetail();
                    break;
                case 2:
                    presenter.onPayClick();
                    break;
                case 10:
                    presenter.urgeShipment();
                    break;
                case 3:
                    presenter.showConfirmReceiveDialog();
                    break;
                case 4:
                    presenter.openCommentPage();
                    break;
                case 9:
                    presenter.buyAgain();
                    break;
                case 7:
                    presenter.onOrderIdClick();
                    break;
                case 12:
                    presenter.shareGroupBuy();
                    break;
                case 5:
                    presenter.confirmDeleteOrder();
                    break;
            }
        } else if (v.getId() == R.id.ll_return_money) {
            // Opens the refund progress page; this entry is only visible when showLogisticDetail
            // received refunded "1".
            presenter.openReturnProgress();
        }
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
