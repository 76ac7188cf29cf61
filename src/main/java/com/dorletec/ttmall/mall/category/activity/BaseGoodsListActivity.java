/*
 * Shows a paged goods list that can be sorted and filtered, for the search word, category, brand,
 * tag or coupon passed in the Intent, with an optional header image, description, ad video and
 * child-category strip above it. onCreate reads the extras, binds views, builds the layout
 * managers and the filter drawer, then calls requestGoodsList. Its callback picks a one- or
 * two-column layout and passes the parsed bean to showSearchResult, which fills the header and the
 * list. Sort tabs, filter confirm, reload and hot labels change shared fields (sort flags, filter
 * arrays, page, fromFilter) and request again.
 */
package com.dorletec.ttmall.mall.category.activity;

import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.ChangeImageTransform;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.ScreenObserver;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.category.adapter.CategoryGoodsAdapter;
import com.dorletec.ttmall.mall.category.bean.CategoryDetailsBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.ttmall.mall.category.fragment.FilterFragment;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.ttmall.mall.category.widget.GoodsPopupWindow;
import com.dorletec.ttmall.mall.category.widget.HotLabelPopup;
import com.dorletec.ttmall.mall.category.widget.SharePopupWindow;
import com.dorletec.ttmall.mall.category.decoration.GoodsListAdapter;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.GBGoodsDetailsActivity;
import com.dorletec.ttmall.mall.main.adapter.CategoryEntryAdapter;
import com.dorletec.ttmall.mall.main.db.SearchHistoryDb;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.ttmall.mall.main.bean.SearchGoodsListBean;
import com.dorletec.ttmall.mall.main.util.AppStatusTracker;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMGridLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.LayoutManager.WZMLinearLayoutManager;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.PullToLoad.OnLoadListener;
import com.dorletec.ttmall.view.stickylayout.StickyNavLayout;
import com.dorletec.ttmall.view.videoview.PlayerState;
import com.dorletec.common.widget.videoview.TTVideoPlayer;
import com.dorletec.common.widget.videoview.TTVideoPlayerStandard;
import com.dorletec.common.widget.videoview.VideoMediaManager;
import com.dorletec.common.widget.videoview.VideoPlayerManager;
import com.dorletec.common.widget.videoview.VideoMediaManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.net.URLEncoder;
import java.util.ArrayList;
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
 * 分类列表详情Activity
 */

public class BaseGoodsListActivity extends AppCompatActivity implements View.OnClickListener, FilterFragment.OnFilterConfirmClickedListener {

    /**
     * Set to this in onCreate and used as the Context in network callbacks, adapters and popups.
     */
    private Activity activity;

    private RelativeLayout rootLayout;
    /**
     * Title bar that the sticky and scroll listeners hide while the header is expanded. It slides
     * back in over 100 ms when the header collapses or scrolling settles.
     */
    private LinearLayout titleBar;
    private ImageView backButton;
    private TextView headerTitle;
    /**
     * Share icon, set to the detail image after each response. A failed list request hides it
     * together with the title.
     */
    private ImageView rightIcon;

    /**
     * Main goods list. Besides normal items it carries removable header views for the empty state
     * and a load-more footer with a no-more state.
     */
    private AutoLoadRecyclerView goodsRecycler;

    /**
     * Drawer holding the FilterFragment. It is locked closed when a search without filters returns
     * nothing, and unlocked again when goods arrive or a filter is in effect.
     */
    private DrawerLayout drawerLayout;
    private FrameLayout drawerContent;
    /**
     * Scroll container that reports direction changes, header expand or collapse, and when the ad
     * video scrolls past. These drive the title bar and video pausing.
     */
    private StickyNavLayout stickyLayout;
    /**
     * Header area above the tabs, holding the image and description row, the child-category strip
     * and the ad video. It is made visible on demand and never hidden here.
     */
    private LinearLayout topLayout;
    private LinearLayout categoryImageLayout;
    private SimpleDraweeView brandImage;
    private TextView brandDesc;
    private LinearLayout categoryLayout;
    private RecyclerView categoryRecycler;
    private View topDivider;
    /**
     * Dot between description and child categories. Shown only when a category has both child
     * entries and a description, and hidden at the start of each fresh load that does not come
     * from a tab, filter or paged video list.
     */
    private View dividerPoint;
    /**
     * Ad video player, hidden until showBannerOrVideo receives a non-empty vurl from the search
     * response.
     */
    private TTVideoPlayerStandard adVideo;
    /**
     * Sort and filter tab bar. It is hidden when the page switches to recommended goods and when
     * there is no network on first entry.
     */
    private LinearLayout topFilterLayout;

    private LinearLayout comprehensiveTab;
    private LinearLayout salesTab;
    private LinearLayout priceTab;
    private LinearLayout filterTab;
    /**
     * The four tabs in click order, filled by initLayoutManagers. selectTab walks this list to
     * clear every selection before marking one tab.
     */
    private List<LinearLayout> tabLayouts = new ArrayList<>();

    private TextView sortPriceText;
    /**
     * Empty-filter view. It is hidden whenever a response brings at least one goods item, and when
     * the recommendation page is shown.
     */
    private LinearLayout filterNoGoodsLayout;
    private LinearLayout switchLayout;
    private ImageView switchIcon;
    /**
     * Error view with the reload button. It is shown when the list request fails or there is no
     * network on first entry, and hidden on any list response.
     */
    private LinearLayout unnormalLayout;
    private TextView reloadText;
    private TextView unnormalIconText;
    private FrameLayout goodsListContainer;
    /**
     * Full-page empty view shown with the recommendation text when a search without filters
     * returns no goods.
     */
    private LinearLayout noGoodsLayout;
    private TextView noGoodsText;


    /**
     * Sent as "word" in both the list and the recommendation requests. Read from the "search_word"
     * extra, replaced by a clicked hot label, and read again from the Intent on reload.
     */
    private String searchWord = "";
    /**
     * Sent as "typeid". It is also the id placed in the category share URL when it is non-empty.
     */
    private String categoryTypeId = "";
    /**
     * Holds the typeid of the last tapped child entry. The tap opens a new instance of this
     * activity with it, so this screen's own query is not changed.
     */
    private String childTypeId = "";
    /**
     * Holds the "abroad" filter value from onConfirm, as the string form of an int. While it is
     * empty both requests send "0".
     */
    private String abroadFlag = "";
    /**
     * Holds the "have" filter value from onConfirm, as a string. While it is empty the list
     * request sends "0".
     */
    private String stockFlag = "";
    /**
     * Single brand id from the Intent. It is sent as a one-element brandid array only while the
     * filter drawer has given no brand ids.
     */
    private String brandId = "";
    /**
     * Tag id from the Intent, sent as "tagid" and used for tag share URLs. When non-empty it is
     * also put in DiskCache under "tagId", and both exit paths remove that entry.
     */
    private String tagId = "";
    /**
     * The two layouttype values the response and the switch button use. "1" gives the linear list
     * and "2" the two-column grid.
     */
    private String oneColumnType = "1";
    private String twoColumnType = "2";

    // 传'1'时按销量排序
    private String salesOrder = "";

    //分类列表布局类型
    private String layoutType = "";
    /**
     * Body of the most recent list request. It is written to DiskCache under "params" when the
     * drawer opens and after a filter confirm, and removed in onDestroy.
     */
    private JSONObject searchParams = new JSONObject();

    /**
     * Country ids from the last filter confirm. Null or empty makes both requests send an empty
     * JSON array.
     */
    private JSONArray countryIds;
    private JSONArray brandIds;
    /**
     * Coupon id from the "couponID" extra. It is sent as "coupon" in list requests, or "" when
     * absent; recommendation requests always send "".
     */
    private String couponId;
    /**
     * Search history store, created once in onCreate. Clicked hot labels are saved to it.
     */
    private SearchHistoryDb historyDao;
    private boolean fromSearch;
    /**
     * Name of the last keyword result, or the last clicked hot label. The empty-result text
     * prefers it over searchWord.
     */
    private String keywordFromResult;
    private String appChannel;
    /**
     * True while the latest list is null or empty. When it is true the column switch only updates
     * layoutType and the icon, and a paged grid response may re-attach the decoration.
     */
    private boolean emptyFlag = false;
    /**
     * Latch for opening goods details. It is false while a list request is in flight and after a
     * detail tap, and true again on a response, a failure or onResume.
     */
    private boolean canLoad = true;
    private boolean firstLoad;

    /**
     * App disk cache holding the "tagId" and "params" entries this screen writes and removes.
     */
    private DiskCache dataCache;
    /**
     * Empty-state header views inflated by createNoGoodsView. Each one is detached from the list
     * before a new empty header is added or real goods are shown.
     */
    private ArrayList<View> extraViews = new ArrayList<>();
    /**
     * Recommended goods shown for an empty search. While it holds items, taps index into it
     * instead of goodsList. It is cleared when real goods arrive.
     */
    private List<GoodsListItemBean> searchGoodsList = new ArrayList<>();
    /**
     * Goods from the list API. The reference is replaced on a fresh load and appended to on
     * load-more, and the adapter shows this same list.
     */
    private List<GoodsListItemBean> goodsList;
    /**
     * Data of the latest successful list response. Sharing reads it, and while it is null the
     * share tap only shows a toast.
     */
    private SearchGoodsListBean.DataBean searchData;

    /**
     * Layout managers are created in initLayoutManagers and swapped onto goodsRecycler per
     * layoutType. The grid uses two spans.
     */
    private WZMLinearLayoutManager oneColumnManager;
    private WZMGridLayoutManager twoColumnManager;
    /**
     * Horizontal manager for the child-category strip, attached in setupChildCategories.
     */
    private LinearLayoutManager horizontalManager;
    /**
     * Grid spacing decoration, built once with span count 2. Every attach is preceded by a remove
     * of this same instance, so it is not stacked twice on the list.
     */
    private GoodsListAdapter columnItemDecoration;

    /**
     * One-based page sent as "curpage". Fresh loads reset it to 1 and load-more increments it
     * before the request, so the second page sends 2.
     */
    private int page = 1;
    /**
     * Tracked by the drawer listener. While true, the back key closes the drawer instead of
     * leaving.
     */
    private boolean drawerOpened = false;
    /**
     * Blocks repeated price-tab taps between sending a request and receiving its response or
     * failure.
     */
    private boolean priceClickable = true;
    /**
     * True when a request comes from a sort tab, a filter confirm, or load-more with a video
     * header. showSearchResult then keeps the current header and title and only updates the list.
     */
    private boolean fromFilter = false;
    /**
     * Set by reload and hot-label search so that initLayoutManagers skips the no-network error
     * view and keeps the current tab instead of reselecting the comprehensive tab.
     */
    private boolean fromReload = false;
    /**
     * Last load-more outcome: true after an empty page. It is passed to new adapters and reset by
     * a filter confirm.
     */
    private boolean noMore;
    private long lastClickTime = 0;
    private boolean needRefresh = true;
    /**
     * Set once the ad video has scrolled past and been toggled. It stops the next pass from
     * toggling again unless the player state reads 1.
     */
    private boolean videoPaused = false;

    /**
     * Hot label names parsed from the label API, without duplicates, in the order last seen.
     */
    private List<String> hotLabels = new ArrayList<>();
    /**
     * Image URL list reused by every share. It is cleared first and then gets at most one URL.
     */
    private List<String> shareImages = new ArrayList<>();

    /**
     * Set by the screen observer. onResume uses it to leave fullscreen video after the screen was
     * off.
     */
    private boolean screenOff = false;
    /**
     * Created on the first list response and replaced when recommendations load. Later list
     * responses reuse it through updateData.
     */
    private CategoryGoodsAdapter goodsAdapter;
    /**
     * False from onCreate until the first filter confirm, then true for the rest of this activity.
     * It decides whether an empty result shows recommendations or an in-list empty header.
     */
    private boolean filterApplied = false;

    /**
     * Price tab state: 0 shows the neutral icon, 1 the up arrow with priceSort 1, and 2 the down
     * arrow with priceSort 2. It starts at 2, so the first price tap sorts with priceSort 1 unless
     * another tab reset it to 0 first.
     */
    private int priceSortState = 2;
    /**
     * Sort flags sent as "all", "sell" and "price". A tab tap sets one of them and zeroes the
     * other two. The start values select the comprehensive sort.
     */
    private int allSort = 1;
    private int sellSort = 0;
    private int priceSort = 0;

    /**
     * vurl of the latest header. While it is non-empty, load-more sets fromFilter so the video is
     * not rebuilt, and scroll events may pause the player.
     */
    private String videoUrl;
    /**
     * Last scroll direction from the sticky layout, with true meaning up.
     */
    private boolean stickyScrolled;
    /**
     * True only when the header expanded while scrolling up. Scroll settling then hides the title
     * bar.
     */
    private boolean stickyExpanded;

    /**
     * Created on the first onResume, started on every resume and stopped on every pause.
     */
    private ScreenObserver screenObserver;

    // 商品弹出层
    CategoryGoodsAdapter.OnItemClickListener itemClickListener = new CategoryGoodsAdapter.OnItemClickListener() {
        // Row tap opens the goods popup for the item at that position.
        @Override
        public void onItemClick(View view, int position) {
            // Positions map to goodsList only while no recommendations are held. Once
            // searchGoodsList has items, the adapter was built from that list, so the same
            // position indexes it.
            if (goodsList != null && goodsList.size() > 0
                    && (searchGoodsList == null || searchGoodsList.size() == 0)) {
                showGoodsPopup(goodsList.get(position).getGoodsid());
            } else if (searchGoodsList != null && searchGoodsList.size() > 0) {
                showGoodsPopup(searchGoodsList.get(position).getGoodsid());
            }
        }
    };

    // 进入商品详情
    CategoryGoodsAdapter.OnItemDetailClickListener itemDetailClickListener = new CategoryGoodsAdapter.OnItemDetailClickListener() {
        // Detail tap opens the goods detail screen for the row, using the same list choice as the
        // popup listener.
        @Override
        public void onItemDetailClick(View view, int position, int itemType) {
            // canLoad is cleared before opening, so a second tap before onResume or the next list
            // response does nothing and two detail screens are not started.
            if (canLoad) {
                canLoad = false;
                if (goodsList != null && goodsList.size() > 0
                        && (searchGoodsList == null || searchGoodsList.size() == 0)) {
                    openGoodsDetails(goodsList.get(position), view, itemType);
                } else if (searchGoodsList != null && searchGoodsList.size() > 0) {
                    openGoodsDetails(searchGoodsList.get(position), view, itemType);
                }
            }
        }
    };


    /**
     * Builds the screen from the Intent extras and sends the first list request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // With scaledDensity equal to density, sp sizes scale exactly like dp, so the system
        // font-size setting does not enlarge text here. onRestart applies it again when the
        // activity comes back.
        metrics.scaledDensity = metrics.density;

        setContentView(R.layout.activity_goods_list_new);
        TTApp.getInstance().addActivity(this);
        activity = this;
        if (historyDao == null) {
            // Created only if absent, with the name "his_search" and version 1, and used to save
            // clicked hot labels.
            historyDao = new SearchHistoryDb(activity, "his_search", null, 1);
        }
        dataCache = DiskCache.getDefault(activity);
        // layoutType starts empty, so the first response's layouttype decides between one and two
        // columns.
        layoutType = "";

        fromReload = false;
        filterApplied = false;

        // The tag id is read before the other extras so it can be cached in DiskCache right away.
        tagId = getIntent().getStringExtra("tagId");

        if (CommonUtils.isNotEmpty(tagId)) {
            dataCache.put("tagId", tagId);
        }

        searchWord = getIntent().getStringExtra("search_word");
        categoryTypeId = getIntent().getStringExtra("category_typeid");
        brandId = getIntent().getStringExtra("brand_id");
        // A salesOrder of "1" makes initLayoutManagers start with the sales tab selected and
        // sellSort set.
        salesOrder = getIntent().getStringExtra("salesOrder");

        appChannel = TTApp.channel;
        fromSearch = getIntent().getBooleanExtra("from_search", false);

        couponId = getIntent().getStringExtra("couponID");

        // initViews must run first, because the other steps use the bound views. The managers and
        // decoration must exist before any response arrives. The Retrofit callback runs on the
        // main thread after onCreate returns, so setListeners still comes before it.
        initViews();
        initLayoutManagers();
        loadFirstPage();
        setListeners();

    }

    /**
     * Applies the same sp-equals-dp setting when the activity is restarted.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
    }

    /**
     * 初始化界面
     */
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        rightIcon = (ImageView) findViewById(R.id.iv_header_right_icon);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        titleBar = (LinearLayout) findViewById(R.id.title);
        goodsRecycler = (AutoLoadRecyclerView) findViewById(R.id.lv_goods_list);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerContent = (FrameLayout) findViewById(R.id.drawer_content);

        stickyLayout = (StickyNavLayout) findViewById(R.id.sticky_layout);
        adVideo = (TTVideoPlayerStandard) findViewById(R.id.ad_videoview);
        // The video and its ad overlay start hidden; showBannerOrVideo shows them only when the
        // response has a video URL.
        adVideo.setVisibility(View.GONE);
        adVideo.setAdVideoVisibility(View.GONE);

        topLayout = (LinearLayout) findViewById(R.id.ll_goodslist_top_layout);
        categoryImageLayout = (LinearLayout) findViewById(R.id.ll_category_image_layout);
        brandImage = (SimpleDraweeView) findViewById(R.id.iv_brand_image);
        brandDesc = (TextView) findViewById(R.id.tv_brand_desc);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_category_layout);
        categoryRecycler = (RecyclerView) findViewById(R.id.recycler_list);
        topDivider = findViewById(R.id.top_divider);
        dividerPoint = findViewById(R.id.divider_point);

        topFilterLayout = (LinearLayout) findViewById(R.id.top_filter_layout);
        comprehensiveTab = (LinearLayout) findViewById(R.id.ll_zonghe);
        salesTab = (LinearLayout) findViewById(R.id.ll_sales);
        priceTab = (LinearLayout) findViewById(R.id.ll_price);
        filterTab = (LinearLayout) findViewById(R.id.ll_filter);

        sortPriceText = (TextView) findViewById(R.id.tv_sort_by_price);

        filterNoGoodsLayout = (LinearLayout) findViewById(R.id.filter_no_goods);

        switchLayout = (LinearLayout) findViewById(R.id.ll_switch_layout);
        switchIcon = (ImageView) findViewById(R.id.iv_switch_icon);

        unnormalLayout = (LinearLayout) findViewById(R.id.ll_unnormal);
        reloadText = (TextView) findViewById(R.id.tv_reload);
        unnormalIconText = (TextView) findViewById(R.id.tv_unnormal_icon);

        noGoodsLayout = (LinearLayout) findViewById(R.id.ll_no_goods);
        noGoodsText = (TextView) findViewById(R.id.tv_no_goods);

        goodsListContainer = (FrameLayout) findViewById(R.id.fl_goods_list);


    }

    /**
     * 加载首页
     */
    private void loadFirstPage() {
        // 请求商品列表
        requestGoodsList(false, false);

    }

    /**
     * 加载分类内容(顶部推荐图、描述、子分类入口)
     */
    private void loadCategoryDetails(String typeId, final String videoUrl, final String imageUrl, final String desc) {
        // Fetches category details by typeid. The video, image and description from the search
        // response are passed through so showCategoryDetails uses the category's own picture only
        // when the search gave none.
        Map<String, String> params = new HashMap<>();
        params.put("typeid", typeId);
        ApiClient.getService().getCategoryDetails(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A null body, meaning a non-2xx response or an empty body, changes nothing in the
                // header.
                if (response.body() != null) {
                    try {
                        // 返回结果
                        int code = response.body().getInt("code");
                        // Only code 1100 is parsed. Any other code hides the child strip and
                        // toasts the server's msg.
                        if (code == 1100) {
                            JSONObject object = response.body().getJSONObject("data");
                            if (object != null) {
                                // Gson parses the whole body, not just data, because
                                // CategoryDetailsBean wraps the data object.
                                CategoryDetailsBean bean = new Gson().fromJson(response.body().toString(), CategoryDetailsBean.class);
                                showCategoryDetails(bean, videoUrl, imageUrl, desc);
                            } else {
                                categoryLayout.setVisibility(View.GONE);
                            }
                        } else {
                            categoryLayout.setVisibility(View.GONE);
                            ToastUtils.showToast(activity, response.body().optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        categoryLayout.setVisibility(View.GONE);
                    }
                }
            }

            // A network failure leaves the header as the search response set it.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    /**
     * 显示分类图片、描述、子分类
     */
    private void showCategoryDetails(CategoryDetailsBean bean, String videoUrl, String imageUrl, String desc) {
        // Fills the header from category details, then the child-category strip.
        final CategoryDetailsBean.DataBean data = bean.getData();

        // The category's typepic and desc are used only when the search response had no video,
        // image or description; otherwise showBannerOrVideo already filled the header. With a
        // typepic the image shows, plus the description when it is non-empty.
        if (!CommonUtils.isNotEmpty(videoUrl) && !CommonUtils.isNotEmpty(imageUrl) && !CommonUtils.isNotEmpty(desc)) {
            if (CommonUtils.isNotEmpty(data.getTypepic())) {
                // isShown is also false when a parent is hidden, so VISIBLE may be set again on an
                // already visible view, which changes nothing.
                if (!topLayout.isShown()) {
                    topLayout.setVisibility(View.VISIBLE);
                }
                if (!categoryImageLayout.isShown()) {
                    categoryImageLayout.setVisibility(View.VISIBLE);
                }
                if (!brandImage.isShown()) {
                    brandImage.setVisibility(View.VISIBLE);
                }
                ImageLoader.display(activity, data.getTypepic(), brandImage);
                if (CommonUtils.isNotEmpty(data.getDesc())) {
                    if (!brandDesc.isShown()) {
                        brandDesc.setVisibility(View.VISIBLE);
                    }
                    brandDesc.setText(data.getDesc());
                } else {
                    brandDesc.setVisibility(View.GONE);
                }
            } else {
                if (CommonUtils.isNotEmpty(data.getDesc())) {
                    if (!topLayout.isShown()) {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                    if (!categoryImageLayout.isShown()) {
                        categoryImageLayout.setVisibility(View.VISIBLE);
                    }
                    if (!brandDesc.isShown()) {
                        brandDesc.setVisibility(View.VISIBLE);
                    }
                    brandDesc.setText(data.getDesc());
                } else {
                    // With neither a picture nor a description, the image and description row is
                    // hidden while topLayout stays as it was.
                    categoryImageLayout.setVisibility(View.GONE);
                }
            }
        }
        // Any child entries show the strip. For example, three children and a non-empty desc show
        // the strip and the divider dot; three children with no desc show the strip without the
        // dot.
        List<CategoryDetailsBean.DataBean.ChildBean> childList = data.getChild();
        if (childList != null && childList.size() > 0) {
            if (!topLayout.isShown()) {
                topLayout.setVisibility(View.VISIBLE);
            }
            if (categoryLayout.getVisibility() == View.GONE) {
                categoryLayout.setVisibility(View.VISIBLE);
            }
            if (categoryRecycler.getVisibility() == View.GONE) {
                categoryRecycler.setVisibility(View.VISIBLE);
            }
            if (CommonUtils.isNotEmpty(data.getDesc())) {
                if (dividerPoint.getVisibility() == View.GONE || !dividerPoint.isShown()) {
                    dividerPoint.setVisibility(View.VISIBLE);
                }
            } else {
                if (dividerPoint.getVisibility() == View.VISIBLE || dividerPoint.isShown()) {
                    dividerPoint.setVisibility(View.GONE);
                }
            }
            // The strip gets a new adapter on each call, built from the child list of this
            // response.
            setupChildCategories(data.getChild(), categoryRecycler);
        } else {
            if (dividerPoint.getVisibility() == View.VISIBLE || dividerPoint.isShown()) {
                dividerPoint.setVisibility(View.GONE);
            }
            if (categoryLayout.isShown()) {
                categoryLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载子分类入口
     */
    private void setupChildCategories(final List<CategoryDetailsBean.DataBean.ChildBean> childList, RecyclerView recycler) {
        // Shows the child categories in the horizontal strip and opens a new list screen for the
        // tapped one.
        recycler.setLayoutManager(horizontalManager);
        final CategoryEntryAdapter adapter = new CategoryEntryAdapter(activity, childList);
        recycler.setAdapter(adapter);
        adapter.setOnEntryClickListener(new CategoryEntryAdapter.OnEntryClickListener() {
            @Override
            public void onEntryClick(View view, int position) {
                // The tap opens a new instance of this screen with the child typeid and an empty
                // search word instead of reloading this one.
                childTypeId = childList.get(position).getTypeid();

                fromFilter = false;

                Intent intent = new Intent(activity, BaseGoodsListActivity.class);
                intent.putExtra("category_typeid", childTypeId);
                intent.putExtra("search_word", "");
                startActivity(intent);
            }
        });
    }

    /**
     * 请求商品列表主函数,分页加载
     */
    private void requestGoodsList(final boolean loadMore, final boolean fromPull) {

        // Builds the list query from the current fields and posts it. It either replaces the list
        // with page 1 or appends the next page.
        canLoad = false;
        needRefresh = true;

        // Load-more only increments page. A fresh load hides the list, shows the loading dialog,
        // resets page to 1 and scrolls to the top, and the response shows the list again.
        if (loadMore) {
            page++;
        } else {
            // Sort and filter reloads keep the divider dot, because their responses do not rebuild
            // the header.
            if (!fromFilter) {
                dividerPoint.setVisibility(View.GONE);
            }
            goodsRecycler.setVisibility(View.GONE);
            LoadingDialogUtils.show(activity);
            page = 1;
            goodsRecycler.scrollToPosition(0);
        }

        final JSONObject object = new JSONObject();
        try {
            // "global" is always "1", and missing words and type ids go out as empty strings, not
            // as absent keys.
            object.put("global", "1");
            if (!TextUtils.isEmpty(searchWord)) {
                object.put("word", searchWord);
            } else {
                object.put("word", "");
            }
            if (CommonUtils.isNotEmpty(categoryTypeId)) {
                object.put("typeid", categoryTypeId);
            } else {
                object.put("typeid", "");
            }
            // Sort flags are sent as strings. After tapping price from the comprehensive tab the
            // body holds all "0", sell "0" and price "2".
            object.put("all", String.valueOf(allSort));
            object.put("sell", String.valueOf(sellSort));
            object.put("price", String.valueOf(priceSort));
            object.put("coupon", couponId == null ? "" : couponId);
            // Empty filters are sent as empty arrays rather than omitted.
            if (countryIds != null && countryIds.length() > 0) {
                object.put("country", countryIds);
            } else {
                object.put("country", new JSONArray());
            }
            // Brand ids from the filter drawer take precedence. Without them, an Intent brandId of
            // "12" is sent as ["12"], and no brand at all as [].
            if (brandIds != null && brandIds.length() > 0) {
                object.put("brandid", brandIds);
            } else {
                JSONArray array = new JSONArray();
                if (CommonUtils.isNotEmpty(brandId)) {
                    array.put(brandId);
                }
                object.put("brandid", array);
            }
            // Unset abroad and stock filters are both sent as "0".
            if (CommonUtils.isNotEmpty(abroadFlag)) {
                object.put("abroad", abroadFlag);
            } else {
                object.put("abroad", "0");
            }
            if (CommonUtils.isNotEmpty(stockFlag)) {
                object.put("have", stockFlag);
            } else {
                object.put("have", "0");
            }
            // Page size is the string "20", while curpage is the int page.
            object.put("pagesize", "20");
            object.put("curpage", page);
            // A missing tag id is sent as "".
            object.put("tagid", tagId == null ? "" : tagId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is kept even before the response arrives, so the drawer and filter caching see
        // the latest query.
        searchParams = object;

        LogUtils.debug("列表参数", object.toString());

        // The call is asynchronous. Results are handled on the main thread in onResponse or
        // onFailure.
        ApiClient.getService().searchGoods(object).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // canLoad and priceClickable are set back first, so a detail tap or a price tap
                // works again even if parsing below fails.
                canLoad = true;
                priceClickable = true;

                // Undoes the fresh-load hiding and any earlier error view before the body is
                // inspected, so a failed parse still leaves the list visible.
                drawerLayout.setVisibility(View.VISIBLE);
                goodsRecycler.setVisibility(View.VISIBLE);
                goodsListContainer.setVisibility(View.VISIBLE);
                unnormalLayout.setVisibility(View.GONE);

                LoadingDialogUtils.dismiss();

                if (response.body() != null) {
                    LogUtils.debug("搜索结果", response.body().toString());
                    // 返回结果
                    try {
                        int code = response.body().getInt("code");

                        // Only code 1100 is parsed; any other code shows its msg as a toast when
                        // it is non-empty.
                        if (code == 1100) {
                            JSONObject object = response.body().getJSONObject("data");
                            if (object != null) {
                                String type = object.getString("layouttype");
                                // The server's layouttype is used only while layoutType is empty.
                                // After that, including after a user toggle, later pages and
                                // re-sorts keep the current choice.
                                if (!CommonUtils.isNotEmpty(layoutType)) {
                                    layoutType = type;
                                }
                                if (CommonUtils.isNotEmpty(layoutType)) {
                                    // "1" gives the linear list, "2" the grid, and any other value
                                    // or an empty one falls back to one column.
                                    if (layoutType.equals(oneColumnType)) {
                                        switchIcon.setImageResource(R.mipmap.icon_one_column);
                                        goodsRecycler.setLayoutManager(oneColumnManager);
                                    } else if (layoutType.equals(twoColumnType)) {
                                        switchIcon.setImageResource(R.mipmap.icon_two_column);
                                        goodsRecycler.setLayoutManager(twoColumnManager);
                                        // A fresh load detaches then re-attaches the decoration,
                                        // so exactly one copy is present. Paged or pulled loads
                                        // re-attach it only when a filter is active and the
                                        // previous list was empty.
                                        if (!loadMore && !fromPull) {
                                            goodsRecycler.removeItemDecoration(columnItemDecoration);
                                            goodsRecycler.addItemDecoration(columnItemDecoration);
                                        } else {
                                            if (filterApplied && emptyFlag) {
                                                goodsRecycler.removeItemDecoration(columnItemDecoration);
                                                goodsRecycler.addItemDecoration(columnItemDecoration);
                                                goodsRecycler.invalidateItemDecorations();
                                            }
                                        }
                                    } else {
                                        switchIcon.setImageResource(R.mipmap.icon_one_column);
                                        goodsRecycler.setLayoutManager(oneColumnManager);
                                    }
                                } else {
                                    switchIcon.setImageResource(R.mipmap.icon_one_column);
                                    goodsRecycler.setLayoutManager(oneColumnManager);
                                }

                                // Gson parses the whole body into SearchGoodsListBean, which wraps
                                // data.
                                SearchGoodsListBean listBean = new Gson().fromJson(response.body().toString(), SearchGoodsListBean.class);
                                showSearchResult(listBean, loadMore);
                            }
                        } else {
                            if (CommonUtils.isNotEmpty(response.body().getString("msg"))) {
                                ToastUtils.showToast(activity, response.body().getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Unblocks detail and price taps and dismisses the dialog the same way the success
            // path does.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                canLoad = true;

                priceClickable = true;

                drawerLayout.setVisibility(View.VISIBLE);

                LoadingDialogUtils.dismiss();

                // The error page replaces the list, clears the title and hides the share icon,
                // unless LoadingDialogUtils.dialog still reports showing after the dismiss above.
                // With no dialog object, the error page is always shown.
                if (LoadingDialogUtils.dialog != null) {
                    if (!LoadingDialogUtils.dialog.isShowing()) {
                        goodsListContainer.setVisibility(View.GONE);
                        headerTitle.setText("");
                        rightIcon.setVisibility(View.GONE);
                        if (!unnormalLayout.isShown() || unnormalLayout.getVisibility() == View.GONE) {
                            unnormalLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    goodsListContainer.setVisibility(View.GONE);
                    headerTitle.setText("");
                    rightIcon.setVisibility(View.GONE);
                    if (!unnormalLayout.isShown() || unnormalLayout.getVisibility() == View.GONE) {
                        unnormalLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

    }

    /**
     * 搜索详情结果显示
     */
    private void showSearchResult(SearchGoodsListBean bean, boolean loadMore) {
        // Applies a successful response: data type "1" is a keyword result, "2" and "4" brand or
        // tag results, "3" a category. Any other type only hides the share icon and leaves the
        // list as it was.
        searchData = bean.getData();

        if (searchData != null) {
            String type = searchData.getType();
            switch (type) {
                case "1":
                    // 商品/关键字搜索
                    headerTitle.setVisibility(View.VISIBLE);
                    if (CommonUtils.isNotEmpty(searchData.getName())) {
                        // The result name is kept so the empty-result message can quote it.
                        keywordFromResult = searchData.getName();
                        headerTitle.setText(searchData.getName());
                    } else {
                        headerTitle.setText("");
                    }
                    rightIcon.setVisibility(View.VISIBLE);
                    rightIcon.setImageResource(R.mipmap.detail);
                    rightIcon.setAlpha(1.0f);
                    // Keyword results have no header image, child strip or top divider.
                    categoryImageLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.GONE);
                    topDivider.setVisibility(View.GONE);
                    showGoodsList(searchData, loadMore);
                    break;
                case "2":
                case "4":
                    // 品牌/标签搜索
                    if (!fromFilter) {
                        headerTitle.setVisibility(View.VISIBLE);
                        if (CommonUtils.isNotEmpty(searchData.getName())) {
                            headerTitle.setText(searchData.getName());
                        }
                        rightIcon.setVisibility(View.VISIBLE);
                        rightIcon.setImageResource(R.mipmap.detail);
                        rightIcon.setAlpha(1.0f);

                        topDivider.setVisibility(View.VISIBLE);
                        // isBrand is true, so category details are not requested for brand or tag
                        // results.
                        showBannerOrVideo(searchData, true, loadMore);
                    }
                    showGoodsList(searchData, loadMore);
                    break;
                case "3":
                    // 分类
                    if (!fromFilter) {
                        headerTitle.setVisibility(View.VISIBLE);
                        if (CommonUtils.isNotEmpty(searchData.getName())) {
                            headerTitle.setText(searchData.getName());
                        }
                        rightIcon.setVisibility(View.VISIBLE);
                        rightIcon.setImageResource(R.mipmap.detail);
                        rightIcon.setAlpha(1.0f);

                        topDivider.setVisibility(View.VISIBLE);
                        // isBrand is false, so a fresh category load also fetches child
                        // categories.
                        showBannerOrVideo(searchData, false, loadMore);
                    }
                    showGoodsList(searchData, loadMore);
                    break;
                default:
                    rightIcon.setVisibility(View.GONE);
                    break;
            }
        }
        goodsListContainer.setFocusable(true);
        goodsListContainer.setFocusableInTouchMode(true);
        goodsListContainer.requestFocus();

        // The share icon image and alpha are reset after every response, including the default
        // type, where the icon stays hidden.
        rightIcon.setImageResource(R.mipmap.detail);
        rightIcon.setAlpha(1.0f);
    }

    /**
     * 显示商品列表
     */
    private void showGoodsList(SearchGoodsListBean.DataBean goodsDataBean, boolean loadMore) {
        // Merges the response into goodsList and either shows it or switches to the empty state.
        if (goodsDataBean != null) {
            if (!loadMore) {
                // A fresh load takes the response's list object itself, which may be null.
                goodsList = goodsDataBean.getList();
            } else {
                // Load-more appends a non-empty page and finishes the footer. An empty or null
                // page sets noMore and switches the footer to no more data.
                if (goodsDataBean.getList() != null && goodsDataBean.getList().size() > 0) {
                    goodsList.addAll(goodsDataBean.getList());
                    noMore = false;
                    goodsRecycler.loadMoreComplete();
                } else {
                    noMore = true;
                    goodsRecycler.setNoMore(true);
                }
            }
            if (goodsList != null) {

                // An empty list sets emptyFlag and shows the empty state instead of rows.
                if (goodsList.size() == 0) {
                    emptyFlag = true;
                    showNoGoodsView();
                } else {
                    emptyFlag = false;

                    // The drawer is unlocked because an earlier empty search may have locked it
                    // closed.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    // Empty-state headers from an earlier filtered search are detached before real
                    // rows show.
                    if (extraViews.size() > 0) {
                        for (View view : extraViews) {
                            goodsRecycler.removeHeaderView(view);
                        }
                    }
                    // Clearing the recommendations sends item taps back to goodsList.
                    if (searchGoodsList != null) {
                        searchGoodsList.clear();
                    }

                    filterNoGoodsLayout.setVisibility(View.GONE);
                    noGoodsLayout.setVisibility(View.GONE);

                    // With an adapter already present, fewer than 10 goods in total sets no-more
                    // at once. A very first response of 7 goods does not, because the adapter is
                    // still null then.
                    if (goodsList.size() < 10 && goodsAdapter != null) {
                        goodsRecycler.setNoMore(true);
                    }
                }

                // A new adapter takes the response's layouttype, while an existing one is updated
                // with layoutType, which may be the user's toggled choice.
                String type = goodsDataBean.getLayouttype();

                // 加载商品列表
                if (goodsAdapter == null) {
                    goodsAdapter = new CategoryGoodsAdapter(activity, type, goodsList, noMore);
                    goodsRecycler.setAdapter(goodsAdapter);
                } else {
                    goodsAdapter.updateData(layoutType, goodsList);
                }
                priceClickable = true;

                // 设置item点击事件
                goodsAdapter.setOnItemDetailClickListener(itemDetailClickListener);

                // 设置弹出层
                goodsAdapter.setOnItemClickListener(itemClickListener);

            } else {
                // A null list is handled like an empty one.
                emptyFlag = true;
                showNoGoodsView();
            }
        }
    }

    /**
     * 打开商品详情，有图片时带共享元素动画
     */
    private void openGoodsDetails(GoodsListItemBean goods, View view, int itemType) {
        // The shared bitmap cache is emptied and then receives this item's cached image, if one
        // exists, so it holds at most one bitmap.
        BaseApplication.bitmapCache.clear();
        List<String> labels = goods.getLabel();
        Intent intent;
        // Goods labelled "拼团" open the group-buy detail screen, and all others open
        // GoodsInfoActivity.
        if (labels != null && labels.contains("拼团")) {
            intent = new Intent(activity, GBGoodsDetailsActivity.class);
        } else {
            intent = new Intent(activity, GoodsInfoActivity.class);
        }
        SimpleDraweeView icon;
        // itemType 1 finds the one-column image view and 2 the two-column one. Any other value
        // opens the details without a shared-element animation.
        if (itemType == 1) {
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
        } else if (itemType == 2) {
            icon = (SimpleDraweeView) view.findViewById(R.id.two_column_item_icon);
        } else {
            icon = null;
        }
        if (icon != null) {
            Bitmap bitmap = ImageLoader.getCachedBitmap(goods.getGoodsurl());
            if (bitmap != null) {
                BaseApplication.bitmapCache.add(bitmap);
            }
            // Scene transitions need API 21. The image moves with a 300 ms ChangeImageTransform
            // under the shared name "big_image", which the detail screen must use for the same
            // view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Transition transition = new ChangeImageTransform();
                transition.setDuration(300);
                getWindow().setExitTransition(transition);
                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, icon, "big_image").toBundle();
                intent.putExtra("goodsinfo_goodsid", goods.getGoodsid());
                intent.putExtra("from_list", true);
                startActivity(intent, bundle);
            } else {
                intent.putExtra("goodsinfo_goodsid", goods.getGoodsid());
                intent.putExtra("from_list", true);
                startActivity(intent);
            }
        } else {
            // Every branch passes the same two extras, goods id and from_list, and only the launch
            // options differ.
            intent.putExtra("goodsinfo_goodsid", goods.getGoodsid());
            intent.putExtra("from_list", true);
            startActivity(intent);
        }
    }

    /**
     * 显示商品弹出层
     */
    private void showGoodsPopup(String goodsId) {
        GoodsPopupWindow popupWindow = new GoodsPopupWindow(activity, goodsId);
        // With a login token the popup is not shown; the notice is sent at once.
        // Without a token it is shown at once at the bottom, with the background dimmed to 0.7.
        if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
            popupWindow.submitNotice("", "");
        } else {
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.setBackgroundAlpha(0.7f);
        }
    }

    /**
     * 商品为空
     */
    private void showNoGoodsView() {
        // Without a filter the whole page switches to recommendations: drawer locked closed, tab
        // bar hidden, and a full-page message shown. With a filter, an empty header is put inside
        // the list so the tabs and drawer stay usable to loosen the filter.
        if (!filterApplied) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // Recommendations are requested before the list is hidden. Their response makes the
            // list visible again with the recommended rows.
            loadRecommendGoods();
            goodsRecycler.setVisibility(View.GONE);
            filterNoGoodsLayout.setVisibility(View.GONE);
            noGoodsLayout.setVisibility(View.VISIBLE);
            stickyLayout.setListChangeHeight();
            // 隐藏顶部筛选栏
            topFilterLayout.setVisibility(View.GONE);

            // The message quotes keywordFromResult first, then searchWord. For the word "tea" it
            // reads 没有找到“tea”的搜索结果，为您推荐以下商品.
            if (CommonUtils.isNotEmpty(keywordFromResult)) {
                String text = "没有找到“" + keywordFromResult + "”的搜索结果，为您推荐以下商品";
                noGoodsText.setText(text);
            } else if (CommonUtils.isNotEmpty(searchWord)) {
                String text = "没有找到“" + searchWord + "”的搜索结果，为您推荐以下商品";
                noGoodsText.setText(text);
            } else {
                noGoodsText.setText("没有搜到对应结果，为您推荐以下商品");
            }
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            // Earlier empty headers are detached first, so repeated empty filter results show one
            // header.
            if (extraViews.size() > 0) {
                for (View view : extraViews) {
                    goodsRecycler.removeHeaderView(view);
                }
            }
            goodsRecycler.addHeaderView(createNoGoodsView());
            if (goodsAdapter != null) {
                // The load-more footer is hidden under the empty header once an adapter exists.
                goodsRecycler.setLoadViewGone();
                goodsRecycler.setLoadViewGone();
            }
        }
    }

    /**
     * Inflates a new empty-state view on each call and records it in extraViews so the next result
     * can detach it.
     */
    private View createNoGoodsView() {
        View noGoodsView = LayoutInflater.from(activity).inflate(R.layout.layout_no_goods, null);
        noGoodsView.findViewById(R.id.ll_no_goods).setVisibility(View.VISIBLE);

        extraViews.add(noGoodsView);
        return noGoodsView;
    }

    /**
     * 为您推荐
     */
    private void loadRecommendGoods() {
        // Old recommendations are cleared so a second empty result does not duplicate them.
        searchGoodsList.clear();
        // The body repeats the list query's word, type, country, brand and abroad values, but has
        // no sorting, paging, stock or tag keys and sends an empty coupon.
        JSONObject object = new JSONObject();
        try {
            if (CommonUtils.isNotEmpty(searchWord)) {
                object.put("word", searchWord);
            } else {
                object.put("word", "");
            }
            if (CommonUtils.isNotEmpty(categoryTypeId)) {
                object.put("typeid", categoryTypeId);
            } else {
                object.put("typeid", "");
            }
            object.put("coupon", "");
            if (countryIds != null && countryIds.length() > 0) {
                object.put("country", countryIds);
            } else {
                object.put("country", new JSONArray());
            }
            if (brandIds != null && brandIds.length() > 0) {
                object.put("brandid", brandIds);
            } else {
                JSONArray array = new JSONArray();
                if (CommonUtils.isNotEmpty(brandId)) {
                    array.put(brandId);
                }
                object.put("brandid", array);
            }
            if (CommonUtils.isNotEmpty(abroadFlag)) {
                object.put("abroad", abroadFlag);
            } else {
                object.put("abroad", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Loads recommended goods for an empty search and shows them in a new adapter.
        ApiClient.getService().getRecommendGoods(object).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    // The list is shown again on any response body, even before the code is
                    // checked.
                    goodsRecycler.setVisibility(View.VISIBLE);
                    try {
                        int code = response.body().getInt("code");
                        String msg = response.body().getString("msg");

                        if (code == 1100) {
                            JSONObject data = response.body().getJSONObject("data");
                            if (data != null) {
                                JSONArray list = data.getJSONArray("list");
                                if (list != null && list.length() > 0) {
                                    // Each item is mapped field by field. getString and
                                    // getJSONArray throw when a key is missing, which jumps to the
                                    // catch below before the adapter is set.
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject bean = list.getJSONObject(i);

                                        GoodsListItemBean listBean = new GoodsListItemBean();
                                        listBean.setGoodsid(bean.getString("goodsid"));
                                        listBean.setGoodsdesc(bean.getString("goodsdesc"));
                                        listBean.setGoodsname(bean.getString("goodsname"));
                                        listBean.setGoodsurl(bean.getString("goodsurl"));
                                        listBean.setGoodstradestate(bean.getString("goodstradestate"));
                                        listBean.setOrignprice(bean.getString("orignprice"));
                                        listBean.setPraiserate(bean.getString("praiserate"));
                                        listBean.setPurchasenum(bean.getString("purchasenum"));
                                        listBean.setSellprice(bean.getString("sellprice"));
                                        listBean.setStock(bean.getString("stock"));

                                        // 商品标签的处理
                                        List<String> labels = new ArrayList<>();
                                        JSONArray array = bean.getJSONArray("label");
                                        if (array != null && array.length() > 0) {
                                            for (int j = 0; j < array.length(); j++) {
                                                String label = array.getString(j);
                                                labels.add(label);
                                            }
                                        }
                                        listBean.setLabel(labels);

                                        searchGoodsList.add(listBean);
                                    }
                                }
                                // A new adapter over searchGoodsList replaces the list adapter and
                                // uses the current layoutType. Recommendations are not paged, so
                                // no-more is set right away.
                                goodsAdapter = new CategoryGoodsAdapter(activity, layoutType, searchGoodsList, noMore);
                                goodsRecycler.setAdapter(goodsAdapter);
                                goodsRecycler.setNoMore(true);

                                // 设置item点击事件
                                goodsAdapter.setOnItemDetailClickListener(itemDetailClickListener);

                                // 设置弹出层
                                goodsAdapter.setOnItemClickListener(itemClickListener);
                            }
                        } else {
                            // 返回结果
                            ToastUtils.showToast(activity, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    /**
     * 显示分类图片或视频
     */
    private void showBannerOrVideo(SearchGoodsListBean.DataBean bean, boolean isBrand, boolean loadMore) {

        // Fills the header from the search response: a video takes precedence over the image, and
        // the description is shown whenever it is non-empty. isBrand selects the brand or tag
        // branch; only the category branch may also fetch child categories.
        String imageUrl = bean.getUrl();
        String des = bean.getDesc();
        // Storing vurl in the field changes load-more and scroll-past handling for as long as it
        // stays non-empty.
        videoUrl = bean.getVurl();

        if (isBrand) {
            if (CommonUtils.isNotEmpty(videoUrl)) {
                if (!topLayout.isShown() || topLayout.getVisibility() == View.GONE) {
                    topLayout.setVisibility(View.VISIBLE);
                }
                // The shared media player is stopped and released before the player is set up with
                // the new URL.
                releaseVideo();
                if (CommonUtils.isNotEmpty(imageUrl)) {
                    // With a video, the header image URL becomes the video thumbnail instead of
                    // filling brandImage.
                    ImageLoader.display(imageUrl, adVideo.thumbImageView);
                }
                adVideo.setUp(videoUrl, 0, "");
                adVideo.setVisibility(View.VISIBLE);
                adVideo.setAdVideoVisibility(View.VISIBLE);

                // Autoplay happens only on Wi-Fi; on other networks the thumbnail stays until the
                // user starts the video.
                if (NetworkUtils.isWifiConnected(activity)) {
                    adVideo.startVideo();
                }

                brandImage.setVisibility(View.GONE);
                if (CommonUtils.isNotEmpty(des)) {
                    if (!brandDesc.isShown()) {
                        brandDesc.setVisibility(View.VISIBLE);
                    }
                    brandDesc.setText(bean.getDesc());
                } else {
                    brandDesc.setVisibility(View.GONE);
                }
            } else {
                // Without a video, the player and its overlay are hidden before the image or
                // description is shown.
                adVideo.setVisibility(View.GONE);
                adVideo.setAdVideoVisibility(View.GONE);
                if (CommonUtils.isNotEmpty(imageUrl)) {
                    if (!topLayout.isShown() || topLayout.getVisibility() == View.GONE) {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                    if (!categoryImageLayout.isShown()) {
                        categoryImageLayout.setVisibility(View.VISIBLE);
                    }
                    if (!brandImage.isShown()) {
                        brandImage.setVisibility(View.VISIBLE);
                    }
                    ImageLoader.display(activity, bean.getUrl(), brandImage);
                    if (CommonUtils.isNotEmpty(des)) {
                        if (!brandDesc.isShown()) {
                            brandDesc.setVisibility(View.VISIBLE);
                        }
                        brandDesc.setText(bean.getDesc());
                    } else {
                        brandDesc.setVisibility(View.GONE);
                    }
                } else {
                    // With neither a video nor an image, only the description can fill the row;
                    // with no description either, the row is hidden.
                    brandImage.setVisibility(View.GONE);
                    if (CommonUtils.isNotEmpty(des)) {
                        if (!topLayout.isShown() || topLayout.getVisibility() == View.GONE) {
                            topLayout.setVisibility(View.VISIBLE);
                        }
                        if (!brandDesc.isShown() || brandDesc.getVisibility() == View.GONE) {
                            brandDesc.setVisibility(View.VISIBLE);
                        }
                        if (!categoryImageLayout.isShown() || categoryImageLayout.getVisibility() == View.GONE) {
                            categoryImageLayout.setVisibility(View.VISIBLE);
                        }
                        brandDesc.setText(bean.getDesc());
                    } else {
                        categoryImageLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (CommonUtils.isNotEmpty(videoUrl)) {
                if (!topLayout.isShown() || topLayout.getVisibility() == View.GONE) {
                    topLayout.setVisibility(View.VISIBLE);
                }
                releaseVideo();
                if (CommonUtils.isNotEmpty(imageUrl)) {
                    ImageLoader.display(imageUrl, adVideo.thumbImageView);
                }
                adVideo.setUp(videoUrl, 0, "");
                adVideo.setVisibility(View.VISIBLE);
                adVideo.setAdVideoVisibility(View.VISIBLE);

                if (NetworkUtils.isWifiConnected(activity)) {
                    adVideo.startVideo();
                }

                brandImage.setVisibility(View.GONE);
                if (CommonUtils.isNotEmpty(des)) {
                    if (!brandDesc.isShown()) {
                        brandDesc.setVisibility(View.VISIBLE);
                    }
                    brandDesc.setText(bean.getDesc());
                } else {
                    brandDesc.setVisibility(View.GONE);
                }
            } else {
                adVideo.setVisibility(View.GONE);
                adVideo.setAdVideoVisibility(View.GONE);
                if (CommonUtils.isNotEmpty(imageUrl)) {
                    if (!topLayout.isShown() || topLayout.getVisibility() == View.GONE) {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                    if (!categoryImageLayout.isShown()) {
                        categoryImageLayout.setVisibility(View.VISIBLE);
                    }
                    if (!brandImage.isShown()) {
                        brandImage.setVisibility(View.VISIBLE);
                    }
                    ImageLoader.display(activity, bean.getUrl(), brandImage);
                    if (CommonUtils.isNotEmpty(des)) {
                        if (!brandDesc.isShown()) {
                            brandDesc.setVisibility(View.VISIBLE);
                        }
                        brandDesc.setText(des);
                    } else {
                        brandDesc.setVisibility(View.GONE);
                    }
                } else {
                    if (CommonUtils.isNotEmpty(des)) {
                        if (!topLayout.isShown() || topLayout.getVisibility() == View.GONE) {
                            topLayout.setVisibility(View.VISIBLE);
                        }
                        if (!categoryImageLayout.isShown() || categoryImageLayout.getVisibility() == View.GONE) {
                            categoryImageLayout.setVisibility(View.VISIBLE);
                        }
                        if (!brandDesc.isShown() || brandDesc.getVisibility() == View.GONE) {
                            brandDesc.setVisibility(View.VISIBLE);
                        }
                        brandDesc.setText(des);
                    } else {
                        if (categoryImageLayout.isShown()) {
                            categoryImageLayout.setVisibility(View.GONE);
                        }
                    }
                    brandImage.setVisibility(View.GONE);
                }
            }
            // Child categories are fetched only on fresh loads that do not come from sorting or
            // filtering.
            if (!fromFilter) {
                if (!loadMore) {
                    loadCategoryDetails(bean.getId(), videoUrl, imageUrl, des);
                }
            }
        }
    }

    /**
     * 初始化筛选栏和布局管理器
     */
    protected void initLayoutManagers() {
        // Prepares the tab bar, filter drawer and layout managers. It runs in onCreate and again
        // on reload and hot-label search.
        topFilterLayout.setVisibility(View.VISIBLE);
        noGoodsLayout.setVisibility(View.GONE);

        //判断是否有网络
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            // Without a network the error view replaces the tab bar and the title shows
            // searchWord. Reload and label searches skip this, and the list request is still sent
            // either way.
            if (!fromReload) {
                unnormalLayout.setVisibility(View.VISIBLE);
                topFilterLayout.setVisibility(View.GONE);
                headerTitle.setText(searchWord == null ? "" : searchWord);
                if (rightIcon.getVisibility() == View.GONE) {
                    rightIcon.setVisibility(View.VISIBLE);
                    rightIcon.setImageResource(R.mipmap.detail);
                    rightIcon.setAlpha(1.0f);
                }
            }
        } else {
            topFilterLayout.setVisibility(View.VISIBLE);
        }

        // The drawer gets a new FilterFragment on every call; replace keeps only one in
        // drawer_content.
        addFilterFragment();

        // Appends the four tabs in tab-bar order for selectTab.
        tabLayouts.add(comprehensiveTab);
        tabLayouts.add(salesTab);
        tabLayouts.add(priceTab);
        tabLayouts.add(filterTab);

        // salesOrder "1" starts on the sales tab. Otherwise the comprehensive tab is selected and
        // made unclickable, except on reload, where the current tab stays.
        if ("1".equals(salesOrder)) {
            sellSort = 1;
            salesTab.performClick();
            salesTab.setSelected(true);
            salesTab.setClickable(false);
        } else {
            if (!fromReload) {
                comprehensiveTab.setSelected(true);
                comprehensiveTab.setClickable(false);
            }
        }

        // Fresh manager instances are made on every call. The grid uses 2 spans.
        oneColumnManager = new WZMLinearLayoutManager();
        twoColumnManager = new WZMGridLayoutManager(2);

        horizontalManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        // The decoration is built only once, so the remove calls elsewhere always target the
        // instance that is attached.
        if (columnItemDecoration == null) {
            columnItemDecoration = new GoodsListAdapter(activity, 2, true);
        }

        // Pull-to-refresh is off; the list only loads more at the bottom.
        goodsRecycler.setRefreshEnable(false);
    }

    /**
     * 添加筛选Fragment
     */
    private void addFilterFragment() {
        FilterFragment fragment = new FilterFragment();
        // The commit runs asynchronously, so the fragment is attached shortly after this call
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.drawer_content, fragment).commit();
    }

    /**
     * Wires the tab and header clicks to onClick, and adds the drawer, load-more, sticky-scroll
     * and list-scroll listeners.
     */
    private void setListeners() {
        comprehensiveTab.setOnClickListener(this);
        salesTab.setOnClickListener(this);
        priceTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        reloadText.setOnClickListener(this);
        switchLayout.setOnClickListener(this);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpened = true;
                drawerContent.setClickable(true);
                // The current query is cached under "params" each time the drawer opens.
                dataCache.put("params", searchParams);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpened = false;
                // Closing the drawer moves the highlight from the filter tab back to the tab of
                // the current sort.
                restoreFilterSelection();
                drawerContent.setClickable(false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        goodsRecycler.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore(int state) {
                // With a video header, load-more sets fromFilter so showSearchResult skips
                // showBannerOrVideo, which would release and restart the player. Without a video
                // it clears fromFilter.
                if (CommonUtils.isNotEmpty(videoUrl)) {
                    fromFilter = true;
                } else {
                    if (fromFilter) {
                        fromFilter = false;
                    }
                }
                // Without a network the page is not requested and page stays unchanged.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    requestGoodsList(true, true);
                }
            }
        });
        stickyLayout.setIOnScrollListener(new StickyNavLayout.StickyScrollListener() {
            @Override
            public void onDirectionChanged(boolean toUp) {
                // Direction is remembered so that onStickyStateChanged can tell an expand while
                // scrolling up from one while scrolling down.
                stickyScrolled = toUp;
            }

            @Override
            public void onStickyStateChanged(boolean expanded) {

                // Expanding while scrolling up marks the header expanded, which hides the title
                // bar when scrolling settles. Collapsing clears the mark and slides the title bar
                // in at once.
                if (expanded) {
                    if (stickyScrolled) {
                        stickyExpanded = true;
                    } else {
                        stickyExpanded = false;
                    }
                } else {
                    stickyExpanded = false;
                    if (titleBar.getVisibility() == View.GONE) {
                        titleBar.setVisibility(View.VISIBLE);

                        // The animation starts one full own height above (-1.0) and ends in place.
                        // fillAfter keeps the final position.
                        TranslateAnimation topIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        topIn.setDuration(100);
                        topIn.setFillAfter(true);
                        titleBar.startAnimation(topIn);
                    }
                }

            }

            @Override
            public void onVideoPassed(boolean pass) {

                // Scroll-past events matter only when the header has a video.
                if (CommonUtils.isNotEmpty(videoUrl)) {

                    if (pass) {
                        try {
                            int state = PlayerState.getInstance().state;
                            // When the video scrolls out, it is toggled if that has not happened
                            // yet or the shared player state reads 1, and the toggle pauses a
                            // playing video and resets a stopped one. videoPaused is then set.
                            if (!videoPaused || state == 1) {
                                toggleVideoPlayback();
                            }
                            videoPaused = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When the video comes back into view, a playing player clears videoPaused
                        // so the next pass pauses it again. Any exception, such as a missing
                        // player, also clears it.
                        try {
                            boolean isPlaying = VideoMediaManager.instance().mediaPlayer.isPlaying();

                            if (isPlaying) {
                                videoPaused = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            videoPaused = false;
                        }
                    }

                }

            }
        });
        goodsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When a fling settles or scrolling stops, the title bar is hidden if the header
                // is expanded, or slid back in if it was hidden.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING
                        || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //展开
                    if (stickyExpanded) {
                        if (titleBar.getVisibility() == View.VISIBLE) {
                            titleBar.clearAnimation();
                            titleBar.setVisibility(View.GONE);
                        }
                    } else {

                        if (titleBar.getVisibility() == View.GONE) {
                            titleBar.setVisibility(View.VISIBLE);

                            TranslateAnimation topIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                            topIn.setDuration(100);
                            topIn.setFillAfter(true);
                            titleBar.startAnimation(topIn);
                        }

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * 暂停或重置视频
     */
    private void toggleVideoPlayback() {
        // Pauses a playing video, or resets the player when it is not playing, and mirrors that in
        // PlayerState and the player UI. It is called on pause and when the video scrolls past.
        try {

            boolean isPlaying = VideoMediaManager.instance().mediaPlayer.isPlaying();
            LogUtils.debug("正在播放", isPlaying + "");
            if (isPlaying) {
                // 暂停
                VideoMediaManager.instance().mediaPlayer.pause();
                // After pausing, PlayerState.state is set to 5; a reset sets it to 0 below.
                // onVideoPassed reads this shared state.
                PlayerState.getInstance().state = 5;
                if (adVideo != null) {
                    adVideo.onStatePause();
                }
            } else {
                // 重置
                VideoMediaManager.instance().mediaPlayer.reset();
                PlayerState.getInstance().state = 0;
                if (adVideo != null) {
                    adVideo.onStateNormal();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索框 热门标签
     */
    private void loadSearchLabels(String keyword) {
        // Requests hot labels for a keyword. Only code 1100 is parsed and shown.
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        ApiClient.getService().getSearchLabels(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        if (code == 1100) {
                            parseSearchLabels(response.body());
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

    /**
     * 解析热门标签
     */
    private void parseSearchLabels(JSONObject object) {
        // Rebuilds hotLabels from the response and shows them in a popup under the title bar.
        if (hotLabels != null) {
            hotLabels.clear();
        }
        try {
            JSONObject data = (JSONObject) object.get("data");
            if (data != null) {
                JSONArray array = (JSONArray) data.get("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject label = (JSONObject) array.get(i);
                        String labelName = label.getString("label");
                        if (hotLabels != null) {
                            // A name seen before is removed and then added again, so each label
                            // appears once, at its latest position: a, b, a becomes b, a.
                            for (int j = 0; j < hotLabels.size(); j++) {
                                if (hotLabels.get(j).equals(labelName)) {
                                    hotLabels.remove(labelName);
                                }
                            }
                        }
                        hotLabels.add(labelName);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (hotLabels != null) {
            // The popup sits below the title bar and status bar, raised 10 pixels.
            int offset = titleBar.getHeight() + DisplayUtils.getStatusBarHeight(activity);
            HotLabelPopup labelPopup = new HotLabelPopup(activity, hotLabels);
            // An empty label list dismisses the popup instead of showing it.
            if (hotLabels.size() != 0) {

                labelPopup.showAtLocation(rootLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offset - 10);
            } else {
                labelPopup.dismiss();
                needRefresh = false;
            }
            labelPopup.setOnLabelClickListener(new HotLabelPopup.OnLabelClickListener() {
                @Override
                public void onLabelClick(String content) {
                    needRefresh = true;
                    searchWord = content;
                    keywordFromResult = content;

                    fromReload = true;

                    salesOrder = "";

                    initLayoutManagers();
                    requestGoodsList(false, true);

                    if (CommonUtils.isNotEmpty(content)) {
                        saveSearchHistory(content);
                    }
                }
            });
        }
    }

    /**
     * 搜索词保存
     */
    private void saveSearchHistory(String keyword) {
        // Adds the keyword to the search history store.
        historyDao.addHistory(keyword);
    }

    /**
     * Deselects the filter tab and reselects the tab of the current sort. Other tabs are not
     * deselected here.
     */
    private void restoreFilterSelection() {
        filterTab.setSelected(false);
        // Flags are checked in the order all, sell, price. A priceSort of 1 shows the up arrow and
        // 2 the down arrow, matching the last price tap.
        if (allSort == 1) {
            comprehensiveTab.setSelected(true);
        } else if (sellSort == 1) {
            salesTab.setSelected(true);
        } else if (priceSort == 1) {
            priceTab.setSelected(true);
            // setCompoundDrawables draws nothing without bounds, so each icon is given its minimum
            // size first.
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_price_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortPriceText.setCompoundDrawables(null, null, drawable, null);
            sortPriceText.invalidate();
        } else if (priceSort == 2) {
            priceTab.setSelected(true);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_price_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortPriceText.setCompoundDrawables(null, null, drawable, null);
            sortPriceText.invalidate();
        }
    }


    @Override
    public void onClick(View v) {
        // Tab, header, switch and reload clicks.
        switch (v.getId()) {
            case R.id.iv_header_back:
                // The back button behaves like the back key's final case: it removes the cached
                // tag id, returns result 100 and finishes.
                dataCache.remove("tagId");

                setResult(100, new Intent());

                finish();
                break;
            case R.id.ll_zonghe:
                needRefresh = true;

                // fromFilter keeps the header on the coming response, and clearing no-more lets
                // the new list page again.
                fromFilter = true;

                if (goodsAdapter != null) {
                    goodsRecycler.setNoMore(false);
                }

                selectTab(v);

                // The active tab is made unclickable, so tapping it again sends no duplicate
                // request; the other sort tabs become clickable.
                comprehensiveTab.setClickable(false);
                salesTab.setClickable(true);
                priceTab.setClickable(true);

                // The price arrow goes back to neutral unless it already is.
                if (priceSortState != 0) {
                    priceSortState = 0;
                    resetPriceIcon();
                }
                priceSort = 0;
                sellSort = 0;
                allSort = 1;

                requestGoodsList(false, true);
                break;
            case R.id.ll_sales:
                needRefresh = true;

                fromFilter = true;

                if (goodsAdapter != null) {
                    goodsRecycler.setNoMore(false);
                }

                selectTab(v);
                comprehensiveTab.setClickable(true);
                salesTab.setClickable(false);
                priceTab.setClickable(true);
                if (priceSortState != 0) {
                    priceSortState = 0;
                    resetPriceIcon();
                }
                // The sales sort sends all "0", price "0" and sell "1".
                allSort = 0;
                priceSort = 0;
                sellSort = 1;

                requestGoodsList(false, true);
                break;
            case R.id.ll_price:
                needRefresh = true;

                fromFilter = true;

                // Further price taps are ignored until the list response or onFailure sets
                // priceClickable back to true. Each tap flips the sort direction, so a quick
                // double tap would otherwise send two requests with opposite orders.
                if (priceClickable) {
                    priceClickable = false;
                    if (goodsAdapter != null) {
                        goodsRecycler.setNoMore(false);
                    }
                    selectTab(v);
                    comprehensiveTab.setClickable(true);
                    salesTab.setClickable(true);

                    // From state 0 or 1 a tap sorts with priceSort 2 and the down arrow; from
                    // state 2 it sorts with priceSort 1 and the up arrow. The price tab stays
                    // clickable so it can flip between the two.
                    if (priceSortState == 0 || priceSortState == 1) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_price_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        sortPriceText.setCompoundDrawables(null, null, drawable, null);
                        priceSortState = 2;
                        allSort = 0;
                        sellSort = 0;
                        priceSort = 2;

                        requestGoodsList(false, true);
                    } else if (priceSortState == 2) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_price_up);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        sortPriceText.setCompoundDrawables(null, null, drawable, null);
                        sortPriceText.invalidate();
                        priceSortState = 1;
                        allSort = 0;
                        sellSort = 0;
                        priceSort = 1;

                        requestGoodsList(false, true);
                    }
                }
                break;
            // The filter tab only opens the drawer. The list is requested when the fragment
            // confirms.
            case R.id.ll_filter:
                needRefresh = true;

                fromFilter = true;

                if (goodsAdapter != null) {
                    goodsRecycler.setNoMore(false);
                }
                comprehensiveTab.setClickable(true);
                salesTab.setClickable(true);
                priceTab.setClickable(true);

                selectTab(v);
                drawerLayout.openDrawer(drawerContent);
                break;

            case R.id.ll_switch_layout:
                toggleColumnLayout();
                break;
            case R.id.iv_header_right_icon:
                showShareMenu();

                break;
            case R.id.tv_reload:
                // Reload reads the query extras from the Intent again and clears salesOrder and
                // fromFilter. It rebuilds the tabs and drawer and requests page 1 with the header
                // refreshed; tagId and couponId keep their current values.
                fromReload = true;
                salesOrder = "";

                fromFilter = false;

                searchWord = getIntent().getStringExtra("search_word");
                categoryTypeId = getIntent().getStringExtra("category_typeid");
                brandId = getIntent().getStringExtra("brand_id");

                initLayoutManagers();

                loadFirstPage();
                break;
        }
    }


    /**
     * 切换商品列表布局
     */
    private void toggleColumnLayout() {
        // Switches between the one- and two-column layouts. When layoutType is still empty, before
        // the first response, neither branch matches and nothing changes.
        if (layoutType.equals(oneColumnType)) {
            switchIcon.setImageResource(R.mipmap.icon_two_column);
            layoutType = twoColumnType;
            // While the list is empty only the icon and layoutType change; the next response
            // applies the manager.
            if (!emptyFlag) {
                goodsRecycler.setLayoutManager(twoColumnManager);
                goodsRecycler.removeItemDecoration(columnItemDecoration);
                goodsRecycler.addItemDecoration(columnItemDecoration);
                goodsRecycler.invalidateItemDecorations();

                if (goodsAdapter != null) {
                    goodsAdapter.setLayoutType(layoutType);
                }
            }
        } else if (layoutType.equals(twoColumnType)) {
            switchIcon.setImageResource(R.mipmap.icon_one_column);
            layoutType = oneColumnType;
            if (!emptyFlag) {
                goodsRecycler.setLayoutManager(oneColumnManager);
                goodsRecycler.removeItemDecoration(columnItemDecoration);
                // The one-column list gets a decoration whose offsets are all zero in place of the
                // grid spacing.
                goodsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.set(0, 0, 0, 0);
                    }
                });
                goodsRecycler.invalidateItemDecorations();

                if (goodsAdapter != null) {
                    goodsAdapter.setLayoutType(layoutType);
                }
            }
        }
    }

    /**
     * 分享
     */
    private void showShareMenu() {
        // The popup drops down under the share icon, raised by 5 dp.
        TitleBarPopup dropDownPopup = new TitleBarPopup.Builder().setContext(activity).setShowShare(true).build();
        dropDownPopup.showAsDropDown(rightIcon, 0, -DisplayUtils.dip2px(activity, 5.0f));
        dropDownPopup.setOnShareClickListener(new TitleBarPopup.OnShareClickListener() {
            @Override
            public void onShareClick() {
                // Sharing needs a successful list response; before one, a toast is shown instead.
                if (searchData != null) {
                    shareGoods();
                } else {
                    ToastUtils.showToast(activity, "没有可以分享的商品");
                }
            }
        });
    }

    /**
     * Builds a ShareBean from the current result and shows the share popup. Any exception is only
     * logged, and no popup appears then.
     */
    private void shareGoods() {

        try {
            String invitecode;
            String title = "", desc = "";

            // A logged-in user's invite code is appended to the share URL, and without a user it
            // stays empty.
            UserBean bean = AppCache.user;
            if (bean != null) {
                invitecode = bean.getInvitecode();
            } else {
                invitecode = "";
            }
            shareImages.clear();
            String type = searchData.getType();
            // Keyword results share the first goods item's name, description and image, falling
            // back to the app name and default text. An empty list leaves title and desc as "" and
            // adds no image.
            if (type != null && type.equals("1")) {
                List<GoodsListItemBean> list = searchData.getList();
                if (list != null && list.size() > 0) {
                    GoodsListItemBean bean1 = list.get(0);
                    title = CommonUtils.isNotEmpty(bean1.getGoodsname()) ? bean1.getGoodsname() : getString(R.string.app_name);
                    desc = CommonUtils.isNotEmpty(bean1.getGoodsdesc()) ? bean1.getGoodsdesc() : getString(R.string.share_deafult_des);
                    String imageUrl = bean1.getGoodsurl();
                    shareImages.add(imageUrl);
                }
            } else {
                // Brand, tag and category results share the result's own name, description and
                // image URL.
                title = CommonUtils.isNotEmpty(searchData.getName()) ? searchData.getName() : getString(R.string.app_name);
                desc = CommonUtils.isNotEmpty(searchData.getDesc()) ? searchData.getDesc() : getString(R.string.share_deafult_des);
                String imageUrl = searchData.getUrl();
                shareImages.add(imageUrl);
            }

            // The search word is encoded, with spaces as %20, before it goes into the share URL.
            String word = searchWord;
            if (CommonUtils.isNotEmpty(searchWord)) {
                // The one-argument URLEncoder.encode form-encodes with the platform default
                // charset, turning spaces into "+", which is then replaced: "red tea" becomes
                // "red%20tea".
                word = URLEncoder.encode(searchWord).replace("+", "%20");
            }

            ShareBean bean2 = null;

            // URLs are built as the type's target prefix plus an id, plus "&invitecode=" and the
            // code when one exists. For example, type "3" with typeid "7" and code "X9" gives
            // type_category_share_target + "7&invitecode=X9".
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "1":
                        //商品列表 /关键词搜索
                        String shareUrl;
                        // Without a search word, keyword results share the base URL, with
                        // "invitecode=" appended directly when a code exists.
                        if (CommonUtils.isNotEmpty(invitecode)) {
                            if (CommonUtils.isNotEmpty(word)) {
                                shareUrl = getString(R.string.type_goods_share_target) + word + "&invitecode=" + invitecode;
                            } else {
                                shareUrl = getString(R.string.base_share_url) + "invitecode=" + invitecode;
                            }
                        } else {
                            if (CommonUtils.isNotEmpty(word)) {
                                shareUrl = getString(R.string.type_goods_share_target) + word;
                            } else {
                                shareUrl = getString(R.string.base_share_url);
                            }
                        }

                        bean2 = new ShareBean();
                        bean2.setTitle(title);
                        bean2.setDesc(desc);
                        bean2.setImgurl(shareImages);
                        bean2.setShareurl(shareUrl);
                        break;

                    case "2":
                        //品牌
                        if (CommonUtils.isNotEmpty(invitecode)) {
                            // The Intent brandId is preferred over the result id from the
                            // response, and the base URL is used when neither exists.
                            if (CommonUtils.isNotEmpty(brandId)) {
                                shareUrl = getString(R.string.type_brand_share_target) + brandId + "&invitecode=" + invitecode;
                            } else {
                                if (CommonUtils.isNotEmpty(searchData.getResultid())) {
                                    shareUrl = getString(R.string.type_brand_share_target) + searchData.getResultid() + "&invitecode=" + invitecode;
                                } else {
                                    shareUrl = getString(R.string.base_share_url) + "invitecode=" + invitecode;
                                }
                            }
                        } else {
                            if (CommonUtils.isNotEmpty(brandId)) {
                                shareUrl = getString(R.string.type_brand_share_target) + brandId;
                            } else {
                                if (CommonUtils.isNotEmpty(searchData.getResultid())) {
                                    shareUrl = getString(R.string.type_brand_share_target) + searchData.getResultid();
                                } else {
                                    shareUrl = getString(R.string.base_share_url);
                                }
                            }
                        }


                        bean2 = new ShareBean();
                        bean2.setTitle(title);
                        bean2.setDesc(desc);
                        bean2.setImgurl(shareImages);
                        bean2.setShareurl(shareUrl);
                        break;

                    case "3":
                        //分类
                        if (CommonUtils.isNotEmpty(invitecode)) {
                            if (CommonUtils.isNotEmpty(categoryTypeId)) {
                                shareUrl = getString(R.string.type_category_share_target) + categoryTypeId + "&invitecode=" + invitecode;
                            } else {
                                if (CommonUtils.isNotEmpty(searchData.getResultid())) {
                                    shareUrl = getString(R.string.type_category_share_target) + searchData.getResultid() + "&invitecode=" + invitecode;
                                } else {
                                    shareUrl = getString(R.string.base_share_url) + "invitecode=" + invitecode;
                                }
                            }
                        } else {
                            if (CommonUtils.isNotEmpty(categoryTypeId)) {
                                shareUrl = getString(R.string.type_category_share_target) + categoryTypeId;
                            } else {
                                if (CommonUtils.isNotEmpty(searchData.getResultid())) {
                                    shareUrl = getString(R.string.type_category_share_target) + searchData.getResultid();
                                } else {
                                    shareUrl = getString(R.string.type_category_share_target);
                                }
                            }
                        }


                        bean2 = new ShareBean();
                        bean2.setTitle(title);
                        bean2.setDesc(desc);
                        bean2.setImgurl(shareImages);
                        bean2.setShareurl(shareUrl);
                        break;

                    case "4":
                        // 标签
                        if (CommonUtils.isNotEmpty(invitecode)) {
                            // The tag share prefers the Intent tagId, then the response's result
                            // id.
                            if (CommonUtils.isNotEmpty(tagId)) {
                                shareUrl = getString(R.string.type_label_share_target) + tagId + "&invitecode=" + invitecode;
                            } else {
                                if (CommonUtils.isNotEmpty(searchData.getResultid())) {
                                    shareUrl = getString(R.string.type_label_share_target) + searchData.getResultid() + "&invitecode=" + invitecode;
                                } else {
                                    shareUrl = getString(R.string.base_share_url) + "invitecode=" + invitecode;
                                }
                            }
                        } else {
                            if (CommonUtils.isNotEmpty(tagId)) {
                                shareUrl = getString(R.string.type_label_share_target) + tagId;
                            } else {
                                if (CommonUtils.isNotEmpty(searchData.getResultid())) {
                                    shareUrl = getString(R.string.type_label_share_target) + searchData.getResultid();
                                } else {
                                    shareUrl = getString(R.string.base_share_url);
                                }
                            }
                        }


                        bean2 = new ShareBean();
                        bean2.setTitle(title);
                        bean2.setDesc(desc);
                        bean2.setImgurl(shareImages);
                        bean2.setShareurl(shareUrl);
                        break;
                }
            }
            // The popup opens at the bottom of the root layout with the ShareBean built above.
            SharePopupWindow popupWindow = new SharePopupWindow(activity, bean2, false, "", "", "");
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears every tab in tabLayouts, then selects the given one.
     */
    private void selectTab(View view) {
        for (LinearLayout layout : tabLayouts) {
            layout.setSelected(false);
        }
        view.setSelected(true);
    }

    /**
     * 重置价格图标
     */
    private void resetPriceIcon() {
        // Sets the neutral price icon, with explicit bounds as setCompoundDrawables needs.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_price_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sortPriceText.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer, then leaves a fullscreen video. Only otherwise does it
        // clear the cached tag id, return result 100 and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerOpened) {
                drawerLayout.closeDrawer(drawerContent);
            } else {
                if (TTVideoPlayer.currentScreen == TTVideoPlayer.SCREEN_FULLSCREEN) {
                    TTVideoPlayer.quitFullscreen();
                } else {
                    dataCache.remove("tagId");

                    setResult(100, new Intent());
                    finish();
                }

            }
        }
        return false;
    }


    /**
     * Called by the filter drawer with the chosen brands, countries and stock and abroad flags,
     * then reloads page 1 under the new filter.
     */
    @Override
    public void onConfirm(JSONArray brands, JSONArray countries, int stock, int abroad) {

        noMore = false;
        fromFilter = true;

        filterApplied = true;

        // The ints are stored as strings, so stock 1 becomes "1", which requests send as "have".
        if (!String.valueOf(stock).equals(stockFlag)) {
            stockFlag = String.valueOf(stock);
        }

        if (!String.valueOf(abroad).equals(abroadFlag)) {
            abroadFlag = String.valueOf(abroad);
        }
        // The arrays are kept as given; an empty one makes requests fall back to the Intent brand
        // or an empty array.
        brandIds = brands;
        countryIds = countries;

        // Moves the highlight back from the filter tab to the tab of the current sort.
        restoreFilterSelection();

        try {
            // The request is posted to run on the list view 200 ms later, after this callback has
            // returned.
            goodsRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestGoodsList(false, true);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This caches the previous request's body, because the new request is only built when the
        // delayed runnable runs.
        if (searchParams != null) {
            dataCache.put("params", searchParams);
        }

    }

    @Override
    public void onCancel() {
        // Cancelling the filter only restores the tab highlight; the query is unchanged.
        restoreFilterSelection();
    }

    /**
     * Starts analytics and screen observation, and re-enables detail taps.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppStatusTracker.onResume(activity);

        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);

        // Re-enables detail taps, which the latch in itemDetailClickListener disabled when a
        // detail screen was opened.
        canLoad = true;

        // If the screen went off while the activity was away, fullscreen video is left on return.
        if (screenOff) {
            if (TTVideoPlayer.currentScreen == TTVideoPlayer.SCREEN_FULLSCREEN) {
                TTVideoPlayer.quitFullscreen();
            }
        }

        if (screenObserver == null) {
            screenObserver = new ScreenObserver(BaseGoodsListActivity.this);
        }
        // Observation starts on every resume and is stopped in onPause, so the listener is active
        // only while this screen is in front.
        screenObserver.startObserving(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                screenOff = false;
            }

            @Override
            public void onScreenOff() {
                screenOff = true;
            }

            @Override
            public void onDialogsClosed() {

            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();
        AppStatusTracker.onStop(activity);
    }

    /**
     * Ends analytics, stops screen observation and pauses or resets the video when leaving the
     * screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);

        if (screenObserver != null) {
            screenObserver.stopObserving();
        }

        // A playing video is paused here; otherwise the player is reset.
        toggleVideoPlayback();

    }

    /**
     * Drops the cached query and releases the ad video player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        dataCache.remove("params");
        if (adVideo != null) {
            adVideo.release();
        }
    }

    /**
     * Stops the ad player and releases the shared media player before a new video URL is set up;
     * failures are only logged.
     */
    private void releaseVideo() {
        try {
            adVideo.stopPlayback();
            VideoMediaManager.instance().mediaPlayer.stop();
            VideoMediaManager.instance().mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to UMShareAPI so that results from the share flow reach
        // it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
