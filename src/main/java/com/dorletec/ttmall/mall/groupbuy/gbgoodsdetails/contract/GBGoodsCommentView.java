/*
 * Calls a presenter makes on the comments page: an empty state, an end-of-list notice, the comment
 * items, and a row of comment buttons that can be shown or hidden.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.contract;

import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.goods.goodsdetails.model.bean.CommentButtonBean;
import com.dorletec.ttmall.base.BasePresenter;

import java.util.List;

/**
 * The comments page of the group-buy goods details.
 */
public interface GBGoodsCommentView {
    void setPresenter(BasePresenter presenter);

    void showEmpty();

    void showNoMore();

    void showComments(List<CommentItemBean> comments);

    void hideButtons();

    void showButtons(List<CommentButtonBean> buttonBeans);
}
