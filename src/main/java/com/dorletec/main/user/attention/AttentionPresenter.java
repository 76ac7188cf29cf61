/*
 * Manages the followed-goods list, choosing between a local cache and the server by whether
 * AppCache.accessToken is empty. Without a token, items are read from and removed from
 * AttentionGoodsCache. With a token, any locally cached items are uploaded first, and the server
 * list is fetched once the upload ends, whether it succeeded or not. Server pages build up in
 * goodsList, which later supplies the ids when everything is cleared. Removal, clearing and
 * arrival notices go through the model, and a cancel reply with code 1100 reloads the first page.
 */
package com.dorletec.main.user.attention;

import android.os.Bundle;
import android.view.View;

import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.AttentionGoodsCache;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.user.attention.model.AttentionListBean;
import com.dorletec.main.user.attention.model.AttentionModel;
import com.dorletec.main.user.attention.model.AttentionModelImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注Presenter
 *
 */
public class AttentionPresenter {

    private AttentionContract.AttentionView view;
    private AttentionModel model;
    /**
     * Holds every server item shown so far; a non-append load replaces it and an append load
     * extends it, so it is the source of ids when all follows are cancelled.
     */
    private List<AttentionGoodsItemBean> goodsList = new ArrayList<>();

    public AttentionPresenter(AttentionContract.AttentionView view) {
        this.view = view;
        // The model keeps the activity for building its requests, so the view must already return
        // its activity when the presenter is constructed.
        this.model = new AttentionModelImpl(this.view.getContext());
    }

    /**
     * 加载显示关注数据
     */
    public void refreshAttention(boolean appendMode, boolean showLoading) {
        // The local cache is read in both branches: when logged out it is what gets shown, and
        // when logged in a non-empty cache means follows made while logged out still need
        // uploading.
        List<AttentionGoodsItemBean> list = AttentionGoodsCache.getInstance(view.getContext()).queryAll();
        if(EmptyCheck.isEmpty(AppCache.accessToken)) {
            if(list != null && !list.isEmpty()) {
                view.showAttentionList(list);
            } else {
                view.showEmptyState(false, false, false);
            }
        } else {
            if(list != null && !list.isEmpty()) {
                // After the upload the list is reloaded as a first page with no loading flag, so
                // the appendMode and showLoading passed here are not used on this path.
                uploadLocalAttention(list);
            } else {
                requestAttentionList(appendMode, showLoading);
            }
        }
    }

    /**
     * 请求关注数据
     */
    public void requestAttentionList(boolean appendMode, boolean showLoading) {
        // The callbacks read the flags of this call from its parameters.
        model.requestList(appendMode, new ResultCallback<AttentionListBean>() {

            @Override
            public void onNext(AttentionListBean attentionListBean) {
                handleAttentionList(attentionListBean);
            }

            public void handleAttentionList(AttentionListBean attentionListBean) {
                if(attentionListBean != null) {
                    List<AttentionGoodsItemBean> attentionGoodsItemBeans = attentionListBean.getList();
                    if(attentionGoodsItemBeans == null || attentionGoodsItemBeans.isEmpty()) {
                        // An empty page goes to the empty state in both modes; a non-append load
                        // also empties goodsList and ends the refresh.
                        if(!appendMode) {
                            goodsList.clear();
                            view.dismissRefresh();
                        }
                        view.showEmptyState(appendMode, showLoading, true);
                    } else {
                        // In append mode the whole accumulated list is handed to the view, not
                        // just the new page: with 10 items already shown and a page of 10
                        // arriving, appendAttentionList receives 20.
                        if(appendMode) {
                            goodsList.addAll(attentionGoodsItemBeans);
                            view.appendAttentionList(goodsList);
                        } else {
                            goodsList.clear();
                            goodsList.addAll(attentionGoodsItemBeans);
                            view.showAttentionList(goodsList);
                            view.dismissRefresh();
                        }
                    }
                }else {
                    // A null response goes to the empty state like an empty page, but goodsList is
                    // left as it was and the refresh is not dismissed.
                    view.showEmptyState(appendMode, showLoading, true);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // A positive code shows the error message as a toast; zero or negative codes
                // switch the view to its error state instead.
                if(code > 0) {
                    ToastUtils.showToast(view.getContext(), e.getMessage());
                } else {
                    view.showError();
                }
            }
        });
    }

    /**
     * 上传本地关注数据
     */
    private void uploadLocalAttention(List<AttentionGoodsItemBean> list) {
        // Ids are collected in cache order; the upload sends only the ids, not the rest of each
        // cached item.
        List<String> goodsIds = new ArrayList<>();
        for(AttentionGoodsItemBean bean : list) {
            goodsIds.add(bean.getGoodsid());
        }
        model.uploadAttention(goodsIds, new ResultCallback<JSONObject>() {

            @Override
            public void onNext(JSONObject json) {
                handleUploadResult(json);
            }

            public void handleUploadResult(JSONObject json) {
                try {
                    if(json != null) {
                        int code = json.getInt("code");
                        // Only a reply with code 1100 clears the local cache, so after any other
                        // reply the same items are uploaded again on the next refresh while logged
                        // in.
                        if(code == 1100) {
                            AttentionGoodsCache.getInstance(view.getContext()).clearAll();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The list is reloaded even when parsing the reply threw, since this call sits
                // outside the try block.
                requestAttentionList(false, false);
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // A failed upload still loads the server list, and the local cache is kept for a
                // later attempt.
                requestAttentionList(false, false);
            }
        });
    }

    /**
     * Sends a cancel for the given ids with the caller's type ("1" for one item from
     * removeAttention, "2" for the loaded items from clearAllAttention); a reply with code 1100
     * reloads the first page, any other code toasts the reply's msg.
     */
    private void cancelAttention(List<String> goodsIds, String type) {
        model.cancelAttention(goodsIds, type, new ResultCallback<JSONObject>() {

            @Override
            public void onNext(JSONObject json) {
                handleCancelResult(json);
            }

            public void handleCancelResult(JSONObject json) {
                if(json != null) {
                    try {
                        int code = json.getInt("code");
                        if(code == 1100) {
                            requestAttentionList(false, false);
                        } else {
                            ToastUtils.showToast(view.getContext(), json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 点击到货
     */
    void notifyArrival(String goodsId) {
        // When logged in, a notice is sent right away with empty name and phone, type "0" and
        // success false, so onNotifySuccess is not reached from this path; when logged out, the
        // goods detail screen is opened instead.
        if(!EmptyCheck.isEmpty(AppCache.accessToken)) {
            Bundle args = new Bundle();
            args.putString("goodsid", goodsId);
            args.putString("name", "");
            args.putString("phone", "");
            args.putString("type", "0");
            submitArrivalNotice(args, false);
        } else {
            view.openGoodsDetail(goodsId);
        }
    }

    /**
     * The model copies the bundle's goodsid, name, phone and type into the request; when success
     * is true the view is told after any parsed reply, whatever code it carried.
     */
    void submitArrivalNotice(Bundle params, boolean success) {
        model.submitArrivalNotice(params, new ResultCallback<JSONObject>() {

            @Override
            public void onNext(JSONObject jsonObject) {
                handleSubmitResult(jsonObject);
            }

            public void handleSubmitResult(JSONObject json) {
                if(json != null) {
                    try {
                        int code = json.getInt("code");
                        // Codes 1100 and 10013 both show the same confirmation toast; any other
                        // code shows the server's msg.
                        if(code == 1100 || code == 10013) {
                            ToastUtils.showToast(view.getContext(), "商品到货后会短信通知您");
                        } else {
                            ToastUtils.showToast(view.getContext(), json.getString("msg"));
                        }

                        if(success) {
                            view.onNotifySuccess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 删除关注商品
     */
    void removeAttention(String goodsId) {
        // When logged out, the item is removed from the local cache and refreshAttention redraws
        // from the cache; when logged in, only a server cancel is sent and the list reloads if it
        // succeeds.
        if(EmptyCheck.isEmpty(AppCache.accessToken)) {
            AttentionGoodsCache.getInstance(view.getContext()).removeByGoodsId(goodsId);
            refreshAttention(false, false);
        } else {
            List<String> goodsIds = new ArrayList<>();
            goodsIds.add(goodsId);
            cancelAttention(goodsIds, "1");
        }
    }

    /**
     * 点击清空关注列表
     */
    void clearAllAttention() {
        // The work runs only after the user confirms in the dialog, which is dismissed first.
        DialogHelper.getInstance().showDismissableDialog(view.getContext(), "清空所有我的关注？", "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(view.getContext());
                if(EmptyCheck.isEmpty(AppCache.accessToken)) {
                    AttentionGoodsCache.getInstance(view.getContext()).clearAll();
                    view.showEmptyState(false, false, false);
                } else {
                    List<String> goodsIds = new ArrayList<>();
                    // The ids come from goodsList, so they cover only the pages fetched so far.
                    for(AttentionGoodsItemBean bean : goodsList) {
                        goodsIds.add(bean.getGoodsid());
                    }
                    cancelAttention(goodsIds, "2");
                }
            }
        });
    }
}
