/*
 * Drives the group-buy details screen by chaining three requests and pushing the results into
 * GBDetailsView. A normal load fetches group details and picks the product marked default. It then
 * fetches that spec's price and, whether or not that succeeds, the goods details, which fill the
 * spec, status, sold-out, nvs and user sections. After a payment, scheduleRefresh starts a polling
 * mode: it reloads details on a Handler and compares role plus status with the value the last full
 * load cached on disk, stopping on a change or when the retries run out. detailsBean,
 * goodsDetails, goodsStandard and the price strings are shared by every later action (share,
 * orders, info page), so those actions need a finished load.
 */
package com.dorletec.goods.gbdetails;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dorletec.common.base.BaseTag;
import com.dorletec.common.bean.GBShareBean;
import com.dorletec.common.bean.GBUsersBean;
import com.dorletec.common.bean.NvsBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.event.TextEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.goods.gbdetails.model.GBDataLoader;
import com.dorletec.goods.gbdetails.model.GBDataLoaderImpl;
import com.dorletec.goods.gbdetails.model.GBStatusRouter;
import com.dorletec.goods.gbdetails.model.bean.GBDetailsBean;
import com.dorletec.goods.gbdetails.model.bean.GBProductsBean;
import com.dorletec.goods.gbdetails.model.bean.GroupInfoBean;
import com.dorletec.goods.gbdetails.model.bean.OrderIdBean;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivity;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 拼团-详情
 */
public class GBDetailsPresenter implements BaseTag {

    /**
     * Polling retries left; lowered once per handled message and never reset, so every polling run
     * of this presenter shares it.
     */
    private int count = 3;
    /**
     * Milliseconds between polling reloads.
     */
    private int delay = 1000;
    /**
     * Mode flags of the most recent loadDetails call; a later call overwrites them, and handler
     * reloads always clear shareRequested.
     */
    private boolean polling;
    private boolean shareRequested;

    private GBDetailsContract.GBDetailsView view;
    /**
     * Set by showShareDialog; receives the prices after any load started with shareRequested true.
     */
    private GBDetailsContract.GBPriceCallback shareCallback;
    private GBDataLoader model;

    private String groupCode;
    /**
     * spid and money of the default product from the last details response; defaultSpid keys both
     * the price request and the goods request.
     */
    private String defaultSpid;
    private String defaultMoney;
    private boolean hasDefaultProduct = false;
    private boolean fromGBOrderDetails;
    private boolean fromGoodsDetails;

    private GBDetailsBean detailsBean;
    private GoodsDetailsBean goodsDetails;
    private GoodsStandardBean goodsStandard;
    private String priceDesc;
    private String priceValue;
    private String groupName;

    public GBDetailsPresenter(GBDetailsContract.GBDetailsView view) {
        this.view = view;
        // The model and the intent extras both come from the host activity, so the view must
        // already return it during construction.
        this.model = new GBDataLoaderImpl(this.view.getHostActivity());

        Intent intent = this.view.getHostActivity().getIntent();
        groupCode = intent.getStringExtra("groupCode");
        fromGBOrderDetails = intent.getBooleanExtra("fromGBOrderDetails", false);
        fromGoodsDetails = intent.getBooleanExtra("fromGoodsDetails", false);
    }

    /**
     * Handles only message 100: it reloads details in polling mode and spends one retry.
     * scheduleRefresh posts it, and so does the details callback while the status is unchanged;
     * release clears it.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                loadDetails(true, false);
                count--;
            }
        }
    };

    /**
     * Receives every details response. Null details, missing group info, an empty product list or
     * no product with isdefault "1" each end in showLoadError. Otherwise the first default product
     * sets defaultSpid and defaultMoney; a normal load continues to loadPrice, while a polling
     * load only checks the status.
     */
    private ResultCallback<GBDetailsBean> groupDetailsCallback = new ResultCallback<GBDetailsBean>() {
        @Override
        public void onNext(GBDetailsBean gbDetailsBean) {
            if (gbDetailsBean != null) {
                detailsBean = gbDetailsBean;
                GroupInfoBean groupinfo = detailsBean.getGroupinfo();
                if (groupinfo != null) {
                    groupName = groupinfo.getName();
                    List<GBProductsBean> products = groupinfo.getProducts();
                    if (products != null && !products.isEmpty()) {
                        // Reset per response so that a default found in an earlier response cannot
                        // carry over.
                        hasDefaultProduct = false;
                        for (GBProductsBean bean : products) {
                            if (TextUtils.equals(bean.getIsdefault(), "1")) {
                                hasDefaultProduct = true;
                                defaultSpid = bean.getSpid();
                                defaultMoney = bean.getMoney();
                                break;
                            }
                        }

                        if (hasDefaultProduct) {
                            if (polling) {
                                String role = detailsBean.getRole();
                                String status = detailsBean.getStatus();
                                // If role or status is empty, polling stops here with no further
                                // message and no view update.
                                if (!TextUtils.isEmpty(role) && !TextUtils.isEmpty(status)) {
                                    // Joins role and status into one key, e.g. role "2" and status
                                    // "1" give "21", and matches it against the value that
                                    // goodsCallback stored.
                                    String role_status = role.concat(status);
                                    String asString = DiskCache.getDefault(view.getHostActivity()).getAsString("role_status");

                                    // Status not changed yet: poll again until the retries run out
                                    if (TextUtils.equals(role_status, asString)) {
                                        if (count > 0) {
                                            mHandler.sendEmptyMessageDelayed(100, delay);
                                        } else {
                                            // Once count is 0 or below, pending messages are
                                            // removed, the view finishes payment, and the same
                                            // TextEvent "1" is posted as on a status change.
                                            mHandler.removeCallbacksAndMessages(null);
                                            view.finishPayment();
                                            EventBus.getDefault().post(new TextEvent("1"));
                                        }
                                    } else {
                                        // A changed status is routed the same way as on a fresh
                                        // load; polling ends here because no further message is
                                        // sent.
                                        GBStatusRouter.dispatchStatus(GBDetailsPresenter.this, role, status);
                                        EventBus.getDefault().post(new TextEvent("1"));
                                    }
                                }
                            } else {
                                loadPrice();
                            }
                        } else {
                            view.showLoadError();
                        }
                    } else {
                        view.showLoadError();
                    }
                } else {
                    view.showLoadError();
                }
            } else {
                view.showLoadError();
            }
        }

        @Override
        public void onError(Throwable e, int code) {
            super.onError(e, code);
            view.showLoadError();
        }
    };

    /**
     * Only a response with code 1100 and a data object updates the prices. A missing pricedesc or
     * pricevalue throws and is caught, which leaves the previous values in place. The goods
     * request follows either way, so a failed price never blocks the page.
     */
    private ResultCallback<JSONObject> priceCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject json) {
            try {
                if (json != null && json.getInt("code") == 1100) {
                    JSONObject jsonObject = json.getJSONObject("data");
                    if (jsonObject != null) {
                        String pricedesc = jsonObject.getString("pricedesc");
                        String pricevalue = jsonObject.getString("pricevalue");
                        priceDesc = pricedesc;
                        priceValue = pricevalue;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            loadGoods();
        }

        @Override
        public void onError(Throwable e, int code) {
            super.onError(e, code);
            loadGoods();
        }
    };

    /**
     * Finishes a normal load. The spec whose gid equals defaultSpid becomes goodsStandard and is
     * shown, and its image falls back to the first goods url when empty. If no spec matches,
     * goodsStandard keeps its previous value and no spec is shown.
     */
    private ResultCallback<GoodsDetailsBean> goodsCallback = new ResultCallback<GoodsDetailsBean>() {
        @Override
        public void onNext(final GoodsDetailsBean goodsDetailsBean) {
            if (goodsDetailsBean != null) {
                goodsDetails = goodsDetailsBean;
                List<GoodsStandardBean> standard = goodsDetailsBean.getGoodsstandard();
                if (standard != null && !standard.isEmpty()) {
                    for (GoodsStandardBean bean : standard) {
                        String gid = bean.getGid();
                        if (TextUtils.equals(defaultSpid, gid)) {
                            goodsStandard = bean;
                            String mainImage = null;
                            if (!EmptyCheck.isEmpty(bean.getMainimage())) {
                                mainImage = bean.getMainimage();
                            } else {
                                List<GoodsDetailsBean.GoodsUrlBean> goodsurl = goodsDetailsBean.getGoodsurl();
                                if (goodsurl != null && !goodsurl.isEmpty()) {
                                    GoodsDetailsBean.GoodsUrlBean urlBean = goodsurl.get(0);
                                    mainImage = urlBean.getUrl();
                                }
                            }

                            view.showGoodsStandard(bean, mainImage, groupName, defaultMoney, priceDesc, priceValue);
                            break;
                        }
                    }
                }

                String role = detailsBean.getRole();
                String status = detailsBean.getStatus();
                if (!TextUtils.isEmpty(role) && !TextUtils.isEmpty(status)) {
                    String role_status = role.concat(status);
                    // Stores the baseline that polling later compares against; skipped when role
                    // or status is empty.
                    DiskCache.getDefault(view.getHostActivity()).put("role_status", role_status);
                }
                GBStatusRouter.dispatchStatus(GBDetailsPresenter.this, role, status);

                GroupInfoBean groupinfo = detailsBean.getGroupinfo();
                // The sold-out check applies unless role is "1". With limit "10" and buy "10" the
                // difference is 0, so showSoldOut runs. An empty limit skips the check, and a
                // non-numeric or null buy throws and is caught, so nothing is shown.
                if (!TextUtils.equals(role, "1")) {
                    String limit = groupinfo.getLimit();
                    String buy = groupinfo.getBuy();
                    if (!EmptyCheck.isEmpty(limit)) {
                        try {
                            Integer limitNum = Integer.valueOf(limit);
                            Integer buyNum = Integer.valueOf(buy);
                            if (limitNum - buyNum <= 0) {
                                view.showSoldOut();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                List<NvsBean> nvsList = groupinfo.getNvs();
                if (nvsList != null && !nvsList.isEmpty()) {
                    view.showNvsList(nvsList);
                } else {
                    view.showNoNvs();
                }

                List<GBUsersBean> users = groupinfo.getUsers();
                if (users != null && !users.isEmpty()) {
                    view.showUsers(users);
                } else {
                    view.showNoUsers();
                }
            } else {
                view.showLoadError();
            }

            // A share popup waiting on this load gets the prices whether the goods request
            // succeeded or failed.
            if (shareRequested && shareCallback != null) {
                shareCallback.onPriceLoaded(priceDesc, priceValue, detailsBean);
            }
        }

        @Override
        public void onError(Throwable e, int code) {
            super.onError(e, code);
            view.showLoadError();

            if (shareRequested && shareCallback != null) {
                shareCallback.onPriceLoaded(priceDesc, priceValue, detailsBean);
            }
        }
    };

    public void refresh() {
        loadDetails(false, false);
    }

    /**
     * Sets both mode flags before the request, because the shared details callback reads them when
     * the response arrives. refresh passes (false, false) for a normal reload.
     */
    public void loadDetails(boolean polling, boolean shareRequested) {
        this.polling = polling;
        this.shareRequested = shareRequested;
        model.loadGBDetails(groupCode, groupDetailsCallback);
    }

    private void loadPrice() {
        model.loadSpecDetails(defaultSpid, priceCallback);
    }

    private void loadGoods() {
        model.loadGoodsDetails(defaultSpid, goodsCallback);
    }

    /**
     * These section helpers hand parts of detailsBean to the view and need a completed details
     * load first.
     */
    public void showGroupInfo() {
        GroupInfoBean groupinfo = detailsBean.getGroupinfo();
        view.showGroupInfo(groupinfo);
    }

    public void showGroupRules() {
        GroupInfoBean groupinfo = detailsBean.getGroupinfo();
        view.showGroupRules(groupinfo);
    }

    public void showDetails() {
        view.showDetails(detailsBean);
    }

    public void showGroupTime() {
        GroupInfoBean groupinfo = detailsBean.getGroupinfo();
        view.showGroupTime(groupinfo);
    }

    public void showGroupUsers() {
        GroupInfoBean groupinfo = detailsBean.getGroupinfo();
        view.showGroupProducts(groupinfo);
    }

    public void showGroupDesc() {
        GroupInfoBean groupinfo = detailsBean.getGroupinfo();
        view.showGroupDesc(groupinfo);
    }

    /**
     * Fetches the label data, caches the whole data object on disk under "app_label", then reads
     * the description from the key named by labelDesc. The label shows only when both label and
     * that description are non-empty. Parse errors are swallowed, and no error state is shown.
     */
    public void loadAppLabel(final String label, final String labelDesc) {
        model.loadGroupInfo(new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                try {
                    if (json != null && json.getInt("code") == 1100) {
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            DiskCache.getDefault(view.getHostActivity()).putJson("app_label", data);
                            String desc = data.getString(labelDesc);
                            if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(desc)) {
                                view.showLabel(label, desc);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void openInfoPage() {
        // Needs loaded details; an empty info url is replaced by a fixed default page.
        String infourl = detailsBean.getGroupinfo().getInfourl();
        if (EmptyCheck.isEmpty(infourl)) {
            infourl = "https://m.shop.example/v/groups/fn";
        }
        view.openUrl(infourl);
    }

    /**
     * Does nothing unless both details and goods are loaded. The popup returned by the view
     * becomes shareCallback and receives this presenter through accept. Any later load with
     * shareRequested true reports its prices back to that popup.
     */
    public void showShareDialog(boolean showShareButton) {
        if (detailsBean == null || goodsDetails == null) {
            return;
        }
        shareCallback = view.openShare(goodsDetails, detailsBean, goodsStandard, priceDesc, priceValue, groupCode, showShareButton);
        if (shareCallback == null) {
            return;
        }
        shareCallback.accept(this);
    }

    /**
     * With one order, opens its detail directly and passes whether this screen came from group
     * order details; with several, shows a chooser; with none, does nothing.
     */
    public void openOrder() {
        GroupInfoBean infoBean = detailsBean.getGroupinfo();
        List<OrderIdBean> orders = infoBean.getOrders();
        if (orders == null || orders.isEmpty()) {
            return;
        }

        if (orders.size() == 1) {
            String ordersettlementid = orders.get(0).getOrdersettlementid();
            view.openOrderDetail(ordersettlementid, fromGBOrderDetails);
        } else {
            view.showOrderChoice();
        }
    }

    /**
     * Requests share records only when details, group info and groupCode are all present;
     * shareInfoCallback builds the share data.
     */
    public void shareGroup() {
        if (detailsBean == null) {
            return;
        }
        GroupInfoBean groupinfo = detailsBean.getGroupinfo();
        if (groupinfo == null) {
            return;
        }
        if (TextUtils.isEmpty(groupCode)) {
            return;
        }

        model.loadGBRecords(groupCode, shareInfoCallback);
    }

    /**
     * Builds a ShareBean from the record. When the user has an invite code, the code is appended
     * to the share url with the matching separator: "a?x=1" gives "a?x=1&invitecode=K", and both
     * "a?" and "a" give "a?invitecode=K". With an invite code but an empty share url, no target
     * url is set. Without a user or a code, the url is used as is.
     */
    private ResultCallback<GBShareBean> shareInfoCallback = new ResultCallback<GBShareBean>() {
        @Override
        public void onNext(GBShareBean gbShareBean) {
            if (gbShareBean != null) {
                ShareBean shareBean = new ShareBean();
                String sharecontent = gbShareBean.getSharecontent();
                String sharetitle = gbShareBean.getSharetitle();
                shareBean.setDesc(sharecontent);
                shareBean.setTitle(sharetitle);

                UserBean userBean = AppCache.user;
                if (userBean != null) {
                    String invitecode = userBean.getInvitecode();
                    if (!TextUtils.isEmpty(invitecode)) {
                        String shareurl = gbShareBean.getShareurl();
                        if (!TextUtils.isEmpty(shareurl)) {
                            if (shareurl.contains("?")) {
                                if (shareurl.endsWith("?")) {
                                    shareurl = shareurl + "invitecode=" + invitecode;
                                } else {
                                    shareurl = shareurl + "&invitecode=" + invitecode;
                                }
                            } else {
                                shareurl = shareurl + "?invitecode=" + invitecode;
                            }
                            shareBean.setTargetUrl(shareurl);
                        }
                    } else {
                        shareBean.setTargetUrl(gbShareBean.getShareurl());
                    }
                } else {
                    shareBean.setTargetUrl(gbShareBean.getShareurl());
                }

                // Uses the same fallback as the spec display: the spec's main image, else the
                // first goods url. It stays null when no spec is loaded.
                String shareicon = null;
                if (goodsStandard != null) {
                    String mainimage = goodsStandard.getMainimage();
                    if (TextUtils.isEmpty(mainimage)) {
                        List<GoodsDetailsBean.GoodsUrlBean> goodsurl = goodsDetails.getGoodsurl();
                        if (goodsurl != null && !goodsurl.isEmpty()) {
                            GoodsDetailsBean.GoodsUrlBean bean = goodsurl.get(0);
                            shareicon = bean.getUrl();
                        }
                    } else {
                        shareicon = mainimage;
                    }
                }
                shareBean.setShareIcon(shareicon);
                shareBean.setRole(gbShareBean.getRole());
                shareBean.setLeftMan(gbShareBean.getRemain());

                view.showShare(shareBean);
            }
        }
    };

    /**
     * When this screen was opened from the goods page, finishing returns there instead of opening
     * a new copy. Otherwise it opens the goods page for the current spec's gid, and does nothing
     * before a spec is known.
     */
    public void openGoodsDetails() {
        if (fromGoodsDetails) {
            view.getHostActivity().finish();
        } else {
            if (goodsStandard == null) {
                return;
            }
            String gid = goodsStandard.getGid();
            Intent intent = new Intent(view.getHostActivity(), GoodsDetailsActivity.class);
            intent.putExtra("goodsId", gid);
            view.getHostActivity().startActivity(intent);
        }
    }

    /**
     * Starts polling after one delay; from then on the details callback keeps it going.
     */
    public void scheduleRefresh() {
        mHandler.sendEmptyMessageDelayed(100, delay);
    }

    /** The spec chosen in the group-buy spec popup becomes the group's spec (share, goods page). */
    public void onSpecSelected(GoodsStandardBean spec) {
        goodsStandard = spec;
    }

    /**
     * Drops pending polling messages; call this when the view goes away so that no reload fires
     * afterwards.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
