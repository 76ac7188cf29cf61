/*
 * Loads the reviewable goods of an order through the comment model and routes the outcome to a
 * CommentListView. The goods are shown when the list has entries. The empty state is shown for a
 * null response, an empty list or an error.
 */
package com.dorletec.order.comment;

import com.dorletec.common.bean.OrderGoodsParentItemBean;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.order.comment.model.CommentBean;
import com.dorletec.order.comment.model.CommentModel;
import com.dorletec.order.comment.model.CommentModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

public class CommentListPresenter {

    private CommentContract.CommentListView view;
    private CommentModel model;

    public CommentListPresenter(CommentContract.CommentListView view) {
        this.view = view;
        // The model is built from the view's activity here, so the view must already supply it
        // when the presenter is constructed.
        this.model = new CommentModelImpl(this.view.provideActivity());
    }

    public void loadComments(String orderId) {
        model.loadComments(orderId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleComments((CommentBean) o);
            }

            public void handleComments(CommentBean comments) {
                if (comments != null) {
                    List<OrderGoodsParentItemBean> list = comments.getList();
                    if (list==null || list.isEmpty()){
                        view.showEmpty();
                    } else {
                        view.showGoods(list);
                    }
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // Only positive error codes raise a toast with the message; the empty state is
                // shown for every error.
                if (code > 0) {
                    ToastUtils.showToast(view.provideActivity(), e.getMessage());
                }
                view.showEmpty();
            }
        });
    }

}
