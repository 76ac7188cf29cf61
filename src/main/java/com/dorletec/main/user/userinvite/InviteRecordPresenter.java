/*
 * Loads invite records through the model and sends each result to the view of the matching type:
 * "1" is the registered tab, any other value the unregistered one. Each tab keeps its own
 * accumulated list here; a first page or a refresh replaces that list, and a load-more page is
 * appended to it. A null or empty result becomes a load-complete signal, and a failure with a
 * non-positive error code becomes a network-error signal. A positive error code only shows its
 * message as a toast.
 */
package com.dorletec.main.user.userinvite;

import android.text.TextUtils;

import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.user.userinvite.fragment.RegisteredFrag;
import com.dorletec.main.user.userinvite.fragment.UnregisteredFrag;
import com.dorletec.main.user.userinvite.model.InviteModel;
import com.dorletec.main.user.userinvite.model.InviteModelImpl;
import com.dorletec.main.user.userinvite.model.InviteRecordBean;
import com.dorletec.main.user.userinvite.model.InviteRecordItemBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordPresenter implements InviteRecordContract.InviteRecordPresenterBase {
    /**
     * Accumulated rows for each tab; the same list instance is handed to the view on every
     * delivery.
     */
    private List<InviteRecordItemBean> registeredItems = new ArrayList<>();
    private List<InviteRecordItemBean> unregisteredItems = new ArrayList<>();
    /**
     * Latest non-empty page returned by the model, read by deliverItems.
     */
    private List<InviteRecordItemBean> fetchedItems;

    /**
     * These hold a request's values and are read when its callback arrives. Each callback sets
     * them back to its own request's values before they are read.
     */
    private boolean isLoadMore;
    private boolean isFirstLoad;
    private String mType;

    private InviteRecordContract.InviteRecordView registeredView;
    private InviteRecordContract.InviteRecordView unregisteredView;

    private InviteRecordContract.ActivityHost host;
    private InviteModel model;

    /**
     * The host must already return its activity at this point, since the model is built from it.
     */
    InviteRecordPresenter(InviteRecordContract.ActivityHost host) {
        this.host = host;
        model = new InviteModelImpl(this.host.getHostActivity());
    }

    /**
     * A view must be attached before any result of its type arrives, because results are sent to
     * these fields as they stand.
     */
    void attachRegisteredView(RegisteredFrag view) {
        registeredView = view;
        registeredView.accept(this);
    }

    void attachUnregisteredView(UnregisteredFrag view) {
        unregisteredView = view;
        unregisteredView.accept(this);
    }

    /**
     * The callback captures loadMore, firstLoad and type as finals, so each reply carries its own
     * request's values rather than those of whatever call ran last.
     */
    public void loadRecords(final boolean loadMore, final boolean firstLoad, final String type) {
        isLoadMore = loadMore;
        isFirstLoad = firstLoad;
        mType = type;

        model.getInviteRecords(type, loadMore, new ResultCallback() {
            @Override
            public void onNext(Object result) {
                isLoadMore = loadMore;
                isFirstLoad = firstLoad;
                mType = type;
                deliverRecords((InviteRecordBean) result);
            }

            public void deliverRecords(InviteRecordBean result) {
                if (result == null) {
                    notifyEmpty();
                    return;
                }

                List<InviteRecordItemBean> items = result.getList();

                if (items == null || items.isEmpty()) {
                    notifyEmpty();
                } else {
                    fetchedItems = items;

                    dispatchItems();
                }
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                super.onError(e, errorCode);

                // For a positive code only the error message is toasted and the tab view gets no
                // signal. For zero or a negative code the shared fields are restored and the
                // network-error view is shown.
                if (errorCode > 0) {
                    ToastUtils.showToast(host.getHostActivity(), e.getMessage());
                } else {
                    isLoadMore = loadMore;
                    isFirstLoad = firstLoad;
                    mType = type;
                    notifyError();
                }
            }
        });
    }

    private void dispatchItems() {
        if (TextUtils.equals(mType, "1")) {
            deliverItems(registeredView, registeredItems);
        } else {
            deliverItems(unregisteredView, unregisteredItems);
        }
    }

    /**
     * Example: with 10 rows held, a load-more page of 10 leaves 20, and appendItems receives all
     * 20 rather than only the new page. A non-load-more page of 10 leaves exactly those 10.
     */
    private void deliverItems(InviteRecordContract.InviteRecordView recordView, List<InviteRecordItemBean> items) {
        if (isLoadMore) {
            items.addAll(fetchedItems);
            recordView.appendItems(items);
        } else {
            items.clear();
            items.addAll(fetchedItems);
            recordView.setItems(items);
        }
    }

    private void notifyEmpty() {
        if (TextUtils.equals(mType, "1")) {
            registeredView.showLoadComplete(isLoadMore, isFirstLoad);
        } else {
            unregisteredView.showLoadComplete(isLoadMore, isFirstLoad);
        }
    }

    private void notifyError() {
        if (TextUtils.equals(mType, "1")) {
            registeredView.showNetError();
        } else {
            unregisteredView.showNetError();
        }
    }

    /**
     * Reloads the first page of a tab, which replaces its list. With no network only a toast
     * appears and no view callback fires.
     */
    public void refresh(String type) {
        mType = type;

        if (NetworkUtils.isNetworkAvailable(host.getHostActivity())) {
            loadRecords(false, false, type);
        } else {
            ToastUtils.showToast(host.getHostActivity(), "网络异常");
        }
    }

    public boolean hasNetwork() {
        return NetworkUtils.isNetworkAvailable(host.getHostActivity());
    }
}
