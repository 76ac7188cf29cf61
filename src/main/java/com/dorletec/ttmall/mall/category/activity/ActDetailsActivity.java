/*
 * Shows the paged goods of one activity, picked by the entryid extra, above a bottom bar with a
 * price and a description. onCreate reads the intent extras and then runs initViews, initData and
 * setListeners in that order, because initData already writes to the views. When fromGoodsDetails
 * is set, loadCartInfo runs first and starts the first goods page itself; otherwise loadGoods runs
 * at once and the bar shows the sumprice and statusDes extras. loadGoods pages through results and
 * showGoods merges them into goodsBeans and the ActGoodsAdapter. The adapter's cart-change
 * callback calls loadCartInfo again.
 */
package com.dorletec.ttmall.mall.category.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.category.adapter.ActGoodsAdapter;
import com.dorletec.ttmall.mall.category.bean.ActGoodsListBean;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.main.shopping.ShoppingActivity;
import com.dorletec.common.bean.CartBean;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.bean.NYRXBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActDetailsActivity extends BaseActivity implements View.OnClickListener{
    private Activity activity;
    private String label;
    private String entryId;// 活动id
    private String statusDes;// 活动描述
    private String sumPrice; // 总价

    /**
     * One-based page index. Load-more raises it before sending the request, and a failed load-more
     * lowers it again so the next scroll asks for the same page.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Shared with the adapter and read by the goods click handler. A first-page load replaces it
     * and load-more appends to it.
     */
    private List<GoodsListItemBean> goodsBeans;
    private ActGoodsAdapter goodsAdapter;
    /**
     * Handed to the adapter only when the adapter is constructed; later changes reach the list
     * through setNoMore.
     */
    private boolean noMore;
    /**
     * Cleared on the first tap so that further taps open no more detail screens; onResume sets it
     * again.
     */
    private boolean canOpenGoods = true; // 防止频繁点击打开多个商品详情界面


    private ImageView backButton;
    private TextView titleView;
    private TextView descView; // 以下商品、以下商品X.XX折
    // 暂无活动商品view
    private LinearLayout emptyLayout;
    private AutoLoadRecyclerView goodsList;
    private TextView goCartView; // 去购物车
    private LinearLayout bottomLayout; // 购物车底部栏目
    private TextView totalPriceView; // 总价
    private TextView cartDesView; // 购物车描述

    /**
     * Selects the cart-driven start path in initData and the cart destination in onClick.
     */
    private boolean fromGoodsDetails;// 是否从商品详情进入


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_details);
        activity = this;
        label = getIntent().getStringExtra("label");
        entryId = getIntent().getStringExtra("entryid");
        statusDes = getIntent().getStringExtra("statusDes");
        sumPrice = getIntent().getStringExtra("sumprice");
        fromGoodsDetails = getIntent().getBooleanExtra("fromGoodsDetails", false);

        // Views must be bound before initData sets text on them and before setListeners attaches
        // handlers.
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a goods detail screen lands here, so one new tap is allowed again.
        canOpenGoods = true;
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        descView = (TextView) findViewById(R.id.tv_details_des);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_details);
        goodsList = (AutoLoadRecyclerView) findViewById(R.id.lv_details_goods_list);
        goCartView = (TextView) findViewById(R.id.tv_go_cart);
        totalPriceView = (TextView) findViewById(R.id.tv_cart_account_total);
        cartDesView = (TextView) findViewById(R.id.tv_cart_des);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
    }

    private void initData() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("活动商品列表");
        descView.setText("以下商品" + label);
        goodsList.setLayoutManager(new WZMLinearLayoutManager());
        // 关闭下拉刷新
        goodsList.setRefreshEnable(false);
        // Both branches show the bottom bar. This branch shows a placeholder prompt until
        // loadCartInfo fills in or hides the bar.
        if(fromGoodsDetails){
            loadCartInfo();
            bottomLayout.setVisibility(View.VISIBLE);
            cartDesView.setText("请先选购商品哦");
        }else {
            // A false argument resets pageNo to 1 and shows the loading dialog.
            loadGoods(false);
            bottomLayout.setVisibility(View.VISIBLE);
            // 标准购买价格
            if (CommonUtils.isNotEmpty(sumPrice)){
                totalPriceView.setText(CommonUtils.sizedText(activity, getString(R.string.rmb), 13) + sumPrice);
            }else {
                totalPriceView.setText(CommonUtils.sizedText(activity, getString(R.string.rmb), 13) + "0.00");
            }
            cartDesView.setText(statusDes);
        }
    }

    /**
     * Fetches the cart and fills the bottom bar from the cart entry whose entryid equals this
     * activity's. Any response code other than 1100, a null body, a JSON error or a network
     * failure hides the bar.
     */
    private void loadCartInfo(){
        ApiClient.getApi().getCart().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null){
                    LogUtils.debug("购物车", response.body().toString());
                    try {
                        if (response.body().getInt("code") == 1100){
                            // Because onCartChanged also calls this method, every cart change
                            // reloads goods page 1 when the screen was opened from goods details.
                            if (fromGoodsDetails){
                                loadGoods(false);
                            }
                            // The bar is reset before the scan, so it shows 0.00 and the prompt
                            // when no cart item belongs to this activity.
                            totalPriceView.setText(CommonUtils.sizedText(activity, getString(R.string.rmb), 13) + "0.00");
                            cartDesView.setText("请先选购商品哦");
                            JSONObject jsondata = response.body().getJSONObject("data");
                            Gson gson = new Gson();
                            CartBean groups = gson.fromJson(jsondata.toString(), CartBean.class);
                            List<CartParentItemBean> groupItems = groups.getList();
                            // For each cart group with a child in this activity, the group's nyrxg
                            // entries are searched for the same entryid. A later match overwrites
                            // the price and label from an earlier one.
                            for (CartParentItemBean groupItem : groupItems) {
                                List<CartChildItemBean> children = groupItem.getData();
                                for (CartChildItemBean childItem : children) {
                                    // 先匹配购物车有没有此活动的商品，有的话再匹配此活动的总金额
                                    if (TextUtils.equals(entryId, childItem.getEntryid())) {
                                        List<NYRXBean> array = groupItem.getGroup().getNyrxg();
                                        for (NYRXBean nyrxgBean : array) {
                                            if (TextUtils.equals(entryId, nyrxgBean.getEntryid())) {
                                                bottomLayout.setVisibility(View.VISIBLE);
                                                if (CommonUtils.isNotEmpty(nyrxgBean.getSumprice())) {
                                                    totalPriceView.setText(CommonUtils.sizedText(activity, getString(R.string.rmb), 13) + nyrxgBean.getSumprice());
                                                } else {
                                                    totalPriceView.setText(CommonUtils.sizedText(activity, getString(R.string.rmb), 13) + "0.00");
                                                }
                                                cartDesView.setText(nyrxgBean.getLabel());
                                            }
                                        }
                                    }
                                }
                            }

                        }else {
                            bottomLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bottomLayout.setVisibility(View.GONE);
                    }
                }else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                bottomLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The back and go-cart views share onClick.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        goCartView.setOnClickListener(this);
        goodsList.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore(int mode) {
                // Without a network, load-more sends nothing and pageNo stays as it is.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    loadGoods(true);
                }
            }
        });
    }
    /**
     * For example, a load-more after page 2 requests page 3 with pagesize 20, while a first-page
     * load requests page 1.
     */
    private void loadGoods(final boolean moreList){
        if (moreList) {
            pageNo = pageNo + 1;
        } else {
            pageNo = 1;
            LoadingDialogUtils.show(activity);
        }
        Map<String, String> params = new HashMap<>();
        params.put("entryid",entryId);
        params.put("pageno",String.valueOf(pageNo));
        params.put("pagesize", String.valueOf(pageSize));

        ApiClient.getApi().getActGoodsList(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Dismissed on every response, including load-more calls that never showed the
                // dialog.
                LoadingDialogUtils.dismiss();
                if(response.body() != null) {
                    try {
                        if (response.body().getInt("code") == 1100) {
                            JSONObject obj = response.body().getJSONObject("data");
                            // Only a data object holding a list reaches showGoods. The whole body
                            // is parsed, because ActGoodsListBean wraps the data object.
                            if (obj != null && obj.has("list")) {
                                ActGoodsListBean goodsBean = new Gson().fromJson(response.body().toString(), ActGoodsListBean.class);
                                showGoods(goodsBean, moreList);
                            }
                        } else if (moreList) {
                            // Rolls back the increment, for example from 3 to 2, so the next
                            // scroll requests page 3 again.
                            pageNo = pageNo - 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (moreList) {
                    pageNo = pageNo - 1;
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                if (moreList) {
                    pageNo = pageNo - 1;
                }
                ToastUtils.showToast(activity, "网络异常");
            }
        });
    }

    /**
     * Merges a page into goodsBeans, switches between the list and the empty view, and creates or
     * refreshes the adapter.
     */
    private void showGoods(ActGoodsListBean actGoodsListBean, boolean moreList) {
        if(actGoodsListBean != null) {
            ActGoodsListBean.DataBean dataBean = actGoodsListBean.getData();
            if (dataBean != null) {
                if (!moreList) {
                    goodsBeans = dataBean.getList();
                } else {
                    // An empty load-more page ends paging through setNoMore. A non-empty page is
                    // appended and the list's loading state is closed.
                    if (dataBean.getList() != null && dataBean.getList().size()>0) {
                        goodsBeans.addAll(dataBean.getList());
                        if (null != goodsAdapter) {
                            goodsList.loadMoreComplete();
                        }
                        noMore = false;
                    } else {
                        if (null != goodsAdapter) {
                            goodsList.setNoMore(true);
                        }
                        noMore = true;
                    }
                }
                if (goodsBeans != null && goodsBeans.size()>0) {
                    descView.setVisibility(View.VISIBLE);
                    goodsList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // Needs an existing adapter, so it skips the very first load. For example, a
                    // later first-page reload returning 7 items marks the list as having no more
                    // pages.
                    if (goodsBeans.size() < 10 && null != goodsAdapter) {
                        if (null != goodsAdapter) {
                            goodsList.setNoMore(true);
                        }
                        noMore = true;
                    }
                } else {
                    descView.setVisibility(View.GONE);
                    goodsList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // The adapter is built once. After that, setData passes the current list, because
                // a first-page reload replaces goodsBeans with a new list object.
                if (goodsAdapter == null) {
                    goodsAdapter = new ActGoodsAdapter(activity, goodsBeans, noMore);
                    goodsList.setAdapter(goodsAdapter);
                } else {
                    goodsAdapter.setData(goodsBeans);
                }
                // 点击商品跳转到商品详情
                goodsAdapter.setOnGoodsClickListener(new ActGoodsAdapter.OnGoodsClickListener() {
                    @Override
                    public void onGoodsClick(View view, int index) {
                        if (canOpenGoods) {
                            canOpenGoods = false;
                            Intent intent = new Intent(activity, GoodsInfoActivity.class);
                            // The index is looked up in goodsBeans, the same list the adapter was
                            // given.
                            intent.putExtra("goodsinfo_goodsid", goodsBeans.get(index).getGoodsid());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCartChanged() {
                        loadCartInfo();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.tv_go_cart:
                // 从商品详情进入则跳转购物车，否则直接返回
                if (fromGoodsDetails) {
                    Intent intent = new Intent(activity, ShoppingActivity.class);
                    // If ShoppingActivity is already in the task, CLEAR_TOP finishes the
                    // activities above it, this one included, and brings it to the front.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    finish();
                }
                break;
        }
    }
}
