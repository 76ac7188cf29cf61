/*
 * Shows the category tab's web page, taking its URL from the second entry of the host
 * MainActivity's bottom navigation list. It falls back to a fixed address when that entry is
 * missing or is not a valid URL. It reuses the WebView inflated by BaseWebFragment and swaps it
 * for a retry layout when the network is down or the main page fails to load. The loaded URL is
 * remembered, so resuming reloads only when the configured address has changed, while tapping the
 * category button otherwise just refreshes the current page.
 */
package com.dorletec.ttmall.mall.category.fragment;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.ttmall.BaseWebFragment;
import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.MainBottomMenuLayout;
import com.dorletec.ttmall.MainBottomNavBean;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.widget.safewebview.SafeWebView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

@SuppressLint("JavascriptInterface")
public class WebCategoryFragment extends BaseWebFragment {

    /**
     * Found by the same id in the same inflated view as the base class's WebView, so both fields
     * refer to one SafeWebView.
     */
    private SafeWebView webView2;

    /**
     * Compared with the navigation entry to decide between loading a new address and leaving or
     * reloading the current page.
     */
    private String currentUrl; //记录当前页面的地址

    private LinearLayout unnormalLayout;
    private TextView reloadButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call must come first because it inflates the layout and configures the WebView
        // that initViews looks up. initViews must also run before the network check, which uses
        // unnormalLayout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //初始化View
        initViews(view);
        //检查网络
        initWebSettings();
        //加载Url
        loadCategoryUrl();
        //监听分类按钮点击
        setupCategoryClick();
        return view;
    }

    //WebView出错了
    @Override
    public void onPageError() {
        super.onPageError();
        webView2.setVisibility(View.GONE);
        unnormalLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<MainBottomNavBean> list = ((MainActivity) getActivity()).getBottomNavList();
        // Unlike loadCategoryUrl, which needs only two entries, this check needs more than four;
        // with a shorter list, resuming never changes the page.
        if (list != null && list.size() > 4 && CommonUtils.isNotEmpty(list.get(1).getUrl()) && ValidateUtils.isUrl(list.get(1).getUrl())) {
            if (!list.get(1).getUrl().equals(currentUrl)) { //如果当前的url不是分类的页面的url
                currentUrl = list.get(1).getUrl();
                webView2.loadUrl(currentUrl);
            }
        }
    }

    private void initViews (View view){
        SwipeToLoadLayout swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.base_frag_swipeLayout);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        webView2 = (SafeWebView) view.findViewById(R.id.swipe_target);

        LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.web_top_layout);
        mLinearLayout.setVisibility(View.GONE);

        unnormalLayout = (LinearLayout) view.findViewById(R.id.ll_unnormal);
        reloadButton = (TextView) view.findViewById(R.id.tv_reload);
        reloadButton.setOnClickListener(new View.OnClickListener (){
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivity())){
                    ((MainActivity)getActivity()).setNetworkAvailable(true);
                    webView2.setVisibility(View.VISIBLE);
                    unnormalLayout.setVisibility(View.GONE);
                    loadCategoryUrl();
                }else {
                    ToastUtils.showToast(getActivity(),"网络异常");
                }
            }
        });
    }

    private void initWebSettings (){
        // Only hides the page when offline; loadCategoryUrl still loads it right after, and it
        // stays hidden until the reload button succeeds.
        if (!NetworkUtils.isNetworkAvailable(getActivity())){
            webView2.setVisibility(View.GONE);
            unnormalLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadCategoryUrl (){
        List<MainBottomNavBean> list = ((MainActivity) getActivity()).getBottomNavList();
        if (list != null && list.size() > 1) { //如果当前tab列表包含第二个tab
            if (CommonUtils.isNotEmpty(list.get(1).getUrl()) && ValidateUtils.isUrl(list.get(1).getUrl())) { //如果第二个tab的url合法
                currentUrl = list.get(1).getUrl();
            } else {
                currentUrl = "http://m.shop.example/view/app/commodity.html";
            }
        } else {
            currentUrl = "http://m.shop.example/view/app/commodity.html";
        }
        webView2.loadUrl(currentUrl);
    }

    private void setupCategoryClick (){
        MainBottomMenuLayout mainBottomMenuLayout = ((MainActivity) getActivity()).getBottomMenuLayout();
        if (mainBottomMenuLayout != null){
            mainBottomMenuLayout.setIOnCategoryClickedListener(new MainBottomMenuLayout.CategoryClickListener() {
                @Override
                public void onCategoryClicked() {
                    List<MainBottomNavBean> list = ((MainActivity) getActivity()).getBottomNavList();
                    if (list != null && list.size() > 4) {
                        // With a list of five entries whose second URL equals currentUrl, this
                        // condition fails and the else branch reloads the page in place.
                        if (CommonUtils.isNotEmpty(list.get(1).getUrl()) && ValidateUtils.isUrl(list.get(1).getUrl()) && !list.get(1).getUrl().equals(currentUrl)) {  //如果新的分类页面的url合法，且这个url和旧的url不同
                            currentUrl = list.get(1).getUrl();
                            webView2.loadUrl(currentUrl);
                        } else {
                            webView2.reload();
                        }
                    } else {
                        webView2.reload();
                    }
                }
            });
        }
    }
}
