/*
 * Shows the shopping cart screen and acts as the view for a CartPresenter. onCreate finds the
 * views, builds the presenter with this activity, sets header defaults and wires one shared click
 * listener. Each onResume rechecks the network and login token before asking the presenter to load
 * the cart. The CartContract.CartView methods then choose which panel is visible: the network
 * error placeholder, the empty placeholder, or the expandable list with its settlement or delete
 * toolbar. Clicks go to the presenter, or to other screens through ARouter and EventBus.
 */
package com.dorletec.main.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.CartBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.event.TextEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.CartUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.TaxesDetailsPopup;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.main.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 购物车界面实现类
 */
@Route(path = "/main/ShoppingActivity")
public class ShoppingActivity extends BaseActivity implements View.OnClickListener, Refreshable, CartContract.CartView {

    private ImageView backImage;
    private TextView titleText;
    private TextView headerRightText;
    private LinearLayout loginRemindLayout;
    private TextView loginText;

    // 网络异常占位视图
    private LinearLayout netErrorLayout;
    private TextView netReloadText;
    // 空数据占位视图
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyDesText;
    private TextView emptyOperateText;

    private SwipeToLoadLayout swipeLayout;
    private ExpandableListView cartListView;
    private CartExpandableAdapter cartAdapter;
    private LinearLayout settlementLayout;
    //两个选择图标
    private ImageView deleteSelectImage;
    private ImageView selectAllImage;
    private TextView totalPriceText;
    private TextView discountText;
    private TextView settlementText;
    private LinearLayout deleteLayout;
    private TextView deleteText;
    // 主布局节点
    private LinearLayout parentLayout;

    /**
     * Created in onCreate and also handed to the adapter, so row actions and toolbar clicks reach
     * the same presenter instance.
     */
    private CartPresenter cartPresenter;
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopping_cart);
        mContext = this;

        // initViews must run first because setupViews and bindListeners dereference the fields it
        // assigns; the presenter is built before bindListeners so no listener path finds it null.
        initViews();
        cartPresenter = new CartPresenter(this);
        setupViews();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only on creation, so login or network changes
        // made elsewhere are picked up and the cart is reloaded.
        refreshCartState();
    }

    public void initViews() {
        // 处理状态栏
        View topStatusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, topStatusBar);

        // 公用头部
        backImage = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        headerRightLayout = (FrameLayout) findViewById(R.id.fl_header_right);
        headerRightText = (TextView) findViewById(R.id.tv_header_right);
        // 未登录
        loginRemindLayout = (LinearLayout) findViewById(R.id.ll_cart_login_remind);
        loginText = (TextView) findViewById(R.id.tv_cart_login);
        // 网络异常占位视图
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        netReloadText = (TextView) findViewById(R.id.tv_net_reload);
        // 空数据占位视图
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        emptyDesText = (TextView) findViewById(R.id.tv_empty_des);
        emptyOperateText = (TextView) findViewById(R.id.tv_empty_operate);
        // 购物车主体
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        cartListView = (ExpandableListView) findViewById(R.id.swipe_target);

        // 底部结算工具栏
        settlementLayout = (LinearLayout) findViewById(R.id.ll_go_settlement);
        selectAllImage = (ImageView) findViewById(R.id.iv_cart_select);
        totalPriceText = (TextView) findViewById(R.id.tv_cart_total_price);
        discountText = (TextView) findViewById(R.id.tv_cart_yh);
        settlementText = (TextView) findViewById(R.id.tv_cart_settlement);
        // 编辑状态工具栏
        deleteLayout = (LinearLayout) findViewById(R.id.ll_cart_delete);
        deleteSelectImage = (ImageView) findViewById(R.id.iv_cart_delete_select);
        deleteText = (TextView) findViewById(R.id.tv_cart_delete);

        parentLayout = (LinearLayout) findViewById(R.id.ll_cart_parent);
    }

    /**
     * Declared apart from the other header fields, but still assigned in initViews and made
     * visible in setupViews.
     */
    private FrameLayout headerRightLayout;
    private void setupViews() {
        backImage.setVisibility(View.VISIBLE);
        headerRightLayout.setVisibility(View.VISIBLE);
        headerRightText.setText("编辑");
        headerRightText.setVisibility(View.VISIBLE);
        titleText.setText("购物车");
        // Pull-to-refresh stays off until showCartItems enables it, so the empty and error screens
        // cannot be pulled.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(false);
    }

    private void bindListeners() {
        headerRightText.setOnClickListener(this);
        deleteSelectImage.setOnClickListener(this);
        selectAllImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        settlementText.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        // The activity itself is the Refreshable, so a pull lands in startRefreshing, which
        // reloads the cart.
        swipeLayout.setOnRefreshListener(this);
    }

    /**
     * With a network, only the login banner and error view are settled here; the empty or list
     * panels are left to whichever view callback follows loadCart. Without one, every content
     * panel is hidden, and the reload button retries only once the network is back, otherwise it
     * shows a toast.
     */
    private void refreshCartState() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // 网络正常
            netErrorLayout.setVisibility(View.GONE);
            // An empty access token in AppCache counts as logged out; the banner is shown, but the
            // cart is still loaded.
            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                // 未登录
                loginRemindLayout.setVisibility(View.VISIBLE);
                loginText.setOnClickListener(this);
            } else {
                // 已登录
                loginRemindLayout.setVisibility(View.GONE);
            }
            // 网络正常时，加载购物车数据后进行显示判断
            cartPresenter.loadCart();
        } else {
            // 网络异常时，显示网络异常占位视图
            loginRemindLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
            settlementLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);

            netErrorLayout.setVisibility(View.VISIBLE);
            // Same retry handler as in showNetworkError; setOnClickListener replaces the previous
            // listener, so repeated calls do not stack handlers.
            netReloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        cartPresenter.loadCart();
                    } else {
                        ToastUtils.showToast(mContext, "网络异常");
                    }
                }
            });
        }
    }

    /**
     * Hides the edit button and both toolbars so no edit or checkout can start on an empty cart,
     * and fixes the title count at 0; the action button leads back to the main screen through
     * onClick.
     */
    @Override
    public void showEmptyCart() {
        netErrorLayout.setVisibility(View.GONE);
        if (EmptyCheck.isEmpty(AppCache.accessToken)) {
            // 未登录
            loginRemindLayout.setVisibility(View.VISIBLE);
            loginText.setOnClickListener(this);
        } else {
            // 已登录
            loginRemindLayout.setVisibility(View.GONE);
        }

        emptyImage.setImageResource(R.mipmap.icon_cart_empty);
        emptyDesText.setText("您的购物车空空如也~");
        emptyOperateText.setVisibility(View.VISIBLE);
        emptyOperateText.setOnClickListener(this);
        emptyLayout.setVisibility(View.VISIBLE);
        headerRightText.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);
        settlementLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        titleText.setText("购物车（" + 0 + "）");
    }

    @Override
    public void showCartItems(List<CartParentItemBean> data) {
        swipeLayout.setRefreshEnabled(true);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.VISIBLE);
        headerRightText.setVisibility(View.VISIBLE);
        settlementLayout.setVisibility(View.VISIBLE);

        // The adapter is created once; later loads only swap its data, so the list keeps the same
        // adapter instance.
        if (cartAdapter == null) {
            cartAdapter = new CartExpandableAdapter(mContext, data, cartPresenter);
            cartListView.setAdapter(cartAdapter);
        } else {
            cartAdapter.setData(data);
        }
        //屏蔽二级列表的点击事件
        cartListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        //默认展开二级列表
        for (int i = 0; i < cartAdapter.getGroupCount(); i++) {
            cartListView.expandGroup(i);
        }

        updateCountTexts(data);
        // Lets the presenter recompute the select-all state from the same data, so the select
        // icons follow the new list.
        cartPresenter.updateSelectAll(data);
    }

    @Override
    public void refreshCartItems(List<CartParentItemBean> data) {
        // Unlike showCartItems, this changes neither panel visibility nor group expansion; with no
        // adapter yet, only the texts and the select-all state update.
        if (cartAdapter != null) cartAdapter.setData(data);
        updateCountTexts(data);
        cartPresenter.updateSelectAll(data);
    }

    /**
     * Expects exactly two counts from CartUtils.countQuantities and keeps the old texts otherwise.
     * Index 1 feeds the settlement button and index 0 feeds the title, each shown as 99+ above 99:
     * counts [3, 120] give the title 购物车（3） and the button 去结算（99+）.
     */
    private void updateCountTexts(List<CartParentItemBean> data){
        List<Integer> countsList = CartUtils.countQuantities(data);
        if (countsList.size() != 2) return;
        int priceCount = countsList.get(0);
        int goodsCount = countsList.get(1);
        String priceCountStr;
        if (goodsCount > 99) {
            priceCountStr = "去结算（99+）";
        } else {
            priceCountStr = "去结算（" + String.valueOf(goodsCount) + "）";
        }
        settlementText.setText(priceCountStr);
        String goodsCountStr;
        if (priceCount > 99) {
            goodsCountStr = "购物车（99+）";
        } else {
            goodsCountStr = "购物车（" + priceCount + "）";
        }
        titleText.setText(goodsCountStr);
    }

    @Override
    public void setEditMode(boolean isEdit) {
        // A true flag restores the normal state (label 编辑, delete toolbar hidden, settlement
        // toolbar shown); false enters the delete state with the label 完成.
        if (isEdit) {
            headerRightText.setText("编辑");
            deleteLayout.setVisibility(View.GONE);
            settlementLayout.setVisibility(View.VISIBLE);
        } else {
            headerRightText.setText("完成");
            deleteLayout.setVisibility(View.VISIBLE);
            //删除的宽度与去结算的宽度对齐
            ViewGroup.LayoutParams params = deleteText.getLayoutParams();
            params.width = settlementText.getWidth();
            deleteText.setLayoutParams(params);

            settlementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both popups anchor to the root layout and appear centered at the bottom of the window with
     * no offset.
     */
    @Override
    public void showPopWindow(TaxesDetailsPopup popWindow) {
        popWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void showBottomPopup(CouponPopup popup) {
        popup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Clears every content panel, including the login banner, before showing the error view, so
     * only this placeholder remains.
     */
    @Override
    public void showNetworkError() {
        loginRemindLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);
        settlementLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);

        netErrorLayout.setVisibility(View.VISIBLE);
        netReloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    cartPresenter.loadCart();
                } else {
                    ToastUtils.showToast(mContext, "网络异常");
                }
            }
        });
    }

    @Override
    public void setAllSelected(boolean isSelectAll){
        // The select icons in the delete and settlement toolbars are always set together, so
        // switching modes shows a consistent state.
        if (isSelectAll) {
            deleteSelectImage.setImageResource(R.mipmap.icon_selected);
            selectAllImage.setImageResource(R.mipmap.icon_selected);
        } else {
            deleteSelectImage.setImageResource(R.mipmap.icon_unselect);
            selectAllImage.setImageResource(R.mipmap.icon_unselect);
        }
    }

    @Override
    public void showTotal(CartBean cartBean) {
        // Totals are redrawn only outside edit mode; while editing, the texts keep their previous
        // values. An empty total shows 0.00 in both texts. Otherwise the pay price comes from
        // CartUtils.formatPayPrice, and the subtotal line adds the coupon only when it is
        // non-empty: total 100.00 with coupon 10 gives 商品总额：¥100.00 -立减¥10.
        if (!cartBean.isEdit()) {
            String discount = cartBean.getCoupon();
            if (EmptyCheck.isEmpty(cartBean.getTotal())) {
                totalPriceText.setText(mContext.getResources().getString(R.string.rmb).concat("0.00"));
                discountText.setText( "商品总额：\u00a5 0.00");
            } else {
                String payPrice = CartUtils.formatPayPrice(cartBean);
                totalPriceText.setText(mContext.getResources().getString(R.string.rmb).concat(payPrice));

                boolean hasDiscount = !EmptyCheck.isEmpty(discount);
                String discountChose = "商品总额：\u00a5" + cartBean.getTotal();
                if (hasDiscount) {
                    discountChose += " -立减\u00a5" + discount;
                }
                discountText.setText(discountChose);
            }
        }
    }

    @Override
    public void stopRefreshing() {
        // Guarded by the adapter, since refresh is only enabled once showCartItems has created it.
        if (cartAdapter != null) swipeLayout.setRefreshing(false);
    }

    /**
     * Dispatches on view id: both select icons share syncCart, and delete and settlement share
     * checkout, with true for delete and false for settlement.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_header_right) {
            cartPresenter.toggleEdit();
        } else if (v.getId() == R.id.iv_cart_delete_select || v.getId() == R.id.iv_cart_select) {
            cartPresenter.syncCart();
        } else if (v.getId() == R.id.tv_empty_operate) {
            // CLEAR_TOP returns to an existing main screen instead of stacking a new one; a
            // LinkEvent carrying "main" is then posted for EventBus subscribers.
            ARouter.getInstance().build("/main/MainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(mContext);
            EventBus.getDefault().post(new LinkEvent("main",""));
        } else if (v.getId() == R.id.tv_cart_login) {
            ARouter.getInstance().build("/account/LoginSelectActivity").navigation();
        } else if (v.getId() == R.id.iv_header_back){
            // Posts the same TextEvent as onBackPressed before finishing, so both ways out notify
            // subscribers alike.
            EventBus.getDefault().post(new TextEvent("2"));
            finish();
        } else if (v.getId() == R.id.tv_cart_delete){
            cartPresenter.checkout(true);
        } else if (v.getId() == R.id.tv_cart_settlement){
            cartPresenter.checkout(false);
        }
    }

    @Override
    public void startRefreshing() {
        cartPresenter.loadCart();
    }

    @Override
    public RxAppCompatActivity getHostActivity() {
        // Returns this activity as the Rx lifecycle host; the return compiles without a cast only
        // because BaseActivity is an RxAppCompatActivity.
        return ShoppingActivity.this;
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Notifies EventBus subscribers after the default back handling, matching the header back
        // icon.
        EventBus.getDefault().post(new TextEvent("2"));
        finish();
    }
}
