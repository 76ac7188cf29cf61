/*
 * Fetches a single goods item's comment and hands it to a CommentResultView. The comment is shown
 * when present, and the empty state is shown for a null result or any error.
 */
package com.dorletec.order.comment;

import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.order.comment.model.CommentModel;
import com.dorletec.order.comment.model.CommentModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

public class CommentResultPresenter {

    private CommentContract.CommentResultView view;
    private CommentModel model;

    public CommentResultPresenter(CommentContract.CommentResultView view) {
        this.view = view;
        // The model needs the view's activity, so the view must be ready to supply it when this
        // presenter is built.
        this.model = new CommentModelImpl(this.view.provideActivity());
    }

    public void loadResult(String orderId,String itemId) {
        model.loadCommentItem(orderId, itemId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResult((CommentItemBean) o);
            }

            public void handleResult(CommentItemBean result) {
                if (result != null) {
                    view.showComment(result);
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // Positive codes also toast the error message; the empty state follows either way.
                if (code > 0) {
                    ToastUtils.showToast(view.provideActivity(), e.getMessage());
                }
                view.showEmpty();
            }
        });
    }

}
