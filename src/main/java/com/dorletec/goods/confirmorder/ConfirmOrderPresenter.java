/*
 * Runs the order-confirmation screen, from reading the launch intent to submitting the order. The
 * constructor reads the intent extras: a QR code id, the cart goods, a pickup point, a group code
 * and a group-buy flag. loadMallConfig then either makes a request whose reply is parsed as mall
 * configuration (when logged in) or goes straight to loading the order, and every path ends in
 * loadConfirmOrder. handleConfirmOrder stores the order, renders the goods and gifts, then calls
 * bindOrderDisplay to pick the address or pickup id and show coupons and payment details. The
 * shared fields addressId, pickId, pickAddrId, isPick and isLeaderPick carry that choice into
 * submitOrder. Code login, user caching and a group-leader address swap, backed up and restored
 * through DiskCache, also live here.
 */
package com.dorletec.goods.confirmorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.bean.CartTCBean;
import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.bean.NvsBean;
import com.dorletec.common.bean.PayDetailItemBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.bean.SaveListBean;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.user.UserService;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.UserStorage;
import com.dorletec.goods.R;
import com.dorletec.goods.confirmorder.model.ConfirmOrderRequestApi;
import com.dorletec.goods.confirmorder.model.ConfirmOrderRequestHandler;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderGBInfoBean;
import com.dorletec.goods.confirmorder.model.bean.DefaultAddressBean;
import com.dorletec.goods.confirmorder.model.bean.GBLeaderAddressBean;
import com.dorletec.goods.selectaddress.SelectAddressActivity;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认页面Presenter
 */
public class ConfirmOrderPresenter implements ConfirmOrderContract.ConfirmOrderBaseView {

    // 扫码二维码id
    private String qrCodeId;
    // 是否自提
    private boolean isPick;
    // 商品列表
    private List<CartChildItemBean> goodsList;
    // 二维码订单的商品列表
    private List<CartChildItemBean> saveGoods = new ArrayList<>();
    // 地址id
    private String addressId;
    // 自提点地址id
    private String pickAddrId;
    // 自提点id
    private String pickId;
    // 是否团长自提
    private boolean isLeaderPick = false;
    // 是否跳过商品列表
    private boolean skipGoods;
    // 是否跳过地址或者自提点设置
    private boolean skipAddress;
    // Presenter当前绑定的View
    private ConfirmOrderContract.ConfirmOrderView view;
    // 数据处理类
    private ConfirmOrderRequestApi model;
    // 订单确认信息
    private ConfirmOrderBean confirmOrderBean;
    /**
     * Login popup built by createOrderHelper; handleCouponCheck starts its timer only after this
     * has been created.
     */
    private NoLoginPopupWindow orderHelper;
    /**
     * Cart selection from the intent extras; it supplies goodsList and is sent back in the bundle
     * for the cart checkout request.
     */
    private SaveListBean saveListBean;
    /**
     * Pickup point passed in the intent; when non-null it makes the order a pickup order and takes
     * precedence over any address in bindOrderDisplay.
     */
    private PickAddressBean pickAddress;
    /**
     * Group-buy flag; it decides whether the pay detail section is visible and is forwarded to
     * settlement as isGBBuy.
     */
    private boolean gbBuy;
    /**
     * Stays null if the intent has no extras, otherwise defaults to ""; it is sent with the order
     * and leader-address requests.
     */
    private String groupCode;

    /**
     * 构造参数
     *
     * @param view View视图
     */
    public ConfirmOrderPresenter(ConfirmOrderContract.ConfirmOrderView view) {
        // view and model must be assigned before initFromIntent runs, because it reads the intent
        // through view.getActivity().
        this.view = view;
        model = new ConfirmOrderRequestHandler(this.view.getActivity());
        initFromIntent();
    }

    /**
     * 加载商城配置
     */
    public void loadMallConfig() {
        // A non-empty access token is taken to mean the user is logged in, and the coupon section
        // is shown only in that case.
        if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
            view.setCouponSectionVisible(true);
            model.requestDefaultAddress(orderConfigCallback);
        } else {
            // 未登录
            view.setCouponSectionVisible(false);
            loadConfirmOrder(false, false);
        }
    }

    /**
     * 加载确认订单页面信息
     *
     * @param skipGoods   是否跳过商品查询
     * @param skipAddress 是否跳过地址和支持方式查询
     */
    public void loadConfirmOrder(boolean skipGoods, boolean skipAddress) {
        this.skipGoods = skipGoods;
        this.skipAddress = skipAddress;
        // The QR order endpoint is used only for non-pickup QR orders. A QR order switched to
        // pickup goes through the cart request instead, reusing saveGoods captured from the
        // earlier QR response.
        if (!EmptyCheck.isEmpty(qrCodeId) && !isPick) {
            // 获取二维码订单
            model.requestQrCodeOrder(qrCodeId, confirmOrderCallback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPick", isPick);
            bundle.putString("groupCode", groupCode);
            // With a QR id, the goods copied from the QR order are wrapped in a fresh
            // SaveListBean. Otherwise the intent's saveListBean is sent, which may be null.
            if (!EmptyCheck.isEmpty(qrCodeId)) {
                SaveListBean saveListBean = new SaveListBean();
                saveListBean.setGoodsList(saveGoods);
                bundle.putParcelable("saveListBean", saveListBean);
            } else {
                bundle.putParcelable("saveListBean", saveListBean);
            }
            // 获取购物车结算的订单
            model.requestConfirmOrder(bundle, confirmOrderCallback);
        }
    }

    /**
     * 处理传入的参数
     */
    private void initFromIntent() {
        // The QR id is read separately from the extras; if there are no extras, goodsList stays
        // null and isPick ends up false.
        qrCodeId = view.getActivity().getIntent().getStringExtra("qrcodeid");
        final Bundle bundle = view.getActivity().getIntent().getExtras();
        if (bundle != null) {
            saveListBean = bundle.getParcelable("saveListBean");
            if (saveListBean != null) {
                goodsList = saveListBean.getGoodsList();
                // The selected goods are also published to the global AppCache.cartItems, which
                // handleConfirmOrder overwrites for QR orders.
                AppCache.cartItems = goodsList;
            }
            pickAddress = (PickAddressBean) bundle.getSerializable("pickListBean");
            groupCode = bundle.getString("groupCode", "");
            gbBuy = bundle.getBoolean("gbBuy", false);
        }
        // Initially isPick depends only on whether a pickup point was passed; setPick and
        // handleDefaultAddress can change it later.
        isPick = pickAddress != null;
        if (pickAddress != null) {
            pickId = pickAddress.getPickid();
            pickAddrId = pickId;
        }
        // The pay detail section is visible only for group-buy orders.
        view.setPayDetailSectionVisible(gbBuy);
    }

    /**
     * 上传商品列表数据，获取默认地址
     */
    private void uploadGoodsList() {
        // Builds {"goods":[{itemid,type,buycount},...]}. When goodsList is null or empty, an empty
        // object without "goods" is sent. The reply goes to defaultAddressCallback.
        final JsonObject jsonObject = new JsonObject();
        final JsonArray jsonArray = new JsonArray();
        if (goodsList != null && !goodsList.isEmpty()) {
            for (CartChildItemBean item : goodsList) {
                final JsonObject obj = new JsonObject();
                obj.addProperty("itemid", item.getItemid());
                obj.addProperty("type", item.getType());
                obj.addProperty("buycount", item.getPurchasenum());
                jsonArray.add(obj);
            }
            jsonObject.add("goods", jsonArray);
        }
        model.submitConfirmOrder(jsonObject, defaultAddressCallback);
    }

    /**
     * 获取商城配置参数后回调接口
     */
    private ResultCallback<JSONObject> orderConfigCallback = new ResultCallback<JSONObject>() {
        // A reply, even one with a non-success code, is handed to handleMallConfig, and that
        // method always continues to the order load.
        @Override
        public void onNext(JSONObject jsonObject) {
            handleMallConfig(jsonObject);
        }

        // On a failed request the order is still loaded, so the page does not wait on
        // configuration.
        @Override
        public void onError(Throwable e, int errorCode) {
            super.onError(e, errorCode);
            loadConfirmOrder(false, false);
        }
    };

    /**
     * 处理商城配置参数
     *
     * @param json 商城配置结果
     */
    public void handleMallConfig(JSONObject json) {
        // Every branch (success, other code, parse exception, null reply) ends in
        // loadConfirmOrder(false, false), so the config only adds the order warning.
        if (json != null) {
            LogUtils.debug("商城配置信息", json.toString());
            try {
                int code = json.getInt("code");
                // 1100 is the success code checked by every JSON handler in this class.
                if (code == 1100) {
                    JSONObject jsonObject = json.getJSONObject("data");
                    JSONObject mallconfig = jsonObject.getJSONObject("mallconfig");
                    final JSONObject info = mallconfig.getJSONObject("info");
                    final String orderwarn = info.getString("orderwarn");
                    // 确认下单提醒
                    view.showMessage(!EmptyCheck.isEmpty(AppCache.accessToken), orderwarn);
                    loadConfirmOrder(false, false);
                } else {
                    loadConfirmOrder(false, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadConfirmOrder(false, false);
            }
        } else {
            loadConfirmOrder(false, false);
        }
    }

    /**
     * 确认订单监听接口
     */
    private ResultCallback<ConfirmOrderBean> confirmOrderCallback = new ResultCallback<ConfirmOrderBean>() {
        // A failed order request switches the view back to its loading state, and the error toast
        // is skipped when errorCode is 0.
        @Override
        public void onError(Throwable e, int errorCode) {
            super.onError(e, errorCode);
            view.showLoading();
            if (errorCode != 0) {
                ToastUtils.showToast(view.getActivity(), e.getMessage());
            }
        }

        @Override
        public void onNext(ConfirmOrderBean confirmOrderBean) {
            handleConfirmOrder(confirmOrderBean);
        }
    };

    /**
     * 处理确认订单信息请求
     *
     * @param confirmOrderBean 确认订单信息
     */
    public void handleConfirmOrder(ConfirmOrderBean confirmOrderBean) {
        // A null result leaves the previously stored confirmOrderBean in place and only shows the
        // loading state.
        if (confirmOrderBean == null) {
            view.showLoading();
            return;
        }
        // Stored before any rendering, because bindOrderDisplay, showOrderDetail, refreshView and
        // submitOrder all read this field.
        this.confirmOrderBean = confirmOrderBean;

        view.hideSubmitting();
        List<NvsBean> nvs = confirmOrderBean.getNvs();
        // An empty or missing nvs list refreshes the page; otherwise the nvs items are shown.
        if (nvs == null || nvs.isEmpty()) {
            view.refreshPage();
        } else {
            view.showNvsItems(nvs);
        }

        // When skipGoods is true, goods rendering, gift collection and the logged-in goods upload
        // are all skipped, and only the address, coupon and group parts refresh.
        if (!skipGoods) {
            List<CartParentItemBean> goods = confirmOrderBean.getGoods();
            if (goods != null && !goods.isEmpty()) {

                if (!EmptyCheck.isEmpty(qrCodeId)) {
                    // 处理二维码订单信息
                    saveGoods = OrderCalculator.copyChildItems(goods);
                    AppCache.cartItems = saveGoods;
                }

                // With one store group, a single child item is shown on its own and several are
                // shown with a total from sumChildBuyNum using the group's tc list. With several
                // groups, the total comes from sumParentBuyNum and the items from OrderCalculator.
                if (goods.size() == 1) {
                    final CartParentItemBean parentItem = goods.get(0);
                    final List<CartTCBean> tc = parentItem.getGroup().getTc();
                    final List<CartChildItemBean> list = parentItem.getData();
                    if (list != null && !list.isEmpty()) {
                        if (list.size() == 1) {
                            view.showCartChildItem(list.get(0));
                        } else {
                            final int total = OrderCalculator.sumChildBuyNum(list, tc);
                            view.showCartItemsAt(list, total);
                        }
                    }
                } else {
                    final int count = OrderCalculator.sumParentBuyNum(goods);
                    final List<CartChildItemBean> items = OrderCalculator.getCartChildItems();
                    view.showCartItemsAt(items, count);
                }

                // Gifts from every child of every group are merged into one list. Groups with null
                // data and children without gifts are skipped, and an empty list is still passed
                // to the view.
                final List<FreeBean> freeBeanList = new ArrayList<>();
                for (CartParentItemBean item : goods) {
                    final List<CartChildItemBean> list = item.getData();
                    if (list == null) {
                        continue;
                    }
                    for (CartChildItemBean childBean : list) {
                        if (childBean.getFree() != null) {
                            freeBeanList.addAll(childBean.getFree());
                        }
                    }
                }
                view.showFreeGifts(freeBeanList);
            }

            // When logged in, the goods upload triggers defaultAddressCallback, which usually
            // calls bindOrderDisplay again. So the address and coupon binding can run twice: once
            // below and once when that reply arrives.
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
                uploadGoodsList();
            }
        }

        bindOrderDisplay();

        // When group info is present, the view gets the mode, leader name and group code, and the
        // flowable labels or onOrderFailed if there are none. Without group info, onOrderSubmitted
        // is called.
        ConfirmOrderGBInfoBean groupinfo = confirmOrderBean.getGroupinfo();
        if (groupinfo != null) {
            String mode = groupinfo.getMode();
            String leadername = groupinfo.getLeadername();
            view.showDetail(mode, leadername, groupCode);
            List<FlowableBean> flowablesBeans = groupinfo.getFlowlables();
            if (flowablesBeans != null && !flowablesBeans.isEmpty()) {
                view.showFlowables(flowablesBeans);
            } else {
                view.onOrderFailed();
            }
        } else {
            view.onOrderSubmitted();
        }
    }

    /**
     * 获取默认地址信息后回调接口
     */
    private ResultCallback<DefaultAddressBean> defaultAddressCallback = new ResultCallback<DefaultAddressBean>() {
        // A null reply or a non-pickup default also falls through to bindOrderDisplay in
        // handleDefaultAddress.
        @Override
        public void onNext(DefaultAddressBean jsonObject) {
            handleDefaultAddress(jsonObject);
        }

        // On failure the display is still bound from the order data already stored.
        @Override
        public void onError(Throwable e, int errorCode) {
            super.onError(e, errorCode);
            bindOrderDisplay();
        }
    };

    /**
     * 处理获取到会员默认地址信息
     *
     * @param defaultAddressBean 结果信息
     */
    public void handleDefaultAddress(DefaultAddressBean defaultAddressBean) {
        // Only a default address flagged ispick "1" is used directly. It sets both pickId and
        // addressId to that id, switches to pickup and skips bindOrderDisplay; every other case
        // rebinds from the order data.
        if (defaultAddressBean == null) {
            bindOrderDisplay();
        } else {
            DefaultAddressBean.InfoBean infoBean = defaultAddressBean.getInfo();
            if (infoBean != null && TextUtils.equals(infoBean.getIspick(), "1")) {
                // 自提
                pickId = infoBean.getAddressid();
                addressId = pickId;
                isPick = true;
                view.showDefaultAddress(infoBean);
            } else {
                bindOrderDisplay();
            }
        }
    }

    /**
     * 绑定数据
     */
    private void bindOrderDisplay() {
        // skipAddress leaves all address fields and the address views as they are, but score,
        // coupons, pay details and the button state are still refreshed.
        if (!skipAddress) {
            final AddressBean infoBean = confirmOrderBean.getAddress();
            if (infoBean != null) {
                // addressId is overwritten only when the order carries an address; otherwise it
                // keeps any earlier value, such as one from handleDefaultAddress or
                // restoreAddress.
                addressId = infoBean.getAddrid();
            }

            PickAddressBean pickInfoBean = confirmOrderBean.getPickaddress();
            if (pickInfoBean != null) {
                pickAddrId = pickInfoBean.getAddrid();
                pickId = pickInfoBean.getPickid();
            }

            // Precedence: an intent pickup point first, then for pickup orders the server pickup
            // address (its addrid becomes addressId), then the normal address. Example: isPick
            // true with pickAddrId "p1" gives addressId "p1".
            if (pickAddress != null) {
                pickId = pickAddress.getPickid();
                addressId = pickId;
                view.showPickAddress(pickAddress);
            } else if (EmptyCheck.isEmpty(addressId)) {
                if (isPick) {
                    view.hideLoading();
                    if (!EmptyCheck.isEmpty(pickAddrId)) {
                        addressId = pickAddrId;
                        view.updatePickAddress(pickInfoBean);
                    } else {
                        view.showEmpty();
                    }
                } else {
                    view.showEmpty();
                }
            } else {
                // An address id already exists here; for pickup orders the pickup address still
                // wins, and the normal address is shown only when there is no pickup address id.
                if (isPick) {
                    view.hideLoading();
                    if (!EmptyCheck.isEmpty(pickAddrId)) {
                        addressId = pickAddrId;
                        view.updatePickAddress(pickInfoBean);
                    } else {
                        if (infoBean == null || EmptyCheck.isEmpty(infoBean.getAddrid())) {
                            view.showEmpty();
                        } else {
                            addressId = infoBean.getAddrid();
                            view.showAddress(infoBean, false);
                        }
                    }
                } else {
                    if (infoBean == null || EmptyCheck.isEmpty(infoBean.getAddrid())) {
                        view.showEmpty();
                    } else {
                        addressId = infoBean.getAddrid();
                        view.showAddress(infoBean, false);
                    }
                }
            }
            // Called once the address choice is settled, and only when address binding was not
            // skipped.
            view.showSubmitting();
        }

        String remain = confirmOrderBean.getMyscore();
        view.showErrorMessage(remain);

        List<CouponItemBean> couponlist = confirmOrderBean.getCouponlist();
        List<PayDetailItemBean> payDetailItemBeanList = confirmOrderBean.getDetail();

        // 处理优惠券
        OrderCalculator.splitCoupons(couponlist);
        List<CouponItemBean> commoncoupon = OrderCalculator.commonCoupons;
        view.showCoupons(commoncoupon);

        List<CouponItemBean> discountcoupon = OrderCalculator.discountCoupons;
        view.showCouponsAndPayDetails(discountcoupon, payDetailItemBeanList);

        view.showPayDetails(payDetailItemBeanList);

        // 判断按钮状态
        view.showConfirmOrderState(confirmOrderBean, isPick);
    }

    /**
     * 提交订单监听
     */
    private ResultCallback<JSONObject> submitOrderCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject jsonObject) {
            handleSubmitOrder(jsonObject);
        }
    };

    /**
     * 处理订单提交事件
     *
     * @param json 提交结果
     */
    public void handleSubmitOrder(JSONObject json) {
        // A null reply is ignored. A JSONException is only printed, leaving the page open with no
        // message.
        if (json != null) {
            try {
                int code = json.getInt("code");
                if (code == 1100) {
                    JSONObject jsonObject = json.getJSONObject("data");
                    SubmitOrderBean orderBean = new SubmitOrderBean();
                    List<SubmitOrderBean.ListBean> beanList = new ArrayList<>();
                    // Each element of data.list contributes only its orderid to the bean passed to
                    // settlement.
                    JSONArray ja = jsonObject.getJSONArray("list");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject json1 = ja.getJSONObject(i);
                        SubmitOrderBean.ListBean listBean = new SubmitOrderBean.ListBean();
                        listBean.setOrderid(json1.getString("orderid"));
                        beanList.add(listBean);
                    }
                    orderBean.setList(beanList);
                    // The route opens the settlement screen with source "1". The cached address is
                    // cleared afterwards and this screen finishes, so Back does not return to a
                    // submitted order.
                    ARouter.getInstance().build("/pay/SettlementActivity")
                            .withBoolean("isGBBuy", gbBuy)
                            .withParcelable("submitOrderBean", orderBean)
                            .withString("source", "1")
                            .navigation();
                    // Clearing the globally cached address keeps a later confirmation screen from
                    // reusing it.
                    AppCache.address = null;
                    view.getActivity().finish();
                } else {
                    ToastUtils.showToast(view.getActivity(), json.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示退出提示
     */
    void showAbandonDialog() {
        // Only the confirm button is wired: it closes the dialog, clears the cached address and
        // closes the screen.
        DialogHelper.getInstance().showDismissableDialog(view.getActivity(), "确认要放弃购买吗？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(view.getActivity());
                AppCache.address = null;
                view.getActivity().finish();
            }
        });
    }

    /**
     * 跳到选择地址界面
     *
     * @param isSelectPick 是否选择自提点
     */
    void openSelectAddress(boolean isSelectPick) {
        // The current pickId is sent only when choosing a pickup point and the order is already a
        // pickup order; otherwise "" is sent. addressId is always sent and may be null.
        final Intent intent = new Intent(view.getActivity(), SelectAddressActivity.class);
        if (isSelectPick) {
            // 选择自提点
            intent.putExtra("pickId", isPick ? pickId : "");
        }
        // The selection screen is started with startActivity, not for a result, so nothing in this
        // class reads a value back from it.
        intent.putExtra("addressID", addressId);
        view.getActivity().startActivity(intent);
    }

    /**
     * 设置是否自提
     *
     * @param pick 是否自提
     */
    void setPick(boolean pick) {
        // Only the flag changes; nothing is reloaded until the next bindOrderDisplay or
        // submitOrder reads it.
        this.isPick = pick;
    }

    /**
     * 提交请求，成功后启动弹出框计时
     *
     * @param code 提交的内容
     */
    void applyCoupon(String code) {
        // The code is sent through requestGroupInfo, and a 1100 reply starts the login popup's
        // timer.
        model.requestGroupInfo(code, couponCheckCallback);
    }

    private ResultCallback<JSONObject> couponCheckCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject json) {
            handleCouponCheck(json);
        }
    };

    /**
     * 处理提交结果
     *
     * @param json 提交结果
     */
    public void handleCouponCheck(JSONObject json) {
        if (json != null) {
            try {
                int code = json.getInt("code");
                if (code == 1100) {
                    // With no popup created yet, a successful reply has no visible effect.
                    if (orderHelper != null) {
                        orderHelper.startTimer();
                    }
                } else {
                    ToastUtils.showToast(view.getActivity(), json.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The phone number and code travel in a bundle, and the reply is handled by handleLoginByCode.
     */
    void loginByCode(String mobile, String code) {
        final Bundle bundle = new Bundle();
        bundle.putString("phoneNum", mobile);
        bundle.putString("code", code);
        model.requestPhoneVerify(bundle, loginByCodeCallback);
    }

    private ResultCallback<JSONObject> loginByCodeCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject jsonObject) {
            handleLoginByCode(jsonObject);
        }
    };

    /**
     * 处理验证码登录请求
     *
     * @param json 登录结果
     */
    public void handleLoginByCode(JSONObject json) {
        if (json != null) {
            try {
                final int code = json.getInt("code");
                // On success the token bean is written to disk and the access token is set in
                // AppCache before loadMallConfig runs, so the reload takes the logged-in path and
                // shows coupons.
                if (code == 1100) {
                    final JSONObject jsonObject = json.getJSONObject("data");
                    RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
                    refreshTokenBean.setAccesstoken(jsonObject.getString("key"));
                    refreshTokenBean.setExpires(jsonObject.getString("expires"));
                    refreshTokenBean.setRefreshtoken(jsonObject.getString("refresh_token"));
                    // Persisted under AppCache.refreshTokenKey so the session can be read again
                    // from disk.
                    DiskCache.getDefault(view.getActivity().getApplicationContext()).putSerializable(AppCache.refreshTokenKey, refreshTokenBean);
                    // Must be set before the two calls below, which depend on the logged-in state.
                    AppCache.accessToken = refreshTokenBean.getAccesstoken();
                    UserService.registerDeviceToken(view.getActivity(), userInfoCallback);
                    loadMallConfig();
                    // 隐藏空视图
                    view.hideEmpty();
                } else {
                    // 其他错误情况，显示给用户看
                    ToastUtils.showToast(view.getActivity(), json.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private ResultCallback<JSONObject> userInfoCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject jsonObject) {
            handleUserInfo(jsonObject);
        }
    };

    /**
     * 处理查询用户信息请求结果
     *
     * @param json 查询结果
     */
    public void handleUserInfo(JSONObject json) {
        if (json != null) {
            LogUtils.debug("登录用户", json.toString() + "");
            try {
                int code = json.getInt("code");
                // Any code other than 1100 is ignored without a message.
                if (code == 1100) {
                    // 查询成功
                    JSONObject jsonObject = json.getJSONObject("data");
                    UserBean user = new Gson().fromJson(jsonObject.toString(), UserBean.class);
                    AppCache.user = user;
                    UserStorage.saveUser(view.getActivity(), AppCache.user);
                    UserStorage.cacheUser(view.getActivity(), AppCache.user);
                    // The phone number is also kept separately under "userAccount".
                    DiskCache.getDefault(view.getActivity()).put("userAccount", AppCache.user.getPhone());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until the first order response has been stored.
     */
    void showOrderDetail() {
        if (confirmOrderBean == null) {
            return;
        }
        view.showConfirmOrder(confirmOrderBean);
    }

    void refreshView(boolean refresh) {
        // confirmOrderBean can still be null here if no order has loaded yet.
        view.updateConfirmOrder(confirmOrderBean, refresh);
    }

    /**
     * Caches the whole data object under "app_label" and shows the labelKey entry for key. A
     * missing label makes getString throw, which the catch swallows, so nothing is shown, but the
     * cache was already updated.
     */
    public void fetchAppLabel(final String key, final String labelKey) {
        model.requestList(new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                handleAppLabel(jsonObject);
            }

            public void handleAppLabel(JSONObject json) {
                try {
                    if (json == null) return;
                    int code = json.getInt("code");
                    if (code != 1100) {
                        return;
                    }
                    JSONObject info = json.getJSONObject("data");
                    // The cache write comes before the label read, so the stored labels are
                    // refreshed even when labelKey is absent.
                    if (info != null) {
                        DiskCache.getDefault(view.getActivity()).putJson("app_label", info);
                        // The status is shown only when both the target key and the label text are
                        // non-empty.
                        String content = info.getString(labelKey);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(content)) {
                            view.showStatus(key, content);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求团长配送地址
     *
     * @param isAddressSectionVisible 是否显示地址布局
     */
    public void fetchGroupLeaderAddress(final boolean isAddressSectionVisible) {
        LogUtils.debug("参数", "==mGroupCode==" + groupCode);
        // Only a reply with an address changes state. A null bean or a missing address leaves
        // everything as it was, while an error hides the free section and clears isLeaderPick.
        model.requestGroupLeaderAddress(groupCode, new ResultCallback<GBLeaderAddressBean>() {

            public void handleGroupLeaderAddress(GBLeaderAddressBean bean) {
                if (bean != null) {
                    if (bean.getAddress() != null) {
                        AddressBean addressBean = bean.getAddress();
                        // 备份地址信息
                        DiskCache.getDefault(view.getActivity()).put("addressId", addressId);
                        addressId = addressBean.getAddrid();
                        view.showAddress(addressBean, true);

                        view.setAddressSectionVisible(isAddressSectionVisible);
                        view.setFreeSectionVisible(true);
                        view.onAddressEmpty();
                        // While set, submitOrder sends isleaderpick "1" and an empty freight
                        // coupon.
                        isLeaderPick = true;
                    }
                }
            }

            @Override
            public void onNext(GBLeaderAddressBean bean) {
                handleGroupLeaderAddress(bean);
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                // Errors reset leader pickup so that a later submit goes out as a normal order.
                super.onError(e, errorCode);
                LogUtils.debug("异常信息", "====" + errorCode);
                view.setFreeSectionVisible(false);
                isLeaderPick = false;
            }
        });
    }

    /**
     * 恢复地址
     */
    public void restoreAddress() {
        // Reads and then deletes the backup, so a second call yields whatever getAsString returns
        // for a missing key.
        addressId = DiskCache.getDefault(view.getActivity()).getAsString("addressId");
        DiskCache.getDefault(view.getActivity()).remove("addressId");
        isLeaderPick = false;
        // When skipAddress is false, bindOrderDisplay re-derives addressId from the order data, so
        // the restored id remains only if no order address or pickup override replaces it.
        bindOrderDisplay();
    }

    /**
     * 提交订单
     *
     * @param score    使用的积分
     * @param note     订单留言
     * @param couponId 优惠券
     * @param coupon   运费券
     */
    public void submitOrder(String score, String note, String couponId, String coupon) {
        // Without an address or pickup id, nothing is sent and only the add_empty_notice toast is
        // shown.
        if (!EmptyCheck.isEmpty(addressId)) {
            final JsonObject jsonObject = new JsonObject();
            // addrtype is "1" for pickup and "0" for delivery, and addr carries whichever id
            // bindOrderDisplay chose; tk is always "3".
            jsonObject.addProperty("addrtype", isPick ? "1" : "0");
            jsonObject.addProperty("addr", addressId);
            jsonObject.addProperty("tk", "3");
            // The score must be empty or a decimal integer string, since Integer.valueOf throws
            // NumberFormatException on anything else.
            int numScore = 0;
            if (!EmptyCheck.isEmpty(score)) {
                numScore = Integer.valueOf(score);
            }

            // Points are capped at min(myscore, |score|). Example: myscore "500", score "-300",
            // input "400" sends "300", and input "200" sends "200". If either order field is
            // empty, "0" is sent.
            if (!EmptyCheck.isEmpty(confirmOrderBean.getMyscore()) && !EmptyCheck.isEmpty(confirmOrderBean.getScore())) {
                if (numScore > Integer.valueOf(confirmOrderBean.getMyscore()) ||
                        numScore > Math.abs(Integer.valueOf(confirmOrderBean.getScore()))) {
                    jsonObject.addProperty("score", "" +
                            Integer.valueOf(Math.min(Integer.valueOf(confirmOrderBean.getMyscore()), Math.abs(Integer.valueOf(confirmOrderBean.getScore())))));
                } else {
                    jsonObject.addProperty("score", "" + numScore);
                }
            } else {
                jsonObject.addProperty("score", "0");
            }

            // Null coupon ids are sent as empty strings.
            jsonObject.addProperty("coupon", couponId == null ? "" : couponId);
            // Leader pickup always sends an empty freight coupon, whatever was selected.
            if (isLeaderPick) {
                jsonObject.addProperty("freightcoupon", "");
            } else {
                jsonObject.addProperty("freightcoupon", coupon == null ? "" : coupon);
            }
            jsonObject.addProperty("msg", note);
            UserBean user = AppCache.user;
            // The user's invite code is used first, then AppCache.pendingOrderNo, then "".
            if (user != null && !EmptyCheck.isEmpty(user.getInvitecode())) {
                jsonObject.addProperty("invitecode", user.getInvitecode());
            } else {
                jsonObject.addProperty("invitecode", !EmptyCheck.isEmpty(AppCache.pendingOrderNo) ? AppCache.pendingOrderNo : "");
            }
            jsonObject.addProperty("isleaderpick", isLeaderPick ? "1" : "0");
            jsonObject.addProperty("groupcode", !EmptyCheck.isEmpty(groupCode) ? groupCode : "");
            // 购物车商品
            final JsonArray jsonArray = new JsonArray();
            // QR orders send the goods captured from the QR response; all other orders send the
            // intent's cart goods, and the array is empty when neither is available.
            if (!EmptyCheck.isEmpty(qrCodeId)) {
                if (!saveGoods.isEmpty()) {
                    for (CartChildItemBean item : saveGoods) {
                        final JsonObject obj = new JsonObject();
                        obj.addProperty("itemid", item.getItemid());
                        obj.addProperty("type", item.getType());
                        obj.addProperty("buycount", item.getPurchasenum());
                        jsonArray.add(obj);
                    }
                }
            } else {
                if (goodsList != null) {
                    for (CartChildItemBean item : goodsList) {
                        final JsonObject obj = new JsonObject();
                        obj.addProperty("itemid", item.getItemid());
                        obj.addProperty("type", item.getType());
                        obj.addProperty("buycount", item.getPurchasenum());
                        jsonArray.add(obj);
                    }
                }
            }
            // "goods" is always present in the submit body, unlike the uploadGoodsList body.
            jsonObject.add("goods", jsonArray);
            LogUtils.debug("提交订单参数", jsonObject.toString());
            // The reply goes to handleSubmitOrder, which opens settlement on code 1100.
            model.submitJsonOrder(jsonObject, submitOrderCallback);
        } else {
            ToastUtils.showToastRes(view.getActivity(), R.string.add_empty_notice);
        }
    }

    /**
     * 创建点击登录的弹出框
     *
     * @return 登录弹出框
     */
    public NoLoginPopupWindow createOrderHelper() {
        // The presenter is registered as the popup's listener, and the reference is kept so
        // handleCouponCheck can start its timer.
        orderHelper = new NoLoginPopupWindow(view.getActivity());
        orderHelper.setListener(this);
        return orderHelper;
    }

}
