/*
 * Drives an order-details screen by loading one order through the model and pushing each section
 * of it to the view. The successful load caches the order and a few derived values in fields: the
 * address text, the group object, the first goods image and the presale status. Later user actions
 * read those fields, so they expect loadOrderDetails to have delivered an order first. Server
 * actions go through the model with a ResultCallback, read the JSON "code" and either continue on
 * 1100 or toast the returned "msg". Confirming receipt and cancelling an unpaid order both reload
 * the details afterwards.
 */
package com.dorletec.order.orderdetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.common.bean.GBShareBean;
import com.dorletec.common.bean.GBUsersBean;
import com.dorletec.common.bean.GroupObjBean;
import com.dorletec.common.bean.LogisticTraceBean;
import com.dorletec.common.bean.OrderDetailsBean;
import com.dorletec.common.bean.OrderGoodsChildItemBean;
import com.dorletec.common.bean.OrderGoodsParentItemBean;
import com.dorletec.common.bean.PaymentBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.bean.PredictObjBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.bean.VerificationBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.event.OrderChangedEvent;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.order.R;
import com.dorletec.order.action.OrderActionUtils;
import com.dorletec.order.comment.CommentEditActivity;
import com.dorletec.order.comment.CommentListActivity;
import com.dorletec.order.comment.CommentResultActivity;
import com.dorletec.order.orderdetails.model.OrderDetailsModel;
import com.dorletec.order.orderdetails.model.OrderDetailsModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsPresenter {
    /**
     * All UI output and the Activity come through this object. The constructor also hands its
     * Activity to the model, so it must be able to return one at construction time.
     */
    private ReturnProgressContract.Presenter view;
    private OrderDetailsModel model;
    /**
     * Set only when a non-null order arrives in loadOrderDetails. Most click handlers dereference
     * it, so they assume a load has finished.
     */
    private OrderDetailsBean orderDetails;
    /**
     * Built in bindOrderDetails from the pickup or delivery address and used only as the product
     * description in openCustomerService. It stays null until an address is seen and keeps its old
     * value when a later order has no address object.
     */
    private String address;
    /**
     * Assigned only for group orders (type "30"). openGroupDetail and shareGroupBuy return early
     * while it is null.
     */
    private GroupObjBean groupObj;
    /**
     * Image URL of the first child item of the first goods group, used as the share icon. It is
     * not cleared when a reload has no goods.
     */
    private String goodsUrl;
    /**
     * Written only for presale orders (type "20") that carry a predict object. onCancelOrderClick
     * reads it to decide whether to show a confirmation first.
     */
    private String predictStatus;

    public OrderDetailsPresenter(ReturnProgressContract.Presenter view) {
        this.view = view;
        this.model = new OrderDetailsModelImpl(this.view.getActivity());
    }

    // 订单详情
    public void loadOrderDetails(final String orderId) {
        // On a non-null result the header is bound first, then goods, payments and action buttons,
        // and loading is hidden last. A null result only shows the loading state and leaves every
        // field untouched.
        model.getOrderDetails(orderId, new ResultCallback<OrderDetailsBean>() {
            @Override
            public void onNext(OrderDetailsBean bean) {
                if (bean != null) {
                    // Stored before bindOrderDetails runs, because that helper and every later
                    // click handler read the field rather than the parameter.
                    orderDetails = bean;
                    bindOrderDetails();

                    // 显示商品
                    List<OrderGoodsParentItemBean> goodsList = orderDetails.getGoods();
                    // An empty or missing goods list shows the error state instead of the list,
                    // and goodsUrl keeps whatever it held before.
                    if (goodsList == null || goodsList.isEmpty()) {
                        view.showError();
                    } else {
                        // Only the first child of the first goods group supplies goodsUrl, even
                        // when the order has several groups.
                        List<OrderGoodsChildItemBean> children = goodsList.get(0).getData();
                        if (children != null && !children.isEmpty()) {
                            goodsUrl = children.get(0).getGoodsurl();
                        }
                        view.showGoodsList(goodsList, orderDetails);
                    }

                    List<PaymentBean> payments = orderDetails.getPayment();
                    // No payment rows triggers showNetError rather than an empty payment section.
                    if (payments == null || payments.isEmpty()) {
                        view.showNetError();
                    } else {
                        view.showPayments(payments, orderDetails);
                    }

                    // The button set is computed from the whole order. An empty set switches the
                    // view to showCancelDone instead of showing the action bar.
                    List<OrderActionUtils.OrderAction> buttons = OrderActionUtils.getOrderDetailButtons(orderDetails);
                    if (buttons.isEmpty()) {
                        view.showCancelDone();
                    } else {
                        view.showOrderItems(buttons, orderDetails);
                    }

                    view.hideLoading();
                } else {
                    view.showLoading();
                }
            }

            // Picks the header layout from ordertype and computes the status text. hint stays null
            // unless the order is type "30", and both values are passed together to
            // showActionResult.
            private void bindOrderDetails() {
                // 流程信息
                String status = null, hint = null;
                String ordertype = orderDetails.getOrdertype();
                String ispick = orderDetails.getIspick();
                if (TextUtils.equals(ordertype, "0")) { // 普通单
                    view.showEmpty();
                    view.showLoadMoreDone();
                    status = OrderActionUtils.getOrderStatusText(orderDetails.getOrderstatus());

                } else if (TextUtils.equals(ordertype, "20")) { // 预售单
                    view.showEmpty();
                    view.showLoadMoreDone();
                    PredictObjBean predict = orderDetails.getPredictobj();
                    if (predict != null) {
                        predictStatus = predict.getStatus();
                    }
                    // When there is no predict object, an empty string is passed as the presale
                    // status so the text lookup still gets a non-null value.
                    status = OrderActionUtils.getPayStatusText(predict != null ? predict.getStatus() : "", orderDetails.getOrderstatus());

                } else if (TextUtils.equals(ordertype, "30"))  {// 拼团单
                    groupObj = orderDetails.getGroupobj();
                    // If either status string is empty, the numeric check below is skipped and
                    // showLoadMoreDone is used.
                    if (TextUtils.isEmpty(orderDetails.getOrderstatus()) || TextUtils.isEmpty(groupObj.getGroupstatus())) {
                        view.showLoadMoreDone();
                    } else {
                        try {
                            // Worked cases with (order status, group status): ("50","60") gives
                            // showRefreshDone, ("50","40") gives showLoadMoreDone, ("30","40")
                            // gives showLoadMoreDone, ("30","10") gives showRefreshDone, and
                            // ("10", anything) gives showLoadMoreDone. A non-numeric order status
                            // throws here, and the catch falls back to showLoadMoreDone.
                            int orderStatus = Integer.parseInt(orderDetails.getOrderstatus());
                            if (orderStatus >= 20) {
                                if (orderStatus == 50) {
                                    if (TextUtils.equals(groupObj.getGroupstatus(), "60")) {
                                        view.showRefreshDone();
                                    } else {
                                        view.showLoadMoreDone();
                                    }
                                } else {
                                    if (TextUtils.equals(groupObj.getGroupstatus(), "0") || TextUtils.equals(groupObj.getGroupstatus(), "40") || TextUtils.equals(groupObj.getGroupstatus(), "50")) {
                                        view.showLoadMoreDone();
                                    } else {
                                        view.showRefreshDone();
                                    }
                                }
                            } else {
                                view.showLoadMoreDone();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            view.showLoadMoreDone();
                        }
                    }

                    // A missing group object is passed as an empty group status. The pickup flag
                    // is passed as well, so pickup and delivery group orders get different texts.
                    status = OrderActionUtils.getDeliveryStatusText(orderDetails.getOrderstatus(), groupObj == null ? "" : groupObj.getGroupstatus(), false, ispick);
                    hint = OrderActionUtils.getGroupTipText(orderDetails.getOrderstatus(), groupObj, ispick);
                    // The group section depends on role: "0" shows nothing, "1" shows the flow
                    // records, and "2" depends on mode. Any other role value makes none of these
                    // view calls.
                    if (groupObj == null) { // 拼团对象不存在
                        view.showEmpty();
                    } else if (TextUtils.equals(groupObj.getRole(), "0")) {
                        view.showEmpty();
                    } else if (TextUtils.equals(groupObj.getRole(), "1")) {
                        List<FlowableBean> flows = groupObj.getFlowlables();
                        if (flows == null || flows.isEmpty()) {
                            view.showEmpty();
                        } else {
                            // 流转记录
                            view.showFlowList(flows, groupObj.getGroupstatus(), groupObj.getGroupcode());
                        }
                    } else if (TextUtils.equals(groupObj.getRole(), "2")) {
                        if (TextUtils.equals(groupObj.getMode(), "0")) {
                            view.showEmpty();
                        } else if (TextUtils.equals(groupObj.getMode(), "1") || TextUtils.equals(groupObj.getMode(), "2")) {
                            // For mode "1" or "2" the view gets the name of a member. If no member
                            // has role "1", the name stays null and null is passed to
                            // showStatusOne.
                            List<GBUsersBean> users = groupObj.getUsers();
                            if (users == null || users.isEmpty()) {
                                view.showEmpty();
                            } else {
                                // 取第一个 role 为 1 的成员名称
                                String userName = null;
                                for (GBUsersBean user : users) {
                                    if (TextUtils.equals(user.getRole(), "1")) {
                                        userName = user.getName();
                                        break;
                                    }
                                }
                                view.showStatusOne(userName);
                            }
                        } else {
                            view.showEmpty();
                        }
                    }
                } else {
                    view.showEmpty();
                }
                // The icon comes from a static field on OrderActionUtils rather than from this
                // order, so it reflects whatever that class holds at this moment.
                view.showActionResult(OrderActionUtils.iconRes, status, hint);

                // The return entry gets the display order number, not the internal orderid, plus
                // the order time formatted compactly.
                view.applyReturn(orderDetails.getOrderidshow(), TimeUtils.formatCompactDateTime(orderDetails.getTime()));
                // 物流信息
                LogisticTraceBean logistic = orderDetails.getLogistics();
                // Logistics are passed even when null, together with the source and refund flags,
                // so the view decides how to render an absent trace.
                view.showLogisticDetail(logistic, orderDetails.getFrom(), orderDetails.getIsrefund());
                // A pick flag of "1" means a pickup order: the pickup address (or "" if absent)
                // becomes the address text and the verification block is shown. Any other value
                // uses the delivery address.
                if (TextUtils.equals(ispick, "1")) {
                    PickAddressBean pickBean = orderDetails.getPick();
                    address = pickBean == null ? "" : pickBean.getPickaddress();
                    view.showPickAddress(pickBean);
                    VerificationBean verification = orderDetails.getVerification();
                    String orderstatus = orderDetails.getOrderstatus();
                    view.showVerification(verification, orderstatus);
                } else {
                    AddressBean addressBean = orderDetails.getAddobj();
                    if (addressBean != null) {
                        // The parts are joined with no separator, e.g. province "P", city "C",
                        // county "D", street "X" gives "PCDX". If addobj is null, address keeps
                        // its previous value but showAddress still receives null.
                        address = addressBean.getProvname() + addressBean.getCityname() + addressBean.getCountyname()
                                + addressBean.getAddr();
                    }
                    view.showAddress(addressBean);
                }
            }

            // A toast appears only for positive error codes. Codes of zero or below get only the
            // base callback's handling.
            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                if (code > 0) {
                    ToastUtils.showToast(view.getActivity(), e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches base info and, on code 1100, caches the whole "data" object under "app_label" before
     * reading the entry named by label. The message is shown only when both title and that entry
     * are non-empty.
     */
    public void loadAppLabel(final String title, final String label) {
        model.getOrderBaseInfo(new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        int state = jsonObject.getInt("code");
                        if (state == 1100) {
                            // org.json throws instead of returning null when "data" is missing or
                            // not an object. The catch below swallows that, so nothing is cached
                            // or shown.
                            JSONObject obj = jsonObject.getJSONObject("data");
                            if (obj != null) {
                                DiskCache.getDefault(view.getActivity()).putJson("app_label", obj);
                                // 根据label获取值，用于展示
                                String text = obj.getString(label);
                                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                                    view.showMessage(title, text);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 确认收货
    public void confirmReceive(final String orderId) {
        // The server message is toasted before the code is read, so it appears for success and
        // failure alike. A missing "msg" throws first and skips the reload.
        model.getOrderSettlement(orderId, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try{
                        ToastUtils.showToast(view.getActivity(), jsonObject.getString("msg"));
                        int code = jsonObject.getInt("code");
                        if (code == 1100) {
                            // The event goes out before the reload so other screens listening for
                            // order changes can refresh too, and this screen then re-fetches its
                            // own details.
                            EventBus.getDefault().post(new OrderChangedEvent());
                            loadOrderDetails(orderId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 订单超时未支付，取消订单
    public void cancelUnpaidOrder(final String orderId) {
        // The cancellation is sent as a return application with fixed reason "1" and note "超时未支付".
        // Success reloads the order silently, and anything else toasts the server message.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("reason", "1");
        params.put("note", "超时未支付");
        model.submitReturnApply(params, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 1100) {
                            loadOrderDetails(orderId);
                        } else {
                            ToastUtils.showToast(view.getActivity(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 查看物流
    public void openLogisticTrace() {
        // Needs orderDetails loaded. Both the internal id and the display number are handed to the
        // logistics screen.
        ARouter.getInstance().build("/order/LogisticTraceActivity")
                .withString("orderId", orderDetails.getOrderid())
                .withString("orderNum", orderDetails.getOrderidshow())
                .navigation();
    }

    // 联系客服
    public void openCustomerService() {
        // Both titles are the app name string resource plus a suffix: the first titles the service
        // window, the second names the consult source.
        String title = view.getActivity().getResources().getString(R.string.config_app_name) + "商城";
        String orderTitle = view.getActivity().getResources().getString(R.string.config_app_name) + "-订单详情";

        // Before any order is loaded, the display id is "" and no picture is attached.
        String orderIdShow = "";
        List<OrderGoodsParentItemBean> goodsList = null;
        if (orderDetails != null) {
            orderIdShow = orderDetails.getOrderidshow();
            goodsList = orderDetails.getGoods();
        }

        ConsultSource consultSource = new ConsultSource("", orderTitle, orderIdShow);
        ProductDetail.Builder detailbuilder = new ProductDetail.Builder();
        // Only the first child of the first goods group can supply the picture, and only if its
        // URL is not empty.
        if (goodsList != null && goodsList.size() > 0) {
            OrderGoodsParentItemBean parentItem = goodsList.get(0);
            if (parentItem != null) {
                List<OrderGoodsChildItemBean> childItemBeans = parentItem.getData();
                if (childItemBeans != null && childItemBeans.size() > 0) {
                    OrderGoodsChildItemBean childItem = childItemBeans.get(0);
                    if (childItem != null) {
                        String picture = childItem.getGoodsurl();
                        if (!EmptyCheck.isEmpty(picture)) {
                            detailbuilder.setPicture(picture);
                        }
                    }
                }
            }
        }
        // Falls back to orderTitle only when orderIdShow is null. An empty display id is used as
        // the title as it is.
        detailbuilder.setTitle(orderIdShow != null ? orderIdShow : orderTitle);
        // address is null until bindOrderDetails runs, so "" is sent then.
        detailbuilder.setDesc(address != null ? address : "");
        detailbuilder.setNote("");
        detailbuilder.setAlwaysSend(true);
        detailbuilder.setShow(0);
        consultSource.productDetail = detailbuilder.create();
        Unicorn.openServiceActivity(view.getActivity(), title, consultSource);
        if (AppCache.user != null) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = AppCache.user.getPhone();

            // There are four cases: real name and email both present give three entries, only real
            // name gives name plus phone, only email gives phone plus email, and neither gives
            // phone alone. Name and email go through JSONObject.quote, while the phone is placed
            // inside single quotes as it is. E.g. name "Li" with no email yields
            // [{'key':'real_name','value':"Li"},{'key':'mobile_phone','value':'<phone>'}].
            if (!EmptyCheck.isEmpty(AppCache.user.getRealname()) && !EmptyCheck.isEmpty(AppCache.user.getEmail())) {
                userInfo.data = "[" +
                        "{'key':'real_name','value':" + JSONObject.quote(AppCache.user.getRealname()) + "}," +
                        "{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'}," +
                        "{'key':'email','value':" + JSONObject.quote(AppCache.user.getEmail()) + "}" +
                        "]";
            } else {
                if (!EmptyCheck.isEmpty(AppCache.user.getRealname())) {
                    userInfo.data = "[" +
                            "{'key':'real_name','value':" + JSONObject.quote(AppCache.user.getRealname()) + "}," +
                            "{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'}" +
                            "]";
                } else if (!EmptyCheck.isEmpty(AppCache.user.getEmail())) {
                    userInfo.data = "[" +
                            "{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'}," +
                            "{'key':'email','value':" + JSONObject.quote(AppCache.user.getEmail()) + "}" +
                            "]";
                } else {
                    userInfo.data = "[" +
                            "{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'}" +
                            "]";
                }
            }
            Unicorn.setUserInfo(userInfo);
        }
    }

    // 取消订单
    public void onCancelOrderClick() {
        // Only presale orders (type "20") can branch. A presale status of "20" asks for
        // confirmation first, while "10", null or any other value go straight to showStatusTwo, as
        // do all other order types.
        if (TextUtils.equals(orderDetails.getOrdertype(), "20")) {
            if (TextUtils.equals(predictStatus, "10")) {
                view.showStatusTwo(orderDetails.getOrderid());
            } else if (TextUtils.equals(predictStatus, "20")) {
                DialogHelper.getInstance().showDismissableDialog(view.getActivity(), view.getActivity().getResources().getString(R.string.cancel_pre_order_string), "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the view is told, so the next screen does
                        // not open over it.
                        DialogHelper.getInstance().dismissDialog(view.getActivity());
                        view.showStatusTwo(orderDetails.getOrderid());
                    }
                });
            } else {
                view.showStatusTwo(orderDetails.getOrderid());
            }
        } else {
            view.showStatusTwo(orderDetails.getOrderid());
        }
    }

    public void onOrderIdClick() {
        // Passes the internal orderid, not the display number.
        String orderId = orderDetails.getOrderid();
        view.showStatusThree(orderId);
    }

    // 跳转评论列表
    public void openCommentPage() {
        // Returns silently when no order, no goods group or no children are present. Only the
        // first group's children decide the path.
        if (orderDetails == null) {
            return;
        }
        List<OrderGoodsParentItemBean> goodsList = orderDetails.getGoods();
        if (goodsList == null || goodsList.isEmpty()) {
            return;
        }
        List<OrderGoodsChildItemBean> children = goodsList.get(0).getData();
        if (children == null || children.isEmpty()) {
            return;
        }
        Intent intent;
        // With more than one item, the comment list opens whether or not everything is commented.
        // A single item opens the result screen if it is already commented, otherwise the edit
        // screen. All four paths use request code 100, so the caller's result handler cannot tell
        // them apart by that code.
        if (OrderActionUtils.isAllCommented(orderDetails)) {
            if (children.size() > 1) {
                intent = new Intent(view.getActivity(), CommentListActivity.class);
                intent.putExtra("orderId", orderDetails.getOrderid());
                intent.putExtra("orderIdShow", orderDetails.getOrderidshow());
                view.getActivity().startActivityForResult(intent, 100);
            } else {
                OrderGoodsChildItemBean goods = children.get(0);
                intent = new Intent(view.getActivity(), CommentResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("commentGoods", goods);
                bundle.putString("orderId", orderDetails.getOrderid());
                intent.putExtras(bundle);
                view.getActivity().startActivityForResult(intent, 100);
            }
        } else {
            if (children.size() > 1) {
                intent = new Intent(view.getActivity(), CommentListActivity.class);
                intent.putExtra("orderId", orderDetails.getOrderid());
                intent.putExtra("orderIdShow", orderDetails.getOrderidshow());
                view.getActivity().startActivityForResult(intent, 100);
            } else {
                OrderGoodsChildItemBean goods = children.get(0);
                intent = new Intent(view.getActivity(), CommentEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("commentGoods", goods);
                bundle.putString("orderId", orderDetails.getOrderid());
                intent.putExtras(bundle);
                view.getActivity().startActivityForResult(intent, 100);
            }
        }
    }

    public void openGroupDetail() {
        // groupObj is only set for group orders, so this is a no-op for other orders or before
        // loading.
        if (groupObj == null) {
            return;
        }
        String groupCode = groupObj.getGroupcode();
        view.showStatusFour(groupCode);
    }

    public void openGoodsDetail() {
        // goodsId stays null when the order has no goods, and the view still receives the whole
        // order.
        String goodsId = null;
        List<OrderGoodsParentItemBean> goodsList = orderDetails.getGoods();
        if (goodsList != null && !goodsList.isEmpty()) {
            List<OrderGoodsChildItemBean> children = goodsList.get(0).getData();
            if (children != null && !children.isEmpty()) {
                goodsId = children.get(0).getGoodsid();
            }
        }
        view.showOrderDetails(orderDetails, goodsId);
    }

    // 拼团分享
    public void shareGroupBuy() {
        // Sharing needs a loaded group with a non-empty group code, because the share info is
        // fetched by that code.
        if (groupObj == null) {
            return;
        }
        if (TextUtils.isEmpty(groupObj.getGroupcode())) {
            return;
        }

        model.getShareInfo(groupObj.getGroupcode(), new ResultCallback<GBShareBean>() {
            @Override
            public void onNext(GBShareBean bean) {
                if (bean != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setDesc(bean.getSharecontent());
                    shareBean.setTitle(bean.getSharetitle());
                    // With an invite code, the code is appended by URL shape: "p" becomes
                    // "p?invitecode=K", "p?a=1" becomes "p?a=1&invitecode=K", and "p?" becomes
                    // "p?invitecode=K". If the user has a code but the share URL is empty, no
                    // target URL is set at all. Without a user or code, the raw URL is used.
                    if (AppCache.user != null && !TextUtils.isEmpty(AppCache.user.getInvitecode())) {
                        if (!TextUtils.isEmpty(bean.getShareurl())) {
                            if (bean.getShareurl().contains("?")) {
                                if (bean.getShareurl().endsWith("?")) {
                                    shareBean.setTargetUrl(bean.getShareurl() + "invitecode=" + AppCache.user.getInvitecode());
                                } else {
                                    shareBean.setTargetUrl(bean.getShareurl() + "&invitecode=" + AppCache.user.getInvitecode());
                                }
                            } else {
                                shareBean.setTargetUrl(bean.getShareurl() + "?invitecode=" + AppCache.user.getInvitecode());
                            }
                        }
                    } else {
                        shareBean.setTargetUrl(bean.getShareurl());
                    }
                    // goodsUrl comes from the last details load and is null if no goods item has
                    // been seen.
                    shareBean.setShareIcon(goodsUrl);
                    shareBean.setRole(bean.getRole());
                    shareBean.setLeftMan(bean.getRemain());
                    view.showShare(shareBean);
                }

            }
        });
    }

    // 催促配送
    public void urgeShipment() {
        // On code 1100 an alert whose only button dismisses it is shown, and other codes toast the
        // server message. A failed request shows a fixed network toast instead.
        model.getOrderIdInfo(orderDetails.getOrderid(), new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 1100) {
                            DialogHelper.getInstance().showAlertDialog(view.getActivity(), "已经为您催促仓库加快发货，请耐心等待", "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.getInstance().dismissDialog(view.getActivity());
                                }
                            });
                        } else {
                            ToastUtils.showToast(view.getActivity(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                ToastUtils.showToast(view.getActivity(), "您的网络开小差了");
            }
        });
    }

    // 删除订单
    public void confirmDeleteOrder() {
        // Asks for confirmation first. The dialog is dismissed before deleteOrder starts its
        // request.
        DialogHelper.getInstance().showDismissableDialog(view.getActivity(), "确认删除此订单？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(view.getActivity());
                deleteOrder();
            }
        });
    }
    private void deleteOrder() {
        // Only code 1100 tells the view the order is gone. Other codes toast the server message,
        // and a null response does nothing.
        model.getOrderInfo(orderDetails.getOrderid(), new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 1100) {
                            view.showDeleteDone();
                        } else {
                            ToastUtils.showToast(view.getActivity(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 确认收货
    public void showConfirmReceiveDialog() {
        // On confirm the view is told receipt is done before the request is sent, so that view
        // update does not wait for the server's answer. The details reload only after a 1100
        // response in confirmReceive.
        DialogHelper.getInstance().showDismissableDialog(view.getActivity(), "请确定您已收到商品", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.showReceiveDone();
                DialogHelper.getInstance().dismissDialog(view.getActivity());
                confirmReceive(orderDetails.getOrderid());
            }
        });
    }

    public void onPayClick() {
        // Needs orderDetails loaded and passes the internal order id for payment.
        view.showStatusFive(orderDetails.getOrderid());
    }

    // 再次购买
    public void buyAgain() {
        // On code 1100 the shopping screen opens. Any other code, and also a malformed response,
        // shows the sold-out dialog. A network failure shows a fixed toast, and a null response
        // does nothing.
        model.getOrderLog(orderDetails.getOrderid(), new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 1100) {
                            ARouter.getInstance().build("/main/ShoppingActivity").navigation();
                        } else {
                            showGoodsSoldOutDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showGoodsSoldOutDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                ToastUtils.showToast(view.getActivity(), "您的网络开小差了");
            }
        });
    }
    /**
     * A one-button alert whose only action is to close itself.
     */
    private void showGoodsSoldOutDialog() {
        DialogHelper.getInstance().showAlertDialog(view.getActivity(), "订单中的商品都卖光了，再看看其他商品吧", "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(view.getActivity());
            }
        });
    }

    public void openReturnProgress() {
        // Needs orderDetails loaded. Only the internal order id is passed to the return progress
        // screen.
        ARouter.getInstance().build("/order/ReturnProgressActivity")
                .withString("orderId", orderDetails.getOrderid())
                .navigation();
    }
}
