/*
 * Runs the goods search screen: an idle panel with search history, hot-search tags and ad images,
 * and a suggestion list that takes its place while the box holds text. onCreate creates the
 * SearchPresenter, finds the views, asks for hot searches and ads, wires the listeners, and only
 * then applies the search word from the intent; the presenter answers through the SearchView
 * callbacks. Typed, hint, history and suggestion searches all go through doSearch, which saves the
 * word, opens GoodsListActivity and finishes this screen. Coupon links share pendingCouponParam
 * with onActivityResult: without an access token they open login with request code 100, and the
 * coupon is claimed when that returns. A global layout listener guesses whether the soft keyboard
 * is showing and resizes the suggestion list.
 */
package com.dorletec.goods.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.LinkBean;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.GradientBackground;
import com.dorletec.common.widget.flowlayout.FlowLayout;
import com.dorletec.common.widget.transformer.ZoomOutPageTransformer;
import com.dorletec.goods.GlobalLayoutListener;
import com.dorletec.goods.R;
import com.dorletec.goods.goodslist.GoodsListActivity;
import com.dorletec.goods.search.SearchContract.SearchView;
import com.dorletec.goods.search.model.AssociationLabelBean;
import com.dorletec.goods.search.model.HistorySearchBean;
import com.dorletec.goods.search.model.HistorySearchManager;
import com.dorletec.goods.search.model.HotSearchBean;
import com.dorletec.goods.search.model.SearchPicAddBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * 搜索Activity
 */
@Route(path = "/goods/SearchActivity")
public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, SearchView {

    // 顶部状态栏
    private LinearLayout searchBarLayout;          // 搜索框
    private EditText searchEdit;            // 搜索输入框
    private ImageView backIcon;            // 返回按钮
    private ImageView headerRightIcon;     // 右侧按钮
    private ImageView clearIcon;            // 清除按钮
    private FrameLayout rightContainer;    // 右侧区域

    private SearchPresenter presenter;      // 业务逻辑管理者

    private ScrollView searchScrollView;        // 根滚动视图
    private LinearLayout historyLayout;         // 历史搜索父布局
    private FlowLayout historyFlow;             // 历史搜索标签
    private ImageView deleteHistoryIcon;        // 删除历史搜索按钮
    private LinearLayout hotSearchLayout;       // 热门搜索父布局
    private FlowLayout hotSearchFlow;           // 热门搜索标签列表
    private LinearLayout picAddLayout;          // 图片广告
    private ImageView singlePicView;            // 单张广告
    private ViewPager multiPicPager;            // 多个广告

    private ListView relevantListView;  // 相关搜索ListView
    private AssociationLabelAdapter associationAdapter;     // 相关搜索适配器

    private GradientBackground loadingDialog;   // 初始状态渐变背景

    /**
     * Set to this activity in onCreate; used as the Context for inflating, dp conversion, Glide
     * and new intents.
     */
    private Activity activity;          // 上下文对象

    /**
     * 传递过来的提示词
     */
    private String hintWord;

    /**
     * 需要领取的优惠券
     */
    private String pendingCouponParam;

    /**
     * The order matters: the presenter must exist before the load calls, and the listeners must be
     * bound before applyIntentSearchWord so that its setText reaches the TextWatcher.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // 获取上下文
        activity = SearchActivity.this;
        // 初始化MVP中的P，管理者
        presenter = new SearchPresenter(this);
        // 初始化布局
        initViews();
        // 初始化顶部搜索栏
        initSearchBar();
        // 初始化数据
        loadInitialData();
        // 绑定监听
        bindListeners();
        // Runs last, so that setting text from the intent triggers afterTextChanged and loads
        // suggestions straight away.
        applyIntentSearchWord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. It reloads history, so entries saved while away show up.
        presenter.loadHistory(false);
    }

    /**
     * Handles three cases. With non-empty text the box is filled and the cursor placed at the end.
     * With neither text nor hint, the presenter is asked for a default label, which comes back
     * through onLabelFetched. With only a hint, the hint is shown over an empty box. hintWord is
     * stored first in every case, because afterTextChanged restores it whenever the box becomes
     * empty.
     */
    private void applyIntentSearchWord() {
        hintWord = getIntent().getStringExtra("hint_search_word");
        String text = getIntent().getStringExtra("text_search_word");
        if (!EmptyCheck.isEmpty(text)) {
            searchEdit.setText(text);
            searchEdit.setSelection(text.length());
        } else {
            if (EmptyCheck.isEmpty(hintWord)) {
                presenter.loadDefaultLabel();
            } else {
                // Setting the text to "" fires afterTextChanged, which sets the hint to hintWord
                // again. That is the same value, so the hint shown here stays.
                searchEdit.setHint(hintWord);
                searchEdit.setText("");
                searchEdit.setSelection(0);
            }
        }
    }

    /**
     * 初始化布局
     */
    public void initViews() {
        View statusBarLayout = findViewById(R.id.top_status_bar);
        // Lets the helper adjust the top status bar view for this activity.
        DisplayUtils.setStatusBarLayout(activity,statusBarLayout);
        // 初始化顶部搜索栏
        backIcon = findViewById(R.id.iv_header_back);
        searchBarLayout = findViewById(R.id.ll_header_search);
        rightContainer = findViewById(R.id.fl_header_right);
        headerRightIcon = findViewById(R.id.iv_header_right);
        clearIcon = findViewById(R.id.iv_header_search_delete);
        searchEdit = findViewById(R.id.et_header_search);
        // 初始化状态
        searchScrollView = findViewById(R.id.sv_search);
        relevantListView = findViewById(R.id.lv_relevant_list);
        // 历史搜索
        historyLayout = findViewById(R.id.ll_history_search);
        deleteHistoryIcon = findViewById(R.id.iv_delete_history);
        historyFlow = findViewById(R.id.fl_history_search);
        // 热门搜索
        hotSearchLayout = findViewById(R.id.ll_hot_search);
        hotSearchFlow = findViewById(R.id.fl_hot_search);
        // 图片广告
        singlePicView = findViewById(R.id.iv_single_pic);
        multiPicPager = findViewById(R.id.vp_multi_pic);
        picAddLayout = findViewById(R.id.ll_pic_add);
    }

    // 初始化顶部搜索栏
    private void initSearchBar() {
        // 初始化状态背景
        loadingDialog = new GradientBackground.Builder()
                .setContext(activity)
                .setView(searchBarLayout)
                .setRadius(5.0F)
                .setBackgroundColor(0xFFF5F5F5)
                .build();
        // 设置渐变背景
        loadingDialog.apply();
        // The background is applied once and released at once; nulling the field means the null
        // check in onDestroy finds nothing left to release.
        loadingDialog.release();
        loadingDialog = null;
        // 设置各个布局可见
        searchBarLayout.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.VISIBLE);
        headerRightIcon.setVisibility(View.VISIBLE);
        // 设置默认图标
        headerRightIcon.setImageResource(R.mipmap.icon_search_black);
    }

    // 加载初始化数据
    private void loadInitialData() {
        // Only hot searches and picture ads load here; history is loaded in onResume.
        presenter.loadHotSearch();
        presenter.loadPicSearch();
    }

    // 绑定事件监听
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        headerRightIcon.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        deleteHistoryIcon.setOnClickListener(this);
        // This activity is the TextWatcher, so every edit goes through afterTextChanged.
        searchEdit.addTextChangedListener(this);
        // 处理键盘点击搜索事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method service exists and is
                    // active.
                    if (inputMethodManager != null && inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    // Falls back to the hint on screen, so a label set by onLabelFetched is used
                    // here.
                    String searchWord = searchEdit.getHint() != null ? searchEdit.getHint().toString() : null;
                    // Typed text that is not empty takes priority over the hint. Otherwise the
                    // hint string, or null if there is no hint, is searched.
                    if (searchEdit.getText() != null) {
                        if (!EmptyCheck.isEmpty(searchEdit.getText().toString())) {
                            searchWord = searchEdit.getText().toString();
                        }
                    }
                    doSearch(searchWord);
                    return true;
                }
                return false;
            }
        });

        // 监听键盘弹出与收起
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new GlobalLayoutListener(getWindow().getDecorView()) {
                    @Override
                    public void onLayoutChanged(int visibleHeight, int rootHeight) {
                        // 状态栏高度
                        int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
                        // 底部导航栏高度
                        int navigationHeight = DisplayUtils.getNavigationBarHeight(activity);
                        if (navigationHeight > 0) {
                            // 有底部导航栏
                            if (statusBarHeight + visibleHeight + navigationHeight >= rootHeight) {
                                // 键盘收起
                                adjustListHeight(true, visibleHeight);
                            } else {
                                // 键盘弹起
                                adjustListHeight(false, visibleHeight);
                            }
                        } else {
                            // 没有底部导航栏，高度没有把状态栏的高度减去需要状态栏高度
                            if (statusBarHeight + visibleHeight == rootHeight ||
                                    visibleHeight == rootHeight) {
                                // 键盘收起
                                adjustListHeight(true, visibleHeight);
                            } else {
                                // 键盘弹起
                                adjustListHeight(false, visibleHeight);
                            }
                        }
                    }
                });
    }

    /**
     * 调整相关搜索的高度
     */
    private void adjustListHeight(boolean isClose, int screenHeight) {
        // When the keyboard is closed the list wraps its content. When it is open, the list is
        // capped at the visible height minus 48dp.
        LinearLayout.LayoutParams params;
        if (isClose) {
            // 键盘收起
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relevantListView.setLayoutParams(params);
        } else {
            // 键盘弹起
            int listHeight = screenHeight - DisplayUtils.dip2px(activity, 48);
            // At density 3, a visible height of 904 gives 904 - 144 = 760 px for the list. Results
            // under 100 px fall back to wrap_content instead of squeezing the list.
            if (listHeight < 100) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relevantListView.setLayoutParams(params);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
                relevantListView.setLayoutParams(params);
            }
        }
    }

    /**
     * Hands the presenter this activity as an RxAppCompatActivity, the type that request observers
     * such as RecommendGoodsModel take.
     */
    @Override
    public RxAppCompatActivity getActivity() {
        return SearchActivity.this;
    }

    /**
     * The text is cleared before the hint is set, because clearing fires afterTextChanged, which
     * resets the hint to hintWord. Setting the label afterwards keeps it visible, and the keyboard
     * search action can then use it.
     */
    @Override
    public void onLabelFetched(String label) {
        searchEdit.setText("");
        searchEdit.setHint(label);
        searchEdit.setSelection(0);
    }

    @Override
    public void onHistoryEmpty() {
        // Removes any leftover tags before hiding the section, so no stale tags remain when
        // history reappears.
        if (historyFlow.getChildCount() > 0) {
            historyFlow.removeAllViews();
        }
        historyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onHistoryLoaded(final List<HistorySearchBean> history) {
        historyLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 历史搜索标签赋值
        Collections.reverse(history);
        // The list is reversed in place and at most 10 entries are shown. With 14 entries, the
        // last 10 of the original order appear, last one first.
        int count = history.size() > 10 ? 10 : history.size();
        // The flow is rebuilt from scratch on each load, because onResume reloads history every
        // time the screen returns.
        historyFlow.removeAllViews();
        for (int index = 0; index < count; index ++) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_search_label_item, null);
            TextView labelView = itemView.findViewById(R.id.tv_label_item);
            // Long labels are cut to about 8 ems, with an ellipsis at the end.
            labelView.setMaxEms(8);
            labelView.setEllipsize(TextUtils.TruncateAt.END);
            labelView.setText(history.get(index).getLabel());
            params.rightMargin = DisplayUtils.dip2px(activity, 10);
            params.bottomMargin = DisplayUtils.dip2px(activity, 10);
            historyFlow.addView(itemView, params);
            // The same kind of listener is set on every pass and the last one stays. Positions
            // index the reversed list, so they line up with the tags as shown.
            historyFlow.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String historyWord = history.get(position).getLabel();
                    doSearch(historyWord);
                }
            });
        }
    }

    @Override
    public void onAssociationLoaded(final List<AssociationLabelBean> associations) {
        // The adapter is created once and then only given new labels, so the list view keeps the
        // same adapter instance.
        if (associationAdapter == null) {
            associationAdapter = new AssociationLabelAdapter(this,associations);
        } else {
            associationAdapter.setLabels(associations);
        }
        relevantListView.setAdapter(associationAdapter);
        // The listener is reset on every load so that it reads the latest associations list;
        // positions match the adapter's labels.
        relevantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String associationWord = associations.get(position).getLabel();
                doSearch(associationWord);
            }
        });
    }

    @Override
    public void onHotSearchEmpty() {
        hotSearchLayout.setVisibility(View.GONE);
    }

    @Override
    public void onHotSearchLoaded(final List<HotSearchBean.HotSearchItemBean> hotSearchList) {
        // Unlike history, every hot-search item is shown, with no cap.
        hotSearchLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hotSearchFlow.removeAllViews();
        for (int index = 0; index < hotSearchList.size(); index ++) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_search_label_item, null);
            TextView hotSearchTv = itemView.findViewById(R.id.tv_label_item);
            hotSearchTv.setText(hotSearchList.get(index).getLabel());
            params.rightMargin = DisplayUtils.dip2px(activity, 10);
            params.bottomMargin = DisplayUtils.dip2px(activity, 10);
            hotSearchFlow.addView(itemView, params);
            hotSearchFlow.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    HotSearchBean.HotSearchItemBean item = hotSearchList.get(position);
                    // The label is saved to history before any routing, so every branch below
                    // records it.
                    presenter.saveHistory(item.getLabel());
                    // Link type "2" opens the topics page, with the link string as its URL.
                    if (TextUtils.equals(item.getLink().getType(), "2")) {
                        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl",item.getLink().getLink()).navigation();
                    } else {
                        String link = item.getLink().getLink();
                        // For a coupon link the parameter is kept in pendingCouponParam, so
                        // onActivityResult can claim it after login.
                        if (TextUtils.equals(link, "coupon")) {
                            pendingCouponParam = item.getLink().getParameter();
                            // An empty access token means not logged in: login opens with request
                            // code 100. Otherwise the coupon is claimed at once.
                            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                                ARouter.getInstance().build("/account/LoginSelectActivity").navigation(
                                        SearchActivity.this, 100);
                            } else {
                                presenter.receiveCoupon(pendingCouponParam);
                            }
                        } else if (TextUtils.equals(link, "goodslist") ||
                                TextUtils.equals(link, "search") ||
                                TextUtils.equals(link, "gobrandbyname") ||
                                TextUtils.equals(link, "brand") ||
                                TextUtils.equals(link, "gobrandbyid") ||
                                TextUtils.equals(link, "label") ||
                                TextUtils.equals(link, "taglist")) {
                            // 跳转到商品列表
                            Intent intent = new Intent(activity, GoodsListActivity.class);
                            // These link names all open the goods list, searching by the item's
                            // label rather than by the link parameter.
                            intent.putExtra("search_word", item.getLabel());
                            intent.putExtra("fromSearch", true);
                            startActivity(intent);
                            // Finishes like doSearch, so going back from the list skips this
                            // screen.
                            finish();
                        } else {
                            // Any other link is posted as a LinkEvent with its name and parameter,
                            // for whichever subscriber handles app links.
                            EventBus.getDefault().post(new LinkEvent(link, item.getLink().getParameter()));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPicSearchEmpty() {
        picAddLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPicSearchLoaded(final List<SearchPicAddBean.SearchPicListBean> picList) {
        picAddLayout.setVisibility(View.VISIBLE);
        // Exactly one ad uses the full-width single image view. Any other count uses the paging
        // carousel.
        if (picList.size() == 1) {
            singlePicView.setVisibility(View.VISIBLE);
            multiPicPager.setVisibility(View.GONE);
            // 加载图片
            GlideUtil.with(activity)
                    .asBitmap()
                    .load(picList.get(0).getAdurl())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .listener(new RequestListener() {
                        // Returning false lets Glide go on and show the error drawable.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            // The request uses asBitmap, so the resource can be cast to Bitmap.
                            return resizeSingleImage((Bitmap) resource, model, target, dataSource, isFirstResource);
                        }

                        public boolean resizeSingleImage(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if(null != bitmap){
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                // The height keeps the image's aspect ratio at full screen width.
                                // For example, a 750x300 bitmap on a 1080-wide screen gives
                                // 1080*300/750 = 432. Multiplying before dividing keeps integer
                                // precision.
                                int adHeight = DisplayUtils.getScreenWidth(activity)* height/width;
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adHeight);
                                singlePicView.setLayoutParams(params);
                            }
                            // Returning false still lets Glide put the bitmap into the image view
                            // after the resize.
                            return false;
                        }
                    })
                    .into(singlePicView);
            // The ad click follows the same routing as hot searches, but saves nothing to history
            // and has no goods-list branch.
            singlePicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinkBean link = picList.get(0).getAction();
                    // 链接类型为2时跳转话题页
                    if (TextUtils.equals(link.getType(), "2")) {
                        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl",link.getLink()).navigation();
                    } else {
                        // Same coupon flow as the hot-search tags: keep the parameter, then either
                        // log in with request code 100 or claim it at once.
                        if (TextUtils.equals(link.getLink(), "coupon")) {
                            pendingCouponParam = link.getParameter();
                            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                                ARouter.getInstance().build("/account/LoginSelectActivity").navigation(
                                        SearchActivity.this, 100);
                            } else {
                                presenter.receiveCoupon(pendingCouponParam);
                            }
                        } else {
                            // Non-coupon links go out as a LinkEvent built from the ad's action.
                            EventBus.getDefault().post(new LinkEvent(link.getLink(), link.getParameter()));
                        }
                    }
                }
            });
        } else {
            // 显示多张广告图片
            singlePicView.setVisibility(View.GONE);
            multiPicPager.setVisibility(View.VISIBLE);
            // The false argument draws pages in their normal order while ZoomOutPageTransformer
            // animates them.
            multiPicPager.setPageTransformer(false,new ZoomOutPageTransformer());
            // A new adapter is built on each load, so the pager always shows the current list.
            PicAddAdapter picAddAdapter = new PicAddAdapter(activity, picList);
            multiPicPager.setAdapter(picAddAdapter);
            // Setting the listener after setAdapter still works, because the adapter reads the
            // listener only when a page is tapped.
            picAddAdapter.setOnPicClickListener(new PicAddAdapter.OnPicClickListener() {
                @Override
                public void onPicClick(int position) {
                    // The position is the index into picList passed to the adapter, so it selects
                    // the tapped ad's action.
                    LinkBean link = picList.get(position).getAction();
                    // 链接类型为2时跳转话题页
                    if (TextUtils.equals(link.getType(), "2")) {
                        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl",link.getLink()).navigation();
                    } else {
                        if (TextUtils.equals(link.getLink(), "coupon")) {
                            pendingCouponParam = link.getParameter();
                            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                                ARouter.getInstance().build("/account/LoginSelectActivity").navigation(
                                        SearchActivity.this, 100);
                            } else {
                                presenter.receiveCoupon(pendingCouponParam);
                            }
                        } else {
                            EventBus.getDefault().post(new LinkEvent(link.getLink(), link.getParameter()));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the four views bound to this listener in bindListeners.
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.iv_header_right) {
            // Typed text comes first, and a non-empty hint is the fallback, the same priority as
            // the keyboard search action.
            String searchWord = null;
            if (searchEdit.getText() != null) {
                searchWord = searchEdit.getText().toString();
            }
            if (EmptyCheck.isEmpty(searchWord)) {
                if (searchEdit.getHint() != null) {
                    if (!EmptyCheck.isEmpty(searchEdit.getHint().toString())) {
                        searchWord = searchEdit.getHint().toString();
                    }
                }
            }
            doSearch(searchWord);
        } else if (v.getId() == R.id.iv_delete_history) {
            // 清空搜索历史
            DialogHelper.getInstance().showDismissableDialog(activity, "确定清空搜索记录？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // History is cleared before the dialog is dismissed; the presenter then
                    // reports back through its history callbacks.
                    presenter.clearHistory();
                    DialogHelper.getInstance().dismissDialog(activity);
                }
            });
        } else if (v.getId() == R.id.iv_header_search_delete) {
            // 清除搜索框内容
            searchEdit.setText("");
            // Clearing the text already fires afterTextChanged, which restores the idle panel and
            // the hint.
            clearIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 实现搜索
     */
    private void doSearch(String searchWord) {
        // 保存搜索数据
        presenter.saveHistory(searchWord);
        // 实现搜索
        Intent intent = new Intent(activity, GoodsListActivity.class);
        // GoodsListActivity receives the word under "search_word", plus "fromSearch" set to true.
        intent.putExtra("search_word", searchWord);
        intent.putExtra("fromSearch", true);
        startActivity(intent);
        // This screen finishes after launching the list, so going back from the results does not
        // return here.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty box shows the idle panel and restores hintWord as the hint. Any text switches
        // to the suggestion list and shows the clear icon.
        if (EmptyCheck.isEmpty(s)) {
            searchScrollView.setVisibility(View.VISIBLE);
            relevantListView.setVisibility(View.GONE);
            clearIcon.setVisibility(View.GONE);
            // 还原初始Hint
            searchEdit.setHint(hintWord);
        } else {
            searchScrollView.setVisibility(View.GONE);
            relevantListView.setVisibility(View.VISIBLE);
            // Each edit requests suggestions for the whole current text, and the answer comes back
            // through onAssociationLoaded.
            clearIcon.setVisibility(View.VISIBLE);
            // 调取接口显示
            presenter.loadAssociation(s.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100, the login screen opened for a coupon, is handled. resultCode is
        // not checked, so the coupon is claimed whenever a token is present on return.
        if (requestCode == 100 && !EmptyCheck.isEmpty(AppCache.accessToken)) {
            presenter.receiveCoupon(pendingCouponParam);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Normally already null, since initSearchBar releases the background and nulls the field.
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
        // Releases the shared HistorySearchManager instance obtained with this activity as
        // context.
        HistorySearchManager.getInstance(this).release();
    }
}
