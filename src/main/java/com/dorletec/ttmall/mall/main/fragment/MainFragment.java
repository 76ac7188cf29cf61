/*
 * Builds and drives a storefront screen made of a banner, a menu grid, a notice ticker, a
 * server-configured stack of promo blocks (flash sales, coupons and image tiles) and a paged
 * hot-goods list. Home data comes from a disk cache under show_list or from a network request.
 * Either source is bound by bindHomeData and bindShowList. Hot goods are fetched page by page
 * through requestHotGoods and bindHotGoods. The request methods share requestTime and
 * responseTime, which the pull-to-refresh and load-more handlers use to time their spinners, and
 * they also share pageIndex, goodsList and cachedShowList. onCreate must run first to set
 * activity, the disk cache and preferences. onCreateView then binds the views and starts the
 * loads, the banner loop, the unread-message receiver and the scroll and touch listeners, in that
 * order.
 */
package com.dorletec.ttmall.mall.main.fragment;

import com.dorletec.common.global.AppCache;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.StatusBarUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.utils.DisplayUtils;
import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.MainBottomMenuLayout;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.CameraUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.ttmall.mall.category.adapter.ShowGoodsAdapter;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.goods.search.SearchActivity;
import com.dorletec.goods.goodslist.GoodsListAdapter;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.ttmall.mall.category.widget.ItemSpaceDecoration;
import com.dorletec.ttmall.mall.main.adapter.BannerAdapter;
import com.dorletec.goods.confirmorder.CouponAdapter;
import com.dorletec.ttmall.mall.main.adapter.MenuAdapter;
import com.dorletec.ttmall.mall.main.adapter.MenuGridAdapter;
import com.dorletec.ttmall.mall.main.adapter.QuickGridAdapter;
import com.dorletec.ttmall.mall.main.adapter.QuickListAdapter;
import com.dorletec.ttmall.mall.main.activity.MipcaActivityCapture;
import com.dorletec.message.msgcenter.MsgActivity;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.main.bean.CommonShowListBean;
import com.dorletec.ttmall.mall.main.bean.CouponDataBean;
import com.dorletec.goods.goodslist.model.GoodsListBean;
import com.dorletec.ttmall.mall.main.bean.HomeDataBean;
import com.dorletec.ttmall.mall.main.bean.HomeDataBean.DataBean.AdlistBean;
import com.dorletec.ttmall.mall.main.bean.HomeDataBean.DataBean.NoticelistBean;
import com.dorletec.ttmall.mall.main.bean.HotSimpleGoodsBean;
import com.dorletec.ttmall.mall.main.bean.MenuListBean;
import com.dorletec.ttmall.mall.main.bean.QuickListBean;
import com.dorletec.ttmall.mall.main.router.LinkRouter;
import com.dorletec.common.widget.noscroll.NoScrollGridView;
import com.dorletec.ttmall.view.jazzviewpager.JazzyViewPager;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.common.widget.noscroll.NoScrollRecyclerview;
import com.dorletec.ttmall.view.scrolltopview.NoticeClickListener;
import com.dorletec.ttmall.view.scrolltopview.ScrollTopView;
import com.dorletec.ttmall.view.scrollview.MainScrollview;
import com.dorletec.ttmall.view.swipetoloadlayout.OnLoadMoreListener;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.ttmall.view.swipetoloadlayout.SwipeLoadMoreFooterView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.ttmall.view.timerview.TimerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页Fragment
 */
public class MainFragment extends Fragment implements OnClickListener {
    /**
     * Message code the banner handler acts on. Each handled message posts the next one, so one
     * queued message keeps the rotation running until onPause clears the queue.
     */
    private static final int MSG_AUTO_SCROLL = 1;
    /**
     * Delay in milliseconds before each banner step. It is used for the first post in
     * startBannerAutoScroll, for every repost inside the handler, and when onResume restarts the
     * loop after a pause.
     */
    private static final int AUTO_SCROLL_DELAY = 3000;
    /**
     * Set to true by bindHotGoods when a load-more page comes back empty. Refresh and a main-tab
     * tap set it back to false. While it is true, onLoadMore closes the loading footer at once
     * instead of after a delay.
     */
    private boolean noMoreData;
    private LinearLayout loadBottomLayout;
    /**
     * Captured in onCreate and used as the Context for inflating, building intents, sending
     * broadcasts and registering the receiver. It must be set before onCreateView runs.
     */
    private Activity activity;
    /**
     * Recomputed from AppCache.accessToken on every onResume as "token is non-empty". The coupon
     * click handlers check it before calling receiveCoupon.
     */
    private boolean loggedIn;
    /**
     * The access token read in onResume. It is only used here to derive loggedIn.
     */
    private String userToken;
    //top
    private LinearLayout topHeader;
    private LinearLayout menuLayout;
    private RecyclerView topRecyclerView;
    private MenuAdapter topMenuAdapter;
    //hide title
    private TextView scanText;
    private TextView msgText;
    private EditText searchEdit;
    //show
    private JazzyViewPager bannerViewPager;
    private LinearLayout bannerIndicator;
    /**
     * Created on the main looper by startBannerAutoScroll. onPause removes all of its messages,
     * and onResume posts a new one only after a pause.
     */
    private Handler bannerHandler;
    /**
     * Written by bindHomeData and read by the banner handler to detect the last page. It stays
     * null until home data has been bound at least once.
     */
    private List<AdlistBean> adList;
    private NoScrollGridView menuGrid;
    private ImageView goTopImage;
    private LinearLayout noticeLayout;
    private NoScrollListView showListView;
    private MainScrollview mainScrollView;
    private SwipeToLoadLayout swipeLayout;
    private SwipeLoadMoreFooterView loadMoreFooter;
    /**
     * Time in milliseconds when the latest home or hot-goods response arrived. It is set before
     * the body is checked, so empty responses also update it.
     */
    private long responseTime;
    /**
     * Time in milliseconds when the latest home or hot-goods request started. The refresh and
     * load-more handlers take abs(responseTime - requestTime), capped, as their spinner delay.
     */
    private long requestTime;
    private TextView reloadText;
    private LinearLayout unnormalLayout;
    private ScrollTopView noticeView;
    /**
     * Last home payload loaded from the cache or from a successful request. saveShowListCache
     * writes it to disk under the show_list key.
     */
    private JSONObject cachedShowList = null;
    /**
     * Private preferences file named sp_cache. It holds the msg_not_readed flag, which the
     * broadcast receiver writes and initMessageBadge reads when the view is created.
     */
    private SharedPreferences cachePrefs;
    private ImageView msgPointImage;
    /**
     * Registered on the activity in initMessageBadge and unregistered in onDestroyView. It is set
     * to null there so that a later onDestroyView skips unregistering.
     */
    private BroadcastReceiver msgReceiver;

    /**
     * Values compared against the layouttype field of the hot-goods response. The list value
     * selects the one-column manager and the grid value the two-column one. Any other non-empty
     * value falls back to one column.
     */
    private String layoutTypeList = "1";
    private String layoutTypeGrid = "2";
    private NoScrollRecyclerview hotGoodsRecycler;
    private ShowGoodsAdapter hotGoodsAdapter;
    /**
     * Both managers are built in initViews with vertical scrolling turned off. The goods recycler
     * therefore never scrolls by itself, and the outer scroll view handles scrolling.
     */
    private GridLayoutManager gridManager;
    private LinearLayoutManager linearManager;

    /**
     * One-based page number sent as curpage. A fresh load resets it to 1 and each load-more adds
     * 1. For example, a refresh followed by three load-mores requests pages 1, 2, 3 and 4.
     */
    private int pageIndex = 1;
    /**
     * Filled from the first response's layouttype while it is still empty, and kept after that.
     * Later pages therefore reuse the layout picked first, even if their own layouttype differs.
     */
    private String layoutType = "";
    /**
     * Shared by the goods adapter and the item click handler. A fresh load replaces the list with
     * the response's list and load-more appends to it, so adapter positions index straight into
     * this list.
     */
    private List<GoodsListBean> goodsList = new ArrayList<>();
    /**
     * Menu entries whose isshow equals "1". bindHomeData clears and rebuilds it on each bind, and
     * it feeds the horizontal menu strip in the top header.
     */
    private ArrayList<MenuListBean> visibleMenus = new ArrayList<>();
    /**
     * Disk JSON cache shared with loadShowList and saveShowListCache. Both use only the show_list
     * key.
     */
    private DiskCache cacheManager;
    /**
     * Request code passed with the camera permission prompt. onRequestPermissionsResult matches on
     * it before opening the scanner.
     */
    final int cameraRequestCode = 101;

    /**
     * The framework recreates fragments through a public no-argument constructor, so all setup is
     * done in the lifecycle methods instead.
     */
    public MainFragment() {
    }

    /**
     * True only from onPause until the next onResume. On the very first onResume it is false, so
     * no second banner message is queued on top of the one startBannerAutoScroll already posted.
     */
    private boolean paused = false;

    /**
     * Sets up the activity reference, the disk cache and the preferences before any view exists.
     * onCreateView and the requests it starts all depend on these three fields.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        cacheManager = DiskCache.getDefault(activity);
        cachePrefs = activity.getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
        paused = false;
    }

    /**
     * Call order matters here. initViews must bind every view before the loads run.
     * initMessageBadge creates the banner handler and the top menu's layout manager. bindListeners
     * comes last. scrollIdle starts true so a main-tab tap works before the first touch. The root
     * view is inflated without a parent.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_main, null);
        scrollIdle = true;
        paused = false;
        initViews(view);
        loadSearchHint();
        loadShowList(false, false);
        initMessageBadge();
        bindListeners();
        return view;
    }

    /**
     * Fetches data.label and uses it as the search box hint, clearing any typed text first. An
     * empty label leaves an empty hint. A missing key raises JSONException, which is only logged,
     * and a failed call changes nothing.
     */
    private void loadSearchHint() {
        /**
         * 请求顶部搜索框的默认提示语
         */
        Call<JSONObject> hotSearch = ApiClient.getInstance().getHomeData();
        hotSearch.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        JSONObject data = response.body().getJSONObject("data");
                        if (data != null) {
                            String label = data.getString("label");
                            if (CommonUtils.isNotEmpty(label)) {
                                searchEdit.setText("");
                                searchEdit.setHint(label);
                            } else {
                                searchEdit.setText("");
                                searchEdit.setHint("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a loading dialog that may still be showing, for example one started by
        // receiveCoupon before the user left the screen.
        LoadingDialogUtils.dismiss();
        userToken = AppCache.accessToken;
        loggedIn = CommonUtils.isNotEmpty(userToken);
        // Restarts the banner loop only after onPause has cleared it. Without the paused check,
        // the first resume would queue a second message and the banner would step twice per delay.
        if (bannerHandler != null && paused) {
            bannerHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_DELAY);
        }
    }

    /**
     * Looks up all views from the inflated root. It also creates the two goods layout managers,
     * whose canScrollVertically returns false.
     */
    private void initViews(View view) {
        mainScrollView = (MainScrollview) view.findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.main_swipeLayout);
        loadMoreFooter = (SwipeLoadMoreFooterView) view.findViewById(R.id.swipe_load_more_footer);
        noticeLayout = (LinearLayout) view.findViewById(R.id.notice_layout);
        showListView = (NoScrollListView) view.findViewById(R.id.main_show_list);
        loadBottomLayout = (LinearLayout) view.findViewById(R.id.ll_main_load_bottom);
        topHeader = (LinearLayout) view.findViewById(R.id.ll_top_header);
        topHeader.setBackgroundResource(R.mipmap.main_top_trans_bg);
        // From KitKat on, the header is padded by the status bar height so its content sits below
        // the status bar. Older versions instead color the status bar black and add no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topHeader.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
        } else {
            StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
        }
        topRecyclerView = (RecyclerView) view.findViewById(R.id.top_recyclerView);
        scanText = (TextView) view.findViewById(R.id.hide_scan);
        msgText = (TextView) view.findViewById(R.id.hide_msg);
        searchEdit = (EditText) view.findViewById(R.id.hide_search);
        unnormalLayout = (LinearLayout) view.findViewById(R.id.ll_unnormal);
        reloadText = (TextView) view.findViewById(R.id.tv_reload);
        menuLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
        goTopImage = (ImageView) view.findViewById(R.id.main_go_top);
        msgPointImage = (ImageView) view.findViewById(R.id.iv_msg_point);
        hotGoodsRecycler = (NoScrollRecyclerview) view.findViewById(R.id.nlv_hot_single_goods);
        linearManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        noticeView = (ScrollTopView) view.findViewById(R.id.main_notice);
        menuGrid = (NoScrollGridView) view.findViewById(R.id.grid_menu);
        bannerViewPager = (JazzyViewPager) view.findViewById(R.id.banner_viewPager);
        bannerIndicator = (LinearLayout) view.findViewById(R.id.banner_indicator);
    }

    /**
     * Creates the handler that advances the banner pager every AUTO_SCROLL_DELAY milliseconds,
     * then resets the pager to page 0 and posts the first step.
     */
    private void startBannerAutoScroll() {
        // 准备自动滚动的handler
        bannerHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_AUTO_SCROLL:
                        int currentItem = bannerViewPager.getCurrentItem();
                        // Example with three ads: on page 2 currentItem becomes -1 and the pager
                        // moves to 0, while on page 0 it moves to 1. If no ads are bound yet, the
                        // pager is set to 0 and then to currentItem + 1.
                        if (adList == null) {
                            bannerViewPager.setCurrentItem(0);
                        } else if (currentItem == adList.size() - 1) {
                            //轮播到最后一张之后回到第一张
                            currentItem = -1;
                        }
                        bannerViewPager.setCurrentItem(currentItem + 1);
                        // Reposting from inside the handler is what keeps the rotation going.
                        // onPause's removeCallbacksAndMessages breaks the chain.
                        sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_DELAY);
                        break;
                }
            }
        };
        // 设置页面切换效果
        bannerViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        bannerViewPager.setCurrentItem(0);
        bannerHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_DELAY);
    }

    /**
     * Each bind builds a new BannerAdapter from the ad list, the indicator layout and the pager,
     * and swaps it in.
     */
    private void showBanner(List<AdlistBean> adList) {
        BannerAdapter bannerAdapter = new BannerAdapter(activity, adList, bannerIndicator, bannerViewPager);
        bannerViewPager.setAdapter(bannerAdapter);
    }

    /**
     * Binds the full menu list to the grid, including entries whose isshow is not "1". A click
     * follows the link rule used across this screen: type "1" is routed through LinkRouter with
     * the link and its parameter, any other non-empty type opens ThemeActivity with the link as
     * ad_url, and an empty type does nothing.
     */
    private void setupMenuGrid(final List<MenuListBean> menuList) {
        MenuGridAdapter menuGridAdapter = new MenuGridAdapter(getActivity(), menuList);
        menuGrid.setAdapter(menuGridAdapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (CommonUtils.isNotEmpty(menuList.get(i).getLink().getType())) {
                    if (menuList.get(i).getLink().getType().equals("1")) {
                        LinkRouter.route(activity, menuList.get(i).getLink().getLink(), menuList.get(i).getLink().getParameter());
                    } else {
                        Intent intent = new Intent(activity, ThemeActivity.class);
                        intent.putExtra("ad_url", menuList.get(i).getLink().getLink());
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * A null list leaves the notice row as it is. An empty list hides the row if it is visible.
     * Otherwise the row is shown, the ticker gets the list, and taps follow the same link rule as
     * the menu grid.
     */
    private void showNotice(List<NoticelistBean> noticeBeanList) {
        if (noticeBeanList == null) return;
        if (noticeBeanList.size() > 0) {
            if (noticeLayout.getVisibility() == View.GONE) {
                noticeLayout.setVisibility(View.VISIBLE);
            }
            noticeView.setData(noticeBeanList);
            noticeView.setClickListener(new NoticeClickListener<NoticelistBean>() {
                @Override
                public void onItemClick(View view, NoticelistBean.LinkBean linkBean) {
                    if (CommonUtils.isNotEmpty(linkBean.getType())) {
                        if (linkBean.getType().equals("1")) {
                            LinkRouter.route(activity, linkBean.getLink(), linkBean.getParameter());
                        } else {
                            Intent intent = new Intent(activity, ThemeActivity.class);
                            intent.putExtra("ad_url", linkBean.getLink());
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        } else if (noticeLayout.getVisibility() == View.VISIBLE) {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Thin wrapper that forwards the showlist array to addLayoutsToList.
     */
    private void renderLayouts(JSONArray showList) {
        addLayoutsToList(showList);
    }

    /**
     * Fills the seven-image tile block. The title is shown only when both isshowlabel and
     * layoutlabel are non-empty. Images and clicks are bound only when the data has exactly seven
     * entries, so six or eight entries leave every slot empty and inert.
     */
    private void bindSevenMapLayout(View sevenMapLayout, final CommonShowListBean bean) {
        TextView lableTitle = (TextView) sevenMapLayout.findViewById(R.id.sevenmap_title);
        SimpleDraweeView sevenMapIcon1 = (SimpleDraweeView) sevenMapLayout.findViewById(R.id.sevenmap_icon1);
        SimpleDraweeView sevenMapIcon2 = (SimpleDraweeView) sevenMapLayout.findViewById(R.id.sevenmap_icon2);
        SimpleDraweeView sevenMapIcon3 = (SimpleDraweeView) sevenMapLayout.findViewById(R.id.sevenmap_icon3);
        SimpleDraweeView sevenMapIcon4 = (SimpleDraweeView) sevenMapLayout.findViewById(R.id.sevenmap_icon4);
        SimpleDraweeView sevenMapIcon5 = (SimpleDraweeView) sevenMapLayout.findViewById(R.id.sevenmap_icon5);
        SimpleDraweeView sevenMapIcon6 = (SimpleDraweeView) sevenMapLayout.findViewById(R.id.sevenmap_icon6);
        SimpleDraweeView sevenMapIcon7 = (SimpleDraweeView) sevenMapLayout.findViewById(R.id.sevenmap_icon7);
        // Label rule, repeated in each block binder: an empty isshowlabel hides the title. A
        // non-empty isshowlabel with an empty layoutlabel also hides it, after first making it
        // visible.
        if (CommonUtils.isNotEmpty(bean.getIsshowlabel())) {
            lableTitle.setVisibility(View.VISIBLE);
            if (CommonUtils.isNotEmpty(bean.getLayoutlabel())) {
                lableTitle.setText(bean.getLayoutlabel());
            } else {
                lableTitle.setVisibility(View.GONE);
            }
        } else {
            lableTitle.setVisibility(View.GONE);
        }
        if (bean.getData() != null) {
            if (bean.getData().size() == 7) {
                ImageLoader.display(bean.getData().get(0).getPicurl(), sevenMapIcon1);
                ImageLoader.display(bean.getData().get(1).getPicurl(), sevenMapIcon2);
                ImageLoader.display(bean.getData().get(2).getPicurl(), sevenMapIcon3);
                ImageLoader.display(bean.getData().get(3).getPicurl(), sevenMapIcon4);
                ImageLoader.display(bean.getData().get(4).getPicurl(), sevenMapIcon5);
                ImageLoader.display(bean.getData().get(5).getPicurl(), sevenMapIcon6);
                ImageLoader.display(bean.getData().get(6).getPicurl(), sevenMapIcon7);
                // Slot n opens data entry n through onShowItemClick, so the slot order must match
                // the order of the server's data array.
                sevenMapIcon1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 0);
                    }
                });
                sevenMapIcon2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 1);
                    }
                });
                sevenMapIcon3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 2);
                    }
                });
                sevenMapIcon4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 3);
                    }
                });
                sevenMapIcon5.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 4);
                    }
                });
                sevenMapIcon6.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 5);
                    }
                });
                sevenMapIcon7.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 6);
                    }
                });
            }
        }

    }

    /**
     * Same pattern as the seven-image block, with five slots. Nothing is bound unless the data has
     * exactly five entries.
     */
    private void bindFiveMapLayout(View fiveMapLayout, final CommonShowListBean bean) {
        TextView lableTitle = (TextView) fiveMapLayout.findViewById(R.id.fivemap_title);
        SimpleDraweeView fiveMapIcon1 = (SimpleDraweeView) fiveMapLayout.findViewById(R.id.fivemap_icon1);
        SimpleDraweeView fiveMapIcon2 = (SimpleDraweeView) fiveMapLayout.findViewById(R.id.fivemap_icon2);
        SimpleDraweeView fiveMapIcon3 = (SimpleDraweeView) fiveMapLayout.findViewById(R.id.fivemap_icon3);
        SimpleDraweeView fiveMapIcon4 = (SimpleDraweeView) fiveMapLayout.findViewById(R.id.fivemap_icon4);
        SimpleDraweeView fiveMapIcon5 = (SimpleDraweeView) fiveMapLayout.findViewById(R.id.fivemap_icon5);
        if (CommonUtils.isNotEmpty(bean.getIsshowlabel())) {
            lableTitle.setVisibility(View.VISIBLE);
            if (CommonUtils.isNotEmpty(bean.getLayoutlabel())) {
                lableTitle.setText(bean.getLayoutlabel());
            } else {
                lableTitle.setVisibility(View.GONE);
            }
        } else {
            lableTitle.setVisibility(View.GONE);
        }
        if (bean.getData() != null) {
            // Any count other than five, including zero, skips both the images and the click
            // listeners.
            if (bean.getData().size() == 5) {
                ImageLoader.display(bean.getData().get(0).getPicurl(), fiveMapIcon1);
                ImageLoader.display(bean.getData().get(1).getPicurl(), fiveMapIcon2);
                ImageLoader.display(bean.getData().get(2).getPicurl(), fiveMapIcon3);
                ImageLoader.display(bean.getData().get(3).getPicurl(), fiveMapIcon4);
                ImageLoader.display(bean.getData().get(4).getPicurl(), fiveMapIcon5);
                fiveMapIcon1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 0);
                    }
                });
                fiveMapIcon2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 1);
                    }
                });
                fiveMapIcon3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 2);
                    }
                });
                fiveMapIcon4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 3);
                    }
                });
                fiveMapIcon5.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 4);
                    }
                });
            }
        }

    }

    /**
     * Same pattern with four slots, bound only when the data has exactly four entries.
     */
    private void bindFourMapLayout(View fourMapLayout, final CommonShowListBean bean) {
        TextView lableTitle = (TextView) fourMapLayout.findViewById(R.id.fourmap_title);
        SimpleDraweeView fourMapIcon1 = (SimpleDraweeView) fourMapLayout.findViewById(R.id.fourmap_icon1);
        SimpleDraweeView fourMapIcon2 = (SimpleDraweeView) fourMapLayout.findViewById(R.id.fourmap_icon2);
        SimpleDraweeView fourMapIcon3 = (SimpleDraweeView) fourMapLayout.findViewById(R.id.fourmap_icon3);
        SimpleDraweeView fourMapIcon4 = (SimpleDraweeView) fourMapLayout.findViewById(R.id.fourmap_icon4);
        if (CommonUtils.isNotEmpty(bean.getIsshowlabel())) {
            lableTitle.setVisibility(View.VISIBLE);
            if (CommonUtils.isNotEmpty(bean.getLayoutlabel())) {
                lableTitle.setText(bean.getLayoutlabel());
            } else {
                lableTitle.setVisibility(View.GONE);
            }
        } else {
            lableTitle.setVisibility(View.GONE);
        }
        if (bean.getData() != null) {
            if (bean.getData().size() == 4) {
                ImageLoader.display(bean.getData().get(0).getPicurl(), fourMapIcon1);
                ImageLoader.display(bean.getData().get(1).getPicurl(), fourMapIcon2);
                ImageLoader.display(bean.getData().get(2).getPicurl(), fourMapIcon3);
                ImageLoader.display(bean.getData().get(3).getPicurl(), fourMapIcon4);
                fourMapIcon1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 0);
                    }
                });
                fourMapIcon2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 1);
                    }
                });
                fourMapIcon3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 2);
                    }
                });
                fourMapIcon4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 3);
                    }
                });
            }
        }

    }

    /**
     * Shared click target for the tile blocks. An entry whose link is null is ignored. Otherwise
     * the link rule applies: type "1" goes through LinkRouter with link and parameter, any other
     * non-empty type opens ThemeActivity with ad_url, and an empty type does nothing. The caller
     * must pass an index that exists in the data.
     */
    private void onShowItemClick(final CommonShowListBean bean, int index) {
        if (bean.getData().get(index).getLink() != null) {
            String type = bean.getData().get(index).getLink().getType();
            if (CommonUtils.isNotEmpty(type)) {
                if (type.equals("1")) {
                    LinkRouter.route(activity, bean.getData().get(index).getLink().getLink(), bean.getData().get(index).getLink().getParameter());
                } else {
                    Intent intent = new Intent(activity, ThemeActivity.class);
                    intent.putExtra("ad_url", bean.getData().get(index).getLink().getLink());
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Fills the two-image block. Exactly two entries fill both slots. Any other positive count
     * fills only the first slot from entry 0. Zero entries or null data bind nothing.
     */
    private void bindTwoMapLayout(View twoLayout, final CommonShowListBean bean) {
        TextView lableTitle = (TextView) twoLayout.findViewById(R.id.twomap_title);
        SimpleDraweeView twoMapIcon1 = (SimpleDraweeView) twoLayout.findViewById(R.id.twomap_icon1);
        SimpleDraweeView twoMapIcon2 = (SimpleDraweeView) twoLayout.findViewById(R.id.twomap_icon2);
        if (CommonUtils.isNotEmpty(bean.getIsshowlabel())) {
            lableTitle.setVisibility(View.VISIBLE);
            if (CommonUtils.isNotEmpty(bean.getLayoutlabel())) {
                lableTitle.setText(bean.getLayoutlabel());
            } else {
                lableTitle.setVisibility(View.GONE);
            }
        } else {
            lableTitle.setVisibility(View.GONE);
        }
        if (bean.getData() != null) {
            // Example: three entries bind entry 0 into slot one and leave slot two without an
            // image or listener, while one entry does the same.
            if (bean.getData().size() != 2 && bean.getData().size() > 0) {
                ImageLoader.display(bean.getData().get(0).getPicurl(), twoMapIcon1);
                twoMapIcon1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 0);
                    }
                });
            } else if (bean.getData().size() == 2) {
                ImageLoader.display(bean.getData().get(0).getPicurl(), twoMapIcon1);
                ImageLoader.display(bean.getData().get(1).getPicurl(), twoMapIcon2);
                twoMapIcon1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 0);
                    }
                });
                twoMapIcon2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShowItemClick(bean, 1);
                    }
                });
            }
        }

    }

    /**
     * Fills the single-image block from entry 0 when the data is non-empty. The click listener is
     * attached in every case, and it checks the data again before opening entry 0.
     */
    private void bindOneMapLayout(View bottomLayout, final CommonShowListBean bean) {
        TextView lableTitle = (TextView) bottomLayout.findViewById(R.id.tv_title);
        SimpleDraweeView oneMapIcon = (SimpleDraweeView) bottomLayout.findViewById(R.id.lv_one_map);
        if (CommonUtils.isNotEmpty(bean.getIsshowlabel())) {
            lableTitle.setVisibility(View.VISIBLE);
            if (CommonUtils.isNotEmpty(bean.getLayoutlabel())) {
                lableTitle.setText(bean.getLayoutlabel());
            } else {
                lableTitle.setVisibility(View.GONE);
            }
        } else {
            lableTitle.setVisibility(View.GONE);
        }
        if (bean.getData() != null) {
            if (bean.getData().size() != 0) {
                ImageLoader.display(bean.getData().get(0).getPicurl(), oneMapIcon);
            }
        }
        oneMapIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.getData() != null && bean.getData().size() != 0) {
                    onShowItemClick(bean, 0);
                }
            }
        });
    }

    /**
     * Binds a flash-sale block. The number of items picks the display: one item gets a detailed
     * single card, two items get a grid, and any other count gets a horizontal list. The start and
     * end times then choose between showing "ended", counting down to the end, or counting down to
     * the start and then to the end. bean.getData() must be non-null.
     */
    private void bindQuickLayout(View quickLayout, final QuickListBean bean) {

        TimerView quicktimer = (TimerView) quickLayout.findViewById(R.id.quicktimer);
        TextView timerEndTextView = (TextView) quickLayout.findViewById(R.id.tv_timer_end);
        TextView tvBeginState = (TextView) quickLayout.findViewById(R.id.tv_begin_state);
        RecyclerView quickRecyclerView = (RecyclerView) quickLayout.findViewById(R.id.recycler_quick_list);
        // Each call inflates a fresh view, so this spacing decoration is added once per view
        // instance.
        quickRecyclerView.addItemDecoration(new ItemSpaceDecoration(50, true));
        NoScrollGridView twoMapQuickGridView = (NoScrollGridView) quickLayout.findViewById(R.id.twomap_quick);
        LinearLayout oneMapQuickLayout = (LinearLayout) quickLayout.findViewById(R.id.ll_quick_onemap);
        /**
         * 抢购商品布局 - 1
         */
        if (bean.getData().size() == 1) {
            quickRecyclerView.setVisibility(View.GONE);
            twoMapQuickGridView.setVisibility(View.GONE);
            oneMapQuickLayout.setVisibility(View.VISIBLE);
            SimpleDraweeView oneMapQuickIcon = (SimpleDraweeView) quickLayout.findViewById(R.id.quick_more_icon);
            TextView oneMapQuickTitle = (TextView) quickLayout.findViewById(R.id.quick_more_goodstitle);
            TextView oneMapQuickDesc = (TextView) quickLayout.findViewById(R.id.quick_more_desc);
            TextView oneMapQuickPrice = (TextView) quickLayout.findViewById(R.id.quick_more_price);
            TextView oneMapQuickSellType = (TextView) quickLayout.findViewById(R.id.quick_more_selltype);
            TextView oneMapQuickOriginPrice = (TextView) quickLayout.findViewById(R.id.quick_origin_price);
            ImageLoader.display(bean.getData().get(0).getGoodsurl(), oneMapQuickIcon);
            if (CommonUtils.isNotEmpty(bean.getData().get(0).getGoodsname())) {
                oneMapQuickTitle.setText(bean.getData().get(0).getGoodsname());
            }
            // An empty description becomes INVISIBLE rather than GONE, so it still takes up its
            // space in the card.
            if (CommonUtils.isNotEmpty(bean.getData().get(0).getGoodsdesc())) {
                oneMapQuickDesc.setText(bean.getData().get(0).getGoodsdesc());
            } else {
                oneMapQuickDesc.setVisibility(View.INVISIBLE);
            }
            // An empty sell price is shown as "0.00", using the same span arguments as a real
            // price.
            if (CommonUtils.isNotEmpty(bean.getData().get(0).getSellprice())) {
                oneMapQuickPrice.setText(CommonUtils.buildPriceSpan(activity, 12, bean.getData().get(0).getSellprice(), 20, 14));
            } else {
                oneMapQuickPrice.setText(CommonUtils.buildPriceSpan(activity, 12, "0.00", 20, 14));
            }
            // goodstradestate "1" hides the sell-type label and any other non-empty value shows
            // it. An empty value also hides it.
            if (CommonUtils.isNotEmpty(bean.getData().get(0).getGoodstradestate())) {
                if (bean.getData().get(0).getGoodstradestate().equals("1")) {
                    oneMapQuickSellType.setVisibility(View.INVISIBLE);
                } else {
                    oneMapQuickSellType.setVisibility(View.VISIBLE);
                }
            } else {
                oneMapQuickSellType.setVisibility(View.INVISIBLE);
            }
            // The original price is drawn struck through with a ￥ prefix. The orignprice value is
            // formatted as it comes, even when it is null.
            oneMapQuickOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oneMapQuickOriginPrice.setText(String.format("￥%s", bean.getData().get(0).getOrignprice()));
            //quick one item click
            oneMapQuickLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies the link rule to entry 0. The entry's link object must be non-null,
                    // because getType is called on it before any check.
                    String linkType = bean.getData().get(0).getLink().getType();
                    String link = bean.getData().get(0).getLink().getLink();
                    if (CommonUtils.isNotEmpty(linkType)) {
                        if (linkType.equals("1")) {
                            LinkRouter.route(activity, link, bean.getData().get(0).getLink().getParameter());
                        } else {
                            Intent intent = new Intent(activity, ThemeActivity.class);
                            intent.putExtra("ad_url", link);
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        } else if (bean.getData().size() == 2) {
            /**
             * 抢购商品布局 - 2
             */
            quickRecyclerView.setVisibility(View.GONE);
            twoMapQuickGridView.setVisibility(View.VISIBLE);
            oneMapQuickLayout.setVisibility(View.GONE);
            QuickGridAdapter quickGridAdapter = new QuickGridAdapter(activity, bean.getData());
            twoMapQuickGridView.setAdapter(quickGridAdapter);
            twoMapQuickGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String linkType = bean.getData().get(i).getLink().getType();
                    String link = bean.getData().get(i).getLink().getLink();
                    if (CommonUtils.isNotEmpty(linkType)) {
                        if (linkType.equals("1")) {
                            LinkRouter.route(activity, link, bean.getData().get(i).getLink().getParameter());
                        } else {
                            Intent intent = new Intent(activity, ThemeActivity.class);
                            intent.putExtra("ad_url", link);
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        } else {
            /**
             * 抢购商品布局 - 横滑
             */
            quickRecyclerView.setVisibility(View.VISIBLE);
            twoMapQuickGridView.setVisibility(View.GONE);
            oneMapQuickLayout.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            quickRecyclerView.setLayoutManager(linearLayoutManager);
            QuickListAdapter quickListAdapter = new QuickListAdapter(activity, bean.getData());
            quickRecyclerView.setAdapter(quickListAdapter);
            quickListAdapter.setOnItemClickListener(new QuickListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String linkType = bean.getData().get(position).getLink().getType();
                    String link = bean.getData().get(position).getLink().getLink();
                    if (CommonUtils.isNotEmpty(linkType)) {
                        if (linkType.equals("1")) {
                            LinkRouter.route(activity, link, bean.getData().get(position).getLink().getParameter());
                        } else {
                            Intent intent = new Intent(activity, ThemeActivity.class);
                            intent.putExtra("ad_url", link);
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        }
        // The start and end strings are converted to milliseconds through TimeUtils, and the
        // returned string is read with Long.parseLong. A non-numeric result throws
        // NumberFormatException, which nothing in this method catches.
        String starttime = bean.getStarttime();
        String endtime = bean.getEndtime();
        long currentTimeMillis = System.currentTimeMillis();
        String starttimeMillis = TimeUtils.parseToMillis(starttime);
        String endtimeMillis = TimeUtils.parseToMillis(endtime);
        /**
         * 判断各种状态-初始化
         */
        Date starttimeDate = new Date(Long.parseLong(starttimeMillis));
        Date endtimeDate = new Date(Long.parseLong(endtimeMillis));
        Date currentDate = new Date(currentTimeMillis);
        String currentTime = TimeUtils.formatDate(currentTimeMillis);
        // Three states, tested in order. If the end time is before now, the sale has ended. If the
        // start time is before now, the sale is running. Otherwise it has not started yet.
        if (endtimeDate.before(currentDate)) {
            //活动已结束
            tvBeginState.setVisibility(View.GONE);
            quicktimer.setVisibility(View.GONE);
            timerEndTextView.setVisibility(View.VISIBLE);
        } else if (starttimeDate.before(currentDate)) {
            //活动开始-已开始
            tvBeginState.setVisibility(View.GONE);
            // The hours, minutes and seconds come from TimeUtils, measured between the formatted
            // current time and the end string, and are handed together to TimerView.setTime.
            int hours = TimeUtils.hoursBetween(currentTime, endtime);
            int mins = TimeUtils.minutesBetween(currentTime, endtime);
            int secs = TimeUtils.secondsBetween(currentTime, endtime);
            quicktimer.setTime(hours, mins, secs);
            quicktimer.startTimer();
            // When the countdown to the end runs out, the timer stops and the block switches to
            // the ended label.
            quicktimer.setIOnTimeEndedListener(new TimerView.OnTimeEndedListener() {
                @Override
                public void onTimeEnd() {
                    quicktimer.stopTimer();
                    //活动已结束
                    tvBeginState.setVisibility(View.GONE);
                    quicktimer.setVisibility(View.GONE);
                    timerEndTextView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            //活动未开始，距开始时间
            int hours = TimeUtils.hoursBetween(currentTime, starttime);
            int mins = TimeUtils.minutesBetween(currentTime, starttime);
            int secs = TimeUtils.secondsBetween(currentTime, starttime);
            quicktimer.setTime(hours, mins, secs);
            quicktimer.startTimer();
            quicktimer.setIOnTimeEndedListener(new TimerView.OnTimeEndedListener() {
                @Override
                public void onTimeEnd() {
                    // When the countdown to the start reaches zero, the timer is re-armed with the
                    // full span from start to end. A nested listener then switches to the ended
                    // label when that second countdown finishes.
                    quicktimer.setVisibility(View.VISIBLE);
                    timerEndTextView.setVisibility(View.GONE);
                    tvBeginState.setVisibility(View.GONE);
                    //活动开始-距活动结束时间
                    int hours = TimeUtils.hoursBetween(starttime, endtime);
                    int mins = TimeUtils.minutesBetween(starttime, endtime);
                    int secs = TimeUtils.secondsBetween(starttime, endtime);
                    quicktimer.setTime(hours, mins, secs);
                    quicktimer.startTimer();
                    quicktimer.setIOnTimeEndedListener(new TimerView.OnTimeEndedListener() {
                        @Override
                        public void onTimeEnd() {
                            quicktimer.stopTimer();
                            //活动已结束
                            tvBeginState.setVisibility(View.GONE);
                            quicktimer.setVisibility(View.GONE);
                            timerEndTextView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Binds a coupon block. The title follows the same label rule as the tile blocks. The
     * description row shows only when desc is non-empty. One coupon gets a single image, two
     * coupons get a pair of images, and any other count gets a horizontal CouponAdapter list.
     * While loggedIn is true, a tap claims the tapped coupon by its couponid.
     */
    private void bindCouponLayout(View couponLayout, final CouponDataBean bean) {
        TextView couponTitle = (TextView) couponLayout.findViewById(R.id.coupon_title);
        RecyclerView couponRecyclerView = (RecyclerView) couponLayout.findViewById(R.id.recycler_counpon);
        TextView couponDesc = (TextView) couponLayout.findViewById(R.id.coupon_desc);
        LinearLayout couponDescLayout = (LinearLayout) couponLayout.findViewById(R.id.ll_coupon_des);
        SimpleDraweeView couponImViewOne = (SimpleDraweeView) couponLayout.findViewById(R.id.iv_one_map);
        LinearLayout twoMapLayout = (LinearLayout) couponLayout.findViewById(R.id.ll_two_map_layout);
        SimpleDraweeView twoMapCouponImV1 = (SimpleDraweeView) couponLayout.findViewById(R.id.iv_two_map1);
        SimpleDraweeView twoMapCouponImV2 = (SimpleDraweeView) couponLayout.findViewById(R.id.iv_two_map2);
        if (CommonUtils.isNotEmpty(bean.getIsshowlabel())) {
            couponTitle.setVisibility(View.VISIBLE);
            if (CommonUtils.isNotEmpty(bean.getLayoutlabel())) {
                couponTitle.setText(bean.getLayoutlabel());
            } else {
                couponTitle.setVisibility(View.GONE);
            }
        } else {
            couponTitle.setVisibility(View.GONE);
        }
        // isShown is checked before the visibility is set, so a row that is already visible is not
        // set again.
        if (CommonUtils.isNotEmpty(bean.getDesc())) {
            if (!couponDescLayout.isShown()) {
                couponDescLayout.setVisibility(View.VISIBLE);
            }
            couponDesc.setText(bean.getDesc());
        } else {
            couponDescLayout.setVisibility(View.GONE);
        }
        if (bean.getData() != null) {
            if (bean.getData().size() == 1) {
                //单张优惠券显示
                couponRecyclerView.setVisibility(View.GONE);
                couponImViewOne.setVisibility(View.VISIBLE);
                twoMapLayout.setVisibility(View.GONE);
                ImageLoader.display(bean.getData().get(0).getPicurl(), couponImViewOne);
                couponImViewOne.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // loggedIn is the value read in the latest onResume, not the value at bind
                        // time. A user who logs in elsewhere and comes back can therefore claim
                        // without the block being rebound.
                        if (loggedIn) {
                            //已登录
                            String couponid = null;
                            if (bean.getData().get(0) != null) {
                                couponid = bean.getData().get(0).getCouponid();
                            }
                            // If the data entry is null, couponid stays null and is still sent to
                            // receiveCoupon.
                            receiveCoupon(couponid);
                        } else {
                            //未登录
                            if (bean.getData().get(0) != null) {
                                String couponid = bean.getData().get(0).getCouponid();
                            }
                        }
                    }
                });
            } else if (bean.getData().size() == 2) {
                //两张优惠券 显示
                couponRecyclerView.setVisibility(View.GONE);
                couponImViewOne.setVisibility(View.GONE);
                twoMapLayout.setVisibility(View.VISIBLE);
                ImageLoader.display(bean.getData().get(0).getPicurl(), twoMapCouponImV1);
                ImageLoader.display(bean.getData().get(1).getPicurl(), twoMapCouponImV2);
                twoMapCouponImV1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (loggedIn) {
                            //已登录
                            String couponid = null;
                            if (bean.getData().get(0) != null) {
                                couponid = bean.getData().get(0).getCouponid();
                            }
                            receiveCoupon(couponid);
                        } else {
                            //未登录
                            if (bean.getData().get(0) != null) {
                                String couponid = bean.getData().get(0).getCouponid();
                            }
                        }
                    }
                });
                twoMapCouponImV2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (loggedIn) {
                            //已登录
                            String couponid = null;
                            if (bean.getData().get(1) != null) {
                                couponid = bean.getData().get(1).getCouponid();
                            }
                            receiveCoupon(couponid);
                        } else {
                            //未登录
                            if (bean.getData().get(1) != null) {
                                String couponid = bean.getData().get(1).getCouponid();
                            }
                        }
                    }
                });
            } else {
                //多张优惠券 显示
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                couponRecyclerView.setLayoutManager(linearLayoutManager);
                CouponAdapter couponAdapter = new CouponAdapter(activity, bean.getData());
                couponRecyclerView.setAdapter(couponAdapter);
                couponAdapter.setOnItemClickListener(new CouponAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (loggedIn) {
                            //已登录
                            String couponid = null;
                            if (bean.getData().get(position) != null) {
                                couponid = bean.getData().get(position).getCouponid();
                            }
                            receiveCoupon(couponid);
                        } else {
                            //未登录
                            if (bean.getData().get(position) != null) {
                                String couponid = bean.getData().get(position).getCouponid();
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * 领取优惠券
     */
    private void receiveCoupon(String couponId) {
        LoadingDialogUtils.show(activity);
        Map<String, String> params = new HashMap<>();
        params.put("couponid", couponId);
        Call<JSONObject> receive = ApiClient.getInstance().receiveCoupon(params);
        receive.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    try {
                        // A missing code or msg key raises JSONException, which is only logged. No
                        // toast appears in that case.
                        if (response.body().getInt("code") == 1100) {
                            ToastUtils.showToast(getContext(), "领取成功~");
                        } else {
                            if (CommonUtils.isNotEmpty(response.body().getString("msg"))) {
                                ToastUtils.showToast(getContext(), response.body().getString("msg"));
                            }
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
    }

    private void addLayoutsToList(JSONArray showList) {
        try {

            // Each entry picks its layout from its "layout" value. Values other than quick,
            // coupon, onemap, twomap, fourmap, fivemap and sevenmap are skipped. The headers of the
            // previous load (the header views that the list's wrapped adapter holds) are removed
            // before each new one is added; this load's headers stay.
            List<View> shownHeaders = new ArrayList<>();
            // Header positions come first in the list's adapter, so positions 0 to count-1 return
            // the header views. This snapshot is taken before any new header is added.
            for (int j = 0; j < showListView.getHeaderViewsCount(); j++) {
                shownHeaders.add(showListView.getAdapter().getView(j, null, showListView));
            }
            // Example: with two old headers and a show list of [quick, onemap], the quick entry
            // removes both old headers and adds its own view. The onemap entry repeats the
            // removal, which finds nothing left, and adds its view, leaving the two new headers in
            // show-list order.
            for (int i = 0; i < showList.length(); i++) {
                JSONObject layouts = (JSONObject) showList.get(i);
                String layout = layouts.get("layout").toString();//布局类型
                if (layout.equals("quick")) {
                    // Each block is parsed from the JSON text of its entry through Gson into its
                    // bean type, and its layout is inflated without a parent before being added as
                    // a header.
                    QuickListBean quickListBean = new Gson().fromJson(layouts.toString(), QuickListBean.class);
                    View quickLayout = LayoutInflater.from(activity).inflate(R.layout.layout_quick_buy, null);
                    int count = shownHeaders.size();
                    if (count != 0) {
                        for (int j = 0; j < count; j++) {
                            View headerView = shownHeaders.get(j);
                            showListView.removeHeaderView(headerView);
                        }
                    }
                    showListView.addHeaderView(quickLayout);
                    bindQuickLayout(quickLayout, quickListBean);
                } else if (layout.equals("coupon")) {
                    CouponDataBean couponDataBean = new Gson().fromJson(layouts.toString(), CouponDataBean.class);
                    View couponView = LayoutInflater.from(activity).inflate(R.layout.layout_coupon, null);
                    int count = shownHeaders.size();
                    if (count != 0) {
                        for (int j = 0; j < count; j++) {
                            View headerView = shownHeaders.get(j);
                            showListView.removeHeaderView(headerView);
                        }
                    }
                    showListView.addHeaderView(couponView);
                    bindCouponLayout(couponView, couponDataBean);
                } else if (layout.equals("onemap")) {
                    CommonShowListBean oneMapBean = new Gson().fromJson(layouts.toString(), CommonShowListBean.class);
                    View bottomLayout = LayoutInflater.from(activity).inflate(R.layout.layout_one, null);
                    int count = shownHeaders.size();
                    if (count != 0) {
                        for (int j = 0; j < count; j++) {
                            View headerView = shownHeaders.get(j);
                            showListView.removeHeaderView(headerView);
                        }
                    }
                    showListView.addHeaderView(bottomLayout);
                    bindOneMapLayout(bottomLayout, oneMapBean);
                } else if (layout.equals("twomap")) {
                    CommonShowListBean twoLayoutMapBean = new Gson().fromJson(layouts.toString(), CommonShowListBean.class);
                    View twoMapLayout = LayoutInflater.from(activity).inflate(R.layout.layout_twomap, null);
                    int count = shownHeaders.size();
                    if (count != 0) {
                        for (int j = 0; j < count; j++) {
                            View headerView = shownHeaders.get(j);
                            showListView.removeHeaderView(headerView);
                        }
                    }
                    showListView.addHeaderView(twoMapLayout);
                    bindTwoMapLayout(twoMapLayout, twoLayoutMapBean);
                } else if (layout.equals("fourmap")) {
                    CommonShowListBean fourMapBean = new Gson().fromJson(layouts.toString(), CommonShowListBean.class);
                    View fourMapLayout = LayoutInflater.from(activity).inflate(R.layout.layout_fourmap, null);
                    int count = shownHeaders.size();
                    if (count != 0) {
                        for (int j = 0; j < count; j++) {
                            View headerView = shownHeaders.get(j);
                            showListView.removeHeaderView(headerView);
                        }
                    }
                    showListView.addHeaderView(fourMapLayout);
                    bindFourMapLayout(fourMapLayout, fourMapBean);
                }else if (layout.equals("fivemap")) {
                    CommonShowListBean fiveMapBean = new Gson().fromJson(layouts.toString(), CommonShowListBean.class);
                    View fiveMapLayout = LayoutInflater.from(activity).inflate(R.layout.layout_fivemap, null);
                    int count = shownHeaders.size();
                    if (count != 0) {
                        for (int j = 0; j < count; j++) {
                            View headerView = shownHeaders.get(j);
                            showListView.removeHeaderView(headerView);
                        }
                    }
                    showListView.addHeaderView(fiveMapLayout);
                    bindFiveMapLayout(fiveMapLayout, fiveMapBean);
                }else if (layout.equals("sevenmap")) {
                    CommonShowListBean sevenMapBean = new Gson().fromJson(layouts.toString(), CommonShowListBean.class);
                    View sevenLayout = LayoutInflater.from(activity).inflate(R.layout.layout_sevenmap, null);
                    int count = shownHeaders.size();
                    if (count != 0) {
                        for (int j = 0; j < count; j++) {
                            View headerView = shownHeaders.get(j);
                            showListView.removeHeaderView(headerView);
                        }
                    }
                    showListView.addHeaderView(sevenLayout);
                    bindSevenMapLayout(sevenLayout, sevenMapBean);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list gets no item adapter of its own, so everything it shows comes from the header
        // views added above. A JSONException stops the loop at the entry that failed, keeps the
        // headers already added, and this line still runs.
        showListView.setAdapter(null);
    }

    /**
     * scrollToTop forces a network request even when a cache exists. more is passed to
     * requestHotGoods as its loadMore flag. Cases: online with no cache requests the data; online
     * with a cache binds the cache unless scrollToTop is set; offline with a cache binds it;
     * offline without a cache shows the reload layout.
     */
    private void loadShowList(boolean scrollToTop, boolean more) {
        // This local reads the stored cache and shadows the field of the same name. The field
        // holds the last loaded data, from this cache or from requestHomeData.
        JSONObject cachedShowList = cacheManager.getJson("show_list");
        if (cachedShowList != null) {
            this.cachedShowList = cachedShowList;
        }
        /**
         *网络已连接
         */
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            mainScrollView.setVisibility(View.VISIBLE);
            unnormalLayout.setVisibility(View.GONE);
            if (cachedShowList == null) {
                /**
                 * 无缓存
                 */
                requestHomeData();
            } else {
                if (!scrollToTop) {
                    try {
                        // Any exception during binding is caught and logged, so a malformed cached
                        // payload does not stop the hot-goods request that follows.
                        bindHomeData(cachedShowList);
                        bindShowList(cachedShowList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    requestHomeData();
                }
            }
            // Whenever the network is up, the hot-goods request runs whatever the cache state.
            // From onCreateView and from refresh both flags are false, so page 1 is loaded.
            requestHotGoods(scrollToTop, more);
        } else {
            /**
             * 网络未连接
             */
            if (cachedShowList != null) {
                /**
                 * 网络未连接-有缓存
                 */
                mainScrollView.setVisibility(View.VISIBLE);
                unnormalLayout.setVisibility(View.GONE);
                try {
                    bindHomeData(cachedShowList);
                    bindShowList(cachedShowList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                /**
                 * 网络未连接-无缓存
                 */
                mainScrollView.setVisibility(View.GONE);
                unnormalLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 请求首页
     */
    private void requestHomeData() {
        // Returns before setting requestTime when the device is offline, so the timing fields keep
        // their earlier values.
        if (!NetworkUtils.isNetworkAvailable(getContext())) return;
        requestTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        // The same start time in milliseconds is sent for all four time parameters.
        params.put("adtime", String.valueOf(requestTime));
        params.put("menutime", String.valueOf(requestTime));
        params.put("noticetime", String.valueOf(requestTime));
        params.put("showtime", String.valueOf(requestTime));
        Call<JSONObject> showlist = ApiClient.getInstance().getShowList(params);
        showlist.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                responseTime = System.currentTimeMillis();
                if (response.body() == null) {
                    return;
                }
                try {
                    int code = response.body().getInt("code");
                    String msg = response.body().getString("msg");
                    JSONObject data = response.body().getJSONObject("data");
                    // On code 1100 with data, the field is updated before saveShowListCache so
                    // that the disk copy is this response. The same body then feeds both binders.
                    // Other codes show the server's msg when present and keep the old cache.
                    if (code == 1100) {
                        //成功
                        if (data != null) {
                            cachedShowList = response.body();
                            saveShowListCache();
                            bindHomeData(response.body());
                            bindShowList(response.body());
                        }
                    } else {
                        //失败
                        if (CommonUtils.isNotEmpty(msg)) {
                            ToastUtils.showToast(getContext(), msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    private void saveShowListCache() {
        // This runs after each successful home response and right after the refresh request is
        // queued. It stores whatever the field holds at that moment. A null field clears
        // the stored copy.
        if (cachedShowList != null) {
            //有缓存
            if (cacheManager.getJson("show_list") != null) {
                //删除旧缓存
                cacheManager.remove("show_list");
                // The old entry is removed before the new one is written, so the key holds only
                // the latest payload.
                cacheManager.put("show_list", cachedShowList);
            } else {
                cacheManager.put("show_list", cachedShowList);
            }
        } else {
            //无缓存
            cacheManager.remove("show_list");
        }
    }

    /**
     * Does more than set up the unread badge. It also starts the banner loop, hides the load-more
     * bottom bar, gives the top menu strip a horizontal layout manager, and registers the
     * um_push_msg receiver before setting the dot's first state.
     */
    private void initMessageBadge() {
        startBannerAutoScroll();
        loadBottomLayout.setVisibility(View.GONE);
        loadMoreFooter.setLoadBottom(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(linearLayoutManager);
        msgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A hasNewMsg extra of true stores msg_not_readed = true and shows the dot. False
                // or a missing extra stores false and hides it. The hide_msg click sends this same
                // action with false, which clears the dot on this screen.
                if (intent != null) {
                    if (intent.getBooleanExtra("hasNewMsg", false)) {
                        cachePrefs.edit().putBoolean("msg_not_readed", true).apply();
                        if (msgPointImage.getVisibility() == View.GONE) {
                            msgPointImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        cachePrefs.edit().putBoolean("msg_not_readed", false).apply();
                        if (msgPointImage.getVisibility() == View.VISIBLE) {
                            msgPointImage.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("um_push_msg");
        // The receiver is registered on the activity, not the fragment, which is why onDestroyView
        // unregisters it through the same activity.
        activity.registerReceiver(msgReceiver, filter);
        // At startup the stored flag wins. Only when it is false does TTApp.hasUnreadMsg decide whether the
        // dot shows.
        if (cachePrefs.getBoolean("msg_not_readed", false)) {
            if (msgPointImage.getVisibility() == View.GONE) {
                msgPointImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (TTApp.hasUnreadMsg) {
                if (msgPointImage.getVisibility() == View.GONE) {
                    msgPointImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (msgPointImage.getVisibility() == View.VISIBLE) {
                    msgPointImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True once the scroll view has stopped moving after the last finger release. The bottom-menu
     * main tap scrolls to the top and refreshes only while this is true.
     */
    private boolean scrollIdle;

    /**
     * Wires the click targets handled by onClick, the refresh and load-more callbacks, the
     * scroll-driven header, the pull listener, the scroll-idle detector and the bottom-menu main
     * tap. It runs after the views exist and casts the host to MainActivity.
     */
    private void bindListeners() {
        reloadText.setOnClickListener(this);
        goTopImage.setOnClickListener(this);
        scanText.setOnClickListener(this);
        msgText.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(new Refreshable() {
            @Override
            public void startRefreshing() {
                // A refresh starts from a clean paging state: more data allowed, bottom bar
                // hidden, footer reset. It then reloads the hint, forces a network fetch of home
                // data and page 1, and writes the current cache field back to disk.
                noMoreData = false;
                loadBottomLayout.setVisibility(View.GONE);
                loadMoreFooter.setLoadBottom(false);
                //reget hide search hint label
                loadSearchHint();
                //show list(ad-menu-notice)
                loadShowList(true, false);
                //show list refresh cache
                saveShowListCache();
                // Spinner delay is abs(responseTime - requestTime) capped at 2000 ms. For example,
                // a request at 1000 and a response at 1350 give 350 ms, while a 5000 ms gap gives
                // 2000 ms.
                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, Math.abs(responseTime - requestTime) <= 2 * 1000 ? Math.abs(responseTime - requestTime) : 2 * 1000);
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is requested on every load-more, so pageIndex rises even while
                // noMoreData is true.
                requestHotGoods(false, true);
                if (noMoreData) {
                    swipeLayout.setLoadingMore(false);
                } else {
                    swipeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setLoadingMore(false);
                        }
                    }, Math.abs(responseTime - requestTime) <= 1000 ? Math.abs(responseTime - requestTime) : 1 * 1000);
                }
            }
        });
        //on main scroll
        mainScrollView.setIOnScrollListener(new MainScrollview.ScrollListener() {
            @Override
            public void onScrollTop() {
                //top header
                topHeader.setBackgroundResource(R.mipmap.main_top_trans_bg);
                menuLayout.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                menuLayout.setVisibility(View.GONE);
            }

            @Override
            public void onScrolled(int scrollY) {
                //top header
                int needScroll = DisplayUtils.getScreenHeight(getContext()) * 2;
                if (scrollY <= needScroll / 4 && scrollY > 0) {
                    topHeader.setBackgroundResource(R.color.green);
                    float scale = (float) scrollY / (float) (needScroll / 4);
                    int alpha = (int) (230 * scale);
                    // mutate gives this background its own drawable state, so changing the alpha
                    // does not touch other users of the same green resource.
                    topHeader.getBackground().mutate().setAlpha(alpha);
                    topHeader.invalidate();

                    //menu
                    menuLayout.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                    menuLayout.setVisibility(View.GONE);
                } else {
                    topHeader.setBackgroundResource(R.color.green);
                    topHeader.getBackground().mutate().setAlpha(230);//255===1.0alpha;230===0.9alpha;
                    if (!menuLayout.isShown()) {
                        //menu
                        menuLayout.setAnimation(CommonUtils.createFadeAnimation(0, 1));
                        menuLayout.setVisibility(View.VISIBLE);
                    }
                }
                // up2top
                if (scrollY > needScroll) {
                    if (goTopImage.getVisibility() == View.GONE) {
                        goTopImage.setFocusable(true);
                        goTopImage.setClickable(true);
                        goTopImage.setAnimation(CommonUtils.createFadeAnimation(0, 1));
                        goTopImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (goTopImage.getVisibility() == View.VISIBLE) {
                        goTopImage.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                        goTopImage.setVisibility(View.GONE);
                        goTopImage.setFocusable(false);
                        goTopImage.setClickable(false);
                    }
                }

            }

            @Override
            public void onScrollBottom() {

            }
        });

        swipeLayout.setIOnPullListener(new SwipeToLoadLayout.OnPullListener() {
            @Override
            public void onPull(boolean isPullDown) {
                // While the user pulls down, the top header is hidden so it does not cover the
                // refresh header. A pull in the other direction brings it back.
                if (isPullDown) {
                    if (topHeader.getVisibility() == View.VISIBLE) {
                        topHeader.setVisibility(View.GONE);
                    }
                } else {
                    if (topHeader.getVisibility() == View.GONE) {
                        topHeader.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Detects when scrolling has stopped after a release. On ACTION_UP a check runs 5 ms
        // later. If scrollY still differs from the last sample, scrollIdle becomes false, the
        // sample is updated, and the check repeats every 1 ms until two samples match. onTouch
        // returns false, so the scroll view still handles the touch itself.
        mainScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastScrollY = 0;
            // Message code that tags these scroll checks. handleMessage ignores every other code.
            private int checkWhat = -9983761;
            Handler scrollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View view = (View) msg.obj;
                    if (msg.what == checkWhat) {
                        //mScrollView scroll stopped
                        if (lastScrollY == view.getScrollY()) {
                            scrollIdle = true;
                        } else {
                            //mScrollView is still scrolling
                            scrollIdle = false;
                            // Example: samples of 0, then 120, then 180, then 180 mark the view
                            // busy twice and idle on the third check.
                            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(checkWhat, view), 1);
                            lastScrollY = view.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(checkWhat, view), 5);
                        break;
                }
                return false;
            }
        });

        // The cast assumes the host activity is MainActivity. Any other host throws
        // ClassCastException here.
        MainActivity mainActivity = (MainActivity) getActivity();  //获取底部导航
        if (mainActivity.getBottomMenuLayout() != null) {
            mainActivity.getBottomMenuLayout().setIOnMainClickedListener(new MainBottomMenuLayout.MainClickListener() {
                @Override
                public void onMainClicked() {
                    // Only while idle does a main-tab tap jump to the top, start the refresh
                    // spinner, hide the go-top button and reset the paging flags. Starting the
                    // spinner is what triggers the refresh callback above.
                    if (scrollIdle) {
                        mainScrollView.scrollTo(0, 0);
                        swipeLayout.setRefreshing(true);
                        if (goTopImage.getVisibility() == View.VISIBLE) {
                            goTopImage.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                            goTopImage.setVisibility(View.GONE);
                            goTopImage.setFocusable(false);
                            goTopImage.setClickable(false);
                        }
                        noMoreData = false;
                        loadBottomLayout.setVisibility(View.GONE);
                        loadMoreFooter.setLoadBottom(false);
                    }
                }
            });
        }
    }

    /**
     * 分页请求热门单品
     */
    private void requestHotGoods(final boolean scrollToTop, final boolean loadMore) {
        requestTime = System.currentTimeMillis();
        if (loadMore) {
            pageIndex = pageIndex + 1;
        } else {
            pageIndex = 1;
        }
        Map<String, Integer> params = new HashMap<>();
        params.put("pagesize", 10);//分页大小
        params.put("curpage", pageIndex);//页码（默认值为1）
        Call<JSONObject> goodslist = ApiClient.getInstance().getHotGoods(params);
        goodslist.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                responseTime = System.currentTimeMillis();
                JSONObject object = response.body();
                try {
                    if (object != null) {
                        int code = response.body().getInt("code");
                        String msg = response.body().getString("msg");
                        JSONObject data = response.body().getJSONObject("data");
                        //code=1100，表示成功
                        if (code == 1100) {
                            if (data != null) {
                                String curType = data.getString("layouttype");
                                // Only the first response sets layoutType. After that, curType is
                                // only checked for being non-empty, and the stored layoutType
                                // decides the manager.
                                if (!CommonUtils.isNotEmpty(layoutType)) {
                                    layoutType = curType;
                                }
                                //区分显示方式 1：列表（1列）；2：Grid（2列）
                                if (CommonUtils.isNotEmpty(curType)) {
                                    if (layoutType.equals(layoutTypeList)) {
                                        hotGoodsRecycler.setLayoutManager(linearManager);
                                    } else {
                                        if (layoutType.equals(layoutTypeGrid)) {
                                            //two columns
                                            hotGoodsRecycler.setLayoutManager(gridManager);
                                            // The grid spacing decoration is added only on the
                                            // plain first load, not on refresh or load-more, so
                                            // repeated loads do not stack decorations.
                                            if (!loadMore && !scrollToTop) {
                                                hotGoodsRecycler.addItemDecoration(new GoodsListAdapter(getActivity(), 2, true));
                                            }
                                        } else {
                                            hotGoodsRecycler.setLayoutManager(linearManager);
                                        }
                                    }
                                } else {
                                    hotGoodsRecycler.setLayoutManager(linearManager);
                                }
                                // Binding happens only when data is non-null. It receives the
                                // whole body, not just data.
                                bindHotGoods(response.body(), loadMore);
                            }
                        } else {
                            if (CommonUtils.isNotEmpty(msg)) {
                                ToastUtils.showToast(getContext(), msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * Parses the whole body into HotSimpleGoodsBean, whose data must be non-null. A fresh load
     * replaces goodsList. Load-more appends, and an empty page marks the end and shows the bottom
     * bar. The adapter is created on the first bind and updated after that, and every bind sets a
     * new click listener.
     */
    private void bindHotGoods(JSONObject data, boolean loadMore) {
        HotSimpleGoodsBean bean = new Gson().fromJson(data.toString(), HotSimpleGoodsBean.class);
        if (!loadMore) {
            // A fresh load takes the response list as it is, so goodsList can become null when the
            // response has no list.
            goodsList = bean.getData().getList();
        } else {
            if (bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                goodsList.addAll(bean.getData().getList());
            }
            // A null list on load-more leaves noMoreData and the footer unchanged. Only an empty
            // list marks the end of the data.
            if (bean.getData().getList() != null) {
                if (bean.getData().getList().size() == 0) {
                    noMoreData = true;
                    loadBottomLayout.setVisibility(View.VISIBLE);
                    loadMoreFooter.setLoadBottom(true);
                    swipeLayout.setLoadingMore(false);
                } else {
                    noMoreData = false;
                    loadBottomLayout.setVisibility(View.GONE);
                    loadMoreFooter.setLoadBottom(false);
                }
            }
        }
        String curType = bean.getData().getLayouttype();
        // The adapter keeps the layout type and the noMoreData value from its first creation.
        // Later binds pass an empty type string and the current list to updateData.
        if (hotGoodsAdapter == null) {
            hotGoodsAdapter = new ShowGoodsAdapter(activity, curType, goodsList, noMoreData);
            hotGoodsRecycler.setAdapter(hotGoodsAdapter);
        } else {
            hotGoodsAdapter.updateData("", goodsList);
        }
        hotGoodsAdapter.setOnItemClickListener(new ShowGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int type) {
                // Clears the shared bitmap cache, then adds the already decoded image of the
                // tapped item when one exists, so it is available to the detail screen.
                BaseApplication.bitmapCache.clear();
                SimpleDraweeView simpleDraweeView = null;
                // Click type 1 is the one-column item and type 2 the two-column item. Each has its
                // own image view id. Other types skip the transition.
                if (type == 1) {
                    simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.icon);
                } else if (type == 2) {
                    simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.two_column_item_icon);
                }
                if (simpleDraweeView != null) {
                    //大图动画
                    Bitmap bitmap = ImageLoader.getCachedBitmap(goodsList.get(position).getGoodsurl());
                    if (bitmap != null) {
                        BaseApplication.bitmapCache.add(bitmap);
                    }
                    // From Lollipop on, the image view is shared as "big_image" in a scene
                    // transition and from_list is set to true. Older versions start the detail
                    // screen with the goods id only.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation
                                (activity, Pair.create((View) simpleDraweeView, "big_image"));
                        Intent intent = new Intent(activity, GoodsInfoActivity.class);
                        intent.putExtra("goodsinfo_goodsid", goodsList.get(position).getGoodsid());
                        intent.putExtra("from_list", true);
                        startActivity(intent, options.toBundle());
                    } else {
                        Intent intent = new Intent(activity, GoodsInfoActivity.class);
                        intent.putExtra("goodsinfo_goodsid", goodsList.get(position).getGoodsid());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(activity, GoodsInfoActivity.class);
                    intent.putExtra("goodsinfo_goodsid", goodsList.get(position).getGoodsid());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Parses the body as HomeDataBean, whose data must be non-null. It stores adList for the
     * banner handler, then binds the banner, the full menu grid, the filtered top menu strip and
     * the notice ticker, in that order.
     */
    private void bindHomeData(JSONObject data) {
        HomeDataBean bean = new Gson().fromJson(data.toString(), HomeDataBean.class);
        adList = bean.getData().getAdlist();
        List<MenuListBean> menulist = bean.getData().getMenulist();
        List<NoticelistBean> noticelist = bean.getData().getNoticelist();
        //头图广告
        showBanner(adList);
        //菜单
        setupMenuGrid(menulist);
        // Example: entries with isshow "1", "0" and null leave only the first in visibleMenus.
        visibleMenus.clear();
        if (menulist != null) {
            for (int i = 0; i < menulist.size(); i++) {
                String isshow = menulist.get(i).getIsshow();//1显示
                if (isshow != null && !"".equals(isshow) && isshow.equals("1")) {
                    visibleMenus.add(menulist.get(i));
                }
            }
        }
        setupTopMenu(visibleMenus);
        //通知公告
        showNotice(noticelist);
    }

    //setup top menu
    private void setupTopMenu(final List<MenuListBean> menuList) {
        // A new adapter is built on each bind. A tap marks that position as selected before
        // applying the same link rule as the menu grid.
        topMenuAdapter = new MenuAdapter(getContext(), menuList, false);
        topRecyclerView.setAdapter(topMenuAdapter);
        topMenuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击后设置不同的状态
                topMenuAdapter.setSelectedPosition(position);
                if (CommonUtils.isNotEmpty(menuList.get(position).getLink().getType())) {
                    if (menuList.get(position).getLink().getType().equals("1")) {
                        LinkRouter.route(activity, menuList.get(position).getLink().getLink(), menuList.get(position).getLink().getParameter());
                    } else {
                        Intent intent = new Intent(activity, ThemeActivity.class);
                        intent.putExtra("ad_url", menuList.get(position).getLink().getLink());
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Reads data.showlist and hands it to renderLayouts. A missing key raises JSONException, which
     * is only logged, and the current headers are kept.
     */
    private void bindShowList(JSONObject data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) data.get("data");
            JSONArray showList = (JSONArray) jsonObject.get("showlist");
            renderLayouts(showList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches the clicks of the go-top button, the scan and message labels, the search box and
     * the reload text by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_go_top:
                // Scrolls smoothly to the top and hides the go-top button right away, without
                // waiting for the scroll listener.
                mainScrollView.smoothScrollTo(0, 0);  //滚动到顶部
                if (goTopImage.getVisibility() == View.VISIBLE) {
                    goTopImage.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                    goTopImage.setVisibility(View.GONE);
                    goTopImage.setFocusable(false);
                    goTopImage.setClickable(false);
                }
                break;
            case R.id.hide_scan:
                // With no front camera only a toast is shown. On Marshmallow and later, a missing
                // camera permission is requested with cameraRequestCode and the scanner opens from
                // onRequestPermissionsResult. Otherwise the scanner opens at once.
                if (CameraUtils.hasFrontCamera()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int cameraPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);  //检测权限
                        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
                        } else {
                            Intent intent = new Intent();  //开启二维码扫描框
                            intent.setClass(getContext(), MipcaActivityCapture.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), MipcaActivityCapture.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.no_camera, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.hide_search:
                startActivity(new Intent(getContext(), SearchActivity.class));  //开启搜索界面
                break;

            case R.id.hide_msg:
                // Clears the app-wide unread flag and broadcasts hasNewMsg false. This screen's
                // receiver then stores msg_not_readed as false and hides the dot before the
                // message screen opens.
                TTApp.hasUnreadMsg = false;
                Intent intent = new Intent();
                intent.setAction("um_push_msg");
                intent.putExtra("hasNewMsg", false);
                activity.sendBroadcast(intent);  //首页的红点全局监听
                startActivity(new Intent(getContext(), MsgActivity.class));
                break;

            // Only acts when the network is up. It forces a fresh home fetch and page 1 of hot
            // goods, and when hosted by MainActivity it also calls loadNavConfig(false).
            case R.id.tv_reload:  //重新加载
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    loadShowList(true, false);
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).loadNavConfig(false);
                    }
                } else {
                    ToastUtils.showToast(getContext(), "网络异常");
                }
                break;
        }
    }

    /**
     * Opens the scanner only when the first result for cameraRequestCode is granted. An empty
     * result array counts as denied and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case cameraRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent();
                    i.setClass(getContext(), MipcaActivityCapture.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Toast.makeText(getContext(), "没有获得权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks the fragment as paused and removes every pending banner message, so the rotation stops
     * until onResume posts a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (bannerHandler != null) {
            bannerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unregisters the broadcast receiver when the view goes away, matching the registration done
     * in initMessageBadge during onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (msgReceiver != null) {
            activity.unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
    }
}
