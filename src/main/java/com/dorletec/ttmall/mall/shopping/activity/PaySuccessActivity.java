/*
 * Shows the result of a payment, success or failure, and what comes with it. The launching intent
 * supplies the pay bean, the order data and an optional failure string. Two requests then run side
 * by side: one for extra pay info (coupons, a pickup verification code, ads and a tip) and one for
 * recommended goods. refreshUi draws the page from whatever fields are filled at that moment and
 * sets resultType, which onClick uses to choose the right button's action. onActivityResult moves
 * the page to the paid state when the ID-card screen returns result 1100. The back button and the
 * back key behave the same way.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.common.bean.SubmitOrderBean;

import com.dorletec.common.widget.dialog.ScanVcodeDialog;

import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.main.router.LinkRouter;
import com.dorletec.ttmall.mall.shopping.adapter.AdAdapter;
import com.dorletec.ttmall.mall.shopping.bean.AdBean;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.ttmall.mall.shopping.bean.VerifyPayBean;
import com.dorletec.pay.payresult.GoodsListAdapter;
import com.dorletec.ttmall.mall.user.activity.MyOrder;
import com.dorletec.ttmall.mall.user.activity.UserCouponList;
import com.dorletec.pay.fullfillidcard.FullfillIDActivity;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.OrderBean;
import com.dorletec.ttmall.view.gallery.GallerySnapHelper;
import com.dorletec.ttmall.view.gallery.SpeedRecyclerView;
import com.dorletec.common.widget.noscroll.NoScrollGridView;
import com.dorletec.common.utils.QrCodeUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 支付结果页
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of resultType. The right button's action in onClick switches on them.
     */
    public static final int STATE_PAID = 1;
    public static final int STATE_NEED_ID_CARD = 2;
    public static final int STATE_FAILED = 3;

    private VerifyPayBean verifyPay;
    private List<GoodsListItemBean> recommendGoods;
    private String orderNum;
    private String orderPayId;
    private OrderBean orderBean;

    /**
     * 支付失败标记，支付成功时存放订单号
     */
    private String failureMessage;
    private String tipMessage;
    /**
     * Starts at 0, which matches no state. Every pass through refreshUi replaces it with one of
     * the three states.
     */
    private int resultType = 0;

    /**
     * 控件相关定义
     */
    private Activity activity;
    private ImageView backButton;
    private TextView titleText;
    private TextView statusText;
    private ImageView statusImage;
    private TextView leftButton;
    private TextView rightButton;
    private NoScrollGridView recommendGrid;
    private TextView noticeText;
    private LinearLayout couponLayout;
    private TextView goodsTitle;
    private TextView couponLabel;
    private TextView couponTitle;

    private LinearLayout vcodeLayout;
    private TextView vcodeText;//验证码
    private ImageView vcodeQrImage;//二维码
    private TextView remindText;
    private ScrollView resultScroll;
    private LinearLayout addContainer;
    private SpeedRecyclerView addRecycler;
    private SimpleDraweeView singleAddImage;
    /**
     * Filled by the pay-info response in response order. Index 0 is the ad shown and opened when
     * there is exactly one.
     */
    private List<AdBean> adList = new ArrayList<>();
    private GallerySnapHelper galleryHelper = null;
    /**
     * Set by the first refreshUi. It tells the pay-info callback whether to redraw itself or leave
     * drawing to the goods callback.
     */
    private boolean uiDrawn = false;

    private String cardLabel;//优惠券等label
    private String cardParam;//优惠券等param
    private String cardTitle;//优惠券等title
    /**
     * Number of privilege cards in the response. With 1, the first card's label and title are
     * shown; above 1, a count message is shown instead.
     */
    private int cardCount;
    private String vcodeUrl;
    private String vcodeValue;
    /**
     * Only the value "1" makes updateVcode show the verification code block.
     */
    private String pickStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        activity = this;
        // The analytics event is sent on every creation, including when a failure result is shown.
        MobclickAgent.onEvent(activity, "pay_success");

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The caller must supply this bean, since getOrderID is called on it right after
                // and refreshUi reads it again.
                verifyPay = (VerifyPayBean) bundle.getSerializable("verifyPay");
                orderNum = bundle.getString("orderNum");
                orderPayId = bundle.getString("orderPayId");
                orderBean = (OrderBean) bundle.getSerializable("orderBean");
            }
            // A non-empty value makes refreshUi draw the failure state.
            failureMessage = intent.getStringExtra("failure");
        }

        // Both requests run at the same time. The recommend-goods callback calls refreshUi, and a
        // pay-info response that arrives after that first draw calls refreshUi again.
        loadPayInfo();
        initViews(verifyPay.getOrderID());

        // Finishes any live CheckOutVer2 in the app's activity list, so back navigation cannot
        // return to checkout. Null entries and cleared references are skipped because get() then
        // yields null and instanceof is false.
        List<WeakReference<Activity>> activityList = TTApp.getInstance().activityList;
        if (activityList != null && activityList.size() > 0) {
            for (WeakReference<Activity> weakReference : activityList) {
                if (weakReference != null) {
                    Activity activity = weakReference.get();
                    if (activity instanceof CheckOutVer2) {
                        ((CheckOutVer2) activity).finish();
                    }
                }
            }
        }
    }

    private void loadPayInfo() {
        //一个主单多个子单,再支付成功页,需要把所有orderid都传到后台
        List<SubmitOrderBean.ListBean> orderlist = TTApp.submitOrderIds;


        // Builds a body such as {"list":[{"orderid":"A"},{"orderid":"B"}]} for two sub-orders.
        // With no sub-orders, the body stays an empty object.
        JSONObject map = new JSONObject();
        try {
            JSONArray orderidJsonArray = new JSONArray();
            if (orderlist != null && orderlist.size() > 0) {
                for (int i = 0; i < orderlist.size(); i++) {
                    SubmitOrderBean.ListBean submitOrderId = orderlist.get(i);
                    JSONObject orderidObject = new JSONObject();
                    orderidObject.put("orderid", submitOrderId.getOrderid());
                    orderidJsonArray.put(orderidObject);
                }
                map.put("list", orderidJsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first sub-order's id is sent as the separate order argument. It stays an empty
        // string when there are no sub-orders.
        String orderID = "";
        if (orderlist != null && orderlist.size() > 0) {
            orderID = orderlist.get(0).getOrderid();

        }

        String finalOrderID = orderID;


        // onFailure does nothing, so the coupon, code, ad and tip fields keep their defaults and
        // the goods-triggered draw shows none of them.
        ApiClient.getJsonService().getPayExtraInfo(map, finalOrderID).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject object = response.body();
                if (object != null) {
                    LogUtils.debug("额外信息", object.toString());
                    try {
                        int code = object.getInt("code");
                        // Fields are filled only when code is 1100. With any other code, the
                        // redraw below still runs if the page was already drawn.
                        if (code == 1100) {
                            JSONObject dataObject = object.getJSONObject("data");
                            // getJSONArray throws if the key is missing, which jumps to the catch
                            // and skips pick, ads and msg. Fields set before the throw stay set.
                            JSONArray priArray = dataObject.getJSONArray("privilege_card");
                            if (priArray != null && priArray.length() > 0) {
                                // Only the first card's label, title and param are kept. The
                                // length is kept for the multi-card message.
                                cardCount = priArray.length();
                                JSONObject priObejct = priArray.getJSONObject(0);
                                cardLabel = priObejct.getString("label");
                                cardTitle = priObejct.getString("title");
                                cardParam = priObejct.getString("param");
                            }

                            // The has() check lets a response without pick pass. A pick object
                            // missing any of its three keys throws and ends the parsing.
                            if (dataObject.has("pick")) {
                                JSONObject pickObject = dataObject.getJSONObject("pick");
                                if (pickObject != null) {
                                    pickStatus = pickObject.getString("ispick");
                                    vcodeValue = pickObject.getString("vcode");
                                    vcodeUrl = pickObject.getString("vurl");
                                }
                            }

                            if (dataObject.has("advertising")) {
                                JSONArray advertisingArray = dataObject.getJSONArray("advertising");
                                if (advertisingArray != null) {
                                    // Each ad needs url, link, type and parameter. A missing key
                                    // aborts the loop, but ads added before it stay in the list.
                                    for (int i = 0; i < advertisingArray.length(); i++) {
                                        JSONObject advertisingObject = advertisingArray.getJSONObject(i);
                                        AdBean adBean = new AdBean();
                                        adBean.setUrl(advertisingObject.getString("url"));
                                        adBean.setLink(advertisingObject.getString("link"));
                                        adBean.setType(advertisingObject.getString("type"));
                                        adBean.setParameter(advertisingObject.getString("parameter"));
                                        adList.add(adBean);
                                    }

                                }

                            }
                            // msg is read last, so any earlier parse failure leaves tipMessage
                            // unset and the remind text hidden.
                            tipMessage = object.getString("msg");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the goods callback has not drawn yet, nothing is drawn here; that
                    // callback's refreshUi will read these fields.
                    if (uiDrawn) {
                        // On success the first draw put the order ID in failureMessage; the
                        // redraw sets it again, so it is cleared here to keep the success state.
                        if (resultType != STATE_FAILED) {
                            failureMessage = null;
                        }
                        refreshUi();
                    }


                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * Binds the views, gives the ad recycler a horizontal layout, and starts the recommended-goods
     * request whose callback does the first draw.
     */
    private void initViews(String orderID) {
        backButton = (ImageView) findViewById(R.id.imageview_pay_success_back);
        titleText = (TextView) findViewById(R.id.textview_pay_success_title);
        statusText = (TextView) findViewById(R.id.textview_pay_success_status);
        statusImage = (ImageView) findViewById(R.id.imageview_pay_success_status);
        leftButton = (TextView) findViewById(R.id.textview_pay_success_left);
        rightButton = (TextView) findViewById(R.id.textview_pay_success_right);
        recommendGrid = (NoScrollGridView) findViewById(R.id.listview_pay_success_recommend);
        noticeText = (TextView) findViewById(R.id.textview_pay_success_notice);
        couponLayout = (LinearLayout) findViewById(R.id.pay_success_yh);
        goodsTitle = (TextView) findViewById(R.id.goods_tj);
        // This coupon entry is clickable at once, unlike the buttons wired in refreshUi.
        findViewById(R.id.pay_success_extra).setOnClickListener(this);
        couponLabel = (TextView) findViewById(R.id.pay_success_label);
        couponTitle = (TextView) findViewById(R.id.pay_success_title);

        vcodeLayout = (LinearLayout) findViewById(R.id.ll_vcode);
        vcodeText = (TextView) findViewById(R.id.tv_vcode);
        vcodeQrImage = (ImageView) findViewById(R.id.iv_vcode_qr);
        remindText = (TextView) findViewById(R.id.tv_remind);
        resultScroll = (ScrollView) findViewById(R.id.pay_result_scroll);

        addContainer = (LinearLayout) findViewById(R.id.ll_add_container);
        addRecycler = (SpeedRecyclerView) findViewById(R.id.recycler_addview);
        singleAddImage = (SimpleDraweeView) findViewById(R.id.iv_single_add);

        // A horizontal layout lets several ads scroll sideways as a gallery.
        addRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        resultScroll.smoothScrollTo(0, 0);
        loadRecommendGoods(orderID);
    }

    /**
     * Draws the result from whatever fields are filled at call time. It runs from the
     * recommend-goods callback, and again from a later pay-info response. The back, left and
     * right buttons get their listeners only here, so they ignore taps until then.
     */
    private void refreshUi() {
        uiDrawn = true;
        backButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        //广告栏
        if (adList == null || adList.size() == 0) {
            addContainer.setVisibility(View.GONE);

        } else {
            addContainer.setVisibility(View.VISIBLE);
            if (adList.size() == 1) {
                singleAddImage.setVisibility(View.VISIBLE);
                addRecycler.setVisibility(View.GONE);
                ImageLoader.display(activity, adList.get(0).getUrl(), singleAddImage);
                singleAddImage.setOnClickListener(this);
            } else {
                singleAddImage.setVisibility(View.GONE);
                addRecycler.setVisibility(View.VISIBLE);
                addRecycler.setAdapter(new AdAdapter(activity, adList));

                // A new snap helper is made and attached to the same recycler on every redraw that
                // has several ads.
                galleryHelper = new GallerySnapHelper();
                galleryHelper.setFirstItemPos(0);
                galleryHelper.attachToRecyclerView(addRecycler);
            }
        }

        //推荐商品
        if (recommendGoods == null || recommendGoods.size() == 0) {
            goodsTitle.setVisibility(View.INVISIBLE);
        } else {
            goodsTitle.setVisibility(View.VISIBLE);
            recommendGrid.setAdapter(new GoodsListAdapter(activity, recommendGoods));
        }

        //根据是否有支付失败信息判断
        if (CommonUtils.isNotEmpty(failureMessage)) {//支付失败
            updateVcode(false);
            couponLayout.setVisibility(View.GONE);
            titleText.setText("支付失败");
            statusImage.setImageResource(R.mipmap.icon_logo_gray);
            statusText.setText("支付失败");
            leftButton.setText("查看订单");
            rightButton.setText("重新付款");
            noticeText.setText("请在1小时内完成支付，否则订单会被系统取消");
            resultType = STATE_FAILED;
            remindText.setVisibility(View.GONE);
        } else {//支付成功
            // From here on, this field holds the order id. The left button and the ID-card intent
            // pass it on as the order id.
            failureMessage = verifyPay.getOrderID();
            if (CommonUtils.isNotEmpty(tipMessage)) {
                remindText.setVisibility(View.VISIBLE);
                remindText.setText(tipMessage);
            } else
                remindText.setVisibility(View.GONE);

            //检查是否有验证码返回
            updateVcode(true);
            //检查是否有优惠券
            if (cardCount == 1) {
                // With one card, the row is hidden only when both title and label are empty;
                // either one alone is enough to show it.
                if (!CommonUtils.isNotEmpty(cardTitle) && !CommonUtils.isNotEmpty(cardLabel)) {
                    couponLayout.setVisibility(View.GONE);
                } else {

                    couponLayout.setVisibility(View.VISIBLE);
                    couponLayout.setOnClickListener(this);
                    couponLabel.setText(cardLabel);
                    couponTitle.setText(cardTitle);
                }
            } else if (cardCount > 1) {
                couponLayout.setVisibility(View.VISIBLE);
                couponLayout.setOnClickListener(this);
                couponLabel.setText("优惠");
                // For example, cardCount 3 gives "恭喜您获得3张优惠券，点此查看详情".
                couponTitle.setText("恭喜您获得" + cardCount + "张优惠券，点此查看详情");
            }

            // Only "0" gives the plain paid state. Any other value, null included, asks for an ID
            // card.
            if (TextUtils.equals(verifyPay.getIsneedcard(), "0")) {//不需要补充身份证

                titleText.setText("支付成功");
                statusImage.setImageResource(R.mipmap.login_logo);
                statusText.setText("支付成功");
                leftButton.setText("查看订单");
                rightButton.setText("继续购物");
                noticeText.setText("");
                resultType = STATE_PAID;
            } else {
                titleText.setText("支付成功");
                statusImage.setImageResource(R.mipmap.login_logo);
                statusText.setText("支付成功");
                leftButton.setText("查看订单");
                rightButton.setText("补充身份证");
                noticeText.setText("您的订单包含跨境商品，需要补充身份证，否则无法通关");
                resultType = STATE_NEED_ID_CARD;
            }
        }

    }

    /**
     * The code block is shown only on success with pickStatus "1". The QR is drawn from vcodeUrl
     * as a 60dp square. The tap listener is set only when a bitmap comes back, so a failed encode
     * leaves the code text shown without a clickable QR.
     */
    private void updateVcode(boolean isSuccess) {
        if (isSuccess) {
            if (!TextUtils.isEmpty(pickStatus)) {
                if (pickStatus.equals("1")) {
                    vcodeLayout.setVisibility(View.VISIBLE);
                    vcodeText.setText(vcodeValue == null ? "" : vcodeValue);
                    Bitmap qrBitmap = QrCodeUtil.encodeQrCode(vcodeUrl, DisplayUtils.dip2px(activity, 60.0F), DisplayUtils.dip2px(activity, 60.0F), null);
                    if (qrBitmap != null) {
                        vcodeQrImage.setImageBitmap(qrBitmap);
                        vcodeQrImage.setOnClickListener(this);
                    }
                } else {
                    vcodeLayout.setVisibility(View.GONE);
                }
            } else {
                vcodeLayout.setVisibility(View.GONE);
            }

        } else {
            vcodeLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_pay_success_back://返回按钮
                // Opens the order list, then optionally returns the order bean to the caller; the
                // back key runs the same steps.
                startActivity(new Intent(activity, MyOrder.class));
                if (TTApp.fromOrderList) {
                    if (orderBean != null) {
                        // Sets status "20" on the bean handed back with result 1112, but only when
                        // the page was reached from the order list.
                        orderBean.setOrderstatus("20");
                    }
                    Intent listintent = new Intent();
                    listintent.putExtra("orderBean", orderBean);
                    setResult(1112, listintent);
                }
                finish();
                break;
            case R.id.textview_pay_success_left://查看订单按钮
                Intent toOrderList = new Intent(activity, MyOrder.class);
                // After a success draw this holds the order id; in the failure state it holds the
                // failure text passed in.
                toOrderList.putExtra("orderID", failureMessage);
                startActivity(toOrderList);
                break;
            case R.id.textview_pay_success_right://右侧按钮
                switch (resultType) {
                    case STATE_PAID://已支付
                        // The goto_main flag is written before MainActivity starts. CLEAR_TOP
                        // removes activities above an existing MainActivity instance.
                        SharedPreferences sharedPreferences = getSharedPreferences("goShopping", Context.MODE_PRIVATE); //私有数据
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        sharedPreferences.edit().putBoolean("goto_main", true).apply();
                        startActivity(intent);
                        finish();
                        break;
                    case STATE_NEED_ID_CARD://补充身份证
                        Intent idCardIntent = new Intent(activity, FullfillIDActivity.class);
                        idCardIntent.putExtra("orderId", failureMessage);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("verifyPay", verifyPay);
                        bundle.putString("orderPayId", orderPayId);
                        idCardIntent.putExtras(bundle);
                        idCardIntent.putExtra("fromPaySuccess", true);
                        // Request code 1100. onActivityResult reacts only when the result code is
                        // also 1100.
                        startActivityForResult(idCardIntent, 1100);
                        break;
                    // In the failure state, the right button only closes this page.
                    case STATE_FAILED:
                        finish();
                        break;
                }
                break;
            case R.id.pay_success_yh:
                Intent couponIntent = new Intent(activity, UserCouponList.class);
                startActivity(couponIntent);
                break;
            // A second entry to the coupon list, wired in initViews and so usable before the first
            // draw.
            case R.id.pay_success_extra:
                Intent couponIntent1 = new Intent(activity, UserCouponList.class);
                startActivity(couponIntent1);
                break;
            case R.id.iv_vcode_qr:
                Intent intent = new Intent(activity, ScanVcodeDialog.class);
                // Null values become empty strings, so the dialog always receives both extras.
                intent.putExtra("vurl", vcodeUrl == null ? "" : vcodeUrl);
                intent.putExtra("vcode", vcodeValue == null ? "" : vcodeValue);
                startActivity(intent);
                break;
            case R.id.iv_single_add:
                // The listener is attached only when the list has exactly one item, and the list
                // is never cleared, so index 0 exists.
                AdBean adBean = adList.get(0);
                String type = adBean.getType();
                if (CommonUtils.isNotEmpty(type)) {
                    // Type "1" goes through LinkRouter with link and parameter. Any other
                    // non-empty type opens the link in ThemeActivity, and an empty type does
                    // nothing.
                    if (type.equals("1")) {
                        LinkRouter.route(activity, adBean.getLink(), adBean.getParameter());
                    } else {
                        Intent adIntent = new Intent(activity, ThemeActivity.class);

                        adIntent.putExtra("ad_url", adBean.getLink());
                        startActivity(adIntent);
                    }

                }
                break;
        }
    }

    /**
     * 加载推荐商品
     *
     * @param orderID 订单id
     */
    private void loadRecommendGoods(String orderID) {
        // The loading dialog is dismissed in both callbacks before the first draw.
        LoadingDialogUtils.show(activity);
        // The same order id is passed as both arguments.
        Call<CommonBean<RecommendGoodsBean>> goodsCall = ApiClient.getService().getRecommendGoods(orderID, orderID);
        goodsCall.enqueue(new Callback<CommonBean<RecommendGoodsBean>>() {
            @Override
            public void onResponse(Call<CommonBean<RecommendGoodsBean>> call, Response<CommonBean<RecommendGoodsBean>> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null && response.body().getData() != null) {
                    // The list may still be null or empty; refreshUi then hides the goods title.
                    recommendGoods = response.body().getData().getList();
                }
                refreshUi();
            }

            @Override
            public void onFailure(Call<CommonBean<RecommendGoodsBean>> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                // A failed request still draws the page, just without recommendations.
                refreshUi();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches only the title, image, buttons and notice to the paid state. Coupon, code and
        // ad sections are left as drawn, and the right button then returns to shopping.
        if (requestCode == 1100 && resultCode == 1100) {
            titleText.setText("支付成功");
            statusImage.setImageResource(R.mipmap.login_logo);
            statusText.setText("支付成功");
            leftButton.setText("查看订单");
            rightButton.setText("继续购物");
            noticeText.setText("");
            resultType = STATE_PAID;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs the same steps as the back button; super.onKeyDown is still called after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(activity, MyOrder.class));
            if (TTApp.fromOrderList) {
                if (orderBean != null) {
                    orderBean.setOrderstatus("20");
                }
                Intent listintent = new Intent();
                listintent.putExtra("orderBean", orderBean);
                setResult(1112, listintent);
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
