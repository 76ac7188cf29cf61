/*
 * Loads one kind of message list for a screen from the local message database, page by page, and
 * pushes the results to a MsgItemContract.MsgItemView. The kind is read once from the activity's
 * "msg_item_type" intent extra. start sets the title and loads the first page, and later calls to
 * loadData(true) append further pages. Each kind keeps its own accumulated list, cleared on
 * refresh and grown on load more, and the whole list is handed to the view each time. claimReward
 * separately asks the network model to receive a coupon and reports the outcome as a toast.
 */
package com.dorletec.message.msgitem;

import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.message.db.FundItemBean;
import com.dorletec.message.db.LogisticItemBean;
import com.dorletec.message.db.MessageDbManager;
import com.dorletec.message.db.PromotionItemBean;
import com.dorletec.message.db.SysItemBean;
import com.dorletec.message.sysmsg.MessageModel;
import com.dorletec.message.sysmsg.MessageModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgItemPresenter {
    private MsgItemContract.MsgItemView view;
    private MessageModel messageApi;
    private MessageDbManager database;
    /**
     * pageIndex is the zero-based page last requested; pageSize fixes every query at 10 rows.
     */
    private int pageIndex, pageSize = 10;
    private String itemType;

    /**
     * Accumulated rows per message kind; only the list matching itemType is ever filled.
     */
    private List<LogisticItemBean> logisticItems = new ArrayList<>();
    private List<PromotionItemBean> promotionItems = new ArrayList<>();
    private List<FundItemBean> fundItems = new ArrayList<>();
    private List<SysItemBean> sysItems = new ArrayList<>();

    /**
     * The view's activity must already be available, because the network model, the database
     * instance and the item type are all obtained from it here.
     */
    public MsgItemPresenter(MsgItemContract.MsgItemView view) {
        this.view = view;
        messageApi = new MessageModelImpl(this.view.getActivity());
        database = MessageDbManager.getInstance(this.view.getActivity());
        itemType = this.view.getActivity().getIntent().getStringExtra("msg_item_type");
    }

    /**
     * Passes the raw item type string as the title, then does a refresh load.
     */
    public void start() {
        view.setTitle(itemType);
        loadData(false);
    }

    /**
     * A refresh resets to page 0 and clears the list, while load more increments the page first.
     * For example, start loads page 0, then two load-more calls request pages 1 and 2. A refresh
     * with no rows shows the empty view; a load more with no rows shows the no-more-data state and
     * keeps the existing rows.
     */
    public void loadData(boolean isLoadMore) {
        UserBean user = AppCache.user;
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        // An itemType matching none of the cases leaves the view untouched.
        switch (itemType) {
            case "msg_item_logistics":
                // Logistics, fund and system messages need a signed-in user with a phone number;
                // without one the empty view is shown and no query is made.
                if (user==null || EmptyCheck.isEmpty(user.getPhone())) {
                    view.showEmptyView();
                } else {
                    if (isLoadMore) {
                        List<LogisticItemBean> items = database.getLogisticPage(pageIndex, pageSize);
                        if (items == null || items.isEmpty()) {
                            view.showNoMoreData();
                        } else {
                            logisticItems.addAll(items);
                            // The full accumulated list is passed to the view, not just the new
                            // page.
                            view.addLogisticItems(logisticItems);
                        }
                    } else {
                        logisticItems.clear();
                        List<LogisticItemBean> items = database.getLogisticPage(pageIndex, pageSize);
                        if (items == null || items.isEmpty()) {
                            view.showEmptyView();
                        } else {
                            logisticItems.addAll(items);
                            view.setLogisticItems(logisticItems);
                        }
                    }
                }
                break;
            case "msg_item_promotion":
                // Promotions are the only kind shown without a signed-in phone: the database is
                // then queried by the fixed id "common" instead of the unfiltered promotion page.
                if (user == null || EmptyCheck.isEmpty(user.getPhone())) {
                    String loginId = "common";
                    if (isLoadMore) {
                        List<PromotionItemBean> items = database.getPromotionByPhonePage(loginId, pageIndex, pageSize);
                        if (items == null || items.isEmpty()) {
                            view.showNoMoreData();
                        } else {
                            promotionItems.addAll(items);
                            view.addPromotionItems(promotionItems);
                        }
                    } else {
                        promotionItems.clear();
                        List<PromotionItemBean> items = database.getPromotionByPhonePage(loginId, pageIndex, pageSize);
                        if (items == null || items.isEmpty()) {
                            view.showEmptyView();
                        } else {
                            promotionItems.addAll(items);
                            view.setPromotionItems(promotionItems);
                        }
                    }
                } else {
                    if (isLoadMore) {
                        List<PromotionItemBean> items = database.getPromotionPage(pageIndex, pageSize);
                        if (items == null || items.isEmpty()) {
                            view.showNoMoreData();
                        } else {
                            promotionItems.addAll(items);
                            view.addPromotionItems(promotionItems);
                        }
                    } else {
                        promotionItems.clear();
                        List<PromotionItemBean> items = database.getPromotionPage(pageIndex, pageSize);
                        if (items == null || items.isEmpty()) {
                            view.showEmptyView();
                        } else {
                            promotionItems.addAll(items);
                            view.setPromotionItems(promotionItems);
                        }
                    }
                }
                break;
            case "msg_item_fund":
                if (user==null || EmptyCheck.isEmpty(user.getPhone())) {
                    view.showEmptyView();
                } else {
                    if (isLoadMore) {
                        List<FundItemBean> items = database.getFundPage(pageIndex, pageSize);
                        if (items == null || items.isEmpty()) {
                            view.showNoMoreData();
                        } else {
                            fundItems.addAll(items);
                            view.addFundItems(fundItems);
                        }
                    } else {
                        fundItems.clear();
                        List<FundItemBean> items = database.getFundPage(pageIndex, pageSize);
                        if (items == null || items.isEmpty()) {
                            view.showEmptyView();
                        } else {
                            fundItems.addAll(items);
                            view.setFundItems(fundItems);
                        }
                    }
                }
                break;
            case "msg_item_sys":
                if (user==null || EmptyCheck.isEmpty(user.getPhone())) {
                    view.showEmptyView();
                } else {
                    if (isLoadMore) {
                        List<SysItemBean> items = database.getSysPage(pageIndex, pageSize);
                        if (items == null || items.isEmpty()) {
                            view.showNoMoreData();
                        } else {
                            sysItems.addAll(items);
                            view.addSysItems(sysItems);
                        }
                    } else {
                        sysItems.clear();
                        List<SysItemBean> items = database.getSysPage(pageIndex, pageSize);
                        if (items == null || items.isEmpty()) {
                            view.showEmptyView();
                        } else {
                            sysItems.addAll(items);
                            view.setSysItems(sysItems);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the coupon id through the message model; the reply arrives in onNext as a JSONObject.
     */
    public void claimReward(String couponId) {
        messageApi.receiveCoupon(couponId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            public void handleResponse(JSONObject result) {
                if (result != null) {
                    try {
                        // Code 1100 counts as success and shows a fixed success toast; any other
                        // code shows the server's "msg" text. A null result shows nothing, and a
                        // missing key is only printed.
                        if (result.getInt("code") == 1100) {
                            ToastUtils.showToast(view.getActivity(), "领取成功");
                        } else {
                            ToastUtils.showToast(view.getActivity(), result.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
