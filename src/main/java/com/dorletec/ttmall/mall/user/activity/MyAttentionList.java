/*
 * Shows the user's followed goods and lets them open, delete or clear them. When logged in, goods
 * kept in the local AttentionStore are first sent to the server, and then the list is fetched page
 * by page through ApiClient. When logged out, the local store is shown instead. goodsList is the
 * one list shared by the request callbacks, the adapter and the delete handlers, and refreshView
 * redraws the screen from it. onResume runs refreshList, so the list is reloaded every time the
 * screen comes back to the front.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.base.BaseApplication;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.dorletec.ttmall.common.AttentionStore;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.ttmall.mall.category.widget.GoodsPopupWindow;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.GBGoodsDetailsActivity;
import com.dorletec.ttmall.mall.user.adapter.AttentionAdapter;
import com.dorletec.ttmall.mall.user.bean.AttentionListBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToRefresh.RefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关注商品列表
 */
public class MyAttentionList extends BaseActivity implements View.OnClickListener{

    /**
     * Holds this activity so the anonymous callbacks below can use it as a context.
     */
    private Activity activity;

    private LinearLayout         parentLayout;
    private ImageView                           backButton, deleteButton;           //返回键、清空键
    private AutoLoadRecyclerView attentionList;
    private LinearLayout         emptyLayout, contentLayout;
    private AttentionAdapter adapter;                                               //适配器
    /**
     * Cleared and refilled in place and never reassigned, so the positions passed to the adapter
     * listeners are always read against this same list.
     */
    private List<AttentionGoodsItemBean> goodsList    = new ArrayList<>();  //商品列表
    /**
     * Page number sent to the server, starting at 1. It is raised before a load-more request and
     * lowered again if that request fails, so a failed page is asked for again next time.
     */
    private int     page            = 1;                                            //页码
    /**
     * Sent unchanged as the second argument of every getAttentionList call.
     */
    private String  type            = "6";
    /**
     * Set only by onActivityResult.
     */
    private boolean needRefresh     = false;                                           //是否需要刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earlier_user_attention_list);

        activity = this;

        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also picks up changes made on the detail screens that item clicks open.
        refreshList();
    }

    //初始化布局
    private void initViews() {
        contentLayout = findViewById(R.id.ll_att_layout);
        parentLayout = findViewById(R.id.ll_att_parent);
        backButton = findViewById(R.id.iv_attention_back);
        deleteButton = findViewById(R.id.iv_attention_delete);
        attentionList = findViewById(R.id.lv_attention_list);
        emptyLayout = findViewById(R.id.ll_my_attention_empty);
        WZMLinearLayoutManager manager = new WZMLinearLayoutManager();
        attentionList.setLayoutManager(manager);
    }

    //刷新页面
    private void refreshList() {
        // Logged-in path. If the local store holds goods, they are synced first, and the sync
        // callback then calls requestList(false) whether or not the sync worked. So the first page
        // is fetched in both branches.
        if (CommonUtils.isLoggedIn(BaseApplication.context)) {
            List<AttentionGoodsItemBean> localList = AttentionStore.getAttentionList(activity);
            if (localList != null && localList.size() > 0) {
                syncLocalAttention(localList);
            } else {
                requestList(false);
            }
        } else {
            // Logged-out path: the list is filled from the local store and reversed, so the goods
            // stored last are shown first.
            goodsList.clear();
            goodsList.addAll(AttentionStore.getAttentionList(activity));
            Collections.reverse(goodsList);
            refreshView();
        }
    }

    //请求关注列表
    private void requestList(final boolean needLoad) {
        // needLoad true means load more: for example, after pages 1 and 2 the next call asks for
        // page 3 and appends it. false means reload from page 1, replacing the list, with the
        // content hidden behind the loading dialog until a response arrives.
        if (needLoad) {
            page++;
        } else {
            LoadingDialogUtils.show(activity);
            contentLayout.setVisibility(View.GONE);
            page = 1;
        }

        ApiClient.getService().getAttentionList(page+"", type).enqueue(new Callback<CommonBean<AttentionListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<AttentionListBean>> call, Response<CommonBean<AttentionListBean>> response) {
                LoadingDialogUtils.dismiss();
                if(response.body()!=null){
                    LogUtils.debug("关注列表",response.body().toString());
                    // Only code 1100 counts as success here, as in the delete and sync callbacks.
                    if(1100 == response.body().getCode()){
                        // This local list hides the field of the same name, so the field is
                        // reached through MyAttentionList.this.goodsList.
                        List<AttentionGoodsItemBean> goodsList = response.body().getData().getList();
                        if (!needLoad){
                            // First-page reload: the old goods are dropped. If the server returns
                            // no goods, the list stays empty and refreshView shows the empty
                            // layout.
                            if (MyAttentionList.this.goodsList.size() > 0) {
                                MyAttentionList.this.goodsList.clear();
                            }
                            if (goodsList!=null && goodsList.size()>0){
                                attentionList.scrollToPosition(0);
                                MyAttentionList.this.goodsList.addAll(goodsList);
                                if (adapter!=null){
                                    // A fresh first page turns load-more back on in case an
                                    // earlier empty page had marked the end.
                                    attentionList.setNoMore(false);
                                }
                            }
                        } else {
                            // Load more: a non-empty page is appended and the load-more indicator
                            // is stopped. An empty page marks the list as having no more pages.
                            if (goodsList!=null && goodsList.size()>0) {
                                MyAttentionList.this.goodsList.addAll(goodsList);
                                if (adapter!=null){
                                    attentionList.loadMoreComplete();
                                }
                            }else {
                                if (adapter!=null){
                                    attentionList.setNoMore(true);
                                }
                            }
                        }
                        refreshView();
                    }else {
                        ToastUtils.showToast(activity,response.body().getMsg());
                        restoreAfterFailure(needLoad);
                    }
                } else {
                    // A response with no body is handled the same way as a failed request.
                    restoreAfterFailure(needLoad);
                }
            }

            @Override
            public void onFailure(Call<CommonBean<AttentionListBean>> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                restoreAfterFailure(needLoad);
            }
        });
    }

    //请求未成功时恢复页码与界面
    private void restoreAfterFailure(boolean needLoad) {
        // Undoes the page increment from a failed load more: if page 3 fails, page goes back to 2.
        // refreshView then shows whatever goodsList still holds, which makes the content visible
        // again after a failed first-page reload hid it.
        if (needLoad) {
            page--;
            if (adapter != null) {
                attentionList.loadMoreComplete();
            }
        }
        refreshView();
    }

    //配置界面
    private void refreshView(){
        LogUtils.debug("关注集合",goodsList.size()+"==");
        // With no goods, the empty layout replaces the content and the clear-all button is hidden.
        if(goodsList==null || goodsList.size() == 0){
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            deleteButton.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);

            // The adapter is created on the first non-empty redraw and only given new data
            // afterwards. The three listeners are set again on every redraw.
            if(adapter == null){
                adapter = new AttentionAdapter(activity,goodsList);
                attentionList.setAdapter(adapter);
            } else {
                adapter.setData(goodsList);
            }
            adapter.setOnDeleteListener(new AttentionAdapter.OnDeleteListener() {
                @Override
                public void onDelete(int position) {
                    // When logged in, the goods are removed only after the server confirms, in
                    // deleteGoods. When logged out, they are removed from the local store and from
                    // the list at once.
                    final String[] ids = new String[]{goodsList.get(position).getGoodsid()};
                    if (CommonUtils.isLoggedIn(BaseApplication.context)){
                        deleteGoods(ids,position);
                    } else {
                        AttentionStore.removeAttention(activity,ids[0]);
                        goodsList.remove(position);
                        // Removing the last item switches to the empty state directly instead of
                        // calling refreshView.
                        if (goodsList.size()==0){
                            deleteButton.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        } else {
                            adapter.setData(goodsList);
                        }
                    }
                }
            });
            adapter.setOnItemLongClickListener(new AttentionAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View v, int position) {
                    // A long press passes the item's goods id to the popup.
                    String goodsid = goodsList.get(position).getGoodsid();
                    showPopup(goodsid);
                }
            });
            adapter.setOnItemClickListener(new AttentionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    AttentionGoodsItemBean bean = goodsList.get(pos);
                    List<String> goodsLabel = bean.getLabel();
                    // Goods whose labels include "拼团" open the group-buy detail screen. All
                    // others, including those with a null or empty label list, open the normal
                    // goods detail screen. Both get the id under "goodsinfo_goodsid".
                    if (goodsLabel!=null && !goodsLabel.isEmpty()){
                        if (goodsLabel.contains("拼团")){
                            Intent intent = new Intent(activity,GBGoodsDetailsActivity.class);
                            intent.putExtra("goodsinfo_goodsid",bean.getGoodsid());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity,GoodsInfoActivity.class);
                            intent.putExtra("goodsinfo_goodsid",bean.getGoodsid());
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(activity,GoodsInfoActivity.class);
                        intent.putExtra("goodsinfo_goodsid",bean.getGoodsid());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set only when request code 100 comes back with result code 100.
        if (requestCode == 100 && resultCode == 100) {
            needRefresh = true;
        }
    }

    //删除商品，position 为 -1 时清空全部
    private void deleteGoods(String[] goodsids, final int position){
        try {
            JSONObject requestBody = new JSONObject();
            JSONArray goodsArray = new JSONArray();
            for (String goodsid:goodsids){
                goodsArray.put(goodsid);
            }
            // Request body: {"goodsids":[...],"type":...}, where type is "2" when position is -1
            // (clear all) and "1" for a single item.
            requestBody.put("goodsids",goodsArray);
            requestBody.put("type",position==-1? "2" : "1");

            // The loading dialog shown here is dismissed in both callbacks.
            LoadingDialogUtils.show(activity);
            ApiClient.getJsonService().deleteAttention(requestBody).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body()!=null){
                        JSONObject result = response.body();
                        try {
                            if (1100 == result.getInt("code")){

                                // Clear-all succeeded: the list is emptied and the empty state
                                // shown without asking the server again.
                                if (position == -1){

                                    goodsList.clear();
                                    deleteButton.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);

                                } else {

                                    // Example: deleting one of 6 shown goods leaves 5. Since that
                                    // is under 6, the list is reloaded from page 1, and its
                                    // response redraws the list. With 6 or more left, the adapter
                                    // is just given the shorter list.
                                    goodsList.remove(position);
                                    if (goodsList.size()==0){
                                        deleteButton.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        contentLayout.setVisibility(View.GONE);
                                    } else if (goodsList.size() < 6) {
                                        requestList(false);
                                    } else {
                                        adapter.setData(goodsList);
                                    }
                                }

                            } else {
                                // If the server does not report success, its msg is shown and the
                                // list is left as it was.
                                ToastUtils.showToast(activity,result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // A network failure only closes the dialog. The list is unchanged and no
                    // message is shown.
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //展示 长按 弹窗
    private void showPopup(String goodsid) {
        GoodsPopupWindow popupWindow = new GoodsPopupWindow(activity, goodsid);
        // When logged in, submitNotice("","") is called on the new window without showing it. When
        // logged out, the window is shown at the bottom centre and the background is dimmed to 0.7
        // alpha.
        if (CommonUtils.isLoggedIn(BaseApplication.context)) {
            popupWindow.submitNotice("","");
        } else {
            popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.setBackgroundAlpha(0.7F);
        }
    }

    //当登录时，同步本地关注商品
    private void syncLocalAttention(List<AttentionGoodsItemBean> attentionList){
        // Builds {"goods":[{"goodsid":...},...]} from the local goods. This parameter hides the
        // attentionList view field inside this method.
        if (attentionList != null){
            final JSONObject jsonResult = new JSONObject();
            JSONArray goodsArray = new JSONArray();
            try {
                for (int i=0;i<attentionList.size();i++){
                    String goodsid = attentionList.get(i).getGoodsid();
                    JSONObject goodsBean = new JSONObject();
                    goodsBean.put("goodsid",goodsid);
                    goodsArray.put(goodsBean);
                }
                jsonResult.put("goods",goodsArray);
                ApiClient.getJsonService().syncAttention(jsonResult).enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        JSONObject serverBack = response.body();
                        if (serverBack != null){
                            try {
                                int code = serverBack.getInt("code");
                                // The local store is cleared only when the server reports 1100.
                                // Otherwise the goods stay, and the next refreshList sends them
                                // again.
                                if (code == 1100){
                                    AttentionStore.clearAttention(activity);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The server list is loaded after the sync whatever its result. onFailure
                        // does the same.
                        requestList(false);
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        requestList(false);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires the back and clear buttons to onClick, plus pull-to-refresh and load-more on the list.
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Pull to refresh: with a network, a logged-in user's list is cleared and reloaded from
        // page 1. A logged-out user gets no reload. In both cases the refresh indicator is closed
        // after a fixed 2000 ms, not when the response arrives.
        attentionList.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                if(NetworkUtils.isNetworkAvailable(activity)){
                    if (CommonUtils.isLoggedIn(BaseApplication.context)){
                        goodsList.clear();
                        requestList(false);
                        if (adapter!=null){
                            attentionList.setNoMore(false);
                        }
                    }
                    attentionList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            attentionList.refreshComplete();
                        }
                    },2000);
                } else {
                    ToastUtils.showToast(activity,"网络异常");
                    if (adapter!=null){
                        attentionList.refreshComplete();
                    }
                }
            }
        });

        // Load more works only when logged in. Logged out, the whole local list is already shown,
        // so the list is marked as having no more.
        attentionList.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore(int i) {
                if (CommonUtils.isLoggedIn(BaseApplication.context)){
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        requestList(true);
                    } else {
                        ToastUtils.showToast(activity,"网络异常");
                        if (adapter!=null){
                            attentionList.loadMoreComplete();
                        }
                    }
                } else {
                    if (adapter!=null){
                        attentionList.setNoMore(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_attention_delete:
                // Asks before clearing everything. The "no" button only closes the dialog.
                DialogHelper.getInstance().showConfirmDialog(activity,
                        activity.getString(R.string.clear_all_attention),
                        activity.getString(R.string.no),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogHelper.getInstance().getDialog().dismiss();
                            }
                        },
                        activity.getString(R.string.yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Logged in: the ids of every goods currently loaded, across all
                                // fetched pages, are sent in one request with position -1. Logged
                                // out: the local store is cleared and the empty state shown at
                                // once. The dialog closes right away, without waiting for the
                                // server.
                                if (CommonUtils.isLoggedIn(BaseApplication.context)){
                                    String[] goodsids = new String[goodsList.size()];
                                    for (int i=0;i<goodsList.size();i++){
                                        String id = goodsList.get(i).getGoodsid();
                                        goodsids[i] = id;
                                    }
                                    deleteGoods(goodsids,-1);
                                } else {
                                    AttentionStore.clearAttention(activity);
                                    goodsList.clear();
                                    deleteButton.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                }
                                DialogHelper.getInstance().getDialog().dismiss();
                            }
                        });
                break;
            case R.id.iv_attention_back:
                // Back button closes the screen. Clicks from any other view fall through to
                // default.
                finish();
                break;
            default:
                break;
        }
    }
}
