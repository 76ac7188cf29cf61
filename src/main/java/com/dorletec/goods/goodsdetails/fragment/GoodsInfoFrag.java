/*
 * Fragment for the first page of the goods-details screen. It shows the banner, the price block in
 * one of four modes (normal, group-buy, timed promotion, presale), delivery and service rows,
 * promotions, comments, brand, recommendations, and the picture list that loads when the user
 * pulls to the next page. The presenter fills every part by calling the view methods here, and
 * user taps go back to the presenter, which builds all popups and dialogs. The fragment keeps some
 * shared state: the buy mode that showSendDetails reads, a 500 ms click window used by several
 * popups, and a Handler loop that pages the group pager every five seconds. That loop is started
 * by showGroups and paused or resumed around the lifecycle and the group dialog.
 */
package com.dorletec.goods.goodsdetails.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.adapter.PushGoodsAdapter;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.bean.NYRXBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.widget.banner.BannerLayout;
import com.dorletec.common.widget.flowlayout.FlowLayout;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.common.widget.popwindow.addrpop.AddressPopupWindow;
import com.dorletec.common.widget.timerview.GoodsDetailsActTimerView;
import com.dorletec.common.widget.timerview.GoodsDetailsGBTimerView;
import com.dorletec.common.widget.viewpager.AutoScrollHelper;
import com.dorletec.common.widget.viewpager.VerticalViewPager;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.BigPicActivity;
import com.dorletec.goods.goodsdetails.CommentListAdapter;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivity;
import com.dorletec.goods.goodsdetails.GoodsDetailsContract;
import com.dorletec.goods.goodsdetails.GoodsDetailsPresenter;
import com.dorletec.goods.goodsdetails.GoodsPicActivity;
import com.dorletec.goods.goodsdetails.GoodsPicAdapter;
import com.dorletec.goods.goodsdetails.GroupListDialog;
import com.dorletec.goods.goodsdetails.PromotionPopWindow;
import com.dorletec.goods.goodsdetails.VerticalViewPagerAdapter;
import com.dorletec.goods.goodsdetails.model.bean.GoodsBrandBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsServiceBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupsBean;
import com.dorletec.goods.goodsdetails.model.bean.MJZBean;
import com.dorletec.goods.goodsdetails.model.bean.PredictInfoBean;
import com.dorletec.goods.goodsdetails.model.bean.PromotionBean;
import com.dorletec.goods.goodsdetails.model.bean.TCBean;
import com.dorletec.goods.goodsdetails.model.bean.XSCXBean;
import com.dorletec.goods.goodsdetails.model.bean.ZPBean;
import com.dorletec.goods.goodsdetails.widget.GoodsInfoListView;
import com.dorletec.goods.goodsdetails.widget.PullToLoadLayout;
import com.dorletec.goods.goodslist.GoodsListActivity;
import com.dorletec.goods.spec.GoodsSpecPopup;
import com.dorletec.rxretrofitlib.request.RequestTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the contract's view, the click handler for its own rows, the address picker's listener,
 * the group adapter's timer listener and the pull layout's page listener, so callbacks from all
 * five arrive on this one instance.
 */
public class GoodsInfoFrag extends Fragment implements View.OnClickListener, AddressPopupWindow.AddressSelectListener,
        VerticalViewPagerAdapter.OnTimerEndListener, GoodsDetailsContract.GoodsDetailView, PullToLoadLayout.PageChangedListener {

    /**
     * Root frame used as the anchor for every bottom-centred popup this fragment shows.
     */
    private FrameLayout rootLayout;
    /**
     * Two-page container: its callbacks onReturnToTop and onPullToNext switch between the info
     * page and the picture page, and showOffShelf can block the switch.
     */
    private PullToLoadLayout pullLayout;
    private ImageView noBannerImage;
    private BannerLayout bannerLayout;
    private FrameLayout gbPriceLayout;
    private TextView gbNumText;
    private TextView gbStatusText;
    private TextView gbSellPriceText;
    private TextView gbOriginPriceText;
    private GoodsDetailsGBTimerView gbTimerView;
    private LinearLayout actPriceLayout;
    private ImageView actIcon;
    private TextView actNameText;
    private TextView actTimeDesText;
    private TextView preSellOrderPriceText;
    private TextView actPriceText;
    private TextView actOriginPriceText;
    private LinearLayout actTimerLayout;
    private GoodsDetailsActTimerView actTimerView;
    private TextView actTimerDesText;
    private LinearLayout preSellSendLayout;
    private TextView actSendTimeText;
    private TextView actPreNoticeText;
    private LinearLayout commonPriceLayout;
    private TextView commonPriceLabelText;
    private TextView commonPriceText;
    private TextView commonOriginPriceText;
    private TextView desText;
    private LinearLayout gbLayout;
    private LinearLayout gbRoleLayout;
    private FlowLayout gbServiceFlow;
    private LinearLayout taxesLayout;
    private TextView taxesText;
    private LinearLayout cuParentLayout;
    private LinearLayout otherCuLayout;
    private TextView cu01Text;
    private TextView cuContentText;
    private TextView tcNumText;
    private LinearLayout secondCuLayout;
    private TextView cu02Text;
    private TextView cu03Text;
    private TextView cu04Text;
    private TextView cu05Text;
    private TextView secondCuContentText;
    private LinearLayout nyrxLayout;
    private TextView nyrxDesText;
    private LinearLayout commonDetailsLayout;
    private LinearLayout specLayout;
    private TextView specContentText;
    private LinearLayout sendDetailsParentLayout;
    private LinearLayout sendDetailsLayout;
    private TextView sendLocationText;
    private TextView sendTimeDesText;
    private TextView goodsStateText;
    private FlowLayout commonServiceFlow;
    private LinearLayout gbListLayout;
    private TextView gbPersonText;
    private TextView gbMoreText;
    private FrameLayout autoScrollFrame;
    private VerticalViewPager scrollViewPager;
    private Button firstItemButton;
    private Button secondItemButton;
    private LinearLayout commentLayout;
    private LinearLayout moreCommentLayout;
    private TextView praiseRateText;
    private NoScrollListView commentListView;
    private LinearLayout brandLayout;
    private ImageView brandImage;
    private TextView brandCountryText;
    private ImageView brandCountryImage;
    private TextView brandNameText;
    private LinearLayout brandDesLayout;
    private TextView brandDesText;
    private LinearLayout recommendLayout;
    private RecyclerView recommendRecycler;
    /**
     * Picture list for the second page; showDetailPics fills it and showNoDetailPics replaces it
     * with an empty-state header.
     */
    private GoodsInfoListView picListView;
    private ImageView scrollToTopImage;
    private TextView pullToLoadMoreText;
    private LinearLayout commonLayout;
    private TextView offShelfText;

    /**
     * Stored with a cast in setPresenter and dereferenced without null checks in most callbacks,
     * so it must be set before data or clicks arrive.
     */
    private GoodsDetailsPresenter presenter;

    /**
     * Created on the first showDetailPics call and reused afterwards.
     */
    private GoodsPicAdapter picAdapter;
    /**
     * Kept from the latest spec-row tap so onAddedToCart can dismiss it.
     */
    private GoodsSpecPopup specPopup;
    /**
     * List from the last fillServiceFlow call; showServicePopup passes it to the presenter, so the
     * popup always shows whichever flow was filled most recently.
     */
    private List<GoodsServiceBean> serviceList;

    // 由适配器回传的拼团位置
    private int selectedSpecIndex = -1;
    // 由适配器回传的按钮类型
    private int selectedSpecType = -1;

    // 记录当前页
    private int currentPageIndex;

    /**
     * True while the group-buy layout is shown: showGroupBuy sets it and showNormalBuy clears it.
     * showSendDetails reads it to choose the delivery and service views.
     */
    private boolean isPreSellMode;

    // 上一次的时间，防止弹窗过多
    private long lastClickTime;

    /**
     * Rebuilt on every showGroups call; onDestroy asks it to release its timers.
     */
    private VerticalViewPagerAdapter verticalAdapter;
    /**
     * Kept so the next showGroups can remove it before adding a new one; otherwise each call would
     * stack another listener writing currentPageIndex.
     */
    private ViewPager.OnPageChangeListener groupPageListener;
    /**
     * Copied from showGroups; onResume restarts the auto-scroll loop only when it is true.
     */
    private boolean canAutoScroll;

    /**
     * Group-rules page address from showGroupBuyInfo; the rules tap in onClick falls back to a
     * fixed page when it is empty.
     */
    private String groupInfoUrl;
    /**
     * Saved by showBrand and used as the search word when the brand row is tapped.
     */
    private String brandName;
    private TextView titleText;
    private CommentListAdapter commentAdapter;
    /**
     * Set once the group-buy countdown reaches zero; showGroupDetail returns early while it is
     * true.
     */
    private boolean isGroupEnded = false;
    /**
     * Dialog returned by presenter.showGroupDialog; onResume checks whether it is showing before
     * restarting auto-scroll, and onDestroy cancels it.
     */
    private GroupListDialog groupPopup;

    /**
     * Message code for the auto-scroll loop; removeMessages with this code stops the loop.
     */
    private final int autoScrollMsg = 0x01;

    /**
     * Five seconds between automatic page changes of the group pager.
     */
    private final int autoScrollDelay = 5 * 1000;

    /**
     * Bound to the looper of the thread that creates the fragment. Each auto-scroll message moves
     * the pager one page and posts the next one, so a single sent message keeps the loop alive
     * until removeMessages clears the pending one.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are ignored.
            if (msg.what == autoScrollMsg) {
                LogUtils.debug("自动轮播", "-----------------------");
                int currentItem = scrollViewPager.getCurrentItem();
                // At the last position before Integer.MAX_VALUE the counter is set to -1, so the
                // next page is 0 and the loop starts over; from any other position, such as 5, the
                // pager simply moves to 6.
                if (currentItem == Integer.MAX_VALUE - 1) {
                    currentItem = -1;
                }
                scrollViewPager.setCurrentItem(currentItem + 1);
                // Reposting here is what makes the loop continue; onPause, onDestroyView and the
                // more-groups tap end it by removing this pending message.
                sendEmptyMessageDelayed(autoScrollMsg, autoScrollDelay);
            }
        }
    };
    /**
     * Time in milliseconds when the group list was last shown; the more-groups tap turns the time
     * since then into seconds for the dialog.
     */
    private long groupStartTime;


    /**
     * Contract entry point for attaching the presenter; it does the same thing as setPresenter.
     */
    @Override
    public void accept(GoodsDetailsContract.GoodsDetailsView presenter) {
        setPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View goodsInfoView = inflater.inflate(R.layout.fragment_goods_info, container, false);
        initViews(goodsInfoView);
        // 接收商品id
        Bundle bundle = getArguments();
        // The preload happens only when the arguments carry a non-empty goodsId and the presenter
        // is already attached; otherwise nothing is requested here and the presenter must start
        // loading itself.
        if (bundle != null) {
            String goodsId = bundle.getString("goodsId");
            if (!EmptyCheck.isEmpty(goodsId)) {
                if (presenter != null) {
                    // 预加载数据
                    presenter.loadPromotion(goodsId, false);
                }
            }
        }
        // Runs after initViews because every listener is set on a field that initViews assigns.
        bindListeners();
        return goodsInfoView;
    }

    /**
     * Restarts the auto-scroll loop after onPause removed it, but only for a scrollable group list
     * and never while the group dialog is open, since onGroupDialogDismissed restarts it in that
     * case.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Activity重新启动时重新发送消息
        if (canAutoScroll && mHandler != null) {
            if (groupPopup != null && groupPopup.isShowing()) {
                return;
            }
            // Sent without delay, so the pager advances as soon as the screen returns and then
            // every five seconds.
            mHandler.sendEmptyMessage(autoScrollMsg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the pending scroll message so the pager does not move while the fragment is not
        // visible.
        if (mHandler != null) {
            mHandler.removeMessages(autoScrollMsg);
        }
    }

    /**
     * 初始化View
     */
    private void initViews(View rootView) {
        // Looks up every view once from the inflated layout. The later show methods only change
        // visibility and content on these fields, so they must run after onCreateView.
        rootLayout = (FrameLayout) rootView.findViewById(R.id.fl_goods_details_parent);
        pullLayout = (PullToLoadLayout) rootView.findViewById(R.id.parent_container);
        noBannerImage = (ImageView) rootView.findViewById(R.id.iv_goods_details_no_banner);
        bannerLayout = (BannerLayout) rootView.findViewById(R.id.banner_layout);
        gbPriceLayout = (FrameLayout) rootView.findViewById(R.id.fl_gb_price_layout);
        gbNumText = (TextView) rootView.findViewById(R.id.tv_gb_num);
        gbStatusText = (TextView) rootView.findViewById(R.id.tv_gb_status);
        gbSellPriceText = (TextView) rootView.findViewById(R.id.tv_gb_sell_price);
        gbOriginPriceText = (TextView) rootView.findViewById(R.id.tv_gb_origin_price);
        gbTimerView = (GoodsDetailsGBTimerView) rootView.findViewById(R.id.gb_top_timer);
        actPriceLayout = (LinearLayout) rootView.findViewById(R.id.ll_act_price_layout);
        actIcon = (ImageView) rootView.findViewById(R.id.iv_act_icon);
        actNameText = (TextView) rootView.findViewById(R.id.tv_act_name);
        actTimeDesText = (TextView) rootView.findViewById(R.id.tv_act_time_des);
        preSellOrderPriceText = (TextView) rootView.findViewById(R.id.tv_pre_sell_order_price);
        actPriceText = (TextView) rootView.findViewById(R.id.tv_act_price);
        actOriginPriceText = (TextView) rootView.findViewById(R.id.tv_act_origin_price);
        actTimerLayout = (LinearLayout) rootView.findViewById(R.id.ll_act_timer_layout);
        actTimerView = (GoodsDetailsActTimerView) rootView.findViewById(R.id.act_timer);
        actTimerDesText = (TextView) rootView.findViewById(R.id.tv_act_timer_des);
        // 预售发货时间
        preSellSendLayout = (LinearLayout) rootView.findViewById(R.id.ll_pre_sell_send_layout);
        actSendTimeText = (TextView) rootView.findViewById(R.id.tv_act_send_time);
        actPreNoticeText = (TextView) rootView.findViewById(R.id.tv_act_pre_notice);
        commonPriceLayout = (LinearLayout) rootView.findViewById(R.id.ll_common_price_layout);
        commonPriceLabelText = (TextView) rootView.findViewById(R.id.tv_common_price_label);
        commonPriceText = (TextView) rootView.findViewById(R.id.tv_common_price);
        commonOriginPriceText = (TextView) rootView.findViewById(R.id.tv_common_origin_price);
        titleText = (TextView) rootView.findViewById(R.id.tv_goods_details_title);
        desText = (TextView) rootView.findViewById(R.id.tv_goods_details_des);
        gbLayout = (LinearLayout) rootView.findViewById(R.id.ll_gb_layout);
        gbRoleLayout = (LinearLayout) rootView.findViewById(R.id.ll_gb_role);
        gbServiceFlow = (FlowLayout) rootView.findViewById(R.id.fl_gb_goods_service);
        taxesLayout = (LinearLayout) rootView.findViewById(R.id.ll_taxes);
        taxesText = (TextView) rootView.findViewById(R.id.tv_taxes);
        cuParentLayout = (LinearLayout) rootView.findViewById(R.id.ll_cu_parent_layout);
        otherCuLayout = (LinearLayout) rootView.findViewById(R.id.ll_other_cu);
        cu01Text = (TextView) rootView.findViewById(R.id.tv_cu_01);
        cuContentText = (TextView) rootView.findViewById(R.id.tv_cu_content);
        tcNumText = (TextView) rootView.findViewById(R.id.tv_tc_num);
        secondCuLayout = (LinearLayout) rootView.findViewById(R.id.ll_second_cu);
        cu02Text = (TextView) rootView.findViewById(R.id.tv_cu_02);
        cu03Text = (TextView) rootView.findViewById(R.id.tv_cu_03);
        cu04Text = (TextView) rootView.findViewById(R.id.tv_cu_04);
        cu05Text = (TextView) rootView.findViewById(R.id.tv_cu_05);
        secondCuContentText = (TextView) rootView.findViewById(R.id.tv_second_cu_content);
        nyrxLayout = (LinearLayout) rootView.findViewById(R.id.ll_nyrx);
        nyrxDesText = (TextView) rootView.findViewById(R.id.tv_nyrx_des);
        commonDetailsLayout = (LinearLayout) rootView.findViewById(R.id.ll_common_goods_details_layout);
        specLayout = (LinearLayout) rootView.findViewById(R.id.ll_spec_layout);
        specContentText = (TextView) rootView.findViewById(R.id.tv_spec_content);
        sendDetailsParentLayout = (LinearLayout) rootView.findViewById(R.id.ll_goods_send_details_parent);
        sendDetailsLayout = (LinearLayout) rootView.findViewById(R.id.ll_send_details_layout);
        sendLocationText = (TextView) rootView.findViewById(R.id.tv_send_location);
        sendTimeDesText = (TextView) rootView.findViewById(R.id.tv_send_time_des);
        goodsStateText = (TextView) rootView.findViewById(R.id.tv_goods_state);
        commonServiceFlow = (FlowLayout) rootView.findViewById(R.id.fl_common_goods_service);
        gbListLayout = (LinearLayout) rootView.findViewById(R.id.ll_gb_list_layout);
        gbPersonText = (TextView) rootView.findViewById(R.id.tv_gb_person);
        gbMoreText = (TextView) rootView.findViewById(R.id.tv_gb_more);
        autoScrollFrame = rootView.findViewById(R.id.fl_auto_scroll);
        scrollViewPager = (VerticalViewPager) rootView.findViewById(R.id.vp_scroll);
        firstItemButton = (Button) rootView.findViewById(R.id.view_first_item);
        secondItemButton = (Button) rootView.findViewById(R.id.view_second_item);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment_layout);
        moreCommentLayout = (LinearLayout) rootView.findViewById(R.id.ll_more_comment);
        praiseRateText = (TextView) rootView.findViewById(R.id.tv_praise_rate);
        commentListView = (NoScrollListView) rootView.findViewById(R.id.lv_comment_list);
        brandLayout = (LinearLayout) rootView.findViewById(R.id.ll_goods_details_brand);
        brandImage = (ImageView) rootView.findViewById(R.id.iv_brand);
        brandCountryText = (TextView) rootView.findViewById(R.id.tv_brand_country);
        brandCountryImage = (ImageView) rootView.findViewById(R.id.iv_brand_country);
        brandNameText = (TextView) rootView.findViewById(R.id.tv_brand_name);
        brandDesLayout = (LinearLayout) rootView.findViewById(R.id.ll_brand_des);
        brandDesText = (TextView) rootView.findViewById(R.id.tv_brand_des);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.ll_recommend_goods);
        recommendRecycler = (RecyclerView) rootView.findViewById(R.id.lv_recommend_goods);
        picListView = (GoodsInfoListView) rootView.findViewById(R.id.lv_goods_pic);
        // 回到顶部
        scrollToTopImage = (ImageView) rootView.findViewById(R.id.iv_scroll_to_top);
        pullToLoadMoreText = rootView.findViewById(R.id.tv_pull_to_load_more);
        commonLayout = rootView.findViewById(R.id.ll_common_layout);
        offShelfText = rootView.findViewById(R.id.tv_goods_off_shelf);
        // Gives focus to the banner when the view is created, so initial focus starts at the top
        // element instead of a child lower in the page.
        bannerLayout.setFocusable(true);
        bannerLayout.setFocusableInTouchMode(true);
        bannerLayout.requestFocus();
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // Routes page switches of the pull layout to onReturnToTop and onPullToNext.
        pullLayout.setIOnPageChangedListener(this);

        // Only rows that always exist get the shared listener here; the taxes, promotion and
        // more-groups rows get it later from the methods that fill them.
        gbRoleLayout.setOnClickListener(this);
        sendDetailsLayout.setOnClickListener(this);
        commonServiceFlow.setOnClickListener(this);
        gbServiceFlow.setOnClickListener(this);
        scrollToTopImage.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        moreCommentLayout.setOnClickListener(this);
        specLayout.setOnClickListener(this);
    }

    public void setPresenter(GoodsDetailsContract.GoodsDetailsView presenter) {
        // Throws ClassCastException if the contract object is not a GoodsDetailsPresenter, because
        // later code calls presenter-only methods on it.
        this.presenter = (GoodsDetailsPresenter) presenter;
    }

    /**
     * 显示普通商品布局
     */
    @Override
    public void showNormalBuy() {
        // Leaves actPriceLayout and cuParentLayout alone; showPriceInfo and showPromotion decide
        // those for normal goods.
        isPreSellMode = false;
        gbPriceLayout.setVisibility(View.GONE);
        gbLayout.setVisibility(View.GONE);
        gbListLayout.setVisibility(View.GONE);
        commonPriceLayout.setVisibility(View.VISIBLE);
        commonDetailsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 回到顶部
     */
    @Override
    public void resetFirstTab() {
        pullLayout.scrollToTop();
    }

    /**
     * 显示拼团商品布局
     */
    @Override
    public void showGroupBuy() {
        // Hides both the normal price and the promotion rows, so group-buy goods show only the
        // group price block, rules and services.
        isPreSellMode = true;
        gbPriceLayout.setVisibility(View.VISIBLE);
        gbLayout.setVisibility(View.VISIBLE);
        commonPriceLayout.setVisibility(View.GONE);
        actPriceLayout.setVisibility(View.GONE);
        commonDetailsLayout.setVisibility(View.GONE);
        cuParentLayout.setVisibility(View.GONE);
    }

    /**
     * 显示图片轮播图
     */
    @Override
    public void showBanner(final ArrayList<String> bannerList) {
        // Hides the placeholder and starts at the first image; the list is also captured by the
        // click listener below.
        noBannerImage.setVisibility(View.GONE);
        bannerLayout.setBannerData(bannerList);
        bannerLayout.setCurrentPosition(0);
        // 给监听器
        bannerLayout.setIOnBannerItemClickedListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap opens the full-screen picture page with the whole list and the tapped
                // position, so it opens on the same image.
                Intent intent = new Intent(getContext(), GoodsPicActivity.class);
                intent.putStringArrayListExtra("bannerList", bannerList);
                intent.putExtra("curPos", position);
                startActivity(intent);
            }
        });
    }

    /**
     * 没有图片
     */
    @Override
    public void showNoBanner() {
        // Only shows the placeholder; the banner keeps whatever it had.
        noBannerImage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示商品描述
     */
    @Override
    public void showGoodsDesc(String desTitle) {
        // Empty or missing text removes the row entirely instead of showing a blank line.
        if (EmptyCheck.isEmpty(desTitle)) {
            desText.setVisibility(View.GONE);
        } else {
            desText.setVisibility(View.VISIBLE);
            desText.setText(desTitle);
        }
    }

    /**
     * 显示拼团价格信息
     */
    @Override
    public void showGroupBuyInfo(GroupBuyBean bean, String originPrice, String groupPrice, String specName, String specPrice) {
        // 保存团购概要页面
        groupInfoUrl = bean.getInfourl();
        // bean must be non-null. The price line uses the spec's name and price only when both are
        // non-empty; otherwise it falls back to the group's own name and groupPrice, and in both
        // cases the struck-through original price comes from originPrice.
        gbRoleLayout.setVisibility(View.VISIBLE);
        gbStatusText.setText("距结束仅剩");

        // 初始化倒计时
        String endTime = bean.getEndtime();
        // The same endtime string is split by TimeUtils into day, hour, minute and second parts,
        // which the top timer counts down from.
        final int days = TimeUtils.toDays(endTime);
        final int hours = TimeUtils.toHours(endTime);
        final int minutes = TimeUtils.toMinutes(endTime);
        final int seconds = TimeUtils.toSeconds(endTime);
        // 动态设置时间
        gbTimerView.setTime(days, hours, minutes, seconds);
        gbTimerView.start();
        // The listener is set after start; when the countdown finishes the timer is stopped, group
        // details are blocked and the presenter is told the group buy is over.
        gbTimerView.setIOnTimeEndedListener(new GoodsDetailsGBTimerView.OnTimeEndedListener() {
            @Override
            public void onTimeEnded() {
                LogUtils.debug("倒计时", "倒计时结束");
                // 结束后关闭倒计时
                gbTimerView.stop();
                // 拼团结束
                isGroupEnded = true;
                // Nothing in this class sets isGroupEnded back to false. After this point
                // showGroupDetail does nothing.
                presenter.onGroupBuyEnded();
            }
        });
        // 动态设置价格
        if (!EmptyCheck.isEmpty(specName) && !EmptyCheck.isEmpty(specPrice)) {
            // 有规格:显示规格的团购价格
            showGroupPrice(specName, specPrice, originPrice);
        } else {
            // 没有规格显示默认的团购价格
            showGroupPrice(bean.getName(), groupPrice, originPrice);
        }
    }

    /**
     * 隐藏拼团列表
     */
    @Override
    public void hideGroups() {
        // Hides only the group list; the group price block and rules row stay as showGroupBuy set
        // them.
        gbListLayout.setVisibility(View.GONE);
    }

    /**
     * 显示拼团
     */
    @Override
    public void showGroups(List<GroupsBean> allGroups, List<List<GroupsBean>> curGroups, boolean canScroll) {
        // The start time is reset on every call, so the elapsed seconds given to the group dialog
        // count from the latest refresh.
        groupStartTime = System.currentTimeMillis();
        canAutoScroll = canScroll;
        gbListLayout.setVisibility(View.VISIBLE);
        // The count is the number of entries in allGroups; an empty list would show 0.
        gbPersonText.setText(allGroups.size() + "人在拼团");

        // 当组数超过2时才显示、点击查看更多拼团

        if (allGroups.size() > 2) {
            // The more-groups listener is attached only here, so onClick's more-groups branch can
            // only run once more than two groups have been shown.
            gbMoreText.setVisibility(View.VISIBLE);
            gbMoreText.setOnClickListener(this);
        } else {
            gbMoreText.setVisibility(View.GONE);
        }
        // 只有一个拼团时只显示一行的高度
        if (allGroups.size() == 1) {
            // One group gets a 65 dp frame, enough for one row; two or more get 130 dp, so two
            // rows show at once.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 65));
            autoScrollFrame.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 130));
            autoScrollFrame.setLayoutParams(params);
        }

        // 减缓viewPager的滑动速度
        AutoScrollHelper helper = new AutoScrollHelper(getContext());
        // Page changes last 1500 ms, which is well inside the 5000 ms interval between automatic
        // steps.
        helper.setDuration(1500);
        helper.attach(scrollViewPager);

        // A new adapter replaces the old one on every call, so group data is never merged with the
        // previous list.
        verticalAdapter = new VerticalViewPagerAdapter(getContext(), curGroups);
        scrollViewPager.setAdapter(verticalAdapter);
        // 初始化
        scrollViewPager.setCurrentItem(0);
        // Clears any earlier loop before deciding whether to start again, so repeated calls leave
        // at most the one message posted here.
        mHandler.removeMessages(autoScrollMsg);
        // The first automatic step comes after the full five-second delay; when canScroll is false
        // the pager stays on page 0.
        if (canScroll) {
            mHandler.sendEmptyMessageDelayed(autoScrollMsg, autoScrollDelay);
        }
        // The adapter reports finished item timers through onTimerEnded, which sets the pair the
        // two buttons compare against.
        verticalAdapter.setOnTimerEndListener(this);
        // 动态改变currentPageIndex
        if (groupPageListener != null) {
            // Uses the listener saved by the previous call, because removeOnPageChangeListener
            // needs the same instance that was added.
            scrollViewPager.removeOnPageChangeListener(groupPageListener);
        }
        // Only onPageSelected has a body; scroll events are ignored.
        groupPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the pager position to a page of curGroups, so curGroups must not be empty.
                // For example, with 3 pages, position 7 gives 7 % 3 = 1.
                currentPageIndex = position % curGroups.size();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        };
        scrollViewPager.addOnPageChangeListener(groupPageListener);

        // Each button passes the current page and its own type (0 or 1) to the presenter. It does
        // nothing only when that exact pair was last reported by onTimerEnded. Example: after
        // onTimerEnded(2, 0), the first button on page 2 is skipped while the second button on
        // page 2 still works. The starting value -1 never matches, so all taps go through until a
        // report arrives.
        firstItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either difference is enough to pass the tap on: another page, or another button
                // type.
                if (selectedSpecIndex != currentPageIndex || selectedSpecType != 0) {
                    presenter.onGroupItemClick(currentPageIndex, 0);
                }
            }
        });

        // Same check as the first button, but for type 1.
        secondItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSpecIndex != currentPageIndex || selectedSpecType != 1) {
                    presenter.onGroupItemClick(currentPageIndex, 1);
                }
            }
        });
    }

    /**
     * 打开拼团详情
     */
    @Override
    public void showGroupDetail(String url) {
        // Once the countdown has finished, group details stay closed for the rest of this
        // fragment's life.
        if (isGroupEnded) {
            return;
        }
        // An empty address is dropped instead of being passed to the presenter.
        if (EmptyCheck.isEmpty(url)) {
            return;
        }
        // The presenter decides how the detail page opens; this method only filters the request.
        presenter.openGroupDetail(url);
    }

    /**
     * 显示限时促销数据
     */
    @Override
    public void showPriceInfo(final XSCXBean bean, PredictInfoBean predictInfoBean, final String
            originPrice, final String label, String curPrice, String localTime, boolean onSale) {

        // Three modes: onSale shows the normal price row; otherwise a non-null bean means a timed
        // promotion and a null bean means presale. Every timer end below calls this method again
        // with onSale true and originPrice as the current price, which switches the block back to
        // the normal row.
        if (onSale) {
            gbPriceLayout.setVisibility(View.GONE);
            actPriceLayout.setVisibility(View.GONE);
            commonPriceLayout.setVisibility(View.VISIBLE);

            // Normal row cases: with both label and curPrice, the label, curPrice and struck
            // original price are shown. With curPrice alone, only the price is shown. In every
            // other case only originPrice is shown, or 0.00 when that is empty too. Example: label
            // "A", curPrice and originPrice both "99" shows "A", 99 and a struck 99.
            if (EmptyCheck.isEmpty(label) || EmptyCheck.isEmpty(curPrice)) {
                // This branch covers a missing label with a current price; the else below covers a
                // missing price whatever the label is.
                if (EmptyCheck.isEmpty(label) && !EmptyCheck.isEmpty(curPrice)) {
                    commonPriceText.setText(CommonUtils.buildPriceWithIcon(getContext(), R.mipmap.icon_rmb_red,
                            curPrice, 12, 28, 16));
                    commonOriginPriceText.setVisibility(View.GONE);
                    commonPriceLabelText.setVisibility(View.GONE);
                } else {
                    // Without a price there is nothing to compare, so the label and original price
                    // are hidden.
                    commonOriginPriceText.setVisibility(View.GONE);
                    commonPriceLabelText.setVisibility(View.GONE);
                    if (EmptyCheck.isEmpty(originPrice)) {
                        commonPriceText.setText(CommonUtils.buildPriceWithIcon(getContext(), R.mipmap.icon_rmb_red,
                                "0.00", 12, 28, 16));
                    } else {
                        commonPriceText.setText(CommonUtils.buildPriceWithIcon(getContext(), R.mipmap.icon_rmb_red,
                                originPrice, 12, 28, 16));
                    }

                }
            } else {
                // Only this branch shows the label and the struck original price.
                commonPriceLabelText.setVisibility(View.VISIBLE);
                commonPriceLabelText.setText(label);
                commonPriceText.setText(CommonUtils.buildPriceWithIcon(getContext(), R.mipmap.icon_rmb_red, curPrice, 12,
                        28, 16));
                // 显示原价
                commonOriginPriceText.setVisibility(View.VISIBLE);
                // OR-ing the strike flag into the current paint flags keeps the other flags; the
                // pre-start branches later remove it with AND-NOT because the same view also shows
                // plain text.
                commonOriginPriceText.getPaint().setFlags(commonOriginPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                commonOriginPriceText.setText("原价：¥" + originPrice);
            }
        } else {
            // A timed promotion and a presale both use the activity price block, so the other two
            // blocks are hidden first.
            gbPriceLayout.setVisibility(View.GONE);
            actPriceLayout.setVisibility(View.VISIBLE);
            commonPriceLayout.setVisibility(View.GONE);

            // 限时促销
            if (bean != null) {
                // Promotion branch: a missing label falls back to the default promotion name, and
                // a missing price falls back to 0.00.
                actIcon.setImageResource(R.mipmap.icon_light_red);
                String xscxName = bean.getLabel();
                actNameText.setText(EmptyCheck.isEmpty(xscxName) ? "限时促销" : xscxName);
                SpannableStringBuilder str;
                if (!EmptyCheck.isEmpty(bean.getPrice())) {
                    str = CommonUtils.buildPriceWithIcon(getContext(), R.mipmap.icon_rmb_white,
                            bean.getPrice(), 12, 28, 16);
                } else {
                    str = CommonUtils.buildPriceWithIcon(getContext(), R.mipmap.icon_rmb_white, "0.00", 12,
                            28, 16);
                }
                actPriceText.setText(str);
                actOriginPriceText.setVisibility(View.VISIBLE);
                actOriginPriceText.getPaint().setFlags(actOriginPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                actOriginPriceText.setText("原价：¥" + originPrice);
                final String timeStart = bean.getStart();
                final String timeEnd = bean.getEnd();
                // Start time and localTime are both parsed to milliseconds and compared. A start
                // strictly before localTime means the promotion is running; a start equal to
                // localTime counts as not started yet.
                Date date = new Date(Long.valueOf(TimeUtils.parseToMillis(timeStart)));
                String serverTime = TimeUtils.parseToMillis(localTime);
                Date serverDate = new Date(Long.valueOf(serverTime));
                // Running: the presenter is told the promotion is active with the bean's limit
                // value, and the timer counts down to the end.
                if (date.before(serverDate)) {
                    // 活动进行中
                    // 活动状态
                    presenter.updatePromo(true, bean.getXg());
                    actTimeDesText.setVisibility(View.VISIBLE);
                    actTimeDesText.setText("距活动结束还剩余");
                    actTimerDesText.setVisibility(View.GONE);
                    actTimerLayout.setVisibility(View.VISIBLE);
                    // 活动结束时间
                    final int days1day = TimeUtils.daysBetween(localTime, timeEnd);
                    final int days1hour = TimeUtils.hoursBetween(localTime, timeEnd);
                    final int days1min = TimeUtils.minutesBetween(localTime, timeEnd);
                    final int days1sec = TimeUtils.secondsBetween(localTime, timeEnd);
                    actTimerView.setTime(days1day, days1hour, days1min, days1sec);
                    actTimerView.start();
                    // At the end the presenter marks the promotion inactive and the block falls
                    // back to the normal price row with the original price.
                    actTimerView.setIOnTimeEndedListener(new GoodsDetailsActTimerView.OnTimeEndedListener() {
                        @Override
                        public void onTimeEnded() {
                            actTimerView.stop();
                            // 活动结束状态
                            presenter.updatePromo(false, null);
                            showPriceInfo(null, null, originPrice, label,
                                    originPrice, null, true);
                        }
                    });
                } else {
                    // Not started: the presenter marks the promotion inactive, the start time is
                    // shown as text, and the countdown measures the time until the start.
                    presenter.updatePromo(false, null);
                    // 距离开始时间
                    actTimeDesText.setVisibility(View.GONE);
                    actTimerDesText.setVisibility(View.VISIBLE);
                    actTimerLayout.setVisibility(View.GONE);
                    actTimerDesText.setText(CommonUtils.formatStartTime(timeStart));
                    SpannableStringBuilder str1;
                    // Before the start the big price shows the original price (0.00 if empty), not
                    // the promotion price.
                    if (!EmptyCheck.isEmpty(originPrice)) {
                        str1 = CommonUtils.buildPriceWithIcon(getContext(),
                                R.mipmap.icon_rmb_white, originPrice, 12, 28, 16);
                    } else {
                        str1 = CommonUtils.buildPriceWithIcon(getContext(),
                                R.mipmap.icon_rmb_white, "0.00", 12, 28, 16);
                    }
                    actPriceText.setText(str1);
                    actOriginPriceText.setVisibility(View.VISIBLE);
                    // 取消横线样式
                    actOriginPriceText.getPaint().setFlags(actOriginPriceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    // The small line is reused for the bean's jt text without strike-through; null
                    // becomes an empty string.
                    String jtText = bean.getJt() == null ? "" : bean.getJt();
                    actOriginPriceText.setText(jtText);

                    // 计算距活动开始时间
                    final int days2day = TimeUtils.daysBetween(localTime, timeStart);
                    final int days2hour = TimeUtils.hoursBetween(localTime, timeStart);
                    final int days2min = TimeUtils.minutesBetween(localTime, timeStart);
                    final int days2sec = TimeUtils.secondsBetween(localTime, timeStart);
                    actTimerView.setTime(days2day, days2hour, days2min, days2sec);
                    actTimerView.start();
                    // At the start the block switches to the running layout in place, so no new
                    // data call is needed: the promotion price and struck original price replace
                    // the pre-start values.
                    actTimerView.setIOnTimeEndedListener(new GoodsDetailsActTimerView.OnTimeEndedListener() {
                        @Override
                        public void onTimeEnded() {
                            actTimerView.stop();
                            // Uses the bean captured from the outer call, which is why it is
                            // declared final.
                            presenter.updatePromo(true, bean.getXg());
                            actTimeDesText.setVisibility(View.VISIBLE);
                            actTimeDesText.setText("距活动结束还剩余");
                            actTimerDesText.setVisibility(View.GONE);
                            actTimerLayout.setVisibility(View.VISIBLE);
                            SpannableStringBuilder str2;
                            if (!EmptyCheck.isEmpty(bean.getPrice())) {
                                str2 = CommonUtils.buildPriceWithIcon(getContext(),
                                        R.mipmap.icon_rmb_white, bean.getPrice(), 12, 28, 16);
                            } else {
                                str2 = CommonUtils.buildPriceWithIcon(getContext(),
                                        R.mipmap.icon_rmb_white, "0.00", 12, 28, 16);
                            }
                            actPriceText.setText(str2);
                            actOriginPriceText.getPaint().setFlags(actOriginPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            actOriginPriceText.setText("原价：¥" + originPrice);
                            // The second countdown runs from start to end, which equals the time
                            // left at the moment the first countdown finishes.
                            final int days1day = TimeUtils.daysBetween(timeStart, timeEnd);
                            final int days1hour = TimeUtils.hoursBetween(timeStart, timeEnd);
                            final int days1min = TimeUtils.minutesBetween(timeStart, timeEnd);
                            final int days1sec = TimeUtils.secondsBetween(timeStart, timeEnd);
                            actTimerView.setTime(days1day, days1hour, days1min, days1sec);
                            actTimerView.start();
                            actTimerView.setIOnTimeEndedListener(new GoodsDetailsActTimerView.OnTimeEndedListener() {
                                @Override
                                public void onTimeEnded() {
                                    actTimerView.stop();
                                    // Same ending as the running branch: promotion marked
                                    // inactive, then fallback to the normal price row.
                                    presenter.updatePromo(false, null);
                                    showPriceInfo(null, null, originPrice,
                                            label, originPrice, null, true);
                                }
                            });
                        }
                    });
                }
            } else {
                // 预售商品
                actIcon.setImageResource(R.mipmap.icon_yu_red);
                // Presale branch: predictInfoBean must be non-null here, since it is read without
                // a check.
                actNameText.setText("预售商品");

                // Presale always counts down to the end of the presale, so the start-time text is
                // hidden.
                actTimerDesText.setVisibility(View.GONE);
                actTimeDesText.setVisibility(View.VISIBLE);
                actTimeDesText.setText("距预售结束还剩余");
                actTimerLayout.setVisibility(View.VISIBLE);

                // 检查是否有发货时间
                String preSaleMoney = predictInfoBean.getPrice();
                // The delivery window row appears only when both times are non-empty and is shown
                // as "start-end"; if either is missing, the whole row is hidden.
                String startTime = predictInfoBean.getPredictstarttime();
                String endTime = predictInfoBean.getPredictendtime();
                if (!EmptyCheck.isEmpty(endTime) && !EmptyCheck.isEmpty(startTime)) {
                    preSellSendLayout.setVisibility(View.VISIBLE);
                    actSendTimeText.setText(String.format("%s-%s", startTime, endTime));
                } else {
                    preSellSendLayout.setVisibility(View.GONE);
                }

                // 判断是否有定金
                String resultDataFinalTime = predictInfoBean.getFinaltime();
                // The final-payment period and the countdown string are read before the deposit
                // check because both branches below and the countdown use them.
                String second = predictInfoBean.getSecond();
                // No deposit: the presenter is told the goods are not sendable, and the price
                // falls back from curPrice to originPrice to 0.00.
                if (EmptyCheck.isEmpty(preSaleMoney)) {
                    presenter.setSendable(false);
                    preSellOrderPriceText.setVisibility(View.GONE);
                    actPreNoticeText.setVisibility(View.GONE);
                    actOriginPriceText.setVisibility(View.GONE);
                    // The deposit notice and the second price line are hidden in this case, so
                    // only one price shows.
                    if (!EmptyCheck.isEmpty(curPrice)) {
                        actPriceText.setText(CommonUtils.buildPriceWithIcon(getContext(), R.mipmap.icon_rmb_white,
                                curPrice, 12, 28, 16));
                    } else {
                        if (!EmptyCheck.isEmpty(originPrice)) {
                            actPriceText.setText(CommonUtils.buildPriceWithIcon(getContext(), R.mipmap.icon_rmb_white,
                                    originPrice, 12, 28, 16));
                        } else {
                            actPriceText.setText(CommonUtils.buildPriceWithIcon(getContext(), R.mipmap.icon_rmb_white,
                                    "0.00", 12, 28, 16));
                        }
                    }
                } else {
                    // 有定金：显示定金和尾款
                    presenter.setSendable(true);
                    // Deposit present: the presenter is told the goods are sendable, and the block
                    // shows the deposit as the main price with the final payment below.
                    preSellOrderPriceText.setVisibility(View.VISIBLE);
                    actOriginPriceText.setVisibility(View.VISIBLE);

                    // 设置预售通知
                    if (!EmptyCheck.isEmpty(resultDataFinalTime)) {
                        // 显示尾款支付期限提示
                        actPreNoticeText.setVisibility(View.VISIBLE);
                        // The payment-deadline notice is set only when finaltime is non-empty;
                        // otherwise the notice keeps whatever visibility it had before.
                        String notice = "在预售活动结束后" + resultDataFinalTime + "内支付尾款，否则交易失败定金不退还";
                        actPreNoticeText.setText(notice);
                    }
                    // The big price here is the deposit, not the full price.
                    actPriceText.setText(CommonUtils.buildPriceWithIcon(getContext(), R.mipmap.icon_rmb_white, preSaleMoney,
                            12, 28, 16));
                    String bottomMoney = predictInfoBean.getFinalprice();
                    actOriginPriceText.setVisibility(View.VISIBLE);
                    // 去掉中划线
                    actOriginPriceText.getPaint().setFlags(actOriginPriceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    // The final payment is shown as plain text; strike-through was cleared just
                    // above because this view also shows struck prices in other modes.
                    actOriginPriceText.setText("尾款: ¥ " + bottomMoney);
                }

                // 初始化倒计时
                int curDay = TimeUtils.toDays(second);
                // The countdown comes from the second value of the presale info, split into parts
                // by TimeUtils.
                int curHour = TimeUtils.toHours(second);
                int curMin = TimeUtils.toMinutes(second);
                int curSec = TimeUtils.toSeconds(second);
                actTimerView.setTime(curDay, curHour, curMin, curSec);
                actTimerView.start();
                // When the presale ends, the block falls back to the normal price row with the
                // original price and the goods are marked not sendable.
                actTimerView.setIOnTimeEndedListener(new GoodsDetailsActTimerView.OnTimeEndedListener() {
                    @Override
                    public void onTimeEnded() {
                        actTimerView.stop();
                        showPriceInfo(null, null, originPrice,
                                label, originPrice, null, true);
                        presenter.setSendable(false);
                    }
                });
            }

        }
    }

    /**
     * 显示送货详情
     */
    @Override
    public void showSendDetails(GoodsSendDetailsBean bean, String remainStock, String provName, String
            cityName, String areaName, boolean isVirtual) {
        // isPreSellMode must already be set by showGroupBuy or showNormalBuy before this runs.
        if (isVirtual) {
            // Virtual group-buy goods show neither delivery nor services.
            if (isPreSellMode) {
                gbServiceFlow.setVisibility(View.GONE);
                sendDetailsParentLayout.setVisibility(View.GONE);
            } else {
                // Virtual normal goods show the delivery row with the location built from the area
                // names and no service flow; bean is not read in this branch.
                sendDetailsParentLayout.setVisibility(View.VISIBLE);
                commonServiceFlow.setVisibility(View.GONE);
                showSendLocation(remainStock, provName, cityName, areaName);
            }
        } else {
            // Group-buy physical goods use the group service flow and no delivery row; normal
            // goods use the delivery row plus the common flow.
            if (isPreSellMode) {
                sendDetailsParentLayout.setVisibility(View.GONE);
                // 服务类
                fillServiceFlow(bean, gbServiceFlow);
            } else {
                // bean must be non-null from here on, since its address, detail and services are
                // read without a check.
                gbServiceFlow.setVisibility(View.GONE);
                sendDetailsParentLayout.setVisibility(View.VISIBLE);
                // 送货至
                String remoteAddress = bean.getAddr();
                LogUtils.debug("收货地址", "" + remoteAddress);
                if (!EmptyCheck.isEmpty(remoteAddress)) {
                    // An address made only of spaces counts as empty: for example "  " becomes ""
                    // and falls back to the location built from the area names.
                    String trim = remoteAddress.replace(" ", "");
                    if (EmptyCheck.isEmpty(trim)) {
                        showSendLocation(remainStock, provName, cityName, areaName);
                    } else {
                        sendLocationText.setText(remoteAddress);
                        // A non-empty detail replaces the stock label with the detail text;
                        // otherwise the stock label is shown.
                        String detail = bean.getDetail();
                        if (EmptyCheck.isEmpty(detail)) {
                            goodsStateText.setVisibility(View.VISIBLE);
                            sendTimeDesText.setVisibility(View.GONE);
                            // Any non-empty remainStock counts as in stock, even a value such as
                            // "0"; only an empty or missing value shows out of stock.
                            if (EmptyCheck.isEmpty(remainStock)) {
                                goodsStateText.setText("无货");
                            } else {
                                goodsStateText.setText("现货");
                            }
                        } else {
                            goodsStateText.setVisibility(View.GONE);
                            sendTimeDesText.setVisibility(View.VISIBLE);
                            sendTimeDesText.setText(detail);
                        }
                    }
                } else {
                    // A missing address also falls back to the location built from the area names.
                    showSendLocation(remainStock, provName, cityName, areaName);
                }
                // 服务类
                fillServiceFlow(bean, commonServiceFlow);
            }
        }
    }

    /**
     * 显示品牌信息
     */
    @Override
    public void showBrand(GoodsBrandBean bean) {
        // A null bean hides the whole brand row; brandName then keeps its last value.
        if (bean == null) {
            brandLayout.setVisibility(View.GONE);
        } else {
            brandLayout.setVisibility(View.VISIBLE);
            // Saved for the brand tap, which searches the goods list by this name.
            brandName = bean.getBrandname();
            if (EmptyCheck.isEmpty(bean.getBrandurl())) {
                brandImage.setVisibility(View.GONE);
            } else {
                brandImage.setVisibility(View.VISIBLE);
                // The default image is used both while loading and when loading fails.
                GlideUtil.with(this)
                        .load(bean.getBrandurl())
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(brandImage);
            }
            brandNameText.setText(brandName);
            brandCountryText.setText(bean.getCountry());
            // Each optional part (logo, country flag, description) is hidden on its own when its
            // value is empty.
            if (EmptyCheck.isEmpty(bean.getCountryimg())) {
                brandCountryImage.setVisibility(View.GONE);
            } else {
                brandCountryImage.setVisibility(View.VISIBLE);
                GlideUtil.with(this)
                        .load(bean.getCountryimg())
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(brandCountryImage);
            }
            if (EmptyCheck.isEmpty(bean.getBranddescription())) {
                brandDesLayout.setVisibility(View.GONE);
            } else {
                brandDesLayout.setVisibility(View.VISIBLE);
                brandDesText.setText(bean.getBranddescription());
            }
        }
    }

    /**
     * 显示评论
     */
    @Override
    public void showComments(final List<CommentItemBean> commentList) {
        // A null list hides the section; an empty list still shows it with no rows.
        if (commentList == null) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);

            // The adapter is created on the first call and only given new data afterwards.
            if (commentAdapter == null) {
                commentAdapter = new CommentListAdapter(getContext(), commentList);
                commentListView.setAdapter(commentAdapter);
            } else {
                commentAdapter.setComments(commentList);
            }

            // The image listener is set again on every call, so it always reads from the latest
            // commentList.
            commentAdapter.setOnImageClickListener(new CommentListAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(View view, int position) {
                    // Only comments with image URLs open the big-picture page; the item is cast to
                    // Parcelable, so comment beans must implement it.
                    if (commentList.get(position).getCurls() != null) {
                        Intent intent = new Intent(getContext(), BigPicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("listBean", (Parcelable) commentList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 显示推荐商品信息
     */
    @Override
    public void showRecommendGoods(final List<GoodsListItemBean> recommendList) {
        // A null list hides the row; otherwise a new horizontal adapter is set on every call.
        if (recommendList == null) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recommendRecycler.setLayoutManager(linearLayoutManager);
            PushGoodsAdapter pushGoodsAdapter = new PushGoodsAdapter(getContext(), recommendList);
            recommendRecycler.setAdapter(pushGoodsAdapter);
            pushGoodsAdapter.setListener(new PushGoodsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent;
                    // The request tracker is cleared before another details screen opens for the
                    // tapped goods.
                    RequestTracker.getInstance().clear();
                    intent = new Intent(getContext(), GoodsDetailsActivity.class);
                    // The new screen gets the tapped item's goods id under the same key this
                    // fragment reads from its arguments.
                    intent.putExtra("goodsId", recommendList.get(position).getGoodsid());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 图文介绍为空时显示空布局
     */
    @Override
    public void showNoDetailPics() {
        // Inflated without a parent, then used as a list header.
        View reqErrView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null);
        LinearLayout reqErrLayout = (LinearLayout) reqErrView.findViewById(R.id.ll_empty);
        reqErrLayout.setVisibility(View.VISIBLE);
        // The header is added only while the list has none, so repeated calls do not stack empty
        // views.
        if (picListView.getHeaderViewsCount() == 0) {
            picListView.addHeaderView(reqErrView);
        }
        // Clearing the adapter leaves only the empty header visible.
        picListView.setAdapter(null);
    }

    /**
     * 显示图文介绍
     */
    @Override
    public void showDetailPics(List<GoodsPicItemBean> infoList) {
        // The first call creates the adapter with infoList; later calls only ask the existing
        // adapter to refresh.
        if (picAdapter == null) {
            picAdapter = new GoodsPicAdapter(getContext(), infoList);
            picListView.setAdapter(picAdapter);
        } else {
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示税费信息
     */
    @Override
    public void showTaxes(String tax) {
        // Empty tax text hides the row, and its click listener is attached only when the row has
        // content.
        if (EmptyCheck.isEmpty(tax)) {
            taxesLayout.setVisibility(View.GONE);
        } else {
            taxesLayout.setVisibility(View.VISIBLE);
            taxesText.setText(tax);
            // A tap on the taxes row opens a bottom popup built by the presenter.
            taxesLayout.setOnClickListener(this);
        }
    }

    /**
     * 显示优惠
     */
    @Override
    public void showPromotion(final PromotionBean promotion) {
        // A null promotion hides the whole section; otherwise a usable nyrx entry (non-null with a
        // non-empty entry id) takes priority over every other promotion type.
        if (promotion == null) {
            cuParentLayout.setVisibility(View.GONE);
        } else {
            cuParentLayout.setVisibility(View.VISIBLE);
            // Captured as final because the click listener below passes it to the next screen.
            final NYRXBean nyrxBean = promotion.getNyrxg();
            if (nyrxBean == null || EmptyCheck.isEmpty(nyrxBean.getEntryid())) {
                nyrxLayout.setVisibility(View.GONE);
                otherCuLayout.setVisibility(View.VISIBLE);
                // The listener is attached before the lists are checked, so it is set even if the
                // section is hidden again below.
                otherCuLayout.setOnClickListener(this);
                List<MJZBean> allMJZ = promotion.getMjz();
                List<ZPBean> allZP = promotion.getZp();
                List<TCBean> allTC = promotion.getTc();
                // With all three lists missing or empty, the section is hidden after all.
                if ((allMJZ == null || allMJZ.isEmpty()) && (allZP == null || allZP.isEmpty())
                        && (allTC == null || allTC.isEmpty())) {
                    // This hides the parent that was made visible at the start of this method.
                    cuParentLayout.setVisibility(View.GONE);
                } else {
                    cuParentLayout.setVisibility(View.VISIBLE);
                    // 按类型分组
                    List<MJZBean> mjList = new ArrayList<>();
                    // The entries are sorted by type: "1" goes to mjList, "2" to mzList and "3" to
                    // bzList; empty or other types are dropped.
                    List<MJZBean> mzList = new ArrayList<>();
                    List<MJZBean> bzList = new ArrayList<>();
                    // The lists are new, so these clears have no effect; a null allMJZ simply
                    // leaves all three empty.
                    if (allMJZ != null && allMJZ.size() > 0) {
                        mjList.clear();
                        mzList.clear();
                        bzList.clear();
                        for (int i = 0; i < allMJZ.size(); i++) {
                            String type = allMJZ.get(i).getType();
                            if (!EmptyCheck.isEmpty(type)) {
                                // Each type is compared as a string, so a numeric value such as "
                                // 1" with a space would not match.
                                if (type.equals("1")) {
                                    mjList.add(allMJZ.get(i));
                                } else if (type.equals("2")) {
                                    mzList.add(allMJZ.get(i));
                                } else if (type.equals("3")) {
                                    bzList.add(allMJZ.get(i));
                                }
                            }
                        }
                    }

                    // 设置优惠，后设置的类型优先显示
                    if (bzList.size() > 0) {
                        // The first row is overwritten by each later check, so the last non-empty
                        // type wins: mj, then gifts, then mz, then sets, then type 3. For example,
                        // with mz and sets present the row shows mz, because the mz check comes
                        // after the set check.
                        cu01Text.setText(R.string.mjz);
                        if (!EmptyCheck.isEmpty(bzList.get(0).getName())) {
                            cuContentText.setText(bzList.get(0).getName());
                        }
                    }
                    // Sets are the only type that shows the count line; every type checked after
                    // it hides the line again. With only type 3 present, the count line keeps its
                    // previous visibility.
                    if (allTC != null && allTC.size() > 0) {
                        // 套装
                        tcNumText.setVisibility(View.VISIBLE);
                        // The count is the number of set entries; for example 2 entries give a
                        // count of 2.
                        tcNumText.setText("共" + allTC.size() + "个套装");
                        cu01Text.setText(R.string.taozhuang);
                        if (!EmptyCheck.isEmpty(allTC.get(0).getName())) {
                            cuContentText.setText(allTC.get(0).getName());
                        }
                    }
                    // Each check only replaces the content when the first entry of that type has a
                    // non-empty name, so the label can change while the text stays from an earlier
                    // type.
                    if (mzList.size() > 0) {
                        // 满赠
                        tcNumText.setVisibility(View.GONE);
                        cu01Text.setText(R.string.manzeng);
                        if (!EmptyCheck.isEmpty(mzList.get(0).getName())) {
                            cuContentText.setText(mzList.get(0).getName());
                        }
                    }
                    if (allZP != null && allZP.size() > 0) {
                        // 赠品
                        tcNumText.setVisibility(View.GONE);
                        cu01Text.setText(R.string.zengpin);
                        if (!EmptyCheck.isEmpty(allZP.get(0).getName())) {
                            cuContentText.setText(allZP.get(0).getName());
                        }
                    }
                    // Checked last, so mj always takes the first row when present.
                    if (mjList.size() > 0) {
                        // 满减
                        tcNumText.setVisibility(View.GONE);
                        cu01Text.setText(R.string.manjian);
                        if (!EmptyCheck.isEmpty(mjList.get(0).getName())) {
                            cuContentText.setText(mjList.get(0).getName());
                        }
                    }
                    // The second row is hidden only when mj is the sole type; any other type makes
                    // it visible, even on its own.
                    if (mzList.size() <= 0 && (allZP == null || allZP.size() <= 0) &&
                            (allTC == null || allTC.size() <= 0) && bzList.size() <= 0) {
                        secondCuLayout.setVisibility(View.GONE);
                    } else {
                        // Each label below shows only when its type appears together with a type
                        // that outranks it in the first row, so it repeats what the first row did
                        // not show.
                        secondCuLayout.setVisibility(View.VISIBLE);
                        // 赠品和满减同时存在：第二行显示赠品
                        if (allZP != null && allZP.size() > 0 && mjList.size() > 0) {
                            cu02Text.setVisibility(View.VISIBLE);
                            secondCuContentText.setText(allZP.get(0).getName());
                        } else {
                            cu02Text.setVisibility(View.GONE);
                        }
                        // 满赠和满减或赠品同时存在：第二行显示满赠
                        if (mzList.size() > 0 && (mjList.size() > 0 || (allZP != null && allZP.size() > 0))) {
                            // The second-row text is overwritten in order gifts, mz, sets, type 3,
                            // so the last matching type wins. For example, mj + gifts + mz shows
                            // the mz name with both the gift and mz labels visible.
                            cu03Text.setVisibility(View.VISIBLE);
                            secondCuContentText.setText(mzList.get(0).getName());
                        } else {
                            cu03Text.setVisibility(View.GONE);
                        }
                        // 套装+多类：第二行显示套装
                        if (allTC != null && allTC.size() > 0 && (mjList.size() > 0 || mzList.size() > 0 ||
                                (allZP != null && allZP.size() > 0))) {
                            cu04Text.setVisibility(View.VISIBLE);
                            secondCuContentText.setText(allTC.get(0).getName());
                        } else {
                            cu04Text.setVisibility(View.GONE);
                        }
                        // 类型3+多类：第二行显示类型3
                        if (bzList.size() > 0 && ((allTC != null && allTC.size() > 0) || mjList.size() > 0 ||
                                mzList.size() > 0 || (allZP != null && allZP.size() > 0))) {
                            // Type 3 is shown in the second row whenever any other type exists,
                            // because it never takes the first row then.
                            cu05Text.setVisibility(View.VISIBLE);
                            secondCuContentText.setText(bzList.get(0).getName());
                        } else {
                            cu05Text.setVisibility(View.GONE);
                        }
                        // The presenter counts the promotions from the raw lists; the second-row
                        // text is shown only when that count is exactly 2, otherwise just the
                        // labels remain.
                        int count = presenter.countPromotions(allMJZ, allZP, allTC);
                        if (count == 2) {
                            secondCuContentText.setVisibility(View.VISIBLE);
                        } else {
                            secondCuContentText.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // 有nyrx活动：显示该活动并隐藏其他优惠
                nyrxLayout.setVisibility(View.VISIBLE);
                // An nyrx promotion replaces the other-promotions row completely, so the promotion
                // popup is unreachable in this case.
                otherCuLayout.setVisibility(View.GONE);
                nyrxBean.getEntryid();
                // A null title shows as empty text.
                String nyrxTitle = nyrxBean.getTitle();
                nyrxDesText.setText(nyrxTitle == null ? "" : nyrxTitle);
                // The listener is set on every call and captures the latest bean.
                nyrxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity list is opened by route with the nyrx bean and two flags
                        // marking that it came from goods details for an nyrx promotion.
                        ARouter.getInstance()
                                .build("/goods/ActListActivity")
                                .withParcelable("nyrxBean", nyrxBean)
                                .withBoolean("fromGoodsDetails", true)
                                .withBoolean("nyrx", true)
                                .navigation();
                    }
                });
            }
        }
    }

    /**
     * 显示好评率
     */
    @Override
    public void showPraiseRate(String stock) {
        // Shows the given string as the praise rate without any formatting.
        praiseRateText.setText(stock);
    }

    /**
     * 显示标题，无效时带售罄图标
     */
    @Override
    public void showBuyState(boolean beValid, String title) {
        // Valid goods show the plain title; invalid goods get the sold-out icon in front of the
        // same title.
        if (beValid) {
            titleText.setText(title);
        } else {
            // The icon is built into the text, so titleText holds a span instead of a plain
            // string.
            titleText.setText(CommonUtils.buildTextWithIcon(getContext(), R.mipmap.icon_sold_out_rect, title));
        }
    }

    /**
     * 切换下架状态
     *
     * @param scrollMode true：已下架，禁止上拉查看详情
     */
    @Override
    public void showOffShelf(boolean scrollMode) {
        // Off shelf: the common area and the pull hint are hidden, the off-shelf notice is shown,
        // and the pull layout is blocked from moving to the picture page.
        if (scrollMode) {
            commonLayout.setVisibility(View.GONE);
            pullToLoadMoreText.setVisibility(View.GONE);
            offShelfText.setVisibility(View.VISIBLE);
            // Without this the user could still pull to the picture page, which would trigger
            // onPullToNext and load pictures.
            pullLayout.setScrollToNext(false);
        } else {
            commonLayout.setVisibility(View.VISIBLE);
            pullToLoadMoreText.setVisibility(View.VISIBLE);
            offShelfText.setVisibility(View.GONE);
            // Turning the mode off restores both the views and the ability to pull.
            pullLayout.setScrollToNext(true);
        }
    }

    /**
     * 显示规格描述
     */
    @Override
    public void showSelectedSpec(String content) {
        // The text is expected to have the form "spec，count个", which showBuyNum depends on.
        specContentText.setText(content);
    }

    /**
     * 更新规格描述中逗号后的数量
     */
    @Override
    public void showBuyNum(String freightText) {
        // Keeps everything before the first full-width comma and replaces the rest; for example
        // "red，1个" with "3" gives "red，3个".
        String specText = specContentText.getText().toString();
        // The current text must contain the full-width comma "，"; a plain ASCII comma is not
        // matched.
        specText = specText.substring(0, specText.indexOf("，")).concat("，" + freightText + "个");
        specContentText.setText(specText);
    }

    /**
     * 关闭规格弹窗
     */
    @Override
    public void onAddedToCart() {
        // Only the popup opened by the latest spec-row tap is dismissed.
        if (specPopup != null) {
            specPopup.dismiss();
        }
    }

    /**
     * 恢复自动轮播
     */
    @Override
    public void onGroupDialogDismissed() {
        // Restarts the loop right away after the dialog closes; the more-groups tap had removed
        // it.
        if (mHandler != null) {
            // Sent without delay, so the pager moves once immediately and then every five seconds.
            mHandler.sendEmptyMessage(autoScrollMsg);
        }
    }

    /**
     * 填充服务类数据
     */
    private void fillServiceFlow(GoodsSendDetailsBean bean, FlowLayout flowLayout) {
        // The service list is also saved in the field, so the popup opened later shows these
        // services.
        serviceList = bean.getService();
        // A null or empty list hides the flow and leaves the saved field null or empty.
        if (serviceList == null || serviceList.isEmpty()) {
            flowLayout.setVisibility(View.GONE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
            // Old items are removed first, so a second call does not add duplicates.
            if (flowLayout.getChildCount() > 0) {
                flowLayout.removeAllViews();
            }
            // One params object is shared by all items; every iteration sets the same margins on
            // it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            for (GoodsServiceBean item : serviceList) {
                // Each service gets its own inflated item with its title and icon.
                View view = View.inflate(getContext(), R.layout.layout_goods_service_item, null);
                TextView serviceText = (TextView) view.findViewById(R.id.tv_item_service);
                ImageView goodsServiceIcon = (ImageView) view.findViewById(R.id.iv_goods_service_icon);
                serviceText.setText(item.getTitle());
                // A missing icon uses the gray arrow; a remote icon uses the same arrow as its
                // placeholder.
                if (EmptyCheck.isEmpty(item.getIcon())) {
                    goodsServiceIcon.setImageResource(R.mipmap.icon_circle_right_gray);
                } else {
                    GlideUtil.with(this)
                            .load(item.getIcon())
                            .placeholder(R.mipmap.icon_circle_right_gray)
                            .into(goodsServiceIcon);
                }
                // Each item gets 16 dp on the right and 10 dp below, so items are spaced both
                // within a row and between wrapped rows.
                params.rightMargin = DisplayUtils.dip2px(getContext(), 16);
                params.bottomMargin = DisplayUtils.dip2px(getContext(), 10);
                flowLayout.addView(view, params);
            }
            // A tap on any item opens the same popup for all services; the position is not used.
            flowLayout.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Shares lastClickTime with the other popup rows: the popup opens only if more
                    // than 500 ms passed since the last recorded tap. Every tap updates the time,
                    // even an ignored one, so taps at 0, 400 and 800 ms open the popup only once.
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        showServicePopup();
                    }
                    // The time is updated after the check, so the check compares against the
                    // previous tap.
                    lastClickTime = System.currentTimeMillis();
                }
            });
        }
    }

    /**
     * 显示服务说明弹窗
     */
    private void showServicePopup() {
        // The presenter builds the popup from the saved list, and it opens at the bottom centre of
        // the root layout.
        presenter.createServiceDialog(serviceList).showAtLocation(
                rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 显示发货地址
     */
    private void showSendLocation(String remainStock, String provName, String cityName, String areaName) {
        // Only null parts are replaced, each by a fixed default name; an empty string stays empty.
        // Parts are joined by tabs, so province "P", a null city and area "A" give "P", the
        // default city and "A" separated by tabs.
        String address = (provName == null ? "河南省" : provName) + "\t" +
                (cityName == null ? "郑州市" : cityName) + "\t" +
                (areaName == null ? "金水区" : areaName);
        // The stock label is forced visible here because the address branch of showSendDetails may
        // have hidden it.
        goodsStateText.setVisibility(View.VISIBLE);
        sendLocationText.setText(address);
        // Same rule as in showSendDetails: an empty remainStock means out of stock, any other
        // value means in stock.
        if (EmptyCheck.isEmpty(remainStock)) {
            goodsStateText.setText("无货");
        } else {
            goodsStateText.setText("现货");
        }
    }

    /**
     * 动态改变拼团价格
     */
    private void showGroupPrice(String detailsName, String detailsPrice, String originPrice) {
        // Sets the group name, the sale price span and the original price line of the group block.
        gbNumText.setText(detailsName);
        // buildPriceSpan gets two sizes, 16 and 13, for the parts of the price.
        gbSellPriceText.setText(CommonUtils.buildPriceSpan(getContext(), detailsPrice, 16, 13));
        // Sets the paint flags to strike-through alone instead of adding it to the existing flags
        // as the other price views do.
        gbOriginPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // An empty original price is shown as "¥0.00".
        if (!EmptyCheck.isEmpty(originPrice)) {
            gbOriginPriceText.setText(String.format("¥%s", originPrice));
        } else {
            String zeroPrice = "0.00";
            gbOriginPriceText.setText(String.format("¥%s", zeroPrice));
        }
    }

    /**
     * 回到顶部
     */
    @Override
    public void onReturnToTop() {
        // Returning to the info page calls setCollected(false) on the presenter and hides the
        // back-to-top button.
        presenter.setCollected(false);
        scrollToTopImage.setVisibility(View.GONE);
    }

    /**
     * 切换到详情信息
     */
    @Override
    public void onPullToNext() {
        // Pictures are requested on every pull to the second page, not only the first time.
        scrollToTopImage.setVisibility(View.VISIBLE);
        presenter.setCollected(true);
        // The results come back through showDetailPics or showNoDetailPics.
        presenter.loadGoodsPics();
    }

    /**
     * 记录适配器回传的拼团位置和按钮类型
     */
    @Override
    public void onTimerEnded(int specIndex, int btnIndex) {
        // Records the pair the adapter reported; the two group buttons in showGroups skip the
        // presenter for this exact page and type.
        this.selectedSpecIndex = specIndex;
        this.selectedSpecType = btnIndex;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The taxes, promotion and more-groups views reach this method only after their data has
        // attached the listener. The group-rules page uses groupInfoUrl from showGroupBuyInfo, or a
        // fixed page when it is empty.
        if (v.getId() == R.id.ll_gb_role) {
            // 拼团规则
            ARouter.getInstance()
                    .build("/common/TopicsActivity")
                    .withString("topicsUrl", EmptyCheck.isEmpty(groupInfoUrl) ?
                            "https://m.shop.example/v/groups/fn" : groupInfoUrl)
                    .withBoolean("gbRoles", true)
                    .navigation();
        } else if (v.getId() == R.id.ll_send_details_layout) {
            // 送货到
            if (System.currentTimeMillis() - lastClickTime > 500) {
                // The presenter builds the address popup, and this fragment registers as its
                // listener, so picks come back through onAreaPicked or onAddressPicked.
                AddressPopupWindow popup = presenter.createAddressPopup();
                // Shown before the listener is set; the listener is only needed once the user
                // picks something.
                popup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // 监听
                popup.setListener(this);
            }
            // Updated on every tap, so rapid taps keep extending the 500 ms window shared with the
            // other popup rows.
            lastClickTime = System.currentTimeMillis();
        } else if (v.getId() == R.id.fl_common_goods_service || v.getId() == R.id.fl_gb_goods_service) {
            // 服务类
            if (System.currentTimeMillis() - lastClickTime > 500) {
                // Taps on either service flow open the same popup as a tap on one of its items.
                showServicePopup();
            }
            // Same time-window rule as the address row.
            lastClickTime = System.currentTimeMillis();
        } else if (v.getId() == R.id.iv_scroll_to_top) {
            // 滚动到顶部
            pullLayout.scrollToTop();
        } else if (v.getId() == R.id.ll_goods_details_brand) {
            // 品牌：跳转商品列表
            Intent intent = new Intent(getContext(), GoodsListActivity.class);
            // Searches the goods list by the last brand name from showBrand; it is null if no
            // brand was ever shown.
            intent.putExtra("search_word", brandName);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_taxes) {
            // 税费
            presenter.createSharePopup().showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v.getId() == R.id.ll_more_comment) {
            // 全部评论
            presenter.showPage();
        } else if (v.getId() == R.id.ll_spec_layout) {
            // 规格
            if (System.currentTimeMillis() - lastClickTime > 500) {
                // The popup is kept so that onAddedToCart can dismiss it. onDestroy drops the
                // reference.
                specPopup = presenter.createPurchasePopup(false);
                // The returned popup replaces any earlier reference, so onAddedToCart only
                // dismisses the newest one.
                specPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            // Same time-window rule as the other popup rows.
            lastClickTime = System.currentTimeMillis();
        } else if (v.getId() == R.id.ll_other_cu) {
            // 优惠
            if (System.currentTimeMillis() - lastClickTime > 500) {
                // The presenter may return null, and then nothing is shown.
                PromotionPopWindow promotionPopup = presenter.createPromotionDialog();
                // Only a non-null popup is shown; the click time is still updated below.
                if (promotionPopup != null) {
                    promotionPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
            // Updated whether or not a popup appeared.
            lastClickTime = System.currentTimeMillis();
        } else if (v.getId() == R.id.tv_gb_more) {
            // 更多拼团
            int personTime = (int) Math.abs(System.currentTimeMillis() - groupStartTime) / 1000;
            // personTime above is the whole seconds since showGroups ran. For example, 12 345 ms
            // gives 12. Auto-scroll stops while the group dialog is open; onGroupDialogDismissed restarts it.
            groupPopup = presenter.showGroupDialog(personTime);
            // Stopping the loop here keeps the pager still behind the dialog; onResume also
            // refuses to restart it while the dialog is showing.
            mHandler.removeMessages(autoScrollMsg);
        }
    }

    /**
     * Clears every pending message and callback, because the handler would otherwise keep stepping
     * a pager whose view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null to removeCallbacksAndMessages removes everything queued on this handler,
        // not only the scroll message.
        if (mHandler != null) {
            // 销毁视图时停止轮播
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // Stops both countdown timers and the adapter's item timers, so no timer ends later and
        // calls back into the presenter.
        super.onDestroy();
        // The timers may still be running if the fragment closes before they reach zero.
        if (actTimerView != null) {
            actTimerView.stop();
        }
        if (gbTimerView != null) {
            gbTimerView.stop();
        }
        // Only the reference is dropped; the popup is not dismissed here.
        specPopup = null;
        if (verticalAdapter != null) {
            // The adapter exists only if showGroups ran at least once.
            verticalAdapter.releaseTimers();
        }

        if (groupPopup != null) {
            // The dialog is cancelled and the reference cleared.
            groupPopup.cancel();
            groupPopup = null;
        }

    }

    /**
     * 选完地区之后
     */
    @Override
    public void onAreaPicked(String provinceName, String provinceId, String cityName, String cityId,
                             String areaName, String areaId) {
        // Only the three names reach the presenter; the ids are not used, and the detailed address
        // and address id are passed as null.
        presenter.setAddress(provinceName, cityName, areaName, null, null);
    }

    /**
     * 选择地址
     *
     * @param bean 选择的地址
     */
    @Override
    public void onAddressPicked(AddressBean bean) {
        // A null pick is ignored. A saved address passes its county as the area together with its
        // street address and id.
        if (bean != null) {
            presenter.setAddress(bean.getProvname(), bean.getCityname(),
                    bean.getCountyname(), bean.getAddr(), bean.getAddrid());
        }
    }
}
