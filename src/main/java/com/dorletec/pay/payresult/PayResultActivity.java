/*
 * Shows the result of an order payment, either as an ordinary paid or failed result or as a
 * group-buy result, and offers follow-up actions such as viewing orders, adding an ID card,
 * inviting friends or reading ads and recommended goods. The activity is the view side of
 * PayResultContract: onCreate creates a PayResultPresenter, asks it for the result, and the
 * presenter then calls back into the show and hide methods here to pick a panel and fill it. The
 * show methods write buttonAction, subType and orderType, and onClick and the ID card event
 * handler later read them. The ordinary panel sits in commentScrollView and the group panel in
 * gbScrollView, and the net error, group error and reload layouts replace both of them when shown.
 */
package com.dorletec.pay.payresult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.event.IdCardRefreshEvent;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.QrCodeUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.dialog.ScanVcodeDialog;
import com.dorletec.common.widget.noscroll.NoScrollGridView;
import com.dorletec.common.widget.popwindow.SharePopup;
import com.dorletec.common.widget.timerview.SimpleTimerView;
import com.dorletec.common.widget.transformer.ZoomOutPageTransformer;
import com.dorletec.pay.PayGlobals;
import com.dorletec.pay.R;
import com.dorletec.pay.payresult.model.PayResultExtraBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付结果页
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener, PayResultContract.PayResultView {
    //header相关
    private ImageView headerBackIcon;
    private TextView headerTitle;
    private TextView remindText;
    private LinearLayout netErrorLayout;
    private TextView netReloadButton;
    /******************************************************************************/
    //成功支付相关
    private ImageView payStatusIcon;
    private TextView payStatusText;
    private TextView leftButton;
    private TextView rightButton;
    private TextView payNoticeText;
    private TextView paySuccessLabel;
    private TextView paySuccessTitle;
    /******************************************************************************/
    //拼团相关
    private TextView gbPayStatus;
    private TextView gbLeftButton;
    private TextView gbRightButton;
    private RecyclerView gbRecommendList;
    private LinearLayout gbRecommendLayout;
    private TextView gbNoticeText;
    /******************************************************************************/
    //提货码相关
    private TextView vcodeText;
    private ImageView vcodeQrImage;
    private LinearLayout vcodeLayout;
    /******************************************************************************/
    //广告相关
    private ImageView singleAddImage;
    private ViewPager addPager;
    private LinearLayout addContainer;
    private LinearLayout gbAddContainer;
    private ImageView gbSingleAddImage;
    private ViewPager gbAddPager;
    /******************************************************************************/
    //商品推荐相关
    private TextView recommendGoodsTitle;
    private NoScrollGridView recommendGrid;
    /******************************************************************/
    private LinearLayout paySuccessExtra;
    private LinearLayout paySuccessCoupon;
    private LinearLayout parentLayout;
    /**
     * Created in onCreate and used by every click and callback path, so no handler may run before
     * onCreate has finished.
     */
    private PayResultPresenter presenter;
    /**
     * Holds this activity, so anonymous listeners and Glide targets can reach a Context without
     * qualifying the outer class.
     */
    private Context mContext;
    /**
     * gbScrollView wraps the group-buy panel and commentScrollView wraps the ordinary panel, and
     * each show method shows at most one of them.
     */
    private ScrollView gbScrollView, commentScrollView;
    private LinearLayout gbErrorLayout;
    private LinearLayout gbReloadLayout;
    private TextView gbErrorText;
    /**
     * Countdown used only on the group error screen, and stopped before any navigation that leaves
     * that screen.
     */
    private SimpleTimerView timerView;
    private TextView reGbButton;
    private TextView gbReloadButton;
    private TextView returnTimeText;
    //拼团类型：1——开团，2——参团
    private String subType;
    //订单状态：10——开团/参团成功，20——拼团成功
    private String orderType;
    /**
     * Group-panel counterpart of remindText, and showError always sets the two together.
     */
    private TextView gbRemindText;
    private View topDivider;
    /**
     * 右侧按钮动作：
     * 1: 继续购物，回到首页
     * 2: 补充身份证
     * 3: 重新付款，关闭当前页
     * 4: 邀请好友参团
     */
    private int buttonAction = 0;
    /**
     * Starts from the "isGBOrder" intent extra and is reset by the ID card buttons, so
     * idCardRefresh updates the panel whose button opened the ID card page.
     */
    private boolean isGbOrder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById below returns null
        // without it.
        setContentView(R.layout.activity_pay_result);
        // Registers for IdCardRefreshEvent, and onDestroy undoes this.
        EventBus.getDefault().register(this);
        mContext = this;
        isGbOrder = getIntent().getBooleanExtra("isGBOrder", false);
        // Views are bound before the presenter is created and asked for the result, because the
        // results reach the view fields through the view methods of this class.
        initViews();
        presenter = new PayResultPresenter(this);
        presenter.requestPayResult();
        bindListeners();
    }

    /**
     * Looks up every view once and stores it in a field, so the rest of the class relies on the
     * layout containing all of these ids.
     */
    public void initViews() {
        View statusBar = findViewById(R.id.top_status_bar);
        // Sizes the status bar placeholder for the current device before the other views are
        // looked up.
        DisplayUtils.setStatusBarLayout(mContext, statusBar);
        headerBackIcon = findViewById(R.id.iv_header_back);
        headerTitle = findViewById(R.id.tv_header_title);
        remindText = findViewById(R.id.tv_remind);
        payStatusIcon = findViewById(R.id.iv_pay_status);
        payStatusText = findViewById(R.id.tv_pay_status);
        leftButton = findViewById(R.id.tv_left_button);
        rightButton = findViewById(R.id.tv_right_button);
        payNoticeText = findViewById(R.id.tv_pay_notice);
        paySuccessLabel = findViewById(R.id.pay_success_label);
        paySuccessTitle = findViewById(R.id.pay_success_title);
        paySuccessExtra = findViewById(R.id.pay_success_extra);
        paySuccessCoupon = findViewById(R.id.pay_success_yh);
        vcodeText = findViewById(R.id.tv_vcode);
        vcodeQrImage = findViewById(R.id.iv_vcode_qr);
        vcodeLayout = findViewById(R.id.ll_vcode);
        singleAddImage = findViewById(R.id.iv_single_add);
        addPager = findViewById(R.id.recycler_addview);
        addContainer = findViewById(R.id.ll_add_container);
        recommendGoodsTitle = findViewById(R.id.tv_recommend_goods);
        recommendGrid = findViewById(R.id.gv_recommend_goods);
        commentScrollView = findViewById(R.id.sv_comment_layout);

        gbPayStatus = findViewById(R.id.tv_gb_pay_status);
        gbLeftButton = findViewById(R.id.tv_gb_left_button);
        gbRightButton = findViewById(R.id.tv_gb_right_button);
        gbRecommendList = findViewById(R.id.lv_recommend_goods);
        gbRecommendLayout = findViewById(R.id.ll_gb_recommend_goods);
        gbScrollView = findViewById(R.id.sv_gb_layout);
        gbErrorText = findViewById(R.id.tv_gb_error);
        timerView = findViewById(R.id.st_timer);
        gbErrorLayout = findViewById(R.id.ll_gb_error);
        gbNoticeText = findViewById(R.id.tv_gb_notice);
        gbRemindText = findViewById(R.id.tv_gb_remind);
        returnTimeText = findViewById(R.id.tv_return_time);
        reGbButton = findViewById(R.id.tv_re_gb);
        gbReloadButton = findViewById(R.id.tv_gb_reload);
        gbReloadLayout = findViewById(R.id.ll_gb_reload);
        topDivider = findViewById(R.id.pay_result_top_divider);
        netErrorLayout = findViewById(R.id.ll_net_error_init_gone);
        netReloadButton = findViewById(R.id.tv_net_reload);
        parentLayout = findViewById(R.id.ll_pay_result_parent);
        gbAddContainer = findViewById(R.id.ll_gb_add_container);
        gbSingleAddImage = findViewById(R.id.iv_gb_single_add);
        gbAddPager = findViewById(R.id.gb_recycler_addview);
    }

    /**
     * Routes the fixed buttons to the single onClick dispatcher, which tells them apart by view
     * id; the net reload, QR code, ad and goods views get their own listeners where they are
     * filled.
     */
    private void bindListeners() {
        headerBackIcon.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        reGbButton.setOnClickListener(this);
        gbLeftButton.setOnClickListener(this);
        gbRightButton.setOnClickListener(this);
        paySuccessExtra.setOnClickListener(this);
        gbReloadButton.setOnClickListener(this);
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void showError(String errorMsg) {
        // A non-empty message is shown in both the ordinary and the group remind text and takes
        // the place of the top divider. An empty or null message hides both texts and shows the
        // divider again, so the presenter can clear an earlier message by passing an empty string.
        if (!EmptyCheck.isEmpty(errorMsg)) {
            topDivider.setVisibility(View.GONE);
            gbRemindText.setVisibility(View.VISIBLE);
            remindText.setVisibility(View.VISIBLE);
            gbRemindText.setText(errorMsg);
            remindText.setText(errorMsg);
        } else {
            topDivider.setVisibility(View.VISIBLE);
            gbRemindText.setVisibility(View.GONE);
            remindText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGroupFailed() {
        commentScrollView.setVisibility(View.GONE);
        gbScrollView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        gbErrorLayout.setVisibility(View.GONE);
        gbReloadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGroupStatus(final boolean isGroup) {
        commentScrollView.setVisibility(View.GONE);
        gbScrollView.setVisibility(View.GONE);
        if (isGroup) {
            gbErrorText.setText("哎呀，来晚了~活动结束了，已主动帮您退款~");
            returnTimeText.setText("退款将在24小时内到账");
            reGbButton.setVisibility(View.GONE);
            timerView.setTimerDes("秒后返回到订单详情页");
        } else {
            gbErrorText.setText("哎呀，该团已满，已主动帮您退款~");
            returnTimeText.setText("退款将在24小时内到账，");
            reGbButton.setVisibility(View.VISIBLE);
            timerView.setTimerDes("秒后返回拼团详情页");
        }
        // Four-unit countdown whose description text says the page returns after that many
        // seconds.
        timerView.setTime(4);
        timerView.start();
        timerView.setIOnTimeEndListener(new SimpleTimerView.SimpleTimeEndListener() {
            @Override
            public void onTimeEnd() {
                // Stops the timer first, so the end callback runs its navigation only once.
                timerView.stop();
                if (isGroup) {
                    // With no settlement data the page simply stays where it is.
                    if (PayGlobals.settlementList == null || PayGlobals.settlementList.isEmpty()) {
                        return;
                    }
                    // More than one settlement goes to the group order list. Exactly one goes to
                    // that settlement's order detail page, keyed by its ordersettlementid: for
                    // example, a list of 2 opens the list and a list of 1 opens details.
                    if (PayGlobals.settlementList.size() > 1) {
                        ARouter.getInstance().build("/order/GBOrderListActivity").navigation();
                        finish();
                    } else {
                        ARouter.getInstance().build("/order/OrderDetailsActivity")
                                .withString("orderID", PayGlobals.settlementList.get(0).getOrdersettlementid())
                                .navigation();
                        finish();
                    }
                } else {
                    // Passes true, whereas the group left button passes false. showShareEntry
                    // finishes this page only when its fromError flag is true.
                    presenter.shareGroup(true);
                }
            }
        });
        // The error layout is shown only after the texts and the timer are set up.
        gbErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showShareEntry(String groupCode, boolean fromError) {
        // Always opens the group detail page for groupCode. Only the error path also closes this
        // page, so a plain share entry can return here.
        ARouter.getInstance().build("/goods/GBDetailsActivity")
                .withString("groupCode", groupCode)
                .navigation();
        if (fromError) {
            finish();
        }
    }

    @Override
    public void showNetError() {
        // Hides both panels and the group error layout, so the network error layout is the only
        // content shown.
        commentScrollView.setVisibility(View.GONE);
        gbScrollView.setVisibility(View.GONE);
        gbErrorLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        // The reload listener is attached each time the error is shown. It asks the presenter
        // again only when NetworkUtils reports a connection, and otherwise shows a toast.
        netReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    presenter.requestPayResult();
                } else {
                    ToastUtils.showToast(mContext, "网络异常");
                }

            }
        });
    }

    @Override
    public void setGroupMode(boolean isGroup) {
        // Clears every error or reload layout first, so a successful reload after showNetError or
        // showGroupFailed brings the panel back.
        netErrorLayout.setVisibility(View.GONE);
        gbErrorLayout.setVisibility(View.GONE);
        gbReloadLayout.setVisibility(View.GONE);
        if (isGroup) {
            commentScrollView.setVisibility(View.GONE);
            gbScrollView.setVisibility(View.VISIBLE);
            // Scrolls the newly shown panel back to its top, because a panel reused after a reload
            // could otherwise keep its old scroll position.
            gbScrollView.smoothScrollTo(0, 0);
            headerTitle.setText("拼团结果");
        } else {
            commentScrollView.setVisibility(View.VISIBLE);
            commentScrollView.smoothScrollTo(0, 0);
            gbScrollView.setVisibility(View.GONE);
            headerTitle.setText("支付结果");
        }
    }

    /**
     * @param subType       拼团类型：1——开团，2——参团
     * @param orderType     订单状态：10——开团/参团成功，20——拼团成功
     * @param isCrossBorder "0"为非跨境订单
     */
    @Override
    public void showOrderInfo(String subType, String orderType, String isCrossBorder) {
        //赋予信息
        this.subType = subType;
        // Kept in fields because idCardRefresh needs both values after the ID card page has been
        // completed.
        this.orderType = orderType;
        // Order type "10" with subtype "1" or "2" gets the invite action 4 when isCrossBorder is
        // "0" and the ID card action 2 otherwise. Order type "20" gets the continue-shopping
        // action 1 or action 2. Any other combination leaves the texts and buttonAction as they
        // were.
        if (TextUtils.equals(orderType, "10")) {
            if (TextUtils.equals(subType, "1")) {//开团

                gbPayStatus.setText("开团成功");
                // Any isCrossBorder value other than "0", including null, counts as cross-border
                // and asks for an ID card.
                if (TextUtils.equals(isCrossBorder, "0")) {//非跨境,去邀请
                    gbRightButton.setText("邀请好友参团");
                    gbNoticeText.setText("");
                    buttonAction = 4;
                } else {//补全身份证
                    gbRightButton.setText("补充身份证");
                    gbNoticeText.setText("您的订单包含跨境商品，需要补充身份证，否则无法通关");
                    buttonAction = 2;
                }
            } else if (TextUtils.equals(subType, "2")) {//参团

                gbPayStatus.setText("参团成功");
                if (TextUtils.equals(isCrossBorder, "0")) {//非跨境,去邀请
                    gbRightButton.setText("邀请好友参团");
                    gbNoticeText.setText("");
                    buttonAction = 4;
                } else {//补全身份证
                    gbRightButton.setText("补充身份证");
                    gbNoticeText.setText("您的订单包含跨境商品，需要补充身份证，否则无法通关");
                    buttonAction = 2;
                }
            }
        } else if (TextUtils.equals(orderType, "20")) {
            gbPayStatus.setText("拼团成功");
            if (TextUtils.equals(isCrossBorder, "0")) {//去继续购物
                gbRightButton.setText("继续购物");
                gbNoticeText.setText("");
                buttonAction = 1;
            } else {//补全身份证
                gbRightButton.setText("补充身份证");
                gbNoticeText.setText("您的订单包含跨境商品，需要补充身份证，否则无法通关");
                buttonAction = 2;
            }
        }


    }

    @Override
    public void hideGoods() {
        gbRecommendLayout.setVisibility(View.GONE);
        recommendGoodsTitle.setVisibility(View.GONE);
        recommendGrid.setVisibility(View.GONE);
    }

    @Override
    public void showGroupGoods(final List<GoodsListItemBean> goods) {
        gbRecommendLayout.setVisibility(View.VISIBLE);
        // The group panel lists recommended goods in a horizontal RecyclerView, unlike the grid
        // used by showGoods.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        gbRecommendList.setLayoutManager(layoutManager);
        GBPushGoodsAdapter adapter = new GBPushGoodsAdapter(this, goods);
        gbRecommendList.setAdapter(adapter);
        // The click position indexes the same goods list that was given to the adapter, so the
        // list must not change afterwards.
        adapter.setItemClickListener(new GBPushGoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                        .withString("goodsId", goods.get(position).getGoodsid())
                        .navigation();
            }
        });
    }

    @Override
    public void showPaidResult(boolean isTransGoods, boolean isSuccess) {
        // Always switches to the ordinary panel, whatever setGroupMode chose before.
        gbScrollView.setVisibility(View.GONE);
        commentScrollView.setVisibility(View.VISIBLE);
        // Success with no cross-border goods gives action 1 (continue shopping). Success with
        // cross-border goods gives action 2 (ID card page) and the customs notice. Failure gives
        // action 3, which only closes this page, together with the one-hour payment notice.
        if (isSuccess) {
            payStatusIcon.setImageResource(R.mipmap.icon_pay_success);

            if (!isTransGoods) {
                payStatusText.setText("支付成功");
                leftButton.setText("查看订单");
                rightButton.setText("继续购物");
                payNoticeText.setText("");
                buttonAction = 1;
            } else {
                payStatusText.setText("支付成功");
                leftButton.setText("查看订单");
                rightButton.setText("补充身份证");
                payNoticeText.setText("您的订单包含跨境商品，需要补充身份证，否则无法通关");
                buttonAction = 2;
            }
        } else {
            payStatusIcon.setImageResource(R.mipmap.icon_pay_failure);
            payStatusText.setText("支付失败");
            leftButton.setText("查看订单");
            rightButton.setText("重新付款");
            payNoticeText.setText("请在1小时内完成支付，否则订单会被系统取消");
            buttonAction = 3;
        }

    }

    @Override
    public void hidePickCode() {
        vcodeLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPickCode(final String vcode, final String vurl) {
        // A null vcode is shown as empty text.
        vcodeLayout.setVisibility(View.VISIBLE);
        vcodeText.setText(vcode == null ? "" : vcode);
        // Encodes vurl into a 60dp by 60dp QR bitmap, converted to pixels for the current screen
        // density.
        Bitmap bitmap = QrCodeUtil.encodeQrCode(vurl,
                DisplayUtils.dip2px(this, 60),
                DisplayUtils.dip2px(this, 60), null);
        // The image and its tap-to-enlarge listener are set only when encoding produced a bitmap,
        // so a failed encode leaves the image untouched and not clickable.
        if (bitmap != null) {
            vcodeQrImage.setImageBitmap(bitmap);
            vcodeQrImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ScanVcodeDialog as an activity and passes empty strings in place of
                    // null values.
                    Intent intent = new Intent(mContext, ScanVcodeDialog.class);
                    intent.putExtra("vurl", vurl == null ? "" : vurl);
                    intent.putExtra("vcode", vcode == null ? "" : vcode);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void hidePrivilegeCards() {
        paySuccessCoupon.setVisibility(View.GONE);
    }

    @Override
    public void showPrivilegeCards(List<PayResultExtraBean.PrivilegeCardBean> cards) {
        // The coupon row is shown first and may be hidden again below.
        paySuccessCoupon.setVisibility(View.VISIBLE);
        // Exactly one card shows its own label and title, unless both are empty, in which case the
        // row is hidden. Any other count goes to the summary text with the count, so three cards
        // read as three coupons.
        if (cards.size() == 1) {
            //显示1张优惠资格
            if (EmptyCheck.isEmpty(cards.get(0).getLabel()) && EmptyCheck.isEmpty(cards.get(0).getTitle())) {
                paySuccessCoupon.setVisibility(View.GONE);
            } else {
                paySuccessLabel.setText(cards.get(0).getLabel());
                paySuccessTitle.setText(cards.get(0).getTitle());
            }
        } else {
            //显示多张优惠资格
            paySuccessLabel.setText("优惠");
            paySuccessTitle.setText("恭喜您获得" + cards.size() + "张优惠券，点此查看详情");
        }
    }

    @Override
    public void hideAds() {
        // Hides only the ordinary ad container; hideGroupAds handles the group one.
        addContainer.setVisibility(View.GONE);
    }

    @Override
    public void showAds(final List<PayResultExtraBean.AdvertisingBean> ads) {
        addContainer.setVisibility(View.VISIBLE);
        // A single ad is shown as one full-width image, and any other count goes into a ViewPager
        // with a zoom-out page transformer.
        if (ads.size() == 1) {
            singleAddImage.setVisibility(View.VISIBLE);
            addPager.setVisibility(View.GONE);
            // Glide loads the ad as a Bitmap, so the image can be sized to its own aspect ratio
            // once it arrives, with default_image shown while loading and on error.
            GlideUtil.with(mContext).asBitmap().load(ads.get(0).getUrl())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            int iWidth = resource.getWidth();
                            int iHeight = resource.getHeight();
                            // Scales the height to keep the image's aspect ratio at full screen
                            // width. For example, a 750 x 300 image on a 1080-pixel-wide screen
                            // gets a height of 1080 * 300 / 750 = 432.
                            int realHeight = DisplayUtils.getScreenWidth(mContext) * iHeight / iWidth;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, realHeight);
                            singleAddImage.setLayoutParams(params);
                            singleAddImage.setImageBitmap(resource);
                        }
                    });
            // For the single ad, an empty type does nothing. Type "1" treats the link as an action
            // name, where "coupon" claims the coupon through the presenter and any other value is
            // posted as a LinkEvent. Any other type opens the link as a topic web page.
            singleAddImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayResultExtraBean.AdvertisingBean bean = ads.get(0);
                    String desType = bean.getType();
                    if (!EmptyCheck.isEmpty(desType)) {
                        if (desType.equals("1")) {
                            String linkType = bean.getLink();
                            if (TextUtils.equals(linkType, "coupon")) {
                                //领取优惠券
                                presenter.receivePrivilege(bean.getParameter());
                            } else {
                                //其他跳转
                                EventBus.getDefault().post(new LinkEvent(linkType, bean.getParameter()));
                            }
                        } else {
                            //跳链接
                            ARouter.getInstance().build("/common/TopicsActivity")
                                    .withString("topicsUrl", bean.getLink()).navigation();
                        }
                    }
                }
            });
        } else {
            singleAddImage.setVisibility(View.GONE);
            addPager.setVisibility(View.VISIBLE);
            // The first argument false draws pages in normal order while ZoomOutPageTransformer
            // scales them.
            addPager.setPageTransformer(false, new ZoomOutPageTransformer());
            PicAddAdapter adapter = new PicAddAdapter(mContext, ads);
            addPager.setAdapter(adapter);
            // The pager's click rule differs from the single image: type "2" opens the topic page,
            // and every other type, including empty, handles the link as an action name.
            adapter.setClickListener(new PicAddAdapter.OnPicClickListener() {
                @Override
                public void onPicClick(int position) {
                    PayResultExtraBean.AdvertisingBean bean = ads.get(position);
                    String desType = bean.getType();
                    if (TextUtils.equals(desType, "2")) {
                        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", bean.getLink()).navigation();
                    } else {
                        String linkType = bean.getLink();
                        if (TextUtils.equals(linkType, "coupon")) {
                            //领取优惠券
                            presenter.receivePrivilege(bean.getParameter());
                        } else {
                            //其他跳转
                            EventBus.getDefault().post(new LinkEvent(linkType, bean.getParameter()));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showGoods(final List<GoodsListItemBean> goods) {
        // Shows the title and grid together and binds a fresh GoodsListAdapter on each call.
        recommendGoodsTitle.setVisibility(View.VISIBLE);
        recommendGrid.setVisibility(View.VISIBLE);
        GoodsListAdapter adapter = new GoodsListAdapter(this, goods);
        recommendGrid.setAdapter(adapter);
        // The click position indexes the goods list captured here, and its goodsid is passed to
        // the goods detail page.
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                        .withString("goodsId", goods.get(position).getGoodsid())
                        .navigation();
            }
        });
    }

    @Override
    public void showShare(ShareBean shareBean) {
        // Builds an invite share popup from the presenter's ShareBean, where getLeftMan fills the
        // inviter field.
        SharePopup share = new SharePopup.Builder()
                .setContext(this)
                .setInvite(true)
                .setTitle(shareBean.getTitle())
                .setContent(shareBean.getDesc())
                .setShareIcon(shareBean.getShareIcon())
                .setTargetUrl(shareBean.getTargetUrl())
                .setInviter(shareBean.getLeftMan())
                .build();
        // Anchors the popup at the bottom centre of the root layout with no offset.
        share.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Group-panel copy of showAds, with the same single-image sizing and click rules but using the
     * gb views.
     */
    @Override
    public void showGroupAds(final List<PayResultExtraBean.AdvertisingBean> ads) {
        gbAddContainer.setVisibility(View.VISIBLE);
        if (ads.size() == 1) {
            gbSingleAddImage.setVisibility(View.VISIBLE);
            gbAddPager.setVisibility(View.GONE);
            // Same aspect-ratio sizing as the ordinary single ad: screen width times image height
            // divided by image width.
            GlideUtil.with(mContext).asBitmap().load(ads.get(0).getUrl())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            int iWidth = resource.getWidth();
                            int iHeight = resource.getHeight();
                            int realHeight = DisplayUtils.getScreenWidth(mContext) * iHeight / iWidth;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, realHeight);
                            gbSingleAddImage.setLayoutParams(params);
                            gbSingleAddImage.setImageBitmap(resource);
                        }
                    });
            // Same click rules as the ordinary single ad: type "1" means a link action, another
            // non-empty type opens a topic URL, and an empty type does nothing.
            gbSingleAddImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayResultExtraBean.AdvertisingBean bean = ads.get(0);
                    String desType = bean.getType();
                    if (!EmptyCheck.isEmpty(desType)) {
                        if (desType.equals("1")) {
                            String linkType = bean.getLink();
                            if (TextUtils.equals(linkType, "coupon")) {
                                //领取优惠券
                                presenter.receivePrivilege(bean.getParameter());
                            } else {
                                //其他跳转
                                EventBus.getDefault().post(new LinkEvent(linkType, bean.getParameter()));
                            }
                        } else {
                            //跳链接
                            ARouter.getInstance().build("/common/TopicsActivity")
                                    .withString("topicsUrl", bean.getLink()).navigation();
                        }
                    }
                }
            });
        } else {
            gbSingleAddImage.setVisibility(View.GONE);
            gbAddPager.setVisibility(View.VISIBLE);
            // Same pager behaviour as the ordinary ads, where type "2" opens a topic and anything
            // else is a link action.
            gbAddPager.setPageTransformer(false, new ZoomOutPageTransformer());
            PicAddAdapter adapter = new PicAddAdapter(mContext, ads);
            gbAddPager.setAdapter(adapter);
            adapter.setClickListener(new PicAddAdapter.OnPicClickListener() {
                @Override
                public void onPicClick(int position) {
                    PayResultExtraBean.AdvertisingBean bean = ads.get(position);
                    String desType = bean.getType();
                    if (TextUtils.equals(desType, "2")) {
                        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", bean.getLink()).navigation();
                    } else {
                        String linkType = bean.getLink();
                        if (TextUtils.equals(linkType, "coupon")) {
                            //领取优惠券
                            presenter.receivePrivilege(bean.getParameter());
                        } else {
                            //其他跳转
                            EventBus.getDefault().post(new LinkEvent(linkType, bean.getParameter()));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void hideGroupAds() {
        // Hides only the group ad container, leaving the ordinary ads as they are.
        gbAddContainer.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread after an ID card has been added, and swaps the ID card button for
     * the follow-up action. isGbOrder chooses the panel, and the stored orderType and subType
     * choose the texts, so showOrderInfo must have run first for group orders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void idCardRefresh(IdCardRefreshEvent msg) {
        if (isGbOrder) {
            if (TextUtils.equals(orderType, "10")) {
                if (TextUtils.equals(subType, "1")) {
                    gbPayStatus.setText("开团成功");
                    gbRightButton.setText("继续购物");
                    gbNoticeText.setText("");
                    buttonAction = 1;
                } else if (TextUtils.equals(subType, "2")) {
                    gbPayStatus.setText("参团成功");
                }
                gbRightButton.setText("邀请好友参团");
                gbNoticeText.setText("");
                buttonAction = 4;
            } else if (TextUtils.equals(orderType, "20")) {
                // A finished group goes back to continue shopping with action 1.
                gbPayStatus.setText("拼团成功");
                gbRightButton.setText("继续购物");
                gbNoticeText.setText("");
                buttonAction = 1;
            }
        } else {
            // For an ordinary order the result reverts to the non-cross-border success state with
            // action 1.
            payStatusText.setText("支付成功");
            leftButton.setText("查看订单");
            rightButton.setText("继续购物");
            payNoticeText.setText("");
            buttonAction = 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work before EventBus unregistration, which pairs with the
        // register call in onCreate.
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the countdown, so its end listener cannot navigate or finish after the page is
        // destroyed.
        if (timerView != null) {
            timerView.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // The header back icon uses openOrderList, while the left "view order" button uses
        // goOrderList.
        if (v.getId() == R.id.iv_header_back) {
            //返回
            presenter.openOrderList();
        } else if (v.getId() == R.id.tv_left_button) {
            //查看订单
            presenter.goOrderList();
        } else if (v.getId() == R.id.tv_right_button) {
            //根据buttonAction值处理事情
            switch (buttonAction) {
                // Action 1 returns to the main activity with CLEAR_TOP, posts a "main" LinkEvent
                // with an empty parameter and closes this page.
                case 1:
                    ARouter.getInstance().build("/main/MainActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(mContext);
                    EventBus.getDefault().post(new LinkEvent("main", ""));
                    finish();
                    break;
                case 2:
                    // Records that the ordinary panel opened the ID card page, so idCardRefresh
                    // updates that panel later.
                    isGbOrder = false;
                    presenter.openIdCardPage();
                    break;
                // Action 3 (failed payment) only closes this page. buttonAction 0, before any show
                // method has set it, matches no case and the click does nothing.
                case 3:
                    finish();
                    break;
            }
        } else if (v.getId() == R.id.tv_re_gb) {
            //重新拼团
            if (!EmptyCheck.isEmpty(AppCache.lastRequestTag)) {
                // Stops the countdown before leaving, so the timer's own navigation does not also
                // fire.
                if (timerView != null) {
                    timerView.stop();
                }
                // Reuses AppCache.lastRequestTag as the goods id for the group-buy retry and
                // clears the activities above the target. Without a cached tag the button does
                // nothing.
                ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                        .withString("goodsId", AppCache.lastRequestTag)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(mContext);
                finish();
            }
        } else if (v.getId() == R.id.tv_gb_left_button) {
            // Passes false, so the resulting showShareEntry call leaves this page open.
            presenter.shareGroup(false);
        } else if (v.getId() == R.id.tv_gb_right_button) {
            //参团相关按钮处理
            switch (buttonAction) {
                // The group button accepts actions 1, 2 and 4. Action 4 asks the presenter for
                // share info, which arrives later through showShare.
                case 1:
                    ARouter.getInstance().build("/main/MainActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(mContext);
                    EventBus.getDefault().post(new LinkEvent("main", ""));
                    finish();
                    break;
                case 2:
                    // Records that the group panel opened the ID card page, so idCardRefresh
                    // updates the group texts.
                    isGbOrder = true;
                    presenter.openIdCardPage();
                    break;
                case 4:
                    presenter.loadShareInfo();
                    break;
            }
        } else if (v.getId() == R.id.pay_success_extra) {
            //跳转优惠券
            ARouter.getInstance().build("/main/CouponListActivity").navigation();
        } else if (v.getId() == R.id.tv_gb_reload) {
            // Reload from the group reload layout, where no network check is made, unlike the net
            // error reload.
            presenter.requestPayResult();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and then the presenter opens the order list, as the
        // header back icon does.
        super.onBackPressed();
        presenter.openOrderList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the UMeng share SDK, so share flows started from
        // SharePopup receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
