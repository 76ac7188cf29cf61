/*
 * Drives the group-buy goods detail screen, whose presenter fills each section through the show
 * and hide methods: banner, title, the pager of open groups, prices and countdown, services,
 * comments, brand, recommendations and the picture list on the second page. Clicks go back to the
 * presenter or open other activities, and most of those are blocked by the shared groupEnded flag
 * once the countdown ends or the end time is missing. The pager of open groups advances through a
 * self-repeating scrollHandler message. showGroupInfo, startAutoScroll and onResume start that
 * loop, and openGroupDetail, the more-groups click and onDestroyView stop it. setPresenter must
 * come before any show call, since the click listeners call the presenter directly.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.TimeUtils;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.dorletec.ttmall.R;
import com.dorletec.common.global.AppCache;
import com.dorletec.ttmall.base.BasePresenter;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.widget.viewpager.AutoScrollHelper;
import com.dorletec.ttmall.mall.category.adapter.CommentAdapter;
import com.dorletec.goods.goodsdetails.GoodsPicAdapter;
import com.dorletec.ttmall.mall.category.adapter.RecommendGoodsAdapter;
import com.dorletec.ttmall.mall.category.activity.BaseGoodsListActivity;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.ttmall.mall.category.activity.NewPicActivity;
import com.dorletec.ttmall.mall.category.activity.PicActivity;
import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsServiceBean;
import com.dorletec.ttmall.mall.category.widget.AddressPopup;
import com.dorletec.goods.goodsdetails.widget.GoodsInfoListView;
import com.dorletec.ttmall.mall.category.widget.PullUpToLoadMore;
import com.dorletec.ttmall.mall.category.widget.RollHeaderView;
import com.dorletec.goods.gbdetails.GBDetailsActivity;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.contract.GBGoodsDetailsView2;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsBrandBean;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.model.GroupsItemBean;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.ttmall.view.timerview.GBGoodsDetailsTimerView;
import com.dorletec.common.widget.viewpager.VerticalViewPager;
import com.dorletec.common.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class GBGoodsDetailsFragment extends Fragment implements PullUpToLoadMore.OnPageChangedListener, GBGoodsDetailsView2, BannerPagerAdapter.BannerPagerListener {

    /**
     * Message code for the auto-scroll step; every removeMessages call uses it to cancel only that
     * loop.
     */
    private final int scrollMessageWhat = 1;
    /**
     * Milliseconds between two automatic page advances of vpScroll.
     */
    private final int scrollDelay = 5000;
    Unbinder unbinder;

    @BindView(R.id.fl_parent)
    FrameLayout flParent;
    @BindView(R.id.gb_parent_container)
    PullUpToLoadMore gbParentContainer;
    @BindView(R.id.gb_pic_layout)
    GoodsInfoListView gbPicLayout;
    @BindView(R.id.top_banner)
    RollHeaderView topBanner;
    @BindView(R.id.fl_auto_scroll)
    FrameLayout flAutoScroll;
    @BindView(R.id.gb_top_timer)
    GBGoodsDetailsTimerView gbTopTimer;
    @BindView(R.id.tv_goods_title)
    TextView tvGoodsTitle;
    @BindView(R.id.tv_goods_des)
    TextView tvGoodsDes;
    @BindView(R.id.ll_gb_layout) // 拼团布局
            LinearLayout llGbLayout;
    @BindView(R.id.tv_gb_person)
    TextView tvGbPerson;
    @BindView(R.id.view_first_item)
    Button viewFirstItem;
    @BindView(R.id.view_second_item)
    Button viewSecondItem;
    @BindView(R.id.tv_gb_sell_price)
    TextView tvGbSellPrice;
    @BindView(R.id.tv_gb_origin_price)
    TextView tvGbOriginPrice;
    @BindView(R.id.tv_gb_status)
    TextView tvGbStatus;
    @BindView(R.id.tv_gb_num)
            TextView tvGbNum;
    @BindView(R.id.vp_scroll)
    VerticalViewPager vpScroll;
    @BindView(R.id.tv_gb_more)
    TextView tvGbMore;
    @BindView(R.id.ll_gb_role) // 拼团规则
    LinearLayout llGbRole;
    @BindView(R.id.iv_no_banner)
    ImageView ivNoBanner;
    @BindView(R.id.iv_gb_brand)
    SimpleDraweeView ivGbBrand;
    @BindView(R.id.tv_gb_brand_name)
    TextView tvGbBrandName;
    @BindView(R.id.tv_gb_country)
    TextView tvGbCountry;
    @BindView(R.id.iv_gb_country)
    SimpleDraweeView ivGbCountry;
    @BindView(R.id.tv_gb_brand_des)
    TextView tvGbBrandDes;
    @BindView(R.id.ll_gb_brand_des)
    LinearLayout llGbBrandDes;
    @BindView(R.id.ll_gb_brand)
    LinearLayout llGbBrand; // 品牌布局
    @BindView(R.id.ll_gb_recommend_goods)
    LinearLayout llGbRecommendGoods; // 推荐商品布局
    @BindView(R.id.lv_comment_list)
    NoScrollListView lvCommentList;
    @BindView(R.id.ll_gb_comment_layout)
    LinearLayout llGbCommentLayout; //没有评论时进行隐藏

    @BindView(R.id.iv_scroll_to_top)
    ImageView ivScrollToTop;
    @BindView(R.id.lv_gb_recommend_goods)
    RecyclerView lvGbRecommendGoods;
    @BindView(R.id.ll_gb_more_comment)
            LinearLayout llGbMoreComment;
    @BindView(R.id.tv_gb_praise)
    TextView tvGbPraise;

    @BindView(R.id.fl_goods_service)  // 拼团服务
            FlowLayout flGoodsService;

    private GoodsPicAdapter picAdapter;

    private GBGoodsDetailsPresenter presenter;
    /**
     * Group position last chosen through setLastSelected. It starts at -1 so the first click on
     * either button always reaches the presenter.
     */
    private int lastPosition = -1;
    /**
     * Button index (0 or 1) last chosen through setLastSelected; it also starts at -1 for the same
     * reason.
     */
    private int lastSubItem = -1;
    private String brandName;
    private String infoUrl;
    /**
     * Blocks repeated service-detail requests: a click sets it, and showServicePopup clears it 500
     * ms after the popup appears.
     */
    private boolean serviceOpened = false;
    /**
     * Set when showGroupInfo runs. The more-groups click measures its interval in seconds from
     * this moment.
     */
    private long pageStartTime;
    private List<String> bannerUrls;
    private boolean autoScroll;
    /**
     * Set once the group buy is known to be over. From then on, banner, comment, brand, rule,
     * recommendation and group-detail clicks open nothing.
     */
    private boolean groupEnded = false;
    /**
     * Index into the current group page list, kept up to date by the pager listener and read by
     * both item buttons.
     */
    private int currentBannerIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gb_goods_details, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The presenter is told the view exists only if setPresenter already ran; a presenter set
        // later does not get this call from here.
        if (presenter != null) {
            presenter.setViewCreated(true);
        }
        // Lets the container report page switches to onFirstPage and onNextPage.
        gbParentContainer.setIOnPageChangedListener(this);
        return view;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast requires a GBGoodsDetailsPresenter; any other BasePresenter throws
        // ClassCastException here.
        this.presenter = (GBGoodsDetailsPresenter) presenter;
    }

    @Override
    public void showGroupInfo(List<GroupsItemBean> groupsItemBeans, final List<List<GroupsItemBean>> groupsItemBeanList, boolean autoScroll) {
        // Starts the clock that the more-groups click uses to report how long the list was on
        // screen.
        this.pageStartTime = System.currentTimeMillis();
        this.autoScroll = autoScroll;
        llGbLayout.setVisibility(View.VISIBLE);
        tvGbPerson.setText(groupsItemBeans.size() + "人在拼团");
        // The more link appears only for three or more groups; with two or fewer, every group is
        // already in the pager.
        if (groupsItemBeans.size() > 2) {
            tvGbMore.setVisibility(View.VISIBLE);
        } else {
            tvGbMore.setVisibility(View.GONE);
        }
        // A single group gets a 65 dp box. Any other count, zero included, gets 130 dp.
        if (groupsItemBeans.size() == 1) { // 只有一个条数的时候，高度调整
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 65));
            flAutoScroll.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 130));
            flAutoScroll.setLayoutParams(layoutParams);
        }

        // 初始化vpScroll的scroller
        AutoScrollHelper bannerScroller = new AutoScrollHelper(getContext());
        // Page changes driven by setCurrentItem then take 1500 ms instead of the pager's default
        // speed.
        bannerScroller.setDuration(1500);
        bannerScroller.attach(vpScroll);

        final BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(this, groupsItemBeanList);
        vpScroll.setAdapter(bannerPagerAdapter);
        vpScroll.setCurrentItem(0);
        // The first automatic advance comes scrollDelay ms after the data appears, and the handler
        // then repeats itself.
        if (autoScroll) {
            scrollHandler.sendEmptyMessageDelayed(scrollMessageWhat, scrollDelay);
        }
        bannerPagerAdapter.setBannerPagerListener(this);
        vpScroll.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position onto a page of groupsItemBeanList. For example, position
                // 7 with 3 pages gives index 1.
                currentBannerIndex = position % groupsItemBeanList.size();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewFirstItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the presenter when this exact button on this exact page is already the
                // last selection. For example, with lastPosition 2 and lastSubItem 0 on page 2,
                // this button does nothing, while the second button still selects (2, 1).
                if (lastPosition != currentBannerIndex || lastSubItem != 0) {
                    presenter.selectGroup(currentBannerIndex, 0);
                }

            }
        });
        viewSecondItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as the first button, for index 1.
                if (lastPosition != currentBannerIndex || lastSubItem != 1) {
                    presenter.selectGroup(currentBannerIndex, 1);
                }

            }
        });
    }

    @Override
    public void hideGroupInfo() {
        llGbLayout.setVisibility(View.GONE);
    }

    @Override
    public void showBanner(final ArrayList<String> urls) {
        // Kept so openConsult can send the first banner image as the product picture.
        bannerUrls = urls;
        ivNoBanner.setVisibility(View.GONE);
        topBanner.setImgUrlData(urls);
        // Each new list starts from its first image.
        topBanner.setCurrentPosition(0);
        topBanner.setOnHeaderViewClickListener(new RollHeaderView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(int position) {
                // Once the group buy has ended, banner taps no longer open the full-screen picture
                // viewer.
                if (!groupEnded) {
                    Intent intent = new Intent(getContext(), PicActivity.class);
                    intent.putExtra("picList", urls);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void showNoBanner() {
        ivNoBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGoodsTitleDes(String title, String des) {
        if (TextUtils.isEmpty(title)) {
            tvGoodsTitle.setVisibility(View.GONE);
        } else {
            tvGoodsTitle.setVisibility(View.VISIBLE);
            tvGoodsTitle.setText(title);
        }

        if (TextUtils.isEmpty(des)) {
            tvGoodsDes.setVisibility(View.GONE);
        } else {
            tvGoodsDes.setVisibility(View.VISIBLE);
            tvGoodsDes.setText(des);
        }
    }

    @Override
    public void showServices(List<GoodsServiceBean> serviceBeen) {
        flGoodsService.setVisibility(View.VISIBLE);
        // Drops the chips of an earlier call so that repeated calls do not stack duplicates.
        if (flGoodsService.getChildCount() > 0) {
            flGoodsService.removeAllViews();
        }
        // The one params object is passed for every chip, so all chips get the same 16 dp right
        // and 10 dp bottom margins set in the loop.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (GoodsServiceBean serviceBean : serviceBeen) {
            final View serviceView = View.inflate(getContext(), R.layout.layout_goods_service_item, null);
            TextView tvItem = (TextView) serviceView.findViewById(R.id.tv_item_service);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) serviceView.findViewById(R.id.iv_out_goods_service);
            tvItem.setText(serviceBean.getTitle());
            ImageLoader.display(serviceBean.getIcon(), simpleDraweeView);
            layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 16);
            layoutParams.bottomMargin = DisplayUtils.dip2px(getContext(), 10);
            flGoodsService.addView(serviceView, layoutParams);
        }
        GoodsSendDetailsBean goodsSendDetailsBean = new GoodsSendDetailsBean();
        goodsSendDetailsBean.setService(serviceBeen);
    }

    @Override
    public void hideServices() {
        flGoodsService.setVisibility(View.GONE);
    }

    @Override
    public void openGroupDetail(String groupCode) {
        // 如果团结束了,就不再开新的页面
        if (!groupEnded) {
            // 去除自动滚动消息
            if (scrollHandler != null) {
                // Stops the pager from advancing while the detail screen is open. onResume
                // restarts it if showGroupInfo asked for auto-scroll.
                scrollHandler.removeMessages(scrollMessageWhat);
            }

            // An empty group code opens nothing, but the auto-scroll is still stopped.
            if (!TextUtils.isEmpty(groupCode)) {
                Intent intent = new Intent(getActivity(), GBDetailsActivity.class);
                intent.putExtra("groupCode", groupCode);
                intent.putExtra("fromGoodsDetails", true);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void startAutoScroll() {
        if (scrollHandler != null) {
            // Removing first keeps a single loop alive. The immediate message advances one page
            // now, and the handler then advances again every scrollDelay ms.
            scrollHandler.removeMessages(scrollMessageWhat);
            scrollHandler.sendEmptyMessage(scrollMessageWhat);
        }
    }

    @Override
    public void showGroupBuyInfo(GroupBuyBean groupBuyBean, String originPrice, String sellPrice, String personNum, String numSellPrice, final boolean endedFromGroup) {
        // Kept for the rules link, which is hidden when there is no URL to open.
        infoUrl = groupBuyBean.getInfourl();
        if (TextUtils.isEmpty(infoUrl)) {
            llGbRole.setVisibility(View.GONE);
        } else {
            llGbRole.setVisibility(View.VISIBLE);
        }

        String endtime = groupBuyBean.getEndtime();
        LogUtils.debug("结束时间", "" + endtime);
        // endtime为空或为0时表示拼团已结束
        if (!TextUtils.isEmpty(endtime) && !TextUtils.equals("0", endtime)) {
            tvGbStatus.setText("距结束仅剩");
            // Tells the presenter an end time exists, so the countdown path below is in force.
            presenter.setEndTimeMissing(false);

            // TimeUtils splits the same endtime value into day, hour, minute and second parts for
            // the timer display.
            gbTopTimer.setTime(TimeUtils.toDays(endtime), TimeUtils.toHours(endtime), TimeUtils.toMinutes(endtime), TimeUtils.toSeconds(endtime));
            gbTopTimer.startTimer();
            // When the countdown reaches zero, the timer stops and both this fragment and the
            // presenter mark the group as ended. Only when endedFromGroup is true is the user
            // told, and the screen leaves the group buy 2 seconds later.
            gbTopTimer.setIOnTimeEndedListener(new GBGoodsDetailsTimerView.OnTimeEndedListener() {
                @Override
                public void onTimeEnded() {
                    gbTopTimer.stopTimer();
                    groupEnded = true;
                    presenter.setGroupEnded(true);
                    if (endedFromGroup) {
                        ToastUtils.showToast(getActivity(), "拼团活动已结束");
                        flParent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.exitGroupBuy();
                            }
                        }, 2000);
                    }
                }
            });
            // The per-person price is shown only when both the person count and its price are
            // present. Otherwise the bean's name and the plain sell price are shown.
            if (!TextUtils.isEmpty(personNum) && !TextUtils.isEmpty(numSellPrice)) {
                showPriceWithNum(personNum, numSellPrice, originPrice);
            } else {
                showGroupPrice(groupBuyBean, originPrice, sellPrice);
            }

            // The presenter receives sellPrice even when the per-person price is the one
            // displayed.
            presenter.setSellPrice(sellPrice);
        } else {
            // 拼团结束
            groupEnded = true;
            presenter.setGroupEnded(true);
            if (endedFromGroup) {
                ToastUtils.showToast(getActivity(), "拼团活动已结束");
                flParent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.exitGroupBuy();
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void hideComments() {
        llGbCommentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showComments(final List<CommentItemBean> comments) {
        llGbCommentLayout.setVisibility(View.VISIBLE);
        // One list is reused by every click and cleared first, so each viewer gets only the tapped
        // comment's pictures.
        final ArrayList<String> picUrls = new ArrayList<>();
        CommentAdapter commentAdapter = new CommentAdapter(getContext(), comments);
        lvCommentList.setAdapter(commentAdapter);
        commentAdapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!groupEnded) {
                    picUrls.clear();
                    List<CommentItemBean.CurlsBean> picList = comments.get(position).getCurls();
                    // A comment without a picture list opens nothing.
                    if (picList != null) {
                        for (int i = 0; i < picList.size(); i++) { // 图片地址传入到NewPicActivity中
                            picUrls.add(picList.get(i).getBurl());
                        }
                        Intent intent = new Intent(getContext(), NewPicActivity.class);
                        intent.putExtra("picList", picUrls);
                        intent.putExtra("listBean", comments.get(position));
                        getContext().startActivity(intent);
                    }
                }

            }
        });
    }


    @Override
    public void showBrand(GoodsBrandBean gbGoodsBrandBean) {
        // Kept as the search word used when the brand row is clicked.
        brandName = gbGoodsBrandBean.getBrandname();
        llGbBrand.setVisibility(View.VISIBLE);
        // The logo and the country flag are each hidden when their URL is empty, so no blank image
        // boxes remain.
        if (TextUtils.isEmpty(gbGoodsBrandBean.getBrandurl())) {
            ivGbBrand.setVisibility(View.GONE);
        } else {
            ivGbBrand.setVisibility(View.VISIBLE);
            ImageLoader.display(gbGoodsBrandBean.getBrandurl(), ivGbBrand);
        }

        tvGbBrandName.setText(brandName);
        tvGbCountry.setText(gbGoodsBrandBean.getCountry());
        if (TextUtils.isEmpty(gbGoodsBrandBean.getCountryimg())) {
            ivGbCountry.setVisibility(View.GONE);
        } else {
            ivGbCountry.setVisibility(View.VISIBLE);
            ImageLoader.display(gbGoodsBrandBean.getCountryimg(), ivGbCountry);
        }
        // The description row disappears entirely when there is no text.
        if (TextUtils.isEmpty(gbGoodsBrandBean.getBranddescription())) {
            llGbBrandDes.setVisibility(View.GONE);
        } else {
            llGbBrandDes.setVisibility(View.VISIBLE);
            tvGbBrandDes.setText(gbGoodsBrandBean.getBranddescription());
        }
    }

    @Override
    public void hideBrand() {
        llGbBrand.setVisibility(View.GONE);
    }

    @Override
    public void hideRecommend() {
        llGbRecommendGoods.setVisibility(View.GONE);
    }

    @Override
    public void showRecommendGoods(final List<GoodsListItemBean> recommends) {
        llGbRecommendGoods.setVisibility(View.VISIBLE);
        // The recommendations scroll horizontally in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        lvGbRecommendGoods.setLayoutManager(linearLayoutManager);
        RecommendGoodsAdapter adapter = new RecommendGoodsAdapter(getContext(), recommends);
        lvGbRecommendGoods.setAdapter(adapter);
        adapter.setOnRecommendClickListener(new RecommendGoodsAdapter.OnRecommendClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (!groupEnded) {
                    presenter.onRecommendClicked();
                    List<String> labels = recommends.get(position).getLabel();
                    String goodsID = recommends.get(position).getGoodsid();
                    Intent intent;
                    // A recommendation whose labels contain "拼团" opens the group-buy detail
                    // screen. A null, empty or other label list opens the regular goods screen.
                    if (labels != null && !labels.isEmpty()) {
                        if (labels.contains("拼团")) {
                            intent = new Intent(getContext(), GBGoodsDetailsActivity.class);
                        } else {
                            intent = new Intent(getContext(), GoodsInfoActivity.class);
                        }
                    } else {
                        intent = new Intent(getContext(), GoodsInfoActivity.class);
                    }

                    // Both targets read the goods id under the same extra key.
                    intent.putExtra("goodsinfo_goodsid", goodsID);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void scrollToTop() {
        gbParentContainer.resetToFirstPage();
    }

    @Override
    public void showNoPic() {
        // The placeholder is pushed 100 dp down from the top of the list.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_pic, null);
        LinearLayout llNoPic = (LinearLayout) view.findViewById(R.id.ll_no_pic);
        llNoPic.setPadding(0, DisplayUtils.dip2px(getContext(), 100), 0, 0);
        llNoPic.setVisibility(View.VISIBLE);
        // The header is added once and reused by later calls. Clearing the adapter removes any
        // picture rows shown before, and the next picture list sets a new one.
        if (gbPicLayout.getHeaderViewsCount() == 0) {
            gbPicLayout.addHeaderView(view);
        }
        gbPicLayout.setAdapter(null);
        picAdapter = null;
    }

    @Override
    public void showPicList(List<GoodsPicItemBean> infoList) {
        // A no-picture header from showNoPic goes. The first list, or the first after showNoPic,
        // creates the adapter. Later calls just notify it, so they show new data only if that same
        // list instance was changed.
        gbPicLayout.removeHeaderView(gbPicLayout.findViewById(R.id.ll_no_pic));
        if (picAdapter == null) {
            picAdapter = new GoodsPicAdapter(getActivity(), infoList);
            gbPicLayout.setAdapter(picAdapter);
        } else {
            picAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void openConsult(String url) {
        // The same URL identifies the consult source and becomes the product link below.
        ConsultSource consultSource = new ConsultSource(url, "示例店铺", null);

        ProductDetail.Builder productBuilder = new ProductDetail.Builder();
        // Title, description and price are read back from the views, so they match whatever the
        // show methods last put on screen.
        String des = tvGoodsDes.getText().toString();
        String title = tvGoodsTitle.getText().toString();
        String price = tvGbSellPrice.getText().toString();
        productBuilder.setTitle(title);
        productBuilder.setDesc(des);
        productBuilder.setUrl(url);

        // A picture is attached only if showBanner supplied at least one URL.
        if (bannerUrls != null && bannerUrls.size() > 0) {
            productBuilder.setPicture(bannerUrls.get(0));
        }

        productBuilder.setAlwaysSend(true);
        productBuilder.setShow(1);
        // The note is the currency string followed by the displayed sell price text.
        productBuilder.setNote(getString(R.string.rmb) + price);
        consultSource.productDetail = productBuilder.create();
        Unicorn.openServiceActivity(getContext(), "示例店铺", consultSource);
        // User details are sent only when a logged-in user is cached. The phone number always
        // serves as the user id.
        if (AppCache.user != null) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = AppCache.user.getPhone(); //用户的唯一标识
            // Each branch builds the list from the phone plus whichever of real name and email are
            // present. For example, with only a real name, the entries are real_name and
            // mobile_phone. Name and email pass through JSONObject.quote, which adds the quotes
            // and escapes them.
            if (CommonUtils.isNotEmpty(AppCache.user.getRealname()) && CommonUtils.isNotEmpty(AppCache.user.getEmail())) {
                userInfo.data = "[{'key':'real_name','value':" + JSONObject.quote(AppCache.user.getRealname()) + "},{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'}," +
                        "{'key':'email','value':" + JSONObject.quote(AppCache.user.getEmail()) + "}]"; //用户自定义资料，JsonArray 字符串
            } else if (CommonUtils.isNotEmpty(AppCache.user.getRealname())) {
                userInfo.data = "[{'key':'real_name','value':" + JSONObject.quote(AppCache.user.getRealname()) + "},{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'}]";
            } else if (CommonUtils.isNotEmpty(AppCache.user.getEmail())) {
                userInfo.data = "[{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'},{'key':'email','value':" + JSONObject.quote(AppCache.user.getEmail()) + "}]";
            } else {
                userInfo.data = "[{'key':'mobile_phone','value':'" + AppCache.user.getPhone() + "'}]";
            }
            Unicorn.setUserInfo(userInfo);
        }
    }

    @Override
    public void showGoodsPrice(String title, String originPrice, String sellPrice) {
        tvGoodsTitle.setText(title);

        // A missing sell price is shown as 0.00 rather than failing in the span builder.
        if (sellPrice == null) {
            sellPrice = "0.00";
        }
        tvGbSellPrice.setText(CommonUtils.buildPriceSpan(getContext(), sellPrice, 16, 13));

        // The original price is drawn struck through, next to the sell price.
        tvGbOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvGbOriginPrice.setText(String.format("￥%s", originPrice));
    }

    @Override
    public void showGroupPrice(GroupBuyBean groupBuyBean, String originPrice, String sellPrice) {
        tvGbNum.setText(groupBuyBean.getName());
        // Same null fallback as showGoodsPrice. The group name from the bean fills the count
        // label.
        if (sellPrice == null) {
            sellPrice = "0.00";
        }
        tvGbSellPrice.setText(CommonUtils.buildPriceSpan(getContext(), sellPrice, 16, 13));

        tvGbOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A null or empty original price is shown as ￥0.00.
        if (CommonUtils.isNotEmpty(originPrice)) {
            tvGbOriginPrice.setText(String.format("￥%s", originPrice));
        } else {
            tvGbOriginPrice.setText(String.format("￥%s", "0.00"));
        }
    }

    @Override
    public void showPriceWithNum(String personNum, String sellPrice, String originPrice) {
        // The person count text fills the same label that showGroupPrice uses for the group name.
        tvGbNum.setText(personNum);

        if (sellPrice == null) {
            sellPrice = "0.00";
        }
        tvGbSellPrice.setText(CommonUtils.buildPriceSpan(getContext(), sellPrice, 16, 13));

        tvGbOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if (CommonUtils.isNotEmpty(originPrice)) {
            tvGbOriginPrice.setText(String.format("￥%s", originPrice));
        } else {
            tvGbOriginPrice.setText(String.format("￥%s", "0.00"));
        }
    }

    @Override
    public void showLoadingState(boolean isException, boolean animator) {
        // On error, both the activity's big-image area and this fragment's content stay hidden.
        if (isException) {
            getActivity().findViewById(R.id.ll_big_image).setVisibility(View.GONE);
            flParent.setVisibility(View.GONE);
        } else {
            // Every non-error path reveals the content after 500 ms. Only with animator on
            // Lollipop or later does the loading text fade out and the content fade in; the other
            // paths leave tv_loading as it was.
            if (animator) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    flParent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TextView tvLoading = (TextView) getActivity().findViewById(R.id.tv_loading);
                            tvLoading.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                            tvLoading.setVisibility(View.GONE);

                            flParent.setAnimation(CommonUtils.createFadeAnimation(0, 1));
                            flParent.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                } else {
                    flParent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flParent.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
            } else {
                flParent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flParent.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the loop only when the last showGroupInfo asked for auto-scroll, in place of
        // the one still pending.
        if (autoScroll && scrollHandler != null) {
            scrollHandler.removeMessages(scrollMessageWhat);
            scrollHandler.sendEmptyMessage(scrollMessageWhat);
        }
    }

    @Override
    public void setLastSelected(int position, int index) {
        lastPosition = position;
        lastSubItem = index;
    }

    @Override
    public void onFirstPage() {
        // Back on the first page, the presenter marks the detail page as no longer shown and hides
        // the scroll-to-top button.
        presenter.setDetailPageShown(false);
        presenter.setNextPageSelected(false);
        ivScrollToTop.setVisibility(View.GONE);
    }

    @Override
    public void onNextPage() {
        presenter.setDetailPageShown(true);
        ivScrollToTop.setVisibility(View.VISIBLE);
        presenter.setNextPageSelected(true);
        // The picture list is requested each time the second page is reached; showPicList or
        // showNoPic then fills it.
        presenter.loadPicList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding first clears the bound views, which is why the scroll messages below must go
        // too.
        unbinder.unbind();
        if (scrollHandler != null) {
            // Clears every pending scroll message so the handler never advances a pager whose view
            // is gone.
            scrollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A single handler serves all six clickable areas, told apart by view id.
     */
    @OnClick({R.id.iv_scroll_to_top, R.id.fl_goods_service, R.id.ll_gb_brand, R.id.ll_gb_more_comment, R.id.tv_gb_more, R.id.ll_gb_role})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_scroll_to_top:
                gbParentContainer.resetToFirstPage();
                break;
            case R.id.ll_gb_brand:
                if (!groupEnded) {
                    Intent intent = new Intent(getContext(), BaseGoodsListActivity.class);
                    intent.putExtra("search_word", brandName);
                    getContext().startActivity(intent);
                }
                break;
            case R.id.ll_gb_more_comment:
                // More comments are always reachable, even after the group has ended.
                presenter.showMoreComments();
                break;
            case R.id.fl_goods_service:
                // 服务弹窗未打开时才请求服务详情
                if (!serviceOpened) {
                    presenter.requestServiceDetails();
                }
                // The flag is set even when no request is sent, so taps before the popup appears
                // ask only once.
                serviceOpened = true;
                break;
            case R.id.tv_gb_more:
                // Whole seconds since showGroupInfo; for example, 12,500 ms gives 12. Math.abs
                // keeps the value positive if the clock moved backwards.
                int interval = (int) Math.abs(System.currentTimeMillis() - pageStartTime) / 1000;
                presenter.showMoreGroups(interval);
                // The list of all groups replaces the rolling pager, so its auto-scroll stops.
                scrollHandler.removeMessages(scrollMessageWhat);
                break;
            case R.id.ll_gb_role:
                if (!groupEnded) {
                    Intent intent = new Intent(getContext(), ThemeActivity.class);
                    intent.putExtra("ad_url", infoUrl);
                    intent.putExtra("gbRoles", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void showServicePopup(GoodsSendDetailsBean bean) {
        // The popup rises from the bottom of the content and dims the window to 70 % opacity.
        AddressPopup addressPopup = new AddressPopup(getActivity(), bean, true);
        addressPopup.showAtLocation(flParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        addressPopup.setBackgroundAlpha(0.7f);
        // The flag is reset 500 ms after the popup shows, so later service clicks can request
        // details again.
        flParent.postDelayed(new Runnable() {
            @Override
            public void run() {
                serviceOpened = false;
            }
        }, 500);
    }

    /**
     * Built when the fragment object is created, on the looper of the thread doing the creation.
     * It is the only sender of its own repeating scroll message.
     */
    private Handler scrollHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == scrollMessageWhat) {
                int currentIndex = vpScroll.getCurrentItem();
                // The largest position ever used is Integer.MAX_VALUE - 1. From there the next
                // step goes back to position 0 instead of going past it.
                if (currentIndex == Integer.MAX_VALUE - 1) {
                    currentIndex = -1;
                }
                vpScroll.setCurrentItem(currentIndex + 1);
                // Each step schedules the next one, so the loop runs until removeMessages or
                // removeCallbacksAndMessages cancels it.
                sendEmptyMessageDelayed(scrollMessageWhat, scrollDelay);
            }
        }
    };

}
