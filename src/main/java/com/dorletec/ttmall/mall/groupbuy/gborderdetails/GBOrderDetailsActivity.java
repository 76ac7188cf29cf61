/*
 * Shows one group-buy order and sends the user's actions on it to a presenter. onCreate binds the
 * views with ButterKnife and creates GBOrderDetailsPresenter. onResume asks the presenter to load
 * the order, unless needRefresh says to skip once; the presenter then calls the GBOrderDetailsView
 * methods here to fill or hide each section. showActionButtons stores the action type codes of the
 * bottom buttons in leftStatus and rightStatus, and onViewClicked maps those codes back to
 * presenter calls. Child screens start with REQUEST_CODE; a 1112 result, or a verified payment
 * after checkout, refreshes this screen and passes 1112 back to its caller.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderdetails;

import com.dorletec.common.utils.TimeUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.bean.VerificationBean;
import com.dorletec.ttmall.mall.category.widget.SharePopupWindow;
import com.dorletec.ttmall.mall.groupbuy.gbconfirmorder.NoticeDialog;
import com.dorletec.common.adapter.NoticeAdapter;
import com.dorletec.goods.gbdetails.GBDetailsActivity;
import com.dorletec.ttmall.mall.groupbuy.gborderdetails.contract.GBOrderDetailsView;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.ttmall.mall.shopping.activity.CheckOutVer2;
import com.dorletec.common.widget.dialog.ScanVcodeDialog;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.ttmall.mall.user.CouponStore;
import com.dorletec.ttmall.mall.user.adapter.GoodsListAdapter;
import com.dorletec.ttmall.mall.user.adapter.PayInfoAdapter;
import com.dorletec.ttmall.mall.user.activity.CancelOrder;
import com.dorletec.ttmall.mall.user.activity.CommentList;
import com.dorletec.ttmall.mall.user.activity.ReturnMoney;
import com.dorletec.pay.fullfillidcard.FullfillIDActivity;
import com.dorletec.ttmall.mall.user.bean.LogisticsBean;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderDetailBean;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;
import com.dorletec.common.bean.PaymentBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.ttmall.view.timerview.WaitPayTimerView;
import com.dorletec.common.utils.QrCodeUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passive view: it holds no order data of its own beyond button codes, flags and listeners, and
 * every section is shown, hidden or filled only when the presenter calls one of the interface
 * methods below.
 */
public class GBOrderDetailsActivity extends BaseActivity implements GBOrderDetailsView{
    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.ll_contact_service)
    LinearLayout llContactService;
    @BindView(R.id.ll_return_money)
    LinearLayout llReturnMoney;
    @BindView(R.id.ll_gb_order_details_bottom)
    LinearLayout llGbOrderDetailsBottom;
    /**
     * Scroll container for every section; hideContent and showContent toggle it, and it is also
     * the anchor view for the share popup.
     */
    @BindView(R.id.sv_order_details)
    ScrollView svOrderDetails;

    /**
     * Created in onCreate after binding, so it exists before onResume calls loadOrderDetails.
     */
    private GBOrderDetailsPresenter presenter;

    //***********************************************************
    //Views that display group order status

    @BindView(R.id.iv_gb_order_status)
    ImageView ivGbOrderStatus;
    @BindView(R.id.tv_gb_order_state)
    TextView tvGbOrderState;
    @BindView(R.id.tv_order_status_des)
    TextView tvOrderStatusDes;


    //***********************************************************
    //Views that display order and time info

    @BindView(R.id.tv_gb_order_details_order_num)
    TextView tvGbOrderDetailsOrderNum;
    @BindView(R.id.tv_gb_order_details_time)
    TextView tvGbOrderDetailsTime;



    //***********************************************************
    //Views that display logistics info

    @BindView(R.id.textview_order_detail_order_warehouse)
    TextView textviewOrderDetailOrderWarehouse;
    @BindView(R.id.tv_gb_logistics_info)
    TextView tvGbLogisticsInfo;
    @BindView(R.id.tv_gb_track)
    TextView tvGbTrack;
    @BindView(R.id.ll_gb_logistics_track)
    LinearLayout llGbLogisticsTrack;


    //***********************************************************
    //Views that display vcode info

    @BindView(R.id.iv_order_vcode_qr)
    ImageView ivOrderVcodeQr;
    @BindView(R.id.tv_order_vcode)
    TextView tvOrderVcode;
    @BindView(R.id.ll_vcode_layout)
    LinearLayout llVcodeLayout;


    //***********************************************************
    //Views that display order picker info

    @BindView(R.id.tv_gb_order_details_picker_info)
    TextView tvGbOrderDetailsPickerInfo;
    @BindView(R.id.tv_gb_picker_address)
    TextView tvGbPickerAddress;
    @BindView(R.id.tv_picker_id_card)
    TextView tvPickerIdCard;
    @BindView(R.id.tv_picker_info)
    TextView tvPickerInfo;


    //***********************************************************
    //Views that display receive notice

    @BindView(R.id.ll_gb_receive_notice)
    LinearLayout llGbReceiveNotice;
    @BindView(R.id.lv_gb_notice)
    NoScrollListView lvGbNotice;
    @BindView(R.id.ll_gb_daishou)
    LinearLayout llGbDaishou;
    @BindView(R.id.tv_gb_receiver)
    TextView tvGbReceiver;
    @BindView(R.id.tv_pick_idcard)
    TextView tvPickIdcard;

    //***********************************************************
    //Views that display time

    @BindView(R.id.ll_gb_order_details_timer)
    LinearLayout llGbOrderDetailsTimer;
    @BindView(R.id.tv_gb_timer_des)
    TextView tvGbTimerDes;
    @BindView(R.id.timer_gb_order_details)
    WaitPayTimerView timerGbOrderDetails;



    //***********************************************************
    //Views that display order goods

    @BindView(R.id.ll_order_goods)
    LinearLayout llOrderGoods;
    @BindView(R.id.tv_gb_order_goods_bar)
    TextView tvGbOrderGoodsBar;
    @BindView(R.id.lv_gb_order_details_goods_list)
    NoScrollListView lvGbOrderDetailsGoodsList;


    //***********************************************************
    //Views that display order price info

    @BindView(R.id.ll_payment)
    LinearLayout llPayment;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.lv_gb_order_details_pay)
    NoScrollListView lvGbOrderDetailsPay;

    @BindView(R.id.tv_gb_order_details_actual_pay)
    TextView tvGbOrderDetailsActualPay;


    //***********************************************************

    //Views that display user leave a message

    @BindView(R.id.ll_buyer_leave_msg)
    LinearLayout llBuyerLeaveMsg;
    @BindView(R.id.tv_leave_msg)
    TextView tvLeaveMsg;


    //***********************************************************
    //Views that display buttons

    @BindView(R.id.tv_gb_order_details_left_btn)
    TextView tvGbOrderDetailsLeftBtn;
    @BindView(R.id.tv_gb_order_details_middle_btn)
    TextView tvGbOrderDetailsMiddleBtn;
    @BindView(R.id.tv_gb_order_details_right_btn)
    TextView tvGbOrderDetailsRightBtn;


    /**
     * One request code for every child screen started for result (cancel, return money, checkout,
     * comments, ID card), so onActivityResult cannot tell them apart and treats each the same way.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Action type codes of the left and right buttons, written by showActionButtons and read by
     * onViewClicked. Both start at 0, which matches no case, so a click before any actions arrive
     * does nothing.
     */
    private int leftStatus, rightStatus;

    /**
     * Set to true only by openCheckout and set back to false by every other screen this activity
     * opens for result, so onActivityResult counts TTApp.payVerified as a payment only when
     * checkout was the last screen opened.
     */
    private boolean pendingCheckout = false;
    /**
     * Starts true, so the first onResume loads the order. It is set false just before opening a
     * notice dialog, so closing that dialog does not reload the page. The next onResume, or a 1112
     * result, sets it back to true.
     */
    private boolean needRefresh = true;

    @BindView(R.id.ll_pick_des)
    LinearLayout llPickDes;
    @BindView(R.id.tv_pick_name)
    TextView tvPickName;
    @BindView(R.id.tv_pick_remark)
    TextView tvPickRemark;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gb_order_details);
        ButterKnife.bind(this);
        // Fixed header title; the order number and time come later through showOrderInfo.
        tvHeaderTitle.setText("订单详情");
        presenter = new GBOrderDetailsPresenter(this);
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume, and on every resume that does not follow a notice dialog, the order
        // is reloaded so that changes made on other screens appear here.
        if (needRefresh) {
            presenter.loadOrderDetails();
        } else {
            // Skips exactly one reload, then re-arms, so the resume after that reloads as usual.
            needRefresh = true;
        }
    }

    /**
     * One handler for all clickable views. The header back arrow and the hardware Back key both
     * end in presenter.goBack.
     */
    @OnClick({R.id.ll_gb_logistics_track, R.id.iv_header_back, R.id.ll_return_money, R.id.ll_contact_service,
            R.id.tv_gb_order_details_left_btn, R.id.tv_gb_order_details_middle_btn, R.id.tv_gb_order_details_right_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            //back
            case R.id.iv_header_back:
                presenter.goBack();
                break;

            //logistics track
            case R.id.ll_gb_logistics_track:
                presenter.openLogisticsTrack();
                break;

            //returnmoney
            case R.id.ll_return_money:
                presenter.openReturnMoneyInfo();
                break;

            //contact service
            case R.id.ll_contact_service:
                presenter.contactService();
                break;

            //left button
            case R.id.tv_gb_order_details_left_btn: {
                // Left button: only codes 4, 6 and 7 have a handler. Example: with actions [6, 1],
                // a left click cancels the order.
                switch (leftStatus) {
                    case 4:
                        presenter.confirmReceive();
                        break;
                    case 6:
                        presenter.cancelOrder();
                        break;
                    case 7:
                        presenter.payOrder();
                        break;
                }
                break;
            }

            //middle button
            case R.id.tv_gb_order_details_middle_btn: {
                // The middle button has no code of its own; the presenter decides what it does.
                presenter.onMiddleButtonClick();
                break;
            }

            //right  button
            case R.id.tv_gb_order_details_right_btn: {
                // Right button: codes 1 to 5, 7, 9, 10 and 12 each map to one presenter call, and
                // any other code is ignored. Code 4 confirms receipt and code 7 pays on either
                // side.
                switch (rightStatus) {
                    case 1:
                        presenter.share();
                        break;
                    case 2:
                        presenter.evaluate();
                        break;
                    case 3:
                        presenter.confirmSelfPick();
                        break;
                    case 4:
                        presenter.confirmReceive();
                        break;
                    case 5:
                        presenter.seeRefundInfo();
                        break;
                    case 7:
                        presenter.payOrder();
                        break;
                    case 9:
                        presenter.returnMoney();
                        break;
                    case 10:
                        presenter.applyForRefund();
                        break;
                    case 12:
                        presenter.checkIdCard();
                        break;
                }
                break;
            }
        }
    }

    @Override
    public RxAppCompatActivity getRxActivity() {
        return this;
    }

    @Override
    public void hideContent() {
        // Hides the bottom button bar too; showContent does not bring it back, so showBottomBar or
        // showActionButtons must run for the bar to appear again.
        svOrderDetails.setVisibility(View.GONE);
        llGbOrderDetailsBottom.setVisibility(View.GONE);
    }

    @Override
    public void showOrderStatus(int statusIcon, String statusReal, String statusSecond) {
        // The icon is always set. The second text line is shown only when statusSecond is
        // non-empty; otherwise only the main status text is visible.
        ivGbOrderStatus.setImageResource(statusIcon);
        if (TextUtils.isEmpty(statusSecond)) {
            tvOrderStatusDes.setVisibility(View.GONE);
            tvGbOrderState.setText(statusReal);
        } else {
            tvOrderStatusDes.setText(statusSecond);
            tvGbOrderState.setText(statusReal);
            tvOrderStatusDes.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showContent() {
        svOrderDetails.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOrderInfo(String orderId, String orderTime) {
        tvGbOrderDetailsOrderNum.setText(orderId);
        tvGbOrderDetailsTime.setText(orderTime);
    }

    @Override
    public void showLogistics(LogisticsBean logisticsBean, String orderWarehouse, String returned) {
        // The tracking row needs both a bean and a non-empty kddh. The text joins getKdsj and kddh
        // with a full-width colon, for example "X：123"; the warehouse text is set only in that
        // case.
        if (logisticsBean != null) {
            String kddh = logisticsBean.getKddh();
            if (TextUtils.isEmpty(kddh)) {
                llGbLogisticsTrack.setVisibility(View.GONE);
            } else {
                llGbLogisticsTrack.setVisibility(View.VISIBLE);
                textviewOrderDetailOrderWarehouse.setText(orderWarehouse);
                tvGbLogisticsInfo.setText(logisticsBean.getKdsj() + "：" + kddh);
            }
        } else {
            llGbLogisticsTrack.setVisibility(View.GONE);
        }

        // The return-money row is shown only for the exact string "1"; null, "0" or any other
        // value hides it.
        if (TextUtils.equals(returned,"1")){
            llReturnMoney.setVisibility(View.VISIBLE);
        }else {
            llReturnMoney.setVisibility(View.GONE);
        }

    }

    @Override
    public void showPickInfo(PickAddressBean pickBean) {
        // A null bean changes nothing, so the section keeps whatever an earlier call set.
        if (pickBean!=null){
            // The pick block and the address block (showAddObjInfo) share tvGbPickerAddress and
            // toggle llPickDes and tvGbOrderDetailsPickerInfo in opposite ways, so whichever of
            // the two methods runs last decides what is visible.
            llPickDes.setVisibility(View.VISIBLE);
            tvGbOrderDetailsPickerInfo.setVisibility(View.GONE);

            // The masked name-and-phone line needs both name and phone. If either is missing, a
            // fixed label is shown with getPickphone unmasked, and that value may be null.
            if (CommonUtils.isNotEmpty(pickBean.getName())&&CommonUtils.isNotEmpty(pickBean.getPhone())){
                tvPickerInfo.setText(pickBean.getName() + "\t\t" + CommonUtils.maskPhone(pickBean.getPhone()));
            }else {
                tvPickerInfo.setText("示例商城\t\t"+pickBean.getPickphone());
            }

            // The address line is hidden when there is no pick address, rather than showing an
            // empty label.
            if (CommonUtils.isNotEmpty(pickBean.getPickaddress())){
                tvGbPickerAddress.setVisibility(View.VISIBLE);
                tvGbPickerAddress.setText("地址：" + pickBean.getPickaddress());
            }else {
                tvGbPickerAddress.setVisibility(View.GONE);
            }
            tvPickIdcard.setVisibility(View.GONE);

            if (CommonUtils.isNotEmpty(pickBean.getRemark())){
                tvPickRemark.setText(pickBean.getRemark());
                tvPickRemark.setVisibility(View.VISIBLE);
            }else {
                tvPickRemark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showVcode(final VerificationBean vCodeBean, String orderStatus) {
        // The code block is shown only when a bean exists and the order status parses to a number
        // from 20 to 60 inclusive, other than 50.
        if (vCodeBean == null) {
            llVcodeLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(orderStatus)) {
                llVcodeLayout.setVisibility(View.GONE);
            } else {
                try {
                    int status = Integer.parseInt(orderStatus);
                    // Example: "30" shows the block, while "10", "50" and "70" hide it. Text that
                    // is not a number, such as "abc", throws NumberFormatException, which the
                    // catch turns into a hidden block.
                    if (status < 20 || status > 60 || status == 50) {
                        llVcodeLayout.setVisibility(View.GONE);
                    } else {
                        llVcodeLayout.setVisibility(View.VISIBLE);
                        // A null vcode leaves only the label text, so the line never shows the
                        // word null.
                        tvOrderVcode.setText(vCodeBean.getVcode() == null ? "提货码：" : "提货码：" + vCodeBean.getVcode());
                        Bitmap bitmap;
                        // Renders the QR code at 60 dp square. When the encoder returns null, the
                        // image view keeps whatever image it had before.
                        bitmap = QrCodeUtil.encodeQrCode(vCodeBean.getVurl(), DisplayUtils.dip2px(this, 60.0F), DisplayUtils.dip2px(this, 60.0F), null);
                        if (bitmap != null) {
                            ivOrderVcodeQr.setImageBitmap(bitmap);
                        }
                        // Tapping the QR code opens the larger code screen. Each extra falls back
                        // to an empty string so the receiving screen never gets null.
                        ivOrderVcodeQr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(GBOrderDetailsActivity.this, ScanVcodeDialog.class);
                                intent.putExtra("vurl", vCodeBean.getVurl() == null ? "" : vCodeBean.getVurl());
                                intent.putExtra("vcode", vCodeBean.getVcode() == null ? "" : vCodeBean.getVcode());
                                intent.putExtra("vstatus", vCodeBean.getVstatus() == null ? "" : vCodeBean.getVstatus());
                                startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    llVcodeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showAddObjInfo(AddressBean addObj) {
        // A null address changes nothing. Otherwise the pick block is hidden and the receiver line
        // and address line are shown in its place.
        if (addObj != null) {
            tvPickIdcard.setVisibility(View.GONE);
            llPickDes.setVisibility(View.GONE);

            tvGbOrderDetailsPickerInfo.setVisibility(View.VISIBLE);
            // The phone number is masked before display, and the name is shown as given.
            tvGbOrderDetailsPickerInfo.setText(addObj.getName() + "\t\t" + CommonUtils.maskPhone(addObj.getPhone()));
            // The parts are joined with no separator, for example province, city, county and
            // street run together as one string; a null part would appear as the word null.
            String address = addObj.getProvname() + addObj.getCityname() + addObj.getCountyname() + addObj.getAddr();
            tvGbPickerAddress.setVisibility(View.VISIBLE);
            tvGbPickerAddress.setText(address);
            // The ID card line is shown masked, and only when a number exists.
            if (CommonUtils.isNotEmpty(addObj.getIdcard())) {
                tvPickerIdCard.setText(CommonUtils.maskIdCard(addObj.getIdcard()));
                tvPickerIdCard.setVisibility(View.VISIBLE);
            } else {
                tvPickerIdCard.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void hideReceiveNotice() {
        llGbReceiveNotice.setVisibility(View.GONE);
    }

    @Override
    public void showNoticeList(final List<FlowableBean> flowlabels, final String orderType, final String groupCode) {
        // The notice list and the leader-receive block (showLeaderReceive) share this container,
        // and each method shows its own half and hides the other.
        llGbReceiveNotice.setVisibility(View.VISIBLE);

        lvGbNotice.setVisibility(View.VISIBLE);
        llGbDaishou.setVisibility(View.GONE);
        // The adapter is rebuilt on every call, so each reload replaces the previous list.
        lvGbNotice.setAdapter(new NoticeAdapter(this, flowlabels));
        lvGbNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In an order of type "20" with a group code, every item opens the group details
                // page, whichever item is tapped.
                if (TextUtils.equals(orderType, "20")
                        && !TextUtils.isEmpty(groupCode)) {
                    Intent intent = new Intent(GBOrderDetailsActivity.this, GBDetailsActivity.class);
                    intent.putExtra("groupCode", groupCode);
                    intent.putExtra("fromGBOrderDetails", true);
                    startActivity(intent);
                } else {
                    // Otherwise the item's code is looked up in the cached "app_label" JSON. A
                    // missing key throws JSONException, which is caught, so nothing opens.
                    String lebel = flowlabels.get(position).getCode();
                    String title = flowlabels.get(position).getTitle();
                    JSONObject appLabel = DiskCache.getDefault(GBOrderDetailsActivity.this).getJson("app_label");
                    if (appLabel != null) {
                        try {
                            String des = appLabel.getString(lebel);
                            if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(title)) {
                                // Cleared before the dialog starts, so the onResume that follows
                                // its close does not reload the order.
                                needRefresh = false;
                                Intent intent = new Intent(GBOrderDetailsActivity.this, NoticeDialog.class);
                                // The dialog title is fixed text, not the item's title; the item
                                // title only has to be non-empty for the dialog to open.
                                intent.putExtra("title", "团长代收");
                                intent.putExtra("des", des);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no cached labels, the presenter is given the item's title and code
                        // to load the notice.
                        presenter.loadLabelNotice(title, lebel);
                    }
                }
            }
        });
    }

    @Override
    public void showNoticeDialog(String title, String des) {
        // Same skip-one-reload rule as the cached-label path in showNoticeList.
        needRefresh = false;
        Intent intent = new Intent(this, NoticeDialog.class);
        intent.putExtra("title", title);
        intent.putExtra("des", des);
        startActivity(intent);
    }

    @Override
    public void showLeaderReceive(String leaderName) {
        llGbReceiveNotice.setVisibility(View.VISIBLE);
        lvGbNotice.setVisibility(View.GONE);
        llGbDaishou.setVisibility(View.VISIBLE);
        // The leader's name follows a fixed prefix; a null name would show as the word null.
        tvGbReceiver.setText("团长：" + leaderName);
    }

    @Override
    public void hideOrderGoods() {
        llOrderGoods.setVisibility(View.GONE);
    }

    @Override
    public void showOrderGoods(List<OrderGoodsBean2> goodsBeanList, OrderDetailBean orderDetail) {
        llOrderGoods.setVisibility(View.VISIBLE);
        lvGbOrderDetailsGoodsList.setVisibility(View.VISIBLE);
        // The bar text puts the order's getFrom value in parentheses after the fixed label.
        tvGbOrderGoodsBar.setText("订单商品  (" + orderDetail.getFrom() + ")");
        // Expects at least one element and shows only the first element's goods; an empty list
        // throws IndexOutOfBoundsException here.
        OrderGoodsBean2 goodsBean = goodsBeanList.get(0);
        lvGbOrderDetailsGoodsList.setAdapter(new GoodsListAdapter(GBOrderDetailsActivity.this, goodsBean.getData(), orderDetail, false));
    }

    @Override
    public void hidePayment() {

        llPayment.setVisibility(View.GONE);
    }

    @Override
    public void showPayment(List<PaymentBean> payInfoList, OrderDetailBean orderDetail) {
        llPayment.setVisibility(View.VISIBLE);
        // The payment rows are rebuilt from the given list on each call.
        lvGbOrderDetailsPay.setAdapter(new PayInfoAdapter(GBOrderDetailsActivity.this, payInfoList));

        // An empty or null price is shown as "0.00", so the paid amount is never blank.
        if (!TextUtils.isEmpty(orderDetail.getPrice())){
            tvPayMoney.setText(CommonUtils.buildPriceSpan(this, 11, orderDetail.getPrice(), 16, 13));
        }else {
            tvPayMoney.setText(CommonUtils.buildPriceSpan(this, 11, "0.00", 16, 13));
        }


        // The buyer message row appears only when a message exists.
        if (CommonUtils.isNotEmpty(orderDetail.getMessage())) {
            llBuyerLeaveMsg.setVisibility(View.VISIBLE);
            tvLeaveMsg.setText(orderDetail.getMessage());
        } else {
            llBuyerLeaveMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBottomBar() {
        llGbOrderDetailsBottom.setVisibility(View.VISIBLE);
        // Showing the bar also shows the middle button, so hideMiddleButton must be called after
        // this one to keep it hidden.
        tvGbOrderDetailsMiddleBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMiddleButton() {
        tvGbOrderDetailsMiddleBtn.setVisibility(View.GONE);
    }

    @Override
    public void hideBottomBar() {
        llGbOrderDetailsBottom.setVisibility(View.GONE);
    }

    @Override
    public void showActionButtons(List<CouponStore.OrderAction> actions, final OrderDetailBean orderDetail) {
        llGbOrderDetailsBottom.setVisibility(View.VISIBLE);
        // The action count chooses the layout: one action fills only the right button, two fill
        // left then right, and zero or more than two hide the whole bar.
        switch (actions.size()) {
            case 1: {
                tvGbOrderDetailsLeftBtn.setVisibility(View.GONE);
                tvGbOrderDetailsRightBtn.setVisibility(View.VISIBLE);

                CouponStore.OrderAction orderAction = actions.get(0);

                tvGbOrderDetailsRightBtn.setText(orderAction.getText());
                // Stored so that onViewClicked can route the right button. leftStatus is not
                // written here, but the left button is hidden.
                rightStatus = orderAction.getType();

                // Only action type 3 starts a countdown. getConfirmexpire is split into hours,
                // minutes and seconds by TimeUtils before the timer starts.
                if (orderAction.getType()==3){
                    llGbOrderDetailsTimer.setVisibility(View.VISIBLE);
                    tvGbTimerDes.setText("自动收货时间：");
                    String second = orderDetail.getConfirmexpire();
                    int hour = TimeUtils.toHours(second);
                    int minute = TimeUtils.toMinutes(second);
                    int ss = TimeUtils.toSeconds(second);
                    timerGbOrderDetails.setTime(hour,minute,ss);
                    timerGbOrderDetails.startTimer();
                    // When the countdown reaches zero, the timer is stopped and the presenter is
                    // asked to auto-confirm receipt of this order id.
                    timerGbOrderDetails.setIOnTimeEndedListener(new WaitPayTimerView.OnTimeEndedListener() {
                        @Override
                        public void onTimeEnd() {
                            timerGbOrderDetails.stopTimer();
                            presenter.autoConfirmReceive(orderDetail.getOrderid());
                        }
                    });

                }else {
                    llGbOrderDetailsTimer.setVisibility(View.GONE);
                }



                break;
            }
            case 2:
                tvGbOrderDetailsLeftBtn.setVisibility(View.VISIBLE);
                tvGbOrderDetailsRightBtn.setVisibility(View.VISIBLE);

                tvGbOrderDetailsLeftBtn.setText(actions.get(0).getText());
                tvGbOrderDetailsRightBtn.setText(actions.get(1).getText());

                // Example: actions [6, 1] set leftStatus to 6 and rightStatus to 1, so the left
                // button cancels and the right button shares.
                leftStatus = actions.get(0).getType();
                rightStatus = actions.get(1).getType();

                CouponStore.OrderAction action = actions.get(0);
                CouponStore.OrderAction action2 = actions.get(1);

                // The pay countdown runs only for the exact pair (6 on the left, 1 on the right),
                // counting down from getPayexpire.
                if (action.getType()==6&&action2.getType()==1){
                    llGbOrderDetailsTimer.setVisibility(View.VISIBLE);
                    tvGbTimerDes.setText("付款剩余时间：");
                    String second = orderDetail.getPayexpire();
                    int hour = TimeUtils.toHours(second);
                    int minute = TimeUtils.toMinutes(second);
                    int ss = TimeUtils.toSeconds(second);
                    timerGbOrderDetails.setTime(hour,minute,ss);
                    timerGbOrderDetails.startTimer();
                    timerGbOrderDetails.setIOnTimeEndedListener(new WaitPayTimerView.OnTimeEndedListener() {
                        @Override
                        public void onTimeEnd() {
                            timerGbOrderDetails.stopTimer();
                            // At zero the timer stops and the presenter is told that payment timed
                            // out for this order id.
                            presenter.onPayTimeout(orderDetail.getOrderid());
                        }
                    });
                }else {
                    llGbOrderDetailsTimer.setVisibility(View.GONE);
                }
                break;
            default:
                // Also covers an empty list, so no stale buttons stay visible.
                hideBottomBar();
                break;
        }


    }

    @Override
    public void openCancelOrder(String orderId) {
        // Opening any screen other than checkout clears pendingCheckout, so a TTApp.payVerified
        // flag left over from earlier cannot trigger a refresh when this screen returns.
        pendingCheckout = false;
        Intent intent = new Intent(this, CancelOrder.class);
        intent.putExtra("orderID", orderId);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void openReturnMoney(String orderId) {
        pendingCheckout = false;
        Intent intent = new Intent(this, ReturnMoney.class);
        intent.putExtra("orderID", orderId);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void exitOrOpenGroup(String groupCode, boolean isInGroup) {
        // A user already in the group just leaves this screen; otherwise the group details page
        // opens with the fromGBOrderDetails flag set.
        if (isInGroup == true) {
            finish();
        } else {
            Intent intent = new Intent(this, GBDetailsActivity.class);
            intent.putExtra("groupCode", groupCode);
            intent.putExtra("fromGBOrderDetails", true);
            startActivity(intent);
        }
    }

    @Override
    public void openCheckout(OrderDetailBean orderDetailBean, String payFrom) {
        // Marks this screen as the one that started checkout, and records the pay source in the
        // global TTApp.checkoutFrom for the checkout flow to read.
        pendingCheckout = true;
        TTApp.checkoutFrom = payFrom;
        String orderType = orderDetailBean.getOrdertype();

        Intent intent = new Intent(GBOrderDetailsActivity.this, CheckOutVer2.class);

        // Checkout gets a one-element order list holding only this order's id, with source "2" in
        // the bundle.
        SubmitOrderBean submitOrderBean = new SubmitOrderBean();
        List<SubmitOrderBean.ListBean> list = new ArrayList<>();
        SubmitOrderBean.ListBean orderId = new SubmitOrderBean.ListBean();
        orderId.setOrderid(orderDetailBean.getOrderid());
        list.add(orderId);
        submitOrderBean.setList(list);

        Bundle bundle = new Bundle();
        bundle.putParcelable("submitOrderBean", submitOrderBean);
        bundle.putString("source", "2");
        // Only order type "30" adds the isGBBuy extra; the extra is put on the intent before
        // putExtras merges in the bundle.
        if (TextUtils.equals(orderType, "30")) {
            intent.putExtra("isGBBuy", true);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void finishWithDeleted(OrderBean orderBean) {
        // Returns result 1112 with the order bean and delete=true, so the caller can see which
        // order was removed.
        Intent intent = new Intent();
        intent.putExtra("orderBean", orderBean);
        intent.putExtra("delete", true);
        setResult(1112, intent);
        finish();
    }

    @Override
    public void stopTimer() {
        // Lets the presenter stop the countdown, so a finished or changed order does not fire an
        // onTimeEnd callback.
        timerGbOrderDetails.stopTimer();
    }


    @Override
    public void openCommentList(OrderDetailBean orderDetails) {
        pendingCheckout = false;
        Intent intent = new Intent(this, CommentList.class);
        intent.putExtra("orderID", orderDetails.getOrderid());
        intent.putExtra("orderIdShow", orderDetails.getOrderidshow());
        this.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void openUserIdCard(String orderId) {
        pendingCheckout = false;
        Intent intent = new Intent(this, FullfillIDActivity.class);
        intent.putExtra("orderId", orderId);
        this.startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    public void showSharePopup(ShareBean shareBean) {
        // The popup is built from the presenter's share data and shown at the bottom center of the
        // screen, anchored to the scroll view.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(this, shareBean,
                true, "", "", "");
        sharePopupWindow.showAtLocation(svOrderDetails, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns 1112 stops the countdown and reloads this screen, and
        // setResult passes 1112 on so this screen's own caller also learns that the order changed.
        if (requestCode == REQUEST_CODE && resultCode == 1112) {
            timerGbOrderDetails.stopTimer();
            // onResume runs after this method, so needRefresh set to true means that resume loads
            // the order as well.
            needRefresh = true;
            presenter.refresh();
            setResult(1112);
        } else {
            // The checkout result code is not checked. A payment is recognized only through the
            // global TTApp.payVerified, and only while pendingCheckout marks this screen as the
            // one that started checkout.
            if (pendingCheckout && TTApp.payVerified) {
                timerGbOrderDetails.stopTimer();
                presenter.refresh();
                setResult(1112);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the Back key the presenter's goBack runs, and the default Back handling
        // still runs after it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both the hardware Back key and the header arrow route through goBack, so leaving the
            // screen behaves the same either way.
            presenter.goBack();
        }
        return super.onKeyDown(keyCode, event);
    }


}
