/*
 * Loads the group-buy goods' comments ten at a time for a chosen comment type and keeps every page
 * loaded so far, handing the view a copy after each reply. loadComments cancels any request still
 * running before it asks again, so an older reply never mixes into the list. The page number only
 * advances when a reply brings comments. Each reply also decides whether the type buttons show.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.goods.goodsdetails.model.GoodsDetailsDataSource;
import com.dorletec.goods.goodsdetails.model.GoodsDetailsDataSourceImpl;
import com.dorletec.goods.goodsdetails.model.bean.GoodsCommentBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.ttmall.base.BasePresenter;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.contract.GBGoodsCommentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * The comments of the group-buy goods, ten a page, by comment type, through the current
 * goods-details comment request.
 */
public class GBGoodsCommentPresenter implements BasePresenter {

    /**
     * Also the threshold for the end of the list: a reply shorter than this is taken as the last
     * page.
     */
    private static final int PAGE_SIZE = 10;

    private final GBGoodsCommentView view;
    private final GoodsDetailsDataSource model;
    private final String goodsId;
    /**
     * Holds all comments of the current type. It is cleared when a first page arrives, not when
     * one is asked for, so the old list stays on screen until the reply comes.
     */
    private final List<CommentItemBean> comments = new ArrayList<>();
    /**
     * The last page number that returned comments; it is 0 before any page has loaded.
     */
    private int page;
    private Disposable request;

    public GBGoodsCommentPresenter(GBGoodsDetailsActivity activity, GBGoodsCommentView view, String goodsId) {
        this.view = view;
        this.goodsId = goodsId;
        this.model = new GoodsDetailsDataSourceImpl(activity);
        view.setPresenter(this);
    }

    /** The first page of a type, or the next page of the same type. */
    public void loadComments(String type, final boolean more) {
        unsubscribe();
        // Example: after pages 1 and 2 have loaded, more asks for page 3. A fresh load always asks
        // for page 1.
        final int nextPage = more ? page + 1 : 1;
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", goodsId);
        params.put("type", type);
        params.put("currpage", String.valueOf(nextPage));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        model.loadComments(params, new ResultCallback<GoodsCommentBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                request = disposable;
            }

            @Override
            public void onNext(GoodsCommentBean bean) {
                if (bean == null) {
                    view.showEmpty();
                    return;
                }
                if (bean.getButtonlist() != null && !bean.getButtonlist().isEmpty()) {
                    view.showButtons(bean.getButtonlist());
                } else {
                    view.hideButtons();
                }
                List<CommentItemBean> list = bean.getList();
                if (!more) {
                    comments.clear();
                }
                if (list != null && !list.isEmpty()) {
                    page = nextPage;
                    comments.addAll(list);
                    // A copy, so the view never shares the list that this presenter keeps adding
                    // to.
                    view.showComments(new ArrayList<>(comments));
                    // With ten a page, a reply of 7 ends the list. A full reply of 10 leaves more
                    // possible, and if the next reply comes back empty, the else branch below
                    // shows the end instead.
                    if (list.size() < PAGE_SIZE) {
                        view.showNoMore();
                    }
                } else if (comments.isEmpty()) {
                    view.showEmpty();
                } else {
                    view.showNoMore();
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                // A failed request keeps the comments already shown and only shows the empty state
                // when there are none.
                if (comments.isEmpty()) {
                    view.showEmpty();
                }
            }
        });
    }

    /** Drops the answer of a request still under way. */
    public void unsubscribe() {
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
        // Cleared so that a later call does not try to dispose a request that has already been
        // handled.
        request = null;
    }
}
