/*
 * Shows one group order. start() reads the order id from the launching intent and must run before
 * loading. loadOrderDetails fetches the order asynchronously, parses the data into an
 * OrderDetailBean, keeps the raw groupobj, and showOrder then shows or hides each view section.
 * orderDetail and groupCode are set only by a successful load, and the button handlers read them:
 * payOrder and evaluate do nothing before a load, while share and openLogisticsTrack fall back.
 * Confirming receipt posts a request and reloads on success.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderdetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.order.action.OrderActionUtils;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.ttmall.mall.groupbuy.gborderdetails.contract.GBOrderDetailsView;
import com.dorletec.ttmall.mall.user.CouponStore;
import com.dorletec.ttmall.mall.user.activity.LogisticsTrace;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.mall.user.bean.OrderDetailBean;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads one group order ("orderID", its settlement id, as the earlier group order list hands it on)
 * through the current order-details request and tells the screen which sections to show; its
 * buttons' requests and screens.
 */
public class GBOrderDetailsPresenter {
    private final GBOrderDetailsView view;
    /**
     * Null until start() runs.
     */
    private String orderId;
    private OrderBean orderBean;
    /**
     * Stays null until the first successful load.
     */
    private OrderDetailBean orderDetail;
    private String groupCode;

    public GBOrderDetailsPresenter(GBOrderDetailsView view) {
        this.view = view;
    }

    public void start() {
        Intent intent = view.getRxActivity().getIntent();
        // An explicit "orderID" extra wins; the bean's settlement id is used only when the extra
        // is absent.
        orderId = intent.getStringExtra("orderID");
        orderBean = (OrderBean) intent.getSerializableExtra("orderBean");
        if (orderId == null && orderBean != null) {
            orderId = orderBean.getOrdersettlementid();
        }
    }

    public void refresh() {
        loadOrderDetails();
    }

    public void loadOrderDetails() {
        // Retrofit's enqueue on Android runs these callbacks on the main thread, so the view is
        // updated directly.
        ApiClient.getJsonService().getOrderDetails(orderId).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                // Content is shown only for a body with code 1100 and a data object. Anything else
                // hides it, with the server's msg as a toast when a body came back.
                if (body != null && body.optInt("code") == 1100 && body.optJSONObject("data") != null) {
                    JSONObject data = body.optJSONObject("data");
                    // groupobj is read from the raw JSON and passed on beside the parsed bean.
                    showOrder(new Gson().fromJson(data.toString(), OrderDetailBean.class), data.optJSONObject("groupobj"));
                } else {
                    view.hideContent();
                    if (body != null) {
                        ToastUtils.showToast(view.getRxActivity(), body.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A failed request hides the content and shows a fixed network message.
                view.hideContent();
                ToastUtils.showToast(view.getRxActivity(), "网络异常，请稍后再试");
            }
        });
    }

    private void showOrder(OrderDetailBean detail, JSONObject group) {
        orderDetail = detail;
        // Null when there is no groupobj; "" when groupobj has no groupcode, since optString
        // returns "".
        groupCode = group == null ? null : group.optString("groupcode");
        view.showContent();
        String status = detail.getOrderstatus();
        String statusText = OrderActionUtils.getOrderStatusText(status);
        String second = null;
        // Example: status "20" with groupstatus "10" gives the waiting line and an invite button.
        // Status "20" with any other groupstatus gives the formed-group line. Any other status
        // gives no second line.
        boolean groupWaiting = group != null && "20".equals(status) && "10".equals(group.optString("groupstatus"));
        if (group != null && "20".equals(status)) {
            second = groupWaiting ? "拼团中，等待好友参团" : "已成团";
        }
        view.showOrderStatus(OrderActionUtils.iconRes, statusText, second);
        view.showOrderInfo("订单编号：" + detail.getOrderidshow(), "下单时间：" + detail.getTime());
        view.showLogistics(detail.getLogistics(), detail.getFrom(), detail.getIsrefund());
        // Pick-up details take the place of the delivery address when present.
        if (detail.getPick() != null) {
            view.showPickInfo(detail.getPick());
        } else {
            view.showAddObjInfo(detail.getAddobj());
        }
        view.showVcode(detail.getVerification(), status);
        List<FlowableBean> labels = flowLabels(group);
        // With no labels, the notice area is hidden.
        if (!labels.isEmpty()) {
            view.showNoticeList(labels, detail.getOrdertype(), groupCode);
        } else {
            view.hideReceiveNotice();
        }
        if (detail.getGoods() != null && !detail.getGoods().isEmpty()) {
            view.showOrderGoods(detail.getGoods(), detail);
        } else {
            view.hideOrderGoods();
        }
        if (detail.getPayment() != null) {
            view.showPayment(detail.getPayment(), detail);
        } else {
            view.hidePayment();
        }
        List<CouponStore.OrderAction> actions = CouponStore.getActions(detail);
        if (groupWaiting) {
            // A paid order of a group still short of members invites friends (type 1) instead.
            actions = new ArrayList<>();
            actions.add(new CouponStore.OrderAction("邀请好友", 1));
        }
        // Any timer the view runs is stopped before the bottom buttons are rebuilt on each load.
        view.stopTimer();
        if (actions.isEmpty()) {
            view.hideBottomBar();
        } else {
            view.showBottomBar();
            // The middle button is hidden in every button layout here.
            view.hideMiddleButton();
            view.showActionButtons(actions, detail);
        }
    }

    /** The group's notice labels ({@code flowlables: [{code, title}]}), none when the answer has none. */
    private static List<FlowableBean> flowLabels(JSONObject group) {
        List<FlowableBean> labels = new ArrayList<>();
        // A missing group or a missing array gives an empty list.
        JSONArray array = group == null ? null : group.optJSONArray("flowlables");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            FlowableBean label = new FlowableBean();
            label.setCode(item.optString("code"));
            label.setTitle(item.optString("title"));
            labels.add(label);
        }
        return labels;
    }

    public void loadLabelNotice(final String title, final String label) {
        // The whole label map is cached on disk under "app_label". A dialog appears only when the
        // given label has non-empty text, and a failed request is ignored without notice.
        ApiClient.getService().getAppLabel().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                JSONObject labels = body == null ? null : body.optJSONObject("data");
                if (labels != null) {
                    DiskCache.getDefault(view.getRxActivity()).putJson("app_label", labels);
                    String des = labels.optString(label);
                    if (!TextUtils.isEmpty(des)) {
                        view.showNoticeDialog(title, des);
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    public void goBack() {
        view.getRxActivity().finish();
    }

    public void openLogisticsTrack() {
        // Before a load the display number is "".
        Intent intent = new Intent(view.getRxActivity(), LogisticsTrace.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderIdShow", orderDetail == null ? "" : orderDetail.getOrderidshow());
        intent.putExtras(bundle);
        view.getRxActivity().startActivity(intent);
    }

    public void openReturnMoneyInfo() {
        ARouter.getInstance().build("/order/ReturnProgressActivity").withString("orderId", orderId)
                .navigation(view.getRxActivity());
    }

    public void seeRefundInfo() {
        // Shares the refund-progress screen with openReturnMoneyInfo.
        openReturnMoneyInfo();
    }

    public void contactService() {
        Unicorn.openServiceActivity(view.getRxActivity(), "示例店铺", new ConsultSource("", "订单详情", null));
    }

    public void onMiddleButtonClick() {
        // The middle button opens customer service.
        contactService();
    }

    public void cancelOrder() {
        view.openCancelOrder(orderId);
    }

    public void returnMoney() {
        view.openReturnMoney(orderId);
    }

    public void applyForRefund() {
        view.openReturnMoney(orderId);
    }

    public void payOrder() {
        if (orderDetail != null) {
            // "gbOrderDetails" tells the checkout screen where it was opened from.
            view.openCheckout(orderDetail, "gbOrderDetails");
        }
    }

    public void share() {
        RxAppCompatActivity activity = view.getRxActivity();
        ShareBean share = new ShareBean();
        share.setTitle("邀请好友参团");
        share.setDesc(orderDetail == null ? "" : "订单编号：" + orderDetail.getOrderidshow());
        // The link is the base_url resource followed by "group/" and the group code as it stands.
        share.setTargetUrl(activity.getString(com.dorletec.ttmall.R.string.base_url) + "group/" + groupCode);
        view.showSharePopup(share);
    }

    public void evaluate() {
        if (orderDetail != null) {
            view.openCommentList(orderDetail);
        }
    }

    public void checkIdCard() {
        view.openUserIdCard(orderId);
    }

    public void confirmReceive() {
        // Every confirm entry point posts for this screen's orderId.
        confirmReceipt(orderId);
    }

    public void confirmSelfPick() {
        confirmReceipt(orderId);
    }

    public void autoConfirmReceive(String settlementId) {
        confirmReceipt(orderId);
    }

    public void onPayTimeout(String settlementId) {
        // Reloads, so the screen shows the status the server now holds.
        refresh();
    }

    private void confirmReceipt(String id) {
        // Sends an empty JSON body. Any answer's msg is shown; on code 1100 the activity result is
        // set to 1112 and the order is reloaded.
        ApiClient.getJsonService().confirmReceipt(new JSONObject(), id).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                if (body != null) {
                    ToastUtils.showToast(view.getRxActivity(), body.optString("msg"));
                    if (body.optInt("code") == 1100) {
                        view.getRxActivity().setResult(1112);
                        refresh();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A failed request only shows the network message; the screen is left as it was.
                ToastUtils.showToast(view.getRxActivity(), "网络异常，请稍后再试");
            }
        });
    }
}
