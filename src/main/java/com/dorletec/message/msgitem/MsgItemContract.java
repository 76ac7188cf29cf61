/*
 * Declares the screen contract that MsgItemPresenter drives. The view shows empty or no-more-data
 * states and receives one of four message lists: set on refresh, add on load more, each time given
 * the full accumulated list. It also takes a title and exposes its activity.
 */
package com.dorletec.message.msgitem;

import com.dorletec.message.db.FundItemBean;
import com.dorletec.message.db.LogisticItemBean;
import com.dorletec.message.db.PromotionItemBean;
import com.dorletec.message.db.SysItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface MsgItemContract {
    interface MsgItemView {
        void showEmptyView();

        void showNoMoreData();

        void addFundItems(List<FundItemBean> items);

        void setFundItems(List<FundItemBean> items);

        void addSysItems(List<SysItemBean> items);

        void setSysItems(List<SysItemBean> items);

        void addPromotionItems(List<PromotionItemBean> items);

        void setPromotionItems(List<PromotionItemBean> items);

        void addLogisticItems(List<LogisticItemBean> items);

        void setLogisticItems(List<LogisticItemBean> items);

        void setTitle(String title);

        RxAppCompatActivity getActivity();
    }
}
