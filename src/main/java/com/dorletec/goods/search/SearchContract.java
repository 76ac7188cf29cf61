/*
 * Declares the callbacks that the search presenter drives. History, association, picture-ad and
 * hot-search results each arrive through a loaded method, and all but association also have an
 * empty counterpart; a fetched default label arrives separately.
 */
package com.dorletec.goods.search;

import com.dorletec.goods.search.model.AssociationLabelBean;
import com.dorletec.goods.search.model.HistorySearchBean;
import com.dorletec.goods.search.model.HotSearchBean;
import com.dorletec.goods.search.model.SearchPicAddBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface SearchContract {

    interface SearchView {
        void onHistoryLoaded(List<HistorySearchBean> list);

        void onHistoryEmpty();

        void onAssociationLoaded(List<AssociationLabelBean> list);

        void onPicSearchLoaded(List<SearchPicAddBean.SearchPicListBean> list);

        void onPicSearchEmpty();

        void onHotSearchLoaded(List<HotSearchBean.HotSearchItemBean> list);

        void onHotSearchEmpty();

        /**
         * Supplies the context the presenter uses for its model, its history store and its toasts.
         */
        RxAppCompatActivity getActivity();

        void onLabelFetched(String label);
    }
}
