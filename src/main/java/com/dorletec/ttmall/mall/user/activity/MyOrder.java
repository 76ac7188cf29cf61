/*
 * Shows the signed-in user's orders as five pages (all, to pay, to send, to receive, to comment)
 * under a tab bar whose custom tab views carry a count badge loaded from the server. onCreate
 * registers a connectivity receiver, builds the fragments and finds the views in initViews, then
 * starts loadOrderCount. setupTabs runs from both the success and the failure callback of that
 * request, so the tabs are built whether or not the counts arrive, and only setupTabs assigns
 * pagerAdapter, which onResume checks before refreshing the badges in place. Activity results and
 * connectivity changes are passed on to each of the five fragments. switchAccount swaps the login
 * to a bound account, stores the returned token and then broadcasts "changeLogin".
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.common.NetBroadcastReceiver;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.UserStorage;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.adapter.OrderPagerAdapter;
import com.dorletec.ttmall.mall.user.bean.AccountBindBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.GlBean;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.ttmall.mall.user.fragment.OrderFragmentAll;
import com.dorletec.ttmall.mall.user.fragment.OrderFragmentWaitAccept;
import com.dorletec.ttmall.mall.user.fragment.OrderFragmentWaitComment;
import com.dorletec.ttmall.mall.user.fragment.OrderFragmentWaitPay;
import com.dorletec.ttmall.mall.user.fragment.OrderFragmentWaitSend;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the back button, the notice icon and the switch-account row,
 * and as the network listener that the receiver created in onCreate reports to.
 */
public class MyOrder extends AppCompatActivity implements View.OnClickListener, NetBroadcastReceiver.NetworkChangeListener {
    /**
     * 成功的返回码1100
     */
    public static final int SUCCESS_CODE = 1100;
    private List<Fragment> fragments = new ArrayList<Fragment>();//fragment集合
    private List<String> tabTitles = new ArrayList<String>();//tablayout里的标题数据源

    /**
     * Filled once by setupTabs in tab order, so index i holds the badge value for the tab and
     * fragment at position i.
     */
    private List<Integer> tabCounts = new ArrayList<>();
    private Activity activity;
    private LayoutInflater layoutInflater;//获取解析布局的方法
    private ImageView backImage, noticeImage;
    public TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout switchAccountLayout;
    private TextView switchAccountText;
    private List<GlBean> accountBindList;

    /**
     * Defaults to 0 when the intent has no "vp_index" extra; setupTabs uses it both to pick the
     * page and to fetch a tab by index, so it has to lie within 0..4.
     */
    private int initialTabIndex;//要显示的vp的索引
    private boolean fromLauncher;//是否从快捷菜单跳转

    private UserCountBean userCount;

    private OrderPagerAdapter pagerAdapter;

    /**
     * Badge values written by refreshOrderCounts and read by tab position, so it needs at least
     * one slot per tab; its five slots match the five tabs built in initViews.
     */
    int[] orderCounts = new int[5];
    private NetBroadcastReceiver netReceiver;
    private NetBroadcastReceiver.NetworkChangeListener listener;
    public static final String ORDER_TYPE = "6";

    /**
     * Static, so it is shared by every instance of this activity; onStop sets it to false.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order);
        activity = this;
        // The receiver reports connectivity changes to this listener, which ends up in
        // onNetworkChanged.
        listener = this;
        netReceiver = new NetBroadcastReceiver();
        netReceiver.setNetworkChangeListener(listener);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the two calls must stay paired so the
        // receiver is never registered twice or left registered.
        registerReceiver(netReceiver, filter);

        TTApp.getInstance().addActivity(this);
        layoutInflater = LayoutInflater.from(activity);

        Intent intent = getIntent();
        // Both extras fall back to their defaults (false and page 0) when the caller did not
        // supply them.
        if (intent != null) {//判断是否从桌面快捷入口跳转
            fromLauncher = intent.getBooleanExtra("fromLauncher", false);
            initialTabIndex = intent.getIntExtra("vp_index", 0);//传入一个要显示的vp的索引
        }

        // Must come after setContentView, because initViews looks up views in the inflated layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // pagerAdapter is still null until the first count request has returned and setupTabs has
        // built the custom tab views that the refresh looks up. The resume right after onCreate is
        // therefore skipped, and only later resumes reload the badges.
        if (pagerAdapter != null) {
            refreshOrderCounts();//刷新各标签的订单数量
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    private OrderFragmentAll allOrderFragment;
    private OrderFragmentWaitPay waitPayFragment;
    private OrderFragmentWaitSend waitSendFragment;
    private OrderFragmentWaitAccept waitAcceptFragment;
    private OrderFragmentWaitComment waitCommentFragment;

    /**
     * Fragments and titles are added in the same order, and that order fixes every tab index used
     * elsewhere: 0 all, 1 to pay, 2 to send, 3 to receive, 4 to comment.
     */
    private void initViews() {
        //5个fragment
        allOrderFragment = new OrderFragmentAll();
        waitPayFragment = new OrderFragmentWaitPay();
        waitSendFragment = new OrderFragmentWaitSend();
        waitAcceptFragment = new OrderFragmentWaitAccept();
        waitCommentFragment = new OrderFragmentWaitComment();
        fragments.add(allOrderFragment);
        fragments.add(waitPayFragment);
        fragments.add(waitSendFragment);
        fragments.add(waitAcceptFragment);
        fragments.add(waitCommentFragment);

        tabTitles.add(activity.getText(R.string.all_order_text).toString());
        tabTitles.add(activity.getText(R.string.wait_pay).toString());
        tabTitles.add(activity.getText(R.string.wait_send).toString());
        tabTitles.add(activity.getText(R.string.wait_accept).toString());
        tabTitles.add(activity.getText(R.string.wait_comment).toString());

        backImage = (ImageView) findViewById(R.id.imageview_my_order_back);
        noticeImage = (ImageView) findViewById(R.id.imageview_my_order_notice);

        tabLayout = (TabLayout) findViewById(R.id.tablayout_my_order);
        viewPager = (ViewPager) findViewById(R.id.viewpager_my_order);
        switchAccountLayout = (LinearLayout) findViewById(R.id.ll_switch_account);
        switchAccountText = (TextView) findViewById(R.id.tv_switch_account);

        // Called last, because the callbacks it starts use the views looked up above.
        loadOrderCount();
    }

    private void loadOrderCount() {
        Call<CommonBean<UserCountBean>> call = ApiClient.getService().getUserCount();
        call.enqueue(new Callback<CommonBean<UserCountBean>>() {
            @Override
            public void onResponse(Call<CommonBean<UserCountBean>> call, Response<CommonBean<UserCountBean>> response) {

                // A null body or any code other than 1100 leaves userCount null, so setupTabs
                // shows every badge as 0 (hidden).
                if (response.body() != null) {
                    if (SUCCESS_CODE == response.body().getCode()) {
                        userCount = response.body().getData();
                    }
                }
                setupTabs();
            }

            @Override
            public void onFailure(Call<CommonBean<UserCountBean>> call, Throwable t) {//加载失败也要初始化标签
                setupTabs();
            }
        });
    }

    /**
     * Turns the fetched counts into the five badge values, connects the pager and tab bar, puts a
     * custom name-and-count view in each tab, selects the initial page and adds the listeners that
     * recolor tab names on selection.
     */
    private void setupTabs() {
        Integer allOrders = 0;
        Integer toBePaidOrders = 0;
        Integer toBeDeliveredOrders = 0;
        Integer toBeReceivedOrders = 0;
        Integer toBeEvaluatedOrders = 0;

        // Each count string is parsed on its own; an empty one becomes 0, and a non-numeric one
        // makes Integer.valueOf or parseInt throw NumberFormatException.
        if (userCount != null) {
            if (CommonUtils.isNotEmpty(userCount.getAllorder())) {
                allOrders = Integer.valueOf(userCount.getAllorder());
            } else {
                allOrders = 0;
            }
            if (CommonUtils.isNotEmpty(userCount.getUnpaidorder())) {
                toBePaidOrders = Integer.valueOf(userCount.getUnpaidorder());
            } else {
                toBePaidOrders = 0;
            }
            if (CommonUtils.isNotEmpty(userCount.getWaitsendorder())) {
                toBeDeliveredOrders = Integer.parseInt(userCount.getWaitsendorder());
            } else {
                toBeDeliveredOrders = 0;
            }
            if (CommonUtils.isNotEmpty(userCount.getNoreceiveorder())) {
                toBeReceivedOrders = Integer.valueOf(userCount.getNoreceiveorder());
            } else {
                toBeReceivedOrders = 0;
            }
            if (CommonUtils.isNotEmpty(userCount.getNocommentorder())) {
                toBeEvaluatedOrders = Integer.valueOf(userCount.getNocommentorder());
            } else {
                toBeEvaluatedOrders = 0;
            }
        }

        // Added in fragment order so tabCounts.get(i) lines up with tab i in the loop below.
        tabCounts.add(allOrders);
        tabCounts.add(toBePaidOrders);
        tabCounts.add(toBeDeliveredOrders);
        tabCounts.add(toBeReceivedOrders);
        tabCounts.add(toBeEvaluatedOrders);

        backImage.setOnClickListener(MyOrder.this);
        noticeImage.setOnClickListener(MyOrder.this);
        switchAccountLayout.setOnClickListener(MyOrder.this);

        // With five pages, a limit of 4 keeps every page's fragment alive beside the visible one,
        // so none of the five is torn down while the user swipes.
        viewPager.setOffscreenPageLimit(4);    //预缓存数量
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Creates the tabs from the adapter's pages; the names shown come from tabTitles through
        // the custom views set below, not from the adapter.
        tabLayout.setupWithViewPager(viewPager);

        //自定义标签View
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View view = layoutInflater.inflate(R.layout.custom_tab, null);

            TextView nameText = (TextView) view.findViewById(R.id.textview_custom_tab_name);
            TextView countText = (TextView) view.findViewById(R.id.textview_custom_tab_count);
            nameText.setText(tabTitles.get(i));
            // A count of 150 shows "99+" and 7 shows "7"; the badge is then hidden for tab 0 and
            // for any count of 0.
            if (tabCounts.get(i) > 99) {
                countText.setText("99+");
            } else {
                countText.setText("" + String.valueOf(tabCounts.get(i)));
            }
            if (i == 0) { //全部订单不显示数量
                countText.setVisibility(View.GONE);
            } else {
                if (tabCounts.get(i) == 0) {
                    countText.setVisibility(View.GONE);
                } else {
                    countText.setVisibility(View.VISIBLE);
                }
            }
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            tab.setCustomView(view); //add 'view' as a custom view to associating tab
        }

        // Selecting the page here changes the selected tab before the listeners below are added,
        // so they do not fire for this first selection.
        viewPager.setCurrentItem(initialTabIndex, true);//要显示的vp的索引

        CommonUtils.setTabPadding(tabLayout, 10, 10);//控制tab下滑线的宽度

        // Because no listener has seen the initial selection yet, the starting tab's name color is
        // set by hand here, using the same highlight and gray colors as the listeners.
        TabLayout.Tab tab = tabLayout.getTabAt(initialTabIndex);
        View view = tab.getCustomView();
        TextView textName = (TextView) view.findViewById(R.id.textview_custom_tab_name);
        boolean isSelected = tab.isSelected();
        if (isSelected) {
            textName.setTextColor(this.getResources().getColor(R.color.gb_auto_scroll_item_name));
        } else {
            textName.setTextColor(this.getResources().getColor(R.color.gb_common_gray));
        }

        //滑动page
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if (position == i) {
                        TabLayout.Tab t = tabLayout.getTabAt(i);
                        View v = t.getCustomView();
                        TextView name = (TextView) v.findViewById(R.id.textview_custom_tab_name);
                        name.setTextColor(getResources().getColor(R.color.gb_auto_scroll_item_name)); //选中时颜色
                    } else {
                        TabLayout.Tab t = tabLayout.getTabAt(i);
                        View v = t.getCustomView();
                        TextView name = (TextView) v.findViewById(R.id.textview_custom_tab_name);
                        name.setTextColor(getResources().getColor(R.color.gb_common_gray)); //未选中时颜色
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //点击标签
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition(), true);
                View view = tab.getCustomView();
                TextView name = (TextView) view.findViewById(R.id.textview_custom_tab_name);
                name.setTextColor(MyOrder.this.getResources().getColor(R.color.gb_auto_scroll_item_name)); //选中时颜色
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView name = (TextView) view.findViewById(R.id.textview_custom_tab_name);
                name.setTextColor(MyOrder.this.getResources().getColor(R.color.gb_common_gray)); //未选中时颜色
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 加载关联账号*/
    private void loadAccountBinds() {
        // Fetches the accounts bound to this user and shows the switch row only when the returned
        // list has entries. A missing code or data key throws JSONException, which hides the row;
        // a null body leaves the row as it was.
        Call<JSONObject> call = ApiClient.getJsonService().getBindAccounts();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    LogUtils.debug("关联状态", response.body().toString());
                    try {
                        if (response.body().getInt("code") == SUCCESS_CODE) {
                            JSONObject dataObject = response.body().getJSONObject("data");
                            if (dataObject != null) {
                                AccountBindBean dataBean = new Gson().fromJson(dataObject.toString(), AccountBindBean.class);
                                if (dataBean != null) {
                                    accountBindList = dataBean.getGlist();
                                    if (accountBindList != null && accountBindList.size() > 0) {
                                        switchAccountLayout.setVisibility(View.VISIBLE);
                                        // Each pass overwrites the label, so the last bean decides
                                        // the text: a list of types "1" then "2" ends with the
                                        // Email text, and any type other than 1, 2 or 3 gives the
                                        // generic text.
                                        for (GlBean bean : accountBindList) {
                                            String type = bean.getType();
                                            if (TextUtils.equals(type, "1")) { // 手机号关联
                                                switchAccountText.setText("切换到手机账号查看订单");
                                            } else if (TextUtils.equals(type, "2")) {//邮箱
                                                switchAccountText.setText("切换到Email账号查看订单");
                                            } else if (TextUtils.equals(type, "3")) {
                                                switchAccountText.setText("切换到微信账号查看订单");
                                            } else {
                                                switchAccountText.setText("切换到关联账号查看订单");
                                            }
                                        }
                                    } else {
                                        switchAccountLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    switchAccountLayout.setVisibility(View.GONE);
                                }
                            } else {
                                switchAccountLayout.setVisibility(View.GONE);
                            }
                        } else {
                            switchAccountLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        switchAccountLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                switchAccountLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back image and the back key both return result code 100 with an empty intent before
        // finishing.
        switch (v.getId()) {
            case R.id.imageview_my_order_back:
                Intent data = new Intent();
                setResult(100, data);
                finish();
                break;
            case R.id.imageview_my_order_notice:
                showNoticePopup();
                break;
            case R.id.ll_switch_account:
                // Only the first bound account is ever switched to; nothing happens until
                // loadAccountBinds has filled a non-empty list.
                if (accountBindList != null && accountBindList.size() > 0) {
                    switchAccount(accountBindList.get(0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换登录*/
    private void switchAccount(GlBean bean) {
        // Sends the switch request for one bound account; a null type or id is sent as an empty
        // string, and a null bean does nothing.
        if (bean != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tk", "3");
                jsonObject.put("type", bean.getType() == null ? "" : bean.getType());
                jsonObject.put("id", bean.getId() == null ? "" : bean.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.debug("切换登录参数", jsonObject.toString());
            // The loading dialog opened here is dismissed first thing in both onResponse and
            // onFailure, so no outcome leaves it open.
            LoadingDialogUtils.show(activity);
            Call<JSONObject> call = ApiClient.getJsonService().switchLogin(jsonObject);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        // 响应中含有令牌，只记录返回码
                        LogUtils.debug("切换登录", String.valueOf(response.body().optInt("code")));
                        try {
                            // For any other code the call does nothing more, because the dialog is
                            // already gone.
                            if (response.body().getInt("code") == SUCCESS_CODE) {
                                JSONObject data = response.body().getJSONObject("data");
                                if (data != null) {
                                    // With no stored token a new bean is filled in; otherwise the
                                    // stored one is updated in place, which keeps its other
                                    // fields. If any of the five keys is missing, getString throws
                                    // before saveObject, so nothing is saved, AppCache is
                                    // unchanged and no broadcast goes out.
                                    RefreshTokenBean oldBean = FingerprintPrefs.readObject(activity, "sp_login_token", "loginToken", RefreshTokenBean.class);
                                    if (oldBean == null) {
                                        RefreshTokenBean beanRefreshToken = new RefreshTokenBean();
                                        beanRefreshToken.setAccesstoken(data.getString("key"));
                                        beanRefreshToken.setExpires(data.getString("expires"));
                                        beanRefreshToken.setExpires_in(data.getString("expiretime"));
                                        beanRefreshToken.setIssued(data.getString("usetime"));
                                        beanRefreshToken.setRefreshtoken(data.getString("refresh_token"));
                                        FingerprintPrefs.saveObject(activity, "sp_login_token", "loginToken", beanRefreshToken);
                                        AppCache.accessToken = beanRefreshToken.getAccesstoken();

                                    } else {
                                        oldBean.setAccesstoken(data.getString("key"));
                                        oldBean.setRefreshtoken(data.getString("refresh_token"));
                                        oldBean.setExpires(data.getString("expires"));
                                        oldBean.setExpires_in(data.getString("expiretime"));
                                        oldBean.setIssued(data.getString("usetime"));
                                        FingerprintPrefs.saveObject(activity, "sp_login_token", "loginToken", oldBean); //存码值

                                        AppCache.accessToken = oldBean.getAccesstoken();
                                    }
                                    // "changeLogin" is sent only after the token is saved and
                                    // AppCache.accessToken is updated, so receivers see the new
                                    // token.
                                    Intent intent = new Intent();
                                    intent.setAction("changeLogin");
                                    sendBroadcast(intent);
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
    }

    private void showNoticePopup() {
        TitleBarPopup popup = new TitleBarPopup.Builder().setContext(activity).setShowShare(false).build();
        // Drops the popup under the notice icon, lifted by 5dp converted to pixels so it sits
        // closer to the title bar.
        popup.showAsDropDown(noticeImage, 0, -DisplayUtils.dip2px(activity, 5.0f));
        popup.setBackgroundAlpha(1.0f);
    }

    /**
     * Does nothing while viewPager is null, that is, before initViews has run.
     */
    public void setCurrentTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Reloads the counts into tabs that already exist. Like setupTabs, an empty count field
     * becomes 0, and a null data object leaves the counts shown before as they were. On failure
     * the counts shown before stay as they were.
     */
    private void refreshOrderCounts() {
        Call<CommonBean<UserCountBean>> call = ApiClient.getService().getUserCount();
        call.enqueue(new Callback<CommonBean<UserCountBean>>() {
            @Override
            public void onResponse(Call<CommonBean<UserCountBean>> call, Response<CommonBean<UserCountBean>> response) {

                if (response.body() != null) {
                    if (SUCCESS_CODE == response.body().getCode()) {
                        UserCountBean data = response.body().getData();
                        if (data == null) {
                            return;
                        }
                        orderCounts[0] = countOf(data.getAllorder());
                        orderCounts[1] = countOf(data.getUnpaidorder());
                        orderCounts[2] = countOf(data.getWaitsendorder());
                        orderCounts[3] = countOf(data.getNoreceiveorder());
                        orderCounts[4] = countOf(data.getNocommentorder());
                        // activity is this same instance, so the cast reads this activity's own
                        // tabLayout; the tabs need their custom views from setupTabs, which the
                        // pagerAdapter check in onResume ensures.
                        int tabCount = ((MyOrder) activity).tabLayout.getTabCount();
                        for (int i = 0; i < tabCount; i++) {
                            TextView countText = (TextView) ((MyOrder) activity).tabLayout.getTabAt(i).getCustomView().findViewById(R.id.textview_custom_tab_count);
                            // The visibility set here is always overwritten below by the same
                            // rules setupTabs uses: hidden for tab 0 and for a count of 0.
                            countText.setVisibility(View.VISIBLE);
                            if (orderCounts[i] > 99) {
                                countText.setText("99+");
                            } else {
                                countText.setText("" + orderCounts[i]);
                            }
                            if (i == 0) { //全部订单不显示数量
                                countText.setVisibility(View.GONE);
                            } else {
                                if (orderCounts[i] == 0) {
                                    countText.setVisibility(View.GONE);
                                } else {
                                    countText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonBean<UserCountBean>> call, Throwable t) {

            }

        });
    }

    /**
     * Maps an empty string to 0 and "12" to 12; a non-numeric string makes Integer.valueOf throw
     * NumberFormatException.
     */
    private static int countOf(String value) {
        return CommonUtils.isNotEmpty(value) ? Integer.valueOf(value) : 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//传递数据 刷新订单
        super.onActivityResult(requestCode, resultCode, data);
        if (allOrderFragment != null)
            allOrderFragment.onActivityResult(requestCode, resultCode, data);
        if (waitPayFragment != null)
            waitPayFragment.onActivityResult(requestCode, resultCode, data);
        if (waitSendFragment != null)
            waitSendFragment.onActivityResult(requestCode, resultCode, data);
        if (waitAcceptFragment != null)
            waitAcceptFragment.onActivityResult(requestCode, resultCode, data);
        if (waitCommentFragment != null)
            waitCommentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key the same way as the back image, setting result 100 and finishing
        // before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            setResult(100, data);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetworkChanged(int connectionNetState) {
        // The raw connection state is reduced to one connected flag, which is passed to each
        // fragment through that fragment's own setter.
        boolean state = NetworkUtils.isConnected(connectionNetState);
        if (allOrderFragment != null)
            allOrderFragment.setLoadError(state);
        if (waitPayFragment != null)
            waitPayFragment.setErrorVisible(state);
        if (waitSendFragment != null)
            waitSendFragment.setErrorVisible(state);
        if (waitAcceptFragment != null)
            waitAcceptFragment.setNetworkState(state);
        if (waitCommentFragment != null)
            waitCommentFragment.setNetworkState(state);
    }


    /**
     * 用户信息
     **/
    private void loadUserInfo() {
        // Requests the profile with AppCache.extraToken. On code 1100 it replaces AppCache.user,
        // stores the phone as "loginName" in the private "loginInfo" preferences, and then hands
        // the user to UserStorage to cache and to save. A missing "data" key throws JSONException,
        // which is caught before any of these writes.
        Call<JSONObject> call = ApiClient.getJsonService().getUserInfo(AppCache.extraToken);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {

                    try {
                        if (response.body().getInt("code") == SUCCESS_CODE) {

                            AppCache.user = new Gson().fromJson(response.body().getJSONObject("data").toString(), UserBean.class);

                            SharedPreferences sp = MyOrder.this.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("loginName", AppCache.user.getPhone());
                            editor.apply();//获取用户信息，存入本地

                            UserStorage.cacheUser(activity, AppCache.user);
                            UserStorage.saveUser(activity, AppCache.user);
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

}
