/*
 * Presents the group-buy confirm-order page, reading groupCode, saveListBean and gbBuy once from
 * the activity's extras. It loads the order through ConfirmOrderRequestApi and pushes each part of
 * the reply to the GBConfirmOrderView. Address state is shared across methods: addressId is what
 * submitOrder sends, and isPick says whether it names a pick-up point. isLeaderPick and
 * ownAddressId let the leader's address stand in and be undone. Login stores the token and reloads
 * through loadOrderData. A successful submit hands the order ids to settlement and finishes the
 * activity.
 */
package com.dorletec.ttmall.mall.groupbuy.gbconfirmorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.bean.FlowableBean;
import com.dorletec.common.bean.FreeBean;
import com.dorletec.common.bean.NvsBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.bean.SaveListBean;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.request.VerifyCodeRequest;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.user.UserService;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.UserStorage;
import com.dorletec.goods.confirmorder.OrderCalculator;
import com.dorletec.goods.confirmorder.ToggleState;
import com.dorletec.goods.confirmorder.model.ConfirmOrderRequestApi;
import com.dorletec.goods.confirmorder.model.ConfirmOrderRequestHandler;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderBean;
import com.dorletec.goods.confirmorder.model.bean.ConfirmOrderGBInfoBean;
import com.dorletec.goods.confirmorder.model.bean.DefaultAddressBean;
import com.dorletec.goods.confirmorder.model.bean.GBLeaderAddressBean;
import com.dorletec.goods.selectaddress.SelectAddressActivity;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.groupbuy.gbconfirmorder.contract.GBConfirmOrderView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * Drives the earlier group-buy confirm order (GBConfrimOrderActivity) through the current
 * confirm-order requests (ConfirmOrderRequestHandler): the order of the goods handed over
 * (saveListBean, bought alone or as a group buy by gbBuy) or else of the cart's checked lines,
 * its address or pick-up point, the group leader as receiver, login by code and the submit,
 * which hands the placed orders to settlement.
 */
public class GBConfirmOrderPresenter {

    /**
     * Request code for the address screen; the choice itself comes back through onAddressChosen.
     */
    private static final int REQUEST_ADDRESS = 0x458;

    private final GBConfirmOrderView view;
    private final RxAppCompatActivity activity;
    private final ConfirmOrderRequestApi model;

    /**
     * The last order shown; null until the first load succeeds, and while null, submit, the goods
     * list and coupons do nothing.
     */
    private ConfirmOrderBean confirmOrder;
    /**
     * Empty when the extras lack it, and then the leader address is never fetched.
     */
    private String groupCode;
    private final SaveListBean saveListBean;
    private final boolean gbBuy;
    /**
     * Set by the view; it toggles the group index and goes to showConfirmOrder on each load.
     */
    private boolean isLeaderGroup;
    /**
     * Whether addressId names a pick-up point; refreshOrder, showAddress, the default-address
     * reply and the address screen all change it.
     */
    private boolean isPick;
    /**
     * True while the leader's address stands in for the user's; it is then sent as a delivery
     * address with no freight coupon.
     */
    private boolean isLeaderPick;
    /**
     * Makes showSubmitBar run once, however often the order reloads.
     */
    private boolean submitBarShown;
    private String addressId;
    /**
     * The user's own address, saved when the leader is first chosen and restored by resetReceiver.
     */
    private String ownAddressId;
    private AddressBean leaderAddress;

    public GBConfirmOrderPresenter(GBConfirmOrderView view) {
        this.view = view;
        this.activity = view.getRxActivity();
        this.model = new ConfirmOrderRequestHandler(activity);
        Bundle extras = activity.getIntent().getExtras();
        // Missing extras give an empty groupCode, a null saveListBean and gbBuy true.
        groupCode = extras != null ? extras.getString("groupCode", "") : "";
        saveListBean = extras != null ? (SaveListBean) extras.getParcelable("saveListBean") : null;
        gbBuy = extras == null || extras.getBoolean("gbBuy", true);
    }

    /** Mall settings (the order warning) when signed in, then the order. */
    public void loadOrderData() {
        // Signed in means a non-empty access token in AppCache.
        boolean isLogin = !TextUtils.isEmpty(AppCache.accessToken);
        view.showLoginLayout(isLogin);
        if (!isLogin) {
            // Signed-out users get no warning row and go straight to the order.
            view.showRemind(false, null);
            loadConfirmOrder(false);
            return;
        }
        // The reply's data.mallconfig.info.orderwarn fills the warning; on success, error or a
        // parse failure the order still loads next.
        model.requestDefaultAddress(new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                try {
                    if (json != null && json.getInt("code") == 1100) {
                        JSONObject info = json.getJSONObject("data").getJSONObject("mallconfig").getJSONObject("info");
                        view.showRemind(true, info.optString("orderwarn"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadConfirmOrder(false);
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                loadConfirmOrder(false);
            }
        });
    }

    /**
     * @param skipAddress keeps the address shown as it is
     * @param isPick      picks the goods up at a pick-up point
     */
    public void refreshOrder(boolean skipAddress, boolean isPick) {
        // Stored before the request so that loadConfirmOrder sends it.
        this.isPick = isPick;
        loadConfirmOrder(skipAddress);
    }

    public void setLeaderGroup(boolean isLeaderGroup) {
        this.isLeaderGroup = isLeaderGroup;
    }

    private void loadConfirmOrder(final boolean skipAddress) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPick", isPick);
        bundle.putString("groupCode", groupCode);
        bundle.putParcelable("saveListBean", saveListBean);
        model.requestConfirmOrder(bundle, new ResultCallback<ConfirmOrderBean>() {
            @Override
            public void onNext(ConfirmOrderBean bean) {
                showOrder(bean, skipAddress);
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                // Signed out, the page stays for its login and add-address rows.
                if (TextUtils.isEmpty(AppCache.accessToken)) {
                    view.showContent();
                } else if (confirmOrder == null) {
                    view.hideContent();
                }
            }
        });
    }

    private void showOrder(ConfirmOrderBean bean, boolean skipAddress) {
        // A null order hides the content but keeps the previous confirmOrder.
        if (bean == null) {
            view.hideContent();
            return;
        }
        confirmOrder = bean;
        view.showContent();

        // Flattens the lines of every store into one list, summing getTotalBuyNum for the count
        // and gathering each line's gifts; stores or lines without data add nothing.
        List<CartChildItemBean> items = new ArrayList<>();
        List<FreeBean> freeList = new ArrayList<>();
        int totalGoods = 0;
        if (bean.getGoods() != null) {
            for (CartParentItemBean parent : bean.getGoods()) {
                if (parent.getData() == null) continue;
                for (CartChildItemBean child : parent.getData()) {
                    items.add(child);
                    totalGoods += child.getTotalBuyNum();
                    if (child.getFree() != null) freeList.addAll(child.getFree());
                }
            }
        }
        // One line gets the single-goods layout and several get the list with the total; an empty
        // order shows neither.
        if (items.size() == 1) {
            view.showSingleGoods(items.get(0));
        } else if (items.size() > 1) {
            view.showMultiGoods(items, totalGoods);
        }
        view.showFreeGifts(freeList);

        // Skipping leaves addressId and isPick as they are.
        if (!skipAddress) showAddress(bean);

        // splitCoupons fills static lists on OrderCalculator that the next two calls read, so it
        // must run before them.
        OrderCalculator.splitCoupons(bean.getCouponlist());
        view.showGoodsCoupons(OrderCalculator.commonCoupons);
        view.showLogisticsCoupons(OrderCalculator.discountCoupons, OrderCalculator.filterTaxAndFreight(bean.getDetail()));
        view.showUsefulScores(bean.getMyscore());
        view.showOrderDetails(bean.getDetail());
        view.showConfirmOrder(bean, isLeaderGroup);
        if (!submitBarShown) {
            submitBarShown = true;
            view.showSubmitBar();
        }

        List<NvsBean> nvs = bean.getNvs();
        if (nvs != null && !nvs.isEmpty()) {
            view.showNvsList(nvs);
        } else {
            view.hideFreeNotice();
        }

        // Without group info the group notices stop here and the leader address is not fetched.
        view.setGbIndexVisible(isLeaderGroup);
        ConfirmOrderGBInfoBean groupInfo = bean.getGroupinfo();
        if (groupInfo == null) {
            view.hideReceiveNotice();
            return;
        }
        List<FlowableBean> labels = groupInfo.getFlowlables();
        if (labels != null && !labels.isEmpty()) {
            view.showFlowlabels(labels);
        } else {
            view.hideGbNotice();
        }
        // The leader's address is looked up only when signed in and handed a group code.
        if (!TextUtils.isEmpty(AppCache.accessToken) && !TextUtils.isEmpty(groupCode)) {
            loadLeaderAddress(groupInfo.getMode(), groupInfo.getLeadername());
        }
    }

    /** The pick-up point, the delivery address, or else the user's default one. */
    private void showAddress(ConfirmOrderBean bean) {
        PickAddressBean pick = bean.getPickaddress();
        AddressBean address = bean.getAddress();
        // Order of choice: a pick-up point when isPick is set and the point has an id, then the
        // order's delivery address, then, if signed in, the default fetched from the server;
        // signed out with neither, addressId stays as it was.
        if (isPick && pick != null && !TextUtils.isEmpty(pick.getPickid())) {
            addressId = pick.getAddrid();
            view.showPickListAddress(pick);
        } else if (address != null && !TextUtils.isEmpty(address.getAddrid())) {
            // A delivery address turns pick-up off, so submit sends addrtype 0.
            isPick = false;
            addressId = address.getAddrid();
            view.showAddress(address, false);
        } else if (!TextUtils.isEmpty(AppCache.accessToken)) {
            // An ispick of "1" in the reply makes the default a pick-up point; anything else, or
            // an error, clears addressId so that submit asks for an address.
            model.submitConfirmOrder(new JsonObject(), new ResultCallback<DefaultAddressBean>() {
                @Override
                public void onNext(DefaultAddressBean bean) {
                    DefaultAddressBean.InfoBean info = bean != null ? bean.getInfo() : null;
                    if (info != null && TextUtils.equals(info.getIspick(), "1")) {
                        isPick = true;
                        addressId = info.getAddressid();
                        view.showDefaultPickAddress(info);
                    } else {
                        addressId = null;
                        view.setNoAddressLeader();
                    }
                }

                @Override
                public void onError(Throwable e, int errorCode) {
                    addressId = null;
                    view.setNoAddressLeader();
                }
            });
        }
    }

    /** The leader's address, offered (mode "1") or taken at once (mode "2") as the receiver. */
    private void loadLeaderAddress(final String mode, final String leaderName) {
        model.requestGroupLeaderAddress(groupCode, new ResultCallback<GBLeaderAddressBean>() {
            @Override
            public void onNext(GBLeaderAddressBean bean) {
                // Saved for selectReceiver; a null address still shows the receiver row, with null
                // address text.
                leaderAddress = bean != null ? bean.getAddress() : null;
                view.showLeaderReceiver(mode, leaderName, leaderAddress != null ? leaderAddress.getAddr() : null);
            }
        });
    }

    /** The leader receives the goods; automatic when the group's mode sets it. */
    public void selectReceiver(boolean automatic) {
        // Without a leader address the choice is switched back off in the view.
        if (leaderAddress == null) {
            view.setChooseReceiver(false);
            return;
        }
        // Only the first switch saves the user's address, so choosing the leader twice does not
        // overwrite ownAddressId with the leader's id.
        if (!isLeaderPick) ownAddressId = addressId;
        isLeaderPick = true;
        addressId = leaderAddress.getAddrid();
        view.showAddress(leaderAddress, true);
        view.refreshOtherFees();
        view.showReceiverChanged(automatic);
    }

    /** Back to the user's own address after the leader was unchosen. */
    public void resetReceiver() {
        // Does nothing unless the leader is the receiver, and it redraws from the cached order
        // without a reload.
        if (!isLeaderPick) return;
        isLeaderPick = false;
        addressId = ownAddressId;
        view.showOrderDetails(confirmOrder.getDetail());
        view.showConfirmOrder(confirmOrder, isLeaderGroup);
    }

    public void chooseAddress(boolean hasAddress) {
        Intent intent = new Intent(activity, SelectAddressActivity.class);
        // Pick-up sends the current id as pickId and delivery sends it as addressID; otherwise
        // addressID is empty.
        if (hasAddress && isPick) intent.putExtra("pickId", addressId);
        intent.putExtra("addressID", hasAddress && !isPick ? addressId : "");
        // Registers once for the screen's ToggleState and unregisters on activity destroy, so the
        // bus does not hold the presenter past the page.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            activity.lifecycle().filter(new Predicate<ActivityEvent>() {
                @Override
                public boolean test(ActivityEvent event) {
                    return event == ActivityEvent.DESTROY;
                }
            }).take(1).subscribe(new Consumer<ActivityEvent>() {
                @Override
                public void accept(ActivityEvent event) {
                    if (EventBus.getDefault().isRegistered(GBConfirmOrderPresenter.this)) {
                        EventBus.getDefault().unregister(GBConfirmOrderPresenter.this);
                    }
                }
            });
        }
        activity.startActivityForResult(intent, REQUEST_ADDRESS);
    }

    /** The address screen's choice: a pick-up point (true) or a delivery address. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressChosen(ToggleState state) {
        // Unregisters after the first event, so the next chooseAddress registers again; only the
        // pick flag is taken from the event.
        EventBus.getDefault().unregister(this);
        isPick = state.getEnabled();
    }

    public void showGoodsList() {
        if (confirmOrder != null) view.goToMultiGoodsList(confirmOrder);
    }

    public void showCoupons(boolean isGoodsCoupon) {
        if (confirmOrder != null) view.goToCartCoupon(confirmOrder, isGoodsCoupon);
    }

    /** Opens the label text of a receive notice, caching all label texts. */
    public void openNotice(final String title, final String code) {
        // Label texts are fetched each time and the whole data object is cached under app_label; a
        // code with no text shows nothing.
        model.requestList(new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                try {
                    if (json == null || json.getInt("code") != 1100) return;
                    JSONObject labels = json.getJSONObject("data");
                    DiskCache.getDefault(activity).putJson("app_label", labels);
                    String des = labels.optString(code);
                    if (!TextUtils.isEmpty(des)) view.showLeaderNotice(title, des);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** A login code to the phone (type 2, the quick login's). */
    public void sendCode(String phone) {
        VerifyCodeRequest request = new VerifyCodeRequest(activity, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                try {
                    // Only a 1100 reply starts the resend timer; other replies show the server's
                    // msg, and a null reply shows nothing.
                    if (json != null && json.getInt("code") == 1100) {
                        view.startSendCodeTimer();
                    } else if (json != null) {
                        ToastUtils.showToast(activity, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.setPhoneNumber(phone);
        request.setType("2");
        RequestManager2.getInstance().execute(request);
    }

    public void login(String phone, String code) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", phone);
        bundle.putString("code", code);
        model.requestPhoneVerify(bundle, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                try {
                    if (json == null) return;
                    if (json.getInt("code") != 1100) {
                        ToastUtils.showToast(activity, json.getString("msg"));
                        return;
                    }
                    // The data's key, expires and refresh_token are saved to disk as the refresh
                    // token, and the access token goes into AppCache for later requests.
                    JSONObject data = json.getJSONObject("data");
                    RefreshTokenBean token = new RefreshTokenBean();
                    token.setAccesstoken(data.getString("key"));
                    token.setExpires(data.getString("expires"));
                    token.setRefreshtoken(data.getString("refresh_token"));
                    DiskCache.getDefault(activity.getApplicationContext()).putSerializable(AppCache.refreshTokenKey, token);
                    AppCache.accessToken = token.getAccesstoken();
                    // The user profile arrives later through userInfoCallback; the order reloads
                    // signed in right away.
                    UserService.registerDeviceToken(activity, userInfoCallback);
                    view.dismissNoLoginPopup();
                    loadOrderData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the user in AppCache and through UserStorage; submitOrder reads its invitecode.
     */
    private final ResultCallback<JSONObject> userInfoCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject json) {
            try {
                if (json != null && json.getInt("code") == 1100) {
                    UserBean user = new Gson().fromJson(json.getJSONObject("data").toString(), UserBean.class);
                    AppCache.user = user;
                    UserStorage.saveUser(activity, user);
                    UserStorage.cacheUser(activity, user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Places the order: the chosen address or pick-up point (the leader's with a leader pick-up,
     * which takes no freight coupon), the coupons, the points and the message; the goods handed
     * over, or else the cart's checked lines.
     */
    public void submitOrder(String inputScores, String msg, String goodsCouponId, String logisticsCouponId) {
        // Nothing is sent before an order has loaded or without an address id; a missing address
        // id shows the empty-address notice.
        if (confirmOrder == null) return;
        if (TextUtils.isEmpty(addressId)) {
            ToastUtils.showToastRes(activity, R.string.add_empty_notice);
            return;
        }
        JsonObject order = new JsonObject();
        // A leader pick-up always goes as addrtype 0 with the leader's address id, even when
        // isPick is set.
        order.addProperty("addrtype", isPick && !isLeaderPick ? "1" : "0");
        order.addProperty("addr", addressId);
        order.addProperty("tk", "3");
        order.addProperty("score", usableScore(inputScores));
        order.addProperty("coupon", goodsCouponId == null ? "" : goodsCouponId);
        // Null coupon ids become empty strings.
        order.addProperty("freightcoupon", isLeaderPick || logisticsCouponId == null ? "" : logisticsCouponId);
        order.addProperty("msg", msg);
        UserBean user = AppCache.user;
        order.addProperty("invitecode", user != null && !TextUtils.isEmpty(user.getInvitecode()) ? user.getInvitecode() : "");
        order.addProperty("isleaderpick", isLeaderPick ? "1" : "0");
        order.addProperty("groupcode", groupCode);
        JsonArray goods = new JsonArray();
        // Without handed-over goods, the goods array is sent empty.
        if (saveListBean != null) {
            for (CartChildItemBean item : saveListBean.getGoodsList()) {
                JsonObject line = new JsonObject();
                line.addProperty("itemid", item.getItemid());
                line.addProperty("type", item.getType());
                line.addProperty("buycount", item.getPurchasenum());
                goods.add(line);
            }
        }
        order.add("goods", goods);
        model.submitJsonOrder(order, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                onOrderSubmitted(json);
            }
        });
    }

    /** The points asked for, at most the user's and the order's limits; "0" without both. */
    private String usableScore(String inputScores) {
        // Example: asking 500 with 300 own points and an order limit of 200 gives "200"; asking -5
        // gives "0"; a non-numeric value in any of the three gives "0".
        String myScore = confirmOrder.getMyscore();
        String score = confirmOrder.getScore();
        if (TextUtils.isEmpty(inputScores) || TextUtils.isEmpty(myScore) || TextUtils.isEmpty(score)) return "0";
        try {
            int asked = Integer.parseInt(inputScores);
            return String.valueOf(Math.max(0, Math.min(asked, Math.min(Integer.parseInt(myScore), Integer.parseInt(score)))));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private void onOrderSubmitted(JSONObject json) {
        if (json == null) return;
        try {
            if (json.getInt("code") != 1100) {
                ToastUtils.showToast(activity, json.getString("msg"));
                return;
            }
            // Each entry's orderid goes into a SubmitOrderBean that is passed on to settlement.
            JSONArray list = json.getJSONObject("data").getJSONArray("list");
            SubmitOrderBean orderBean = new SubmitOrderBean();
            List<SubmitOrderBean.ListBean> orders = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                SubmitOrderBean.ListBean item = new SubmitOrderBean.ListBean();
                item.setOrderid(list.getJSONObject(i).getString("orderid"));
                orders.add(item);
            }
            orderBean.setList(orders);
            ARouter.getInstance().build("/pay/SettlementActivity")
                    .withBoolean("isGBBuy", gbBuy)
                    .withParcelable("submitOrderBean", orderBean)
                    .withString("source", "1")
                    .navigation();
            // Finishes after starting settlement; an error reply or a parse failure leaves the
            // page open.
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        activity.finish();
    }
}
