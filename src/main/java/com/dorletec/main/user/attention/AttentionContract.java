/*
 * Declares what the attention presenter needs from its screen: ways to show a full or appended
 * goods list, the empty, error and refresh states, to open goods detail, and to reach the host
 * activity for requests and toasts.
 */
package com.dorletec.main.user.attention;

import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * 关注契约类
 *
 */
public interface AttentionContract {

    interface AttentionView {

        void showAttentionList(List<AttentionGoodsItemBean> list);
        void appendAttentionList(List<AttentionGoodsItemBean> list);
        void showEmptyState(boolean appendMode, boolean showLoading, boolean emptyData);
        void showError();
        void dismissRefresh();
        void openGoodsDetail(String goodsId);
        void onNotifySuccess();
        RxAppCompatActivity getContext();
    }
}
