/*
 * Implements CommissionApi by building one request object per call, setting its parameters and
 * passing it to the shared RequestManager2 instance to execute. Results reach the caller only
 * through the supplied callback. The host activity is held through a SoftReference and given to
 * every request at call time. The order list and the withdraw record list each have a page counter
 * that lives across calls, so one instance must serve both the refresh and the load-more calls of
 * a list.
 */
package com.dorletec.main.user.commission.model;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.CommissionBean;
import com.dorletec.common.request.VerifyCodeRequest;
import com.dorletec.main.user.UserInviteBean;
import com.dorletec.main.user.UserInviteRequest;
import com.dorletec.main.user.commission.commissiondetails.CommissionDetailRequest;
import com.dorletec.main.user.commission.commissiondetails.CommissionDetailsBean;
import com.dorletec.main.user.commission.commissionorder.CommissionOrderBean;
import com.dorletec.main.user.commission.commissionorder.CommissionOrderRequest;
import com.dorletec.main.user.commission.withdraw.CommissionSubmitRequest;
import com.dorletec.main.user.commission.withdraw.WithdrawTypeRequest;
import com.dorletec.main.user.commission.withdraw.WithdrawTypedInfoBean;
import com.dorletec.main.user.commission.withdraw.selectbank.BankTypeRequest;
import com.dorletec.main.user.commission.withdraw.withdrawdetails.WithdrawDetailsBean;
import com.dorletec.main.user.commission.withdraw.withdrawdetails.WithdrawDetailsRequest;
import com.dorletec.main.user.commission.withdraw.withdrawinfo.WithdrawInfoRequest;
import com.dorletec.main.user.commission.withdraw.withdrawrecord.WithdrawRecordBean;
import com.dorletec.main.user.commission.withdraw.withdrawrecord.WithdrawRecordRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONObject;

public class CommissionApiImpl implements CommissionApi{

    /**
     * Holding the activity softly means this object does not keep it strongly reachable. Each call
     * reads activityRef.get() when it builds its request.
     */
    private SoftReference<RxAppCompatActivity> activityRef;
    /**
     * Both counters start at 0 and are kept apart, so paging through orders never moves the
     * withdraw record page.
     */
    private int orderPage;
    private int withdrawRecordPage;

    public CommissionApiImpl(RxAppCompatActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    /**
     * 获取用户邀请信息
     */
    @Override
    public void getUserInvite(ResultCallback<UserInviteBean> subscriber) {
        UserInviteRequest inviteRequest = new UserInviteRequest(activityRef.get(), subscriber);
        RequestManager2.getInstance().execute(inviteRequest);
    }

    /**
     * 查询佣金信息
     */
    @Override
    public void getCommission(ResultCallback<CommissionBean> subscriber) {
        CommissionRequest commissionRequest = new CommissionRequest(activityRef.get(), subscriber);
        // The commission type is fixed at "3" for this query.
        commissionRequest.setCommissionType("3");
        RequestManager2.getInstance().execute(commissionRequest);
    }

    /**
     * 获取返佣订单
     */
    @Override
    public void getCommissionOrders(Map<String, String> param, boolean loadmore, ResultCallback<CommissionOrderBean> subscriber) {
        CommissionOrderRequest commissionOrderRequest = new CommissionOrderRequest(activityRef.get(), loadmore,  subscriber);
        commissionOrderRequest.setToken("3");
        // param must be non-null. A missing "type" or "status" key becomes null through Map.get
        // and is passed on as null.
        commissionOrderRequest.setType(param.get("type"));
        commissionOrderRequest.setStatus(param.get("status"));
        // Page size "10" is used here and for the withdraw records.
        commissionOrderRequest.setPageSize("10");
        // Trace: a refresh (loadmore false) sends page 1, and the next two load-more calls send 2
        // and then 3. A load-more made before any refresh turns 0 into 1. The counter moves when
        // the request is built, whatever the request's outcome.
        if (loadmore) {
            orderPage++;
        } else {
            orderPage = 1;
        }
        commissionOrderRequest.setCurPage(String.valueOf(orderPage));
        RequestManager2.getInstance().execute(commissionOrderRequest);
    }

    /**
     * 返佣详情
     */
    @Override
    public void getCommissionDetails(String orderId, ResultCallback<CommissionDetailsBean> subscriber) {
        CommissionDetailRequest detailRequest = new CommissionDetailRequest(activityRef.get(), subscriber);
        detailRequest.setOrderId(orderId);
        RequestManager2.getInstance().execute(detailRequest);
    }

    /**
     * 提现记录
     */
    @Override
    public void getWithdrawRecords(boolean loadmore, ResultCallback<WithdrawRecordBean> subscriber) {
        WithdrawRecordRequest recordRequest = new WithdrawRecordRequest(activityRef.get(), loadmore, subscriber);
        recordRequest.setToken("3");
        recordRequest.setPageSize("10");
        // The status filter is always an empty string here, whereas the order list takes its
        // status from param.
        recordRequest.setStatus("");
        // Paging follows the same rule as the order list, with its own counter.
        if (loadmore) {
            withdrawRecordPage++;
        } else {
            withdrawRecordPage = 1;
        }
        recordRequest.setCurPage(String.valueOf(withdrawRecordPage));
        RequestManager2.getInstance().execute(recordRequest);
    }

    /**
     * 提现详情
     */
    @Override
    public void getWithdrawDetails(String orderId, ResultCallback<WithdrawDetailsBean> subscriber) {
        WithdrawDetailsRequest detailsRequest = new WithdrawDetailsRequest(activityRef.get(), subscriber);
        detailsRequest.setOrderId(orderId);
        RequestManager2.getInstance().execute(detailsRequest);
    }

    /**
     * 提交提现信息
     */
    @Override
    public void submitWithdrawInfo(String name, String idNum, ResultCallback<JSONObject> subscriber) {
        WithdrawInfoRequest infoRequest = new WithdrawInfoRequest(activityRef.get(), subscriber);
        infoRequest.setName(name);
        infoRequest.setIdnum(idNum);
        RequestManager2.getInstance().execute(infoRequest);
    }

    /**
     * 获取提现类型信息
     */
    @Override
    public void getWithdrawTypedInfo(ResultCallback<WithdrawTypedInfoBean> subscriber) {
        WithdrawTypeRequest typeRequest = new WithdrawTypeRequest(activityRef.get(), subscriber);
        RequestManager2.getInstance().execute(typeRequest);
    }

    /**
     * 获取银行卡类型
     */
    @Override
    public void getSelectBank(ResultCallback<JSONObject> subscriber) {
        BankTypeRequest typeRequest = new BankTypeRequest(activityRef.get(), subscriber);
        // The bank type request is always sent with type "Bank".
        typeRequest.setType("Bank");
        RequestManager2.getInstance().execute(typeRequest);
    }

    @Override
    public void getWithdrawOptions(ResultCallback<JSONObject> subscriber) {
        // Withdraw options come from a verification-code request with an empty phone number and
        // type "5".
        VerifyCodeRequest request = new VerifyCodeRequest(activityRef.get(), subscriber);
        request.setPhoneNumber("");
        request.setType("5");
        RequestManager2.getInstance().execute(request);
    }

    @Override
    public void submitWithdraw(JsonObject param, ResultCallback<JSONObject> subscriber) {
        CommissionSubmitRequest submitRequest = new CommissionSubmitRequest(activityRef.get(), subscriber);
        submitRequest.setParams(param);
        RequestManager2.getInstance().execute(submitRequest);
    }
}
