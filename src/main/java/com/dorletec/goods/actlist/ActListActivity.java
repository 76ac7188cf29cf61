/*
 * Screen listing activity goods, with a bottom bar for price, description and a gift entry, driven
 * by ActListPresenter through the ActListContract.View2 callbacks. onCreate reads the
 * fromGoodsDetails extra, builds the views and creates the presenter. It then requests the header
 * and either the cart or the first list page, and binds listeners last. The presenter answers
 * through showHeader, showGoodsList, showEmpty, notifyListChanged and setHasMore, and onLoadMore
 * asks it for more pages. lastClickTime gives item clicks and the gift button a shared 500 ms
 * throttle. paused keeps the delayed gift popup from showing after the screen has paused.
 */
package com.dorletec.goods.actlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.goods.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * 活动商品列表页
 */
@Route(path = "/goods/ActListActivity")
public class ActListActivity extends BaseActivity implements View.OnClickListener,
        com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener, ActListContract.View2 {

    private ImageView backButton;
    private TextView topDesView;
    private LinearLayout emptyLayout;
    private TextView emptyDesView;
    private AutoLoadRecyclerView listView;
    private LinearLayout parentLayout;
    private LinearLayout bottomLayout;
    private TextView bottomPriceView;
    private TextView bottomDesView;
    private TextView giftOperateView;
    private TextView goCartView;
    private LinearLayout commonLayout;

    //商品列表
    private ActGoodsListAdapter goodsAdapter;

    //是否从选好商品进来
    private boolean fromGoodsDetails;

    private Context mContext;

    private ActListPresenter presenter;

    //限制频繁点击
    private long lastClickTime;

    /**
     * Set true in onPause; the delayed gift popup checks it and does not show once the screen has
     * paused.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_list);
        mContext = this;
        //判断来源
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing bundle or key leaves this false, which selects the list-loading path
            // below.
            fromGoodsDetails = bundle.getBoolean("fromGoodsDetails", false);
        }
        initViews();
        // Must be created before the loads below, because the View2 callbacks such as showHeader
        // call back into the presenter.
        presenter = new ActListPresenter(this);
        //获取头数据
        presenter.refreshHeader(false);
        // Coming from goods details, the cart is loaded and the bar prompts to pick goods first;
        // otherwise the goods list is requested directly.
        if (fromGoodsDetails) {
            //获取购物车
            presenter.loadCart(false);
            bottomDesView.setVisibility(View.VISIBLE);
            bottomDesView.setText("请先选购商品哦");
        } else {
            //请求商品列表
            presenter.loadActList(false);
        }
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    public void initViews() {
        View topBarView = findViewById(R.id.top_status_bar);
        // Sizes the top bar view to fit under the status bar.
        DisplayUtils.setStatusBarLayout(mContext, topBarView);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        //标题
        TextView titleView = (TextView) findViewById(R.id.tv_header_title);
        titleView.setText("活动商品列表");
        //活动说明
        topDesView = (TextView) findViewById(R.id.tv_act_list_top_des);
        //空视图
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyDesView = (TextView) findViewById(R.id.tv_empty_des);
        //商品列表
        listView = (AutoLoadRecyclerView) findViewById(R.id.lv_act_list);
        //底栏
        bottomLayout = (LinearLayout) findViewById(R.id.ll_act_list_bottom_layout);
        bottomPriceView = (TextView) findViewById(R.id.tv_act_list_bottom_price);
        bottomDesView = (TextView) findViewById(R.id.tv_act_list_bottom_des);
        giftOperateView = (TextView) findViewById(R.id.tv_act_list_bottom_gift_operate);
        goCartView = (TextView) findViewById(R.id.tv_act_list_bottom_go_cart);
        //父布局
        parentLayout = (LinearLayout) findViewById(R.id.ll_act_list_parent);
        //常规布局
        commonLayout = (LinearLayout) findViewById(R.id.ll_act_list_common_layout);
        // Only load-more paging through onLoadMore is used here; pull-to-refresh is switched off
        // below.
        listView.setLayoutManager(new WZMLinearLayoutManager());
        //禁用下拉刷新
        listView.setRefreshEnable(false);
    }

    private void bindListeners() {
        listView.setOnLoadListener(this);
        backButton.setOnClickListener(this);
        giftOperateView.setOnClickListener(this);
        goCartView.setOnClickListener(this);
    }

    /**
     * 显示头数据
     * @param topDes 页面顶部说明
     * @param bottomDes 底部描述
     * @param bottomPrice 底部价格
     * @param type 是否有赠品
     */
    @Override
    public void showHeader(String topDes, String bottomDes, String bottomPrice,
                           boolean type, boolean giftAvailable, boolean giftReceived, boolean giftPopupShown) {
        // The bottom bar appears once any header arrives; an empty topDes hides the top line,
        // otherwise the text gets the "以下商品" prefix.
        bottomLayout.setVisibility(View.VISIBLE);
        if (EmptyCheck.isEmpty(topDes)) {
            topDesView.setVisibility(View.GONE);
        } else {
            topDesView.setVisibility(View.VISIBLE);
            String text = "以下商品" + topDes;
            topDesView.setText(text);
        }
        if (EmptyCheck.isEmpty(bottomDes)) {
            bottomDesView.setVisibility(View.GONE);
        } else {
            bottomDesView.setVisibility(View.VISIBLE);
            bottomDesView.setText(bottomDes);
        }
        // A missing price is shown as the rmb string followed by "0.00".
        if (EmptyCheck.isEmpty(bottomPrice)) {
            bottomPrice = "0.00";
        }
        bottomPriceView.setText(getResources().getString(R.string.rmb).concat(bottomPrice));
        // type true means gifts exist: the zp items are refreshed, the gift button is shown, and
        // its text depends on availability and whether the gift was received.
        if (type) {
            //有赠品
            presenter.refreshZpItems();
            //显示赠品入口
            giftOperateView.setVisibility(View.VISIBLE);
            if (giftAvailable) {
                if (giftReceived) {
                    giftOperateView.setText("重新领取");
                } else {
                    // Not yet received: besides this text, the "selected_gift" entry is removed
                    // from the default DiskCache.
                    giftOperateView.setText("领取赠品");
                    //清空缓存
                    DiskCache.getDefault(mContext).remove("selected_gift");
                }
                // If the popup was not shown before, it opens after 500 ms from parentLayout's
                // queue, but is skipped if the activity paused in the meantime.
                if (!giftPopupShown) {
                    //小延时弹窗
                    parentLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!paused) {
                                showGiftPopup();
                            }
                        }
                    }, 500);
                }
            } else {
                // Gifts exist but are not available, so the button only offers to view them.
                giftOperateView.setText("查看赠品");
            }
        } else {
            //无赠品，隐藏入口
            giftOperateView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示标签
     * @param label
     */
    @Override
    public void showLabel(String label) {
        // Overwrites whatever showHeader put in the top line and makes it visible.
        topDesView.setVisibility(View.VISIBLE);
        topDesView.setText(label);
    }

    /**
     * 显示空视图
     */
    @Override
    public void showEmpty() {
        //显示空视图
        emptyLayout.setVisibility(View.VISIBLE);
        emptyDesView.setText("没有活动商品");
        commonLayout.setVisibility(View.GONE);
    }

    /**
     * 刷新列表
     */
    @Override
    public void notifyListChanged() {
        // Before the first showGoodsList the adapter is null, so this and setHasMore do nothing.
        if (goodsAdapter != null) {
            listView.loadMoreComplete();
        }
    }

    /**
     * 设置加载更多标识
     * @param noMore
     */
    @Override
    public void setHasMore(boolean noMore) {
        if (goodsAdapter != null) {
            // The flag is passed straight to the list's no-more state.
            listView.setNoMore(noMore);
        }
    }

    /**
     * 显示列表
     * @param goodsList
     */
    @Override
    public void showGoodsList(final List<GoodsListItemBean> goodsList) {
        //隐藏空视图
        emptyLayout.setVisibility(View.GONE);
        commonLayout.setVisibility(View.VISIBLE);
        // The first list creates and attaches the adapter; later lists replace its data through
        // setDataList.
        if (goodsAdapter == null) {
            //列表为空，创建列表
            goodsAdapter = new ActGoodsListAdapter(mContext, goodsList);
            listView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setDataList(goodsList);
        }
        //条目监听
        goodsAdapter.setItemListener(new ActGoodsListAdapter.OnItemActionListener() {
            // A new listener is set on every showGoodsList call and captures that goodsList, so
            // positions index the list shown most recently.
            @Override
            public void onItemClick(int position) {
                //快速点击限制
                if (System.currentTimeMillis() - lastClickTime <= 500) {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                //跳转页面
                ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                        .withString("goodsId", goodsList.get(position).getGoodsid()).navigation();
            }

            @Override
            public void onAddToCartClick(int position) {
                // Passes the goods id at that position to the presenter.
                presenter.addToCart(goodsList.get(position).getGoodsid());
            }
        });
    }

    /**
     * 显示赠品弹窗
     */
    private void showGiftPopup() {
        // The presenter builds the popup on each call, and it is anchored at the bottom centre of
        // parentLayout.
        presenter.createZpPopup().showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 加载监听
    */
    @Override
    public void onLoadMore(int currentPage) {
        // currentPage is not used; the presenter is called with true, unlike the false used for
        // the first request in onCreate.
        presenter.loadActList(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_act_list_bottom_gift_operate) {  //查看赠品
            //快速点击限制
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                lastClickTime = System.currentTimeMillis();
                return;
            }
            lastClickTime = System.currentTimeMillis();
            //展示赠品领取弹窗
            showGiftPopup();
        } else if (v.getId() == R.id.tv_act_list_bottom_go_cart) {
            // From goods details, the shopping page opens with FLAG_ACTIVITY_CLEAR_TOP, which
            // closes activities above an existing instance; otherwise this screen simply finishes.
            if (fromGoodsDetails) {
                //关闭其它页面，重新启动购物车
                ARouter.getInstance().build("/main/ShoppingActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(mContext);
            } else {
                finish();  //返回
            }
        }
    }

    @Override
    public RxAppCompatActivity getActivity() {
        // Gives the presenter this activity as an RxAppCompatActivity.
        return this;
    }
}
