/*
 * Declares the view-side contracts used by the comment screens: a goods list view and a
 * single-comment view, each able to show data or an empty state, plus a bare activity supplier for
 * presenters.
 */
package com.dorletec.order.comment;

import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.bean.OrderGoodsParentItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface CommentContract {

    interface CommentListView {
        void showGoods(List<OrderGoodsParentItemBean> goods);
        void showEmpty();
        RxAppCompatActivity provideActivity();
    }

    interface CommentResultView {
        void showComment(CommentItemBean comment);
        void showEmpty();
        RxAppCompatActivity provideActivity();
    }

    interface ActivityProvider {
        RxAppCompatActivity provideActivity();
    }


}
