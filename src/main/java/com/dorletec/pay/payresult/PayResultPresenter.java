/*
 * Drives the pay-result screen. It loads extra pay-result data, branches on group-buy versus
 * normal orders, then loads recommended goods and pushes every section to the view. A group order
 * whose status is "0" is re-requested through a Handler after a one-second delay until retryCount
 * runs out. Only the remaining group statuses, normal orders and server errors with a positive
 * code reach loadRecommend, which sets isGroup and ends in renderResult. isGroup, groupCode and
 * payResultExtra are shared state written by these callbacks and later read by the navigation and
 * share methods. onDestroy must be called to drop pending retries.
 */
package com.dorletec.pay.payresult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.GBShareBean;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.event.TextEvent;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.pay.PayGlobals;
import com.dorletec.pay.fullfillidcard.FullfillIDActivity;
import com.dorletec.pay.payresult.model.PayResultApi;
import com.dorletec.pay.payresult.model.PayResultApiImpl;
import com.dorletec.pay.payresult.model.PayResultExtraBean;
import com.dorletec.pay.settlement.model.SettlementBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PayResultPresenter {

    private PayResultContract.PayResultView view;

    private PayResultApi model;

    /**
     * Set from the latest non-null pay-result response; stays null when the request failed, which
     * renderResult's normal branch allows for.
     */
    private PayResultExtraBean payResultExtra;

    /**
     * Left unchanged when the recommend request fails, so the view is then rendered with whatever
     * was loaded before, null at first.
     */
    private List<GoodsListItemBean> recommendGoods;

    // 重试次数
    private int retryCount = 3;

    /**
     * Bound to the constructing thread's looper, so retries re-run requestPayResult on that
     * thread. Message 1 is the only one handled.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                LogUtils.debug("请求结果", "-->" + retryCount);
                requestPayResult();

                retryCount--;
            }
        }
    };

    // 是否是团购订单
    private boolean isGroup;

    // 团购团id
    private String groupCode;
    
    private boolean paySuccess;
    
    private boolean needIdCard;


    /**
     * The model is created from the view's activity, so the view must already return its activity
     * here.
     */
    public PayResultPresenter(PayResultContract.PayResultView view) {
        this.view = view;
        this.model = new PayResultApiImpl(this.view.getActivity());

        // 是否支付成功
        this.paySuccess = this.view.getActivity().getIntent().getBooleanExtra("paySuccess", true);
        this.needIdCard = this.view.getActivity().getIntent().getBooleanExtra("needIDCard", false);
    }

    /**
     * 获取支付结果
     */
    public void requestPayResult() {
        // Entry point for the screen. The response decides the branch, and any later rendering
        // happens inside these callbacks.
        model.loadPayResultExtra(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResult((PayResultExtraBean) o);
            }

            private void handleResult(PayResultExtraBean data) {
                if (data != null) {
                    payResultExtra = data;

                    // 判断是团购还是普通商品
                    if (TextUtils.equals(data.getOrdertype(), "30")) {
                        PayResultExtraBean.GroupinfoBean groupinfo = data.getGroupinfo();
                        if (groupinfo == null) {
                            return;
                        }

                        // 团购结果
                        String groupStatus = groupinfo.getStatus();

                        // 团id
                        groupCode = groupinfo.getGroupcode();
                        
                        // 团组织身份
                        String role = groupinfo.getType();

                        // Status "0" only schedules a retry and renders nothing, as do "40", "50"
                        // and "60", which only report the group outcome. Only any other status
                        // goes on to load recommendations in group mode.
                        if (TextUtils.equals(groupStatus, "0")) {
                            // 稍后重试
                            if (retryCount > 0) {
                                mHandler.sendEmptyMessageDelayed(1, 1000);
                            } else {
                                view.showGroupFailed();
                            }

                        } else if (TextUtils.equals(groupStatus, "40")) {
                            // 拼团失败
                            if (!TextUtils.equals(role, "1")) {
                                view.showGroupStatus(false);
                            }

                        } else if (TextUtils.equals(groupStatus, "50") || TextUtils.equals(groupStatus, "60")) {
                            // 拼团成功
                            view.showGroupStatus(true);

                        } else {
                            // 其他状态，加载团购推荐
                            loadRecommend(true);
                        }

                        // Posted for every group status once group info exists, including the
                        // retry case, so one retry cycle can post it several times.
                        EventBus.getDefault().post(new TextEvent("1"));

                    } else {
                        // 请求商品、广告、提货码信息
                        loadRecommend(false);
                    }
                }
            }

            @Override
            public void onSuccessMessage(String msg) {
                super.onSuccessMessage(msg);
                view.showError(msg);
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                super.onError(e, errorCode);

                // A positive error code still renders the normal page without pay-result data. A
                // zero or negative code shows the network error view instead.
                if (errorCode > 0) {
                    loadRecommend(false);
                } else {
                    view.showNetError();
                }
            }
        });
    }

    /**
     * 获取推荐商品
     */
    private void loadRecommend(boolean isGroup) {
        // The mode is stored in a field because renderResult, openOrderList and goOrderList all
        // read it later.
        this.isGroup = isGroup;

        List<SubmitOrderBean.ListBean> orderItems = AppCache.orderItems;
        String id = "";

        // Uses the first cached order's id, or an empty id when the cache is null or empty.
        if (orderItems != null && !orderItems.isEmpty()) {
            id = orderItems.get(0).getOrderid();
        }

        model.loadRecommendGoods(id, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleRecommend((RecommendGoodsBean) o);
            }

            private void handleRecommend(RecommendGoodsBean data) {
                if (data != null) {
                    recommendGoods = data.getList();
                }

                // Rendering happens whether the recommendation succeeds or fails, so a failed
                // request only leaves the goods section empty.
                renderResult();
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                super.onError(e, errorCode);

                renderResult();
            }
        });
    }

    private void renderResult() {
        view.setGroupMode(isGroup);

        // The group branch reads payResultExtra and its group info without null checks; it is
        // reached only from handleResult after both were confirmed non-null.
        if (isGroup) {
            // 团购
            PayResultExtraBean.GroupinfoBean groupinfo = payResultExtra.getGroupinfo();
            // 团购身份
            String role = groupinfo.getType();
            String status = groupinfo.getStatus();
            // needIdCard is converted to the string "1" or "0" for the view.
            view.showOrderInfo(role, status, needIdCard ? "1" : "0");

            // 广告
            List<PayResultExtraBean.AdvertisingBean> advertisings = payResultExtra.getAdvertising();
            if (advertisings == null || advertisings.isEmpty()) {
                view.hideGroupAds();
            } else {
                view.showGroupAds(advertisings);
            }

            // 推荐商品
            if (recommendGoods == null || recommendGoods.isEmpty()) {
                view.hideGoods();
            } else {
                view.showGroupGoods(recommendGoods);
            }

        } else {
            // 普通商品

            // 支付成功通知
            view.showPaidResult(needIdCard, paySuccess);

            /**
             * 提货码
             */
            PayResultExtraBean.PickBean pick = payResultExtra != null ? payResultExtra.getPick() : null;
            if (pick != null) {
                // The pick-up code is shown only when ispick equals "1"; a missing pick object or
                // any other value hides it.
                if (TextUtils.equals(pick.getIspick(), "1")) {
                    view.showPickCode(pick.getVcode(), pick.getVurl());
                } else {
                    view.hidePickCode();
                }
            } else {
                view.hidePickCode();
            }

            // 特权卡
            List<PayResultExtraBean.PrivilegeCardBean> privilegeCards = payResultExtra != null ? payResultExtra.getPrivilege_card() : null;
            if (privilegeCards == null || privilegeCards.isEmpty()) {
                view.hidePrivilegeCards();
            } else {
                view.showPrivilegeCards(privilegeCards);
            }

            // 广告
            List<PayResultExtraBean.AdvertisingBean> advertisings = payResultExtra != null ? payResultExtra.getAdvertising() : null;
            if (advertisings == null || advertisings.isEmpty()) {
                view.hideAds();
            } else {
                view.showAds(advertisings);
            }


            // 推荐商品
            if (recommendGoods == null || recommendGoods.isEmpty()) {
                view.hideGoods();
            } else {
                view.showGoods(recommendGoods);
            }
        }
    }

    public void shareGroup(boolean isInvite) {
        // 团id
        if (!TextUtils.isEmpty(groupCode)) {
            view.showShareEntry(groupCode, isInvite);
        }
    }

    public void onDestroy() {
        // 释放
        if (mHandler != null) {
            // Dropping pending retry messages prevents requestPayResult from running after the
            // screen is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void openOrderList() {
        // isGroup is true only after loadRecommend(true) ran. A group order that stopped at status
        // "0", "40", "50" or "60" therefore opens the normal order list.
        if (isGroup) {
            ARouter.getInstance()
                .build("/order/GBOrderListActivity")
                .withBoolean("paySuccess", paySuccess)
                .navigation();
        } else {
            ARouter.getInstance()
                .build("/order/OrderListActivity")
                .withBoolean("paySuccess", paySuccess)
                .navigation();
        }
        
        // Unlike goOrderList, this forwards paySuccess and also closes the result screen.
        view.getActivity().finish();
    }

    public void goOrderList() {
        if (isGroup) {
            ARouter.getInstance()
                .build("/order/GBOrderListActivity")
                .navigation();
        } else {
            ARouter.getInstance()
                .build("/order/OrderListActivity")
                .navigation();
        }
    }

    public void openIdCardPage() {
        // 跳转填写身份证页面
        List<SettlementBean.ListBean> listBeans = PayGlobals.settlementList;
        String id = "";
        // The first settlement's id is passed as "orderId", or an empty string when no settlement
        // is cached.
        if (listBeans != null && !listBeans.isEmpty()) {
            id = listBeans.get(0).getOrdersettlementid();
        }

        Intent intent = new Intent(view.getActivity(), FullfillIDActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", id);
        intent.putExtras(bundle);
        view.getActivity().startActivity(intent);
    }

    /**
     * Needs a loaded response with a non-empty group code and does nothing otherwise. It reads the
     * code from payResultExtra rather than from the groupCode field.
     */
    public void loadShareInfo() {
        if (payResultExtra == null) {
            return;
        }

        PayResultExtraBean.GroupinfoBean groupinfo = payResultExtra.getGroupinfo();
        if (groupinfo == null || TextUtils.isEmpty(groupinfo.getGroupcode())) {
            return;
        }

        String groupCode = groupinfo.getGroupcode();
        model.loadGbShare(groupCode, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleShare((GBShareBean) o);
            }

            private void handleShare(GBShareBean data) {
                if (data != null) {

                    ShareBean shareBean = new ShareBean();
                    shareBean.setDesc(data.getSharecontent());
                    shareBean.setTitle(data.getSharetitle());
                    
                    String inviteCode = data.getInvitecode();
                    // When the response has no invite code, the user's own code is appended
                    // instead. If the user has no code, the share URL is used unchanged. If the
                    // user has a code but the URL is empty, no target URL is set at all.
                    if (EmptyCheck.isEmpty(inviteCode)) {
                        // 使用个人邀请码
                        if (AppCache.user != null && !TextUtils.isEmpty(AppCache.user.getInvitecode())) {
                            if (!TextUtils.isEmpty(data.getShareurl())) {
                                // The separator depends on the URL: "p" becomes "p?invitecode=C",
                                // "p?" becomes "p?invitecode=C", and "p?a=1" becomes
                                // "p?a=1&invitecode=C".
                                if (data.getShareurl().contains("?")) {
                                    if (data.getShareurl().endsWith("?")) {
                                        shareBean.setTargetUrl(data.getShareurl() + "invitecode=" + AppCache.user.getInvitecode());
                                    } else {
                                        shareBean.setTargetUrl(data.getShareurl()+ "&invitecode=" + AppCache.user.getInvitecode());
                                    }
                                } else {
                                    shareBean.setTargetUrl(data.getShareurl()+ "?invitecode=" + AppCache.user.getInvitecode());
                                }

                            }
                        } else {
                            shareBean.setTargetUrl(data.getShareurl());
                        }
                    } else {
                        // 使用返回的邀请码
                        if (!TextUtils.isEmpty(data.getShareurl())) {
                            if (data.getShareurl().contains("?")) {
                                if (data.getShareurl().endsWith("?")) {
                                    shareBean.setTargetUrl(data.getShareurl() + "invitecode=" + inviteCode);
                                } else {
                                    shareBean.setTargetUrl(data.getShareurl()+ "&invitecode=" + inviteCode);
                                }
                            } else {
                                shareBean.setTargetUrl(data.getShareurl()+ "?invitecode=" + inviteCode);
                            }
                        }
                    }
                    
                    shareBean.setRole(data.getRole());
                    shareBean.setLeftMan(data.getRemain());

                    view.showShare(shareBean);
                }
            }
        });
    }


    public void receivePrivilege(String couponId) {
        model.applyCoupon(couponId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            private void handleResponse(JSONObject data) {
                if (data != null) {
                    try {
                        // Response code 1100 shows a success toast, while any other code shows the
                        // server's msg. A missing field only prints the JSONException.
                        if (data.getInt("code") == 1100) {
                            ToastUtils.showToast(view.getActivity(), "领取成功");
                        } else {
                            ToastUtils.showToast(view.getActivity(), data.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
