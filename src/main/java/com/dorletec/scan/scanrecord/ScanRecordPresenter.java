/*
 * Coordinates the scan-history screen: it reads and deletes records in the local store from
 * ScanRecordManager, sends deletions and arrival-notice requests to the server through
 * ScanRecordModel when AppCache holds an access token, and pushes results to the view. Each remote
 * load or delete falls back to the same local work on error, so the local store and screen are
 * updated whether the request succeeds or fails. The server list from loadRecords is kept in
 * scanRecords, and deleteRecords sends a remote delete only after such a load has stored a
 * non-empty list.
 */
package com.dorletec.scan.scanrecord;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.scan.model.ScanRecordBean;
import com.dorletec.scan.model.ScanRecordModel;
import com.dorletec.scan.model.ScanRecordModelImpl;
import com.dorletec.scan.util.ScanRecordItemBean;
import com.dorletec.scan.util.ScanRecordManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanRecordPresenter {
    private ScanRecordContract.ScanRecordView view;
    private ScanRecordModel model;
    /**
     * The last non-empty record list returned by the server; it stays null until loadRecords gets
     * records, and a later empty response keeps the earlier list.
     */
    private List<ScanRecordItemBean> scanRecords;

    public ScanRecordPresenter(ScanRecordContract.ScanRecordView view) {
        this.view = view;
        // The model is built from the view's activity, so the view must already return it while
        // the presenter is being constructed.
        this.model = new ScanRecordModelImpl(this.view.getActivity());
    }

    /**
     * 当无登录时从本地查询，有登录时先从服务器查询
     */
    public void loadRecords() {
        // No token means logged out: the list comes straight from the local store and the server
        // is not contacted.
        if (EmptyCheck.isEmpty(AppCache.accessToken)) {
            List<ScanRecordItemBean> itemBeans = ScanRecordManager.getInstance(view.getActivity()).queryAll();
            if (itemBeans == null || itemBeans.isEmpty()) {
                view.showEmpty();
            } else {
                view.hideEmpty();
                view.showRecords(itemBeans);
            }
        } else {
            model.loadScanRecords(new ResultCallback() {
                @Override
                public void onNext(Object o) {
                    // The cast expects the model to deliver a ScanRecordBean to onNext.
                    handleRecords((ScanRecordBean) o);
                }

                public void handleRecords(ScanRecordBean bean) {
                    if (bean != null) {
                        List<ScanRecordItemBean> itemBeans = bean.getList();
                        if (itemBeans != null && !itemBeans.isEmpty()) {
                            scanRecords = itemBeans;
                        }
                    }
                    // The server list is kept only for later deletes; the screen is always
                    // refreshed from the local store, whether or not the response had records.
                    reloadFromCache();
                }

                @Override
                public void onError(Throwable e, int errorType) {
                    // super.onError runs the base callback's error handling before the local
                    // fallback.
                    super.onError(e, errorType);
                    reloadFromCache();
                }
            });
        }
    }

    /**
     * 重新从数据库读取记录
     */
    private void reloadFromCache() {
        List<ScanRecordItemBean> itemBeans = ScanRecordManager.getInstance(view.getActivity()).queryAll();
        if (itemBeans == null || itemBeans.isEmpty()) {
            view.showEmpty();
        } else {
            view.hideEmpty();
            view.showRecords(itemBeans);
        }
    }

    /**
     * 登录状态下先从服务器删除该记录，再删除本地记录并刷新列表
     */
    public void addRecord(final String recordId, final String title, final String content) {
        // A remote delete is sent only when logged in and the record has an id; a logged-out user,
        // or a record with an empty id, goes straight to local deletion by title or content.
        if (!EmptyCheck.isEmpty(AppCache.accessToken) && !EmptyCheck.isEmpty(recordId)) {
            List<String> records = new ArrayList<>();
            records.add(recordId);
            model.deleteScanRecords(records, new ResultCallback() {
                @Override
                public void onNext(Object o) {
                    handleDeleted((JSONObject) o);
                }

                public void handleDeleted(JSONObject object) {
                    // The response body is not inspected; success and failure both delete the
                    // record locally by id.
                    saveAndReload(recordId, null, null);
                }

                @Override
                public void onError(Throwable e, int errorType) {
                    super.onError(e, errorType);
                    saveAndReload(recordId, null, null);
                }
            });
        } else {
            saveAndReload(null, title, content);
        }
    }

    private void saveAndReload(String recordId, String title, String content) {
        // Without an id the record is matched by text: a title of "链接" deletes by content, and any
        // other title deletes by title.
        if (EmptyCheck.isEmpty(recordId)) {
            if (TextUtils.equals(title, "链接")) {
                ScanRecordManager.getInstance(view.getActivity()).deleteByContent(content);
            } else {
                ScanRecordManager.getInstance(view.getActivity()).deleteByTitle(title);
            }
        } else {
            ScanRecordManager.getInstance(view.getActivity()).deleteByRecordId(recordId);
        }

        List<ScanRecordItemBean> itemBeans = ScanRecordManager.getInstance(view.getActivity()).queryAll();
        if (itemBeans == null || itemBeans.isEmpty()) {
            view.showEmpty();
        } else {
            // queryAll's order is reversed in place and sent through showReversedRecords, whereas
            // loadRecords passes it unreversed to showRecords.
            Collections.reverse(itemBeans);
            view.showReversedRecords(itemBeans);
        }
    }

    /**
     * 申请到货通知，如果没有登录则直接跳转登录页
     */
    public void requestArrivalNotice(String goodsId) {
        // When logged out, the goods id is handed to navigateToLogin and no request is sent.
        if (EmptyCheck.isEmpty(AppCache.accessToken)) {
            view.navigateToLogin(goodsId);
        } else {
            // Name and phone are sent blank with type "0", and notifyView is false, so
            // onNoticeSent is not called on this path.
            Bundle args = new Bundle();
            args.putString("goodsid", goodsId);
            args.putString("name", "");
            args.putString("phone", "");
            args.putString("type", "0");
            submitRequest(args, false);
        }
    }

    /**
     * 提交到货通知申请
     */
    public void submitRequest(Bundle bundle, final boolean notifyView) {
        model.submitGoodsInfo(bundle, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            public void handleResponse(JSONObject object) {
                if (object != null) {
                    try {
                        int code = object.getInt("code");
                        // Codes 1100 and 10013 show a fixed confirmation, and any other code shows
                        // the server's msg. A response without code, or without msg on the other
                        // path, throws JSONException, which is printed and skips both the toast
                        // and onNoticeSent; a null response does nothing.
                        if (code == 1100 || code == 10013) {
                            ToastUtils.showToast(view.getActivity(), "商品到货后会短信通知您");
                        } else {
                            ToastUtils.showToast(view.getActivity(), object.getString("msg"));
                        }
                        if (notifyView) {
                            view.onNoticeSent();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 清空记录：登录状态下先从服务器删除记录，无论结果如何都会清空本地数据库
     */
    public void deleteRecords() {
        // When logged out, or before any server list has been loaded, only the local store is
        // cleared.
        if (EmptyCheck.isEmpty(AppCache.accessToken) || scanRecords == null) {
            clearRecords();
        } else {
            List<String> recordIds = new ArrayList<>();
            for (ScanRecordItemBean itemBean : scanRecords) {
                // Records with empty ids are skipped; ids "a", "", "b" send ["a", "b"], and if
                // none remain the code falls back to clearing locally.
                if (!EmptyCheck.isEmpty(itemBean.getRecordid())) {
                    recordIds.add(itemBean.getRecordid());
                }
            }
            if (recordIds.isEmpty()) {
                clearRecords();
            } else {
                model.deleteScanRecords(recordIds, new ResultCallback() {
                    @Override
                    public void onNext(Object o) {
                        handleDeleteResult((JSONObject) o);
                    }

                    public void handleDeleteResult(JSONObject object) {
                        // The response content is ignored; success and error both end in a local
                        // clear.
                        clearRecords();
                    }

                    @Override
                    public void onError(Throwable e, int errorType) {
                        super.onError(e, errorType);
                        clearRecords();
                    }
                });
            }
        }
    }

    private void clearRecords() {
        // Deletes every local record and shows the empty state without querying the store again.
        ScanRecordManager.getInstance(view.getActivity()).deleteAll();
        view.showEmpty();
    }
}
