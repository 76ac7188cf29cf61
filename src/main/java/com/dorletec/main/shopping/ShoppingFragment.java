/*
 * Drives the shopping-cart screen as the view half of a presenter pairing. onCreateView binds the
 * widgets and builds a CartPresenter around this fragment, and every onResume reloads the cart.
 * The presenter answers through the CartView callbacks, which switch the screen among the
 * network-error, empty and item-list states and update totals, select-all icons and the
 * edit/delete bar. Clicks on the header, select icons, delete and settlement buttons go back to
 * the presenter. A MainPresenter handed in through accept or setMainView receives the cart count
 * and tab switches, and every use of it checks for null first.
 */
package com.dorletec.main.shopping;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.CartBean;
import com.dorletec.common.bean.CartParentItemBean;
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
import com.dorletec.main.main.MainContract;
import com.dorletec.main.main.MainPresenter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class ShoppingFragment extends Fragment implements View.OnClickListener, Refreshable, MainContract.ActivityPresenter, CartContract.CartView {

    /**
     * Set by whichever of onAttach or attachActivity first supplies a non-null context; later
     * calls leave it unchanged. getHostActivity, resource lookups and network checks all read it.
     */
    private Context mContext;
    private ImageView backImage;
    private TextView titleText;
    private FrameLayout headerRightLayout;
    private TextView headerRightText;
    private LinearLayout loginRemindLayout;
    private TextView loginText;
    private LinearLayout netErrorLayout;
    private TextView reloadText;
    private LinearLayout emptyLayout;
    private SwipeToLoadLayout swipeLayout;
    private ExpandableListView cartList;
    private LinearLayout settlementLayout;
    private ImageView selectAllImage;
    private TextView totalPriceText;
    private TextView discountText;
    private TextView settlementText;
    private LinearLayout deleteLayout;
    private ImageView deleteSelectImage;
    private TextView deleteText;
    /**
     * Created on the first showCartItems and reused afterwards; while null, refreshCartItems only
     * updates the settlement bar and stopRefreshing does nothing.
     */
    private CartExpandableAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyDescText;
    private TextView emptyOperateText;
    private CartPresenter presenter;
    private LinearLayout cartParentLayout;
    /**
     * Stays null until setMainView receives a non-null view; each use checks for null, so without
     * it the cart count and tab switching are skipped.
     */
    private MainPresenter mainCallback;


    @Override
    public void accept(MainContract.BaseView o) {
        setMainView(o);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first non-null context, so a later attach does not replace one already set
        // through attachActivity.
        if (context != null && mContext == null) {
            mContext = context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_shopping_cart, container, false);
        bindViews(view);
        // The presenter is built after the views are bound and before onResume runs, so loadCart
        // can always reach it.
        presenter = new CartPresenter(this);
        initHeader();
        bindListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the cart contents and the login prompt are re-evaluated each
        // time the screen returns.
        loadCart();
    }

    private void bindViews(View view) {
        View topStatusView = view.findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(getContext(), topStatusView);

        backImage = view.findViewById(R.id.iv_header_back);
        titleText = view.findViewById(R.id.tv_header_title);
        headerRightLayout = view.findViewById(R.id.fl_header_right);
        headerRightText = view.findViewById(R.id.tv_header_right);
        loginRemindLayout = view.findViewById(R.id.ll_cart_login_remind);
        loginText = view.findViewById(R.id.tv_cart_login);
        netErrorLayout = view.findViewById(R.id.ll_net_error_init_gone);
        reloadText = view.findViewById(R.id.tv_net_reload);
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyImage = view.findViewById(R.id.iv_empty);
        emptyDescText = view.findViewById(R.id.tv_empty_des);
        emptyOperateText = view.findViewById(R.id.tv_empty_operate);
        swipeLayout = view.findViewById(R.id.swipe_layout);
        cartList = view.findViewById(R.id.swipe_target);
        settlementLayout = view.findViewById(R.id.ll_go_settlement);
        selectAllImage = view.findViewById(R.id.iv_cart_select);
        totalPriceText = view.findViewById(R.id.tv_cart_total_price);
        discountText = view.findViewById(R.id.tv_cart_yh);
        settlementText = view.findViewById(R.id.tv_cart_settlement);
        deleteLayout = view.findViewById(R.id.ll_cart_delete);
        deleteSelectImage = view.findViewById(R.id.iv_cart_delete_select);
        deleteText = view.findViewById(R.id.tv_cart_delete);
        cartParentLayout = view.findViewById(R.id.ll_cart_parent);

    }


    private void initHeader() {
        backImage.setVisibility(View.GONE);
        headerRightLayout.setVisibility(View.VISIBLE);
        headerRightText.setText("编辑");
        headerRightText.setVisibility(View.VISIBLE);
        titleText.setText("购物车");
        // Both swipe gestures start disabled; showCartItems turns pull-to-refresh on once there
        // are items to refresh.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(false);
    }

    private void bindListeners() {
        // The login, reload and empty-action links are not wired here; loadCart, showEmptyCart and
        // showNetworkError attach their listeners only when those views are shown.
        headerRightText.setOnClickListener(this);
        deleteSelectImage.setOnClickListener(this);
        selectAllImage.setOnClickListener(this);
        settlementText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(this);
    }


    /**
     * 请求购物车
     */
    private void loadCart() {
        // Offline, the presenter is not called at all; online, an empty access token only adds the
        // login prompt and the cart is still requested.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            netErrorLayout.setVisibility(View.GONE);
            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                loginRemindLayout.setVisibility(View.VISIBLE);
                loginText.setOnClickListener(this);
            } else {
                loginRemindLayout.setVisibility(View.GONE);
            }
            presenter.loadCart();
        } else {
            loginRemindLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
            settlementLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            // The reload handler calls the presenter directly rather than loadCart, so a
            // successful retry does not re-evaluate the login prompt; while still offline it only
            // shows a toast.
            reloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        presenter.loadCart();
                    } else {
                        ToastUtils.showToast(mContext, "网络异常");
                    }
                }
            });
        }
    }

    @Override
    public void attachActivity(RxAppCompatActivity activity) {
        if (mContext == null && activity != null) {
            mContext = activity;
        }
    }

    @Override
    public RxAppCompatActivity getHostActivity() {
        // The host must be an RxAppCompatActivity: any other Context makes this cast throw
        // ClassCastException, and null comes back if no context has been stored yet.
        return (RxAppCompatActivity) mContext;
    }

    @Override
    public void showEmptyCart() {
        netErrorLayout.setVisibility(View.GONE);
        // The login prompt is shown alongside the empty state, so a logged-out user sees both.
        if (EmptyCheck.isEmpty(AppCache.accessToken)) {
            loginRemindLayout.setVisibility(View.VISIBLE);
            loginText.setOnClickListener(this);
        } else {
            loginRemindLayout.setVisibility(View.GONE);
        }
        emptyImage.setImageResource(R.mipmap.icon_cart_empty);
        emptyDescText.setText("您的购物车空空如也~");
        emptyOperateText.setVisibility(View.VISIBLE);
        emptyOperateText.setOnClickListener(this);
        emptyLayout.setVisibility(View.VISIBLE);
        headerRightText.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);
        settlementLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);

        if (mainCallback != null) {
            // Reports zero to the main screen here because this path does not go through
            // updateSettlement.
            mainCallback.setCartCount(0);
        }
    }

    @Override
    public void showCartItems(List<CartParentItemBean> list) {
        swipeLayout.setRefreshEnabled(true);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.VISIBLE);
        headerRightText.setVisibility(View.VISIBLE);
        settlementLayout.setVisibility(View.VISIBLE);

        // The adapter is created once and afterwards only receives new data, so the list keeps the
        // same adapter across reloads.
        if (adapter == null) {
            adapter = new CartExpandableAdapter(mContext, list, presenter);
            cartList.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }

        // Returning true consumes every group click, so groups cannot be collapsed, and the loop
        // below expands all of them, so each group always shows its children.
        cartList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        for (int position = 0; position < adapter.getGroupCount(); position++) {
            cartList.expandGroup(position);//展开所有的分组
        }
        // Refreshes the settlement label and badge, then asks the presenter to recompute the
        // select-all state from the same list.
        updateSettlement(list);
        presenter.updateSelectAll(list);
    }

    @Override
    public void refreshCartItems(List<CartParentItemBean> list) {
        // Unlike showCartItems, this changes no visibility and does not re-expand groups; without
        // an adapter only the settlement bar and select-all state are updated.
        if (adapter != null) {
            adapter.setData(list);
        }
        updateSettlement(list);
        presenter.updateSelectAll(list);
    }

    /**
     * 更新结算部分
     */
    private void updateSettlement(List<CartParentItemBean> list) {
        // The helper's result is used only when it holds exactly two values: the first goes to the
        // main screen's cart count, the second is the number in the settlement label; any other
        // size leaves both unchanged.
        List<Integer> counts = CartUtils.countQuantities(list);
        if (counts.size() != 2) return;
        int allCount = counts.get(0);
        int selectCount = counts.get(1);
        // Caps the label: 5 selected gives 去结算（5）, while 120 gives 去结算（99+）.
        String text = selectCount > 99 ? "去结算（99+）" : "去结算（" + String.valueOf(selectCount) + "）";
        settlementText.setText(text);
        if (mainCallback != null) {
            mainCallback.setCartCount(allCount);
        }
    }

    @Override
    public void setEditMode(boolean edit) {
        // With edit true the header shows 编辑 and the settlement bar returns; with false it shows
        // 完成 and the delete bar replaces the settlement bar.
        if (edit) {
            headerRightText.setText("编辑");
            deleteLayout.setVisibility(View.GONE);
            settlementLayout.setVisibility(View.VISIBLE);
        } else {
            headerRightText.setText("完成");
            deleteLayout.setVisibility(View.VISIBLE);
            // The width is read from the settlement button before its bar is set to GONE below, so
            // the delete button takes the same width.
            ViewGroup.LayoutParams layoutParams = deleteText.getLayoutParams();
            layoutParams.width = settlementText.getWidth();
            deleteText.setLayoutParams(layoutParams);
            settlementLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void showPopWindow(TaxesDetailsPopup popup) {
        // Anchored to the root cart layout at bottom centre with no offset; showBottomPopup places
        // the coupon popup the same way.
        popup.showAtLocation(cartParentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void showBottomPopup(CouponPopup popup) {
        popup.showAtLocation(cartParentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void showNetworkError() {
        // Hides every other state, including the login prompt, so only the error layout and its
        // reload link remain.
        loginRemindLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);
        settlementLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    presenter.loadCart();
                } else {
                    ToastUtils.showToast(mContext, "网络异常");
                }
            }
        });
    }

    @Override
    public void setAllSelected(boolean allSelected) {
        // The select icon in the delete bar and the one in the settlement bar are always set to
        // the same state.
        if (allSelected) {
            deleteSelectImage.setImageResource(R.mipmap.icon_selected);
            selectAllImage.setImageResource(R.mipmap.icon_selected);
        } else {
            deleteSelectImage.setImageResource(R.mipmap.icon_unselect);
            selectAllImage.setImageResource(R.mipmap.icon_unselect);
        }
    }


    @Override
    public void showTotal(CartBean cartBean) {
        // Totals are written only outside edit mode; while editing, the previous text is left as
        // it was.
        if (!cartBean.isEdit()) {
            String payStr;
            String coupon = cartBean.getCoupon();
            // An empty total shows zero in both fields instead of being passed to the formatter.
            if (EmptyCheck.isEmpty(cartBean.getTotal())) {
                payStr = "商品总额：¥ 0.00";
                totalPriceText.setText(mContext.getResources().getString(R.string.rmb).concat("0.00"));
                discountText.setText(payStr);
            } else {
                // The large price comes from CartUtils.formatPayPrice, while the line below shows
                // the raw total with the coupon appended when present: total 100.00 and coupon 10
                // give 商品总额：¥100.00 -立减¥10.
                String payPrice = CartUtils.formatPayPrice(cartBean);
                totalPriceText.setText(mContext.getResources().getString(R.string.rmb).concat(payPrice));
                if (EmptyCheck.isEmpty(coupon)) {
                    payStr = "商品总额：¥" + cartBean.getTotal();
                } else {
                    payStr = "商品总额：¥" + cartBean.getTotal() + " -立减¥" + coupon;
                }
                discountText.setText(payStr);
            }
        }
    }

    @Override
    public void stopRefreshing() {
        // Refreshing is enabled only in showCartItems, which also creates the adapter, so without
        // an adapter there is no refresh to stop.
        if (adapter != null) {
            swipeLayout.setRefreshing(false);
        }
    }


    @Override
    public void onClick(View view) {
        // Both select-all icons go to syncCart; delete and settlement both go through checkout,
        // with true for delete and false for settlement.
        if (view.getId() == R.id.tv_header_right) {
            presenter.toggleEdit();
        } else if (view.getId() == R.id.iv_cart_delete_select || view.getId() == R.id.iv_cart_select) {
            presenter.syncCart();
        } else if (view.getId() == R.id.tv_empty_operate) {
            if (mainCallback != null) {
                // The empty-cart action switches the main screen to the tab identified by
                // ll_bottom_main.
                mainCallback.selectTab(R.id.ll_bottom_main);
            }
        } else if (view.getId() == R.id.tv_cart_login) {
            ARouter.getInstance().build("/account/LoginSelectActivity").navigation();
        } else if (view.getId() == R.id.tv_cart_delete) {
            presenter.checkout(true);
        } else if (view.getId() == R.id.tv_cart_settlement) {
            presenter.checkout(false);
        }
    }

    public void setMainView(MainContract.BaseView baseView) {
        if (baseView != null) {
            // Null is ignored so an earlier callback is kept; any non-null view must be a
            // MainPresenter or this cast throws ClassCastException.
            mainCallback = (MainPresenter) baseView;
        }
    }

    @Override
    public void startRefreshing() {
        // Pull-to-refresh goes straight to the presenter, skipping loadCart's network check and
        // login prompt.
        presenter.loadCart();
    }
}
