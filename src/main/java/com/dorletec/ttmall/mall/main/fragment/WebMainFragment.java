package com.dorletec.ttmall.mall.main.fragment;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.DisplayUtils;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.BaseWebFragment;
import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.MainBottomMenuLayout;
import com.dorletec.ttmall.MainBottomNavBean;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CameraUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.goods.search.SearchActivity;
import com.dorletec.ttmall.mall.main.adapter.MenuAdapter;
import com.dorletec.ttmall.mall.main.activity.MipcaActivityCapture;
import com.dorletec.message.msgcenter.MsgActivity;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.main.bean.MenuListBean;
import com.dorletec.ttmall.mall.main.router.LinkRouter;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * [首页]
 */
@SuppressLint("JavascriptInterface")
public class WebMainFragment extends BaseWebFragment implements View.OnClickListener {

    private SwipeToLoadLayout swipeLayout;
    private SafeWebView webView;
    private LinearLayout topHeaderLayout;
    private LinearLayout topMenuLayout;
    private RecyclerView topMenuRecycler;
    private EditText searchEdit;
    private ImageView msgIcon, msgPointIcon, scanIcon;
    private LinearLayout unnormalLayout;
    private TextView reloadText;
    private ImageView menuBgIcon;
    private ImageView goTopIcon;

    /**
     * 用于缓存数据
     */
    private SharedPreferences spCache;
    private String homeUrl;
    private BroadcastReceiver broadcastReceiver;

    /**
     * 是否已滑过半屏
     */
    private boolean scrolledPastHalf = false;

    /**
     * 判断向上，向下滑动
     */
    private boolean swipingDown = false;

    /**
     * 上中菜单列表
     */
    private ArrayList<MenuListBean> menuList = new ArrayList<>();
    private MenuAdapter menuAdapter;

    /**
     * 屏幕高度
     */
    private int screenHeight;

    private int touchDownX;
    private int touchDownY;
    private int touchMoveX;
    private int touchMoveY;
    private int touchUpY;

    /**
     * Declared final with a constant value so it can serve as a case label in
     * onRequestPermissionsResult. It must match the code passed to requestPermissions.
     */
    final int cameraRequestCode = 101;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This file holds the msg_not_readed flag, so the unread dot survives a restart.
        spCache = getActivity().getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
        screenHeight = DisplayUtils.getScreenHeight(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run first because every later step uses the fields it assigns. The search
        // label arrives asynchronously and is written into searchEdit when it lands.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        loadSearchLabel(); // 请求接口获取搜索内容
        initWebSettings();
        loadContent();
        bindListeners();
        return view;
    }

    @Override
    public void onPageError() {
        super.onPageError();

        swipeLayout.setVisibility(View.GONE); // 如果首页加载出错，需要将下拉刷新layout隐藏
        unnormalLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<MainBottomNavBean> bottomNavs = ((MainActivity) getActivity()).getBottomNavList();
        // Reloading happens only when the bottom nav list has more than four entries and its first
        // URL is a valid URL that differs from the loaded one. An equal URL keeps the current page
        // and its scroll position.
        if (bottomNavs != null && bottomNavs.size() > 4) {
            if (CommonUtils.isNotEmpty(bottomNavs.get(0).getUrl()) && ValidateUtils.isUrl(bottomNavs.get(0).getUrl())) {
                if (!bottomNavs.get(0).getUrl().equals(homeUrl)) {
                    homeUrl = bottomNavs.get(0).getUrl();
                    webView.loadUrl(homeUrl);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void initViews(View view) {
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.base_frag_swipeLayout);

        // Only pull-to-refresh is used here; load-more stays off.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(true);
        webView = (SafeWebView) view.findViewById(R.id.swipe_target);
        topHeaderLayout = (LinearLayout) view.findViewById(R.id.web_main_top_header);
        topMenuLayout = (LinearLayout) view.findViewById(R.id.web_top_menu);
        topMenuRecycler = (RecyclerView) view.findViewById(R.id.top_hroi_menu);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The top menu is a single horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topMenuRecycler.setLayoutManager(linearLayoutManager);
        searchEdit = (EditText) view.findViewById(R.id.hide_search);
        // A white hint matches the transparent header shown before any scroll, the same as
        // applyHeaderStyle(false).
        searchEdit.setHintTextColor(getActivity().getResources().getColor(R.color.white));
        msgIcon = (ImageView) view.findViewById(R.id.hide_msg);
        msgPointIcon = (ImageView) view.findViewById(R.id.iv_msg_point);
        scanIcon = (ImageView) view.findViewById(R.id.icon_scan);
        unnormalLayout = (LinearLayout) view.findViewById(R.id.ll_unnormal);
        reloadText = (TextView) view.findViewById(R.id.tv_reload);
        menuBgIcon = (ImageView) view.findViewById(R.id.iv_menu_bottom_bg);
        goTopIcon = (ImageView) view.findViewById(R.id.web_main_go_top);

    }

    private void initWebSettings() {
        // Being offline at startup only switches to the error view. The page and menu load still
        // run afterwards.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            swipeLayout.setVisibility(View.GONE); // 如果首页加载出错，需要将下拉刷新layout隐藏
            unnormalLayout.setVisibility(View.VISIBLE);
        }

        // 动态注册广播接收器
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if (intent.getBooleanExtra("hasNewMsg", false)) { // 新消息
                        spCache.edit().putBoolean("msg_not_readed", true).apply();
                        if (msgPointIcon.getVisibility() == View.GONE)
                            msgPointIcon.setVisibility(View.VISIBLE);
                    } else {
                        spCache.edit().putBoolean("msg_not_readed", false).apply();
                        if (msgPointIcon.getVisibility() == View.VISIBLE)
                            msgPointIcon.setVisibility(View.GONE);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        // Both the push side and the message icon click in onClick send this action. hasNewMsg
        // true persists the unread flag and shows the dot. false, or a missing extra, clears both.
        intentFilter.addAction("um_push_msg");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        // The initial dot state comes from the persisted flag first, then from the in-memory
        // TTApp.hasUnreadMsg.
        if (spCache.getBoolean("msg_not_readed", false)) {
            if (msgPointIcon.getVisibility() == View.GONE)
                msgPointIcon.setVisibility(View.VISIBLE);
        } else {
            if (TTApp.hasUnreadMsg) {
                if (msgPointIcon.getVisibility() == View.GONE)
                    msgPointIcon.setVisibility(View.VISIBLE);
            } else {
                if (msgPointIcon.getVisibility() == View.VISIBLE)
                    msgPointIcon.setVisibility(View.GONE);
            }
        }
    }

    private void loadSearchLabel() {

        // 请求搜索内容
        Call<JSONObject> call = ApiClient.getService().getSearchLabel();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A null body leaves the current hint in place, and a failed call does the same
                // because onFailure is empty.
                if (response.body() != null) {
                    try {
                        JSONObject data = response.body().getJSONObject("data");
                        if (data != null) {
                            // A missing "data" or "label" key throws JSONException, which is
                            // caught, so the hint stays as it was.
                            String label = data.getString("label");
                            TTApp.defaultSearchWord = label; // 将其置为全局变量

                            if (CommonUtils.isNotEmpty(label)) {
                                // The text is cleared so the hint is what shows.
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


    private void loadContent() {
        loadHomeUrl();
        loadMenuList();
    }

    private void loadHomeUrl() {
        List<MainBottomNavBean> bottomNavs = ((MainActivity) getActivity()).getBottomNavList();
        if (bottomNavs != null && bottomNavs.size() > 0) {
            // The built-in home address is used when the list is null or empty, or when its first
            // URL is empty or fails ValidateUtils.isValidUrl.
            if (CommonUtils.isNotEmpty(bottomNavs.get(0).getUrl())
                    && ValidateUtils.isUrl(bottomNavs.get(0).getUrl())) {
                homeUrl = bottomNavs.get(0).getUrl();
            } else {
                homeUrl = "http://m.shop.example/view/app/home.html";
            }
        } else {
            homeUrl = "http://m.shop.example/view/app/home.html";
        }
        webView.loadUrl(homeUrl);
    }

    private void loadMenuList() {
        try {
            List<MenuListBean> netMenuList = ((MainActivity) getActivity()).getMenuList();
            // Clearing first keeps repeated loads from duplicating entries.
            menuList.clear();
            if (netMenuList != null) {
                // Only entries whose isshow is exactly "1" and whose menu name is non-empty are
                // kept. A null, empty or any other isshow drops the entry.
                for (int i = 0; i < netMenuList.size(); i++) {
                    String showMenu = netMenuList.get(i).getIsshow();
                    String menuName = netMenuList.get(i).getMenu();
                    if (showMenu != null && !"".equals(showMenu)) {
                        if (showMenu.equals("1") // 1代表显示
                                && CommonUtils.isNotEmpty(menuName)) {
                            menuList.add(netMenuList.get(i));
                        }
                    }
                }
            }
            setupMenuAdapter(menuList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupMenuAdapter(final List<MenuListBean> items) {

        // A new adapter is built on every call. The click listener reads from items, which is the
        // menuList field passed in, so it sees that list's current contents.
        this.menuAdapter = new MenuAdapter(getContext(), items, false);
        topMenuRecycler.setAdapter(menuAdapter);

        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Link type "1" goes through LinkRouter with the link and its parameter. Any
                // other non-empty type opens ThemeActivity with the link as "ad_url". An empty
                // type does nothing.
                if (CommonUtils.isNotEmpty(items.get(position).getLink().getType())) {
                    if (items.get(position).getLink().getType().equals("1")) {
                        LinkRouter.route(getActivity(), items.get(position).getLink().getLink(), items.get(position).getLink().getParameter());
                    } else {
                        Intent intentAd = new Intent(getActivity(), ThemeActivity.class);
                        intentAd.putExtra("ad_url", items.get(position).getLink().getLink());
                        getActivity().startActivity(intentAd);
                    }
                }
            }
        });
    }

    private void bindListeners() {
        // 顶部标题栏点击事件
        searchEdit.setOnClickListener(this);
        msgIcon.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        reloadText.setOnClickListener(this);
        goTopIcon.setOnClickListener(this);

        // webView的滚动监听
        webView.setIOnScrollListener(new SafeWebView.OnScrollListener() {
            @Override
            public void onScrollTop() {

                // Resetting this at the top stops the touch listener from showing the fixed white
                // header again while the page sits at its start.
                scrolledPastHalf = false;

                if (topHeaderLayout.getVisibility() == View.GONE) {
                    applyHeaderStyle(false); // 还原标题栏样式
                    topHeaderLayout.setVisibility(View.VISIBLE);
                }

                // 图标改变效果
                if (topMenuLayout.getVisibility() == View.VISIBLE) {
                    topMenuLayout.setVisibility(View.GONE);
                    menuBgIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(int scrolly) {

                // 出现移动到顶部图标
                if (scrolly > screenHeight * 2) {
                    if (goTopIcon.getVisibility() == View.GONE) {
                        // Focusable and clickable are kept in step with the icon's visibility.
                        goTopIcon.setFocusable(true);
                        goTopIcon.setClickable(true);
                        goTopIcon.setAnimation(CommonUtils.createFadeAnimation(0, 1));
                        goTopIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (goTopIcon.getVisibility() == View.VISIBLE) {
                        goTopIcon.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                        goTopIcon.setVisibility(View.GONE);
                        goTopIcon.setFocusable(false);
                        goTopIcon.setClickable(false);
                    }
                }

                // Half a screen is the switch point. With screenHeight 1920, scrolly above 960
                // shows the menu row and enables hide or show on swipe, and 960 or less restores
                // the transparent header.
                if (scrolly > screenHeight / 2) {

                    scrolledPastHalf = true;

                    // 图标改变效果
                    if (topMenuLayout.getVisibility() == View.GONE) {
                        topMenuLayout.setVisibility(View.VISIBLE); // 二级菜单按钮可见
                        menuBgIcon.setVisibility(View.VISIBLE);
                    }

                    // swipingDown is set by the touch listener. Past half a screen, the header
                    // shows in the white fixed style only while the finger moves down; otherwise
                    // it is hidden.
                    if (swipingDown) { // 向下滑动
                        applyHeaderStyle(true); // 下滑，则显示固定效果
                        topHeaderLayout.setVisibility(View.VISIBLE); // 让标题显示
                    } else {
                        if (topHeaderLayout.getVisibility() == View.VISIBLE) {
                            topHeaderLayout.setVisibility(View.GONE); // 让标题消失
                        }
                    }
                } else {

                    scrolledPastHalf = false;

                    if (topMenuLayout.getVisibility() == View.VISIBLE) {
                        topMenuLayout.setVisibility(View.GONE);
                        menuBgIcon.setVisibility(View.GONE);
                    }

                    // 显示主header
                    if (topHeaderLayout.getVisibility() == View.GONE)
                        topHeaderLayout.setVisibility(View.VISIBLE);

                    applyHeaderStyle(false); // 还原标题栏样式
                }
            }

            public void onScrollToBottom() {
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) event.getX();
                        touchDownY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        touchMoveX = (int) event.getX();
                        touchMoveY = (int) event.getY();

                        // A move counts only after the finger is at least 50 px from the down
                        // point on either axis. Down at (100, 200) and move to (120, 260) gives dy
                        // 60, which passes; small jitter does not.
                        if (Math.abs(touchMoveX - touchDownX) >= 50 || Math.abs(touchMoveY - touchDownY) >= 50) {

                            // Direction comes from touchUpY minus touchDownY, and touchUpY holds
                            // the Y of the previous MOVE (set just below) or of the last UP, so
                            // each MOVE judges direction from where the finger was one event
                            // earlier. A positive value means the finger is moving down the
                            // screen.
                            if (touchUpY - touchDownY > 0) { // 向下滑动
                                swipingDown = true;
                                if (scrolledPastHalf) {
                                    applyHeaderStyle(true); // 下滑，则显示固定效果
                                    topHeaderLayout.setVisibility(View.VISIBLE); // 让标题显示
                                    if (topMenuLayout.getVisibility() == View.GONE) {
                                        topMenuLayout.setVisibility(View.VISIBLE); // 二级菜单按钮可见
                                        menuBgIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                swipingDown = false;
                                if (scrolledPastHalf) {
                                    topHeaderLayout.setVisibility(View.GONE); // 让标题消失
                                    topMenuLayout.setVisibility(View.VISIBLE);
                                    menuBgIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        touchUpY = touchMoveY;
                        break;
                }

                // Returning false lets the WebView still receive the event and scroll, so this
                // listener only observes the gesture.
                return false;
            }
        });

        swipeLayout.setIOnPullListener(new SwipeToLoadLayout.OnPullListener() {
            @Override
            public void onPull(boolean isUpToDown) {
                // Pulling down hides the header and pulling up shows it again.
                if (isUpToDown) { // 由上至下
                    if (topHeaderLayout.getVisibility() == View.VISIBLE) {
                        topHeaderLayout.setVisibility(View.GONE); // 让标题消失
                    }
                } else { // 由下至上
                    if (topHeaderLayout.getVisibility() == View.GONE) {
                        topHeaderLayout.setVisibility(View.VISIBLE); // 让标题显示
                    }
                }
            }
        });


        swipeLayout.setOnRefreshListener(new Refreshable() {
            @Override
            public void startRefreshing() {
                // 刷新首页
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    swipeLayout.setVisibility(View.GONE); // 如果首页加载出错，需要将下拉刷新layout隐藏
                    unnormalLayout.setVisibility(View.VISIBLE);
                } else {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.loadNavConfig(true); // 进行网络请求
                    List<MenuListBean> netMenuList = mainActivity.getMenuList();
                    menuList.clear();
                    if (netMenuList != null) {
                        for (int i = 0; i < netMenuList.size(); i++) {
                            String showMenu = netMenuList.get(i).getIsshow();
                            String menuName = netMenuList.get(i).getMenu();
                            if (showMenu != null && !"".equals(showMenu)) {
                                if (showMenu.equals("1") // 1代表显示
                                        && CommonUtils.isNotEmpty(menuName)) {
                                    menuList.add(netMenuList.get(i));
                                }
                            }
                        }
                    }
                    setupMenuAdapter(menuList);
                    loadSearchLabel();
                    // The same more-than-four-entries rule as onResume applies. A new valid first URL is
                    // loaded; anything else reloads the current page.
                    List<MainBottomNavBean> bottomNavBeen = ((MainActivity) getActivity()).getBottomNavList();
                    if (bottomNavBeen != null && bottomNavBeen.size() > 4) {
                        if (CommonUtils.isNotEmpty(bottomNavBeen.get(0).getUrl()) && ValidateUtils.isUrl(bottomNavBeen.get(0).getUrl())) {
                            // 首页地址变化时加载新地址，否则重新加载
                            if (!bottomNavBeen.get(0).getUrl().equals(homeUrl)) {
                                homeUrl = bottomNavBeen.get(0).getUrl();
                                webView.loadUrl(homeUrl);
                            } else {
                                webView.reload();
                            }
                        } else {
                            webView.reload();
                        }
                    } else {
                        webView.reload();
                    }
                }
                // 延时两秒以后关闭refresh
                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // 底部首页按钮点击时滑到顶部并刷新
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.getBottomMenuLayout() != null) {
            mainActivity.getBottomMenuLayout().setIOnMainClickedListener(new MainBottomMenuLayout.MainClickListener() {
                @Override
                public void onMainClicked() {
                    // Scrolling to 0 makes the go-top icon stale, so it is hidden here, and the
                    // refresh indicator is shown.
                    webView.scrollTo(0, 0);
                    swipeLayout.setRefreshing(true);

                    if (goTopIcon.getVisibility() == View.VISIBLE) {
                        goTopIcon.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                        goTopIcon.setVisibility(View.GONE);
                        goTopIcon.setFocusable(false);
                        goTopIcon.setClickable(false);
                    }
                }
            });
        }

    }

    /**
     * true gives a white header with dark icons for use over scrolled content. false gives a
     * transparent header with white icons, which is the state at the top of the page.
     */
    private void applyHeaderStyle(boolean needWhite) {
        if (needWhite) {
            topHeaderLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.menu_trans_white));

            searchEdit.setBackgroundResource(R.drawable.shape_tuoyan_gray);
            searchEdit.setHintTextColor(getActivity().getResources().getColor(R.color.gray));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_main_search_black);
            // setCompoundDrawables draws using the drawable's bounds, so they must be set first or
            // the icon has zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            searchEdit.setCompoundDrawables(drawable, null, null, null);

            msgIcon.setImageResource(R.mipmap.msg_black);
            scanIcon.setImageResource(R.mipmap.scan_black);
        } else {
            topHeaderLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

            searchEdit.setBackgroundResource(R.drawable.shape_tuoyan_white);
            searchEdit.setHintTextColor(getActivity().getResources().getColor(R.color.white));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_main_search_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            searchEdit.setCompoundDrawables(drawable, null, null, null);

            msgIcon.setImageResource(R.mipmap.msg_white);
            scanIcon.setImageResource(R.mipmap.scan_white);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide_search:
                Intent intentSearch = new Intent(getContext(), SearchActivity.class);
                startActivity(intentSearch);
                break;
            case R.id.hide_msg:
                // Clearing the global flag and sending a false broadcast lets the receiver clear
                // both the persisted flag and the dot before the message screen opens.
                TTApp.hasUnreadMsg = false;
                Intent intent = new Intent();
                intent.setAction("um_push_msg");
                intent.putExtra("hasNewMsg", false);
                getActivity().sendBroadcast(intent);

                Intent intentMsg = new Intent(getContext(), MsgActivity.class);
                startActivity(intentMsg);
                break;
            case R.id.icon_scan:
                if (CameraUtils.hasFrontCamera()) { // 判断是否有相机
                    // Android 6.0及以上需要动态申请相机权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // On API 23 and above the scanner opens only after the grant arrives
                            // in onRequestPermissionsResult. Below API 23 the camera permission is
                            // granted at install.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
                        } else {
                            Intent intent1 = new Intent();
                            intent1.setClass(getContext(), MipcaActivityCapture.class);
                            startActivity(intent1);
                        }
                    } else {
                        Intent intent1 = new Intent();
                        intent1.setClass(getContext(), MipcaActivityCapture.class);
                        startActivity(intent1);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.no_camera));
                }
                break;
            case R.id.web_main_go_top:
                // After jumping to the top, the go-top icon is hidden and the header returns to
                // the transparent style.
                webView.scrollTo(0, 0);

                if (goTopIcon.getVisibility() == View.VISIBLE) {
                    goTopIcon.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                    goTopIcon.setVisibility(View.GONE);
                    goTopIcon.setFocusable(false);
                    goTopIcon.setClickable(false);
                }

                applyHeaderStyle(false);
                break;
            case R.id.tv_reload:
                // With a network, the refresh layout is restored, the error view is hidden and the
                // home URL is resolved and loaded again. Offline, the error view stays and a toast
                // is shown.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.loadNavConfig(true); // 进行网络请求
                    swipeLayout.setVisibility(View.VISIBLE);
                    unnormalLayout.setVisibility(View.GONE);
                    loadHomeUrl();
                } else {
                    ToastUtils.showToast(getActivity(), "网络异常");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case cameraRequestCode:
                // An empty grantResults means the request was cancelled, and it is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getContext(), MipcaActivityCapture.class);
                    startActivity(intent1);
                } else {
                    ToastUtils.showToast(getActivity(), "没有获得权限");
                }
                break;
            default:
                break;
        }
    }
}
