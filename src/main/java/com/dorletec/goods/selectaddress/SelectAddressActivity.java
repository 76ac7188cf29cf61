/*
 * Hosts the address choice as a ViewPager with a delivery tab and, when delivery is offered, a
 * pick-up tab. On creation it reads the pickId extra, registers with EventBus, builds the
 * presenter around itself and asks it to load pick-up addresses if the network is up. If not, it
 * shows an error layout whose reload button retries. showAddressSelection builds the fragments,
 * attaches them to the presenter and selects the starting tab. A FlagEvent closes the screen and
 * forwards its flag as a ToggleState.
 */
package com.dorletec.goods.selectaddress;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.event.FlagEvent;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.StatusBarUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.goods.R;
import com.dorletec.goods.confirmorder.ToggleState;
import com.dorletec.goods.goodsdetails.GoodsTabAdapter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectAddressActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AddressContract.SelectAddressView {

    private Context mContext;

    private ImageView backButton;
    private TextView titleText;
    private TabLayout tabLayout;
    private TextView pickTopDes;
    private ViewPager viewPager;

    private LinearLayout netErrorLayout;
    private TextView reloadText;

    private String pickId;
    private String addressId;
    private SelectAddressPresenterImpl presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);

        mContext = this;
        // An empty pickId opens the delivery tab; a non-empty one opens the pick-up tab.
        pickId = getIntent().getStringExtra("pickId");
        addressId = getIntent().getStringExtra("addressID");
        // Paired with unregister in onDestroy, so finishEvent is delivered only while the activity
        // is alive.
        EventBus.getDefault().register(this);

        // Views are looked up before the presenter is used, because checkNetwork and the view
        // callbacks touch them.
        initViews();
        presenter = new SelectAddressPresenterImpl(this);
        checkNetwork();
        bindListeners();
    }

    private void checkNetwork() {
        if(NetworkUtils.isNetworkAvailable(mContext)) {
            netErrorLayout.setVisibility(View.GONE);
            presenter.loadPickAddresses(false);
        }else {
            netErrorLayout.setVisibility(View.VISIBLE);
            // The retry keeps the error layout visible itself; it only asks for the load again.
            reloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils.isNetworkAvailable(mContext)) {
                        presenter.loadPickAddresses(false);
                    }else {
                        ToastUtils.showToast(mContext, "网络异常");
                    }
                }
            });
        }
    }

    public void initViews() {
        StatusBarUtils.setStatusBarColor(this, 0xff646464);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        tabLayout = (TabLayout) findViewById(R.id.tab_choose_add);
        pickTopDes = (TextView) findViewById(R.id.tv_pick_top_des);
        viewPager = (ViewPager) findViewById(R.id.vp_select_add);

        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error_init_gone);
        reloadText = (TextView) findViewById(R.id.tv_net_reload);
    }

    @Override
    public void showAddressSelection(boolean hasDelivery, List<PickAddressBean> pickAddresses) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        // With delivery, the delivery fragment sits at index 0 and the pick-up fragment at index
        // 1; onPageSelected relies on that order.
        if (hasDelivery) {
            tabLayout.setVisibility(View.VISIBLE);
            titleText.setText("选择配送方式");
            names.add("快递配送");
            names.add("上门自提");

            Bundle bundle = new Bundle();
            // A null pickId becomes "" so the fragment always finds a string argument.
            bundle.putString("pickId", EmptyCheck.isEmpty(pickId) ? "" : pickId);
            // The cast needs pickAddresses to be an ArrayList at runtime, or it throws
            // ClassCastException.
            bundle.putParcelableArrayList("pickList", (ArrayList<? extends Parcelable>) pickAddresses);
            SendAddressFragment sendFragment = new SendAddressFragment();
            // Presenters are attached before the adapter is set, because the fragments call the
            // presenter as soon as their views are built.
            presenter.attachSendAddressView(sendFragment);
            PickAddressFragment pickFragment = new PickAddressFragment();
            presenter.attachPickAddressView(pickFragment);
            pickFragment.setArguments(bundle);
            fragments.add(sendFragment);
            fragments.add(pickFragment);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            GoodsTabAdapter adapter = new GoodsTabAdapter(getSupportFragmentManager(), fragments, names);
            // With at most two pages, a limit of 1 keeps both fragments' views alive while
            // switching tabs.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // The starting page and the top text follow pickId; later changes come from
            // onPageSelected.
            if (EmptyCheck.isEmpty(pickId)) {
                viewPager.setCurrentItem(0);
                pickTopDes.setVisibility(View.GONE);
            } else {
                viewPager.setCurrentItem(1);
                pickTopDes.setVisibility(View.VISIBLE);
            }
            CommonUtils.setTabPadding(tabLayout, 50, 50);
        } else {
            // Only the delivery fragment is created, so no pick-up tab or top text can appear.
            tabLayout.setVisibility(View.GONE);
            titleText.setText("请选择收货地址");
            names.add("快递配送");
            SendAddressFragment sendFragment = new SendAddressFragment();
            presenter.attachSendAddressView(sendFragment);
            fragments.add(sendFragment);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            GoodsTabAdapter adapter = new GoodsTabAdapter(getSupportFragmentManager(), fragments, names);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            pickTopDes.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetError(boolean isError) {
        if (isError) {
            netErrorLayout.setVisibility(View.VISIBLE);
            // Sets the same retry as checkNetwork, reassigned on each error report.
            reloadText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(NetworkUtils.isNetworkAvailable(mContext)) {
                            presenter.loadPickAddresses(false);
                        }else {
                            ToastUtils.showToast(mContext, "网络异常");
                        }
                    }
                });
        } else {
            netErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFirstTab() {
        // Scrolls smoothly back to index 0, the delivery tab.
        viewPager.setCurrentItem(0, true);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 1 is the pick-up tab, the only page that shows the top text.
        if (position == 1) {
            pickTopDes.setVisibility(View.VISIBLE);
        } else {
            pickTopDes.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(FlagEvent event) {
        // The flag is forwarded as true or false; finish() does not end this method, so the post
        // still runs.
        finish();
        if (event.getFlag()) {
            EventBus.getDefault().post(new ToggleState(true));
        } else {
            EventBus.getDefault().post(new ToggleState(false));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public RxAppCompatActivity getLifecycleActivity() {
        // The activity itself is the lifecycle owner the presenter gets.
        return this;
    }
}
