/*
 * Shows one group-buy deal. The screen has a goods header with prices, the group's state and a
 * member list and notice list. The states are open with a countdown, joinable, succeeded, failed,
 * full, ended and unknown result. The activity implements GBDetailsView: a GBDetailsPresenter
 * built with this activity drives it through the show and open callbacks, and the activity calls
 * back into the presenter for refreshes and actions. Each state callback rewrites the shared
 * status widgets and stores integer codes in introAction, leftAction and rightAction, and onClick
 * later switches on those codes. A button therefore does whatever the last state callback
 * assigned, while a countdown view and two delayed runnables add time-driven changes.
 */
package com.dorletec.goods.gbdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.GBUsersBean;
import com.dorletec.common.bean.NvsBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.common.widget.popwindow.SharePopup;
import com.dorletec.common.widget.timerview.GBDetailTimerView;
import com.dorletec.goods.R;
import com.dorletec.goods.gbdetails.GBDetailsContract.GBDetailsView;
import com.dorletec.goods.gbdetails.model.bean.GBDetailsBean;
import com.dorletec.goods.gbdetails.model.bean.GBProductsBean;
import com.dorletec.goods.gbdetails.model.bean.GroupInfoBean;
import com.dorletec.goods.gbdetails.model.GBUsersAdapter;
import com.dorletec.goods.gbdetails.model.NoticeAdapter;
import com.dorletec.goods.goodsdetails.GoodsDetailsActivity;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.goods.spec.SpecPopupWindow;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团详情页
 */
@Route(path = "/goods/GBDetailsActivity")
public class GBDetailsActivity extends BaseActivity implements View.OnClickListener, GBDetailsView {

    /**
     * Set to this activity in onCreate and used only to read a string resource in showGroupInfo.
     */
    private Context mContext;
    private ImageView backButton;
    private TextView titleText;
    private ImageView goodsImage;
    private TextView goodsTitleText;
    private TextView originPriceText;
    private TextView gbNameText;
    private TextView sellPriceText;
    private ImageView gbStatusImage;
    private TextView gbTitleText;
    private TextView leftGbManText;
    private TextView manText;
    private LinearLayout timerLayout;
    private GBDetailTimerView countdownView;
    private TextView statusDesText;
    private TextView introText;
    private TextView leftButton;
    private TextView rightButton;
    private NoScrollListView recordList;
    private ScrollView detailsScrollView;
    private NoScrollListView noticeList;
    private LinearLayout recordLayout;
    private LinearLayout goodsLayout;

    /**
     * Kept from showGoodsStandard so the member-list share action can pass the same image to
     * GBShareDialog; it is null until that callback runs.
     */
    private String mainImageUrl;
    /**
     * Rebuilt on every showUsers call; state callbacks that run before the first list arrives skip
     * setShowShare because this is still null.
     */
    private GBUsersAdapter usersAdapter;
    /**
     * Last spec popup built by openShare; showActivityEnded dismisses it if it is still showing,
     * so no spec can be chosen once the activity has ended.
     */
    private SpecPopupWindow standardPopup;
    // Action codes dispatched in onClick
    private int leftAction;
    /**
     * Right button codes: 2 opens the main screen with the discovery link and finishes, 3 and 5
     * ask the presenter for the share dialog with true and false, and 4 shares the group. The
     * default 0 matches no case, so the button does nothing until a state callback sets it.
     */
    private int rightAction;
    /**
     * 6 reloads details through the presenter and 7 opens the rules page; finishPayment is the
     * only callback that sets 6.
     */
    private int introAction;
    /**
     * Set on a tap of code 3 or 5 so repeated taps cannot request a second dialog; it is cleared
     * only 500 ms after openShare shows its popup.
     */
    private boolean actionBusy;
    /**
     * Becomes true in showDetails when the group still has time left and is never reset; showUsers
     * hands it to each new GBUsersAdapter, so it only affects lists delivered after showDetails.
     */
    private boolean hasStartedGroup = false;

    private GBDetailsPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gb_details);
        mContext = this;
        // Views are bound before the presenter exists, so any view callback triggered by refresh
        // finds its fields set.
        initViews();
        presenter = new GBDetailsPresenter(this);
        presenter.refresh();
        titleText.setText("拼团详情");
        // Until a state callback runs, the three action codes stay 0, so taps on the intro text or
        // buttons do nothing.
        bindClicks();
    }

    public void initViews() {
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        goodsImage = (ImageView) findViewById(R.id.iv_gb_goods);
        goodsTitleText = (TextView) findViewById(R.id.tv_gb_goods_title);
        originPriceText = (TextView) findViewById(R.id.tv_origin_price);
        gbNameText = (TextView) findViewById(R.id.tv_gb_name);
        sellPriceText = (TextView) findViewById(R.id.tv_sell_price);
        gbStatusImage = (ImageView) findViewById(R.id.iv_gb_status);
        gbTitleText = (TextView) findViewById(R.id.tv_gb_title);
        leftGbManText = (TextView) findViewById(R.id.tv_left_gb_man);
        manText = (TextView) findViewById(R.id.tv_man);
        countdownView = (GBDetailTimerView) findViewById(R.id.gb_timer_layout);
        timerLayout = (LinearLayout) findViewById(R.id.ll_timer_layout);
        statusDesText = (TextView) findViewById(R.id.tv_gb_status_des);
        introText = (TextView) findViewById(R.id.tv_gb_intro);
        recordList = (NoScrollListView) findViewById(R.id.lv_gb_record);
        detailsScrollView = (ScrollView) findViewById(R.id.sv_gb_details);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
        noticeList = (NoScrollListView) findViewById(R.id.lv_gb_notice);
        recordLayout = (LinearLayout) findViewById(R.id.ll_gb_record);
        goodsLayout = (LinearLayout) findViewById(R.id.ll_gb_details_goods);
    }

    /**
     * Every registered view routes to onClick, which tells them apart by id; the record and notice
     * lists use their own adapters' listeners instead.
     */
    private void bindClicks() {
        backButton.setOnClickListener(this);
        introText.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
    }

    @Override
    public void showLoadError() {
        // Hides the content and both buttons but keeps the header, so the back button still works;
        // nothing here schedules a retry.
        detailsScrollView.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public void showGoodsStandard(GoodsStandardBean standard, String mainImage, String defaultGroupName, String defaultPrice, String groupName, String groupPrice) {
        detailsScrollView.setVisibility(View.VISIBLE);
        mainImageUrl = mainImage;
        GlideUtil.with(this).load(mainImageUrl)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(goodsImage);
        goodsTitleText.setText(standard.getGoodsname());
        originPriceText.setText("¥ " + standard.getPrice());
        // Falls back to the default name and price when either group value is empty, so name and
        // price always come from the same pair. For example, group name "X" with an empty group
        // price still shows defaultGroupName, and a null default price shows as 0.00.
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(groupPrice)) {
            gbNameText.setText(defaultGroupName);
            sellPriceText.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red,
                    defaultPrice == null ? "0.00" : defaultPrice, 10, 16, 13));
        } else {
            gbNameText.setText(groupName);
            sellPriceText.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red,
                    groupPrice, 10, 16, 13));
        }
    }

    @Override
    public void showGroupInfo(GroupInfoBean info) {
        // Hides per-row share buttons on a list that is already shown; a list shown later is built
        // from hasStartedGroup instead.
        if (usersAdapter != null) {
            usersAdapter.setShowShare(false);
        }
        detailsScrollView.setVisibility(View.VISIBLE);
        String endtime = info.getEndtime();
        // An empty endtime or the literal "0" means no time is left, so "0" goes straight to the
        // ended layout. Any other value starts the countdown with timeGroup false, so expiry later
        // shows the ended layout locally instead of refreshing.
        if (!TextUtils.isEmpty(endtime) && !TextUtils.equals("0", endtime)) {
            startCountdown(info, false, endtime);
            statusDesText.setVisibility(View.VISIBLE);
            String statusText = mContext.getResources().getString(R.string.config_apk_name) + "好货速购，手慢无~ ";
            statusDesText.setText(statusText);
            introText.setText("玩法介绍");
            introAction = 7;
            leftButton.setVisibility(View.GONE);
            rightButton.setText("我要参团");
            rightButton.setVisibility(View.VISIBLE);
            // Code 3 makes the right button the join action, which is guarded by actionBusy.
            rightAction = 3;
        } else {
            showActivityEnded();
        }
    }

    private void showActivityEnded() {
        // Shared by showGroupInfo and the countdown expiry path; it hides the remaining-count and
        // timer widgets and points the right button at code 2.
        gbStatusImage.setImageResource(R.mipmap.icon_gb_info_fail);
        gbTitleText.setText("哎呀，活动结束了");
        leftGbManText.setVisibility(View.GONE);
        manText.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);
        statusDesText.setVisibility(View.VISIBLE);
        statusDesText.setText("活动结束了，去看看更多的拼团商品吧~");
        introText.setText("玩法介绍");
        introAction = 7;
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("查看更多拼团商品");
        rightAction = 2;
        // Closes an open spec popup so nothing can be bought after the activity ends.
        if (standardPopup != null) {
            if (standardPopup.isShowing()) {
                standardPopup.dismiss();
            }
        }
    }

    @Override
    public void showGroupRules(final GroupInfoBean info) {
        // Hides the whole page first; if no product below qualifies, the page stays blank apart
        // from the header.
        detailsScrollView.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        ToastUtils.showToast(this, "该拼团已失效，页面将跳转到该商品页面~");
        // The 2000 ms delay leaves time to read the toast before switching, and posting to
        // detailsScrollView runs the runnable on the UI thread.
        detailsScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<GBProductsBean> products = info.getProducts();
                if (products != null && !products.isEmpty()) {
                    for (GBProductsBean product : products) {
                        // Only the first product whose isdefault is "1" is opened; CLEAR_TOP plus
                        // finish replace this page with that goods page instead of stacking both.
                        if (TextUtils.equals(product.getIsdefault(), "1")) {
                            Intent goodsIntent = new Intent(GBDetailsActivity.this, GoodsDetailsActivity.class);
                            goodsIntent.putExtra("goodsId", product.getSpid());
                            goodsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(goodsIntent);
                            finish();
                            break;
                        }
                    }
                }
            }
        }, 2000L);
    }

    @Override
    public void showSoldOut() {
        // Changes only the right button's label and code, leaving its visibility as the previous
        // state set it, and hides the left button.
        ToastUtils.showToast(this, "哎呀，达到限购数量了，不能购买了");
        leftButton.setVisibility(View.GONE);
        rightButton.setText("查看更多拼团商品");
        rightAction = 2;
    }

    @Override
    public void showDetails(GBDetailsBean details) {
        // Group info must be present, since its endtime is read without a null check.
        GroupInfoBean info = details.getGroupinfo();
        detailsScrollView.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        introText.setText("玩法介绍");
        introAction = 7;
        String endtime = info.getEndtime();
        // With time left, the left button opens the order (code 1) and the right button shares the
        // group (code 4). The flag set here is passed to any later GBUsersAdapter. Otherwise no
        // countdown starts and the presenter is asked to schedule a refresh.
        if (!TextUtils.isEmpty(endtime) && !TextUtils.equals("0", endtime)) {
            hasStartedGroup = true;
            // timeGroup true makes expiry schedule a presenter refresh instead of showing the
            // ended layout locally.
            startCountdown(info, true, endtime);
            statusDesText.setVisibility(View.VISIBLE);
            statusDesText.setText("快去邀请好友参团吧！");
            leftButton.setText("查看订单详情");
            rightButton.setText("邀请好友参团");
            leftAction = 1;
            rightAction = 4;
        } else {
            presenter.scheduleRefresh();
        }
    }

    @Override
    public void showGroupTime(GroupInfoBean info) {
        if (usersAdapter != null) {
            usersAdapter.setShowShare(false);
        }
        detailsScrollView.setVisibility(View.VISIBLE);
        // Succeeded state: both buttons are shown, left code 1 opens the order and right code 2
        // leaves for discovery.
        gbStatusImage.setImageResource(R.mipmap.icon_circle_right_red);
        gbTitleText.setText("恭喜，已拼团成功");
        leftGbManText.setVisibility(View.GONE);
        manText.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);
        statusDesText.setVisibility(View.VISIBLE);
        statusDesText.setText("恭喜你已抢到喜欢的商品~");
        introText.setText("玩法介绍");
        introAction = 7;
        leftButton.setText("查看订单详情");
        rightButton.setText("查看更多拼团商品");
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        leftAction = 1;
        rightAction = 2;
    }

    @Override
    public void showGroupDesc(GroupInfoBean info) {
        if (usersAdapter != null) {
            usersAdapter.setShowShare(false);
        }
        detailsScrollView.setVisibility(View.VISIBLE);
        // Failed state; it uses the same button codes as the succeeded state and differs only in
        // icon and texts.
        gbStatusImage.setImageResource(R.mipmap.icon_gb_info_fail);
        gbTitleText.setText("哎呀，人没凑齐，拼团失败~");
        leftGbManText.setVisibility(View.GONE);
        manText.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);
        statusDesText.setVisibility(View.VISIBLE);
        statusDesText.setText("莫慌，订单已关闭并原路返还钱款~");
        leftButton.setText("查看订单详情");
        rightButton.setText("查看更多拼团商品");
        introText.setText("玩法介绍");
        introAction = 7;
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        leftAction = 1;
        rightAction = 2;
    }

    @Override
    public void showGroupProducts(GroupInfoBean info) {
        if (usersAdapter != null) {
            usersAdapter.setShowShare(false);
        }
        detailsScrollView.setVisibility(View.VISIBLE);
        // Full-group state swaps the usual sides: left is code 2 (discovery) and right is code 5,
        // which requests the share dialog with false on the same actionBusy-guarded path as
        // joining.
        gbStatusImage.setImageResource(R.mipmap.icon_gb_info_fail);
        gbTitleText.setText("哎呀，此团已满~");
        leftGbManText.setVisibility(View.GONE);
        manText.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);
        statusDesText.setVisibility(View.VISIBLE);
        statusDesText.setText("没关系哦，赶快开个新团吧~");
        leftButton.setText("查看更多拼团商品");
        rightButton.setText("我来开新团");
        introText.setText("玩法介绍");
        introAction = 7;
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        leftAction = 2;
        rightAction = 5;
    }

    @Override
    public void showNoNvs() {
        noticeList.setVisibility(View.GONE);
    }

    @Override
    public void showNvsList(final List<NvsBean> nvsList) {
        noticeList.setVisibility(View.VISIBLE);
        // A new NoticeAdapter is set on each call, and the click listener below reads positions
        // from this same list.
        noticeList.setAdapter(new NoticeAdapter(this, nvsList));
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String labelKey = nvsList.get(position).getCode();
                String labelTitle = nvsList.get(position).getTitle();
                // Label text comes from the cached "app_label" JSON, keyed by the item's code; the
                // presenter is asked to load it only when that cache is absent.
                JSONObject cachedLabel = DiskCache.getDefault(GBDetailsActivity.this)
                        .getJson("app_label");
                if (cachedLabel != null) {
                    try {
                        // getString throws JSONException for a missing key, which is caught below.
                        // A code missing from an existing cache therefore shows no dialog and does
                        // not fall back to loadAppLabel.
                        String labelContent = cachedLabel.getString(labelKey);
                        // The dialog appears only when both title and content are non-empty.
                        if (!TextUtils.isEmpty(labelContent) && !TextUtils.isEmpty(labelTitle)) {
                            DialogHelper.getInstance().showConfirmDialog(GBDetailsActivity.this,
                                    labelTitle, labelContent, "知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogHelper.getInstance().dismissDialog(GBDetailsActivity.this);
                                        }
                                    });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    presenter.loadAppLabel(labelTitle, labelKey);
                }
            }
        });
    }

    private void startCountdown(GroupInfoBean info, final boolean timeGroup, final String endtime) {
        // Shows the remaining-people count from getRemain and starts the timer, with TimeUtils
        // splitting endtime into the hours, minutes and seconds the timer view expects.
        gbStatusImage.setImageResource(R.mipmap.icon_circle_right_red);
        gbTitleText.setText("已开团，离成团还差");
        leftGbManText.setText(info.getRemain());
        manText.setText("人");
        leftGbManText.setVisibility(View.VISIBLE);
        manText.setVisibility(View.VISIBLE);
        timerLayout.setVisibility(View.VISIBLE);
        countdownView.setTime(TimeUtils.toWholeHours(endtime),
                TimeUtils.minutesOfHour(endtime),
                TimeUtils.secondsOfMinute(endtime));
        countdownView.start();
        // On expiry the listener stops the view and picks the next step by timeGroup: showDetails
        // passes true, so the presenter schedules a refresh; showGroupInfo passes false, so the
        // ended layout is shown.
        countdownView.setIOnTimeEndedListener(new GBDetailTimerView.OnTimeEndedListener() {
            @Override
            public void onTimeEnded() {
                countdownView.stop();
                if (timeGroup) {
                    presenter.scheduleRefresh();
                } else {
                    showActivityEnded();
                }
            }
        });
    }

    @Override
    public void showLabel(String title, String content) {
        // Shows the same confirm dialog as the cached-label path in showNvsList, with a single
        // button that dismisses it.
        DialogHelper.getInstance().showConfirmDialog(this, title, content, "知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(GBDetailsActivity.this);
            }
        });
    }

    @Override
    public void showNoUsers() {
        recordLayout.setVisibility(View.GONE);
    }

    @Override
    public void showUsers(final List<GBUsersBean> users) {
        recordLayout.setVisibility(View.VISIBLE);
        // hasStartedGroup is read once at construction, so its value at this moment decides the
        // adapter's mode for this list.
        usersAdapter = new GBUsersAdapter(this, users, hasStartedGroup);
        recordList.setAdapter(usersAdapter);
        // A row's share tap collects the header texts as currently displayed, including the
        // formatted price strings, together with that row's invite url.
        usersAdapter.setShareListener(new GBUsersAdapter.ShareClickListener() {
            @Override
            public void onShareClick(View v, int position) {
                String originPrice = originPriceText.getText().toString();
                String gbTypeName = gbNameText.getText().toString();
                String sellPrice = sellPriceText.getText().toString();
                String goodsTitle = goodsTitleText.getText().toString();
                String mInviteUrl = users.get(position).getInviteurl();
                // The user's invite code is appended only when a user exists and has a non-empty
                // code; otherwise the url passes through unchanged, even if it is null or empty.
                if (AppCache.user != null) {
                    if (!TextUtils.isEmpty(AppCache.user.getInvitecode())) {
                        if (!TextUtils.isEmpty(mInviteUrl)) {
                            // The separator depends on the existing query. With code C, "p"
                            // becomes "p?invitecode=C", "p?" becomes "p?invitecode=C", and "p?a=1"
                            // becomes "p?a=1&invitecode=C".
                            if (mInviteUrl.contains("?")) {
                                if (mInviteUrl.endsWith("?")) {
                                    mInviteUrl = mInviteUrl + "invitecode=" + AppCache.user.getInvitecode();
                                } else {
                                    mInviteUrl = mInviteUrl + "&invitecode=" + AppCache.user.getInvitecode();
                                }
                            } else {
                                mInviteUrl = mInviteUrl + "?invitecode=" + AppCache.user.getInvitecode();
                            }

                        } else {
                            // An empty row url stays empty instead of becoming a bare parameter.
                            mInviteUrl = "";
                        }
                    }
                }
                // GBShareDialog is started as an activity with these extras; mainImageUrl is null
                // if showGoodsStandard has not run yet.
                Intent intent = new Intent(GBDetailsActivity.this, GBShareDialog.class);
                intent.putExtra("mMainImage", mainImageUrl);
                intent.putExtra("originPrice", originPrice);
                intent.putExtra("label", gbTypeName);
                intent.putExtra("sellPrice", sellPrice);
                intent.putExtra("goodsName", goodsTitle);
                intent.putExtra("inviteurl", mInviteUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void openUrl(String url) {
        ARouter.getInstance().build("/common/TopicsActivity")
                .withString("topicsUrl", url)
                .withBoolean("gbRoles", true)
                .navigation();
    }

    @Override
    public SpecPopupWindow openShare(GoodsDetailsBean info, GBDetailsBean gbDetails,
                                     GoodsStandardBean standard, String userName,
                                     String userImage, String groupCode, boolean noCode) {
        standardPopup = new SpecPopupWindow.Builder()
                .activity(this)
                .singleBuy(false)
                .goodsDetails(info)
                .gbDetails(gbDetails)
                .standard(standard)
                .labels(userName, userImage)
                .groupCode(groupCode)
                .hasGroupCode(noCode)
                .build();
        standardPopup.showAtLocation(detailsScrollView, Gravity.BOTTOM, 0, 0);
        // actionBusy is cleared 500 ms after the popup appears, and this is the only place that
        // re-enables codes 3 and 5; the returned popup is the same instance kept in standardPopup.
        detailsScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                actionBusy = false;
            }
        }, 500L);
        return standardPopup;
    }

    @Override
    public void openOrderDetail(String orderId, boolean buy) {
        // When buy is true this page just closes; otherwise the order route is opened with a flag
        // marking this page as the source.
        if (buy) {
            finish();
        } else {
            ARouter.getInstance().build("/order/OrderDetailsActivity")
                    .withString("orderId", orderId)
                    .withBoolean("from_gb_details", true)
                    .navigation();
        }
    }

    @Override
    public void showOrderChoice() {
        ARouter.getInstance().build("/order/GBOrderListActivity").navigation();
    }


    @Override
    public void showShare(ShareBean shareBean) {
        // Builds an invite-style share sheet from the bean, passing getLeftMan as the inviter.
        SharePopup popup = new SharePopup.Builder()
                .setContext(this)
                .setInvite(true)
                .setTitle(shareBean.getTitle())
                .setContent(shareBean.getDesc())
                .setShareIcon(shareBean.getShareIcon())
                .setTargetUrl(shareBean.getTargetUrl())
                .setInviter(shareBean.getLeftMan())
                .build();
        popup.showAtLocation(detailsScrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void finishPayment() {
        if (usersAdapter != null) {
            usersAdapter.setShowShare(false);
        }
        // Unknown-result state: the intro text becomes a refresh action (code 6), and only the
        // right button's label and code change, so its current visibility is kept.
        gbStatusImage.setImageResource(R.mipmap.icon_gb_info_fail);
        gbTitleText.setText("系统开小差了，刷新一下查看结果吧");
        leftGbManText.setVisibility(View.GONE);
        manText.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);
        statusDesText.setVisibility(View.GONE);
        introText.setText("点击刷新");
        introAction = 6;
        leftButton.setVisibility(View.GONE);
        rightButton.setText("查看更多拼团商品");
        rightAction = 2;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_gb_intro) {
            // Intro codes other than 6 and 7, including the default 0, do nothing.
            switch (introAction) {
                case 6:
                    presenter.loadDetails(true, false);
                    break;
                case 7:
                    presenter.openInfoPage();
                    break;
            }
        } else if (v.getId() == R.id.btn_left) {
            // Left codes: 1 asks the presenter to open the order and 2 goes to discovery; 0 and
            // any other value do nothing.
            switch (leftAction) {
                case 1:
                    presenter.openOrder();
                    break;
                case 2:
                    // Clears the task back to MainActivity, posts a LinkEvent for "discovery" to
                    // EventBus subscribers, then finishes this page.
                    ARouter.getInstance().build("/main/MainActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation(this);
                    EventBus.getDefault().post(new LinkEvent("discovery", ""));
                    finish();
                    break;
            }
        } else if (v.getId() == R.id.btn_right) {
            switch (rightAction) {
                case 2:
                    ARouter.getInstance().build("/main/MainActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation(this);
                    EventBus.getDefault().post(new LinkEvent("discovery", ""));
                    finish();
                    break;
                case 3:
                    // Only a tap made while actionBusy is false requests the dialog; the flag is
                    // set on every tap and stays set until openShare clears it.
                    if (!actionBusy) presenter.showShareDialog(true);
                    actionBusy = true;
                    break;
                case 4:
                    // Not guarded by actionBusy, so each tap calls shareGroup.
                    presenter.shareGroup();
                    break;
                case 5:
                    if (!actionBusy) presenter.showShareDialog(false);
                    actionBusy = true;
                    break;
            }
        } else if (v.getId() == R.id.ll_gb_details_goods) {
            presenter.openGoodsDetails();
        }
    }

    @Override
    public RxAppCompatActivity getHostActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI so that share flows started from the popups
        // receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the presenter and stopping the timer on teardown keeps the expiry listener
        // from calling the presenter or views afterward.
        if (presenter != null) presenter.release();
        if (countdownView != null) countdownView.stop();
    }
}
