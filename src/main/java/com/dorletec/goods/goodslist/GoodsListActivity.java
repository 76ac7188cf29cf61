/*
 * Shows a list of goods for the category, tag or search word this screen was opened with, and acts
 * as the view half of GoodsListPresenter through the GoodsListContract.View callbacks. onCreate
 * finds the views, creates the presenter, runs initData, requests the first page and then binds
 * listeners. The presenter calls back into the show and set methods to fill the list, the header
 * and the filter drawer. Sort tabs change three string flags that go to presenter.applySortFilter
 * before each reload. A scroll listener keeps a running offset that hides or shows the title bar
 * and pauses the top video. The lifecycle methods register and release the volume receiver and the
 * shared video player.
 */
package com.dorletec.goods.goodslist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.GradientBackground;
import com.dorletec.common.utils.ImageUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ScreenStateMonitor;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.PhoneInputPopWindow;
import com.dorletec.common.widget.popwindow.SharePopup;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMGridLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.common.widget.videoview.TTVideoPlayer;
import com.dorletec.common.widget.videoview.TTVideoPlayerStandard;
import com.dorletec.common.widget.videoview.VideoMediaManager;
import com.dorletec.common.widget.videoview.VideoPlayerManager;
import com.dorletec.common.widget.videoview.VideoUtils;
import com.dorletec.goods.R;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivity;
import com.dorletec.goods.goodslist.model.CategoryItemBean;
import com.dorletec.goods.goodslist.model.GoodsListBean;
import com.dorletec.goods.goodslist.model.GoodsListCategoryBean;
import com.dorletec.goods.search.SearchActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/goods/GoodsListActivity")
public class GoodsListActivity extends BaseActivity implements View.OnClickListener, OnLoadListener, GoodsListContract.View {
    private boolean immersiveStatusBar;
    private LinearLayout rootLayout;
    private RelativeLayout titleBar;
    private ImageView headerBackImage;
    private TextView headerTitle;
    private LinearLayout headerTitleLayout;
    private FrameLayout headerRightContainer;
    private ImageView headerRightImage;
    private LinearLayout headerSearchLayout;
    private EditText headerSearchEdit;

    private LinearLayout netErrorLayout;
    private TextView netReloadButton;

    private DrawerLayout drawerLayout;

    private AutoLoadRecyclerView goodsListView;
    private LinearLayout noGoodsLayout;

    private CoordinatorLayout searchNoGoodsLayout;
    private RecyclerView pushGoodsList;

    private LinearLayout topLayout;

    private LinearLayout comprehensiveTab;
    private LinearLayout salesTab;
    private LinearLayout priceTab;
    private TextView sortPriceText;
    private LinearLayout filterTab;
    private LinearLayout switchLayout;

    private FrameLayout drawerContent;

    private ImageView switchIcon;
    private ImageView topImage;
    private TTVideoPlayerStandard topVideoPlayer;
    private TextView topDescText;
    private LinearLayout topCategoryLayout;
    private RecyclerView topCategoryList;
    private TextView searchNoGoodsText;

    private Context mContext;

    private GoodsListPresenter presenter;

    private GoodsListAdapter goodsAdapter;

    private ScreenStateMonitor networkMonitor;

    private WZMLinearLayoutManager linearLayoutManager;
    private WZMGridLayoutManager gridLayoutManager;

    /**
     * Display mode of the list: "1" uses the single-column linear manager and "2" uses the
     * two-column grid. The switch-layout button and setLayoutType change it, and showGoodsList
     * passes it to the adapter.
     */
    private String layoutType = "1";

    /**
     * Read from the launching intent. When true, back goes to the main route instead of just
     * finishing, the video pause threshold becomes the header height, and the description under a
     * video is hidden.
     */
    private boolean fromSearch;

    /**
     * The four tab views in the order comprehensive, sales, price, filter. selectTab clears them
     * all before it selects one, and onDestroy clears the list and sets it to null.
     */
    private List<LinearLayout> tabs = new ArrayList<>();

    /**
     * Decides what the next tap on the price tab does: 1 sorts with the down icon and order "2",
     * and any other value sorts with the up icon and order "1". Each price tap flips it. Tapping
     * the comprehensive or sales tab resets only the icon, so the alternation carries on from
     * where it was.
     */
    private int priceSortState = 1;

    private PhoneInputPopWindow contactPopup;

    /**
     * Together with salesSelected and priceSortOrder, these are the three flags sent to
     * applySortFilter. Each tab handler sets all three so that only one sort is active:
     * comprehensive "1", sales "1", or price order "1"/"2". restoreTabs reads them to highlight
     * the right tab again.
     */
    private String comprehensiveSelected = "1";
    private String salesSelected = "0";
    private String priceSortOrder = "0";

    /**
     * Header view for the list, inflated once by showRedirect and then reused. headerAdded makes
     * sure it is added to the list only once.
     */
    private View goodsListHeader;
    private TTVideoPlayerStandard searchVideoPlayer;
    private boolean headerAdded = false;
    /**
     * Set by showRedirect and passed to DividerGridItemDecoration when the grid decoration is
     * created, so the decoration knows a header sits in front of the items.
     */
    private boolean headerShown;
    private boolean salesOrder;
    /**
     * Records that scrolling has already paused the video, so later onScrolled events do not pause
     * it again. The exception is a current player state of 1, which is paused again. The flag is
     * cleared once the list is back in range and the media player is playing.
     */
    private boolean videoPausedByScroll;
    /**
     * Direction flag. It is true when scrollOffset has grown since the last scroll-state change,
     * which happens when dy is negative, that is, when the list scrolls back toward its start. The
     * title bar is shown in that direction.
     */
    private boolean scrollingDown;
    /**
     * Copy of scrollOffset taken at every scroll-state change. onScrolled compares against it to
     * find the direction.
     */
    private int lastScrollOffset;
    /**
     * Set by bindTopMedia from the first page bean. A non-empty value turns on video handling in
     * the scroll listener, onResume, onPause and onDestroy.
     */
    private String videoUrl;
    private VolumeChangeReceiver volumeReceiver;
    /**
     * Set to true when the screen turns off and to false when it turns on. onResume uses it to
     * leave fullscreen.
     */
    private boolean wasVideoPlaying = false;
    /**
     * True after showEmptyTip. While it is set, the share action shows a toast instead of calling
     * presenter.share.
     */
    private boolean goodsEmpty2 = false;
    /**
     * Running total of -dy over all scroll events, so it goes negative as the list scrolls down.
     * Example: scrolling down 300 px in total gives -300, and its absolute value is compared with
     * the header height. The layout switch resets it to 0.
     */
    private int scrollOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        mContext = this;
        immersiveStatusBar = true;

        // Both flags come from intent extras and default to false. salesOrder makes initData start
        // on the sales tab.
        fromSearch = getIntent().getBooleanExtra("fromSearch", false);
        salesOrder = getIntent().getBooleanExtra("salesOrder", false);
        // Postpones the shared-element enter transition on API 21 and above, where scene
        // transitions exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportPostponeEnterTransition();
        }
        initViews();
        // The presenter must exist before initData, which calls showSearchHint and
        // attachSelectedView on it.
        presenter = new GoodsListPresenter(this);
        initData();
        // The first argument is true only for load-more (onLoadMore) and the second only for
        // sort-tab reloads, so false, false requests the initial list.
        presenter.loadGoodsList(false, false);
        // Listeners are bound after the first request, so user input cannot start a second load
        // before the views and presenter are ready.
        bindListeners();
    }

    public void initViews() {
        // Sizes the status-bar spacer view for the immersive layout.
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));
        rootLayout = findViewById(R.id.ll_goods_list_parent);
        titleBar = findViewById(R.id.rl_title_bar);
        headerBackImage = findViewById(R.id.iv_header_back);
        headerTitle = findViewById(R.id.tv_header_title);
        headerTitleLayout = findViewById(R.id.ll_header_title);
        headerRightContainer = findViewById(R.id.fl_header_right);
        headerRightImage = findViewById(R.id.iv_header_right);
        headerSearchLayout = findViewById(R.id.ll_header_search);
        headerSearchEdit = findViewById(R.id.et_header_search);
        netErrorLayout = findViewById(R.id.ll_net_error_init_gone);
        netReloadButton = findViewById(R.id.tv_net_reload);
        drawerLayout = findViewById(R.id.goods_list_drawer);
        goodsListView = findViewById(R.id.lv_goods_list);
        noGoodsLayout = findViewById(R.id.ll_filter_no_goods);
        searchNoGoodsLayout = findViewById(R.id.cl_search_no_goods);
        pushGoodsList = findViewById(R.id.lv_push_goods_list);
        topLayout = findViewById(R.id.ll_goods_list_top);
        comprehensiveTab = findViewById(R.id.ll_zonghe);
        salesTab = findViewById(R.id.ll_sales);
        priceTab = findViewById(R.id.ll_price);
        sortPriceText = findViewById(R.id.tv_sort_by_price);
        filterTab = findViewById(R.id.ll_filter);
        switchLayout = findViewById(R.id.ll_switch_layout);
        drawerContent = findViewById(R.id.fl_drawer_content);
        switchIcon = findViewById(R.id.iv_switch_icon);
        topImage = findViewById(R.id.iv_goods_list_top_image);
        topVideoPlayer = findViewById(R.id.goods_list_top_video);
        topDescText = findViewById(R.id.tv_goods_list_top_desc);
        topCategoryLayout = findViewById(R.id.ll_goods_list_top_category_layout);
        topCategoryList = findViewById(R.id.lv_goods_list_top_category);
        searchNoGoodsText = findViewById(R.id.tv_search_no_goods);
    }

    private void initData() {
        // The reload button gets its click listener only when the network is down; showLoadError
        // attaches it again on later failures.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            netErrorLayout.setVisibility(View.GONE);
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
            netReloadButton.setOnClickListener(this);
        }

        // Gives the search box a light grey background with 5-unit rounded corners. apply sets the
        // background, then release frees the builder's references.
        GradientBackground background = new GradientBackground.Builder()
                .setContext(mContext)
                .setView(headerSearchLayout)
                .setRadius(5.0F)
                .setBackgroundColor(0xfff5f5f5)
                .build();
        background.apply();
        background.release();

        // The right header icon opens the TitleBarPopup with the share action; see onClick.
        headerRightContainer.setVisibility(View.VISIBLE);
        headerRightImage.setVisibility(View.VISIBLE);
        headerRightImage.setImageResource(R.mipmap.icon_details_black);
        presenter.showSearchHint();

        // Both layout managers are created once and swapped by the layout switch, so each keeps
        // its own state. The grid uses 2 spans.
        linearLayoutManager = new WZMLinearLayoutManager();
        gridLayoutManager = new WZMGridLayoutManager(2);
        // Pull-to-refresh is off; only load-more through the OnLoadListener set in bindListeners
        // fetches more data.
        goodsListView.setRefreshEnable(false);
        // This order is the one selectTab walks through; the filter tab is in it so it can be
        // un-highlighted too.
        tabs.add(comprehensiveTab);
        tabs.add(salesTab);
        tabs.add(priceTab);
        tabs.add(filterTab);
        // The sales path selects through selectTab. The default path selects the comprehensive tab
        // directly and makes it unclickable, so tapping the already active sort does not reload.
        if (salesOrder) {
            comprehensiveSelected = "0";
            salesSelected = "1";
            selectTab(salesTab);
        } else {
            comprehensiveSelected = "1";
            salesSelected = "0";
            comprehensiveTab.setSelected(true);
            comprehensiveTab.setClickable(false);
        }
        // FilterResultFragment is the first drawer page. It is attached to the presenter before
        // the commit, so the presenter can reach it as soon as it is shown. setRefreshing pushes
        // FilterFragment on top of it.
        FilterResultFragment fragment = new FilterResultFragment();
        presenter.attachSelectedView(fragment);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_drawer_content, fragment).commit();
    }

    private void bindListeners() {
        headerBackImage.setOnClickListener(this);
        headerRightImage.setOnClickListener(this);
        headerSearchEdit.setOnClickListener(this);
        comprehensiveTab.setOnClickListener(this);
        salesTab.setOnClickListener(this);
        priceTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        // Tracks cumulative scroll to slide the title bar in or out and to pause the top video
        // once it is out of view.
        goodsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Takes a snapshot on every state change, so the direction in onScrolled is
                // measured from the start of the current gesture or fling.
                lastScrollOffset = scrollOffset;
                // Acts only when scrolling stops or starts a fling and the list is away from its
                // start. It shows the title bar when scrolling toward the start and hides it
                // otherwise.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) && Math.abs(scrollOffset) > 0) {
                    if (scrollingDown) {
                        if (titleBar.getVisibility() == View.GONE) {
                            titleBar.setVisibility(View.VISIBLE);
                            // Slides the bar down from one full height above its place to its
                            // place over 100 ms. fillAfter keeps the end position.
                            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                                    Animation.RELATIVE_TO_SELF, 0);
                            animation.setDuration(100);
                            animation.setFillAfter(true);
                            titleBar.startAnimation(animation);
                        }
                    } else {
                        if (titleBar.getVisibility() == View.VISIBLE) {
                            // Clears the filled-after animation first so the hidden bar does not
                            // keep its animation transform when it is shown again.
                            titleBar.clearAnimation();
                            titleBar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollOffset accumulates the negated dy, so scrolling down makes it more
                // negative.
                scrollOffset -= dy;
                if (Math.abs(scrollOffset) > 0) {
                    // Example: lastScrollOffset is -500 and scrollOffset is now -450, so the
                    // difference of 50 is above 0 and scrollingDown becomes true.
                    if (scrollOffset - lastScrollOffset > 0) {
                        if (!scrollingDown) {
                            scrollingDown = true;
                        }
                    } else {
                        if (scrollingDown) {
                            scrollingDown = false;
                        }
                    }
                }

                // Pause the top video once it has been scrolled out of view
                if (!EmptyCheck.isEmpty(videoUrl)) {
                    // For search results with a header, the video is paused only after scrolling
                    // past the header's measured height. Example: with a 600 px header, an offset
                    // of -650 pauses the video and -400 does not.
                    if (goodsListHeader != null && fromSearch) {
                        int headerHeight = goodsListHeader.getMeasuredHeight();
                        if (Math.abs(scrollOffset) >= headerHeight) {
                            if (VideoPlayerManager.getCurrentPlayer() != null) {
                                int currentState = VideoPlayerManager.getCurrentPlayer().currentState;
                                // Pauses the first time the threshold is crossed, or again
                                // whenever the current player reports state 1.
                                if (!videoPausedByScroll || currentState == 1) {
                                    pauseOrResetVideo();
                                }
                            }
                            videoPausedByScroll = true;
                        } else {
                            // Back within the header: if playback is running, the flag clears so
                            // the next scroll out pauses again. Any exception, such as a missing
                            // media player, also clears it.
                            try {
                                if (VideoMediaManager.instance().mediaPlayer.isPlaying()) {
                                    videoPausedByScroll = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                videoPausedByScroll = false;
                            }
                        }
                    } else {
                        // Without a search header, any movement away from the start pauses the
                        // video. Here the flag is set only when a current player exists.
                        if (Math.abs(scrollOffset) > 0) {
                            if (VideoPlayerManager.getCurrentPlayer() != null) {
                                int currentState = VideoPlayerManager.getCurrentPlayer().currentState;
                                if (!videoPausedByScroll || currentState == 1) {
                                    pauseOrResetVideo();
                                }
                                videoPausedByScroll = true;
                            }
                        } else {
                            try {
                                if (VideoMediaManager.instance().mediaPlayer.isPlaying()) {
                                    videoPausedByScroll = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                videoPausedByScroll = false;
                            }
                        }
                    }
                }
            }
        });
        goodsListView.setOnLoadListener(this);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Makes the drawer content focusable and clickable so touches land on the filter
                // pages instead of passing through to the list.
                drawerContent.setFocusable(true);
                drawerContent.setClickable(true);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Closing the drawer moves the highlight from the filter tab back to the active
                // sort tab.
                restoreTabs();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    public void showSearchResult(boolean show, String hint) {
        // In search mode the box only shows the search word and cannot be edited. Tapping it opens
        // SearchActivity through onClick. The top layout is hidden.
        if (show) {
            headerSearchEdit.setCursorVisible(false);
            headerSearchEdit.setFocusable(false);
            headerSearchEdit.setFocusableInTouchMode(false);
            headerSearchLayout.setVisibility(View.VISIBLE);
            headerTitleLayout.setVisibility(View.GONE);
            headerSearchEdit.setText(hint);
            topLayout.setVisibility(View.GONE);
        } else {
            headerSearchLayout.setVisibility(View.GONE);
            headerTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadError() {
        // Shows the error layout in place of the drawer and its list and enables the reload
        // button.
        netErrorLayout.setVisibility(View.VISIBLE);
        netReloadButton.setOnClickListener(this);
        drawerLayout.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingState(boolean loading) {
        // True shows both the drawer and the list; false hides only the list and leaves the drawer
        // as it is.
        if (loading) {
            drawerLayout.setVisibility(View.VISIBLE);
            goodsListView.setVisibility(View.VISIBLE);
        } else {
            goodsListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLayoutType(String type) {
        this.layoutType = type;
        if (TextUtils.equals(type, "2")) {
            goodsListView.setLayoutManager(gridLayoutManager);
            if (goodsListView.getItemDecorationCount() == 0) {
                DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(4, headerShown);
                goodsListView.addItemDecoration(itemDecoration);
            }
        } else {
            goodsListView.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    public void notifyItemsInserted() {
        // Load-more state is finished only once an adapter exists, that is, after the first
        // showGoodsList.
        if (goodsAdapter != null) {
            goodsListView.loadMoreComplete();
        }
    }

    @Override
    public void showNoMore() {
        if (goodsAdapter != null) {
            goodsListView.setNoMore(true);
        }
    }

    @Override
    public void showEmptyTip(boolean isFilter, String goodsName) {
        // showGoodsList sets this back to false once goods are listed again.
        goodsEmpty2 = true;
        // When a filter gives no results, the drawer stays visible so the filter can be changed. A
        // search with no results hides the drawer, shows the search-specific empty layout with the
        // goods name and asks the presenter for push goods, which arrive in showPushGoods.
        if (isFilter) {
            drawerLayout.setVisibility(View.VISIBLE);
            noGoodsLayout.setVisibility(View.VISIBLE);
            goodsListView.setVisibility(View.GONE);
        } else {
            drawerLayout.setVisibility(View.GONE);
            searchNoGoodsLayout.setVisibility(View.VISIBLE);
            searchNoGoodsText.setText(goodsName);
            pushGoodsList.setLayoutManager(new WZMLinearLayoutManager());
            presenter.loadPushGoods();
        }
    }

    @Override
    public void showPushGoods(List<GoodsListItemBean> goodsList) {
        // Creates a new adapter with display type "1" on every call, so pushed goods always show
        // in one column.
        GoodsListAdapter adapter = new GoodsListAdapter(mContext, goodsList, "1");
        pushGoodsList.setAdapter(adapter);
        adapter.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
            long lastClickTime;

            @Override
            public void onNoticeClick(View view, int position) {
                // Asks the presenter for an arrival notice for the goods at that position.
                presenter.requestArrivalNotice(goodsList.get(position).getGoodsid());
            }

            @Override
            public void onItemClick(View view, int itemType, int index) {
                // Debounce: a click within 500 ms of the last one is ignored and also moves the
                // timestamp forward. Example: taps at 0, 300 and 700 ms open only the first,
                // because each one is measured from the tap before it.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                GoodsListItemBean item = goodsList.get(index);
                openGoodsDetail(view, itemType, item);
            }
        });
    }

    @Override
    public void showGoodsList(List<GoodsListItemBean> goodsList, final String type) {
        noGoodsLayout.setVisibility(View.GONE);
        goodsEmpty2 = false;

        // The first call creates the adapter with the given type. Later calls reuse it and pass
        // the current layoutType instead of type.
        if (null == goodsAdapter) {
            goodsAdapter = new GoodsListAdapter(mContext, goodsList, type);
            goodsListView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setData(goodsList, layoutType);
        }
        // The listener is set again on each call so the closures index into the latest goodsList.
        // The position reported by the adapter is used directly as the list index.
        goodsAdapter.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
            long lastClickTime;

            @Override
            public void onNoticeClick(View view, int position) {
                presenter.requestArrivalNotice(goodsList.get(position).getGoodsid());
            }

            @Override
            public void onItemClick(View view, int itemType, int index) {
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                GoodsListItemBean item = goodsList.get(index);
                openGoodsDetail(view, itemType, item);
            }
        });
    }

    private void openGoodsDetail(View view, int itemType, GoodsListItemBean item) {
        // On API 21 and above it uses a shared-element transition from the item image. Item type 1
        // uses the one-column image view and any other type the two-column one. The image is
        // loaded into the cache first, and need_transition tells the detail screen to run the
        // transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageView startImage;
            if (itemType == 1) {
                startImage = view.findViewById(R.id.iv_goods_list_item_image);
            } else {
                startImage = view.findViewById(R.id.iv_goods_list_item_image_two_columns);
            }
            ImageUtils.loadCacheImage(mContext, item.getGoodsurl());
            ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, startImage,
                    getString(R.string.transition_image));
            Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
            intent.putExtra("goodsId", item.getGoodsid());
            intent.putExtra("need_transition", true);
            startActivity(intent, transitionOptions.toBundle());
        } else {
            Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
            intent.putExtra("goodsId", item.getGoodsid());
            startActivity(intent);
        }
    }

    @Override
    public void showRefreshed() {
        // Clears the no-more state so load-more works again after a reload, then scrolls back to
        // the top.
        if (goodsAdapter != null) {
            goodsListView.setNoMore(false);
        }
        goodsListView.scrollToPosition(0);
    }

    @Override
    public void showRefreshError() {
        ToastUtils.showToast(mContext, "请求超时");
        // Ends the load-more spinner after showing the toast, so another load-more can start.
        if (goodsAdapter != null) {
            goodsListView.loadMoreComplete();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Builds a FilterFragment whose "brand" argument is the refreshing flag, attaches it to
        // the presenter and slides it into the drawer. It goes on the back stack so refreshFilter
        // can pop back to the previous drawer page.
        FilterFragment filterFragment = new FilterFragment();
        Bundle data = new Bundle();
        data.putBoolean("brand", refreshing);
        filterFragment.setArguments(data);
        presenter.attachFilterView(filterFragment);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
                .replace(R.id.fl_drawer_content, filterFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void refreshFilter() {
        // Pops the back stack immediately, so the previous drawer page is back before the caller
        // goes on.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void hideProgress() {
        // Closes the filter drawer. The drawer listener then runs restoreTabs.
        drawerLayout.closeDrawer(drawerContent);
    }

    @Override
    public void showRedirect(final GoodsListBean firstPageBean) {
        headerShown = true;
        if (goodsListHeader == null) {
            // The list is given as parent only for layout params; the view is not attached here,
            // and it is inflated only on the first call.
            goodsListHeader = getLayoutInflater().inflate(R.layout.layout_search_goods_list_top, goodsListView, false);
            LinearLayout titleLayout = goodsListHeader.findViewById(R.id.ll_search_goods_list_top_title);
            TextView titleText = goodsListHeader.findViewById(R.id.tv_search_goods_list_top_title);
            ImageView topImage = goodsListHeader.findViewById(R.id.iv_search_goods_list_top_image);
            searchVideoPlayer = goodsListHeader.findViewById(R.id.search_goods_list_top_video);
            TextView topDescText = goodsListHeader.findViewById(R.id.tv_search_goods_list_top_desc);
            LinearLayout topCategoryLayout = goodsListHeader.findViewById(R.id.ll_search_goods_list_top_category_layout);
            RecyclerView topCategoryList = goodsListHeader.findViewById(R.id.lv_search_goods_list_top_category);
            String title = firstPageBean.getName();

            if (EmptyCheck.isEmpty(title)) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
            // Sets videoUrl as a side effect. Categories are bound only when the type is "3".
            bindTopMedia(firstPageBean, searchVideoPlayer, topImage, topDescText);
            if (TextUtils.equals(firstPageBean.getType(), "3")) {
                bindCategories(firstPageBean, topCategoryLayout, topCategoryList);
            }
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty type or type "1" does nothing. "3" opens a category list and "4" a
                    // tag search. "5" opens the topics route through ARouter with resultid as the
                    // URL and leaves intent null. Any other type opens a search by name.
                    String type = firstPageBean.getType();
                    Intent intent = null;
                    if (!EmptyCheck.isEmpty(type) && !type.equals("1")) {
                        if (TextUtils.equals(type, "3")) {
                            intent = new Intent(mContext, GoodsListActivity.class);
                            intent.putExtra("categoryId", firstPageBean.getResultid());
                        } else if (TextUtils.equals(type, "4")) {
                            intent = new Intent(mContext, GoodsListActivity.class);
                            intent.putExtra("search_word", firstPageBean.getName());
                            intent.putExtra("tagId", firstPageBean.getResultid());
                        } else if (TextUtils.equals(type, "5")) {
                            ARouter.getInstance().build("/common/TopicsActivity")
                                    .withString("topicsUrl", firstPageBean.getResultid())
                                    .navigation();
                        } else {
                            intent = new Intent(mContext, GoodsListActivity.class);
                            intent.putExtra("search_word", firstPageBean.getName());
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });
        }
        // The header is added only after an adapter exists. If this runs before the first
        // showGoodsList, the header waits for a later call.
        if (!headerAdded && goodsAdapter != null) {
            goodsListView.addHeaderView(goodsListHeader);
            headerAdded = true;
        }
    }

    private void bindCategories(final GoodsListBean firstPageBean, LinearLayout topCategoryLayout, RecyclerView topCategoryList) {
        // Without inline category data, the categories are loaded by resultid through the
        // presenter. The view callbacks showCategories and showCategoryEmpty take the same layout
        // and list. If resultid is also empty, the row is hidden.
        final GoodsListCategoryBean dynamicdata = firstPageBean.getDynamicdata();
        if (dynamicdata == null || dynamicdata.getCategory() == null || dynamicdata.getCategory().isEmpty()) {
            String resultId = firstPageBean.getResultid();
            if (EmptyCheck.isEmpty(resultId)) {
                topCategoryLayout.setVisibility(View.GONE);
            } else {
                presenter.loadCategories(firstPageBean.getResultid(), topCategoryLayout, topCategoryList);
            }
        } else {
            final List<CategoryItemBean> categories = dynamicdata.getCategory();
            topCategoryLayout.setVisibility(View.VISIBLE);
            // Categories scroll horizontally. Each tap opens a new GoodsListActivity for that
            // categoryId.
            topCategoryList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            CategoryAdapter categoryAdapter = new CategoryAdapter(mContext, categories);
            topCategoryList.setAdapter(categoryAdapter);
            categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String id = categories.get(position).getId();
                    Intent intent = new Intent(mContext, GoodsListActivity.class);
                    intent.putExtra("categoryId", id);
                    startActivity(intent);
                }
            });
        }
    }

    private void bindTopMedia(final GoodsListBean firstPageBean, TTVideoPlayerStandard videoPlayer, final ImageView topImage, TextView topDescText) {
        // Overwrites the shared videoUrl field on every call, for either the header player or the
        // top player.
        videoUrl = firstPageBean.getVurl();
        final String imageUrl = firstPageBean.getUrl();
        if (EmptyCheck.isEmpty(videoUrl)) {
            videoPlayer.setVisibility(View.GONE);
            videoPlayer.setAdVideoVisibility(View.GONE);
            if (EmptyCheck.isEmpty(imageUrl)) {
                topImage.setVisibility(View.GONE);
            } else {
                topImage.setVisibility(View.VISIBLE);
                GlideUtil.with(mContext)
                        .asBitmap()
                        .load(imageUrl)
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Scales the image to screen width and keeps its aspect ratio.
                                // Multiplying before dividing keeps integer precision. Example: a
                                // 750x300 bitmap on a 1080 px wide screen gets a height of
                                // 1080*300/750 = 432.
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                int newHeight = DisplayUtils.getScreenWidth(mContext) * height / width;
                                ViewGroup.LayoutParams topImageLayoutParams = topImage.getLayoutParams();
                                topImageLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                topImageLayoutParams.height = newHeight;
                                topImage.setLayoutParams(topImageLayoutParams);
                                topImage.setImageBitmap(resource);
                            }
                        });
            }

            String desc = firstPageBean.getDesc();
            if (EmptyCheck.isEmpty(desc)) {
                topDescText.setVisibility(View.GONE);
            } else {
                topDescText.setVisibility(View.VISIBLE);
                topDescText.setText(desc);
            }
        } else {
            topImage.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setAdVideoVisibility(View.VISIBLE);

            // With a video, the image URL becomes the player's thumbnail instead of a separate
            // image.
            if (!EmptyCheck.isEmpty(imageUrl)) {
                GlideUtil.with(mContext)
                        .load(imageUrl)
                        .into(videoPlayer.thumbImageView);
            }
            // Releases any earlier playback before setUp so the player starts clean with the new
            // URL.
            releasePlayer(videoPlayer);
            videoPlayer.setUp(videoUrl, 0, "");
            // Playback starts on its own only on Wi-Fi; otherwise it waits for the user.
            if (NetworkUtils.isWifiConnected(mContext)) {
                videoPlayer.startVideo();
            }
            // Keeps the player volume in step with the system volume while a video is set up.
            registerVolumeReceiver();

            if (fromSearch) {
                topDescText.setVisibility(View.GONE);
            } else {
                String desc = firstPageBean.getDesc();
                if (EmptyCheck.isEmpty(desc)) {
                    topDescText.setVisibility(View.GONE);
                } else {
                    topDescText.setVisibility(View.VISIBLE);
                    topDescText.setText(desc);
                }
            }
        }
    }

    private void registerVolumeReceiver() {
        // Unregisters any earlier receiver first so two instances are never registered at the same
        // time.
        if (volumeReceiver != null) {
            unregisterReceiver(volumeReceiver);
        }
        volumeReceiver = new VolumeChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the system volume-change broadcast action; VolumeChangeReceiver checks the
        // same string.
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, intentFilter);
    }

    @Override
    public void setFilterBarVisible(boolean visible) {
        if (visible) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTypeBar(GoodsListBean firstPageBeans, boolean showCategory) {
        // For screens not opened from search, the top area uses the activity's own top views
        // instead of the inflated list header.
        bindTopMedia(firstPageBeans, topVideoPlayer, topImage, topDescText);
        if (showCategory) {
            bindCategories(firstPageBeans, topCategoryLayout, topCategoryList);
        } else {
            topCategoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        headerTitle.setText(title);
    }

    @Override
    public void showLoginPrompt(final String goodsId) {
        // Asks for a phone number in a bottom popup. On confirm it sends an arrival-notice request
        // with the goods id, an empty name and type "0". showArrivalNoticeSent dismisses the
        // popup.
        contactPopup = new PhoneInputPopWindow(mContext);
        contactPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        contactPopup.setOnPhoneConfirmListener(new PhoneInputPopWindow.OnPhoneConfirmListener() {
            @Override
            public void onPhoneConfirm(String phone) {
                Bundle data = new Bundle();
                data.putString("goodsid", goodsId);
                data.putString("name", "");
                data.putString("phone", phone);
                data.putString("type", "0");
                presenter.sendArrivalNotice(data, true);
            }
        });
    }

    @Override
    public void showArrivalNoticeSent() {
        if (contactPopup != null) {
            contactPopup.dismiss();
        }
    }

    @Override
    public void share(ShareBean shareBean) {
        // Builds a non-invite share popup from the presenter's ShareBean and shows it at the
        // bottom of the root layout.
        new SharePopup.Builder()
                .setContext(mContext)
                .setInvite(false)
                .setTitle(shareBean.getTitle())
                .setContent(shareBean.getDesc())
                .setShareIcon(shareBean.getShareIcon())
                .setTargetUrl(shareBean.getTargetUrl())
                .build()
                .showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void showCategoryEmpty(LinearLayout categoryLayout) {
        categoryLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCategories(final List<CategoryItemBean> categories, LinearLayout categoryLayout, RecyclerView categoryList) {
        categoryLayout.setVisibility(View.VISIBLE);
        categoryList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        CategoryAdapter categoryAdapter = new CategoryAdapter(mContext, categories);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String id = categories.get(position).getId();
                Intent intent = new Intent(mContext, GoodsListActivity.class);
                intent.putExtra("categoryId", id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_header_back) {
            // When the screen came from search, back returns to the main route with CLEAR_TOP and
            // posts a "main" LinkEvent before finishing. This matches the hardware back handling
            // in onKeyDown.
            if (fromSearch) {
                ARouter.getInstance().build("/main/MainActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(mContext);
                EventBus.getDefault().post(new LinkEvent("main", ""));
                finish();
            } else {
                finish();
            }
        } else if (id == R.id.et_header_search) {
            // The search box is not editable, so a tap opens SearchActivity with the current word
            // already filled in.
            String searchWord = headerSearchEdit.getText().toString();
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.putExtra("text_search_word", searchWord);
            startActivity(intent);
        } else if (id == R.id.iv_header_right) {
            TitleBarPopup popup = new TitleBarPopup.Builder()
                    .setContext(mContext)
                    .setShowShare(true)
                    .build();
            // Drops the popup below the icon, shifted up by 7 dp.
            popup.showAsDropDown(headerRightImage, 0, -DisplayUtils.dip2px(mContext, 7.0F));
            popup.setOnShareClickListener(new TitleBarPopup.OnShareClickListener() {
                @Override
                public void onShareClick() {
                    // Sharing is refused while the last result was empty.
                    if (goodsEmpty2) {
                        ToastUtils.showToast(mContext, "没有可以分享的商品");
                    } else {
                        presenter.share();
                    }
                }
            });
        } else if (id == R.id.tv_net_reload) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                presenter.loadGoodsList(false, false);
            } else {
                ToastUtils.showToast(mContext, "网络异常");
            }
        } else if (id == R.id.ll_zonghe) {
            // Each sort tab makes itself unclickable and the others clickable, sets all three
            // flags, and sends them with applySortFilter before reloading with the sort flag set.
            selectTab(view);
            resetPriceIcon();
            comprehensiveTab.setClickable(false);
            salesTab.setClickable(true);
            priceTab.setClickable(true);
            comprehensiveSelected = "1";
            salesSelected = "0";
            priceSortOrder = "0";
            presenter.applySortFilter(comprehensiveSelected, salesSelected, priceSortOrder);
            presenter.loadGoodsList(false, true);
        } else if (id == R.id.ll_sales) {
            selectTab(view);
            resetPriceIcon();
            comprehensiveTab.setClickable(true);
            salesTab.setClickable(false);
            priceTab.setClickable(true);
            comprehensiveSelected = "0";
            salesSelected = "1";
            priceSortOrder = "0";
            presenter.applySortFilter(comprehensiveSelected, salesSelected, priceSortOrder);
            presenter.loadGoodsList(false, true);
        } else if (id == R.id.ll_price) {
            // The price tab stays clickable so each tap can flip the order. Example: the first tap
            // (state 1) shows the down icon, sends "2" and sets state 2; the next tap shows the up
            // icon, sends "1" and sets state back to 1.
            selectTab(view);
            comprehensiveTab.setClickable(true);
            salesTab.setClickable(true);
            switch (priceSortState) {
                case 1:
                    Drawable price_indicator_down = getResources().getDrawable(R.mipmap.icon_price_down);
                    price_indicator_down.setBounds(0, 0,
                            price_indicator_down.getMinimumWidth(), price_indicator_down.getMinimumHeight());
                    sortPriceText.setCompoundDrawables(null, null, price_indicator_down, null);
                    priceSortState = 2;
                    comprehensiveSelected = "0";
                    salesSelected = "0";
                    priceSortOrder = "2";
                    presenter.applySortFilter(comprehensiveSelected, salesSelected, priceSortOrder);
                    presenter.loadGoodsList(false, true);
                    break;
                default:
                    Drawable price_indicator_up = getResources().getDrawable(R.mipmap.icon_price_up);
                    price_indicator_up.setBounds(0, 0,
                            price_indicator_up.getMinimumWidth(), price_indicator_up.getMinimumHeight());
                    sortPriceText.setCompoundDrawables(null, null, price_indicator_up, null);
                    priceSortState = 1;
                    comprehensiveSelected = "0";
                    salesSelected = "0";
                    priceSortOrder = "1";
                    presenter.applySortFilter(comprehensiveSelected, salesSelected, priceSortOrder);
                    presenter.loadGoodsList(false, true);
                    break;
            }
        } else if (id == R.id.ll_filter) {
            // Opening the filter leaves the current sort flags unchanged. Only the highlight
            // moves, and restoreTabs puts it back when the drawer closes.
            selectTab(view);
            comprehensiveTab.setClickable(true);
            salesTab.setClickable(true);
            priceTab.setClickable(true);
            drawerLayout.openDrawer(drawerContent);
        } else if (id == R.id.ll_switch_layout) {
            // Resets scroll tracking and forces the title bar back into view, because switching
            // the manager changes the scroll position.
            scrollOffset = 0;
            if (titleBar.getVisibility() == View.GONE) {
                titleBar.setVisibility(View.VISIBLE);
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                        Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(100);
                animation.setFillAfter(true);
                titleBar.startAnimation(animation);
            }
            // Toggles between the two modes. The grid adds the divider decoration only if none
            // exists; going back to linear removes the decoration at index 0. The adapter and the
            // presenter are both told the new type.
            if (TextUtils.equals(layoutType, "1")) {
                switchIcon.setImageResource(R.mipmap.icon_two_column);
                layoutType = "2";
                goodsListView.setLayoutManager(gridLayoutManager);
                if (goodsListView.getItemDecorationCount() == 0) {
                    DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(4, headerShown);
                    goodsListView.addItemDecoration(itemDecoration);
                }

                if (goodsAdapter != null) {
                    goodsAdapter.setDisplayType(layoutType);
                }

                presenter.setLayoutType(layoutType);
            } else if (TextUtils.equals(layoutType, "2")) {
                switchIcon.setImageResource(R.mipmap.icon_one_column);
                layoutType = "1";
                goodsListView.setLayoutManager(linearLayoutManager);
                if (goodsListView.getItemDecorationCount() > 0) {
                    goodsListView.removeItemDecorationAt(0);
                }

                if (goodsAdapter != null) {
                    goodsAdapter.setDisplayType(layoutType);
                }

                presenter.setLayoutType(layoutType);
            }
        }
    }

    @Override
    public void onLoadMore(int currentPage) {
        // The page number from the widget is not passed on; the presenter gets only the load-more
        // flag.
        presenter.loadGoodsList(true, false);
    }

    private void selectTab(View view) {
        // Clears all four tabs so exactly one stays selected.
        for (LinearLayout t : tabs) {
            t.setSelected(false);
        }
        view.setSelected(true);
    }

    private void resetPriceIcon() {
        // Restores the neutral price arrow. priceSortState is left as it is.
        Drawable price_indicator = getResources().getDrawable(R.mipmap.icon_price_normal);
        price_indicator.setBounds(0, 0,
                price_indicator.getMinimumWidth(), price_indicator.getMinimumHeight());
        sortPriceText.setCompoundDrawables(null, null, price_indicator, null);
    }

    /**
     * Precedence follows the flags: comprehensive, then sales, then price ascending ("1", up
     * icon), then price descending ("2", down icon).
     */
    private void restoreTabs() {
        filterTab.setSelected(false);
        if (TextUtils.equals(comprehensiveSelected, "1")) {
            comprehensiveTab.setSelected(true);
        } else if (TextUtils.equals(salesSelected, "1")) {
            salesTab.setSelected(true);
        } else if (TextUtils.equals(priceSortOrder, "1")) {
            priceTab.setSelected(true);
            Drawable price_indicator_up = getResources().getDrawable(R.mipmap.icon_price_up);
            price_indicator_up.setBounds(0, 0,
                    price_indicator_up.getMinimumWidth(), price_indicator_up.getMinimumHeight());
            sortPriceText.setCompoundDrawables(null, null, price_indicator_up, null);
        } else if (TextUtils.equals(priceSortOrder, "2")) {
            priceTab.setSelected(true);
            Drawable price_indicator_down = getResources().getDrawable(R.mipmap.icon_price_down);
            price_indicator_down.setBounds(0, 0,
                    price_indicator_down.getMinimumWidth(), price_indicator_down.getMinimumHeight());
            sortPriceText.setCompoundDrawables(null, null, price_indicator_down, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the screen went off during playback and the player is in screen mode 2, that mode is
        // left on return.
        if (wasVideoPlaying && TTVideoPlayer.currentScreen == 2) {
            TTVideoPlayer.quitFullscreen();
        }
        // The monitor is created once, but its listener is set on every resume, because onPause
        // unregisters it.
        if (networkMonitor == null) {
            networkMonitor = new ScreenStateMonitor(this);
        }

        networkMonitor.setListener(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                wasVideoPlaying = false;
            }

            @Override
            public void onScreenOff() {
                wasVideoPlaying = true;
            }

            @Override
            public void onCloseSystemDialogs() {

            }
        });
        // Registers the volume receiver again, since onPause removed it.
        if (!EmptyCheck.isEmpty(videoUrl)) {
            registerVolumeReceiver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (networkMonitor != null) {
            networkMonitor.unregister();
        }
        // Video work happens only when a video URL was bound: the video is paused or reset, and
        // the volume receiver is removed and set to null so onResume and onDestroy see it as gone.
        if (!EmptyCheck.isEmpty(videoUrl)) {
            pauseOrResetVideo();
            if (volumeReceiver != null) {
                unregisterReceiver(volumeReceiver);
                volumeReceiver = null;
            }
        }
    }

    private void pauseOrResetVideo() {
        try {
            // Pausing a playing video sets the current player to state 5 and moves both player
            // views to their pause UI. If nothing is playing, the shared media player is reset
            // instead and the views return to normal with state 0. Any exception, such as a
            // missing media player, is logged and ignored.
            if (VideoMediaManager.instance().mediaPlayer.isPlaying()) {
                VideoMediaManager.instance().mediaPlayer.pause();
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().currentState = 5;
                }
                if (searchVideoPlayer != null) {
                    searchVideoPlayer.onStatePause();
                }
                if (topVideoPlayer != null) {
                    topVideoPlayer.onStatePause();
                }
            } else {
                VideoMediaManager.instance().mediaPlayer.reset();
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().currentState = 0;
                }
                if (searchVideoPlayer != null) {
                    searchVideoPlayer.onStateNormal();
                }
                if (topVideoPlayer != null) {
                    topVideoPlayer.onStateNormal();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and drops the tab list.
        if (!tabs.isEmpty()) {
            tabs.clear();
            tabs = null;
        }
        try {
            // Player and receiver cleanup runs only when a video was bound. Each player is
            // released and set to null before the shared media manager releases everything.
            if (!EmptyCheck.isEmpty(videoUrl)) {
                if (volumeReceiver != null) {
                    unregisterReceiver(volumeReceiver);
                    volumeReceiver = null;
                }
                if (searchVideoPlayer != null) {
                    releasePlayer(searchVideoPlayer);
                    searchVideoPlayer = null;
                }
                if (topVideoPlayer != null) {
                    releasePlayer(topVideoPlayer);
                    topVideoPlayer = null;
                }
                VideoMediaManager.instance().releaseAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releasePlayer(TTVideoPlayerStandard videoPlayer) {
        // Stops and releases the player view, sets the saved progress for videoUrl to 0, then
        // stops, resets and releases the shared media player. The first exception skips the
        // remaining steps and is only logged.
        try {
            videoPlayer.stopPlayback();
            videoPlayer.resetState();
            videoPlayer.release();
            VideoUtils.saveProgress(mContext, videoUrl, 0);
            if (VideoMediaManager.instance().mediaPlayer != null) {
                VideoMediaManager.instance().mediaPlayer.stop();
                VideoMediaManager.instance().mediaPlayer.reset();
                VideoMediaManager.instance().mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in player screen mode 2 leaves that mode and consumes the key. Otherwise it mirrors
        // the header back button. Every path, including other keys, returns false without calling
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TTVideoPlayer.currentScreen == 2) {
                TTVideoPlayer.quitFullscreen();
                return true;
            } else {
                if (fromSearch) {
                    ARouter.getInstance().build("/main/MainActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation(mContext);
                    EventBus.getDefault().post(new LinkEvent("main", ""));
                    finish();
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so share callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public RxAppCompatActivity getActivity() {
        // Exposes this screen as an RxAppCompatActivity through the contract.
        return this;
    }

    /**
     * Copies the current music-stream volume into both video players whenever the system volume
     * changes. It is registered and unregistered by registerVolumeReceiver, onPause and onDestroy.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "android.media.VOLUME_CHANGED_ACTION")) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) return;
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (searchVideoPlayer != null) {
                    searchVideoPlayer.setVolume(currentVolume);
                }
                if (topVideoPlayer != null) {
                    topVideoPlayer.setVolume(currentVolume);
                }
            }
        }
    }
}
