/*
 * Shows the goods the user follows and lets them open an item, remove one, or clear them all. With
 * a token, initViews first uploads any locally stored follows through uploadLocalAttention;
 * loadGoodsPage then fetches page 1. Each page is appended to goodsList, the single list the
 * adapter shows, and setupList builds the adapter on the first reply. Pull-to-refresh resets page
 * to 1, load-more increments it, and onResume re-fetches every loaded row in one call. Without a
 * token, every path reads AttentionStore instead. A null adapter means the list has not been built
 * yet, and several methods branch on this.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.dorletec.ttmall.common.AttentionStore;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.ttmall.mall.category.widget.GoodsPopupWindow;
import com.dorletec.ttmall.mall.user.adapter.GoodsAttentionAdapter;
import com.dorletec.ttmall.mall.user.bean.AttentionListBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.view.swipemenulistview.MenuCreator;
import com.dorletec.ttmall.view.swipemenulistview.SwipeMenu;
import com.dorletec.ttmall.view.swipemenulistview.SwipeMenuItem;
import com.dorletec.ttmall.view.swipemenulistview.SwipeMenuListView;
import com.dorletec.ttmall.view.swipetoloadlayout.OnLoadMoreListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.ttmall.view.swipetoloadlayout.SwipeLoadMoreFooterView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * List of followed goods. When AppCache.accessToken is non-empty, the list comes from the server in pages
 * of 6. Otherwise it comes from the local AttentionStore, unpaged.
 */
public class MyAttention extends BaseActivity implements View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, OnLoadMoreListener, Refreshable {


    private Activity activity;
    private ImageView backButton;
    private ImageView deleteButton;
    private LinearLayout emptyLayout;
    private SwipeMenuListView attentionList;
    private LinearLayout loadBottomLayout;
    private LinearLayout nonEmptyLayout;
    private SwipeToLoadLayout swipeLayout;
    private SwipeLoadMoreFooterView loadMoreFooter;
    /**
     * Inflated from layout_load_more_footer and added to the list only when the server returns no
     * more rows. loadBottomLayout lives inside it.
     */
    private View footerView;
    private LinearLayout parentLayout;

    private GoodsAttentionAdapter adapter;
    /**
     * Backing list handed to the adapter. Server pages are appended to it and local reloads
     * replace its contents, so positions reported by the list, the swipe menu and the adapter all
     * index into it.
     */
    private List<AttentionGoodsItemBean> goodsList = new ArrayList<AttentionGoodsItemBean>();
    /**
     * One-based number of the last server page requested, at six rows per page. For example, page
     * 3 means 18 rows have been asked for.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_attention);

        activity = MyAttention.this;
        initViews();
    }

    private void initViews() {
        parentLayout = findViewById(R.id.attention_parent);
        backButton = findViewById(R.id.imageview_my_attention_back);
        deleteButton = findViewById(R.id.imageview_my_attention_delete);
        emptyLayout = findViewById(R.id.linearlayout_my_attention_empty);
        attentionList = findViewById(R.id.swipe_target);
        // Inflated with a null parent, so it is not part of the list until addFooterView is
        // called.
        footerView = LayoutInflater.from(activity).inflate(R.layout.layout_load_more_footer, null);
        loadBottomLayout = footerView.findViewById(R.id.ll_load_bottom);

        nonEmptyLayout = findViewById(R.id.linearlayout_my_attention_no_empty);
        swipeLayout = findViewById(R.id.swipeToLoadLayout_my_attention);
        loadMoreFooter = findViewById(R.id.swipe_load_more_footer);

        // Both "no more" markers start hidden. loadGoodsPage shows them once a page comes back
        // empty.
        loadBottomLayout.setVisibility(View.GONE);
        loadMoreFooter.setLoadBottom(false);

        backButton.setOnClickListener(this);

        swipeLayout.setOnLoadMoreListener(MyAttention.this);
        swipeLayout.setOnRefreshListener(MyAttention.this);

        if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
            // 从网络获取数据
            if (adapter == null && AttentionStore.getAttentionList(activity) != null && AttentionStore.getAttentionList(activity).size() != 0) {
                // 上传本地收藏
                uploadLocalAttention();
            } else {
                loadGoodsPage();
            }
        } else {
            // 从本地获取数据
            goodsList.addAll(AttentionStore.getAttentionList(activity));
            setupList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until setupList has built the adapter. This avoids a second request on first
        // open, since initViews has already asked for data.
        if (adapter != null) {
            if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                // Re-reads every row loaded so far in a single call, as page "1" with page*6 rows.
                // After two load-mores page is 3, so 18 rows are requested. The reply replaces
                // goodsList, so goods unfollowed on another screen drop out, and page stays as it
                // is.
                loadAttentionFromServer(String.valueOf(page * 6));
            } else {
                goodsList.clear();
                goodsList.addAll(AttentionStore.getAttentionList(activity));
                if (goodsList.size() == 0) {
                    // 显示用户还没有收藏任何商品，提示用户去收藏，并且移除正在使用的收藏列表视图，换成展示收藏提醒的视图
                    deleteButton.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    nonEmptyLayout.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    nonEmptyLayout.setVisibility(View.VISIBLE);
                    adapter.setData(goodsList);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // 网络获取收藏
        if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
            // page is raised before the request. loadGoodsPage's failure handler lowers it again,
            // so a failed load-more asks for the same page next time.
            page++;
            loadGoodsPage();
        } else {
            // Without a token there is no paging: the whole local list is reloaded and both swipe
            // indicators stop at once.
            goodsList.clear();
            goodsList.addAll(AttentionStore.getAttentionList(activity));
            adapter.setData(goodsList);
            swipeLayout.setLoadingMore(false);
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void startRefreshing() {
        if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
            // goodsList is cleared because loadGoodsPage appends; this rebuilds the list from page
            // 1. The "no more" footer state is reset so load-more can show it again.
            goodsList.clear();
            page = 1;
            loadBottomLayout.setVisibility(View.GONE);
            loadMoreFooter.setLoadBottom(false);
            loadGoodsPage();
        } else {
            goodsList.clear();
            goodsList.addAll(AttentionStore.getAttentionList(activity));
            if (goodsList.size() == 0) {
                // 显示用户还没有收藏任何商品，提示用户去收藏，并且移除正在使用的收藏列表视图，换成展示收藏提醒的视图
                deleteButton.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                nonEmptyLayout.setVisibility(View.GONE);
            } else {
                adapter.setData(goodsList);
                swipeLayout.setLoadingMore(false);
                swipeLayout.setRefreshing(false);
            }
        }
    }

    private void setupList() {
        // Runs once the first data is in, and doubles as the empty-state switch. With nothing to
        // show, no adapter is created and adapter stays null. onResume and the other adapter-based
        // branches then keep treating the list as unbuilt.
        if (goodsList != null && goodsList.size() != 0) {
            deleteButton.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            nonEmptyLayout.setVisibility(View.VISIBLE);

            deleteButton.setOnClickListener(this);

            attentionList.setMenuCreator(menuCreator);
            attentionList.setOnMenuItemClickListener(this);
            attentionList.setSwipeDirection(1);

            attentionList.setOpenInterpolator(new AnticipateInterpolator());
            attentionList.setCloseInterpolator(new BounceInterpolator());

            // The adapter receives this same goodsList instance, and later updates pass it again
            // through setData.
            adapter = new GoodsAttentionAdapter(activity, goodsList);
            attentionList.setAdapter(adapter);
            attentionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped item comes from the adapter through getItemAtPosition. Its goods
                    // id is the only extra that GoodsInfoActivity receives.
                    AttentionGoodsItemBean goodsBean = (AttentionGoodsItemBean) parent.getItemAtPosition(position);
                    Intent intent = new Intent(activity, GoodsInfoActivity.class);
                    intent.putExtra("goodsinfo_goodsid", goodsBean.getGoodsid());
                    startActivity(intent);
                }
            });

            adapter.setOnDeleteClickListener(new GoodsAttentionAdapter.OnDeleteClickListener() {
                @Override
                public void onDeleteClick(View v, int position) {
                    // The adapter's position indexes goodsList directly.
                    String goodsid = goodsList.get(position).getGoodsid();
                    showRemoveDialog(goodsid);
                }
            });

        } else {
            deleteButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            nonEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one delete item for each swiped row, 90dp wide converted to pixels; onMenuItemClick
     * handles its tap.
     */
    MenuCreator menuCreator = new MenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            deleteItem.setIcon(R.mipmap.delete);
            // set item background
            deleteItem.setBackground(R.color.background_color);
            // set item width
            deleteItem.setWidth(DisplayUtils.dip2px(activity, 90));
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    private void showRemoveDialog(String s) {
        GoodsPopupWindow popup = new GoodsPopupWindow(activity, s);
        // With a token the popup is never shown; submitNotice is called on it directly with two
        // empty strings. Without a token it is shown at the bottom centre of parentLayout, with
        // 0.7 passed as the background alpha.
        if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
            // 已登录状态
            popup.submitNotice("", "");
        } else {
            popup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popup.setBackgroundAlpha(0.7f);
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // 移除收藏
        String[] ids = {goodsList.get(position).getGoodsid()};
        // A local removal updates AttentionStore and goodsList at once. The server path removes
        // the row only after deleteGoods receives a 1100 reply.
        if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
            deleteGoods(ids, position);
        } else {
            AttentionStore.removeAttention(activity, ids[0]);
            goodsList.remove(position);
            if (goodsList.size() == 0) {
                // 显示用户还没有收藏任何商品，提示用户去收藏，并且移除正在使用的收藏列表视图，换成展示收藏提醒的视图
                deleteButton.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                nonEmptyLayout.setVisibility(View.GONE);
            } else
                adapter.setData(goodsList);
        }
        return true;
    }

    /**
     * type is either a row index for a single removal or -1 for clearing everything; it chooses
     * both the request type and what is removed on success. Example: removing row 2 sends goodsids
     * [id] with type "1", then removes index 2 from goodsList. Clear-all sends every id with type
     * "2" and empties the list.
     */
    private void deleteGoods(String[] ids, final int type) {
        try {
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 0; i < ids.length; i++) {
                array.put(ids[i]);
            }

            params.put("goodsids", array);
            params.put("type", (type == -1) ? "2" : "1");
            // The loading dialog is dismissed in both the response and the failure callback.
            LoadingDialogUtils.show(activity);

            Call<JSONObject> call = ApiClient.getJsonApi().cancelAttention(params);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        JSONObject json = response.body();
                        try {
                            if (1100 == json.getInt("code")) {
                                if (type == -1) {
                                    // 移除全部收藏
                                    goodsList.clear();
                                    // 删除全部后，按钮隐藏
                                    deleteButton.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    nonEmptyLayout.setVisibility(View.GONE);
                                } else {
                                    // 单独移除一个商品
                                    goodsList.remove(type);
                                    if (goodsList.size() == 0) {
                                        // 删除全部后，按钮隐藏
                                        deleteButton.setVisibility(View.GONE);
                                        // 显示用户还没有收藏任何商品，提示用户去收藏，并且移除正在使用的收藏列表视图，换成展示收藏提醒的视图
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        nonEmptyLayout.setVisibility(View.GONE);
                                    } else {
                                        adapter.setData(goodsList);
                                        // After a single removal the footer is taken off.
                                        // loadGoodsPage adds it back only when a later page comes
                                        // back empty.
                                        attentionList.removeFooterView(footerView);
                                    }
                                }
                            } else {
                                // A reply with any code other than 1100 shows the server's msg and
                                // leaves the list untouched.
                                ToastUtils.showToast(activity, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (Exception e) {
            // Catches the JSONException from building params as well as anything thrown while
            // enqueuing the call.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_my_attention_back:
                finish();
                break;
            case R.id.imageview_my_attention_delete:
                // The "no" button only dismisses the dialog. The "yes" button clears every follow,
                // on the server or in AttentionStore.
                DialogHelper.getInstance().showConfirmDialog(
                        activity,
                        activity.getString(R.string.clear_all_attention),
                        activity.getString(R.string.no),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 取消
                                DialogHelper.getInstance().getDialog().dismiss();
                            }
                        },
                        activity.getString(R.string.yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 确定
                                if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                                    // 已登录，从网络删除
                                    String[] ids = new String[goodsList.size()];
                                    // The ids are taken from goodsList, that is, from the rows
                                    // loaded so far.
                                    for (int i = 0; i < goodsList.size(); i++) {
                                        ids[i] = goodsList.get(i).getGoodsid();
                                    }
                                    deleteGoods(ids, -1);
                                } else {
                                    // 清除本地缓存
                                    AttentionStore.clearAttention(activity);
                                    goodsList.clear();
                                    deleteButton.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    nonEmptyLayout.setVisibility(View.GONE);
                                }
                                // The dialog closes right away in both branches. On the server
                                // path, the list changes later in deleteGoods' callback.
                                DialogHelper.getInstance().getDialog().dismiss();
                            }
                        });
                break;
        }
    }

    private void loadAttentionFromServer(String num) {
        // Always asks for page "1" with num rows, and replaces goodsList instead of appending to
        // it as loadGoodsPage does.
        Call<CommonBean<AttentionListBean>> call = ApiClient.getApi().getAttentionList("1", num);
        call.enqueue(new Callback<CommonBean<AttentionListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<AttentionListBean>> call, Response<CommonBean<AttentionListBean>> response) {
                // Relies on adapter being non-null. It is reached only from onResume, after
                // setupList has built the adapter.
                if (response.body() != null && 1100 == response.body().getCode()) {
                    List<AttentionGoodsItemBean> list = response.body().getData().getList();
                    goodsList.clear();
                    goodsList.addAll(list);
                    if (goodsList.size() == 0) {
                        // 显示用户还没有收藏任何商品，提示用户去收藏，并且移除正在使用的收藏列表视图，换成展示收藏提醒的视图
                        deleteButton.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        nonEmptyLayout.setVisibility(View.GONE);
                    } else {
                        deleteButton.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        nonEmptyLayout.setVisibility(View.VISIBLE);
                        adapter.setData(goodsList);
                    }
                }
            }
            @Override
            public void onFailure(Call<CommonBean<AttentionListBean>> call, Throwable t) {
            }
        });
    }

    private void loadGoodsPage() {
        // The blocking loading dialog appears only for the first load. Refresh and load-more rely
        // on the swipe layout's own indicators.
        if (adapter == null) {
            LoadingDialogUtils.show(activity);
        }

        Call<CommonBean<AttentionListBean>> call = ApiClient.getApi().getAttentionList(
                page + "",
                "6");
        call.enqueue(new Callback<CommonBean<AttentionListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<AttentionListBean>> call, Response<CommonBean<AttentionListBean>> response) {
                if (LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }

                if (response.body() != null) {
                    if (1100 == response.body().getCode()) {
                        List<AttentionGoodsItemBean> list = response.body().getData().getList();
                        if (list != null) {
                            // Rows are appended here, so a caller that wants a fresh list must
                            // clear goodsList first, as startRefreshing does.
                            goodsList.addAll(list);
                        }

                        // An empty or missing page means no more data. If rows are already shown,
                        // the footer is added (the count check stops a second copy) and marked as
                        // at the bottom. If there are no rows at all, the footer is removed.
                        if (list == null || list.size() == 0) {
                            if (goodsList.size() != 0) {
                                // 显示没有更多了
                                if (attentionList.getFooterViewsCount() == 0)
                                    attentionList.addFooterView(footerView);

                                loadBottomLayout.setVisibility(View.VISIBLE);
                                loadMoreFooter.setLoadBottom(true);
                            } else {
                                attentionList.removeFooterView(footerView);
                            }
                            // not more goods
                        } else {
                            // 移除脚
                            attentionList.removeFooterView(footerView);
                        }
                    } else {
                        ToastUtils.showToast(activity, response.body().getMsg());
                    }
                }

                // The first reply builds the list through setupList. Later replies stop both swipe
                // indicators, then either show the empty view or pass the data to the adapter.
                if (adapter == null) {
                    setupList();
                } else {
                    swipeLayout.setLoadingMore(false);
                    swipeLayout.setRefreshing(false);
                    if (goodsList.size() == 0) {
                        // 显示用户还没有收藏任何商品，提示用户去收藏，并且移除正在使用的收藏列表视图，换成展示收藏提醒的视图
                        deleteButton.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        nonEmptyLayout.setVisibility(View.GONE);
                    } else {
                        adapter.setData(goodsList);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonBean<AttentionListBean>> call, Throwable t) {
                if (LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }
                // Undoes the increment made in onLoadMore, so the next load-more asks for the same
                // page; page never drops below 1.
                if (page > 1) {
                    page--;
                }
                setupList();
                swipeLayout.setLoadingMore(false);
                swipeLayout.setRefreshing(false);
            }
        });
    }


    private void uploadLocalAttention() {
        // Each local follow is sent as an object holding its goodsid, and the array goes under
        // "goods".
        List<AttentionGoodsItemBean> uploadGoods = AttentionStore.getAttentionList(activity);
        if (uploadGoods != null) {
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();

            try {
                for (int i = 0; i < uploadGoods.size(); i++) {
                    String goodsid = uploadGoods.get(i).getGoodsid();
                    JSONObject goodsJson = new JSONObject();
                    goodsJson.put("goodsid", goodsid);
                    array.put(goodsJson);
                }
                params.put("goods", array);

                final Call<JSONObject> call = ApiClient.getJsonApi().uploadAttention(params);
                call.enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        JSONObject result = response.body();
                        if (result != null) {
                            try {
                                // Local follows are cleared only after a 1100 reply. A failed
                                // upload leaves them stored, so a later open tries again.
                                if (result.getInt("code") == 1100) {
                                    AttentionStore.clearAttention(activity);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The server list is loaded whether or not the upload succeeded; onFailure
                        // loads it too.
                        loadGoodsPage();
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        loadGoodsPage();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
