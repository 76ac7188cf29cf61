/*
 * Shows the goods that take part in one gift promotion, paged from the server by activity id,
 * above a bottom bar with the cart total, a hint text and the gift button. onCreate reads the
 * promotion state from the Intent, then refreshHeader sets up the button and either loads the cart
 * (when opened from goods details) or the first page of goods directly. loadCart rereads the cart
 * to refresh the total, satisfied and giftList. updateSelectableGifts then copies giftList into
 * selectedGifts with a state per item, and showZpPopup hands that list to the gift popup. Picking
 * a gift there sets hasGift and reloads the cart.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.common.bean.ZPItemBean;

import com.dorletec.common.bean.CartMJZBean;

import com.dorletec.common.bean.CartBean;

import com.dorletec.common.bean.CartParentItemBean;

import com.dorletec.common.bean.CartChildItemBean;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.ttmall.mall.category.adapter.ActGoodsAdapter;
import com.dorletec.goods.goodsdetails.model.bean.PromotionBean;
import com.dorletec.ttmall.mall.category.widget.ZpPopWindow;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.main.shopping.ShoppingActivity;
import com.dorletec.ttmall.mall.shopping.bean.GiftGoodsListBean;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单赠品列表
 */
public class GiftListActivity extends BaseActivity {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate, so they are null until
     * setContentView and bind have run.
     */
    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;//左上角箭头返回
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;//标题头
    @BindView(R.id.tv_details_des)
    TextView tvDetailsDes;//商品描述内容（参加**活动的商品）
    @BindView(R.id.ll_no_details)
    LinearLayout llNoDetails;//无数据
    @BindView(R.id.lv_details_goods_list)
    AutoLoadRecyclerView lvDetailsGoodsList;//商品列表
    @BindView(R.id.tv_cart_account_total)
    TextView tvCartAccountTotal;//商品合计
    @BindView(R.id.tv_cart_des)
    TextView tvCartDes;//商品描述，失败还需要**元可领取什么
    @BindView(R.id.tv_gift_operate)
    TextView tvGiftOperate;//领取赠品按钮
    @BindView(R.id.tv_go_cart)
    TextView tvGoCart;//去购物车按钮
    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;//底部布局
    @BindView(R.id.ll_act_parent)
    LinearLayout llActParent;

    private Activity activity;
    /**
     * True when opened from a goods details page; then the cart, not the Intent, supplies the
     * total and gift state, and the go-cart button opens ShoppingActivity instead of finishing.
     */
    private boolean fromGoodsDetails;
    private boolean showZpBtn;//是否显示领取赠品按钮，默认为false
    private String sum;//购物车总金额
    private String yhsum;//购物车总优惠金额
    private String label;
    private String bottomLabel;
    private boolean hasGift;//是否已领取赠品
    private boolean satisfied;//是否已满足领取赠品的条件
    /**
     * Rebuilt in place by updateSelectableGifts and passed to ZpPopWindow; it holds every gift,
     * with each item's state marking whether it can be picked.
     */
    private List<ZPItemBean> selectedGifts = new ArrayList<>();
    private boolean popupShowing = false;//领取赠品界面是否正在显示
    private List<ZPItemBean> giftList;//赠品集
    /**
     * Page being requested: a load more increments it before the call, and a failed load more
     * decrements it again so the next scroll asks for the same page.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Sent as entryid when paging goods and matched against cart lines and their promotion groups
     * in loadCart.
     */
    private String entryId;//活动id
    private List<GoodsListItemBean> goodsList;//赠品商品列表
    private ActGoodsAdapter goodsAdapter;
    private boolean noMore;//没有更多数据
    /**
     * Cleared when a goods detail screen is opened and set again in onResume, so several taps
     * before the new screen appears open only one.
     */
    private boolean canOpenGoods = true;
    /**
     * Holds the selected_gift key in the "gift" file; the key is removed whenever the promotion is
     * met but no gift line of this activity is in the cart.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        prefs = getSharedPreferences("gift", Context.MODE_PRIVATE);
        activity = this;
        // Binding must happen before refreshHeader, which writes to the bound views.
        ButterKnife.bind(this);
        showZpBtn = getIntent().getBooleanExtra("show_zp_btn", false);
        // May be null when the extra is absent; updateSelectableGifts then leaves selectedGifts
        // empty.
        giftList = getIntent().getParcelableArrayListExtra("mzList");
        hasGift = getIntent().getBooleanExtra("isHas", false);
        satisfied = getIntent().getBooleanExtra("isSatisfied", false);
        fromGoodsDetails = getIntent().getBooleanExtra("fromGoodsDetails", false);
        entryId = getIntent().getStringExtra("entryid");
        label = getIntent().getStringExtra("label");
        bottomLabel = getIntent().getStringExtra("bottomLabel");
        sum = getIntent().getStringExtra("sum");
        yhsum = getIntent().getStringExtra("yhsum");
        // Runs after every extra is read, because it branches on showZpBtn, satisfied, hasGift and
        // fromGoodsDetails.
        refreshHeader();
        initListView();
    }

    private void initListView() {
        lvDetailsGoodsList.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore(int size) {
                // Without a network the scroll does nothing and pageNo stays unchanged.
                if (NetworkUtils.isNetworkAvailable(activity))
                    loadGifts(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        canOpenGoods = true;
    }

    private boolean paused = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Only read by the delayed auto-open in refreshHeader, which is skipped once this is true.
        paused = true;
    }

    private void refreshHeader() {
        if (showZpBtn) {//如果显示领取赠品按钮
            // Gift states come from the Intent's giftList here, before the popup can open.
            updateSelectableGifts();
            if (satisfied) {//已经达到促销条件
                if (hasGift) {//已经选择过赠品
                    tvGiftOperate.setText("重新领取");
                } else {//未选择过赠品
                    tvGiftOperate.setText("领取赠品");
                    prefs.edit().remove("selected_gift").apply();
                }
                // The popup opens by itself 500 ms later unless onPause has run by then; it is
                // posted on llActParent, which is also the popup's anchor.
                llActParent.postDelayed(new Runnable() {//延时500毫秒弹出领取赠品界面
                    @Override
                    public void run() {
                        if (!paused) showZpPopup();
                    }
                }, 500);
            } else {
                tvGiftOperate.setText("查看赠品");
            }
            tvGiftOperate.setVisibility(View.VISIBLE);
        } else {
            tvGiftOperate.setVisibility(View.GONE);
        }
        tvHeaderTitle.setVisibility(View.VISIBLE);
        tvHeaderTitle.setText("活动商品列表");
        tvDetailsDes.setText("以下商品" + label);
        lvDetailsGoodsList.setLayoutManager(new WZMLinearLayoutManager());
        // Pull to refresh is off; the list only grows through load more.
        lvDetailsGoodsList.setRefreshEnable(false);
        if (fromGoodsDetails) {//从商品详情跳转过来
            // Gift goods are requested only after the cart call succeeds, so a failed cart call
            // leaves the list empty and the bottom bar hidden.
            loadCart();
            tvCartDes.setText("请先选购商品哦");
        } else {
            loadGifts(false);
            llBottomLayout.setVisibility(View.VISIBLE);
            // With a discount the total is sum minus yhsum, e.g. sum "120" and yhsum "20" pass
            // 120f and 20f to CommonUtils.subtract; both must parse as floats. An empty sum shows
            // 0.00, and an empty yhsum shows sum unchanged.
            if (CommonUtils.isNotEmpty(yhsum)) {
                if (CommonUtils.isNotEmpty(sum)) {
                    String s = CommonUtils.subtract(Float.parseFloat(sum), Float.parseFloat(yhsum));
                    tvCartAccountTotal.setText((CommonUtils.sizedText(activity, getString(R.string.rmb), 13)) + s);
                } else {
                    tvCartAccountTotal.setText((CommonUtils.sizedText(activity, getString(R.string.rmb), 13)) + "0.00");
                }
            } else {
                if (CommonUtils.isNotEmpty(sum)) {
                    tvCartAccountTotal.setText((CommonUtils.sizedText(activity, getString(R.string.rmb), 13)) + sum);
                } else {
                    tvCartAccountTotal.setText((CommonUtils.sizedText(activity, getString(R.string.rmb), 13)) + "0.00");
                }
            }
            tvCartDes.setText(bottomLabel);
        }
    }

    /**
     * 查看赠品列表
     *
     * @param isLoadMore 是否为加载更多
     */
    private void loadGifts(final boolean isLoadMore) {
        // A first load restarts at page 1 and shows the loading dialog; a load more keeps the list
        // and moves to the next page.
        if (isLoadMore) {
            pageNo++;
        } else {
            pageNo = 1;
            LoadingDialogUtils.show(activity);
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("entryid", entryId);//活动id
        paramMap.put("pageno", String.valueOf(pageNo));
        paramMap.put("pagesize", String.valueOf(pageSize));
        Call<JSONObject> call = ApiClient.getService().getGiftGoodsList(paramMap);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    try {
                        // Only code 1100 counts as success; any other code or a null body during a
                        // load more rolls pageNo back.
                        if (response.body().getInt("code") == 1100) {//成功
                            JSONObject data = response.body().getJSONObject("data");
                            if (data != null) {
                                GiftGoodsListBean listBean = new Gson().fromJson(data.toString(), GiftGoodsListBean.class);
                                handleGiftList(listBean, isLoadMore);
                            }
                        } else if (isLoadMore) {
                            pageNo--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (isLoadMore) {
                    pageNo--;
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                // A failed call also undoes the page step of a load more and shows a network
                // toast.
                if (isLoadMore) {
                    pageNo--;
                }
                ToastUtils.showToast(activity, "网络异常");
            }
        });
    }

    /**
     * The first page replaces goodsList with the server list, which may be null; a load more
     * appends to it and sets noMore when a page comes back empty. The adapter is created once and
     * later only given the new list, and the click listener is set again on each call.
     */
    private void handleGiftList(GiftGoodsListBean bean, boolean isLoadMore) {
        if (bean != null) {
            if (!isLoadMore) {
                goodsList = bean.getList();
            } else {
                if (bean.getList() != null && bean.getList().size() > 0) {
                    goodsList.addAll(bean.getList());
                    if (goodsAdapter != null) {
                        lvDetailsGoodsList.loadMoreComplete();
                    }
                    noMore = false;
                } else {
                    if (goodsAdapter != null) {
                        lvDetailsGoodsList.setNoMore(true);
                    }
                    noMore = true;
                }
            }
            // A non-empty list shows the server label and the list; otherwise the empty view is
            // shown.
            if (goodsList != null && goodsList.size() > 0) {
                tvDetailsDes.setVisibility(View.VISIBLE);
                tvDetailsDes.setText(bean.getLabel());
                lvDetailsGoodsList.setVisibility(View.VISIBLE);
                llNoDetails.setVisibility(View.GONE);

                // Fewer than 10 items ends paging only once the adapter exists, so on the very
                // first page only the noMore value passed to the constructor applies.
                if (goodsList.size() < 10 && goodsAdapter != null) {
                    if (goodsAdapter != null) {
                        lvDetailsGoodsList.setNoMore(true);
                    }
                    noMore = true;
                }
            } else {
                tvDetailsDes.setVisibility(View.GONE);
                lvDetailsGoodsList.setVisibility(View.GONE);
                llNoDetails.setVisibility(View.VISIBLE);
            }
            if (goodsAdapter == null) {
                // noMore is read only here, when the adapter is created.
                goodsAdapter = new ActGoodsAdapter(activity, goodsList, noMore);
                lvDetailsGoodsList.setAdapter(goodsAdapter);
            } else {
                goodsAdapter.setData(goodsList);
            }
            goodsAdapter.setOnGoodsClickListener(new ActGoodsAdapter.OnGoodsClickListener() {
                @Override
                public void onGoodsClick(View v, int position) {
                    if (canOpenGoods) {
                        canOpenGoods = false;
                        Intent intent = new Intent(activity, GoodsInfoActivity.class);
                        // Looks up the id in the current goodsList, which includes every page
                        // loaded so far.
                        intent.putExtra("goodsinfo_goodsid", goodsList.get(position).getGoodsid());
                        startActivity(intent);
                    }
                }

                @Override
                public void onCartChanged() {
                    // A cart change from the list reloads the cart so the total and gift state
                    // follow it.
                    loadCart();
                }

            });
        }
    }

    /**
     * 从购物车获取数据
     */
    private void loadCart() {
        // Rereads the whole cart: on success it finds this activity's lines to set the total, the
        // hint from getMje, satisfied and the button text; on a failed call, a non-success code or
        // a JSONException it hides the bottom bar.
        Call<JSONObject> call = ApiClient.getService().getCartList();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // This local hides the field of the same name, so the button text below follows
                // only what this response shows.
                boolean hasGift = false;
                if (response.body() != null) {
                    try {
                        if (response.body().getInt("code") == 1100) {
                            // When opened from goods details, each successful cart response also
                            // reloads the goods from page 1, including after a gift is picked or
                            // the cart changes.
                            if (fromGoodsDetails)
                                loadGifts(false);
                            JSONObject data = response.body().getJSONObject("data");
                            CartBean bean = new Gson().fromJson(data.toString(), CartBean.class);
                            List<CartParentItemBean> list = bean.getList();
                            // First pass: hasGift is set when any line has this entryId and type
                            // "50".
                            for (CartParentItemBean item : list) {
                                List<CartChildItemBean> cartList = item.getData();
                                for (CartChildItemBean c : cartList) {
                                    if (TextUtils.equals(entryId, c.getEntryid()) && TextUtils.equals(c.getType(), "50")) {//活动ID和类型需一致
                                        hasGift = true;
                                    }
                                }
                            }
                            // Second pass: each line of this activity scans its group's mjz
                            // entries for the matching one, so several such lines in one group
                            // repeat the same updates.
                            for (CartParentItemBean item : list) {
                                List<CartChildItemBean> cartList = item.getData();
                                for (CartChildItemBean c : cartList) {
                                    if (TextUtils.equals(entryId, c.getEntryid())) {//活动ID
                                        for (CartMJZBean b : item.getGroup().getMjz()) {
                                            if (TextUtils.equals(entryId, b.getEntryid())) {//活动ID一致则获取此活动信息
                                                // giftList is replaced by the matching entry's
                                                // gifts, which feed updateSelectableGifts below.
                                                giftList = b.getZp();//活动赠品集
                                                llBottomLayout.setVisibility(View.VISIBLE);
                                                if (CommonUtils.isNotEmpty(b.getYhsum())) {
                                                    if (CommonUtils.isNotEmpty(b.getSum())) {
                                                        String s = CommonUtils.subtract(Float.parseFloat(b.getSum()), Float.parseFloat(b.getYhsum()));
                                                        tvCartAccountTotal.setText((CommonUtils.sizedText(activity, getString(R.string.rmb), 13)) + s);
                                                    } else {
                                                        tvCartAccountTotal.setText((CommonUtils.sizedText(activity, getString(R.string.rmb), 13)) + "0.00");
                                                    }
                                                } else {
                                                    if (CommonUtils.isNotEmpty(b.getSum())) {
                                                        tvCartAccountTotal.setText((CommonUtils.sizedText(activity, getString(R.string.rmb), 13)) + b.getSum());
                                                    } else {
                                                        tvCartAccountTotal.setText((CommonUtils.sizedText(activity, getString(R.string.rmb), 13)) + "0.00");
                                                    }
                                                }
                                                tvCartDes.setText(b.getMje());
                                                // Only issatisfy "1" counts as met; any other value
                                                // shows 查看赠品.
                                                if (TextUtils.equals(b.getIssatisfy(), "1")) {//是否满足领赠品条件   满足： 1
                                                    satisfied = true;
                                                    if (hasGift) {//已领取过赠品则显示“重新领取”
                                                        tvGiftOperate.setText("重新领取");
                                                    } else {//未领取过赠品显示“领取赠品”
                                                        tvGiftOperate.setText("领取赠品");
                                                        // With no gift line in the cart, any stored
                                                        // selection is dropped.
                                                        prefs.edit().remove("selected_gift").apply();
                                                    }
                                                } else {
                                                    satisfied = false;
                                                    tvGiftOperate.setText("查看赠品");
                                                }
                                                updateSelectableGifts();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // A response code other than 1100 hides the bottom bar.
                            llBottomLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        llBottomLayout.setVisibility(View.GONE);
                    }
                } else {
                    llBottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                llBottomLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新可选择的赠品
     */
    private void updateSelectableGifts() {
        // Rebuilds the list from giftList and rewrites each gift's state in place: "1" only when
        // satisfied and the gift has a non-empty stock, else "0". E.g. satisfied with stocks "5"
        // and "" gives states "1" and "0"; when not satisfied every state is "0".
        selectedGifts.clear();
        if (giftList != null && !giftList.isEmpty()) {
            for (ZPItemBean gift : giftList) {
                if (satisfied) {
                    if (CommonUtils.isNotEmpty(gift.getStock())) {//有库存信息的赠品可领
                        gift.setItemState("1");
                    } else {
                        gift.setItemState("0");
                    }
                } else {
                    gift.setItemState("0");
                }
                selectedGifts.add(gift);
            }
        }
    }

    /**
     * Clicks reach here through the binding class's debounced listeners.
     */
    @OnClick({R.id.iv_header_back, R.id.tv_gift_operate, R.id.tv_go_cart})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.tv_gift_operate://领取赠品
                showZpPopup();
                break;
            case R.id.tv_go_cart://去购物车
                // From goods details it opens ShoppingActivity with FLAG_ACTIVITY_CLEAR_TOP, so an
                // instance already in the task is reused and the screens above it close; otherwise
                // it just finishes.
                if (fromGoodsDetails) {
                    Intent intent = new Intent(activity, ShoppingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
        }
    }

    private void showZpPopup() {
        try {
            // popupShowing blocks a second popup: it is set after each call and cleared 500 ms
            // after a popup opens, so the delayed auto-open and a button tap close together show
            // only one.
            if (!popupShowing) {
                //赠品聚合界面
                final ZpPopWindow zpPop = new ZpPopWindow(this, selectedGifts, entryId);
                // Shown at the bottom of llActParent with the shared selectedGifts list.
                zpPop.showAtLocation(llActParent, Gravity.BOTTOM, 0, 0);
                zpPop.setWindowAlpha(0.7f);
                llActParent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupShowing = false;
                    }
                }, 500);
                // After a pick, the cart reload recomputes the button text, satisfied and gift
                // states from the cart lines.
                zpPop.setOnGiftSelectedListener(new ZpPopWindow.OnGiftSelectedListener() {
                    @Override
                    public void onGiftSelected() {
                        hasGift = true;
                        loadCart();
                    }
                });
            }
            popupShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
