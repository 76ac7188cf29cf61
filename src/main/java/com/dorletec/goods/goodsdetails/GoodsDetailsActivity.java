/*
 * Shows one product's detail screen: three swipeable pages (info, pictures, comments) under tabs,
 * plus a bottom bar whose buttons switch between normal buying, deposit pre-sale, group buying and
 * an out-of-stock arrival notice. onCreate reads the extras, registers for EventBus events, starts
 * the customer-service SDK, builds the views and fragments, and then hands the three fragments to
 * a GoodsDetailsPresenter before wiring the listeners. From then on, clicks are routed to the
 * presenter, and the presenter calls back through the view methods to reshape the bottom bar.
 * Those methods share mode flags (isGroupBuy, depositMode, buyLimitMode, isLocked) so that
 * showInStock can rebuild the right layout later.
 */
package com.dorletec.goods.goodsdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.pop.POPManager;
import com.qiyukf.unicorn.api.pop.Session;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.common.base.CustomerServiceConfig;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.event.TextEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.AttentionGoodsCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideImageLoader;
import com.dorletec.common.utils.LocationUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.noscroll.CustomViewPager;
import com.dorletec.common.widget.popwindow.PhoneInputPopWindow;
import com.dorletec.common.widget.popwindow.SharePopup;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.fragment.GoodsCommentFrag;
import com.dorletec.goods.goodsdetails.fragment.GoodsInfoFrag;
import com.dorletec.goods.goodsdetails.fragment.GoodsPicFrag;
import com.dorletec.goods.spec.SpecPopupWindow;
import com.dorletec.rxretrofitlib.request.RequestTracker;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path; callers pass the "goodsId" string extra and optionally
 * the "need_transition" boolean extra read in onCreate.
 */
@Route(path = "/goods/GoodsDetailsActivity")
public class GoodsDetailsActivity extends BaseActivity implements GoodsDetailsContract.ShareView, ViewPager.OnPageChangeListener, View.OnClickListener, OnMessageItemClickListener {
    private Context mContext;
    private GoodsDetailsPresenter presenter;

    private LinearLayout rootLayout, contentParent, placeHolderLayout, netErrorLayout;
    private ImageView headerBackIcon, headerRightIcon, contactUsIcon, transitionImage;
    private TextView headerTitleText, netReloadText, cartBuyNumText;


    private TabLayout tabLayout;
    private CustomViewPager contentViewPager;

    private FrameLayout cartLayout, singleBuyFrame, groupBuyFrame;
    private CheckBox attentionCheckBox;

    private TextView buyNowText, addToCartText, noticeText;
    private LinearLayout singleBuyLayout, groupBuyLayout;
    private TextView singleBuyPriceText, singleBuyText, groupBuyPriceText, groupBuyDesText, checkGroupText;


    private List<Fragment> goodsList;

    private GoodsInfoFrag goodsInfoFrag;
    private GoodsPicFrag goodsPicFrag;
    private GoodsCommentFrag goodsCommentFrag;

    /***七鱼客服初始化***/
    private YSFOptions ysfOptions;

    /**
     * Starts as the intent extra and can be replaced through updateGoodsId, so later reloads and
     * promotion refreshes use the latest id.
     */
    private String goodsId;
    /**
     * isGroupBuy is set by showGroupBuy and showNormalBuy; depositMode is set by
     * onSendableChanged. showInStock reads both to pick which buttons to restore.
     */
    private boolean depositMode, isGroupBuy;

    /**
     * Shared debounce timestamp for the arrival form, buy-now, single-buy and group-buy clicks, so
     * a tap on one of them also blocks the others for 500 ms.
     */
    private long lastClickTime;
    /**
     * Holds the last promotion popup opened from the group-buy bar, so onAddedToCart can dismiss
     * it.
     */
    private SpecPopupWindow gbBuyPopup;
    /**
     * Despite its name, holds the phone-input popup for the arrival notice;
     * onArrivalNoticeSubmitted dismisses it.
     */
    private PhoneInputPopWindow sharePopup;

    /**
     * customerServiceReady is the result of Unicorn.init and gates the contact button.
     * buyLimitMode decides whether the group bar shows prices or the plain single-buy/check-group
     * texts. isLocked hides the share entry in the title popup.
     */
    private boolean customerServiceReady, buyLimitMode, isLocked;

    //判断是不是需要过渡动画
    private boolean needTransition;
    /**
     * Updated by onPageSelected and passed to the presenter on back, so back handling knows which
     * page is showing.
     */
    private int currentPageIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        this.mContext = this;

        needTransition = this.getIntent().getBooleanExtra("need_transition", false);
        goodsId = this.getIntent().getStringExtra("goodsId");

        // Registered before the presenter exists, which is why refreshDataEvents checks presenter
        // for null.
        EventBus.getDefault().register(this);
        initCustomerService();
        // initViews must run before initData, which uses tabLayout, the pager and the placeholder.
        // initData must run before the presenter is built, because it creates the three fragments
        // the presenter receives.
        initViews();
        initData();

        presenter = new GoodsDetailsPresenter(GoodsDetailsActivity.this, goodsInfoFrag, goodsPicFrag, goodsCommentFrag);
        presenter.init();

        // Listeners are attached last, so every click reaches a presenter that is already built.
        initListeners();
    }

    private void initCustomerService() {
        ysfOptions = CustomerServiceConfig.buildYsfOptions(this);
        // Unicorn.init returns whether the SDK started; a false result makes the contact button
        // show a toast instead of opening customer service.
        customerServiceReady = Unicorn.init(this, "YOUR_QIYU_APP_KEY", ysfOptions, new GlideImageLoader(mContext));

        //清空七鱼客服会话列表
        List<Session> sessions = POPManager.getSessionList();
        if (sessions.size() > 0) {
            // Deletes every stored session that has a non-empty contact id, so each visit starts
            // with an empty session list; sessions with an empty id are skipped.
            for (Session session : sessions) {
                String id = session.getContactId();
                if (EmptyCheck.isEmpty(id)) continue;
                POPManager.deleteSession(id, true);
            }
        }
    }

    public void initViews() {
        // Adjusts the status-bar placeholder view so the custom header sits below the system
        // status bar.
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));

        transitionImage = findViewById(R.id.iv_transition_image);
        rootLayout = findViewById(R.id.ll_goods_details_parent);
        netErrorLayout = findViewById(R.id.ll_net_error_init_gone);
        netReloadText = findViewById(R.id.tv_net_reload);

        placeHolderLayout = findViewById(R.id.ll_place_holder_layout);
        headerBackIcon = findViewById(R.id.iv_goods_details_header_back);
        headerRightIcon = findViewById(R.id.iv_goods_details_header_right);
        headerTitleText = findViewById(R.id.tv_goods_details_header_title);

        tabLayout = findViewById(R.id.tab_goods_details);
        contentParent = findViewById(R.id.ll_content_parent);

        contentViewPager = findViewById(R.id.vp_goods_content);

        contactUsIcon = findViewById(R.id.iv_goods_details_contact_us);
        cartBuyNumText = findViewById(R.id.tv_goods_details_cart_buy_num);

        cartLayout = findViewById(R.id.fl_goods_details_cart);
        attentionCheckBox = findViewById(R.id.cb_add_attention);


        buyNowText = findViewById(R.id.tv_goods_details_buy_now);
        addToCartText = findViewById(R.id.tv_goods_details_add_to_cart);
        noticeText = findViewById(R.id.tv_goods_details_notice);

        singleBuyFrame = findViewById(R.id.fl_gb_single_buy);
        singleBuyLayout = findViewById(R.id.ll_single_buy);
        singleBuyPriceText = findViewById(R.id.tv_single_buy_price);
        singleBuyText = findViewById(R.id.tv_single_buy);

        groupBuyFrame = findViewById(R.id.fl_group_buy);
        groupBuyLayout = findViewById(R.id.ll_group_buy);
        groupBuyPriceText = findViewById(R.id.tv_gb_price);
        groupBuyDesText = findViewById(R.id.tv_gb_des);
        checkGroupText = findViewById(R.id.tv_check_group);

    }

    private void initData() {

        //判断当前有无网络
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            // Shows the error layout and its reload button before any data loads; tapping reload
            // calls presenter.reloadGoods once the network is back.
            this.showLoadError(true);
        }

        // The placeholder and shared bitmap are only used on Lollipop and later when the caller
        // asked for a transition; every other case hides the placeholder at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (needTransition) {
                placeHolderLayout.setVisibility(View.VISIBLE);

                if (BaseApplication.bitmapCache.size() > 0) {
                    // Uses the first bitmap in the application-wide cache as the transition image;
                    // with an empty cache the image view is left unset.
                    transitionImage.setImageBitmap(BaseApplication.bitmapCache.get(0));
                }
            } else {
                placeHolderLayout.setVisibility(View.GONE);
            }
        } else {
            placeHolderLayout.setVisibility(View.GONE);
        }

        // Title order must match the fragment order below. Index 0 is the info page and index 2 is
        // the comment page, and showPage and onOtherTabSelected jump to those indexes.
        List<String> tabList = new ArrayList<>();

        tabList.add(getResources().getString(R.string.goods));
        tabList.add(getResources().getString(R.string.goods_details));
        tabList.add(getResources().getString(R.string.goods_praise));

        goodsList = new ArrayList<Fragment>();

        goodsInfoFrag = new GoodsInfoFrag();
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsId);
        // Only the info fragment receives the goods id as an argument; the other two fragments get
        // their data through the presenter.
        goodsInfoFrag.setArguments(bundle);

        goodsPicFrag = new GoodsPicFrag();
        goodsCommentFrag = new GoodsCommentFrag();
        goodsList.add(goodsInfoFrag);
        goodsList.add(goodsPicFrag);
        goodsList.add(goodsCommentFrag);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With three pages, a limit of 2 keeps every page alive: from page 0, pages 1 and 2 are
        // both within two steps, so swiping never recreates a fragment.
        contentViewPager.setOffscreenPageLimit(2);

        GoodsTabAdapter adapter = new GoodsTabAdapter(getSupportFragmentManager(), goodsList, tabList);
        contentViewPager.setAdapter(adapter);
        // Tabs take their titles from the adapter, one per fragment, and follow the pager's
        // current item.
        tabLayout.setupWithViewPager(contentViewPager);

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Deferred with post so the padding is applied after the tab views have been
                // created and attached.
                CommonUtils.setTabPadding(tabLayout, 25, 25);
            }
        });

    }

    private void initListeners() {
        headerBackIcon.setOnClickListener(this);
        headerRightIcon.setOnClickListener(this);
        contactUsIcon.setOnClickListener(this);

        cartLayout.setOnClickListener(this);

        contentViewPager.addOnPageChangeListener(this);

        attentionCheckBox.setOnClickListener(this);

        buyNowText.setOnClickListener(this);
        addToCartText.setOnClickListener(this);

        singleBuyFrame.setOnClickListener(this);
        groupBuyLayout.setOnClickListener(this);
        checkGroupText.setOnClickListener(this);

    }

    @Override
    public void showNormalBuy() {
        // Clearing isGroupBuy makes a later showInStock restore the normal buy and cart buttons
        // instead of the group bar.
        isGroupBuy = false;

        singleBuyFrame.setVisibility(View.GONE);
        groupBuyFrame.setVisibility(View.GONE);
        noticeText.setVisibility(View.GONE);

        buyNowText.setVisibility(View.VISIBLE);
        addToCartText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadError(boolean isError) {
        if (isError) {
            netErrorLayout.setVisibility(View.VISIBLE);
            // The reload listener is attached only when the error layout is shown.
            netReloadText.setOnClickListener(this);

            contentParent.setVisibility(View.GONE);
            placeHolderLayout.setVisibility(View.GONE);
        } else {
            netErrorLayout.setVisibility(View.GONE);
            // On success, the content appears and the placeholder hides after 300 ms rather than
            // at once.
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentParent.setVisibility(View.VISIBLE);
                    placeHolderLayout.setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    @Override
    public void onOtherTabSelected() {
        // Jumps to page 0, the info page.
        contentViewPager.setCurrentItem(0, true);
    }

    @Override
    public void onCollectedChanged(boolean isFav) {
        // A true value hides the tabs, shows the plain header title and stops swiping; false
        // restores the tabs and swiping.
        if (isFav) {
            tabLayout.setVisibility(View.GONE);
            headerTitleText.setVisibility(View.VISIBLE);
            contentViewPager.setNoScroll(true);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            headerTitleText.setVisibility(View.GONE);
            contentViewPager.setNoScroll(false);
        }
    }

    @Override
    public void onFirstTabSelected() {

        //动画结束后返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Shows the placeholder and hides the content root while the reverse shared-element
            // transition runs, then the activity finishes.
            if (needTransition) {
                placeHolderLayout.setVisibility(View.VISIBLE);
                finishAfterTransition();
                rootLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void showGroupBuy() {
        // Swaps the buy and cart buttons for the single-buy and group-buy frames; which content
        // appears inside them depends on the buy-limit methods below.
        isGroupBuy = true;

        singleBuyFrame.setVisibility(View.VISIBLE);
        groupBuyFrame.setVisibility(View.VISIBLE);
        buyNowText.setVisibility(View.GONE);
        addToCartText.setVisibility(View.GONE);
        noticeText.setVisibility(View.GONE);
    }

    @Override
    public void showOverBuyLimit() {
        // Remembered so that showInStock later keeps the single-buy text and check-group text
        // instead of the price layouts.
        buyLimitMode = true;

        ToastUtils.showToast(mContext, "您已达到限购数量，现在只能单独购买~");

        singleBuyLayout.setVisibility(View.GONE);
        singleBuyText.setVisibility(View.VISIBLE);
        groupBuyLayout.setVisibility(View.GONE);
        checkGroupText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWithinBuyLimit() {
        // Restores the two price layouts that showGroupPrice fills.
        buyLimitMode = false;

        singleBuyLayout.setVisibility(View.VISIBLE);
        singleBuyText.setVisibility(View.GONE);
        groupBuyLayout.setVisibility(View.VISIBLE);
        checkGroupText.setVisibility(View.GONE);
    }

    @Override
    public void showGroupUnavailable() {
        // Same layout as showOverBuyLimit, but without the toast.
        buyLimitMode = true;

        singleBuyLayout.setVisibility(View.GONE);
        singleBuyText.setVisibility(View.VISIBLE);
        groupBuyLayout.setVisibility(View.GONE);
        checkGroupText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGroupPrice(String originPrice, String discountPrice) {
        // Builds each price as a spannable with a currency icon; the single-buy price uses the red
        // icon and the group price the white one, to match their buttons.
        SpannableStringBuilder singleBuyBuilder = CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red, originPrice, 10, 13, 13);
        SpannableStringBuilder groupBuyBuilder = CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_white, discountPrice, 10, 13, 13);

        singleBuyPriceText.setText(singleBuyBuilder);
        groupBuyPriceText.setText(groupBuyBuilder);

    }

    @Override
    public void onSendableChanged(boolean isPreSale) {
        // Remembered so showInStock can later restore the deposit button.
        this.depositMode = isPreSale;

        if (isPreSale) {
            addToCartText.setVisibility(View.GONE);
            buyNowText.setVisibility(View.VISIBLE);
            buyNowText.setText("支付定金");
            noticeText.setVisibility(View.GONE);
        } else {
            addToCartText.setVisibility(View.VISIBLE);
            buyNowText.setVisibility(View.VISIBLE);
            buyNowText.setText("立即购买");
        }
    }

    @Override
    public void showNetworkError() {
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1 s later and skips the call if onDestroy has already cleared the
                // presenter. It passes 0, the same value back handling passes when the first page
                // is showing.
                if (presenter != null) {
                    presenter.handleResultCode(0);
                }
            }
        }, 1000);
    }

    @Override
    public void showShare(ShareBean shareBean) {
        // A null bean only produces a toast; the popup is built only from a present bean.
        if (shareBean == null) {
            ToastUtils.showToast(mContext, "，没有分享数据");
            return;
        }

        SharePopup popup = new SharePopup.Builder().setContext(mContext)
                .setInvite(false)
                .setTitle(shareBean.getTitle())
                .setContent(shareBean.getDesc())
                .setShareIcon(shareBean.getShareIcon())
                .setTargetUrl(shareBean.getTargetUrl()).build();
        popup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void showAttentionFailed() {
        // Undoes the optimistic check that the checkbox made on tap, after adding the item failed.
        if (attentionCheckBox.isChecked()) {
            attentionCheckBox.setChecked(false);
        }
    }

    @Override
    public void showCancelAttentionFailed(String title) {
        ToastUtils.showToast(mContext, title);

        // Re-checks the box after removing the item failed, because the tap had already unchecked
        // it.
        attentionCheckBox.setChecked(true);
    }

    @Override
    public void showAttention(boolean isSelected) {
        attentionCheckBox.setChecked(isSelected);
    }

    @Override
    public void hideCartCount() {
        cartBuyNumText.setVisibility(View.GONE);
    }

    @Override
    public void showCartCount(String count) {
        cartBuyNumText.setVisibility(View.VISIBLE);
        // The count must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException. Values above 99 are capped for display, e.g. "120" shows as "99+"
        // and "99" shows as "99".
        if (Integer.valueOf(count) > 99) {
            cartBuyNumText.setText("99+");
        } else {
            cartBuyNumText.setText(count);
        }
    }

    @Override
    public void showPage() {
        // Jumps to page 2, the comment page.
        contentViewPager.setCurrentItem(2, true);

    }

    @Override
    public void showInStock(boolean isCollected) {
        // A true value rebuilds the bar for the current mode (group, deposit or normal) from the
        // saved flags; false shows only the notice text, whose click subscribes to the arrival
        // notice.
        if (isCollected) {

            if (isGroupBuy) {
                //设置提示信息
                noticeText.setVisibility(View.GONE);

                //设置功能布局
                buyNowText.setVisibility(View.GONE);
                addToCartText.setVisibility(View.GONE);

                //设置开团布局
                singleBuyFrame.setVisibility(View.VISIBLE);
                groupBuyFrame.setVisibility(View.VISIBLE);

                // Same two layouts as showOverBuyLimit and showWithinBuyLimit, chosen from the
                // saved flag so the bar matches the last limit state.
                if (buyLimitMode) {
                    singleBuyLayout.setVisibility(View.GONE);
                    singleBuyText.setVisibility(View.VISIBLE);
                    groupBuyLayout.setVisibility(View.GONE);
                    checkGroupText.setVisibility(View.VISIBLE);
                } else {
                    singleBuyLayout.setVisibility(View.VISIBLE);
                    singleBuyText.setVisibility(View.GONE);
                    groupBuyLayout.setVisibility(View.VISIBLE);
                    checkGroupText.setVisibility(View.GONE);
                }
            } else {
                //设置提示信息
                noticeText.setVisibility(View.GONE);

                //设置功能布局
                singleBuyFrame.setVisibility(View.GONE);
                groupBuyFrame.setVisibility(View.GONE);

                //设置普通购买按钮
                if (depositMode) {
                    addToCartText.setVisibility(View.GONE);
                    buyNowText.setVisibility(View.VISIBLE);
                    buyNowText.setText("支付定金");

                    noticeText.setVisibility(View.GONE);
                } else {
                    addToCartText.setVisibility(View.VISIBLE);
                    buyNowText.setVisibility(View.VISIBLE);
                    buyNowText.setText("立即购买");
                }
            }

        } else {
            //设置提示信息
            noticeText.setVisibility(View.VISIBLE);
            // The notice click listener is attached only here, when the item is out of stock.
            noticeText.setOnClickListener(this);

            //设置功能布局
            buyNowText.setVisibility(View.GONE);
            addToCartText.setVisibility(View.GONE);

            //设置开团布局
            singleBuyFrame.setVisibility(View.GONE);
            groupBuyFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void showArrivalNoticeForm(String noticeGoodsId) {
        //如果正在点击，就禁止点击
        if (System.currentTimeMillis() - lastClickTime > 500L) {
            sharePopup = new PhoneInputPopWindow(mContext);
            sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            sharePopup.setOnPhoneConfirmListener(new PhoneInputPopWindow.OnPhoneConfirmListener() {
                @Override
                public void onPhoneConfirm(String phoneNum) {
                    Bundle bundle = new Bundle();
                    // Sends the phone number with an empty name and type "0" to the presenter; the
                    // popup stays open until onArrivalNoticeSubmitted dismisses it.
                    bundle.putString("goodsid", noticeGoodsId);
                    bundle.putString("name", "");
                    bundle.putString("phone", phoneNum);
                    bundle.putString("type", "0");
                    presenter.submitArrivalNotice(bundle, true);
                }
            });
        }
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void onArrivalNoticeSubmitted() {
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
    }

    @Override
    public void showOffShelf(boolean isLock) {
        // Stored so the title-bar popup leaves out sharing while the item is locked.
        this.isLocked = isLock;
        if (isLock) {
            // Locking disables every purchase and attention control, stops swiping and makes the
            // tabs unclickable, so the user stays on the current page.
            attentionCheckBox.setEnabled(false);

            buyNowText.setEnabled(false);
            addToCartText.setEnabled(false);
            noticeText.setEnabled(false);
            singleBuyLayout.setEnabled(false);
            singleBuyFrame.setEnabled(false);
            groupBuyLayout.setEnabled(false);
            singleBuyText.setEnabled(false);
            checkGroupText.setEnabled(false);
            contentViewPager.setNoScroll(true);
            this.setTabClickable(false);
        } else {
            attentionCheckBox.setEnabled(true);

            buyNowText.setEnabled(true);
            addToCartText.setEnabled(true);
            noticeText.setEnabled(true);
            singleBuyLayout.setEnabled(true);
            singleBuyFrame.setEnabled(true);
            groupBuyLayout.setEnabled(true);
            singleBuyText.setEnabled(true);
            checkGroupText.setEnabled(true);
            // Unlocking re-enables swiping whatever onCollectedChanged last set.
            contentViewPager.setNoScroll(false);
            this.setTabClickable(true);
        }
    }

    @Override
    public void onAddedToCart() {
        if (gbBuyPopup != null) {
            gbBuyPopup.dismiss();
        }
    }

    @Override
    public void startNewGroup() {
        ARouter.getInstance().build("/order/GBOrderListActivity")
                .navigation();
    }

    @Override
    public void updateGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    private void setTabClickable(boolean clickAble) {
        // Relies on the TabLayout's first child being the LinearLayout that holds one view per
        // tab; each tab view's clickable flag is set so tabs can't switch pages while locked.
        LinearLayout tabNavi = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabNavi.getChildCount(); i++) {
            View tabItem = tabNavi.getChildAt(i);
            if (tabItem != null) {
                tabItem.setClickable(clickAble);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_net_reload) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(mContext, "网络异常");
            } else {
                presenter.reloadGoods(goodsId);
            }
        } else if (v.getId() == R.id.iv_goods_details_header_back) {
            // The header back button and the hardware back key both go through handleResultCode
            // with the current page index.
            presenter.handleResultCode(currentPageIndex);
        } else if (v.getId() == R.id.iv_goods_details_header_right) {
            //顶部分享弹窗
            TitleBarPopup titleBarPopup = new TitleBarPopup.Builder().setContext(mContext)
                    .setShowShare(!isLocked).build();
            // Drops the popup below the right header icon, raised by 7 dp.
            titleBarPopup.showAsDropDown(headerRightIcon, 0, -DisplayUtils.dip2px(mContext, 7.0F));
            titleBarPopup.setOnShareClickListener(new TitleBarPopup.OnShareClickListener() {
                @Override
                public void onShareClick() {
                    presenter.shareGoods();
                }
            });
        } else if (v.getId() == R.id.iv_goods_details_contact_us) {
            //点击联系客服
            if (!customerServiceReady) {
                // When the SDK failed to start, the toast tells a network problem apart from any
                // other failure.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(mContext, "网络状况不佳");
                } else {
                    ToastUtils.showToast(mContext, "联系客服失败");
                }
                return;
            }

            presenter.openCustomerService();

        } else if (v.getId() == R.id.fl_goods_details_cart) {
            ARouter.getInstance().build("/main/ShoppingActivity").navigation();
        } else if (v.getId() == R.id.cb_add_attention) {
            // The checkbox has already toggled when onClick runs, so isChecked is the new state.
            // With no access token the change is stored locally; otherwise it goes to the
            // presenter's server calls, and the failure callbacks above undo the toggle.
            if (attentionCheckBox.isChecked()) {
                if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                    presenter.addAttentionLocally();
                } else {
                    presenter.addAttention();
                }
            } else if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                presenter.removeAttentionLocally();
            } else {
                presenter.removeAttention();
            }
        } else if (v.getId() == R.id.tv_goods_details_notice) {
            presenter.subscribeArrival();

        } else if (v.getId() == R.id.tv_goods_details_buy_now) {
            //如果正在点击，就禁止点击
            if (System.currentTimeMillis() - lastClickTime > 500L) {
                // The presenter builds the purchase popup and this activity shows it at the bottom
                // of the root layout.
                presenter.createPurchasePopup(true).showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            lastClickTime = System.currentTimeMillis();

        } else if (v.getId() == R.id.tv_goods_details_add_to_cart) {
            presenter.addCurrentToCart();
        } else if (v.getId() == R.id.fl_gb_single_buy) {
            //如果正在点击，就禁止点击
            if (System.currentTimeMillis() - lastClickTime > 500L) {
                // true for the single-buy frame and false for the group-buy layout; the popup is
                // kept in gbBuyPopup so onAddedToCart can close it.
                gbBuyPopup = presenter.createPromotionPopup(true);
                gbBuyPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            lastClickTime = System.currentTimeMillis();
        } else if (v.getId() == R.id.ll_group_buy) {
            //如果正在点击，就禁止点击
            if (System.currentTimeMillis() - lastClickTime > 500L) {
                gbBuyPopup = presenter.createPromotionPopup(false);
                gbBuyPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            lastClickTime = System.currentTimeMillis();
        } else if (v.getId() == R.id.tv_check_group) {
            presenter.joinGroup();
        }
    }

    /**
     * Delivered on the main thread. Action "1" reloads the promotion for the current goodsId and
     * action "2" reloads the cart count; other texts are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDataEvents(TextEvent event) {
        String action = event.getText();
        if (TextUtils.equals(action, "1")) {
            if (presenter != null) {
                presenter.loadPromotion(goodsId, false);
            }
        } else if (TextUtils.equals(action, "2")) {
            if (presenter != null) {
                presenter.loadCartCount();
            }
        }
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            // The presenter's return value decides whether the back key counts as handled; other
            // keys fall through to the default handling.
            return presenter.handleResultCode(currentPageIndex);
        }
        return super.onKeyDown(KeyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        transitionImage = null;

        // Balances the register in onCreate, so no more events reach this destroyed activity.
        EventBus.getDefault().unregister(this);

        LocationUtils.stopLocation();
        RequestTracker.getInstance().clear();

        if (ysfOptions != null) {
            // Clears the options' message-item click listener and applies the change through
            // Unicorn.updateOptions before dropping the options.
            ysfOptions.onMessageItemClickListener = null;
            Unicorn.updateOptions(ysfOptions);
            ysfOptions = null;
        }

        gbBuyPopup = null;

        AttentionGoodsCache.getInstance(this).close();

        // Nulling the presenter makes the delayed task in showNetworkError and the event handler
        // skip their calls.
        presenter = null;
        if (goodsList != null) {
            goodsList.clear();
            goodsList = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the page for back handling, whether it changed by swiping, by tab tap or by a
        // setCurrentItem call.
        currentPageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onURLClicked(Context context, String url) {
        // Link taps in customer-service messages are handed to the presenter, which opens the
        // matching goods or topic.
        presenter.openGoodsOrTopic(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMeng share API so share flows launched from the share popup can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public RxAppCompatActivity getHostActivity() {
        // Gives the presenter this activity as an RxAppCompatActivity.
        return this;
    }
}
