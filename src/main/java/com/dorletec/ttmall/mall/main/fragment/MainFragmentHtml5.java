package com.dorletec.ttmall.mall.main.fragment;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.utils.DisplayUtils;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionRequest;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.MainBottomMenuLayout;
import com.dorletec.ttmall.MainBottomNavBean;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CameraUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.goods.search.SearchActivity;
import com.dorletec.ttmall.mall.main.adapter.MenuAdapter;
import com.dorletec.ttmall.mall.main.activity.MipcaActivityCapture;
import com.dorletec.message.msgcenter.MsgActivity;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.main.bean.MenuListBean;
import com.dorletec.ttmall.mall.main.bridge.JsBridge;
import com.dorletec.ttmall.mall.main.router.LinkRouter;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("JavascriptInterface")
public class MainFragmentHtml5 extends Fragment implements View.OnClickListener{
    private Activity activity;
    private SharedPreferences preferences;

    private SwipeToLoadLayout swipeLayout;
    private SafeWebView webView;
    private LinearLayout headerLayout, topMenuLayout;
    private RecyclerView menuRecycler;
    private EditText searchEdit;
    private ImageView msgIcon, msgDot, scanIcon, menuBottomBg, goTopIcon;
    private LinearLayout errorLayout;
    private TextView reloadText;

    private boolean pastHalfScroll = false;
    private boolean pullingDown = false;
    private String currentUrl;
    private BroadcastReceiver broadcastReceiver;

    private int screenHeight;

    private MenuAdapter menuAdapter;

    private ArrayList<MenuListBean> menuItems = new ArrayList<>();

    private int downX;
    private int downY;
    private int lastY;
    private int moveX;
    private int moveY;

    private  PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted(int requestCode, @NonNull List<String> perms) {
            if (requestCode == 100) {
                Intent intent = new Intent();
                intent.setClass(activity, MipcaActivityCapture.class);
                startActivity(intent);
            }
        }

        @Override
        public void onDenied(int requestCode, @NonNull List<String> perms) {
            if (PermissionRequest.isPermanentlyDenied(activity, perms)) {
                DialogHelper.getInstance().showPermissionDeniedDialog(activity, R.string.permission_camera);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
        preferences = activity.getSharedPreferences("sp_cache", Context.MODE_PRIVATE);

        screenHeight = DisplayUtils.getScreenHeight(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_html5, container, false);

        LoadingDialogUtils.show(activity);

        initViews(rootView);

        loadLabel();

        initWebView();

        initMsgReceiver();

        loadContent();

        bindListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<MainBottomNavBean> navBeanList = ((MainActivity) activity).getBottomNavList();
        if (navBeanList != null && navBeanList.size() > 4) {
            if (CommonUtils.isNotEmpty(navBeanList.get(0).getUrl()) && ValidateUtils.isUrl(navBeanList.get(0).getUrl()) && !navBeanList.get(0).getUrl().equals(currentUrl)) {
                currentUrl = navBeanList.get(0).getUrl();
                    webView.loadUrl(currentUrl);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcastReceiver != null) {
            activity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void initViews(View rootView) {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.frag_main_html5_swipeLayout);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(true);

        webView = (SafeWebView) rootView.findViewById(R.id.swipe_target);

        headerLayout = (LinearLayout) rootView.findViewById(R.id.web_main_top_header);
        topMenuLayout = (LinearLayout) rootView.findViewById(R.id.web_top_menu);
        menuRecycler = (RecyclerView) rootView.findViewById(R.id.top_hroi_menu);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecycler.setLayoutManager(layoutManager);

        searchEdit = (EditText) rootView.findViewById(R.id.hide_search);
        searchEdit.setHintTextColor(activity.getResources().getColor(R.color.white));

        msgIcon = (ImageView) rootView.findViewById(R.id.hide_msg);
        msgDot = (ImageView) rootView.findViewById(R.id.iv_msg_point);
        scanIcon = (ImageView) rootView.findViewById(R.id.icon_scan);

        errorLayout = (LinearLayout) rootView.findViewById(R.id.ll_unnormal);
        reloadText = (TextView) rootView.findViewById(R.id.tv_reload);

        menuBottomBg = (ImageView) rootView.findViewById(R.id.iv_menu_bottom_bg);

        goTopIcon = (ImageView) rootView.findViewById(R.id.web_main_go_top);
    }

    // 加载搜索框 label
    private void loadLabel() {
        Call<JSONObject> labelCall = ApiClient.getService().getSearchLabel();
        labelCall.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        JSONObject dataObj = response.body().getJSONObject("data");
                        if (dataObj != null) {
                            String labelStr = dataObj.getString("label");
                            TTApp.defaultSearchWord = labelStr;
                            if (CommonUtils.isNotEmpty(labelStr)) {
                                searchEdit.setText("");
                                searchEdit.setHint(labelStr);
                            }else {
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

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 80) {
                    LoadingDialogUtils.dismiss();
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        JsBridge jsBridge = new JsBridge(getActivity());
        jsBridge.setCallback(new JsBridge.JsBridgeCallback() {
            @Override
            public void onSwitchToUser() {
                // 跳到"我的"这个栏目
                ((MainActivity) getActivity()).switchTab(R.id.bottom_user);
                ((MainActivity) getActivity()).getBottomMenuLayout().setPreId(R.id.bottom_user);
            }
        });
        webView.addJavascriptInterface(jsBridge, "jsInterface");
        webSettings.setUserAgentString("shopappandroid");
        webView.setWebViewClient(new MainWebViewClient());
    }

    private class MainWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to another site opens in the phone's browser, away from the page's JS bridge.
            if (ValidateUtils.isOtherSite(url, view.getUrl())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                showErrorLayout();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时不继续加载
            handler.cancel();
        }
    }

    private void showErrorLayout() {
        swipeLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void initMsgReceiver() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            swipeLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    boolean hasNewMsg = intent.getBooleanExtra("hasNewMsg", false);
                    if (hasNewMsg) {
                        preferences.edit().putBoolean("msg_not_readed", true).apply();
                        if (msgDot.getVisibility() == View.GONE) {
                            msgDot.setVisibility(View.VISIBLE);
                        }
                    } else {
                        preferences.edit().putBoolean("msg_not_readed", false).apply();
                        if (msgDot.getVisibility() == View.VISIBLE) {
                            msgDot.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("um_push_msg");
        activity.registerReceiver(broadcastReceiver, intentFilter);

        if (preferences.getBoolean("msg_not_readed", false)) {
            if (msgDot.getVisibility() == View.GONE) {
                msgDot.setVisibility(View.VISIBLE);
            }
        }else  {
            if (TTApp.hasUnreadMsg) {
                if (msgDot.getVisibility() == View.GONE) {
                    msgDot.setVisibility(View.VISIBLE);
                }
            } else {
                if (msgDot.getVisibility() == View.VISIBLE) {
                    msgDot.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadContent() {
        loadHomeUrl();
        loadMenus();
    }

    private void loadHomeUrl() {
        List<MainBottomNavBean> navBeanList = ((MainActivity) activity).getBottomNavList();
        if (navBeanList != null && navBeanList.size() > 0) {
            if (CommonUtils.isNotEmpty(navBeanList.get(0).getUrl()) && ValidateUtils.isUrl(navBeanList.get(0).getUrl())) {
                currentUrl = navBeanList.get(0).getUrl();
            }else {
                currentUrl = "https://m.shop.example/index.html";
            }
        }else {
            currentUrl = "https://m.shop.example/index.html";
        }
        webView.loadUrl(currentUrl);
    }

    private void loadMenus() {
        try {
            List<MenuListBean> menuList = ((MainActivity) activity).getMenuList();

            menuItems.clear();

            if (menuList != null) {
                for (int i = 0; i < menuList.size(); i++) {
                    String isShow = menuList.get(i).getIsshow();
                    String menuName = menuList.get(i).getMenu();
                    if (isShow != null && !"".equals(isShow) && isShow.equals("1")) {
                        if (CommonUtils.isNotEmpty(menuName)) {
                            menuItems.add(menuList.get(i));
                        }
                    }
                }
            }

            setupMenuList(menuItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupMenuList(ArrayList<MenuListBean> menus) {
        menuAdapter = new MenuAdapter(getContext(), menus, false);
        menuRecycler.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (CommonUtils.isNotEmpty(menus.get(position).getLink().getType())) {
                    if (menus.get(position).getLink().getType().equals("1")) {
                        LinkRouter.route(activity, menus.get(position).getLink().getLink(), menus.get(position).getLink().getParameter());
                    } else {
                        Intent intent = new Intent(activity, ThemeActivity.class);
                        intent.putExtra("ad_url", menus.get(position).getLink().getLink());
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    private void bindListeners() {
        searchEdit.setOnClickListener(this);
        msgIcon.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        reloadText.setOnClickListener(this);
        goTopIcon.setOnClickListener(this);

        webView.setIOnScrollListener(new SafeWebView.OnScrollListener() {
            @Override
            public void onScrollTop() {
                pastHalfScroll = false;
                if (headerLayout.getVisibility() == View.GONE) {
                    headerLayout.setVisibility(View.VISIBLE);
                }
                applyHeaderStyle(false);
                if (topMenuLayout.getVisibility() == View.VISIBLE) {
                    topMenuLayout.setVisibility(View.GONE);
                    menuBottomBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(int scrollY) {
                if (scrollY > 2 * screenHeight) {
                    if (goTopIcon.getVisibility() == View.GONE) {
                        goTopIcon.setFocusable(true);
                        goTopIcon.setClickable(true);
                        goTopIcon.setAnimation(CommonUtils.createFadeAnimation(0,1));
                        goTopIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (goTopIcon.getVisibility() == View.VISIBLE) {
                        goTopIcon.setAnimation(CommonUtils.createFadeAnimation(1,0));
                        goTopIcon.setVisibility(View.GONE);
                        goTopIcon.setFocusable(false);
                        goTopIcon.setClickable(false);
                    }
                }

                if (scrollY > screenHeight/2) {
                    pastHalfScroll = true;

                    if (topMenuLayout.getVisibility() == View.GONE) {
                        topMenuLayout.setVisibility(View.VISIBLE);
                        menuBottomBg.setVisibility(View.VISIBLE);
                    }
                    if (pullingDown) {
                        applyHeaderStyle(true);
                        headerLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (headerLayout.getVisibility() == View.VISIBLE) {
                            headerLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    pastHalfScroll = false;

                    if (topMenuLayout.getVisibility() == View.VISIBLE) {
                        topMenuLayout.setVisibility(View.GONE);
                        menuBottomBg.setVisibility(View.GONE);
                    }
                    if (headerLayout.getVisibility() == View.GONE) {
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                    applyHeaderStyle(false);
                }
            }

            public void onScrollBottom() {

            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = (int) event.getX();
                        moveY = (int) event.getY();

                        int distanceX = Math.abs(moveX - downX);
                        int distanceY = Math.abs(moveY - downY);
                        if (distanceX < 50 && distanceY < 50) {

                        } else {
                            if ( lastY - downY  > 0 ) {
                                //向下滑动
                                pullingDown = true;
                                if (pastHalfScroll) {
                                    applyHeaderStyle(true);
                                    headerLayout.setVisibility(View.VISIBLE);
                                    if (topMenuLayout.getVisibility() == View.GONE) {
                                        topMenuLayout.setVisibility(View.VISIBLE);
                                        menuBottomBg.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                //向上滑动
                                pullingDown = false;
                                if (pastHalfScroll) {
                                    headerLayout.setVisibility(View.GONE);
                                    topMenuLayout.setVisibility(View.VISIBLE);
                                    menuBottomBg.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        lastY = moveY;
                        break;
                    case MotionEvent.ACTION_UP:
                        lastY = (int) event.getY();
                        break;
                    default:

                        break;
                }
                return false;
            }
        });

        swipeLayout.setIOnPullListener(new SwipeToLoadLayout.OnPullListener() {
            @Override
            public void onPull(boolean hide) {
                if (hide) {
                    if (headerLayout.getVisibility() == View.VISIBLE) {
                        headerLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (headerLayout.getVisibility() == View.GONE) {
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        swipeLayout.setOnRefreshListener(new Refreshable() {
            @Override
            public void startRefreshing() {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    swipeLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.loadNavConfig(true);
                    // 加载顶部菜单
                    List<MenuListBean> menuList = mainActivity.getMenuList();

                    menuItems.clear();

                    if (menuList != null) {
                        for (int i = 0; i < menuList.size(); i++) {
                            String isShow = menuList.get(i).getIsshow();
                            String menuName = menuList.get(i).getMenu();
                            if (isShow != null && !"".equals(isShow) && isShow.equals("1")) {
                                if (CommonUtils.isNotEmpty(menuName)) {
                                    menuItems.add(menuList.get(i));
                                }
                            }
                        }
                    }

                    setupMenuList(menuItems);

                    //重新加载标签
                    loadLabel();

                    List<MainBottomNavBean> navBeanList = ((MainActivity) activity).getBottomNavList();
                    if (navBeanList != null && navBeanList.size() > 4) {
                        if (CommonUtils.isNotEmpty(navBeanList.get(0).getUrl()) && ValidateUtils.isUrl(navBeanList.get(0).getUrl()) && !navBeanList.get(0).getUrl().equals(currentUrl)) {
                            currentUrl = navBeanList.get(0).getUrl();
                            webView.loadUrl(currentUrl);
                        } else {
                            webView.reload();
                        }
                    }else{
                        webView.reload();
                    }
                }
                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        MainActivity mainActivity = (MainActivity) activity;
        if (mainActivity.getBottomMenuLayout() != null) {
            mainActivity.getBottomMenuLayout().setIOnMainClickedListener(new MainBottomMenuLayout.MainClickListener() {
                @Override
                public void onMainClicked() {
                    webView.scrollTo(0, 0);
                    swipeLayout.setRefreshing(true);

                    if (goTopIcon.getVisibility() == View.VISIBLE) {
                        goTopIcon.setAnimation(CommonUtils.createFadeAnimation(1,0));
                        goTopIcon.setVisibility(View.GONE);
                        goTopIcon.setFocusable(false);
                        goTopIcon.setClickable(false);
                    }
                }
            });
        }
    }

    private void applyHeaderStyle(boolean modeWhite) {
        Drawable searchLogo;
        if (modeWhite) {
            headerLayout.setBackgroundColor(activity.getResources().getColor(R.color.menu_trans_white));

            searchEdit.setBackgroundResource(R.drawable.shape_tuoyan_gray);

            searchEdit.setHintTextColor(activity.getResources().getColor(R.color.gray));
             searchLogo = getResources().getDrawable(R.mipmap.icon_main_search_black);
            /// 这一步必须要做,否则不会显示.
            searchLogo.setBounds(0, 0, searchLogo.getMinimumWidth(), searchLogo.getMinimumHeight());
            searchEdit.setCompoundDrawables(searchLogo, null, null, null);

            msgIcon.setImageResource(R.mipmap.msg_black);

            scanIcon.setImageResource(R.mipmap.scan_black);
        } else {
            headerLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));

            searchEdit.setBackgroundResource(R.drawable.shape_tuoyan_white);

            searchEdit.setHintTextColor(activity.getResources().getColor(R.color.white));
             searchLogo = getResources().getDrawable(R.mipmap.icon_main_search_white);
            /// 这一步必须要做,否则不会显示.
            searchLogo.setBounds(0, 0, searchLogo.getMinimumWidth(), searchLogo.getMinimumHeight());
            searchEdit.setCompoundDrawables(searchLogo, null, null, null);

            msgIcon.setImageResource(R.mipmap.icon_msg_user);

            scanIcon.setImageResource(R.mipmap.scan_white);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.hide_msg:

                // 当下次进入"首页"的时候，进入后向首页发消息，调整为无红点状态
                TTApp.hasUnreadMsg = false;
                Intent intent = new Intent();
                intent.setAction("um_push_msg");
                intent.putExtra("hasNewMsg", false);
                activity.sendBroadcast(intent);

                startActivity(new Intent(activity, MsgActivity.class));
                break;
            case R.id.web_main_go_top:
                webView.scrollTo(0, 0);

                if (goTopIcon.getVisibility() == View.VISIBLE) {
                    goTopIcon.setAnimation(CommonUtils.createFadeAnimation(1,0));
                    goTopIcon.setVisibility(View.GONE);
                    goTopIcon.setFocusable(false);
                    goTopIcon.setClickable(false);
                }

                applyHeaderStyle(false);
                break;
            case R.id.icon_scan:
                if (CameraUtils.hasFrontCamera()) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        PermissionRequest.with(activity).requestCode(100)
                                .permission(new String[]{Manifest.permission.CAMERA})
                                .callback(permissionCallback)
                                .deniedCallback(new PermissionDeniedCallback() {
                                    @Override
                                    public void onPermissionDenied(int requestCode, PermissionDeniedInfo rationale) {
                                        DialogHelper.getInstance().showPermissionRationale(activity, rationale);
                                    }
                                })
                                .start();
                    } else {
                        Intent intent1 = new Intent();
                        intent1.setClass(activity, MipcaActivityCapture.class);
                        startActivity(intent1);
                    }
                }else{
                    ToastUtils.showToast(activity, getString(R.string.no_camera));
                }

                break;
            case R.id.tv_reload:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    ((MainActivity) activity).loadNavConfig(true);
                    swipeLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    loadHomeUrl();
                } else {
                    ToastUtils.showToast(activity, "网络异常");
                }
                break;
            default:
                break;
        }
    }

}
