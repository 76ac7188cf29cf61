/*
 * Drives the settlement flow between the screen and SettlementModel. It loads the settlement and
 * decides whether to show the pay step, go to the ID-card page, or go to the result page. It also
 * requests signed payment data for Alipay or WeChat. The loaded SettlementBean and its needidcard
 * flag are kept in fields and reused by both payment paths and their result handlers, so payAlipay
 * and payWechat need an earlier successful load. Alipay runs its blocking PayTask on a worker
 * thread and reports back through the handler. WeChat results come back through onWechatResult.
 */
package com.dorletec.pay.settlement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.dorletec.common.bean.SubmitOrderBean;
import com.dorletec.common.event.PaySuccessEvent;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.WxApiChecker;
import com.dorletec.pay.AliPayResult;
import com.dorletec.pay.PayGlobals;
import com.dorletec.pay.fullfillidcard.FullfillIDActivity;
import com.dorletec.pay.settlement.model.AliPayBean;
import com.dorletec.pay.settlement.model.SettlementBean;
import com.dorletec.pay.settlement.model.SettlementModel;
import com.dorletec.pay.settlement.model.SettlementModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementPresenter {

    private SettlementContract.SettlementView view;
    private SettlementModel model;
    /**
     * Null until the first non-null load result. Each successful refresh overwrites it.
     */
    private SettlementBean settlement;
    /**
     * Holds the needidcard value from the last load. When it is "1", a successful payment opens
     * the ID-card page instead of the success result page.
     */
    private String needIdCard;

    public SettlementPresenter(SettlementContract.SettlementView view) {
        this.view = view;
        // The model receives the activity as its lifecycle owner.
        model = new SettlementModelImpl(view.getLifecycleActivity());
    }

    /**
     * Bound to the looper of the thread that builds the presenter, which is the main thread
     * because the activity builds it in onCreate. handleMessage can therefore touch views. Message
     * what 1 carries the raw Alipay result string from the pay thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Parses the raw result string. Only the status field is read.
                AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
                String resultStatus = aliPayResult.getResultStatus();
                //9000、8000、6004 按支付成功处理，其余为失败
                if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")
                        || TextUtils.equals(resultStatus, "6004")) {
                    //支付成功
                    if (TextUtils.equals(needIdCard, "1")) {
                        // Opens the ID-card page but does not close the settlement screen. The
                        // success event below is posted either way.
                        openFullfillIdPage();
                    } else {
                        view.navigateToPayResult(true);
                    }
                    //发送支付成功事件，刷新各种数据
                    EventBus.getDefault().post(new PaySuccessEvent());
                } else {
                    // On failure both rows are enabled again, then the result page opens with
                    // false and closes this screen.
                    view.resetPayButtons();
                    view.navigateToPayResult(false);
                }
            }
        }
    };

    /**
     * Clears queued messages and nulls the handler. An Alipay result that arrives later is then
     * dropped by the pay thread's null check.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 加载结算台
     */
    public void loadSettlement(String source, SubmitOrderBean submitOrderBean) {
        // The model returns an Object, which is cast to SettlementBean here.
        model.submitSettlement(source, submitOrderBean, new ResultCallback() {
            @Override
            public void onNext(Object result) {
                handleSettlement((SettlementBean) result);
            }

            public void handleSettlement(SettlementBean result) {
                if (result != null) {
                    settlement = result;
                    needIdCard = result.getNeedidcard();
                    // Stored in the shared PayGlobals field. openFullfillIdPage reads the first
                    // order id from there.
                    PayGlobals.settlementList = result.getList();
                    //展示页面内容
                    view.setContentHidden(false);

                    //paystatus为"0"时不进入支付环节
                    if (TextUtils.equals(result.getPaystatus(), "0")) {
                        // When paystatus is "0", the paid notice replaces the pay rows and the
                        // flow moves on at once, without a payment.
                        view.setPayLayoutVisible(false);
                        //是否需要上传身份证
                        needIdCard = result.getNeedidcard();
                        if (TextUtils.equals(needIdCard, "1")) {//需要上传身份证
                            //跳转到上传身份证页面
                            openFullfillIdPage();
                        } else {
                            //无需上传身份证
                            //跳转到支付完成界面
                            view.navigateToPayResult(true);
                        }
                    } else {
                        //展示金额，进入支付环节
                        view.setPayLayoutVisible(true);
                        view.showSettlement(result);
                    }
                } else {
                    // A null result is treated like a failed load: the content stays hidden, and
                    // the user can retry with the refresh icon.
                    view.setContentHidden(true);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // A positive code shows the server's message. Otherwise the content is hidden
                // without a toast.
                if (code > 0) {
                    ToastUtils.showToast(view.getLifecycleActivity(), e.getMessage());
                }
                view.setContentHidden(true);
            }
        });
    }

    /**
     * 支付宝支付
     */
    public void payAlipay() {
        // Needs a loaded settlement, because this field is dereferenced directly. With two orders
        // the request carries their two ordersettlementid values in list order. A null or empty
        // list sends an empty list.
        List<SettlementBean.ListBean> orders = settlement.getList();
        List<String> orderSettlementArray = new ArrayList<>();
        if (orders != null && !orders.isEmpty()) {
            for (SettlementBean.ListBean item : orders) {
                orderSettlementArray.add(item.getOrdersettlementid());
            }
        }
        model.requestAliPayInfo(orderSettlementArray, new ResultCallback() {
            @Override
            public void onNext(Object result) {
                startAliPay((AliPayBean) result);
            }

            public void startAliPay(final AliPayBean aliPayBean) {
                if (aliPayBean != null) {
                    // PayTask.pay blocks until Alipay returns, so it runs on a new thread. The
                    // result goes back to the handler's thread as a message.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask aliPay = new PayTask(view.getLifecycleActivity());
                            String result = aliPay.pay(aliPayBean.getSign(), true);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = result;
                            // Reads the field once into a local. A release() between the check and
                            // the send then cannot cause a null dereference.
                            Handler payHandler = handler;
                            if (payHandler != null) {
                                payHandler.sendMessage(message);
                            }
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    // A null bean enables the rows again without a toast.
                    view.onAlipayError(true);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // A positive code shows the server's message. Any other code shows the generic
                // network message.
                if (code > 0) {
                    ToastUtils.showToast(view.getLifecycleActivity(), e.getMessage());
                } else {
                    ToastUtils.showToast(view.getLifecycleActivity(), "网络异常，请稍后重试");
                }
                view.onAlipayError(true);
            }
        });
    }

    /**
     * 微信支付
     */
    public void payWechat() {
        List<SettlementBean.ListBean> orders = settlement.getList();
        List<String> orderSettlementArray = new ArrayList<>();
        if (orders != null && !orders.isEmpty()) {
            for (SettlementBean.ListBean item : orders) {
                orderSettlementArray.add(item.getOrdersettlementid());
            }
        }
        model.requestWeChatInfo(orderSettlementArray, new ResultCallback() {
            @Override
            public void onNext(Object result) {
                handleWeChatInfo((JSONObject) result);
            }

            public void handleWeChatInfo(JSONObject result) {
                if (result != null) {
                    LogUtils.debug("微信支付信息", result.toString());
                    try {
                        int code = result.getInt("code");
                        // Only code 1100 goes on to build a PayReq from the data object. Any other
                        // code shows the server's msg and enables the rows again.
                        if (code == 1100) {
                            JSONObject data = result.getJSONObject("data");
                            PayReq payReq = new PayReq();
                            payReq.appId = data.getString("appid");
                            payReq.partnerId = data.getString("partnerid");
                            payReq.prepayId = data.getString("prepayid");
                            payReq.nonceStr = data.getString("noncestr");
                            payReq.timeStamp = data.getString("timestamp");
                            payReq.packageValue = data.getString("package");
                            payReq.sign = data.getString("sign");
                            // Hands the request to the WeChat API. The outcome comes back later as
                            // an ErrorCodeEvent, which the activity forwards to onWechatResult.
                            WxApiChecker.wxApi.sendReq(payReq);
                        } else {
                            ToastUtils.showToast(view.getLifecycleActivity(), result.getString("msg"));
                            view.onWechatError(true);
                        }
                    } catch (JSONException e) {
                        // Reached when a field is missing or has the wrong type. The rows are
                        // enabled again so the user can retry.
                        e.printStackTrace();
                        view.onWechatError(true);
                    }
                } else {
                    view.onWechatError(true);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // The generic network message is shown whatever the code, and the rows are enabled
                // again.
                ToastUtils.showToast(view.getLifecycleActivity(), "网络异常，请稍后重试");
                view.onWechatError(true);
            }
        });
    }

    /**
     * errorCode 0 counts as success; every other value opens the result page with false. Both
     * result paths call navigateToPayResult, which closes the screen, except the ID-card branch,
     * which leaves it open.
     */
    public void onWechatResult(int errorCode) {
        if (errorCode == 0) {
            //支付成功
            if (TextUtils.equals(needIdCard, "1")) {//需要上传身份证
                //跳转到上传身份证页面
                openFullfillIdPage();
            } else {
                //无需上传身份证
                //跳转到支付完成界面
                view.navigateToPayResult(true);
            }
            //发送支付成功事件，刷新各种数据
            EventBus.getDefault().post(new PaySuccessEvent());
        } else {
            view.navigateToPayResult(false);
        }
    }

    /**
     * Sends the first order's ordersettlementid from PayGlobals.settlementList. With a null or
     * empty list it sends "". The from_settlement flag is always true, and the settlement screen
     * itself is not closed.
     */
    private void openFullfillIdPage() {
        String orderId = "";
        List<SettlementBean.ListBean> orderList = PayGlobals.settlementList;
        if (orderList != null && !orderList.isEmpty()) {
            orderId = orderList.get(0).getOrdersettlementid();
        }
        Intent intent = new Intent(view.getLifecycleActivity(), FullfillIDActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putBoolean("from_settlement", true);
        intent.putExtras(bundle);
        view.getLifecycleActivity().startActivity(intent);
    }
}
