/*
 * Hosts the group-buy goods details. It holds three tab pages (goods, detail pictures and
 * comments), a bottom bar of prices and buy buttons, and the loading and error views. onCreate
 * creates the fragments first and then gives them to a GBGoodsDetailsPresenter (goods and picture
 * pages) and a GBGoodsCommentPresenter (comment page), each of which calls setPresenter on its
 * views. Only after that does loading start. From then on the presenter drives the screen through
 * the package-private show methods, and taps and the back key go back to it.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.CustomerServiceImageLoader;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.dorletec.goods.goodsdetails.GoodsTabAdapter;
import com.dorletec.ttmall.R;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Group-buy goods details, opened with the goods id as "goodsinfo_goodsid": the goods, detail
 * pictures and comments pages under tabs, and a bottom bar to buy alone, start or join a group,
 * see one's own group, follow the goods, open the cart or ask the service.
 */
public class GBGoodsDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_pic_title)
    TextView tvPicTitle;
    @BindView(R.id.gb_goods_tabs)
    TabLayout gbGoodsTabs;
    @BindView(R.id.iv_detail)
    ImageView ivDetail;
    @BindView(R.id.iv_big_image)
    ImageView ivBigImage;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.ll_big_image)
    LinearLayout llBigImage;
    @BindView(R.id.vp_goods_content)
    ViewPager vpGoodsContent;
    @BindView(R.id.tv_unnormal_icon)
    TextView tvUnnormalIcon;
    @BindView(R.id.tv_reload)
    TextView tvReload;
    @BindView(R.id.ll_unnormal)
    LinearLayout llUnnormal;
    @BindView(R.id.iv_service)
    ImageView ivService;
    @BindView(R.id.tv_cart_buy_num)
    TextView tvCartBuyNum;
    @BindView(R.id.fl_cart)
    FrameLayout flCart;
    @BindView(R.id.cb_attention)
    CheckBox cbAttention;
    @BindView(R.id.ll_single_buy)
    LinearLayout llSingleBuy;
    @BindView(R.id.tv_single_buy)
    TextView tvSingleBuy;
    @BindView(R.id.ll_group_buy)
    LinearLayout llGroupBuy;
    @BindView(R.id.tv_check_group)
    TextView tvCheckGroup;
    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;
    @BindView(R.id.ll_gb_parent)
    LinearLayout llGbParent;
    @BindView(R.id.tv_gb_price)
    TextView tvGbPrice;
    @BindView(R.id.tv_gb_des)
    TextView tvGbDes;
    @BindView(R.id.tv_single_buy_price)
    TextView tvSingleBuyPrice;

    /**
     * Read from the intent extra "goodsinfo_goodsid". It is null when the extra is missing, and
     * onResume then skips the cart count. The presenter may later replace its own copy of the id,
     * but this field keeps the id the screen was opened with.
     */
    private String goodsId;
    /**
     * Set in onCreate before load runs, so every later tap and callback can rely on it.
     */
    private GBGoodsDetailsPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gb_goods_details);
        ButterKnife.bind(this);
        goodsId = getIntent().getStringExtra("goodsinfo_goodsid");
        // The service chat, as the earlier goods screen starts it.
        Unicorn.init(this, "YOUR_QIYU_APP_KEY", new YSFOptions(), new CustomerServiceImageLoader(this));

        GBGoodsDetailsFragment goodsFragment = new GBGoodsDetailsFragment();
        GBGoodsPicFragment picFragment = new GBGoodsPicFragment();
        GBGoodsCommentFragment commentFragment = new GBGoodsCommentFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(goodsFragment);
        fragments.add(picFragment);
        fragments.add(commentFragment);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.goods));
        titles.add(getString(R.string.goods_details));
        titles.add(getString(R.string.goods_praise));
        // A limit of two off-screen pages, with three pages in all, lets the pager keep every page
        // attached as the user switches tabs.
        vpGoodsContent.setOffscreenPageLimit(2);
        vpGoodsContent.setAdapter(new GoodsTabAdapter(getSupportFragmentManager(), fragments, titles));
        gbGoodsTabs.setTabMode(TabLayout.MODE_FIXED);
        gbGoodsTabs.setupWithViewPager(vpGoodsContent);
        vpGoodsContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Leaving the goods page brings the tabs back. The picture title only shows
                // through showPicTitle(true), which the presenter calls.
                if (position != 0) {
                    showPicTitle(false);
                }
            }
        });

        presenter = new GBGoodsDetailsPresenter(this, goodsFragment, picFragment, goodsId);
        // Not kept in a field: its constructor hands it to the comment page through setPresenter.
        new GBGoodsCommentPresenter(this, commentFragment, goodsId);
        // Must come after both presenters exist, because load calls presenter.start.
        load();
    }

    private void load() {
        // Without a network no request is made, and the error view with its reload button shows;
        // tapping reload runs this method again.
        if (NetworkUtils.isNetworkAvailable(this)) {
            llUnnormal.setVisibility(View.GONE);
            tvLoading.setVisibility(View.VISIBLE);
            presenter.start();
        } else {
            showLoadError();
        }
    }

    /** The goods came: the pages and the bottom bar show, the follow box as the goods has it. */
    void showContent(boolean following) {
        llUnnormal.setVisibility(View.GONE);
        llBigImage.setVisibility(View.GONE);
        llBottomLayout.setVisibility(View.VISIBLE);
        showAttention(following);
    }

    void showLoadError() {
        tvLoading.setVisibility(View.GONE);
        llBigImage.setVisibility(View.GONE);
        // Hiding the bottom bar also hides every buy button while there is no goods to buy.
        llBottomLayout.setVisibility(View.GONE);
        llUnnormal.setVisibility(View.VISIBLE);
    }

    void showAttention(boolean following) {
        cbAttention.setChecked(following);
    }

    void showCartCount(String count) {
        // An empty count, which is what a failed request gives, and "0" both hide the badge.
        if (TextUtils.isEmpty(count) || TextUtils.equals(count, "0")) {
            tvCartBuyNum.setVisibility(View.GONE);
        } else {
            tvCartBuyNum.setVisibility(View.VISIBLE);
            tvCartBuyNum.setText(count);
        }
    }

    /**
     * The single price, and the group price with the group's name; one already in a group sees
     * its group instead of starting one.
     */
    void showBottomPrices(String singlePrice, String groupPrice, String groupName, boolean inGroup) {
        // A missing single price shows 0.00 rather than failing on null.
        tvSingleBuyPrice.setText(getString(R.string.rmb) + (singlePrice == null ? "0.00" : singlePrice));
        // No group price for the current spec hides the whole group-buy part of the bar, leaving
        // only the single buy.
        if (groupPrice == null) {
            llGbParent.setVisibility(View.GONE);
            return;
        }
        llGbParent.setVisibility(View.VISIBLE);
        tvGbPrice.setText(getString(R.string.rmb) + groupPrice);
        tvGbDes.setText(TextUtils.isEmpty(groupName) ? "发起拼团" : groupName);
        // A group code on the promotion swaps the start-group button for the one that opens the
        // group.
        llGroupBuy.setVisibility(inGroup ? View.GONE : View.VISIBLE);
        tvCheckGroup.setVisibility(inGroup ? View.VISIBLE : View.GONE);
    }

    void showGroupEnded() {
        // Only the button is disabled here; the presenter refuses the group popup on its own
        // through its groupEnded flag.
        llGroupBuy.setEnabled(false);
        tvGbDes.setText("拼团已结束");
    }

    /** While the goods page shows its pictures, the title replaces the tabs. */
    void showPicTitle(boolean show) {
        tvPicTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        gbGoodsTabs.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    void showCommentPage() {
        vpGoodsContent.setCurrentItem(2);
    }

    @Override
    public void onBackPressed() {
        // Back on the detail or comment tab returns to the goods tab first. On the goods tab the
        // presenter may use the key to scroll its page up, and only when it does not does the
        // screen close.
        if (vpGoodsContent.getCurrentItem() != 0) {
            vpGoodsContent.setCurrentItem(0);
        } else if (!presenter.onBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Routes taps on the title bar and bottom bar by view id. The single-buy row and its text both
     * open the spec popup for single buy.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_detail:
                TitleBarPopup popup = new TitleBarPopup.Builder().setContext(this).setShowShare(true).build();
                popup.setOnShareClickListener(new TitleBarPopup.OnShareClickListener() {
                    @Override
                    public void onShareClick() {
                        presenter.share();
                    }
                });
                // The menu drops down 5 dp higher than the icon's bottom edge.
                popup.showAsDropDown(ivDetail, 0, -DisplayUtils.dip2px(this, 5.0F));
                break;
            case R.id.tv_reload:
                load();
                break;
            case R.id.iv_service:
                presenter.consult();
                break;
            case R.id.fl_cart:
                ARouter.getInstance().build("/main/ShoppingActivity").navigation(this);
                break;
            case R.id.cb_attention:
                // The box has already toggled by the time this runs, so isChecked is the wanted
                // state. The presenter turns the box back if the request fails.
                presenter.changeAttention(cbAttention.isChecked());
                break;
            case R.id.ll_single_buy:
            case R.id.tv_single_buy:
                presenter.openSpecPopup(true);
                break;
            case R.id.ll_group_buy:
                presenter.openSpecPopup(false);
                break;
            case R.id.tv_check_group:
                presenter.openOwnGroup();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen comes back, for example after the cart screen.
        // On the first show this repeats the count request that start also makes.
        if (presenter != null && CommonUtils.isNotEmpty(goodsId)) {
            presenter.loadCartCount();
        }
    }
}
