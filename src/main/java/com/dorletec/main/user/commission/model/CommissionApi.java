/*
 * Declares the commission and withdrawal operations in callback style. Each method starts a
 * request and delivers its typed result to the given ResultCallback instead of returning it. In
 * CommissionApiImpl, the loadmore flag on the paged methods chooses between the next page and page
 * one.
 */
package com.dorletec.main.user.commission.model;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.CommissionBean;
import com.dorletec.main.user.UserInviteBean;
import com.dorletec.main.user.commission.commissiondetails.CommissionDetailsBean;
import com.dorletec.main.user.commission.commissionorder.CommissionOrderBean;
import com.dorletec.main.user.commission.withdraw.WithdrawTypedInfoBean;
import com.dorletec.main.user.commission.withdraw.withdrawdetails.WithdrawDetailsBean;
import com.dorletec.main.user.commission.withdraw.withdrawrecord.WithdrawRecordBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

public interface CommissionApi {

    /**
     * 获取用户邀请信息
     */
    void getUserInvite(ResultCallback<UserInviteBean> subscriber);

    /**
     * 查询佣金信息
     */
    void getCommission(ResultCallback<CommissionBean> subscriber);

    /**
     * 获取返佣订单
     */
    void getCommissionOrders(Map<String, String> param, boolean loadmore, ResultCallback<CommissionOrderBean> subscriber);

    /**
     * 返佣详情
     */
    void getCommissionDetails(String orderId, ResultCallback<CommissionDetailsBean> subscriber);

    /**
     * 提现记录
     */
    void getWithdrawRecords(boolean loadmore, ResultCallback<WithdrawRecordBean> subscriber);

    /**
     * 提现详情
     */
    void getWithdrawDetails(String orderId, ResultCallback<WithdrawDetailsBean> subscriber);

    /**
     * 提交提现信息
     */
    void submitWithdrawInfo(String name, String idNum, ResultCallback<JSONObject> subscriber);

    /**
     * 获取提现类型信息
     */
    void getWithdrawTypedInfo(ResultCallback<WithdrawTypedInfoBean> subscriber);

    /**
     * 获取银行卡类型
     */
    void getSelectBank(ResultCallback<JSONObject> subscriber);

    /**
     * CommissionApiImpl serves this with a VerifyCodeRequest that has an empty phone number and
     * type "5", and the JSON result goes to the callback.
     */
    void getWithdrawOptions(ResultCallback<JSONObject> subscriber);

    /**
     * The JsonObject is handed to the submit request as its parameters, as given.
     */
    void submitWithdraw(JsonObject param, ResultCallback<JSONObject> subscriber);
}
