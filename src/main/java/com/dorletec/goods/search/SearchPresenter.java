/*
 * Connects the search screen to its data. Remote requests for the default label, suggestions, hot
 * searches, picture ads and coupons go through the model, and their callbacks unpack the result
 * and call back into the view. Search history is read and written directly through the history
 * manager. The view must already return its activity at construction, because the model is built
 * from it. The only mutable state is the timestamp that throttles suggestion requests.
 */
package com.dorletec.goods.search;

import android.text.TextUtils;

import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.goods.search.model.AssociationBean;
import com.dorletec.goods.search.model.AssociationLabelBean;
import com.dorletec.goods.search.model.HistorySearchBean;
import com.dorletec.goods.search.model.HistorySearchManager;
import com.dorletec.goods.search.model.HotSearchBean;
import com.dorletec.goods.search.model.SearchDataSource;
import com.dorletec.goods.search.model.SearchModel;
import com.dorletec.goods.search.model.SearchPicAddBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter {

    private SearchContract.SearchView view;
    private SearchDataSource model;
    /**
     * Time the last suggestion request was sent; starting at zero lets the first call through.
     */
    private long lastRequestTime = 0;

    public SearchPresenter(SearchContract.SearchView view) {
        this.view = view;
        model = new SearchModel(this.view.getActivity());
    }

    //获取默认搜索文字
    public void loadDefaultLabel() {
        model.loadSearchConfig(new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleLabelResponse((JSONObject) data);
            }

            public void handleLabelResponse(JSONObject data) {
                try {
                    // A response is read only when its code is 1100. A missing data or label field
                    // throws JSONException, which is caught, and an empty label is not passed to
                    // the view.
                    if (data != null && 1100 == data.getInt("code")) {
                        String label = data.getJSONObject("data").getString("label");
                        if (!EmptyCheck.isEmpty(label)) {
                            view.onLabelFetched(label);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void saveHistory(String label) {
        if (EmptyCheck.isEmpty(label)) {
            return;
        }
        // Remove existing entries with the same label before re-inserting it
        List<HistorySearchBean> historyList = HistorySearchManager.getInstance(view.getActivity()).queryAll();
        for (HistorySearchBean bean : historyList) {
            if (TextUtils.equals(label, bean.getLabel())) {
                HistorySearchManager.getInstance(view.getActivity()).delete(bean);
            }
        }
        // The label goes back in as a new row, so a repeated search leaves one entry for it, under
        // a fresh id.
        HistorySearchBean bean = new HistorySearchBean();
        bean.setLabel(label);
        HistorySearchManager.getInstance(view.getActivity()).insert(bean);
    }

    /**
     * The flag only matters when history is empty; clearHistory passes true so that a clear is
     * confirmed by a toast.
     */
    public void loadHistory(boolean showToast) {
        List<HistorySearchBean> list = HistorySearchManager.getInstance(view.getActivity()).queryAll();
        if (list != null && !list.isEmpty()) {
            view.onHistoryLoaded(list);
        } else {
            view.onHistoryEmpty();
            if (showToast) {
                ToastUtils.showToast(view.getActivity(), "清除成功");
            }
        }
    }

    public void loadAssociation(String label) {
        // Throttle requests to at most one per 500 ms
        if (System.currentTimeMillis() - lastRequestTime > 500) {
            // Calls within 500 ms of the last sent request are dropped, not deferred. For example,
            // calls at t, t+300 and t+600 ms send only the first and third.
            lastRequestTime = System.currentTimeMillis();
            model.loadAssociation(label, new ResultCallback() {
                @Override
                public void onNext(Object data) {
                    handleAssociation((AssociationBean) data);
                }

                public void handleAssociation(AssociationBean data) {
                    if (data != null) {
                        List<AssociationLabelBean> list = data.getList();
                        // The list is passed on as is, even when it is null; unlike the other
                        // loaders there is no empty callback.
                        view.onAssociationLoaded(list);
                    }
                }
            });
        }
    }

    public void clearHistory() {
        HistorySearchManager.getInstance(view.getActivity()).clearAll();
        // Reloading after the clear makes the view receive its empty state through onHistoryEmpty.
        loadHistory(true);
    }

    public void loadHotSearch() {
        model.loadHotSearch(new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleHotSearch((HotSearchBean) data);
            }

            public void handleHotSearch(HotSearchBean data) {
                // A null response calls neither view method, so the view keeps what it showed
                // before.
                if (data != null) {
                    List<HotSearchBean.HotSearchItemBean> hotSearchList = data.getList();
                    if (hotSearchList == null || hotSearchList.isEmpty()) {
                        view.onHotSearchEmpty();
                    } else {
                        view.onHotSearchLoaded(hotSearchList);
                    }
                }
            }
        });
    }

    public void loadPicSearch() {
        model.loadSearchPicAds(new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleSearchPics((SearchPicAddBean) data);
            }

            public void handleSearchPics(SearchPicAddBean data) {
                if (data != null) {
                    List<SearchPicAddBean.SearchPicListBean> searchPicList = data.getList();
                    if (searchPicList == null || searchPicList.isEmpty()) {
                        view.onPicSearchEmpty();
                    } else {
                        view.onPicSearchLoaded(searchPicList);
                    }
                }
            }
        });
    }

    public void receiveCoupon(String couponNum) {
        // An empty coupon number skips the request entirely.
        if (EmptyCheck.isEmpty(couponNum)) {
            return;
        }
        model.loadCoupon(couponNum, new ResultCallback() {
            @Override
            public void onNext(Object data) {
                handleCouponResponse((JSONObject) data);
            }

            public void handleCouponResponse(JSONObject data) {
                if (data != null) {
                    try {
                        // Code 1100 shows a fixed toast; any other code shows the server's msg
                        // text, and a missing msg is caught as a JSONException.
                        if (1100 == data.getInt("code")) {
                            ToastUtils.showToast(view.getActivity(), "领取成功");
                        } else {
                            ToastUtils.showToast(view.getActivity(), data.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
