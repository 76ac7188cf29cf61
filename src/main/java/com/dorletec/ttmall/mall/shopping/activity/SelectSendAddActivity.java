/*
 * Lets the user pick where an order is delivered. onCreate reads the intent extras, then
 * loadAddressData asks the server for self-pickup addresses while a Handler shows and later hides
 * a loading dialog. The reply decides whether updateTabs builds a two-page pager with courier and
 * self-pickup fragments, or a single courier page. The fragments call back through the two
 * implemented listeners: onDefaultAddSelected sets hasDefault, which both exit paths return with
 * result code 1114, and onPopDismiss sends the pager back to the first page. Activity results are
 * forwarded to whichever fragments exist.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.common.bean.SelectPickAddressBean;

import com.dorletec.common.utils.LoadingDialogUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.goods.goodsdetails.GoodsTabAdapter;
import com.dorletec.ttmall.mall.category.fragment.LogisticsFragment;
import com.dorletec.ttmall.mall.category.fragment.SelfPickFragment;
import com.dorletec.ttmall.mall.user.bean.CommonBean;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectSendAddActivity extends BaseActivity implements LogisticsFragment.DefaultAddListener, SelfPickFragment.PopDismissListener {


    private ImageView backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;
    /**
     * Read from the intent and copied into every fragment's arguments. It is public, so other code
     * can read it directly.
     */
    public boolean isFromOrder;
    private Activity activity;
    private LogisticsFragment logisticsFragment;
    private SelfPickFragment selfPickFragment;
    /**
     * Starts false and becomes true on the first onDefaultAddSelected call. Nothing resets it, so
     * once set it is returned as true on exit.
     */
    private boolean hasDefault;
    /**
     * Only affects the two-page layout, where true opens the self-pickup page first.
     */
    private boolean pickAddSelected;
    private TextView pickTopDesView;
    /**
     * pickId and addressId are null when their extras are absent, and updateTabs passes them on as
     * empty strings. addressId reaches the fragments only in the two-page layout.
     */
    private String pickId;
    private String addressId;

    // what 0 hides the loading dialog, what 1 shows it
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadingDialogUtils.dismiss();
                    break;
                case 1:
                    LoadingDialogUtils.show(activity);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_send_add);
        activity = this;
        isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        pickAddSelected = getIntent().getBooleanExtra("pickAddSelected", false);
        pickId = getIntent().getStringExtra("pickId");
        addressId = getIntent().getStringExtra("addressID");
        initViews();
        loadAddressData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_simple_header_back);
        tabLayout = (TabLayout) findViewById(R.id.tab_choose_add);
        viewPager = (ViewPager) findViewById(R.id.vp_select_add);
        titleView = (TextView) findViewById(R.id.tv_simple_title);
        pickTopDesView = (TextView) findViewById(R.id.tv_pick_top_des);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result carries hasDefault under the key "hasDeafult", so the receiver must
                // read that exact spelling.
                Intent data = new Intent();
                data.putExtra("hasDeafult", hasDefault);
                setResult(1114, data);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending show or dismiss message so neither is handled after the activity is
        // gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private int tabIndex = 0;

    private void loadAddressData() {
        // Both callbacks below send message 0 first, so the dialog shown here is dismissed on
        // success and on failure alike.
        handler.sendEmptyMessage(1);
        ApiClient.getApi().getSelfPickAddress().enqueue(new Callback<CommonBean<SelectPickAddressBean>>() {
            @Override
            public void onResponse(Call<CommonBean<SelectPickAddressBean>> call, Response<CommonBean<SelectPickAddressBean>> response) {
                handler.sendEmptyMessage(0);
                if (response.body() != null) {
                    // Two pages appear only if the body is present, the code is 1100, isuse is not
                    // "0" and the list has at least one entry; every other outcome builds the
                    // single courier page. For example, code 1100 with isuse "1" and three
                    // addresses gives two pages, while the same reply with an empty or null list
                    // gives one.
                    if (response.body().getCode() == 1100) {
                        // TextUtils.equals treats a null isuse as different from "0", so a null
                        // value falls through to the list check.
                        if (TextUtils.equals(response.body().getData().getIsuse(), "0")) {
                            updateTabs(false);
                        } else {
                            if (response.body().getData().getList() != null) {
                                if (response.body().getData().getList().size() > 0) {
                                    updateTabs(true);
                                } else {
                                    updateTabs(false);
                                }
                            } else {
                                updateTabs(false);
                            }
                        }
                    } else {
                        updateTabs(false);
                    }
                } else {
                    updateTabs(false);
                }
            }

            @Override
            public void onFailure(Call<CommonBean<SelectPickAddressBean>> call, Throwable t) {
                // A network failure falls back to the single courier page rather than leaving the
                // pager empty.
                handler.sendEmptyMessage(0);
                updateTabs(false);
            }
        });
    }

    /**
     * Builds titles and fragments as parallel lists, so index 0 is the courier page and index 1,
     * when present, is the self-pickup page. onPageSelected, onPopDismiss and the pickAddSelected
     * check all rely on that order.
     */
    private void updateTabs(boolean isShowTabs) {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (isShowTabs) {
            tabLayout.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.select_address));
            titles.add("快递配送");
            titles.add("上门自提");
            // One Bundle instance serves as the arguments of both fragments.
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("isFromOrder", isFromOrder);
            bundle1.putString("pickId", pickId == null ? "" : pickId);
            bundle1.putString("addressID", addressId == null ? "" : addressId);
            logisticsFragment = new LogisticsFragment();
            logisticsFragment.setArguments(bundle1);
            selfPickFragment = new SelfPickFragment();
            selfPickFragment.setArguments(bundle1);
            fragments.add(logisticsFragment);
            fragments.add(selfPickFragment);

            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            GoodsTabAdapter pagerAdapter = new GoodsTabAdapter(getSupportFragmentManager(),
                    fragments, titles);
            // With a limit of 1 and at most two pages, both pages stay in memory instead of being
            // recreated on swipe.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // The page listener is added only at the end of this method, so it does not fire for
            // this first setCurrentItem. The visibility of the description view is therefore set
            // here by hand to match the chosen page.
            if (pickAddSelected) {
                viewPager.setCurrentItem(1);
                pickTopDesView.setVisibility(View.VISIBLE);
            } else {
                viewPager.setCurrentItem(0);
                pickTopDesView.setVisibility(View.GONE);
            }
            CommonUtils.setTabPadding(tabLayout, 50, 50);
        } else {
            // In the single-page layout the tab strip is hidden and selfPickFragment is not
            // created here, so onActivityResult skips it. These arguments also leave out
            // addressID.
            tabLayout.setVisibility(View.GONE);
            titleView.setText("请选择收货地址");
            titles.add("快递配送");
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("isFromOrder", isFromOrder);
            bundle1.putString("pickId", pickId == null ? "" : pickId);
            logisticsFragment = new LogisticsFragment();
            logisticsFragment.setArguments(bundle1);
            fragments.add(logisticsFragment);

            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            GoodsTabAdapter pagerAdapter = new GoodsTabAdapter(getSupportFragmentManager(),
                    fragments, titles);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            pickTopDesView.setVisibility(View.GONE);
        }
        // Added in both layouts. With a single page, position 1 never occurs, so the description
        // stays hidden.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    pickTopDesView.setVisibility(View.VISIBLE);
                } else {
                    pickTopDesView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Both fragments are null until the server reply has built the pages, and the self-pickup
     * fragment is absent in the single-page layout, hence the checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (logisticsFragment != null)
            logisticsFragment.onActivityResult(requestCode, resultCode, data);
        if (selfPickFragment != null)
            selfPickFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDefaultAddSelected() {
        hasDefault = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and other keys reach default handling. Back finishes with
        // the same result as the header button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("hasDeafult", hasDefault);
            setResult(1114, data);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPopDismiss() {
        // Returns to the courier page. If the self-pickup page was showing, the page listener then
        // hides its description.
        viewPager.setCurrentItem(0);
    }
}
