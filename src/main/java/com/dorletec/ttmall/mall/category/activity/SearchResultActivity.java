/*
 * Shows goods search results for a keyword, category, brand, tag or coupon taken from the
 * launching Intent. Results come with sort tabs, a filter drawer, one- or two-column switching, an
 * optional header (title, video or image ad, category entries) and sharing. onCreate reads the
 * extras, then calls initView, initData, loadData and initListener in that order. requestSearch
 * builds a JSON body from the shared sort and filter fields; its callback picks the layout manager
 * and hands the parsed bean to showResult and showGoodsList, which fill or extend goodsList. An
 * empty result leads to showNoGoods, which either fetches recommendGoods into a new adapter or
 * adds an in-list notice. Item and cart taps index goodsList unless recommendGoods holds entries,
 * and canRequestFlag blocks item taps while a search is in flight.
 */
package com.dorletec.ttmall.mall.category.activity;

import com.dorletec.common.global.AppCache;
import com.dorletec.goods.search.SearchActivity;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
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
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.ttmall.common.ImageCallback;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.category.adapter.GoodsAdapter;
import com.dorletec.ttmall.mall.category.bean.CategoryDetailsBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.ttmall.mall.category.decoration.GoodsItemDecoration;
import com.dorletec.ttmall.mall.category.fragment.ResulrFilterFragment;
import com.dorletec.common.base.BaseApplication;
import com.dorletec.ttmall.mall.category.widget.GoodsPopupWindow;
import com.dorletec.ttmall.mall.category.widget.SharePopupWindow;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.GBGoodsDetailsActivity;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.main.adapter.CategoryEntryAdapter;
import com.dorletec.goods.goodslist.model.CategoryItemBean;
import com.dorletec.goods.goodslist.model.GoodsListCategoryBean;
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
import com.dorletec.common.widget.videoview.VideoMediaManager;
import com.dorletec.common.widget.videoview.TTVideoPlayer;
import com.dorletec.common.widget.videoview.TTVideoPlayerStandard;
import com.dorletec.common.widget.videoview.VideoPlayerManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultActivity extends AppCompatActivity implements View.OnClickListener, ResulrFilterFragment.OnFilterConfirmClickedListener {

    //筛选数据
    private JSONArray brandArray;
    /**
     * Together with brandArray, replaced wholesale by onConfirm from the filter drawer. Both are
     * sent to the search and recommend requests only when non-empty; otherwise an empty JSON array
     * goes out.
     */
    private JSONArray countryArray;
    /**
     * Layout managers are rebuilt by every initData call and swapped onto listView by the search
     * callback and by switchLayoutStyle.
     */
    private WZMLinearLayoutManager linearLayoutManager;
    private WZMGridLayoutManager gridLayoutManager;
    /**
     * Used in two-column mode when hasHeaderAd is false; headerGridDecoration, built with the
     * other GoodsItemDecoration constructor, is used when a header ad is present. The code removes
     * one before adding the other, so only one grid decoration is attached at a time.
     */
    private GoodsItemDecoration gridDecoration;
    private GoodsItemDecoration headerGridDecoration;
    /**
     * Default DiskCache. The "tagId" key is removed in onCreate. The "params" key receives the
     * last search body when the drawer opens (only if absent) and on filter confirm, and it is
     * removed in onDestroy.
     */
    private DiskCache dataCache;
    /**
     * Copied from TTApp.defaultSearchWord. It is the fallback for the search box text and hint,
     * and for the no-result message.
     */
    private String defaultKeyword;
    private String noResultKeyword;
    private String tagId;
    private String couponId;
    /**
     * Body of the most recent search request, assigned before the call is enqueued, so it reflects
     * the request even if that request fails.
     */
    private JSONObject searchParams;
    /**
     * Data of the last successful search response. createHeaderView, the details click and share
     * all read it, so share shows a toast while it is still null.
     */
    private SearchGoodsListBean.DataBean resultData;
    /**
     * Replaced by the first page of each search and appended to on load-more. The same list object
     * is passed to the adapter, so appends show up in the adapter's data.
     */
    private ArrayList<GoodsListItemBean> goodsList;
    /**
     * Set true when a load-more page comes back empty and cleared by a non-empty page or a filter
     * confirm. Its value is handed to each newly created GoodsAdapter.
     */
    private boolean noMoreData;
    private GoodsAdapter goodsAdapter;
    /**
     * Created lazily in onResume and stopped in onPause. It only toggles screenOff.
     */
    private ScreenObserver screenObserver;
    /**
     * Most recent header from createHeaderView. Its measured height is the scroll distance at
     * which the header video is paused.
     */
    private View headerView;
    private TTVideoPlayerStandard videoPlayer;
    private String videoUrl;
    private String descText;
    private String imageUrl;
    private View topDivider;
    /**
     * Set by the sticky listener when the bar sticks while scrolling up. It is applied only when
     * the list scroll settles or goes idle, so the title does not flicker mid-drag.
     */
    private boolean shouldHideTitle;
    private boolean scrollingUp;
    /**
     * Playback position saved when pauseVideo pauses a playing video. Elsewhere it is only logged
     * in onResume.
     */
    private int playPosition;
    private Bitmap cachedBitmap;
    private Activity activity;
    private RelativeLayout rootLayout;
    private LinearLayout titleLayout;
    private ImageView backIcon;
    private ImageView moreIcon;
    private EditText searchEdit;
    private AutoLoadRecyclerView listView;
    //侧拉
    private DrawerLayout drawerLayout;
    private FrameLayout drawerContent;
    //sticky
    private StickyNavLayout stickyNavLayout;
    private LinearLayout topFilterLayout;
    private LinearLayout comprehensiveLayout;
    private LinearLayout salesLayout;
    private LinearLayout priceLayout;
    private LinearLayout filterLayout;
    private TextView priceSortText;
    private LinearLayout switchLayout;
    private ImageView switchIcon;
    private LinearLayout errorLayout;
    private TextView reloadText;
    private FrameLayout goodsListContainer;
    private LinearLayout noGoodsLayout;
    private TextView noGoodsText;
    /**
     * The four top tabs, added by initData. selectTab deselects every entry before selecting the
     * tapped one, so one tab shows as selected.
     */
    private List<LinearLayout> tabLayouts = new ArrayList<>();
    //data
    private String searchWord = "";
    private String categoryTypeId = "";
    private String abroadFlag = "";
    private String haveFlag = "";
    private String brandId = "";
    /**
     * Values compared against layoutType and the response's layouttype: "1" selects the linear
     * manager and "2" the two-column grid. Any other value falls back to one column.
     */
    private String oneColumnType = "1";
    private String twoColumnType = "2";
    /**
     * When the Intent passes "1", initData opens on the sales tab with sortSales=1 and sortAll=0.
     * Reload clears it to "".
     */
    private String salesOrder = "";
    /**
     * Empty until the first search response adopts the server's layouttype. After that, the
     * response never overwrites it, so a column choice made with the switch button survives later
     * refreshes. Only onCreate resets it.
     */
    private String layoutType = ""; // 1代表布局A,2代表布局B
    /**
     * True while the current search shows no goods. switchLayoutStyle then changes only the icon
     * and layoutType and leaves the list alone.
     */
    private boolean isEmptyResult = false;
    /**
     * Every header built by createHeaderView is kept here so the next rebuild can remove all
     * earlier ones before adding one new header.
     */
    private ArrayList<View> headerViews = new ArrayList<>();
    private List<CategoryDetailsBean.DataBean.ChildBean> categoryChildren = new ArrayList<>();
    /**
     * Picks the list by the same rule as item taps. goodsList is used when it has items and
     * recommendGoods is empty; otherwise recommendGoods is used. For example, position 3 with 5
     * recommendations opens the popup for recommendGoods[3]'s goods id.
     */
    GoodsAdapter.OnCartClickListener cartClickListener = new GoodsAdapter.OnCartClickListener() {
        @Override
        public void onCartClick(View view, int position) {
            if (SearchResultActivity.this.goodsList != null && SearchResultActivity.this.goodsList.size() > 0
                    && (SearchResultActivity.this.recommendGoods == null || SearchResultActivity.this.recommendGoods.size() == 0)) {
                SearchResultActivity.this.showGoodsPopup(SearchResultActivity.this.goodsList.get(position).getGoodsid());
            } else if (SearchResultActivity.this.recommendGoods != null && SearchResultActivity.this.recommendGoods.size() > 0) {
                SearchResultActivity.this.showGoodsPopup(SearchResultActivity.this.recommendGoods.get(position).getGoodsid());
            }
        }
    };
    /**
     * False from the start of requestSearch, or from an item tap, until the search callback or
     * onResume sets it back. While false, item taps are ignored, so one tap launches at most one
     * details screen.
     */
    private boolean canRequestFlag = true;
    GoodsAdapter.OnItemClickListener itemClickListener = new GoodsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int type) {
            if (SearchResultActivity.this.canRequestFlag) {
                SearchResultActivity.this.canRequestFlag = false;
                SearchResultActivity.this.searchEdit.setFocusable(false);
                SearchResultActivity.this.searchEdit.setCursorVisible(false);
                SearchResultActivity.this.searchEdit.setFocusableInTouchMode(false);
                if (SearchResultActivity.this.goodsList != null && SearchResultActivity.this.goodsList.size() > 0
                        && (SearchResultActivity.this.recommendGoods == null || SearchResultActivity.this.recommendGoods.size() == 0)) {
                    List<String> label = SearchResultActivity.this.goodsList.get(position).getLabel();
                    // BaseApplication.bitmapCache is cleared before each launch. It then holds at most the
                    // tapped item's cached bitmap, for the detail screen's shared-element image.
                    BaseApplication.bitmapCache.clear();
                    Intent intent;
                    // A label list containing the fixed tag string routes to
                    // GBGoodsDetailsActivity; any other label list, or a null one, routes to
                    // GoodsInfoActivity.
                    if (label != null && label.contains("\u62fc\u56e2")) {
                        intent = new Intent(SearchResultActivity.this.activity, GBGoodsDetailsActivity.class);
                    } else {
                        intent = new Intent(SearchResultActivity.this.activity, GoodsInfoActivity.class);
                    }
                    SimpleDraweeView imageView;
                    // type 1 is a one-column row whose image has id icon, and type 2 is a
                    // two-column cell with two_column_item_icon. Any other type has no shared
                    // image and takes the plain launch below.
                    if (type == 1) {
                        imageView = (SimpleDraweeView) view.findViewById(R.id.icon);
                    } else if (type == 2) {
                        imageView = (SimpleDraweeView) view.findViewById(R.id.two_column_item_icon);
                    } else {
                        imageView = null;
                    }
                    if (imageView != null) {
                        // Only a bitmap already in ImageLoader's cache for this goods URL is
                        // passed on. No download is started here.
                        Bitmap bitmap = ImageLoader.getCachedBitmap(SearchResultActivity.this.goodsList.get(position).getGoodsurl());
                        if (bitmap != null) {
                            BaseApplication.bitmapCache.add(bitmap);
                        }
                        // Shared-element transitions need API 21 or higher. The tapped image is
                        // paired under the name "big_image", and the exit uses a 300 ms
                        // ChangeImageTransform. Older devices get a plain startActivity with the
                        // same extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Transition transition = new ChangeImageTransform();
                            transition.setDuration(300L);
                            SearchResultActivity.this.getWindow().setExitTransition(transition);
                            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(SearchResultActivity.this.activity, imageView, "big_image")
                                    .toBundle();
                            // Every branch passes the same two extras, the goods id and
                            // from_list=true. Only the transition bundle differs.
                            intent.putExtra("goodsinfo_goodsid",
                                    SearchResultActivity.this.goodsList.get(position).getGoodsid());
                            intent.putExtra("from_list", true);
                            SearchResultActivity.this.startActivity(intent, bundle);
                        } else {
                            intent.putExtra("goodsinfo_goodsid",
                                    SearchResultActivity.this.goodsList.get(position).getGoodsid());
                            intent.putExtra("from_list", true);
                            SearchResultActivity.this.startActivity(intent);
                        }
                    } else {
                        intent.putExtra("goodsinfo_goodsid",
                                SearchResultActivity.this.goodsList.get(position).getGoodsid());
                        intent.putExtra("from_list", true);
                        SearchResultActivity.this.startActivity(intent);
                    }
                } else if (SearchResultActivity.this.recommendGoods != null && SearchResultActivity.this.recommendGoods.size() > 0) {
                    BaseApplication.bitmapCache.clear();
                    List<String> label = SearchResultActivity.this.recommendGoods.get(position).getLabel();
                    Intent intent;
                    if (label != null && label.contains("\u62fc\u56e2")) {
                        intent = new Intent(SearchResultActivity.this.activity, GBGoodsDetailsActivity.class);
                    } else {
                        intent = new Intent(SearchResultActivity.this.activity, GoodsInfoActivity.class);
                    }
                    SimpleDraweeView imageView;
                    if (type == 1) {
                        imageView = (SimpleDraweeView) view.findViewById(R.id.icon);
                    } else if (type == 2) {
                        imageView = (SimpleDraweeView) view.findViewById(R.id.two_column_item_icon);
                    } else {
                        imageView = null;
                    }
                    if (imageView != null) {
                        Bitmap bitmap = ImageLoader.getCachedBitmap(SearchResultActivity.this.recommendGoods.get(position).getGoodsurl());
                        if (bitmap != null) {
                            BaseApplication.bitmapCache.add(bitmap);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Transition transition = new ChangeImageTransform();
                            transition.setDuration(300L);
                            SearchResultActivity.this.getWindow().setExitTransition(transition);
                            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(SearchResultActivity.this.activity, imageView, "big_image")
                                    .toBundle();
                            intent.putExtra("goodsinfo_goodsid",
                                    SearchResultActivity.this.recommendGoods.get(position).getGoodsid());
                            intent.putExtra("from_list", true);
                            SearchResultActivity.this.startActivity(intent, bundle);
                        } else {
                            intent.putExtra("goodsinfo_goodsid",
                                    SearchResultActivity.this.recommendGoods.get(position).getGoodsid());
                            intent.putExtra("from_list", true);
                            SearchResultActivity.this.startActivity(intent);
                        }
                    } else {
                        intent.putExtra("goodsinfo_goodsid",
                                SearchResultActivity.this.recommendGoods.get(position).getGoodsid());
                        intent.putExtra("from_list", true);
                        SearchResultActivity.this.startActivity(intent);
                    }
                }
            }
        }
    };
    /**
     * No-goods notice views added as list headers when a filtered search is empty. They are
     * tracked so a later result can remove them.
     */
    private ArrayList<View> noGoodsViews = new ArrayList<>();
    /**
     * Filled by requestRecommend. While it has items, item and cart taps read positions from it,
     * not from goodsList. showGoodsList clears it when a real result arrives.
     */
    private ArrayList<GoodsListItemBean> recommendGoods = new ArrayList<>();
    /**
     * Current page for requestSearch. It resets to 1 for a new query and is incremented before
     * each load-more request.
     */
    private int pageNumber = 1;
    private boolean drawerOpened = false;
    /**
     * Set once the header video has been paused by scrolling past the header, so onScrolled does
     * not call pauseVideo on every scroll event. It clears when the header is back in view with
     * the video playing.
     */
    private boolean videoPausedByScroll = false;
    // 0 未按价格排序, 1 价格升序, 2 价格降序
    private int sortState = 2;
    /**
     * Sent as "all", "sell" and "price". Each tab handler sets one of them nonzero and zeroes the
     * others, and restoreSortState relies on that to re-highlight the tab.
     */
    private int sortAll = 1;
    private int sortSales = 0;
    private int sortPrice = 0;
    /**
     * Cleared by a price tap and set again when showGoodsList handles a non-null list or the
     * search fails. Price taps in between are ignored, so the order cannot flip while a request is
     * pending.
     */
    private boolean priceSortEnabled = true;
    /**
     * When true, a refresh keeps the existing header instead of rebuilding it. Sort and filter
     * taps and onConfirm set it. A category entry tap and reload clear it. Load-more sets it while
     * a header video exists and clears it otherwise.
     */
    private boolean skipHeaderAd = false;
    /**
     * Set by the reload button. When true, initData neither shows the offline error layout nor
     * re-selects the comprehensive tab.
     */
    private boolean reloaded = false;
    private List<String> shareImageUrls = new ArrayList<>();
    /**
     * Set by onConfirm. Once true, an empty result shows an in-list notice and keeps the drawer
     * usable, rather than fetching recommendations.
     */
    private boolean filtered = false;
    /**
     * Tracked by the ScreenObserver callbacks. While the screen is off, pauseVideo does not reset
     * a stopped player, and onResume leaves fullscreen video.
     */
    private boolean screenOff = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Setting scaledDensity to density makes sp sizes ignore the system font scale. onRestart
        // applies it again so it still holds when the user returns to this screen.
        displayMetrics.scaledDensity = displayMetrics.density;
        setContentView(R.layout.activity_search_result_new);
        TTApp.getInstance().addActivity(this);
        activity = this;
        dataCache = DiskCache.getDefault(activity);
        // Drops any "tagId" entry in the disk cache. This screen's tag comes only from the Intent
        // extra read below.
        dataCache.remove("tagId");
        layoutType = "";
        reloaded = false;
        filtered = false;
        tagId = getIntent().getStringExtra("tagId");
        searchWord = getIntent().getStringExtra("search_word");
        categoryTypeId = getIntent().getStringExtra("category_typeid");
        brandId = getIntent().getStringExtra("brand_id");
        salesOrder = getIntent().getStringExtra("salesOrder");
        defaultKeyword = TTApp.defaultSearchWord;
        couponId = getIntent().getStringExtra("couponID");
        // initView binds the views the other steps use. initData creates the layout managers the
        // search callback installs. loadData starts the first request, and the listeners are
        // attached while it is still asynchronous.
        initView();
        initData();
        loadData();
        initListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        displayMetrics.scaledDensity = displayMetrics.density;
    }

    /**
     * 初始化布局
     */
    protected void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        titleLayout = (LinearLayout) findViewById(R.id.title);
        backIcon = (ImageView) findViewById(R.id.iv_header_back);
        moreIcon = (ImageView) findViewById(R.id.result_details);
        searchEdit = (EditText) findViewById(R.id.result_search);
        listView = (AutoLoadRecyclerView) findViewById(R.id.lv_goods_list);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerContent = (FrameLayout) findViewById(R.id.drawer_content);
        stickyNavLayout = (StickyNavLayout) findViewById(R.id.result_sticky_layout);
        topFilterLayout = (LinearLayout) findViewById(R.id.top_filter_layout);
        comprehensiveLayout = (LinearLayout) findViewById(R.id.ll_zonghe);
        salesLayout = (LinearLayout) findViewById(R.id.ll_sales);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
        priceSortText = (TextView) findViewById(R.id.tv_sort_by_price);
        switchLayout = (LinearLayout) findViewById(R.id.ll_switch_layout);
        switchIcon = (ImageView) findViewById(R.id.iv_switch_icon);
        errorLayout = (LinearLayout) findViewById(R.id.ll_unnormal);
        reloadText = (TextView) findViewById(R.id.tv_reload);
        noGoodsLayout = (LinearLayout) findViewById(R.id.ll_no_goods);
        noGoodsText = (TextView) findViewById(R.id.tv_no_goods);
        goodsListContainer = (FrameLayout) findViewById(R.id.fl_goods_list);
    }

    /**
     * First-page load: shows the loading dialog, resets the page and rebuilds the adapter data. It
     * is not treated as a refresh, so the callback adds the grid decoration.
     */
    private void loadData() {
        requestSearch(false, false);
    }

    /**
     * 获取数据
     *
     * @param loadMore true时 追加请求下一页
     * @param refresh  true时 筛选或排序后重新请求列表
     */
    private void requestSearch(final boolean loadMore, final boolean refresh) {
        // Blocks item taps until this request's callback runs.
        canRequestFlag = false;
        // Load-more only bumps the page: after page 2, the next call asks for curpage 3 and
        // appends. Any other call hides the list, shows the loading dialog, resets to page 1 and
        // scrolls to the top.
        if (loadMore) {
            pageNumber++;
        } else {
            listView.setVisibility(View.GONE);
            LoadingDialogUtils.show(activity);
            pageNumber = 1;
            listView.scrollToPosition(0);
        }
        JSONObject object = new JSONObject();
        try {
            // Unset values are sent as empty strings or empty arrays. The "abroad" and "have"
            // flags default to "0" until the filter drawer supplies them.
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
            object.put("all", String.valueOf(sortAll));
            object.put("sell", String.valueOf(sortSales));
            object.put("price", String.valueOf(sortPrice));
            object.put("coupon", couponId == null ? "" : couponId);
            if (countryArray != null && countryArray.length() > 0) {
                object.put("country", countryArray);
            } else {
                object.put("country", new JSONArray());
            }
            // Brands chosen in the filter drawer take priority. Otherwise the Intent's brandId is
            // sent as a one-element array, and with neither an empty array is sent.
            if (brandArray != null && brandArray.length() > 0) {
                object.put("brandid", brandArray);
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
            if (CommonUtils.isNotEmpty(haveFlag)) {
                object.put("have", haveFlag);
            } else {
                object.put("have", "0");
            }
            // The page size is fixed at 20 items. showGoodsList separately treats a first page of
            // fewer than 10 as the end of the list.
            object.put("pagesize", "20");
            object.put("curpage", pageNumber);
            object.put("tagid", tagId == null ? "" : tagId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        searchParams = object;
        LogUtils.debug("\u641c\u7d22\u53c2\u6570", object.toString());
        // The callback restores the list, hides the error view and closes the loading dialog
        // before parsing, so the spinner goes away even when the body is null or the code is not
        // 1100.
        ApiClient.getService().searchGoods(object).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                SearchResultActivity.this.canRequestFlag = true;
                SearchResultActivity.this.drawerLayout.setVisibility(View.VISIBLE);
                SearchResultActivity.this.listView.setVisibility(View.VISIBLE);
                SearchResultActivity.this.goodsListContainer.setVisibility(View.VISIBLE);
                SearchResultActivity.this.errorLayout.setVisibility(View.GONE);
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    LogUtils.debug("\u641c\u7d22", response.body().toString());
                    try {
                        // Only code 1100 is parsed. Any other code shows the server's msg as a
                        // toast when it is non-empty and leaves the current list as it was.
                        if (response.body().getInt("code") == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                // Gson maps the whole body onto SearchGoodsListBean, while
                                // layouttype is read from the raw JSON. A missing layouttype
                                // throws JSONException, which is caught below, so showResult is
                                // skipped for that response.
                                SearchGoodsListBean bean = new Gson()
                                        .fromJson(response.body().toString(), SearchGoodsListBean.class);
                                SearchGoodsListBean.DataBean data = bean.getData();
                                String string = jsonObject.getString("layouttype");
                                // The server's layouttype applies only while no layout has been
                                // chosen. This keeps a manual column switch across refreshes and
                                // later pages.
                                if (!CommonUtils.isNotEmpty(SearchResultActivity.this.layoutType)) {
                                    SearchResultActivity.this.layoutType = string;
                                }
                                if (CommonUtils.isNotEmpty(SearchResultActivity.this.layoutType)) {
                                    if (SearchResultActivity.this.layoutType.equals(SearchResultActivity.this.oneColumnType)) {
                                        SearchResultActivity.this.switchIcon.setImageResource(R.mipmap.icon_one_column);
                                        SearchResultActivity.this.listView.setLayoutManager(SearchResultActivity.this.linearLayoutManager);
                                    } else if (SearchResultActivity.this.layoutType.equals(SearchResultActivity.this.twoColumnType)) {
                                        SearchResultActivity.this.switchIcon.setImageResource(R.mipmap.icon_two_column);
                                        SearchResultActivity.this.listView.setLayoutManager(SearchResultActivity.this.gridLayoutManager);
                                        // On the first load, exactly one grid decoration is added:
                                        // the header variant when an ad header exists. On a
                                        // refresh, the plain grid decoration is re-added only
                                        // after a filtered empty result, and it is removed first
                                        // so it is never attached twice.
                                        if (!loadMore && !refresh) {
                                            if (SearchResultActivity.this.hasHeaderAd(data)) {
                                                SearchResultActivity.this.listView.addItemDecoration(SearchResultActivity.this.headerGridDecoration);
                                            } else {
                                                SearchResultActivity.this.listView.addItemDecoration(SearchResultActivity.this.gridDecoration);
                                            }
                                        } else if (SearchResultActivity.this.filtered && SearchResultActivity.this.isEmptyResult) {
                                            SearchResultActivity.this.listView.removeItemDecoration(SearchResultActivity.this.gridDecoration);
                                            SearchResultActivity.this.listView.addItemDecoration(SearchResultActivity.this.gridDecoration);
                                            SearchResultActivity.this.listView.invalidateItemDecorations();
                                        }
                                    } else {
                                        SearchResultActivity.this.switchIcon.setImageResource(R.mipmap.icon_one_column);
                                        SearchResultActivity.this.listView.setLayoutManager(SearchResultActivity.this.linearLayoutManager);
                                    }
                                } else {
                                    SearchResultActivity.this.switchIcon.setImageResource(R.mipmap.icon_one_column);
                                    SearchResultActivity.this.listView.setLayoutManager(SearchResultActivity.this.linearLayoutManager);
                                }
                                // Reached only for code 1100 with a non-null data object.
                                SearchResultActivity.this.showResult(bean, loadMore);
                            }
                        } else if (CommonUtils.isNotEmpty(response.body().getString("msg"))) {
                            ToastUtils.showToast(SearchResultActivity.this.activity, response.body().getString("msg"));
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable e1) {
                // Failure re-enables item and price taps. The goods container is then replaced by
                // the error view with its reload button, unless a loading dialog is still showing.
                SearchResultActivity.this.canRequestFlag = true;
                SearchResultActivity.this.priceSortEnabled = true;
                SearchResultActivity.this.drawerLayout.setVisibility(View.VISIBLE);
                LoadingDialogUtils.dismiss();
                if (LoadingDialogUtils.dialog != null) {
                    if (!LoadingDialogUtils.dialog.isShowing()) {
                        SearchResultActivity.this.goodsListContainer.setVisibility(View.GONE);
                        if (!SearchResultActivity.this.errorLayout.isShown() || SearchResultActivity.this.errorLayout.getVisibility() == View.GONE) {
                            SearchResultActivity.this.errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    SearchResultActivity.this.goodsListContainer.setVisibility(View.GONE);
                    if (!SearchResultActivity.this.errorLayout.isShown() || SearchResultActivity.this.errorLayout.getVisibility() == View.GONE) {
                        SearchResultActivity.this.errorLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The search box falls back to the default keyword as a hint, since no response
                // arrived to fill its text.
                SearchResultActivity.this.searchEdit.setHint(SearchResultActivity.this.defaultKeyword == null ? ""
                        : SearchResultActivity.this.defaultKeyword);
            }
        });
    }

    /**
     * Stores the response data for the header, details and share code, then sets the search box
     * text and renders the list. A null data object leaves everything unchanged.
     */
    private void showResult(SearchGoodsListBean bean, boolean loadMore) {
        resultData = bean.getData();
        if (resultData != null) {
            // Text priority: the searched word, then the default keyword, then an empty string.
            if (!TextUtils.isEmpty(searchWord)) {
                searchEdit.setText(searchWord);
            } else if (!TextUtils.isEmpty(defaultKeyword)) {
                searchEdit.setText(defaultKeyword);
            } else {
                searchEdit.setText("");
            }
            showGoodsList(resultData, loadMore);
        }
    }

    private void showGoodsList(SearchGoodsListBean.DataBean bean, boolean loadMore) {
        // The first page replaces goodsList outright, and it may be null, which leads to the
        // no-goods path. Later pages append: 20 items plus a page of 20 gives 40. An empty or null
        // page marks the end of the list and adds nothing.
        if (!loadMore) {
            goodsList = (ArrayList<GoodsListItemBean>) bean.getList();
        } else if (bean.getList() != null && bean.getList().size() > 0) {
            goodsList.addAll(bean.getList());
            noMoreData = false;
            listView.loadMoreComplete();
        } else {
            noMoreData = true;
            listView.setNoMore(true);
        }
        if (goodsList != null) {
            if (goodsList.size() == 0) {
                isEmptyResult = true;
                showNoGoods();
            } else {
                isEmptyResult = false;
                // A non-empty result unlocks the filter drawer, which showNoGoods locks for
                // unfiltered empty results.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // Removes any no-goods notices and clears recommendations, so taps index goodsList
                // again.
                if (noGoodsViews.size() > 0) {
                    for (View view : noGoodsViews) {
                        listView.removeHeaderView(view);
                    }
                }
                if (recommendGoods != null) {
                    recommendGoods.clear();
                }
                noGoodsLayout.setVisibility(View.GONE);
                // Fewer than 10 items with an existing adapter ends paging at once; for example, a
                // 7-item first page shows no load-more. On the first page the adapter does not
                // exist yet, so this check does not apply.
                if (goodsList.size() < 10 && goodsAdapter != null) {
                    listView.setNoMore(true);
                }
            }
            String layouttype = bean.getLayouttype();
            // The first adapter is built with the response's layouttype. Later updates pass the
            // layoutType field, which may hold the user's switched choice.
            if (goodsAdapter == null) {
                goodsAdapter = new GoodsAdapter(activity, layouttype, goodsList, noMoreData);
                listView.setAdapter(goodsAdapter);
            } else {
                goodsAdapter.setData(layoutType, goodsList);
            }
            boolean hasAd = hasHeaderAd(bean);
            // The header is rebuilt only on a first-page load that has an ad and was not triggered
            // by a sort or filter change. Earlier headers are removed first so the list carries
            // one.
            if (!loadMore && hasAd && !skipHeaderAd) {
                if (headerViews.size() > 0) {
                    for (View view : headerViews) {
                        listView.removeHeaderView(view);
                    }
                }
                listView.addHeaderView(createHeaderView());
            }
            priceSortEnabled = true;
            // Listeners are set again on every update, because requestRecommend may have replaced
            // goodsAdapter with a new instance.
            goodsAdapter.setOnItemClickListener(itemClickListener);
            goodsAdapter.setOnCartClickListener(cartClickListener);
        } else {
            isEmptyResult = true;
            showNoGoods();
        }
    }

    /**
     * 列表头部: 标题、视频或图片广告、分类入口
     */
    private View createHeaderView() {
        // Inflated against listView with attachToRoot false, so the header gets the list's layout
        // params without being added here; the caller adds it. Assigning headerView here also
        // gives the scroll listener the height it uses for pausing the video.
        headerView = getLayoutInflater().inflate(R.layout.layout_result_goods_list_top, listView, false);
        ((LinearLayout) headerView.findViewById(R.id.ll_details)).setOnClickListener(this);
        LinearLayout titleRow = (LinearLayout) headerView.findViewById(R.id.ll_result_title);
        TextView titleText = (TextView) headerView.findViewById(R.id.tv_result_title);
        final ImageView iconView = (ImageView) headerView.findViewById(R.id.iv_result_icon);
        SimpleDraweeView adImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_result_image);
        TextView descTextView = (TextView) headerView.findViewById(R.id.tv_result_desc);
        LinearLayout categoryLayout = (LinearLayout) headerView.findViewById(R.id.ll_result_category_layout);
        RecyclerView categoryList = (RecyclerView) headerView.findViewById(R.id.result_recycler_list);
        topDivider = headerView.findViewById(R.id.result_top_divider);
        // The divider under the header is hidden in two-column mode.
        if (TextUtils.equals(layoutType, twoColumnType)) {
            topDivider.setVisibility(View.GONE);
        } else {
            topDivider.setVisibility(View.VISIBLE);
        }
        categoryList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        videoPlayer = (TTVideoPlayerStandard) headerView.findViewById(R.id.ad_ressult_videoview);
        videoPlayer.setVisibility(View.GONE);
        videoPlayer.setAdVideoVisibility(View.GONE);
        FrameLayout picAdLayout = (FrameLayout) headerView.findViewById(R.id.fl_pic_ad);
        if (resultData != null) {
            // The title row appears when either a name or an icon is present. A missing icon falls
            // back to the red logo, and a missing name to an empty title.
            if (TextUtils.isEmpty(resultData.getName()) && TextUtils.isEmpty(resultData.getIcon())) {
                titleRow.setVisibility(View.GONE);
            } else {
                titleRow.setVisibility(View.VISIBLE);
                String icon = resultData.getIcon();
                if (CommonUtils.isNotEmpty(icon)) {
                    // A null bitmap or a failed load both fall back to the red logo. A cancelled
                    // load leaves the view untouched.
                    ImageLoader.loadBitmap(icon, new ImageCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Uri uri, Bitmap bitmap) {
                            if (bitmap != null) {
                                iconView.setImageBitmap(bitmap);
                            } else {
                                iconView.setImageResource(R.mipmap.icon_logo_red);
                            }
                        }

                        @Override
                        public void onFailure(Uri uri, Throwable e1) {
                            iconView.setImageResource(R.mipmap.icon_logo_red);
                        }

                        @Override
                        public void onCancel(Uri uri) {
                        }
                    });
                } else {
                    iconView.setImageResource(R.mipmap.icon_logo_red);
                }
                if (CommonUtils.isNotEmpty(resultData.getName())) {
                    titleText.setText(resultData.getName());
                } else {
                    titleText.setText("");
                }
            }
            // A video URL takes precedence. The image URL then becomes the video thumbnail and the
            // picture-ad frame is hidden. Without a video, the image ad is shown with its
            // description, which is hidden when empty.
            imageUrl = resultData.getUrl();
            videoUrl = resultData.getVurl();
            descText = resultData.getDesc();
            if (CommonUtils.isNotEmpty(videoUrl)) {
                picAdLayout.setVisibility(View.GONE);
                if (CommonUtils.isNotEmpty(imageUrl)) {
                    ImageLoader.display(imageUrl, videoPlayer.thumbImageView);
                }
                videoPlayer.setUp(videoUrl, 0, "");
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setAdVideoVisibility(View.VISIBLE);
                // 仅在 wifi 下自动播放
                if (NetworkUtils.isWifiConnected(activity)) {
                    videoPlayer.startVideo();
                }
            } else {
                picAdLayout.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.GONE);
                videoPlayer.setAdVideoVisibility(View.GONE);
                ImageLoader.display(activity, imageUrl, adImage);
                if (CommonUtils.isNotEmpty(descText)) {
                    descTextView.setVisibility(View.VISIBLE);
                    descTextView.setText(descText);
                } else {
                    descTextView.setVisibility(View.GONE);
                }
            }
            // Category entries come from dynamicdata.category. An absent or empty list hides the
            // whole category row.
            GoodsListCategoryBean dynamicdata = resultData.getDynamicdata();
            if (dynamicdata != null) {
                List<CategoryItemBean> category = dynamicdata.getCategory();
                if (category != null && category.size() > 0) {
                    categoryLayout.setVisibility(View.VISIBLE);
                    setupCategoryList(category, categoryList);
                } else {
                    categoryLayout.setVisibility(View.GONE);
                }
            } else {
                categoryLayout.setVisibility(View.GONE);
            }
        }
        headerViews.add(headerView);
        return headerView;
    }

    /**
     * Converts each CategoryItemBean into a ChildBean (id to typeid, plus name) for
     * CategoryEntryAdapter. Clearing first keeps the click position aligned with the current
     * header's entries.
     */
    private void setupCategoryList(List<CategoryItemBean> list, RecyclerView view) {
        categoryChildren.clear();
        for (CategoryItemBean bean : list) {
            CategoryDetailsBean.DataBean.ChildBean child = new CategoryDetailsBean.DataBean.ChildBean();
            child.setTypeid(bean.getId());
            child.setName(bean.getName());
            categoryChildren.add(child);
        }
        CategoryEntryAdapter adapter = new CategoryEntryAdapter(activity, categoryChildren);
        view.setAdapter(adapter);
        adapter.setOnEntryClickListener(new CategoryEntryAdapter.OnEntryClickListener() {
            @Override
            public void onEntryClick(View itemView, int position) {
                // Opens a category listing with an empty search word, so the new screen is driven
                // by the type id alone.
                String typeid = SearchResultActivity.this.categoryChildren.get(position)
                        .getTypeid();
                SearchResultActivity.this.skipHeaderAd = false;
                Intent intent = new Intent(SearchResultActivity.this.activity, BaseGoodsListActivity.class);
                intent.putExtra("category_typeid", typeid);
                intent.putExtra("search_word", "");
                SearchResultActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 是否有图片或视频广告头部
     */
    private boolean hasHeaderAd(SearchGoodsListBean.DataBean bean) {
        // A header ad exists only when the type is non-empty and not "1", and an image or video
        // URL is present. For example, type "3" with only a video URL gives true, while type "1"
        // with an image URL gives false.
        boolean hasAd = false;
        if (bean == null) {
            return false;
        }
        String type = bean.getType();
        if (CommonUtils.isNotEmpty(type) && !type.equals("1")) {
            String url = bean.getUrl();
            String vurl = bean.getVurl();
            if (CommonUtils.isNotEmpty(url) || CommonUtils.isNotEmpty(vurl)) {
                hasAd = true;
            }
        }
        return hasAd;
    }

    /**
     * With an access token present, submitNotice("", "") is called and the popup is never shown.
     * Without one, it appears at the bottom centre with the background dimmed to 0.7 alpha.
     */
    private void showGoodsPopup(String goodsId) {
        GoodsPopupWindow popupWindow = new GoodsPopupWindow(activity, goodsId);
        if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
            popupWindow.submitNotice("", "");
        } else {
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.setBackgroundAlpha(0.7F);
        }
    }

    private void showNoGoods() {
        // An unfiltered empty search locks the drawer closed, hides the list and filter bar, and
        // fetches recommendations. The message names the first non-empty of noResultKeyword,
        // searchWord and defaultKeyword, with a fixed message when all three are empty.
        if (!filtered) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            requestRecommend();
            listView.setVisibility(View.GONE);
            noGoodsLayout.setVisibility(View.VISIBLE);
            stickyNavLayout.setListChangeHeight();
            topFilterLayout.setVisibility(View.GONE);
            if (CommonUtils.isNotEmpty(noResultKeyword)) {
                String text = "\u6ca1\u6709\u627e\u5230\u201c" + noResultKeyword
                        + "\u201d\u7684\u641c\u7d22\u7ed3\u679c\uff0c\u4e3a\u60a8\u63a8\u8350\u4ee5\u4e0b\u5546\u54c1";
                noGoodsText.setText(text);
            } else if (CommonUtils.isNotEmpty(searchWord)) {
                String text = "\u6ca1\u6709\u627e\u5230\u201c" + searchWord
                        + "\u201d\u7684\u641c\u7d22\u7ed3\u679c\uff0c\u4e3a\u60a8\u63a8\u8350\u4ee5\u4e0b\u5546\u54c1";
                noGoodsText.setText(text);
            } else if (CommonUtils.isNotEmpty(defaultKeyword)) {
                String text = "\u6ca1\u6709\u627e\u5230\u201c" + defaultKeyword
                        + "\u201d\u7684\u641c\u7d22\u7ed3\u679c\uff0c\u4e3a\u60a8\u63a8\u8350\u4ee5\u4e0b\u5546\u54c1";
                noGoodsText.setText(text);
            } else {
                noGoodsText.setText("\u6ca1\u6709\u641c\u5230\u5bf9\u5e94\u7ed3\u679c\uff0c\u4e3a\u60a8\u63a8\u8350\u4ee5\u4e0b\u5546\u54c1");
            }
        } else {
            // After a filter, the drawer stays usable so the filters can be changed. The notice is
            // added as a list header, replacing any previous notice.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            if (noGoodsViews.size() > 0) {
                for (View view : noGoodsViews) {
                    listView.removeHeaderView(view);
                }
            }
            listView.addHeaderView(createNoGoodsView());
            if (goodsAdapter != null) {
                listView.setLoadViewGone();
                listView.setLoadViewGone();
            }
        }
    }

    private View createNoGoodsView() {
        // Inflated with no parent, so the layout's root params are not applied. The notice view
        // inside is forced visible, and the view is tracked for later removal.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_no_goods, null);
        view.findViewById(R.id.ll_no_goods).setVisibility(View.VISIBLE);
        noGoodsViews.add(view);
        return view;
    }

    /**
     * 获取推荐
     */
    private void requestRecommend() {
        // Cleared before the request so a new result never mixes with earlier recommendations. The
        // list stays empty if this request fails, because failures are ignored.
        recommendGoods.clear();
        JSONObject object = new JSONObject();
        try {
            // Same word, type, country, brand and abroad rules as requestSearch. No sort, paging,
            // tag, "have" flag or coupon is sent; coupon is always an empty string.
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
            if (countryArray != null && countryArray.length() > 0) {
                object.put("country", countryArray);
            } else {
                object.put("country", new JSONArray());
            }
            if (brandArray != null && brandArray.length() > 0) {
                object.put("brandid", brandArray);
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
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ApiClient.getService().searchRecommend(object).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    // Any response body makes the list visible again, since showNoGoods hid it.
                    SearchResultActivity.this.listView.setVisibility(View.VISIBLE);
                    try {
                        int code = response.body().getInt("code");
                        String msg = response.body().getString("msg");
                        if (code == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                // Each item is copied field by field. getString throws when a
                                // field is missing, and the catch below then stops at that item,
                                // so recommendations parsed before it are kept but no new adapter
                                // is set.
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject goodsObject = jsonArray.getJSONObject(i);
                                        GoodsListItemBean bean = new GoodsListItemBean();
                                        bean.setGoodsid(goodsObject.getString("goodsid"));
                                        bean.setGoodsdesc(goodsObject.getString("goodsdesc"));
                                        bean.setGoodsname(goodsObject.getString("goodsname"));
                                        bean.setGoodsurl(goodsObject.getString("goodsurl"));
                                        bean.setGoodstradestate(goodsObject.getString("goodstradestate"));
                                        bean.setOrignprice(goodsObject.getString("orignprice"));
                                        bean.setPraiserate(goodsObject.getString("praiserate"));
                                        bean.setPurchasenum(goodsObject.getString("purchasenum"));
                                        bean.setSellprice(goodsObject.getString("sellprice"));
                                        bean.setStock(goodsObject.getString("stock"));
                                        List<String> list = new ArrayList<>();
                                        JSONArray labelArray = goodsObject.getJSONArray("label");
                                        if (labelArray != null && labelArray.length() > 0) {
                                            for (int j = 0; j < labelArray.length(); j++) {
                                                list.add(labelArray.getString(j));
                                            }
                                        }
                                        bean.setLabel(list);
                                        SearchResultActivity.this.recommendGoods.add(bean);
                                    }
                                }
                                // A new adapter over recommendGoods replaces goodsAdapter. Paging
                                // is marked finished because recommendations come in a single
                                // response.
                                SearchResultActivity.this.goodsAdapter = new GoodsAdapter(SearchResultActivity.this.activity,
                                        SearchResultActivity.this.layoutType, SearchResultActivity.this.recommendGoods,
                                        SearchResultActivity.this.noMoreData);
                                SearchResultActivity.this.listView.setAdapter(SearchResultActivity.this.goodsAdapter);
                                SearchResultActivity.this.listView.setNoMore(true);
                                SearchResultActivity.this.goodsAdapter.setOnItemClickListener(SearchResultActivity.this.itemClickListener);
                                SearchResultActivity.this.goodsAdapter.setOnCartClickListener(SearchResultActivity.this.cartClickListener);
                            }
                        } else {
                            ToastUtils.showToast(SearchResultActivity.this.activity, msg);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable e1) {
            }
        });
    }

    protected void initData() {
        // Offline at first launch shows the error view and hides the filter bar. After a reload
        // tap the error view is left as it is, and the request's own failure handler decides.
        topFilterLayout.setVisibility(View.VISIBLE);
        noGoodsLayout.setVisibility(View.GONE);
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (!reloaded) {
                errorLayout.setVisibility(View.VISIBLE);
                topFilterLayout.setVisibility(View.GONE);
                searchEdit.setHint(defaultKeyword == null ? "" : defaultKeyword);
            }
        } else {
            topFilterLayout.setVisibility(View.VISIBLE);
        }
        // The drawer holds a fresh filter fragment each time; this activity receives its result
        // through onConfirm and onCancel.
        initFilterFragment();
        tabLayouts.add(comprehensiveLayout);
        tabLayouts.add(salesLayout);
        tabLayouts.add(priceLayout);
        tabLayouts.add(filterLayout);
        // The sort fields are set before loadData so the first request already sorts by sales, and
        // the sales tab is locked against re-taps.
        if ("1".equals(salesOrder)) {
            sortSales = 1;
            sortAll = 0;
            salesLayout.performClick();
            salesLayout.setSelected(true);
            salesLayout.setClickable(false);
        } else if (!reloaded) {
            comprehensiveLayout.setSelected(true);
            comprehensiveLayout.setClickable(false);
        }
        // On reload the old decorations are removed before new instances are created, so
        // decorations do not pile up on the list.
        if (gridDecoration != null) {
            listView.removeItemDecoration(gridDecoration);
        }
        if (headerGridDecoration != null) {
            listView.removeItemDecoration(headerGridDecoration);
        }
        linearLayoutManager = new WZMLinearLayoutManager();
        gridLayoutManager = new WZMGridLayoutManager(2);
        // Grid decoration for two columns without a header, and a header-aware variant from the
        // other constructor.
        gridDecoration = new GoodsItemDecoration(activity, 2, true);
        headerGridDecoration = new GoodsItemDecoration(activity, true);
        // Pull-to-refresh is off; the list only pages forward through load-more.
        listView.setRefreshEnable(false);
    }

    private void initFilterFragment() {
        ResulrFilterFragment fragment = new ResulrFilterFragment();
        // replace, not add, so a reload leaves a single filter fragment in the drawer.
        getSupportFragmentManager().beginTransaction().replace(R.id.drawer_content, fragment).commit();
    }

    private void initListener() {
        comprehensiveLayout.setOnClickListener(this);
        salesLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        reloadText.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View view) {
                SearchResultActivity.this.drawerOpened = true;
                SearchResultActivity.this.drawerContent.setClickable(true);
                // Caches the last request body under "params" only when none is stored. onConfirm
                // and onDestroy are the other writers.
                if (SearchResultActivity.this.dataCache.getJson("params") == null) {
                    SearchResultActivity.this.dataCache.put("params", SearchResultActivity.this.searchParams);
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                SearchResultActivity.this.drawerOpened = false;
                // The filter tab was highlighted when the drawer opened. Closing puts the
                // highlight back on the tab matching the active sort.
                SearchResultActivity.this.restoreSortState();
                SearchResultActivity.this.drawerContent.setClickable(false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        listView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadMore(int page) {
                // While a header video exists, load-more marks the header as kept. Without
                // network, load-more does nothing and pageNumber is not advanced.
                if (CommonUtils.isNotEmpty(SearchResultActivity.this.videoUrl)) {
                    SearchResultActivity.this.skipHeaderAd = true;
                } else if (SearchResultActivity.this.skipHeaderAd) {
                    SearchResultActivity.this.skipHeaderAd = false;
                }
                if (NetworkUtils.isNetworkAvailable(SearchResultActivity.this.activity)) {
                    SearchResultActivity.this.requestSearch(true, true);
                }
            }
        });
        stickyNavLayout.setIOnScrollListener(new StickyNavLayout.StickyScrollListener() {
            @Override
            public void onDirectionChanged(boolean up) {
                SearchResultActivity.this.scrollingUp = up;
            }

            @Override
            public void onStickyStateChanged(boolean stuck) {
                // The title is hidden only when the bar sticks during an upward scroll, and the
                // hide happens at the next settle or idle. Unsticking shows the title immediately.
                if (stuck) {
                    if (SearchResultActivity.this.scrollingUp) {
                        SearchResultActivity.this.shouldHideTitle = true;
                    } else {
                        SearchResultActivity.this.shouldHideTitle = false;
                    }
                } else {
                    SearchResultActivity.this.shouldHideTitle = false;
                    SearchResultActivity.this.showTitle();
                }
            }

            @Override
            public void onVideoPassed(boolean end) {
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running total of vertical scroll in the opposite sign of dy. Its absolute value is
            // compared with the header height.
            private int scrolledY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // The title is hidden or shown only when a fling settles or scrolling stops, not
                // on every pixel of movement.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (SearchResultActivity.this.shouldHideTitle) {
                        if (SearchResultActivity.this.titleLayout.getVisibility() == View.VISIBLE) {
                            SearchResultActivity.this.titleLayout.clearAnimation();
                            SearchResultActivity.this.titleLayout.setVisibility(View.GONE);
                        }
                    } else {
                        SearchResultActivity.this.showTitle();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Example: with a 600 px header, scrolling down 650 px makes scrolledY -650, so
                // the video is paused. Scrolling back under 600 px while it plays clears
                // videoPausedByScroll.
                scrolledY -= dy;
                if (SearchResultActivity.this.headerView != null) {
                    int measuredHeight = SearchResultActivity.this.headerView.getMeasuredHeight();
                    if (CommonUtils.isNotEmpty(SearchResultActivity.this.videoUrl)) {
                        try {
                            // 视频头部滑出屏幕时暂停
                            if (Math.abs(scrolledY) >= measuredHeight) {
                                int state = VideoPlayerManager.getCurrentPlayer().currentState;
                                // Pauses only on the first crossing, or again while the player is
                                // still preparing. Exceptions from the player lookup are logged
                                // and ignored.
                                if (!SearchResultActivity.this.videoPausedByScroll || state == TTVideoPlayer.STATE_PREPARING) {
                                    SearchResultActivity.this.pauseVideo();
                                }
                                SearchResultActivity.this.videoPausedByScroll = true;
                            } else {
                                try {
                                    if (VideoMediaManager.instance().mediaPlayer.isPlaying()) {
                                        SearchResultActivity.this.videoPausedByScroll = false;
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    SearchResultActivity.this.videoPausedByScroll = false;
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * A playing video has its position saved, is paused, and has its view moved to the paused
     * state. A stopped one is reset to the normal state, but not while the screen is off.
     */
    private void pauseVideo() {
        try {
            boolean playing = VideoMediaManager.instance().mediaPlayer.isPlaying();
            LogUtils.debug("\u6b63\u5728\u64ad\u653e", "" + playing);
            if (playing) {
                playPosition = VideoMediaManager.instance().mediaPlayer.getCurrentPosition();
                VideoMediaManager.instance().mediaPlayer.pause();
                VideoPlayerManager.getCurrentPlayer().currentState = 5;
                if (videoPlayer != null) {
                    videoPlayer.onStatePause();
                }
            } else if (!screenOff) {
                VideoMediaManager.instance().mediaPlayer.reset();
                VideoPlayerManager.getCurrentPlayer().currentState = 0;
                if (videoPlayer != null) {
                    videoPlayer.onStateNormal();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Only acts when the title is gone, so repeated calls don't restart the animation. The slide
     * starts one full title height above, since type 1 means relative to self, and reaches place
     * in 100 ms. fillAfter keeps the end position.
     */
    private void showTitle() {
        if (titleLayout.getVisibility() == View.GONE) {
            titleLayout.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
            animation.setDuration(100L);
            animation.setFillAfter(true);
            titleLayout.startAnimation(animation);
        }
    }

    /**
     * Re-derives the highlighted tab from the sort fields, checking comprehensive, then sales,
     * then price. The price icon shows up for sortPrice 1 and down for 2.
     */
    private void restoreSortState() {
        filterLayout.setSelected(false);
        if (sortAll == 1) {
            comprehensiveLayout.setSelected(true);
        } else if (sortSales == 1) {
            salesLayout.setSelected(true);
        } else if (sortPrice == 1) {
            priceLayout.setSelected(true);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_price_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            priceSortText.setCompoundDrawables(null, null, drawable, null);
            priceSortText.invalidate();
        } else if (sortPrice == 2) {
            priceLayout.setSelected(true);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_price_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            priceSortText.setCompoundDrawables(null, null, drawable, null);
            priceSortText.invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_header_back:
                // Result code 100 goes back to the caller both here and from the hardware back
                // key.
                setResult(100, new Intent());
                finish();
                break;
            case R.id.ll_zonghe:
                // A sort change keeps the current header, re-enables load-more and locks the
                // active tab so re-tapping it sends no duplicate request. Leaving price sorting
                // resets its state and icon.
                skipHeaderAd = true;
                if (goodsAdapter != null) {
                    listView.setNoMore(false);
                }
                selectTab(view);
                comprehensiveLayout.setClickable(false);
                salesLayout.setClickable(true);
                priceLayout.setClickable(true);
                if (sortState != 0) {
                    sortState = 0;
                    resetPriceIcon();
                }
                sortPrice = 0;
                sortSales = 0;
                sortAll = 1;
                requestSearch(false, true);
                break;
            case R.id.ll_sales:
                skipHeaderAd = true;
                if (goodsAdapter != null) {
                    listView.setNoMore(false);
                }
                selectTab(view);
                comprehensiveLayout.setClickable(true);
                salesLayout.setClickable(false);
                priceLayout.setClickable(true);
                if (sortState != 0) {
                    sortState = 0;
                    resetPriceIcon();
                }
                sortAll = 0;
                sortPrice = 0;
                sortSales = 1;
                requestSearch(false, true);
                break;
            case R.id.ll_price:
                skipHeaderAd = true;
                // Ignored until the previous search finishes. From sortState 2 it asks for
                // ascending (price=1, up icon). From 0 or 1 it falls through to descending
                // (price=2, down icon), so taps alternate between the two orders.
                if (priceSortEnabled) {
                    priceSortEnabled = false;
                    if (goodsAdapter != null) {
                        listView.setNoMore(false);
                    }
                    selectTab(view);
                    comprehensiveLayout.setClickable(true);
                    salesLayout.setClickable(true);
                    if (sortState != 0 && sortState != 1) {
                        if (sortState == 2) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.icon_price_up);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            priceSortText.setCompoundDrawables(null, null, drawable, null);
                            priceSortText.invalidate();
                            sortState = 1;
                            sortAll = 0;
                            sortSales = 0;
                            sortPrice = 1;
                            requestSearch(false, true);
                        }
                        break;
                    }
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_price_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    priceSortText.setCompoundDrawables(null, null, drawable, null);
                    sortState = 2;
                    sortAll = 0;
                    sortSales = 0;
                    sortPrice = 2;
                    requestSearch(false, true);
                }
                break;
            case R.id.ll_filter:
                // Opening the drawer only highlights the filter tab; no request is sent until the
                // drawer confirms. Closing restores the sort tab highlight.
                skipHeaderAd = true;
                if (goodsAdapter != null) {
                    listView.setNoMore(false);
                }
                comprehensiveLayout.setClickable(true);
                salesLayout.setClickable(true);
                priceLayout.setClickable(true);
                selectTab(view);
                drawerLayout.openDrawer(drawerContent);
                break;
            case R.id.ll_switch_layout:
                switchLayoutStyle();
                break;
            case R.id.tv_reload:
                // Reload re-reads the Intent extras and clears salesOrder, so the sales tab is not
                // forced again. layoutType and the filter fields are not reset.
                reloaded = true;
                salesOrder = "";
                skipHeaderAd = false;
                searchWord = getIntent().getStringExtra("search_word");
                categoryTypeId = getIntent().getStringExtra("category_typeid");
                brandId = getIntent().getStringExtra("brand_id");
                initData();
                loadData();
                break;
            case R.id.ll_details:
                // Header tap routing by result type: "3" opens a category list, "4" a tag list
                // with the name as search word, "5" a theme page when a result id exists, and any
                // other non-"1" type a keyword search by name. Type "1" or an empty type does
                // nothing.
                if (resultData != null) {
                    String type = resultData.getType();
                    if (CommonUtils.isNotEmpty(type) && !type.equals("1")) {
                        if (type.equals("3")) {
                            intent = new Intent(activity, BaseGoodsListActivity.class);
                            intent.putExtra("category_typeid", resultData.getResultid());
                        } else if (type.equals("4")) {
                            intent = new Intent(activity, BaseGoodsListActivity.class);
                            intent.putExtra("search_word", resultData.getName());
                            intent.putExtra("tagId", resultData.getResultid());
                        } else if (type.equals("5")) {
                            if (CommonUtils.isNotEmpty(resultData.getResultid())) {
                                intent = new Intent(activity, ThemeActivity.class);
                                intent.putExtra("ad_url", resultData.getResultid());
                            }
                        } else {
                            intent = new Intent(activity, BaseGoodsListActivity.class);
                            intent.putExtra("search_word", resultData.getName());
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case R.id.result_search: {
                // The search box is not edited here; tapping it opens the search screen with its
                // current text.
                String text = searchEdit.getText().toString();
                Intent searchIntent = new Intent(activity, SearchActivity.class);
                searchIntent.putExtra("text_search_word", text);
                startActivity(searchIntent);
                break;
            }
            case R.id.result_details:
                showMorePopup();
                break;
            default:
                break;
        }
    }

    /**
     * 单列/双列切换
     */
    private void switchLayoutStyle() {
        // Does nothing while layoutType is still empty. Example: going one to two columns with a
        // header ad removes both grid decorations, then adds only headerGridDecoration. With an
        // empty result only the icon and layoutType change.
        boolean hasAd = hasHeaderAd(resultData);
        if (layoutType.equals(oneColumnType)) {
            switchIcon.setImageResource(R.mipmap.icon_two_column);
            layoutType = twoColumnType;
            if (!isEmptyResult) {
                listView.setLayoutManager(gridLayoutManager);
                listView.removeItemDecoration(gridDecoration);
                listView.removeItemDecoration(headerGridDecoration);
                if (hasAd) {
                    listView.addItemDecoration(headerGridDecoration);
                } else {
                    listView.addItemDecoration(gridDecoration);
                }
                listView.invalidateItemDecorations();
                if (topDivider != null) {
                    topDivider.setVisibility(View.VISIBLE);
                }
                if (goodsAdapter != null) {
                    goodsAdapter.setLayoutType(layoutType);
                }
            }
        } else if (layoutType.equals(twoColumnType)) {
            switchIcon.setImageResource(R.mipmap.icon_one_column);
            layoutType = oneColumnType;
            if (!isEmptyResult) {
                listView.setLayoutManager(linearLayoutManager);
                if (hasAd) {
                    listView.removeItemDecoration(headerGridDecoration);
                } else {
                    listView.removeItemDecoration(gridDecoration);
                }
                // Going back to one column removes the grid decoration and adds a zero-offset
                // decoration, so rows get no spacing.
                listView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(rect, view, parent, state);
                        rect.set(0, 0, 0, 0);
                    }
                });
                if (topDivider != null) {
                    topDivider.setVisibility(View.VISIBLE);
                }
                listView.invalidateItemDecorations();
                if (goodsAdapter != null) {
                    goodsAdapter.setLayoutType(layoutType);
                }
            }
        }
    }

    private void showMorePopup() {
        TitleBarPopup popup = new TitleBarPopup.Builder().setContext(activity).setShowShare(true).build();
        // Drops below the more icon, shifted up by 5 dp.
        popup.showAsDropDown(moreIcon, 0, -DisplayUtils.dip2px(activity, 5.0F));
        popup.setOnShareClickListener(new TitleBarPopup.OnShareClickListener() {
            @Override
            public void onShareClick() {
                if (SearchResultActivity.this.resultData != null) {
                    SearchResultActivity.this.share();
                } else {
                    ToastUtils.showToast(SearchResultActivity.this.activity, "\u6ca1\u6709\u53ef\u4ee5\u5206\u4eab\u7684\u5546\u54c1");
                }
            }
        });
    }

    private void share() {
        try {
            // A logged-out user shares without an invite code. Any exception while building the
            // share data is logged and no sheet is shown.
            UserBean user = AppCache.user;
            String invitecode;
            if (user != null) {
                invitecode = user.getInvitecode();
            } else {
                invitecode = "";
            }
            shareImageUrls.clear();
            String type = resultData.getType();
            String title = "";
            String desc = "";
            // Types "1" and "5" take title, description and image from the first listed goods,
            // with app defaults for empty text. Other types use the header's name, description and
            // image URL.
            if (type != null && (type.equals("1") || type.equals("5"))) {
                List<GoodsListItemBean> list = resultData.getList();
                if (list != null && list.size() > 0) {
                    GoodsListItemBean goods = list.get(0);
                    title = CommonUtils.isNotEmpty(goods.getGoodsname()) ? goods.getGoodsname()
                            : getString(R.string.app_name);
                    desc = CommonUtils.isNotEmpty(goods.getGoodsdesc()) ? goods.getGoodsdesc()
                            : getString(R.string.share_deafult_des);
                    String goodsurl = goods.getGoodsurl();
                    shareImageUrls.add(goodsurl);
                }
            } else {
                title = CommonUtils.isNotEmpty(resultData.getName()) ? resultData.getName() : getString(R.string.app_name);
                desc = CommonUtils.isNotEmpty(resultData.getDesc()) ? resultData.getDesc() : getString(R.string.share_deafult_des);
                String url = resultData.getUrl();
                shareImageUrls.add(url);
            }
            String keyword = searchWord;
            // keyword only decides whether a search link is built. The link itself encodes
            // searchWord and swaps "+" for "%20", so "red tea" becomes "red%20tea".
            if (CommonUtils.isNotEmpty(searchWord) && searchWord.contains(" ")) {
                keyword = searchWord.replace(" ", "%20");
            }
            ShareBean shareBean;
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "5":
                    case "1": {
                        // With an invite code, the link appends "&invitecode=" plus the code, or
                        // uses the base URL plus "invitecode=" when there is no keyword. Without
                        // one, it is the bare target or base URL.
                        String shareUrl = CommonUtils.isNotEmpty(invitecode)
                                ? CommonUtils.isNotEmpty(keyword)
                                ? getString(R.string.type_goods_share_target)
                                + URLEncoder.encode(searchWord).replace("+", "%20") + "&invitecode=" + invitecode
                                : getString(R.string.base_share_url) + "invitecode="
                                + invitecode
                                : CommonUtils.isNotEmpty(keyword)
                                ? getString(R.string.type_goods_share_target)
                                + URLEncoder.encode(searchWord).replace("+", "%20") : getString(R.string.base_share_url);
                        shareBean = new ShareBean();
                        shareBean.setTitle(title);
                        shareBean.setDesc(desc);
                        shareBean.setImgurl(shareImageUrls);
                        shareBean.setShareurl(shareUrl);
                        break;
                    }
                    case "2": {
                        // Brand links prefer the Intent's brandId, then the response's result id,
                        // then the base URL. The label and category cases below apply the same
                        // order with tagId and categoryTypeId.
                        String shareUrl = CommonUtils.isNotEmpty(invitecode)
                                ? CommonUtils.isNotEmpty(brandId)
                                ? getString(R.string.type_brand_share_target) + brandId
                                + "&invitecode=" + invitecode
                                : CommonUtils.isNotEmpty(resultData.getResultid())
                                ? getString(R.string.type_brand_share_target) + resultData.getResultid()
                                + "&invitecode=" + invitecode
                                : getString(R.string.base_share_url) + "invitecode="
                                + invitecode
                                : CommonUtils.isNotEmpty(brandId) ? getString(R.string.type_brand_share_target) + brandId
                                : CommonUtils.isNotEmpty(resultData.getResultid())
                                ? getString(R.string.type_brand_share_target) + resultData.getResultid()
                                : getString(R.string.base_share_url);
                        shareBean = new ShareBean();
                        shareBean.setTitle(title);
                        shareBean.setDesc(desc);
                        shareBean.setImgurl(shareImageUrls);
                        shareBean.setShareurl(shareUrl);
                        break;
                    }
                    case "4": {
                        String shareUrl = CommonUtils.isNotEmpty(invitecode)
                                ? CommonUtils.isNotEmpty(tagId)
                                ? getString(R.string.type_label_share_target) + tagId
                                + "&invitecode=" + invitecode
                                : CommonUtils.isNotEmpty(resultData.getResultid())
                                ? getString(R.string.type_label_share_target) + resultData.getResultid()
                                + "&invitecode=" + invitecode
                                : getString(R.string.base_share_url) + "invitecode="
                                + invitecode
                                : CommonUtils.isNotEmpty(tagId) ? getString(R.string.type_label_share_target) + tagId
                                : CommonUtils.isNotEmpty(resultData.getResultid())
                                ? getString(R.string.type_label_share_target) + resultData.getResultid()
                                : getString(R.string.base_share_url);
                        shareBean = new ShareBean();
                        shareBean.setTitle(title);
                        shareBean.setDesc(desc);
                        shareBean.setImgurl(shareImageUrls);
                        shareBean.setShareurl(shareUrl);
                        break;
                    }
                    case "3": {
                        String shareUrl = CommonUtils.isNotEmpty(invitecode)
                                ? CommonUtils.isNotEmpty(categoryTypeId)
                                ? getString(R.string.type_category_share_target) + categoryTypeId
                                + "&invitecode=" + invitecode
                                : CommonUtils.isNotEmpty(resultData.getResultid())
                                ? getString(R.string.type_category_share_target)
                                + resultData.getResultid() + "&invitecode=" + invitecode
                                : getString(R.string.base_share_url) + "invitecode="
                                + invitecode
                                : CommonUtils.isNotEmpty(categoryTypeId) ? getString(R.string.type_category_share_target) + categoryTypeId
                                : CommonUtils.isNotEmpty(resultData.getResultid())
                                ? getString(R.string.type_category_share_target)
                                + resultData.getResultid()
                                : getString(R.string.base_share_url);
                        shareBean = new ShareBean();
                        shareBean.setTitle(title);
                        shareBean.setDesc(desc);
                        shareBean.setImgurl(shareImageUrls);
                        shareBean.setShareurl(shareUrl);
                        break;
                    }
                    default:
                        // Unknown or empty types give a null ShareBean, which is still passed to
                        // the share window.
                        shareBean = null;
                        break;
                }
            } else {
                shareBean = null;
            }
            // The share sheet appears at the bottom centre.
            new SharePopupWindow(activity, shareBean, false, "", "", "").showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Deselects all four tabs, then selects the given view.
     */
    private void selectTab(View view) {
        for (LinearLayout layout : tabLayouts) {
            layout.setSelected(false);
        }
        view.setSelected(true);
    }

    private void resetPriceIcon() {
        // Neutral price icon, used when another sort tab takes over.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_price_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        priceSortText.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the filter drawer, then leaves fullscreen video, and only then
            // finishes with result code 100.
            if (drawerOpened) {
                drawerLayout.closeDrawer(drawerContent);
            } else if (TTVideoPlayer.currentScreen == TTVideoPlayer.SCREEN_FULLSCREEN) {
                TTVideoPlayer.quitFullscreen();
            } else {
                setResult(100, new Intent());
                finish();
            }
        }
        return false;
    }

    @Override
    public void onConfirm(JSONArray brands, JSONArray countries, int have, int abroad) {
        noMoreData = false;
        skipHeaderAd = true;
        filtered = true;
        // The filter's ints are stored as strings, so have=1 is sent as "1". Brand and country
        // arrays replace the previous ones outright.
        if (!String.valueOf(have).equals(haveFlag)) {
            haveFlag = String.valueOf(have);
        }
        if (!String.valueOf(abroad).equals(abroadFlag)) {
            abroadFlag = String.valueOf(abroad);
        }
        brandArray = brands;
        countryArray = countries;
        restoreSortState();
        try {
            // The new search runs 200 ms later on the list's handler. searchParams saved below
            // therefore still holds the previous request's body.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchResultActivity.this.requestSearch(false, true);
                }
            }, 200L);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (searchParams != null) {
            dataCache.put("params", searchParams);
        }
    }

    @Override
    public void onCancel() {
        restoreSortState();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStatusTracker.onResume(activity);
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
        // Item taps are re-enabled on return from a details screen, which the tap handler had
        // disabled.
        canRequestFlag = true;
        LogUtils.debug("\u5f53\u524d\u4f4d\u7f6e", "" + playPosition);
        // If the screen went off while fullscreen video was playing, fullscreen is left on return.
        if (screenOff && TTVideoPlayer.currentScreen == TTVideoPlayer.SCREEN_FULLSCREEN) {
            TTVideoPlayer.quitFullscreen();
        }
        if (screenObserver == null) {
            screenObserver = new ScreenObserver(this);
        }
        screenObserver.startObserving(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                SearchResultActivity.this.screenOff = false;
            }

            @Override
            public void onScreenOff() {
                SearchResultActivity.this.screenOff = true;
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

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
        // Screen observation stops with the pause and restarts in onResume. The video is paused so
        // it does not play in the background.
        if (screenObserver != null) {
            screenObserver.stopObserving();
        }
        pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached filter params so the next search screen starts clean, then releases the
        // player.
        dataCache.remove("params");
        releaseVideo();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    /**
     * Releases the header player and the shared media player. Any exception, such as from a null
     * videoPlayer, is logged and ignored.
     */
    private void releaseVideo() {
        try {
            videoPlayer.release();
            VideoMediaManager.instance().mediaPlayer.stop();
            VideoMediaManager.instance().mediaPlayer.release();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards activity results to UMShareAPI so share flows started from the share sheet can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }
}
