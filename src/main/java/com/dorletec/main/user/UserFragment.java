/*
 * Builds the user-center tab: a zoomable header, logged-in and logged-out panels, an order-status
 * grid and a service grid, each wired to navigation. A presenter loads the data and calls back
 * into the view methods here, such as showGrid, showGridItems, showUserTag, showMessage, showUser
 * and showEmpty. On resume, the screen is redrawn from the login state cached in AppCache. After a
 * system-dialog close, it reloads user info instead. Views are bound in onCreateView before the
 * presenter work started there, and the host activity captured in onAttach is used for Glide,
 * intents and requests.
 */
package com.dorletec.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ScreenStateMonitor;
import com.dorletec.common.widget.imageview.RoundAngleImageView;
import com.dorletec.common.widget.noscroll.NoScrollGridView;
import com.dorletec.common.widget.scrollview.PullToZoomScrollView;
import com.dorletec.main.R;
import com.dorletec.main.main.MainContract;
import com.dorletec.main.user.address.AddressManageActivity;
import com.dorletec.main.user.attention.AttentionListActivity;
import com.dorletec.main.user.model.UserGridItemBean;
import com.dorletec.main.user.model.UserOrderGridAdapter;
import com.dorletec.main.user.model.UserServiceGridAdapter;
import com.dorletec.main.user.userinvite.UserInviteActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class UserFragment extends Fragment implements View.OnClickListener, ScreenStateMonitor.ScreenStateListener, MainContract.UserGridView {

    /**
     * The presenter is created in onCreate, before onCreateView calls into it through initHeader.
     */
    private UserCenterPresenter presenter;

    // user center
    private RoundAngleImageView logoutHeaderImage;
    private LinearLayout noLoginLayout;

    // user info
    private LinearLayout hasLoginLayout;
    private RoundAngleImageView headerImage;
    private TextView userNameText;
    private LinearLayout userCenterParent;
    /**
     * Header image URL stored by showUserTag; initHeader loads it only when it is non-empty.
     */
    private String headerUrl;
    private TextView scoresText;
    private TextView allOrderText;
    private GridView orderGrid;
    private NoScrollGridView serviceGrid;
    private ImageView settingIcon;
    /**
     * Page address passed to the topics screen for the offline-store entry; it stays null until
     * showUserTag runs.
     */
    private String topicsUrl;
    private FrameLayout msgContainer;
    private ImageView msgPoint;
    private UserOrderGridAdapter orderAdapter;
    private UserServiceGridAdapter serviceAdapter;
    private View spaceView;

    private ScreenStateMonitor loginStateMonitor;
    /**
     * Set when system dialogs close and cleared when the screen turns on. While it is set, the
     * next onResume reloads user info (only if an access token exists) instead of running the full
     * view refresh.
     */
    private boolean awaitingLogin = false;
    /**
     * Last counts received by showGrid, forwarded to the order list from the all-orders entry;
     * null before the first grid arrives.
     */
    private UserCountBean orderCount;
    /**
     * Host activity. It is assigned once, from onAttach or bindActivity, and later values are
     * ignored while one is held.
     */
    private RxAppCompatActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an RxAppCompatActivity host is stored, and only the first one; later attaches keep
        // the original reference.
        if (context != null && context instanceof RxAppCompatActivity) {
            if (activity == null) {
                activity = (RxAppCompatActivity) context;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserCenterPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before initHeader and setClickListeners run, because both use the
        // bound fields.
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        bindViews(view);
        initHeader();
        setClickListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab becomes visible again, focus moves to the spacer view if it has been bound.
        if (!hidden && spaceView != null) {
            spaceView.setFocusable(true);
            spaceView.setFocusableInTouchMode(true);
            spaceView.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 刷新用户数据
        if (awaitingLogin) {
            awaitingLogin = false;
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
                presenter.loadUserInfo();
            }
        } else {
            updateLoginView();
        }

        // The monitor is created lazily once, and its listener is reassigned on each resume; it is
        // unregistered in onDestroyView.
        if (loginStateMonitor == null) {
            loginStateMonitor = new ScreenStateMonitor(activity);
        }
        loginStateMonitor.setListener(this);
    }

    private void updateLoginView() {
        // The unread-message dot follows the global notification flag, which is cleared when the
        // message entry is tapped.
        if (AppCache.notificationEnabled) {
            msgPoint.setVisibility(View.VISIBLE);
        } else {
            msgPoint.setVisibility(View.GONE);
        }

        // A null cached user means logged out: only the logged-out panel shows, and no per-user
        // loads start.
        if (AppCache.user == null) {
            noLoginLayout.setVisibility(View.VISIBLE);
            hasLoginLayout.setVisibility(View.GONE);
        } else {
            noLoginLayout.setVisibility(View.GONE);
            hasLoginLayout.setVisibility(View.VISIBLE);
            String phoneNumber = CommonUtils.maskPhone(AppCache.user.getPhone());
            String name = AppCache.user.getShowname();
            // The display name falls back to the masked phone number, then to an empty string. For
            // example, an empty showname with a phone number set shows the masked phone.
            userNameText.setText(EmptyCheck.isEmpty(name) ? (EmptyCheck.isEmpty(phoneNumber) ? "" : phoneNumber) : name);
            String headerUrl = AppCache.user.getHeadimg();
            // Without a head image URL the image is cleared, so a previous user's picture does not
            // stay on screen.
            if (!EmptyCheck.isEmpty(headerUrl)) {
                GlideUtil.with(activity).load(headerUrl).into(headerImage);
            } else {
                headerImage.setImageResource(0);
            }
            // 更新其他详情
            presenter.loadUserCount();
            // 用户类型
            if (TextUtils.equals(AppCache.user.getInviterole(), "100")) {
                presenter.loadInvites();
            }
            presenter.checkFingerprintPrompt();
        }
        // The menu and order grids refresh whether or not a user is logged in.
        presenter.refreshMenuGrid();
        presenter.refreshOrderGrid();
    }

    private void bindViews(View view) {
        // zoom scroll view
        PullToZoomScrollView zoomScrollView = (PullToZoomScrollView) view.findViewById(R.id.zoom_scroll);
        ImageView topImage = (ImageView) view.findViewById(R.id.iv_user_top_image);
        // Registers the top image as the scroll view's zoom target.
        zoomScrollView.setZoomView(topImage);
        // no login layout
        noLoginLayout = (LinearLayout) view.findViewById(R.id.ll_no_login);
        // has login layout
        hasLoginLayout = (LinearLayout) view.findViewById(R.id.ll_has_login);
        headerImage = (RoundAngleImageView) view.findViewById(R.id.iv_login_header);
        userNameText = (TextView) view.findViewById(R.id.tv_user_name);
        scoresText = (TextView) view.findViewById(R.id.tv_user_scores);
        allOrderText = (TextView) view.findViewById(R.id.tv_all_order);
        orderGrid = (GridView) view.findViewById(R.id.grid_order);
        serviceGrid = (NoScrollGridView) view.findViewById(R.id.grid_service);
        settingIcon = (ImageView) view.findViewById(R.id.iv_user_setting);
        msgContainer = (FrameLayout) view.findViewById(R.id.fl_user_msg);
        msgPoint = (ImageView) view.findViewById(R.id.iv_user_msg_point);
        // user logout header image
        logoutHeaderImage = (RoundAngleImageView) view.findViewById(R.id.iv_logout_user_header);
        spaceView = view.findViewById(R.id.viewSpace);

        userCenterParent = (LinearLayout) view.findViewById(R.id.ll_user_center_parent);
    }

    private void initHeader() {
        // Data loading starts here first, and the presenter then receives the activity that
        // onAttach captured.
        presenter.refreshAll();
        presenter.bindActivity(activity);
        int statusbarHeight = DisplayUtils.getStatusBarHeight(getContext());
        int paddingTenDP = DisplayUtils.dip2px(getContext(), 10.0F);
        // From KitKat on, the status bar height is added to the top padding of both top icons so
        // they sit below the status bar. For example, a 24 px bar plus 30 px for 10 dp gives 54 px
        // of top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settingIcon.setPadding(paddingTenDP, statusbarHeight + paddingTenDP, paddingTenDP, paddingTenDP);
            msgContainer.setPadding(paddingTenDP, statusbarHeight + paddingTenDP, paddingTenDP, paddingTenDP);
        } else {
            settingIcon.setPadding(paddingTenDP, paddingTenDP, paddingTenDP, paddingTenDP);
            msgContainer.setPadding(paddingTenDP, paddingTenDP, paddingTenDP, paddingTenDP);
        }
        // 头像
        if (!EmptyCheck.isEmpty(headerUrl)) {
            GlideUtil.with(activity).load(headerUrl)
                    .placeholder(R.mipmap.icon_user_header)
                    .into(headerImage);

            GlideUtil.with(activity).load(headerUrl)
                    .placeholder(R.mipmap.icon_user_header)
                    .into(logoutHeaderImage);
        }
    }

    private void setClickListeners() {
        noLoginLayout.setOnClickListener(this);
        hasLoginLayout.setOnClickListener(this);
        allOrderText.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        msgContainer.setOnClickListener(this);
    }

    @Override
    public void bindActivity(RxAppCompatActivity activity) {
        // Keeps the first non-null activity, so a value already set by onAttach is not replaced.
        if (this.activity == null && activity != null)
            this.activity = activity;
    }

    @Override
    public void showGrid(List<UserGridItemBean> orderItems, UserCountBean countBean) {
        // Counts are stored for the all-orders entry and are also captured by the cell listener
        // below.
        this.orderCount = countBean;
        // The adapter is created on the first call and only given new items afterwards, so the
        // grid keeps a single adapter.
        if (orderAdapter == null) {
            orderAdapter = new UserOrderGridAdapter(activity, orderItems);
            orderGrid.setAdapter(orderAdapter);
        } else {
            orderAdapter.setItems(orderItems);
        }
        // The listener is replaced on every call, so it captures the latest item list and counts.
        orderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without an access token, every order cell opens login instead.
                if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                    ARouter.getInstance().build("/account/LoginSelectActivity").navigation();
                    return;
                }
                UserGridItemBean itemBean = orderItems.get(position);
                String label = itemBean.getLabel();
                // The cell label picks the target. The four status labels open tabs 1 to 4 of the
                // order list (tab 0 is all orders), and the refund label opens the return list.
                // Any other label does nothing.
                switch (label) {
                    case "待付款":
                        ARouter.getInstance().build("/order/OrderListActivity")
                                .withInt("vp_index", 1)
                                .withParcelable("orderCount", countBean)
                                .navigation();
                        break;
                    case "待发货":
                        ARouter.getInstance().build("/order/OrderListActivity")
                                .withInt("vp_index", 2)
                                .withParcelable("orderCount", countBean)
                                .navigation();
                        break;
                    case "待收货":
                        ARouter.getInstance().build("/order/OrderListActivity")
                                .withInt("vp_index", 3)
                                .withParcelable("orderCount", countBean)
                                .navigation();
                        break;
                    case "待评价":
                        ARouter.getInstance().build("/order/OrderListActivity")
                                .withInt("vp_index", 4)
                                .withParcelable("orderCount", countBean)
                                .navigation();
                        break;
                    case "退款":
                        ARouter.getInstance().build("/order/ReturnListActivity").navigation();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void showGridItems(List<UserGridItemBean> gridItems) {
        if (serviceAdapter == null) {
            serviceAdapter = new UserServiceGridAdapter(activity, gridItems);
            serviceGrid.setAdapter(serviceAdapter);
        } else {
            serviceAdapter.setItems(gridItems);
        }
        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empty labels are ignored before the switch; switching on a null String would
                // throw a NullPointerException.
                UserGridItemBean bean = gridItems.get(position);
                String label = bean.getLabel();
                if (EmptyCheck.isEmpty(label)) {
                    return;
                }
                LogUtils.debug("点击事件", "" + bean.getLabel());
                // The first three labels require an access token and redirect to login without
                // one; the other entries open without that check.
                switch (label) {
                    case "收货地址":
                        if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                            ARouter.getInstance().build("/account/LoginSelectActivity").navigation();
                        } else {
                            Intent intentAddress = new Intent(activity, AddressManageActivity.class);
                            startActivity(intentAddress);
                        }
                        break;
                    case "拼团订单":
                        if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                            ARouter.getInstance().build("/account/LoginSelectActivity").navigation();
                        } else {
                            ARouter.getInstance().build("/order/GBOrderListActivity")
                                    .withInt("vp_index", 0)
                                    .navigation();
                        }
                        break;
                    case "我的优惠券":
                        if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                            ARouter.getInstance().build("/account/LoginSelectActivity").navigation();
                        } else {
                            ARouter.getInstance().build("/main/CouponListActivity").navigation();
                        }
                        break;
                    // Sends the topics URL saved by showUserTag, which is null until that call has
                    // run.
                    case "线下体验店":
                        // 路由到 Topics
                        ARouter.getInstance().build("/common/TopicsActivity")
                                .withString("topicsUrl", topicsUrl)
                                .withBoolean("offline", true)
                                .navigation();
                        break;
                    case "我的关注":
                        Intent intent = new Intent(activity, AttentionListActivity.class);
                        startActivity(intent);
                        break;
                    case "使用帮助":
                        // 路由到 Topics
                        ARouter.getInstance().build("/common/TopicsActivity")
                                .withString("topicsUrl", "https://m.store.example/v/user/help")
                                .withBoolean("userHelp", true)
                                .navigation();
                        break;
                    // These three entries hand navigation over to the presenter.
                    case "返佣账户":
                        presenter.openCommission();
                        break;
                    case "联系客服":
                        presenter.openCustomerService();
                        break;
                    case "用户邀请":
                        presenter.openInvite();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void showUserTag(String headerUrl, String topicsUrl) {
        // 保存用户头像 URL
        this.headerUrl = headerUrl;
        this.topicsUrl = topicsUrl;
    }

    @Override
    public void showMessage(String scores) {
        // A missing score shows as "0".
        scoresText.setText(EmptyCheck.isEmpty(scores) ? "0" : scores);
    }

    @Override
    public void showEmpty() {
        // An empty result redraws from cached login state, which starts the presenter loads again
        // when a user is cached.
        updateLoginView();
    }

    @Override
    public void showUser(final InvitePopupWindow popup) {
        // Anchored at the bottom center of the user-center container. The listener is set right
        // after showing, on the same thread, so it is in place before a tap can be delivered.
        popup.showAtLocation(userCenterParent, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        popup.setOnInviteSelectListener(new InvitePopupWindow.OnInviteSelectListener() {
            @Override
            public void onInviteSelected(UserInviteItemBean bean) {
                // The popup is dismissed first, which restores the window alpha before the invite
                // screen opens. The chosen bean travels as a Parcelable extra.
                popup.dismiss();
                Intent intent = new Intent(activity, UserInviteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("inviteBean", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void refreshUserInfo() {
        // Only shows the unread dot; nothing is reloaded.
        msgPoint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_has_login) {
            ARouter.getInstance().build("/account/AccountInfoActivity").navigation();
        } else if (v.getId() == R.id.ll_no_login) {
            ARouter.getInstance().build("/account/LoginSelectActivity").navigation();
        } else if (v.getId() == R.id.iv_user_setting) {
            ARouter.getInstance().build("/account/SettingActivity").navigation();
        } else if (v.getId() == R.id.fl_user_msg) {
            // The global flag is cleared before messages open, so the next updateLoginView hides
            // the dot.
            AppCache.notificationEnabled = false;
            ARouter.getInstance().build("/message/MsgActivity").navigation();
        } else if (v.getId() == R.id.tv_all_order) {
            // Opens tab 0 of the order list with the last stored counts, which are null until
            // showGrid has run.
            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                ARouter.getInstance().build("/account/LoginSelectActivity").navigation();
            } else {
                ARouter.getInstance().build("/order/OrderListActivity")
                        .withInt("vp_index", 0)
                        .withParcelable("orderCount", orderCount)
                        .navigation();
            }
        }
    }

    @Override
    public void onScreenOn() {
        // A screen-on cancels a pending reload, so only a dialog close without a following
        // screen-on triggers one.
        awaitingLogin = false;
    }

    @Override
    public void onCloseSystemDialogs() {
        awaitingLogin = true;
    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops screen-state callbacks and releases presenter resources tied to this view.
        if (loginStateMonitor != null) {
            loginStateMonitor.unregister();
        }
        presenter.releaseUnicorn();
    }
}
