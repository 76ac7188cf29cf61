package com.dorletec.message.msgcenter;

import android.content.Intent;
import android.text.TextUtils;

import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.message.db.FundItemBean;
import com.dorletec.message.db.LogisticItemBean;
import com.dorletec.message.db.MessageDbManager;
import com.dorletec.message.db.PromotionItemBean;
import com.dorletec.message.db.SysItemBean;
import com.dorletec.message.msgitem.MsgItemActivity;
import com.dorletec.message.sysmsg.MessageModel;
import com.dorletec.message.sysmsg.MessageModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心：按消息设置里打开的类型从服务器取新消息存进本地数据库，统计各类未读数和最新一条，打开某类消息时把它们记为已读。
 * 未登录时只有促销消息，存在公共号 "common" 下。
 */
public class MsgCenterPresenter {

    /** receivetype of each kind on the server */
    private static final String TYPE_LOGISTIC = "1";
    private static final String TYPE_PROMOTION = "2";
    private static final String TYPE_FUND = "3";
    private static final String TYPE_SYS = "4";
    private static final String COMMON_PHONE = "common";

    private MsgCenterContract.MsgCenterView view;
    private MessageModel messageModel;
    private MessageDbManager database;
    /** the kinds the user receives, from the message settings */
    private List<String> noticeTypes = new ArrayList<>();

    public MsgCenterPresenter(MsgCenterContract.MsgCenterView view) {
        this.view = view;
        messageModel = new MessageModelImpl(view.getLifecycleActivity());
        database = MessageDbManager.getInstance(view.getLifecycleActivity());
        loadNoticeTypes();
    }

    /**
     * Reads the message settings again (they may have changed) and shows the counts.
     */
    public void initNoticeTypes() {
        loadNoticeTypes();
        refreshUnreadCounts();
    }

    private void loadNoticeTypes() {
        noticeTypes.clear();
        DiskCache cache = DiskCache.getDefault(view.getLifecycleActivity().getApplicationContext());
        if (TextUtils.equals(cache.getAsString("accept_notice"), "0")) {
            return;
        }
        UserBean user = AppCache.user;
        boolean loggedIn = !EmptyCheck.isEmpty(AppCache.accessToken) && user != null && !EmptyCheck.isEmpty(user.getPhone());
        if (loggedIn && !TextUtils.equals(cache.getAsString("logistic_notice"), "0")) {
            noticeTypes.add(TYPE_LOGISTIC);
        }
        if (!TextUtils.equals(cache.getAsString("promotion_notice"), "0")) {
            noticeTypes.add(TYPE_PROMOTION);
        }
        if (loggedIn && !EmptyCheck.isEmpty(user.getShowcommission()) && !TextUtils.equals(cache.getAsString("fund_notice"), "0")) {
            noticeTypes.add(TYPE_FUND);
        }
        if (loggedIn && !TextUtils.equals(cache.getAsString("sys_notice"), "0")) {
            noticeTypes.add(TYPE_SYS);
        }
    }

    /**
     * Fetches, for each kind received, the messages newer than the newest one stored, and stores
     * them under the user's phone.
     */
    public void syncPushMessages() {
        refreshUnreadCounts();
        final String phone = currentPhone();
        for (final String type : noticeTypes) {
            messageModel.getCouponRecords(latestDate(type, phone), type, new ResultCallback() {
                @Override
                public void onNext(Object o) {
                    JSONObject result = (JSONObject) o;
                    if (result == null || result.optInt("code") != 1100) {
                        return;
                    }
                    JSONObject data = result.optJSONObject("data");
                    JSONArray list = data == null ? null : data.optJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            if (item != null) {
                                store(type, phone, item.toString());
                            }
                        }
                    }
                    refreshUnreadCounts();
                }
            });
        }
    }

    private void store(String type, String phone, String json) {
        Gson gson = new Gson();
        if (TYPE_LOGISTIC.equals(type)) {
            LogisticItemBean bean = gson.fromJson(json, LogisticItemBean.class);
            bean.setPhone(phone);
            database.insertLogistic(bean);
        } else if (TYPE_PROMOTION.equals(type)) {
            PromotionItemBean bean = gson.fromJson(json, PromotionItemBean.class);
            for (PromotionItemBean stored : database.getAllPromotion()) {
                // one already stored (a visitor's, under "common") is listed for the user too
                if (TextUtils.equals(stored.getMid(), bean.getMid())) {
                    return;
                }
            }
            bean.setPhone(phone);
            database.insertPromotion(bean);
        } else if (TYPE_FUND.equals(type)) {
            FundItemBean bean = gson.fromJson(json, FundItemBean.class);
            bean.setPhone(phone);
            database.insertFund(bean);
        } else if (TYPE_SYS.equals(type)) {
            SysItemBean bean = gson.fromJson(json, SysItemBean.class);
            bean.setPhone(phone);
            database.insertSys(bean);
        }
    }

    /** the promotions that MsgItemPresenter lists: a visitor's own, every stored one for a user */
    private List<PromotionItemBean> promotions(String phone) {
        return COMMON_PHONE.equals(phone) ? database.getPromotionByPhone(phone) : database.getAllPromotion();
    }

    /** the newest date stored of one kind, "" when none */
    private String latestDate(String type, String phone) {
        String latest = "";
        if (TYPE_LOGISTIC.equals(type)) {
            for (LogisticItemBean bean : database.getLogisticByPhone(phone)) {
                latest = newer(bean.getPdate(), latest) ? bean.getPdate() : latest;
            }
        } else if (TYPE_PROMOTION.equals(type)) {
            for (PromotionItemBean bean : database.getPromotionByPhone(phone)) {
                latest = newer(bean.getPdate(), latest) ? bean.getPdate() : latest;
            }
        } else if (TYPE_FUND.equals(type)) {
            for (FundItemBean bean : database.getFundByPhone(phone)) {
                latest = newer(bean.getPdate(), latest) ? bean.getPdate() : latest;
            }
        } else if (TYPE_SYS.equals(type)) {
            for (SysItemBean bean : database.getSysByPhone(phone)) {
                latest = newer(bean.getPdate(), latest) ? bean.getPdate() : latest;
            }
        }
        return latest;
    }

    /** whether date a (yyyyMMddHHmmss) is later than b */
    private static boolean newer(String a, String b) {
        return a != null && (b == null || a.compareTo(b) > 0);
    }

    private static boolean isRead(String isread) {
        return TextUtils.equals(isread, "1");
    }

    /**
     * Shows each kind's unread count and its newest message from the database.
     */
    public void refreshUnreadCounts() {
        String phone = currentPhone();
        int unread = 0;
        LogisticItemBean lastLogistic = null;
        for (LogisticItemBean bean : database.getLogisticByPhone(phone)) {
            unread += isRead(bean.getIsread()) ? 0 : 1;
            if (lastLogistic == null || newer(bean.getPdate(), lastLogistic.getPdate())) {
                lastLogistic = bean;
            }
        }
        view.showLogisticMsg(unread, lastLogistic == null ? null : lastLogistic.getTitle(), lastLogistic == null ? null : lastLogistic.getPdate());

        unread = 0;
        PromotionItemBean lastPromotion = null;
        for (PromotionItemBean bean : promotions(phone)) {
            unread += isRead(bean.getIsread()) ? 0 : 1;
            if (lastPromotion == null || newer(bean.getPdate(), lastPromotion.getPdate())) {
                lastPromotion = bean;
            }
        }
        view.showPromotionMsg(unread, lastPromotion == null ? null : lastPromotion.getTitle(), lastPromotion == null ? null : lastPromotion.getPdate());

        unread = 0;
        FundItemBean lastFund = null;
        for (FundItemBean bean : database.getFundByPhone(phone)) {
            unread += isRead(bean.getIsread()) ? 0 : 1;
            if (lastFund == null || newer(bean.getPdate(), lastFund.getPdate())) {
                lastFund = bean;
            }
        }
        view.showFundMsg(unread, lastFund == null ? null : lastFund.getTitle(), lastFund == null ? null : lastFund.getPdate());

        unread = 0;
        SysItemBean lastSys = null;
        for (SysItemBean bean : database.getSysByPhone(phone)) {
            unread += isRead(bean.getIsread()) ? 0 : 1;
            if (lastSys == null || newer(bean.getPdate(), lastSys.getPdate())) {
                lastSys = bean;
            }
        }
        view.showSysMsg(unread, lastSys == null ? null : lastSys.getTitle(), lastSys == null ? null : lastSys.getPdate());
    }

    public void openLogisticMessages() {
        for (LogisticItemBean bean : database.getLogisticByPhone(currentPhone())) {
            if (!isRead(bean.getIsread())) {
                bean.setIsread("1");
                database.updateLogistic(bean);
            }
        }
        openItems("msg_item_logistics");
    }

    public void openPromotionMessages() {
        for (PromotionItemBean bean : promotions(currentPhone())) {
            if (!isRead(bean.getIsread())) {
                bean.setIsread("1");
                database.updatePromotion(bean);
            }
        }
        openItems("msg_item_promotion");
    }

    public void openFundMessages() {
        for (FundItemBean bean : database.getFundByPhone(currentPhone())) {
            if (!isRead(bean.getIsread())) {
                bean.setIsread("1");
                database.updateFund(bean);
            }
        }
        openItems("msg_item_fund");
    }

    public void openSysMessages() {
        for (SysItemBean bean : database.getSysByPhone(currentPhone())) {
            if (!isRead(bean.getIsread())) {
                bean.setIsread("1");
                database.updateSys(bean);
            }
        }
        openItems("msg_item_sys");
    }

    private void openItems(String itemType) {
        Intent intent = new Intent(view.getLifecycleActivity(), MsgItemActivity.class);
        intent.putExtra("msg_item_type", itemType);
        view.getLifecycleActivity().startActivity(intent);
    }

    /** the signed-in user's phone; a visitor's messages are kept under "common" */
    private static String currentPhone() {
        UserBean user = AppCache.user;
        if (EmptyCheck.isEmpty(AppCache.accessToken) || user == null || EmptyCheck.isEmpty(user.getPhone())) {
            return COMMON_PHONE;
        }
        return user.getPhone();
    }
}
