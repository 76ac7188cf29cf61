/*
 * Builds the main goods page inside GoodsInfoActivity. onCreateView binds views from its own
 * layout and the host's, then loads the goods detail. bindGoodsDetail fills the banner, brand,
 * price and attention state, and bindStandards starts the promotion, comment, shipping or
 * location, and recommendation requests. Price text is set in two steps: a local span is built
 * from the current standard, then loadPrice replaces it with the server price or falls back to
 * showPrice. SpecPopup callbacks switch the current standard through shared fields such as
 * goodsId, price and preSellAvailable. The picture page loads three picture lists in a fixed
 * chain.
 */
package com.dorletec.ttmall.mall.category.fragment;

import com.dorletec.goods.goodsdetails.model.bean.ZPBean;
import com.dorletec.goods.goodsdetails.model.bean.TCBean;
import com.dorletec.goods.goodsdetails.model.bean.MJZBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsBrandBean;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.common.AttentionStore;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.LocationUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.category.activity.ActDetailsActivity;
import com.dorletec.ttmall.mall.category.activity.BaseGoodsListActivity;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.ttmall.mall.category.activity.PicActivity;
import com.dorletec.ttmall.mall.category.adapter.CommentAdapter;
import com.dorletec.goods.goodsdetails.GoodsPicAdapter;
import com.dorletec.common.adapter.PushGoodsAdapter;
import com.dorletec.ttmall.mall.category.bean.CommentListBean;
import com.dorletec.ttmall.mall.category.bean.GoodsDetailsBean;
import com.dorletec.ttmall.mall.category.bean.GoodsDetailsPicBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsServiceBean;
import com.dorletec.ttmall.mall.category.bean.GoodsstandardBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardEleBean;
import com.dorletec.goods.goodsdetails.model.bean.PredictInfoBean;
import com.dorletec.ttmall.mall.category.bean.PromotionBean;
import com.dorletec.ttmall.mall.category.bean.PushGoodsBean;
import com.dorletec.goods.goodsdetails.model.bean.XSCXBean;
import com.dorletec.ttmall.mall.category.widget.AddressPopup;
import com.dorletec.goods.goodsdetails.widget.GoodsInfoListView;
import com.dorletec.ttmall.mall.category.widget.GoodsInfoViewPager;
import com.dorletec.ttmall.mall.category.widget.MyScrollView;
import com.dorletec.ttmall.mall.category.widget.NoticePopup;
import com.dorletec.ttmall.mall.category.widget.PromotionPopup;
import com.dorletec.ttmall.mall.category.widget.PullUpToLoadMore;
import com.dorletec.ttmall.mall.category.widget.RollHeaderView;
import com.dorletec.ttmall.mall.category.widget.SpaceItemDecoration;
import com.dorletec.ttmall.mall.category.widget.SpecPopup;
import com.dorletec.main.shopping.ShoppingActivity;
import com.dorletec.common.bean.NYRXBean;
import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.dorletec.ttmall.mall.user.bean.SelectAddress;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.ttmall.view.popup.BottomPopupWindow;
import com.dorletec.ttmall.view.timerview.GoodsInfoTimerView;
import com.dorletec.common.widget.flowlayout.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the rows and bottom-bar buttons wired in setListeners and
 * showPromotion. It also acts as the location listener whose region feeds the shipping request.
 * The host activity must implement GoodsDataListener, which onAttach checks, and must be a
 * GoodsInfoActivity for the casts made in several methods.
 */
public class GoodsGenFragment extends Fragment implements View.OnClickListener, AMapLocationListener {

    /**
     * Pager from the host layout. The more-comment rows switch it to page index 2.
     */
    private ViewPager viewPager;
    /**
     * The attention check boxes live in the host's bottom bars: one in the normal bar and one in
     * the arrival-notice bar. Every attention update sets both, so whichever bar is visible shows
     * the same state.
     */
    private CheckBox attentionBox;
    private CheckBox noticeAttentionBox;
    private TextView buyNowText;
    private RecyclerView pushGoodsList;
    private LinearLayout pushGoodsLayout;
    private LinearLayout scrollUpLayout;
    private LinearLayout bottomNormalLayout;
    private LinearLayout bottomNoticeLayout;
    private LinearLayout bottomLayout;
    private TextView noticeBuyNumText;
    private TextView noticeText;
    private TextView cartBuyNumText;
    private TextView descText;
    private LinearLayout taxesLayout;
    private TextView taxesText;
    private TextView guiContentText;
    private LinearLayout unnormalLayout;
    private TextView reloadText;
    private TextView tcNumText;
    /**
     * Container that splits the page into the detail part and the picture part. Its page listener
     * in setListeners drives picPageShown and the picture loading chain.
     */
    private PullUpToLoadMore pullToLoadMore;
    private ImageView backToTopImage;
    private ImageView noBannerImage;
    private ImageView serviceImage;
    private ImageView noticeServiceImage;
    private FrameLayout noticeCartLayout;
    /**
     * Host activity, captured once in onCreate. Every async callback reads it, so its null checks
     * guard only the window before onCreate runs, not later lifecycle stages.
     */
    private Activity activity;
    private SimpleDraweeView brandImage;
    private TextView brandNameText;
    private TextView countryText;
    private SimpleDraweeView countryImage;
    private TextView brandDescText;
    /**
     * Brand name taken from the detail response. Tapping the brand row passes it as the search
     * word to BaseGoodsListActivity.
     */
    private String brandName;
    private String brandId;
    private TextView preSellPriceText;
    private LinearLayout preSellLayout;
    private TextView preSellFinishTimeText;
    private TextView sendTimeText;
    private TextView preNoticeText;
    private LinearLayout sendDetailsLayout;
    private TextView sendLocationText;
    private FlowLayout serviceFlowLayout;
    private LinearLayout sendAddLayout;
    private TextView sendTimeDescText;
    private TextView goodsStateText;
    private View serviceDivider;
    private View divider01;
    private View divider02;
    private TextView ourPriceText;
    private LinearLayout otherCuLayout;
    private LinearLayout nyrxLayout;
    private TextView nyrxText;
    private TextView nyrxDescText;
    private FrameLayout cartLayout;
    private TextView xsCuPriceText;
    private TextView xsCuOrignPriceText;
    private GoodsInfoTimerView xsCuTimer;
    private TextView xsCuLabelText;
    private LinearLayout pricePanelLayout;
    private TextView xsCuStateText;
    private LinearLayout xsCuLayout;
    private LinearLayout xsCuBelowLayout;
    private LinearLayout baseInfoLayout;
    private TextView xsBelowLabelText;
    private TextView xsBelowText;
    private TextView xsBelowBeginTimeText;
    private TextView loadingText;
    private GoodsInfoListView picList;
    private TabLayout goodsTabs;
    private TextView picTitleText;
    /**
     * The "sp_cache" preferences. onResume reads giftId and mzId from them, and onDestroy removes
     * both keys, so a later page starts with empty ids and skips addPromoGoods.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Read in onResume. When both are non-empty, a successful add to cart also posts the gift item
     * through addPromoGoods.
     */
    private String giftId;
    private String mzId;
    /**
     * From the "from_list" intent extra. On API 21 and above, true shows the fading inline loading
     * text instead of the loading dialog while the detail loads.
     */
    private boolean fromList;
    private LinearLayout brandLayout;
    private View mainView;
    /**
     * The detailed address and its id are sent with the shipping request. Picking a region clears
     * both, and picking a saved address keeps only the id.
     */
    private String addressDetail;
    private String addressId;
    /**
     * Parsed shipping reply. Null makes showShipping fall back to the province, city and district
     * text. The address-picker callbacks null it before each new request so that old data is not
     * shown.
     */
    private GoodsSendDetailsBean sendDetails;
    private GoodsPicAdapter picAdapter;
    private View cartPopView;
    /**
     * The cart popup most recently built by showCartPopup. Both popup buttons dismiss whatever
     * window this field holds when they are tapped.
     */
    private BottomPopupWindow cp;
    /**
     * Set by toggleAttention when a standard of this goods is found in the local attention store.
     * It chooses between local and remote cancel, and removeLocalAttention reads it to decide the
     * toast. Nothing resets it before a scan.
     */
    private boolean attentionFlag;
    /**
     * Standard last reported by SpecPopup. It is handed back to the next popup so that the
     * previous choice can be restored.
     */
    private GoodsstandardBean standardSelected;
    /**
     * The popup from the latest showSpecPopup call. The flash-sale timer listeners tell it when
     * the sale starts or ends.
     */
    private SpecPopup specPopup;
    /**
     * Created on the first add to cart and reused for each later call.
     */
    private AddCartCallback addCartCallback;
    private PromotionBean promotion;
    /**
     * Entry id and title of the single promotion entry that showPromotion prefers. A tap on that
     * row passes both to ActDetailsActivity.
     */
    private String nyrxEntryId;
    private String nyrxTitle;
    /**
     * Recommended goods from the last reply. The item-click listener indexes into this list by
     * adapter position.
     */
    private List<PushGoodsBean.DataBean.ListBean> pushGoods;
    private PushGoodsAdapter pushAdapter;
    /**
     * Parsed detail reply. showFlashSale, bindStandards and applyStandard dereference its data, so
     * they rely on showGoodsDetail having parsed it first.
     */
    private GoodsDetailsBean goodsDetails;
    private List<GoodsDetailsBean.DataBean.GoodsUrlBean> goodsUrls;
    /**
     * Standards (one per sellable variant, each with a gid) and the spec element groups whose ids
     * the standards list in their contain lists.
     */
    private List<GoodsstandardBean> standards;
    private List<GoodsStandardEleBean> standardEles;
    /**
     * Product id from the detail. It is sent as "goodsid" in the shipping request instead of
     * goodsId.
     */
    private String productId;
    private String goodsName;
    /**
     * Price of the current standard. It feeds the struck or plain price row, the stored attention
     * entry and the service card note.
     */
    private String price;
    private String purchaseNum;
    /**
     * Main image of the current standard. The banner puts it at index 0, and a local attention
     * entry prefers it as its picture.
     */
    private String mainImage;
    /**
     * True while a flash-sale countdown to the end is running. It is passed to SpecPopup and
     * changed by the timer listeners in showFlashSale.
     */
    private boolean inFlashSale;
    /**
     * Stock string of the standard matched in bindGoodsDetail. Spec changes pass their own stock
     * to updateBuyButtons without changing this field, so showShipping and the null-standard
     * branch still read the loaded standard's value.
     */
    private String stock;
    /**
     * True only when the activity type is "2" and the current standard's stock is non-empty and
     * not "0". It switches the bottom bar to the notice button and the price row to the balance
     * text.
     */
    private boolean preSellAvailable;
    /**
     * Deposit price from the predict info. applyStandard subtracts it from the standard price to
     * get the balance.
     */
    private String preSellPrice;
    private String activityType;
    /**
     * Non-empty for the loaded standard when the detail carries an inner price. It turns on the
     * inner-price display in showPrice and suppresses the flash-sale panel and the promotion
     * request.
     */
    private String ourPrice;
    /**
     * Spec descriptions joined with a full-width comma. It is rebuilt from scratch by
     * bindStandards and showSelectedSpec.
     */
    private StringBuffer selectedSpecText;
    private LinearLayout promoLayout;
    /**
     * The host cast in onAttach and cleared in onDestroyView. Callers check it for null, so
     * replies arriving after the view is gone skip the notification.
     */
    private GoodsDataListener dataListener;
    private View promoDivider;
    private LinearLayout specLayout;
    private TextView goodsTitleText;
    private RollHeaderView topBanner;
    private TextView offShelfText;
    private NoScrollListView commentList;
    private TextView goShoppingText;
    private TextView sellMonthNumText;
    private TextView sellAddrText;
    private TextView sellPriceText;
    private TextView priceText;
    private TextView cuTitleText;
    private TextView cuTag2Text;
    private TextView cuTag3Text;
    private TextView cuTag4Text;
    private TextView cuTag5Text;
    private LinearLayout cuLayout;
    private TextView cuContentText;
    private MyScrollView scrollView;
    private LinearLayout commentLayout;
    private TextView praiseText;
    private TextView moreCommentText;
    private LinearLayout moreCommentLayout;
    /**
     * Banner URLs with the main image first. The same list is passed to PicActivity on a banner
     * tap, and its first entry becomes the service card picture.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Goods id used by most requests. A spec pick with a non-empty gid replaces it, and a
     * recommended-goods tap replaces it before opening the next page.
     */
    private String goodsId = "";
    /**
     * Set when a recommended goods is tapped. onResume then re-reads the id from the host; only
     * onCreateView resets it.
     */
    private boolean goodsChanged = false;
    /**
     * Value 101 is used both as the request code for the cart screen and as the result code that
     * onActivityResult compares against.
     */
    private int cartRequestCode = 101;
    private ArrayList<String> commentPicUrls = new ArrayList<>();
    /**
     * Standard id that add to cart posts. When it is empty, tapping add to cart opens the spec
     * popup instead.
     */
    private String selectedGoodsId = "";
    /**
     * Detail-level goods name. It starts the spec summary text before the chosen specs and the
     * count.
     */
    private String baseGoodsName = "";
    private boolean saleEnded = false;
    /**
     * selectedIds holds the element ids of the current standard's specs. containIds is the union
     * of all standards' contain ids in first-seen order. Both are handed to SpecPopup.
     */
    private List<String> selectedIds = new ArrayList<>();
    private List<String> containIds = new ArrayList<>();
    /**
     * Set by bindStandards when the matched standard's state is "2". bindGoodsDetail's
     * non-matching branch reports it to the listener before bindStandards has set it.
     */
    private boolean offShelf = false;
    /**
     * Region used for shipping. It starts as empty strings, becomes null after a saved address is
     * picked, and is filled by the region picker or the location reply.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    /**
     * True while the picture page is shown. The host reads it through isPicPageShown.
     */
    private boolean picPageShown = false;
    /**
     * topPics and bottomPics are filled by their own requests and merged around the detail
     * pictures in allPics. allPics is the list the picture adapter is built on.
     */
    private List<GoodsDetailsPicBean.DataBean> topPics = new ArrayList<>();
    private List<GoodsDetailsPicBean.DataBean> bottomPics = new ArrayList<>();
    /**
     * Stays true until the detail pictures load with code 1100. Each page-down while it is true
     * reruns the whole picture chain.
     */
    private boolean needLoadPics = true;
    private List<GoodsDetailsPicBean.DataBean> allPics = new ArrayList<>();
    /**
     * Guards against opening a popup twice. The flag is set right after the open call and cleared
     * 500 ms later, so a second tap within that time is ignored.
     */
    private boolean specPopupOpening = false;
    private boolean promoPopupOpening = false;
    private boolean addressPopupOpening = false;
    /**
     * Quantity for add to cart. It starts at 1, the spec popup's count replaces it, and it is sent
     * as "buycount".
     */
    private int buyCount = 1;
    /**
     * Set by onSpecChanged. It is cleared before each spec popup opens, so the selection callback
     * notifies the host and reloads the promotion only when a spec actually changed in that popup.
     */
    private boolean specChanged = false;
    /**
     * Blocks a second add-to-cart tap while a request is pending. Every outcome of AddCartCallback
     * clears it.
     */
    private boolean addToCartRunning = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured only when still null, so a retained instance keeps its first
        // host reference.
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_info, container, false);

        // Cast requires the host to be GoodsInfoActivity; any other host throws here.
        goodsId = ((GoodsInfoActivity) activity).getGoodsId();
        sharedPreferences = getContext().getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
        fromList = activity.getIntent().getBooleanExtra("from_list", false);
        // The flags are reset on each view creation, because the same fragment instance can create
        // its view again with values left from before.
        goodsChanged = false;
        specChanged = false;
        saleEnded = false;

        // bindViews must run first, because loadGoodsInfo reads loadingText and mainView
        // synchronously. initLists and setListeners can follow because the detail reply arrives
        // asynchronously.
        bindViews(rootView);
        refreshGoods(goodsId);
        initLists();
        setListeners();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GoodsInfoActivity");
        // The cart badge is reloaded on each resume, so counts changed on other screens show up
        // when returning here.
        loadCartCount();

        giftId = sharedPreferences.getString("giftId", "");
        mzId = sharedPreferences.getString("mzId", "");

        // After a recommended-goods tap, goodsId holds the tapped goods. Re-reading it from the
        // host restores this page's id on return.
        if (goodsChanged) {
            goodsId = ((GoodsInfoActivity) activity).getGoodsId();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoodsInfoActivity");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both gift keys are removed on destroy, so the next goods page reads empty ids in
        // onResume and does not add a gift.
        sharedPreferences.edit().remove("giftId").apply();
        sharedPreferences.edit().remove("mzId").apply();

        selectedIds.clear();
        containIds.clear();
        // Stopping the countdown keeps its tick and end listeners from touching views after the
        // fragment is gone.
        xsCuTimer.stop();

        commentList.setAdapter(null);
        commentList = null;
    }


    /**
     * Single entry for loading a goods page. It is used at view creation and by the reload button.
     */
    private void refreshGoods(String goodsId) {
        loadGoodsInfo(goodsId);
    }


    /*	获取促销信息	*/
    private void loadPromotion(String goodsId, boolean afterAdd, boolean afterSpecChange) {
        // The promotion request carries only the goods id; the two boolean arguments are not used
        // in the shown body.
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", goodsId);
        ApiClient.getApi().getPromotion(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A null body leaves the promotion row as it was. Only onFailure hides it.
                if (response.body() != null) {
                    LogUtils.debug("促销信息", response.body().toString());
                    try {
                        // getJSONObject throws JSONException when "data" is missing or not an
                        // object, and the catch then skips the display.
                        JSONObject jsonObject = response.body().getJSONObject("data");
                        if (jsonObject != null) {
                            Gson gson = new Gson();
                            // The whole body is parsed into PromotionBean; the "data" object above
                            // only serves as a presence check.
                            promotion = gson.fromJson(response.body().toString(), PromotionBean.class);
                            showPromotion(promotion);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A failed request hides the promotion row and its divider if they were visible.
                if (promoLayout.getVisibility() == View.VISIBLE) {
                    promoLayout.setVisibility(View.GONE);
                    promoDivider.setVisibility(View.GONE);
                }
            }
        });
    }


    /*	显示促销信息	*/
    private void showPromotion(PromotionBean promotion) {
        PromotionBean.DataBean data = promotion.getData();
        if (data != null) {

            NYRXBean nyrxg = data.getNyrxg();
            // A promotion entry with an entry id takes over the whole row. The other promotion
            // kinds are hidden and not examined at all.
            if (nyrxg != null && CommonUtils.isNotEmpty(nyrxg.getEntryid())) {

                //显示"促销"部分布局
                promoLayout.setVisibility(View.VISIBLE);
                promoDivider.setVisibility(View.VISIBLE);

                nyrxLayout.setVisibility(View.VISIBLE);
                nyrxLayout.setOnClickListener(this);
                //隐藏其他"促销"布局
                otherCuLayout.setVisibility(View.GONE);

                nyrxEntryId = nyrxg.getEntryid();
                nyrxTitle = nyrxg.getTitle();
                nyrxDescText.setText(nyrxTitle == null ? "" : nyrxTitle);
            } else {
                nyrxLayout.setVisibility(View.GONE);
                //显示其他"促销"布局
                otherCuLayout.setVisibility(View.VISIBLE);

                otherCuLayout.setOnClickListener(this);
                List<MJZBean> mjz = data.getMjz();
                List<ZPBean> zp = data.getZp();
                List<TCBean> tc = data.getTc();
                // All three lists present and empty hides the row. When a list is null and the
                // others are empty, neither branch matches, so the row keeps whatever visibility
                // it had.
                if (mjz != null && mjz.size() == 0 && zp != null && zp.size() == 0 && tc != null && tc.size() == 0) {
                    if (promoLayout.getVisibility() == View.VISIBLE) {
                        promoLayout.setVisibility(View.GONE);
                        promoDivider.setVisibility(View.GONE);
                    }
                } else {
                    if ((mjz != null && mjz.size() > 0) || (zp != null && zp.size() > 0) || (tc != null && tc.size() > 0)) {
                        if (promoLayout.getVisibility() == View.GONE) {
                            promoLayout.setVisibility(View.VISIBLE);
                            promoDivider.setVisibility(View.VISIBLE);
                        }
                        // The mjz entries are split by type "1", "2" and "3". Entries with an
                        // empty or other type are dropped. The clear calls run on lists that were
                        // just created, so they have no effect on the result.
                        List<MJZBean> type1List = new ArrayList<>();
                        List<MJZBean> type2List = new ArrayList<>();
                        List<MJZBean> type3List = new ArrayList<>();
                        if (mjz != null && mjz.size() > 0) {
                            type1List.clear();
                            type2List.clear();
                            type3List.clear();
                            for (int i = 0; i < mjz.size(); i++) {
                                String type = mjz.get(i).getType();
                                if (!TextUtils.isEmpty(type)) {
                                    if (!type.equals("1")) {
                                        if (type.equals("2")) {
                                            type2List.add(mjz.get(i));
                                        } else if (type.equals("3")) {
                                            type3List.add(mjz.get(i));
                                        }
                                    } else {
                                        type1List.add(mjz.get(i));
                                    }
                                }
                            }
                        }

                        // Each block below overwrites the title and content, so the last non-empty
                        // kind wins. The order from highest to lowest priority is type 1, zp, type
                        // 2, tc, then type 3. Example: with zp and one type-3 entry, the title
                        // ends as the zp label with the first zp name.
                        if (type3List.size() > 0) {
                            cuTitleText.setText(R.string.mjz);
                            if (CommonUtils.isNotEmpty(type3List.get(0).getName())) {
                                cuContentText.setText(type3List.get(0).getName());
                            }
                        }
                        // The set-count text ("共N个套装") shows only when tc is non-empty and none of
                        // type 2, zp or type 1 follows to hide it. Example: three sets and nothing
                        // else gives "共3个套装".
                        if (tc != null && tc.size() > 0) {
                            tcNumText.setVisibility(View.VISIBLE);
                            tcNumText.setText("共" + tc.size() + "个套装");
                            cuTitleText.setText(R.string.taozhuang);
                            if (CommonUtils.isNotEmpty(tc.get(0).getName())) {
                                cuContentText.setText(tc.get(0).getName());
                            }
                        }
                        if (type2List.size() > 0) {
                            tcNumText.setVisibility(View.GONE);
                            cuTitleText.setText(R.string.manzeng);
                            if (CommonUtils.isNotEmpty(type2List.get(0).getName())) {
                                cuContentText.setText(type2List.get(0).getName());
                            }
                        }
                        if (zp != null && zp.size() > 0) {
                            tcNumText.setVisibility(View.GONE);
                            cuTitleText.setText(R.string.zengpin);
                            if (CommonUtils.isNotEmpty(zp.get(0).getName())) {
                                cuContentText.setText(zp.get(0).getName());
                            }
                        }
                        if (type1List.size() > 0) {
                            tcNumText.setVisibility(View.GONE);
                            cuTitleText.setText(R.string.manjian);
                            if (CommonUtils.isNotEmpty(type1List.get(0).getName())) {
                                cuContentText.setText(type1List.get(0).getName());
                            }
                        }

                        // The content row is hidden when type 2, zp, tc and type 3 are all empty.
                        // This includes the case where only type-1 entries exist, even though
                        // their title was just set above.
                        if ((type2List.size() <= 0 && (zp == null || zp.size() <= 0)
                                && (tc == null || tc.size() <= 0)) && (type3List.size() <= 0)) {
                            if (cuLayout.getVisibility() == View.VISIBLE) {
                                cuLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (cuLayout.getVisibility() == View.GONE) {
                                cuLayout.setVisibility(View.VISIBLE);
                            }
                            // Each extra tag turns on exactly when its kind was overwritten in the
                            // title by a later block. Tag 2 marks zp under type 1; tag 3 marks
                            // type 2 under zp or type 1. isShown also checks ancestors, so while
                            // an ancestor is hidden these guards call setVisibility even when the
                            // value is already set.
                            if ((zp != null && zp.size() > 0) && (type1List.size() > 0)) {
                                if (!cuTag2Text.isShown()) {
                                    cuTag2Text.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (cuTag2Text.isShown()) {
                                    cuTag2Text.setVisibility(View.GONE);
                                }
                            }

                            if (type2List.size() > 0 && (type1List.size() > 0 || (zp != null && zp.size() > 0))) {
                                if (!cuTag3Text.isShown()) {
                                    cuTag3Text.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (cuTag3Text.isShown()) {
                                    cuTag3Text.setVisibility(View.GONE);
                                }
                            }

                            // Tag 4 marks sets hidden by type 2, zp or type 1.
                            if ((tc != null && tc.size() > 0)
                                    && (type1List.size() > 0 || type2List.size() > 0 || (zp != null && zp.size() > 0))) {
                                if (!cuTag4Text.isShown()) {
                                    cuTag4Text.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (cuTag4Text.isShown()) {
                                    cuTag4Text.setVisibility(View.GONE);
                                }
                            }

                            // Tag 5 marks type 3 hidden by any of the other four kinds.
                            if (type3List.size() > 0 && ((tc != null && tc.size() > 0) || type1List.size() > 0
                                    || type2List.size() > 0 || (zp != null && zp.size() > 0))) {
                                if (cuTag5Text.getVisibility() == View.GONE) {
                                    cuTag5Text.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (cuTag5Text.getVisibility() == View.VISIBLE) {
                                    cuTag5Text.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /*	获取购物车数量	*/
    private void loadCartCount() {
        // Fills both cart badges, the one in the normal bar and the one in the notice bar, from
        // the server count.
        ApiClient.getApi().getCartCount().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        // Any code other than 1100, a missing count or an empty count clears and
                        // hides both badges. Only a JSONException leaves them untouched.
                        if (code == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                String countStr = jsonObject.getString("count");
                                if (CommonUtils.isNotEmpty(countStr)) {
                                    int count = Integer.parseInt(countStr);
                                    if (count == 0) {
                                        cartBuyNumText.setVisibility(View.GONE);
                                        noticeBuyNumText.setVisibility(View.GONE);
                                        cartBuyNumText.setText("");
                                        noticeBuyNumText.setText("");
                                    } else {
                                        // Counts above 99 are capped in text. Example: 150 shows
                                        // "99+", 7 shows "7", and 0 hides both badges.
                                        if (count > 99) {
                                            cartBuyNumText.setText("99+");
                                            noticeBuyNumText.setText("99+");
                                        } else {
                                            cartBuyNumText.setText(countStr);
                                            noticeBuyNumText.setText(countStr);
                                        }
                                        noticeBuyNumText.setVisibility(View.VISIBLE);
                                        cartBuyNumText.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    cartBuyNumText.setVisibility(View.GONE);
                                    noticeBuyNumText.setVisibility(View.GONE);
                                    cartBuyNumText.setText("");
                                    noticeBuyNumText.setText("");
                                }
                            } else {
                                cartBuyNumText.setVisibility(View.GONE);
                                noticeBuyNumText.setVisibility(View.GONE);
                                cartBuyNumText.setText("");
                                noticeBuyNumText.setText("");
                            }
                        } else {
                            cartBuyNumText.setVisibility(View.GONE);
                            noticeBuyNumText.setVisibility(View.GONE);
                            cartBuyNumText.setText("");
                            noticeBuyNumText.setText("");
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


    /*	获取评论列表	*/
    private void loadComments(String goodsId) {
        // Requests page 1 with two comments for the summary list; the full list lives on another
        // pager page.
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", goodsId);
        params.put("pagesize", "2");
        params.put("curpage", "1");
        params.put("type", "2");
        ApiClient.getApi().getComments(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    LogUtils.debug("评价", response.body().toString());

                    try {
                        int code = response.body().getInt("code");
                        if (code == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            // getContext is null once the fragment is detached; the check skips
                            // building the adapter then.
                            if (jsonObject != null && getContext() != null) {
                                showComments(response.body());
                            }
                        } else {
                            // A non-1100 code, a parse failure or a network failure hides the
                            // comment section if it was visible.
                            if (commentLayout.getVisibility() == View.VISIBLE) {
                                commentLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        if (commentLayout.getVisibility() == View.VISIBLE) {
                            commentLayout.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    commentLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /*	获取商品详情	*/
    private void loadGoodsInfo(String goodsId) {

        try {
            // On API 21 and above, pages opened from a list fade in the inline loading text. Other
            // pages, and all older versions, use the loading dialog. Exceptions from showing
            // either are swallowed, so the request below still goes out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (fromList) {
                    if (loadingText.getVisibility() == View.GONE) {
                        loadingText.setAnimation(CommonUtils.createFadeAnimation(0, 1));
                        loadingText.setVisibility(View.VISIBLE);
                    }
                } else {
                    LoadingDialogUtils.show(getContext());
                }
            } else {
                LoadingDialogUtils.show(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("goodsid", goodsId);
        // The reply arrives on the main thread through the Retrofit callback, so the handler can
        // touch views directly.
        ApiClient.getApi().getGoodsDetail(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    LogUtils.debug("商品详情", response.body().toString());
                    if (activity != null) {
                        handleGoodsInfo(response.body());
                    }
                } else {
                    // A reply without a body goes down the same failure path, carrying the HTTP
                    // message.
                    onFailure(call, new Throwable(response.message()));
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // The failure path mirrors the success reveal, including its 500 ms delay on API
                // 21 and above. It hides the loading indicator and the host's iv_big_image view,
                // then shows the error layout whose reload text calls refreshGoods.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mainView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fromList) {
                                if (loadingText.getVisibility() == View.VISIBLE) {
                                    loadingText.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                                    loadingText.setVisibility(View.GONE);
                                }
                            } else {
                                LoadingDialogUtils.dismiss();
                            }

                            mainView.setAnimation(CommonUtils.createFadeAnimation(0, 1));
                            mainView.setVisibility(View.VISIBLE);

                            if (activity != null) {
                                activity.findViewById(R.id.iv_big_image).setVisibility(View.GONE);
                            }
                        }
                    }, 500L);
                } else {
                    mainView.setVisibility(View.VISIBLE);
                    LoadingDialogUtils.dismiss();
                    activity.findViewById(R.id.iv_big_image).setVisibility(View.GONE);
                }

                bottomLayout.setVisibility(View.GONE);
                unnormalLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    private void handleGoodsInfo(JSONObject response) {
        JSONObject jsonObject;
        int code;
        try {
            // Data is read before the code. A body whose data is missing or not an object gives a
            // null data object, and the code alone decides the branch.
            jsonObject = response.optJSONObject("data");
            // getInt throws JSONException when "code" is missing or not numeric; the catch then
            // hides the bottom bar.
            code = response.getInt("code");
            if (code == 1100) {
                unnormalLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                // The content fades in 500 ms after the reply on API 21 and above; older versions
                // show it at once. Parsing below runs immediately, so views are filled before they
                // become visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mainView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fromList) {
                                if (loadingText.getVisibility() == View.VISIBLE) {
                                    loadingText.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                                    loadingText.setVisibility(View.GONE);
                                }
                            } else {
                                LoadingDialogUtils.dismiss();
                            }
                            mainView.setAnimation(CommonUtils.createFadeAnimation(0, 1));
                            mainView.setVisibility(View.VISIBLE);
                        }
                    }, 500L);

                } else {
                    mainView.setVisibility(View.VISIBLE);
                    LoadingDialogUtils.dismiss();
                }
                // The detail is parsed only when "data" is an object. A 1100 code without it shows
                // an empty page with the bottom bar.
                if (jsonObject != null) {
                    showGoodsDetail(response);
                }
            } else if (code == 10003) {
                LoadingDialogUtils.dismiss();
                if (CommonUtils.isNotEmpty(response.getString("msg"))) {
                    ToastUtils.showToast(getContext(), response.getString("msg"));
                }
                //延时关闭页面
                mainView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }, 1500L);
            } else {
                // Any other code shows the server message and hides the bottom bar. The loading
                // text or dialog state is not reset for fromList pages here.
                if (CommonUtils.isNotEmpty(response.getString("msg"))) {
                    ToastUtils.showToast(getContext(), response.getString("msg"));
                }
                LoadingDialogUtils.dismiss();
                bottomLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bottomLayout.setVisibility(View.GONE);
        }
    }


    /*	获取推荐商品	*/
    private void loadPushGoods() {
        Map<String, String> params = new HashMap<>();
        // Uses the current goodsId field, which a spec pick may have replaced with a standard id.
        params.put("goodsid", goodsId);
        ApiClient.getApi().getPushGoods(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        if (code == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                showPushGoods(response.body());
                            }
                        } else {
                            pushGoodsLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pushGoodsLayout.setVisibility(View.GONE);
                    }
                } else {
                    pushGoodsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                pushGoodsLayout.setVisibility(View.GONE);
            }
        });
    }


    private void showPushGoods(JSONObject response) {
        Gson gson = new Gson();
        PushGoodsBean pushGoodsBean = gson.fromJson(response.toString(), PushGoodsBean.class);
        // A reply without data keeps the previously loaded list in pushGoods.
        if (pushGoodsBean.getData() != null) {
            pushGoods = pushGoodsBean.getData().getList();
        }
        if (pushGoods != null) {
            if (pushGoods.size() == 0) {
                pushGoodsLayout.setVisibility(View.GONE);
            } else {
                pushGoodsLayout.setVisibility(View.VISIBLE);
                // The adapter is created once with the first list; later replies only call
                // notifyDataSetChanged on it.
                if (pushAdapter == null) {
                    pushAdapter = new PushGoodsAdapter(getContext(), pushGoods);
                    pushGoodsList.setAdapter(pushAdapter);
                } else {
                    pushAdapter.notifyDataSetChanged();
                }
                // Scrolls back to the top after the list is filled, so the new content does not
                // shift the visible position.
                scrollView.smoothScrollTo(0, 0);
                pushAdapter.setOnItemClickListener(new PushGoodsAdapter.OnPushItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        //跳转到推荐商品详情
                        goodsChanged = true;
                        goodsId = pushGoods.get(position).getGoodsid();
                        Intent intent = new Intent(activity, GoodsInfoActivity.class);
                        intent.putExtra("goodsinfo_goodsid", goodsId);
                        startActivity(intent);
                    }
                });
            }
        } else {
            pushGoodsLayout.setVisibility(View.GONE);
        }
    }


    private void showComments(JSONObject response) {
        Gson gson = new Gson();
        CommentListBean commentListBean = gson.fromJson(response.toString(), CommentListBean.class);
        // The code is checked again on the parsed bean, after loadComments already checked the raw
        // JSON.
        if (commentListBean.getCode() == 1100) {
            if (commentListBean.getData() != null) {
                showCommentList(commentListBean.getData().getList());
            }
        } else {
            if (commentLayout.getVisibility() == View.VISIBLE) {
                commentLayout.setVisibility(View.GONE);
            }
        }
    }


    private void showCommentList(final List<CommentListBean.DataBean.ListBean> comments) {
        if (comments != null) {
            if (comments.size() == 0) {
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    commentLayout.setVisibility(View.GONE);
                }
            } else {
                if (commentLayout.getVisibility() == View.GONE) {
                    commentLayout.setVisibility(View.VISIBLE);
                }

                // A new adapter is built on each call, so the click listener below closes over the
                // list just received.
                CommentAdapter adapter = new CommentAdapter(getContext(), comments);
                commentList.setAdapter(adapter);
                scrollView.smoothScrollTo(0, 0);

                adapter.setOnItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Rebuilds the shared picture list from the tapped comment's picture URLs.
                        // A comment whose picture list is null opens nothing; an empty list still
                        // opens PicActivity with no pictures.
                        commentPicUrls.clear();
                        List<CommentListBean.DataBean.ListBean.CurlsBean> picUrls = comments.get(position).getCurls();
                        if (picUrls != null) {
                            for (int i = 0; i < picUrls.size(); i++) {
                                commentPicUrls.add(picUrls.get(i).getBurl());
                            }
                            Intent intent = new Intent(getContext(), PicActivity.class);
                            intent.putExtra("picList", commentPicUrls);
                            getContext().startActivity(intent);
                        }
                    }
                });
            }
        }
    }


    private void showGoodsDetail(JSONObject response) {
        if (CommonUtils.isNotEmpty(response.toString())) {
            try {
                // Binding happens only when "goodsurl" is a JSON array. Any other type skips all
                // binding, and a missing key throws JSONException, which is logged.
                if (((JSONObject) response.get("data")).get("goodsurl") instanceof JSONArray) {

                    Gson gson = new Gson();
                    goodsDetails = gson.fromJson(response.toString(), GoodsDetailsBean.class);
                    // bindGoodsDetail must run before bindStandards, because it sets ourPrice,
                    // which bindStandards reads to decide whether to request promotions.
                    if (goodsDetails.getData() != null) {
                        baseGoodsName = goodsDetails.getData().getGoodsname();
                        standards = goodsDetails.getData().getGoodsstandard();
                        standardEles = goodsDetails.getData().getGoodsstandardele();
                        productId = goodsDetails.getData().getProductid();
                        bindGoodsDetail(goodsDetails.getData());
                        bindStandards();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void bindGoodsDetail(GoodsDetailsBean.DataBean data) {
        // A description is shown when present; otherwise the line is hidden.
        if (CommonUtils.isNotEmpty(data.getGoodsdesc())) {
            if (!descText.isShown()) {
                descText.setVisibility(View.VISIBLE);
            }
            descText.setText(data.getGoodsdesc());
        } else {
            descText.setVisibility(View.GONE);
        }
        // An empty tax value hides the tax row. Nothing in this method shows the row again once it
        // has been hidden.
        if (CommonUtils.isNotEmpty(data.getTaxes())) {
            taxesText.setText(data.getTaxes());
        } else {
            taxesLayout.setVisibility(View.GONE);
        }
        if (data.getGoodsbrand() != null) {
            GoodsBrandBean goodsbrand = data.getGoodsbrand();
            // The brand row needs a non-empty brand name. Missing logo or flag images hide just
            // those images, and a missing description leaves the description view as the layout
            // set it.
            if (CommonUtils.isNotEmpty(goodsbrand.getBrandname())) {
                brandNameText.setText(goodsbrand.getBrandname());
                countryText.setText(goodsbrand.getCountry());
                brandName = goodsbrand.getBrandname();
                brandId = goodsbrand.getBrandid();
                if (CommonUtils.isNotEmpty(goodsbrand.getBranddescription())) {
                    brandDescText.setVisibility(View.VISIBLE);
                    brandDescText.setText(goodsbrand.getBranddescription());
                }

                if (CommonUtils.isNotEmpty(goodsbrand.getBrandurl())) {
                    ImageLoader.display(goodsbrand.getBrandurl(), brandImage);
                } else {
                    brandImage.setVisibility(View.GONE);
                }
                if (CommonUtils.isNotEmpty(goodsbrand.getCountryimg())) {
                    ImageLoader.display(goodsbrand.getCountryimg(), countryImage);
                } else {
                    countryImage.setVisibility(View.GONE);
                }
            } else {
                brandLayout.setVisibility(View.GONE);
            }
        } else {
            brandLayout.setVisibility(View.GONE);
        }

        activityType = data.getGoodsactivity();
        // Searches the standards for the one whose gid equals the detail's goods id. That standard
        // drives price, stock, presale and attention state, and the loop breaks after it.
        if (standards != null) {
            for (int i = 0; i < standards.size(); i++) {
                String gid = standards.get(i).getGid();
                if (CommonUtils.isNotEmpty(data.getGoodsid())) {
                    if (data.getGoodsid().equals(gid)) {
                        ourPrice = standards.get(i).getOurprice();
                        // The flash-sale panel is considered only when the standard has no inner
                        // price.
                        if (!CommonUtils.isNotEmpty(ourPrice)) {
                            showFlashSale(standards.get(i).getXscx(), standards.get(i).getPrice());
                        }

                        price = standards.get(i).getPrice();
                        mainImage = standards.get(i).getMainimage();
                        String marketPrice = standards.get(i).getMarketprice();

                        // The fallback span uses "0.00" when the standard has no price. loadPrice
                        // shows it only if the server price request fails.
                        SpannableStringBuilder priceSpan;
                        if (CommonUtils.isNotEmpty(price)) {
                            priceSpan = CommonUtils.buildPriceSpan(activity, 12, price, 20, 14);
                        } else {
                            priceSpan = CommonUtils.buildPriceSpan(activity, 12, "0.00", 20, 14);
                        }

                        String finalprice;
                        if (CommonUtils.isNotEmpty(activityType) && activityType.equals("2")) {
                            //预售
                            String standardStock = standards.get(i).getStock();
                            // Presale is available only with a known, non-zero stock. Example:
                            // stock "5" gives true, while "0" or an empty value gives false.
                            if (TextUtils.isEmpty(standardStock)) {
                                preSellAvailable = false;
                            } else {
                                preSellAvailable = !standardStock.equals("0");
                            }
                            PredictInfoBean predictinfo = data.getPredictinfo();
                            if (predictinfo != null) {
                                // The deposit is stored even when presale is not available, so
                                // later checks on preSellPrice see the deposit of the loaded
                                // detail.
                                preSellPrice = predictinfo.getPrice();
                            }
                            if (preSellAvailable) {
                                if (predictinfo != null) {
                                    String predictstarttime = predictinfo.getPredictstarttime();
                                    String predictendtime = predictinfo.getPredictendtime();
                                    String overTime = predictinfo.getOvertime();
                                    String finalTime = predictinfo.getFinaltime();
                                    // Here the balance comes from the detail's predict info;
                                    // applyStandard computes it instead as price minus deposit.
                                    finalprice = predictinfo.getFinalprice();

                                    // With a deposit, the deposit replaces the standard price in
                                    // the fallback span.
                                    if (CommonUtils.isNotEmpty(preSellPrice)) {
                                        preSellPriceText.setVisibility(View.VISIBLE);
                                        preNoticeText.setVisibility(View.VISIBLE);
                                        priceSpan = CommonUtils.buildPriceSpan(activity, 12, preSellPrice, 20, 14);
                                    } else {
                                        preSellPriceText.setVisibility(View.GONE);
                                        preNoticeText.setVisibility(View.GONE);
                                    }

                                    // The presale time block is hidden only when end, start and
                                    // finish time are all empty. Otherwise the block shows the
                                    // finish time, with null shown as empty, and the start and end
                                    // joined by a dash.
                                    if (!CommonUtils.isNotEmpty(predictendtime) && !CommonUtils.isNotEmpty(predictstarttime)
                                            && !CommonUtils.isNotEmpty(overTime)) {
                                        preSellLayout.setVisibility(View.GONE);
                                        preNoticeText.setVisibility(View.GONE);
                                    } else {
                                        preSellLayout.setVisibility(View.VISIBLE);
                                        if (CommonUtils.isNotEmpty(finalTime)) {
                                            String noticeStr = "在预售活动结束后" + finalTime + "内支付尾款，否则交易失败定金不退还";
                                            preNoticeText.setText(noticeStr);
                                        }
                                        preSellFinishTimeText.setText(overTime == null ? "" : overTime);
                                        sendTimeText.setText(predictstarttime + "-" + predictendtime);
                                    }
                                } else {
                                    preSellLayout.setVisibility(View.GONE);
                                    preNoticeText.setVisibility(View.GONE);
                                    finalprice = null;
                                }
                            } else {
                                preSellLayout.setVisibility(View.GONE);
                                preNoticeText.setVisibility(View.GONE);
                                preSellPriceText.setVisibility(View.GONE);
                                finalprice = null;
                            }
                        } else {
                            //正常商品
                            preSellAvailable = false;
                            preSellLayout.setVisibility(View.GONE);
                            preNoticeText.setVisibility(View.GONE);
                            preSellPriceText.setVisibility(View.GONE);
                            finalprice = null;
                        }

                        // Starts the async server price lookup for this standard. It passes the
                        // market price, the fallback span and the balance for the case where the
                        // lookup fails.
                        loadPrice(gid, marketPrice, priceSpan, finalprice);

                        stock = standards.get(i).getStock();
                        purchaseNum = standards.get(i).getPurchasenum();
                        String standardName = standards.get(i).getGoodsname();
                        String detailGoodsName = data.getGoodsname();
                        if (dataListener != null) {
                            // bindStandards sets offShelf only later, so the state is read from
                            // this standard here.
                            dataListener.onGoodsDataLoaded(standardName, data.getGoodsdesc(), data.getGoodsurl(),
                                    mainImage, "2".equals(standards.get(i).getGoodsstate()));
                        }

                        // Runs after preSellAvailable and preSellPrice are set above, because the
                        // bottom-bar choice depends on them.
                        updateBuyButtons(stock, purchaseNum, standardName, detailGoodsName);

                        //判断有无关注与有无token
                        List<AttentionGoodsItemBean> attentionList = AttentionStore.getAttentionList(activity);
                        // Without a login token, only the local store counts. A matching entry
                        // checks both boxes and refreshes its copy in TTApp.attentionList. Each
                        // non-matching entry before a match unchecks them, so the boxes end
                        // checked exactly when some entry matches. An empty store leaves the boxes
                        // unchanged.
                        if (!CommonUtils.isNotEmpty(TTApp.loginToken)) {
                            for (AttentionGoodsItemBean attentionGoodsBean : attentionList) {
                                String attentionGoodsId = attentionGoodsBean.getGoodsid();
                                if (CommonUtils.isNotEmpty(attentionGoodsId) && attentionGoodsId.equals(data.getGoodsid())) {
                                    attentionBox.setChecked(true);
                                    noticeAttentionBox.setChecked(true);
                                    // The fresh stored entry replaces the first cached one with the
                                    // same id in TTApp.attentionList, and the result is persisted. An
                                    // empty cache simply gets the entry appended.
                                    if (TTApp.attentionList.size() > 0) {
                                        for (AttentionGoodsItemBean localBean : TTApp.attentionList) {
                                            if (TextUtils.equals(localBean.getGoodsid(), attentionGoodsId)) {
                                                TTApp.attentionList.remove(localBean);
                                                TTApp.attentionList.add(attentionGoodsBean);
                                                break;
                                            }
                                        }
                                    } else {
                                        TTApp.attentionList.add(attentionGoodsBean);
                                    }
                                    AttentionStore.saveAttentionList(activity, TTApp.attentionList);
                                    break;
                                }
                                attentionBox.setChecked(false);
                                noticeAttentionBox.setChecked(false);
                            }
                        } else if (attentionList != null && attentionList.size() > 0) {
                            // With a login token and a non-empty local store, a local match checks
                            // both boxes. For each entry before a match, the standard's
                            // isattention value decides: "1" checks, anything else unchecks.
                            for (AttentionGoodsItemBean attentionGoodsBean : attentionList) {
                                String attentionGoodsId = attentionGoodsBean.getGoodsid();
                                if (CommonUtils.isNotEmpty(attentionGoodsId) && attentionGoodsId.equals(data.getGoodsid())) {
                                    attentionBox.setChecked(true);
                                    noticeAttentionBox.setChecked(true);
                                    break;
                                }
                                if (!TextUtils.isEmpty(standards.get(i).getIsattention())) {
                                    if ("1".equals(standards.get(i).getIsattention())) {
                                        attentionBox.setChecked(true);
                                        noticeAttentionBox.setChecked(true);
                                    } else {
                                        attentionBox.setChecked(false);
                                        noticeAttentionBox.setChecked(false);
                                    }
                                } else {
                                    attentionBox.setChecked(false);
                                    noticeAttentionBox.setChecked(false);
                                }
                            }
                        } else if (!TextUtils.isEmpty(standards.get(i).getIsattention())) {
                            if ("1".equals(standards.get(i).getIsattention())) {
                                attentionBox.setChecked(true);
                                noticeAttentionBox.setChecked(true);
                            } else {
                                attentionBox.setChecked(false);
                                noticeAttentionBox.setChecked(false);
                            }
                        } else {
                            //未关注
                            attentionBox.setChecked(false);
                            noticeAttentionBox.setChecked(false);
                        }
                        // The matched gid becomes the add-to-cart target, so add to cart can post
                        // at once without opening the spec popup.
                        selectedGoodsId = gid;
                        goodsName = standards.get(i).getGoodsname();
                        break;
                    }
                    // Reached for each standard that does not match before the match is found, and
                    // for every standard when none matches. It sets the pending-price text, hides
                    // the struck price and reports the detail-level name. A later match's
                    // loadPrice reply overwrites the price text.
                    sellPriceText.setText("价格待定");
                    priceText.setVisibility(View.GONE);
                    if (dataListener != null) {
                        dataListener.onGoodsDataLoaded(data.getGoodsname(), data.getGoodsdesc(), data.getGoodsurl(),
                                mainImage, offShelf);
                    }
                }
            }
        }

        //处理"好评"
        String praiseRate = data.getPraiserate();
        // The rate falls back to 100% when it is empty or CommonUtils rejects it.
        if (!TextUtils.isEmpty(praiseRate)) {
            if (CommonUtils.isNotEmpty(praiseRate)) {
                // %% writes a literal percent sign after the rate that CommonUtils.toIntegerString
                // returns, followed by the praise label.
                praiseText.setText(String.format("%s%%好评", CommonUtils.toIntegerString(praiseRate)));
            } else {
                praiseText.setText("100%好评");
            }
        } else {
            praiseText.setText("100%好评");
        }

        // The banner list is rebuilt from scratch on each bind.
        imageUrls.clear();
        goodsUrls = data.getGoodsurl();
        if (goodsUrls != null && goodsUrls.size() > 0) {
            for (int i = 0; i < goodsUrls.size(); i++) {
                String url = goodsUrls.get(i).getUrl();
                // Gallery entries equal to the main image are removed from goodsUrls, so the main
                // image appears only once, at index 0, after the insert below. Example: gallery
                // [a, m, b] with main image m gives the banner [m, a, b].
                if (CommonUtils.isNotEmpty(url) && CommonUtils.isNotEmpty(mainImage) && url.equals(mainImage)) {
                    goodsUrls.remove(i);
                }
            }

            for (int i = 0; i < goodsUrls.size(); i++) {
                imageUrls.add(goodsUrls.get(i).getUrl());
            }

            if (CommonUtils.isNotEmpty(mainImage)) {
                imageUrls.add(0, mainImage);
            }
        }
        // With no URLs at all, the placeholder image replaces the banner.
        if (imageUrls.size() > 0) {
            noBannerImage.setVisibility(View.GONE);
            topBanner.setImgUrlData(imageUrls);
            topBanner.setCurrentPosition(0);
        } else {
            noBannerImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Asks the server for the displayed price of one standard. oriMarket, marketSpan and
     * finalPrice are only used if the reply is missing or unusable, when they are passed on to
     * showPrice.
     */
    private void loadPrice(String goodsId, final String oriMarket, final SpannableStringBuilder marketSpan, final String finalPrice) {
        ApiClient.getApi().getPriceInfo(goodsId).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    LogUtils.debug("获取价格信息", response.body().toString());
                    try {
                        int code = response.body().getInt("code");
                        if (code == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                // getString throws when either key is missing. The broad catch
                                // below then falls back to showPrice.
                                String priceDesc = jsonObject.getString("pricedesc");
                                String priceValue = jsonObject.getString("pricevalue");

                                // The price label from the server is shown above the price only
                                // when it is non-empty.
                                if (TextUtils.isEmpty(priceDesc)) {
                                    ourPriceText.setVisibility(View.GONE);
                                } else {
                                    ourPriceText.setVisibility(View.VISIBLE);
                                    ourPriceText.setText(priceDesc);
                                }

                                // The server price value replaces the locally built span.
                                sellPriceText.setText(CommonUtils.buildPriceSpan(activity, 12, priceValue, 20, 14));
                                // Chooses the secondary price row. Presale with a deposit shows
                                // the balance without strike-through. Otherwise a server label
                                // shows the struck standard price, with a mall-price prefix when
                                // an inner price exists. With neither, the row is hidden.
                                if (CommonUtils.isNotEmpty(price)) {
                                    if (preSellAvailable) {
                                        if (CommonUtils.isNotEmpty(preSellPrice)) {
                                            priceText.setVisibility(View.VISIBLE);
                                            // Clearing the flag with AND NOT removes any
                                            // strike-through left over from an earlier branch,
                                            // because the same TextView is reused between
                                            // standards.
                                            priceText.getPaint().setFlags(
                                                    priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                                            priceText.setText(String.format("尾款:¥%s", finalPrice));
                                        } else {
                                            priceText.setVisibility(View.GONE);
                                        }
                                    } else if (CommonUtils.isNotEmpty(priceDesc)) {
                                        priceText.setVisibility(View.VISIBLE);
                                        if (CommonUtils.isNotEmpty(ourPrice)) {
                                            priceText.getPaint().setFlags(
                                                    priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            priceText.setText(String.format("商城价：¥%s", price));
                                        } else {
                                            priceText.getPaint().setFlags(
                                                    priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            priceText.setText(String.format("¥%s", price));
                                        }
                                    } else {
                                        priceText.setVisibility(View.GONE);
                                    }
                                } else if (preSellAvailable) {
                                    if (CommonUtils.isNotEmpty(preSellPrice)) {
                                        priceText.setVisibility(View.VISIBLE);
                                        priceText.getPaint().setFlags(
                                                priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                                        priceText.setText(String.format("尾款:¥%s", finalPrice));
                                    } else {
                                        priceText.setVisibility(View.GONE);
                                    }
                                } else {
                                    priceText.setVisibility(View.GONE);
                                }
                            } else {
                                // Code 1100 without data, any other code, a parse error, a missing
                                // body and a network failure all use the local fallback.
                                showPrice(oriMarket, marketSpan, finalPrice);
                            }
                        } else {
                            showPrice(oriMarket, marketSpan, finalPrice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showPrice(oriMarket, marketSpan, finalPrice);
                    }
                } else {
                    showPrice(oriMarket, marketSpan, finalPrice);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                showPrice(oriMarket, marketSpan, finalPrice);
            }
        });
    }

    /**
     * Local fallback for the price row. An inner price shows the inner-price label and value with
     * the mall price unstruck below it. Otherwise the market span built by the caller becomes the
     * main price.
     */
    private void showPrice(String oriMarket, SpannableStringBuilder marketSpan, String finalPrice) {
        if (CommonUtils.isNotEmpty(ourPrice)) {
            ourPriceText.setVisibility(View.VISIBLE);
            ourPriceText.setText("内购价");
            sellPriceText.setText(CommonUtils.buildPriceSpan(activity, 12, ourPrice, 20, 14));

            priceText.setVisibility(View.VISIBLE);
            priceText.getPaint().setFlags(priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            priceText.setText(String.format("商城价:¥%s", price));
        } else {
            ourPriceText.setVisibility(View.GONE);
            sellPriceText.setText(marketSpan);
            if (CommonUtils.isNotEmpty(oriMarket)) {
                // With a market price, presale with a deposit shows the balance. Outside presale
                // the row is hidden while its strike flag and original-price text are still set.
                if (preSellAvailable) {
                    if (CommonUtils.isNotEmpty(preSellPrice)) {
                        priceText.setVisibility(View.VISIBLE);
                        priceText.getPaint().setFlags(priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        priceText.setText(String.format("尾款:¥%s", finalPrice));
                    } else {
                        priceText.setVisibility(View.GONE);
                    }
                } else {
                    priceText.setVisibility(View.GONE);
                    priceText.getPaint().setFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    priceText.setText(String.format("原价:¥%s", oriMarket));
                }
            } else {
                // Without a market price, the balance row appears only for presale with a deposit.
                if (preSellAvailable) {
                    if (CommonUtils.isNotEmpty(preSellPrice)) {
                        priceText.setVisibility(View.VISIBLE);
                        priceText.getPaint().setFlags(priceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        priceText.setText(String.format("尾款:¥%s", finalPrice));
                    } else {
                        priceText.setVisibility(View.GONE);
                    }
                } else {
                    priceText.setVisibility(View.GONE);
                }
            }
        }
    }


    /*	限时抢	*/
    private void showFlashSale(XSCXBean xscxInfo, String origiPrice) {

        // A flash sale needs a non-empty start time; otherwise the normal price panel is shown.
        if (xscxInfo != null && CommonUtils.isNotEmpty(xscxInfo.getStart())) {
            if (CommonUtils.isNotEmpty(xscxInfo.getLabel())) {
                xsCuLabelText.setText(xscxInfo.getLabel());
            } else {
                xsCuLabelText.setText("限时促销");
            }
            SpannableStringBuilder xsCuPriceSpan;
            if (CommonUtils.isNotEmpty(xscxInfo.getPrice())) {
                // The flash price uses larger text sizes than the normal price span, and "0.00"
                // stands in when no price is given.
                xsCuPriceSpan = CommonUtils.buildPriceSpan(activity, 16, xscxInfo.getPrice(), 28, 17);
            } else {
                xsCuPriceSpan = CommonUtils.buildPriceSpan(activity, 16, "0.00", 28, 17);
            }
            xsCuPriceText.setText(xsCuPriceSpan);
            if (!TextUtils.isEmpty(origiPrice)) {
                //中间线
                xsCuOrignPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                xsCuOrignPriceText.setText(String.format("原价: ￥%s", origiPrice));
            } else {
                xsCuOrignPriceText.setVisibility(View.GONE);
            }

            String start = xscxInfo.getStart();
            final String end = xscxInfo.getEnd();

            // Server time from the detail reply is preferred; the device clock is used only when
            // the reply has none.
            String serverTime;
            if (goodsDetails.getData() != null && goodsDetails.getData().getTime() != null) {
                serverTime = goodsDetails.getData().getTime();
            } else {
                serverTime = TimeUtils.formatMillis(System.currentTimeMillis());
            }
            // The three times are converted to millisecond strings and parsed with Long.parseLong.
            // A value TimeUtils cannot convert to digits throws out of this method uncaught.
            String start2 = TimeUtils.parseToMillis(start);
            String end2 = TimeUtils.parseToMillis(end);
            String now2 = TimeUtils.parseToMillis(serverTime);

            Date beginDate = new Date(Long.parseLong(start2));
            Date endDate = new Date(Long.parseLong(end2));
            Date now = new Date(Long.parseLong(now2));

            // Three states follow: ended, running or not yet started. Example: start 10:00, end
            // 12:00 and server time 11:00 give the running branch with a countdown from 11:00 to
            // 12:00. Server time 09:00 gives the not-started branch with a countdown to 10:00.
            if (endDate.before(now)) {
                //已结束
                inFlashSale = false;
                if (xsCuLayout.getVisibility() == View.VISIBLE) {
                    xsCuLayout.setVisibility(View.GONE);
                }
                if (pricePanelLayout.getVisibility() == View.GONE) {
                    pricePanelLayout.setVisibility(View.VISIBLE);
                }
                if (xsCuBelowLayout.getVisibility() == View.VISIBLE) {
                    xsCuBelowLayout.setVisibility(View.GONE);
                }
            } else if (beginDate.before(now)) {
                //已开始，进行中
                inFlashSale = true;
                if (pricePanelLayout.getVisibility() == View.VISIBLE) {
                    pricePanelLayout.setVisibility(View.GONE);
                }
                if (xsCuLayout.getVisibility() == View.GONE) {
                    xsCuLayout.setVisibility(View.VISIBLE);
                }
                if (xsCuBelowLayout.getVisibility() == View.VISIBLE) {
                    xsCuBelowLayout.setVisibility(View.GONE);
                }
                // The countdown runs from server time to the end time, split into the parts
                // TimeUtils returns for days, hours, minutes and seconds.
                int day = TimeUtils.daysBetween(serverTime, end);
                int hour = TimeUtils.hoursBetween(serverTime, end);
                int minute = TimeUtils.minutesBetween(serverTime, end);
                int second = TimeUtils.secondsBetween(serverTime, end);
                xsCuTimer.setTime(day, hour, minute, second);
                xsCuTimer.start();
                // When the countdown to the end finishes, the sale is marked ended, the timer
                // stops, the normal price panel returns and an open spec popup is told the sale
                // ended.
                xsCuTimer.setIOnTimeEndedListener(new GoodsInfoTimerView.OnTimeEndedListener() {
                    @Override
                    public void onTimeEnded() {
                        inFlashSale = false;
                        saleEnded = true;
                        xsCuTimer.stop();
                        resetSalePanel();
                        if (specPopup != null) {
                            specPopup.onSaleEnded();
                        }
                    }
                });
            } else {
                //未开始
                inFlashSale = false;

                if (xsCuLayout.getVisibility() == View.VISIBLE) {
                    xsCuLayout.setVisibility(View.GONE);
                }
                if (pricePanelLayout.getVisibility() == View.GONE) {
                    pricePanelLayout.setVisibility(View.VISIBLE);
                }
                // Before the sale starts, the struck original price row is hidden and the sale's
                // start time and text are shown below the normal price.
                if (priceText.getVisibility() == View.VISIBLE) {
                    priceText.setVisibility(View.GONE);
                }
                xsCuBelowLayout.setVisibility(View.VISIBLE);

                if (CommonUtils.isNotEmpty(xscxInfo.getLabel())) {
                    xsBelowLabelText.setText(xscxInfo.getLabel());
                } else {
                    xsBelowLabelText.setText("限时促销");
                }

                CommonUtils.fillText(xscxInfo.getJt(), xsBelowText);
                // The formatted start tip is shown when TimeUtils returns one; otherwise a
                // starting-soon text is used.
                String dateStr = TimeUtils.formatStartTip(start);
                if (CommonUtils.isNotEmpty(dateStr)) {
                    xsBelowBeginTimeText.setText(dateStr);
                } else {
                    xsBelowBeginTimeText.setText("即将开始");
                }

                // The first countdown targets the start time.
                int day = TimeUtils.daysBetween(serverTime, start);
                int hour = TimeUtils.hoursBetween(serverTime, start);
                int minute = TimeUtils.minutesBetween(serverTime, start);
                int second = TimeUtils.secondsBetween(serverTime, start);
                xsCuTimer.setTime(day, hour, minute, second);
                xsCuTimer.start();
                // When the countdown to the start finishes, the page switches to the running
                // layout and restarts the timer toward the end time, with its own end listener.
                xsCuTimer.setIOnTimeEndedListener(new GoodsInfoTimerView.OnTimeEndedListener() {
                    @Override
                    public void onTimeEnded() {
                        if (specPopup != null) {
                            specPopup.onSaleStarted();
                        }
                        inFlashSale = true;
                        xsCuBelowLayout.setVisibility(View.GONE);
                        pricePanelLayout.setVisibility(View.GONE);

                        if (xsCuLayout.getVisibility() == View.GONE) {
                            xsCuLayout.setVisibility(View.VISIBLE);
                        }

                        //开始后按结束时间重新倒计时
                        String currentTime = TimeUtils.formatMillis(System.currentTimeMillis());
                        int day = TimeUtils.daysBetween(currentTime, end);
                        int hour = TimeUtils.hoursBetween(currentTime, end);
                        int minute = TimeUtils.minutesBetween(currentTime, end);
                        int second = TimeUtils.secondsBetween(currentTime, end);
                        xsCuTimer.setTime(day, hour, minute, second);
                        xsCuTimer.start();
                        xsCuTimer.setIOnTimeEndedListener(new GoodsInfoTimerView.OnTimeEndedListener() {
                            @Override
                            public void onTimeEnded() {
                                inFlashSale = false;
                                saleEnded = true;
                                xsCuTimer.stop();
                                resetSalePanel();
                                if (specPopup != null) {
                                    specPopup.onSaleEnded();
                                }
                            }
                        });
                    }
                });
            }

        } else {
            //正常商品
            pricePanelLayout.setVisibility(View.VISIBLE);
            if (xsCuLayout.getVisibility() == View.VISIBLE) {
                xsCuLayout.setVisibility(View.GONE);
            }
            if (xsCuBelowLayout.getVisibility() == View.VISIBLE) {
                xsCuBelowLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores the normal price panel after a flash sale ends. Each view is changed only if it is
     * not already in the target state.
     */
    private void resetSalePanel() {
        if (xsCuLayout.getVisibility() == View.VISIBLE) {
            xsCuLayout.setVisibility(View.GONE);
        }
        if (xsCuBelowLayout.getVisibility() == View.VISIBLE) {
            xsCuBelowLayout.setVisibility(View.GONE);
        }
        if (pricePanelLayout.getVisibility() == View.GONE) {
            pricePanelLayout.setVisibility(View.VISIBLE);
        }
    }


    /*	显示"立即购买"和"加入购物车"按钮	*/
    private void updateBuyButtons(String stock, String purchaseNum, String goodsName, String detailGoodsName) {
        // Presale shows the notice bar with a red button labelled for a deposit or a direct buy.
        // The normal bar's visibility is not changed in this branch.
        if (preSellAvailable) {
            bottomNoticeLayout.setVisibility(View.VISIBLE);
            noticeText.setBackgroundResource(R.color.main_color_red);
            if (CommonUtils.isNotEmpty(preSellPrice)) {
                noticeText.setText("支付定金");
            } else {
                noticeText.setText("立即购买");
            }

            // Title fallback order: standard name, then the detail name, then the no-data text.
            // Spec callbacks pass "" as the detail name, so there the fallback goes straight to
            // no-data.
            if (CommonUtils.isNotEmpty(goodsName)) {
                goodsTitleText.setText(goodsName);
            } else if (CommonUtils.isNotEmpty(detailGoodsName)) {
                goodsTitleText.setText(detailGoodsName);
            } else {
                goodsTitleText.setText(activity.getResources().getString(R.string.no_data));
            }
        } else {
            // Outside presale, stock "0" or an empty stock shows the yellow arrival-notice bar and
            // prefixes the title with the sold-out icon. Any other stock string shows the normal
            // buy bar.
            if (!TextUtils.isEmpty(stock)) {
                if (stock.equals("0")) {
                    bottomNoticeLayout.setVisibility(View.VISIBLE);
                    noticeText.setBackgroundResource(R.color.common_btn_yellow);
                    noticeText.setText(getString(R.string.goods_arrive_notice));
                    bottomNormalLayout.setVisibility(View.GONE);
                    if (CommonUtils.isNotEmpty(goodsName)) {
                        goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap
                                .icon_sold_out, goodsName));
                    } else if (CommonUtils.isNotEmpty(detailGoodsName)) {
                        goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap
                                .icon_sold_out, detailGoodsName));
                    } else {
                        goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap
                                .icon_sold_out, activity.getResources().getString(R.string.no_data)));
                    }
                } else {
                    bottomNoticeLayout.setVisibility(View.GONE);
                    bottomNormalLayout.setVisibility(View.VISIBLE);
                    if (CommonUtils.isNotEmpty(goodsName)) {
                        goodsTitleText.setText(goodsName);
                    } else if (CommonUtils.isNotEmpty(detailGoodsName)) {
                        goodsTitleText.setText(detailGoodsName);
                    } else {
                        goodsTitleText.setText(activity.getResources().getString(R.string.no_data));
                    }
                }
            } else {
                bottomNoticeLayout.setVisibility(View.VISIBLE);
                noticeText.setBackgroundResource(R.color.common_btn_yellow);
                noticeText.setText(getString(R.string.goods_arrive_notice));
                bottomNormalLayout.setVisibility(View.GONE);
                if (CommonUtils.isNotEmpty(goodsName)) {
                    goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap
                            .icon_sold_out, goodsName));
                } else if (CommonUtils.isNotEmpty(detailGoodsName)) {
                    goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap
                            .icon_sold_out, detailGoodsName));
                } else {
                    goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap
                            .icon_sold_out, activity.getResources().getString(R.string.no_data)));
                }
            }
        }
    }


    private void initLists() {
        // The top banner takes focus when the lists are set up.
        topBanner.setFocusable(true);
        topBanner.setFocusableInTouchMode(true);
        topBanner.requestFocus();

        // Recommended goods scroll horizontally, with spacing added by SpaceItemDecoration(10,
        // false).
        LinearLayoutManager pushManager = new LinearLayoutManager(activity, LinearLayoutManager
                .HORIZONTAL, false);
        pushGoodsList.setLayoutManager(pushManager);
        pushGoodsList.addItemDecoration(new SpaceItemDecoration(10, false));

        // The price row starts struck with a zero original price until a standard's price is
        // bound.
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        priceText.setText("原价：￥0.00");
    }


    /*	绑定规格	*/
    private void bindStandards() {
        // Spec text and both id lists are rebuilt from scratch, so a reload does not add entries
        // to those of the previous goods.
        selectedSpecText = new StringBuffer();
        selectedIds.clear();
        containIds.clear();
        if (standards != null) {
            // containIds becomes the union of every standard's contain ids, without duplicates and
            // in first-seen order. Example: A [1, 2] and B [2, 3] give [1, 2, 3].
            for (int i = 0; i < standards.size(); i++) {
                List<String> contain = standards.get(i).getContain();

                if (contain != null && contain.size() > 0) {
                    for (String st : contain) {
                        if (!containIds.contains(st)) {
                            containIds.add(st);
                        }
                    }
                }
            }

            String goodsState = "";
            // For the standard matching the detail's goods id, each contain id is looked up in
            // every element group. Matches add their element id to selectedIds and their
            // description to the spec text, except descriptions containing the default-spec
            // marker.
            for (int i = 0; i < standards.size(); i++) {
                String gid = standards.get(i).getGid();
                if (goodsDetails.getData() != null) {
                    if (CommonUtils.isNotEmpty(goodsDetails.getData().getGoodsid())) {
                        if (goodsDetails.getData().getGoodsid().equals(gid)) {
                            goodsState = standards.get(i).getGoodsstate();

                            List<String> contains = standards.get(i).getContain();
                            if (contains != null) {
                                for (String str : contains) {
                                    if (standardEles != null) {
                                        for (int j = 0; j < standardEles.size(); j++) {
                                            List<GoodsStandardEleBean.StandardDataBean> stArray = standardEles.get
                                                    (j).getStandarddata();
                                            if (stArray != null) {
                                                for (GoodsStandardEleBean.StandardDataBean bean : stArray) {
                                                    String id = bean.getId();
                                                    if (CommonUtils.isNotEmpty(str) && str.equals(id)) {
                                                        String desc = bean.getDesc();
                                                        String specId = bean.getId();
                                                        selectedIds.add(specId);
                                                        if (!desc.contains("默认规格")) {
                                                            selectedSpecText.append(desc).append("，");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }

            //设置规格选中属性及显示内容
            guiContentText.setText(baseGoodsName + "，" + selectedSpecText + "1个");
            // State "2" hides the buyable parts of the page, locks the host tabs and pager, keeps
            // the banner and recommendations, and stops the pull to the picture page.
            if ("2".equals(goodsState)) {
                //已下架
                offShelf = true;
                disableTabs();
                xsCuLayout.setVisibility(View.GONE);
                baseInfoLayout.setVisibility(View.GONE);
                promoLayout.setVisibility(View.GONE);
                cuLayout.setVisibility(View.GONE);
                specLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                brandLayout.setVisibility(View.GONE);
                commentList.setVisibility(View.GONE);
                bottomNormalLayout.setVisibility(View.GONE);
                scrollUpLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                sendDetailsLayout.setVisibility(View.GONE);
                topBanner.setVisibility(View.VISIBLE);
                pushGoodsLayout.setVisibility(View.VISIBLE);
                offShelfText.setVisibility(View.VISIBLE);
                pullToLoadMore.setScrollToNext(false);
            } else if ("3".equals(goodsState)) {
                //商品不存在
                ToastUtils.showToast(activity, "商品不存在，2秒后自动返回");
                mainView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 2000L);
            } else {
                offShelf = false;
                //获取促销信息
                if (!CommonUtils.isNotEmpty(ourPrice)) {
                    loadPromotion(goodsId, false, false);
                }

                //获取相关评论信息
                loadComments(goodsId);

                //展示配送信息
                if (CommonUtils.isNotEmpty(TTApp.loginToken)) {
                    requestShipping(false);
                } else {
                    LocationUtils.startLocation(activity, this);
                }
            }

            //加载推荐商品
            loadPushGoods();
        }
    }


    /**
     * showProgress is true only for user-started address changes, so the initial load shows no
     * dialog.
     */
    private void requestShipping(boolean showProgress) {
        if (showProgress) {
            LoadingDialogUtils.show(activity);
        }
        JSONObject params = new JSONObject();
        try {
            // Null fields are sent as empty strings. After a saved address is picked, only addrid
            // carries a value.
            params.put("goodsid", productId == null ? "" : productId);
            params.put("provname", province == null ? "" : province);
            params.put("cityname", city == null ? "" : city);
            params.put("countyname", district == null ? "" : district);
            params.put("addr", addressDetail == null ? "" : addressDetail);
            params.put("addrid", addressId == null ? "" : addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.debug("传参", params.toString());
        ApiClient.getApi().getSendDetails(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The dialog is dismissed before parsing, so it closes on every outcome.
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    LogUtils.debug("配送", response.body().toString());
                    try {
                        int code = response.body().getInt("code");
                        if (code == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                // Only a 1100 reply with data replaces sendDetails. Any other
                                // outcome keeps the previous value, which the address picker has
                                // already set to null. A missing key throws part-way through,
                                // leaving a partly filled sendDetails.
                                sendDetails = new GoodsSendDetailsBean();
                                sendDetails.setAddr(jsonObject.getString("addr"));
                                sendDetails.setAddrid(jsonObject.getString("addrid"));
                                sendDetails.setDetail(jsonObject.getString("detail"));

                                List<GoodsServiceBean> services = new ArrayList<>();
                                if (jsonObject.has("service")) {
                                    JSONArray ja = jsonObject.getJSONArray("service");
                                    if (ja != null && ja.length() > 0) {
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject serviceObj = ja.getJSONObject(i);
                                            GoodsServiceBean serviceBean = new GoodsServiceBean();
                                            serviceBean.setTitle(serviceObj.getString("title"));
                                            serviceBean.setDesc(serviceObj.getString("desc"));
                                            // A service without an icon gets an empty icon string.
                                            if (serviceObj.has("icon")) {
                                                serviceBean.setIcon(serviceObj.getString("icon"));
                                            } else {
                                                serviceBean.setIcon("");
                                            }
                                            services.add(serviceBean);
                                        }
                                    }
                                }
                                sendDetails.setService(services);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // showShipping runs after success, error code and failure alike.
                showShipping();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                showShipping();
            }
        });
    }


    private void showShipping() {
        // Three cases follow. A reply with an address fills the shipping row. A reply without an
        // address and with no region known starts location. A reply without an address but with a
        // region known falls back to the region text.
        sendDetailsLayout.setVisibility(View.VISIBLE);
        if (sendDetails != null) {
            if (CommonUtils.isNotEmpty(sendDetails.getAddr())) {
                sendLocationText.setText(sendDetails.getAddr());
                // A delivery detail text replaces the stock label. Without it, any non-empty stock
                // string picks the in-stock label.
                if (CommonUtils.isNotEmpty(sendDetails.getDetail())) {
                    goodsStateText.setVisibility(View.GONE);
                    sendTimeDescText.setVisibility(View.VISIBLE);
                    sendTimeDescText.setText(sendDetails.getDetail());
                } else {
                    sendTimeDescText.setVisibility(View.GONE);
                    goodsStateText.setVisibility(View.VISIBLE);
                    if (CommonUtils.isNotEmpty(stock)) {
                        goodsStateText.setText("现货");
                    } else {
                        goodsStateText.setText("无货");
                    }
                }
                List<GoodsServiceBean> service = sendDetails.getService();
                // Service chips appear only when the reply lists services. A tap on any chip opens
                // the address picker in service mode.
                if (service != null && service.size() > 0) {
                    serviceDivider.setVisibility(View.VISIBLE);
                    divider01.setVisibility(View.VISIBLE);
                    divider02.setVisibility(View.VISIBLE);
                    serviceFlowLayout.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                            .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    //避免出现重复数据
                    if (serviceFlowLayout.getChildCount() > 0) {
                        serviceFlowLayout.removeAllViews();
                    }

                    try {
                        for (int i = 0; i < service.size(); i++) {
                            View serviceItem = View.inflate(activity, R.layout.layout_goods_service_item, null);
                            TextView itemText = (TextView) serviceItem.findViewById(R.id.tv_item_service);
                            SimpleDraweeView itemImg = (SimpleDraweeView) serviceItem.findViewById(R.id.iv_out_goods_service);
                            itemText.setText(service.get(i).getTitle());

                            ImageLoader.display(service.get(i).getIcon(), itemImg);

                            // Margins are 20 dp on the right and 5 dp below each chip, converted
                            // to pixels for the current screen.
                            params.rightMargin = DisplayUtils.dip2px(activity, 20.0f);
                            params.bottomMargin = DisplayUtils.dip2px(activity, 5.0f);
                            serviceFlowLayout.addView(serviceItem, params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    serviceFlowLayout.setIOnItemClickListener(new FlowLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (!addressPopupOpening) {
                                showAddressPicker(true);
                            }
                            addressPopupOpening = true;
                        }
                    });
                } else {
                    serviceFlowLayout.setVisibility(View.GONE);
                    serviceDivider.setVisibility(View.GONE);
                    divider01.setVisibility(View.GONE);
                    divider02.setVisibility(View.GONE);
                }
            } else if (!CommonUtils.isNotEmpty(province) && !CommonUtils.isNotEmpty(city)
                    && !CommonUtils.isNotEmpty(district)) {
                // A shipping response with no address starts location while no region is known.
                LocationUtils.startLocation(activity, this);
            } else {
                // With a region already known, the row falls back to the region text.
                sendDetails = null;
                // With sendDetails now null, the recursive call takes the region-text branch and
                // does not recurse again.
                showShipping();
            }
        } else {
            sendTimeDescText.setVisibility(View.GONE);
            serviceFlowLayout.setVisibility(View.GONE);
            serviceDivider.setVisibility(View.GONE);
            divider01.setVisibility(View.GONE);
            divider02.setVisibility(View.GONE);
            // Null region parts fall back to a fixed default province, city and district. The
            // initial empty strings are not null and stay empty. Parts are joined with tabs.
            String sendAddText = (province == null ? "河南省" : province) + "\t" +
                    (city == null ? "郑州市" : city) + "\t" +
                    (district == null ? "金水区" : district) + "\t" +
                    (addressDetail == null ? "" : addressDetail);
            sendLocationText.setText(sendAddText);
            goodsStateText.setVisibility(View.VISIBLE);
            if (CommonUtils.isNotEmpty(stock)) {
                goodsStateText.setText("现货");
            } else {
                goodsStateText.setText("无货");
            }
        }
    }


    private void disableTabs() {
        // The first child of the host's TabLayout is taken as the tab strip, and each tab view in
        // it is made unclickable. The pager is then locked with setNoScroll, so an off-shelf page
        // cannot leave the first tab.
        LinearLayout tabStrip = (LinearLayout) ((TabLayout) activity.findViewById(R.id.goods_tabs)).getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(false);
            }
        }

        ((GoodsInfoViewPager) activity.findViewById(R.id.goods_content)).setNoScroll(true);
    }


    /**
     * Lets the host know whether the picture half is showing, for example to decide how back
     * presses are handled.
     */
    public boolean isPicPageShown() {
        return picPageShown;
    }


    private void setListeners() {
        specLayout.setOnClickListener(this);
        goShoppingText.setOnClickListener(this);
        moreCommentText.setOnClickListener(this);
        moreCommentLayout.setOnClickListener(this);
        attentionBox.setOnClickListener(this);
        noticeAttentionBox.setOnClickListener(this);
        buyNowText.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        reloadText.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        noticeCartLayout.setOnClickListener(this);
        noticeServiceImage.setOnClickListener(this);
        serviceImage.setOnClickListener(this);
        serviceFlowLayout.setOnClickListener(this);
        sendAddLayout.setOnClickListener(this);

        // Moving between the detail half and the picture half. Up re-enables the host's paging,
        // shows the tabs and hides the back-to-top button and picture title. Down does the reverse
        // and loads the pictures.
        pullToLoadMore.setIOnPageChangedListener(new PullUpToLoadMore.OnPageChangedListener() {
            @Override
            public void onPageUp() {
                ((GoodsInfoActivity) activity).setPagingEnabled(true);

                picPageShown = false;

                backToTopImage.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                backToTopImage.setVisibility(View.GONE);
                backToTopImage.setFocusable(false);
                backToTopImage.setClickable(false);

                goodsTabs.setAnimation(CommonUtils.createFadeAnimation(0, 1));
                goodsTabs.setVisibility(View.VISIBLE);

                picTitleText.setVisibility(View.GONE);
            }

            @Override
            public void onPageDown() {
                ((GoodsInfoActivity) activity).setPagingEnabled(false);
                picPageShown = true;

                goodsTabs.setVisibility(View.INVISIBLE);
                goodsTabs.setAnimation(CommonUtils.createFadeAnimation(1, 0));

                picTitleText.setVisibility(View.VISIBLE);

                backToTopImage.setFocusable(true);
                backToTopImage.setClickable(true);
                backToTopImage.setAnimation(CommonUtils.createFadeAnimation(0, 1));
                backToTopImage.setVisibility(View.VISIBLE);

                // The picture list is scrolled to its first item only when it already has
                // children.
                if (picList.getChildCount() > 0) {
                    picList.setSelection(0);
                }

                // Both branches load only while needLoadPics is true, so goodsChanged does not
                // change the outcome.
                if (goodsChanged) {
                    if (needLoadPics) {
                        loadTopPics();
                    }
                } else {
                    if (needLoadPics) {
                        loadTopPics();
                    }
                }
            }
        });
        // Back to top resets the pull container to the detail half, hides itself and scrolls the
        // picture list to the start.
        backToTopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullToLoadMore.reset();

                backToTopImage.setAnimation(CommonUtils.createFadeAnimation(1, 0));
                backToTopImage.setVisibility(View.GONE);
                backToTopImage.setFocusable(false);
                backToTopImage.setClickable(false);
                picList.setSelection(0);
            }
        });

        // A banner tap opens the full-screen viewer on all banner images at the tapped position.
        topBanner.setOnHeaderViewClickListener(new RollHeaderView.OnHeaderViewClickListener() {
            @Override
            public void onHeaderClick(int position) {
                Intent intent = new Intent(activity, PicActivity.class);
                intent.putExtra("picList", imageUrls);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        taxesLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
    }


    private void loadTopPics() {
        // Starts the picture chain: top pictures, then bottom pictures, then detail pictures. Each
        // step starts the next whether it succeeds or fails, so the detail request always follows.
        topPics.clear();
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", goodsId);
        // "postion" is the parameter name the API reads; this call passes "10", and loadBottomPics
        // passes "20".
        params.put("postion", "10");
        params.put("platform", "2");
        ApiClient.getApi().getGoodsPics(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {

                    try {
                        int code = response.body().getInt("code");
                        if (code == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                JSONArray ja = jsonObject.getJSONArray("imgs");
                                if (ja != null && ja.length() > 0) {
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = (JSONObject) ja.get(i);
                                        String url = jo.getString("url");
                                        // Entries with an empty URL are skipped.
                                        if (CommonUtils.isNotEmpty(url)) {
                                            GoodsDetailsPicBean.DataBean dataBean = new GoodsDetailsPicBean.DataBean();
                                            dataBean.setUrl(url);
                                            topPics.add(dataBean);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loadBottomPics();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                loadBottomPics();
            }
        });
    }


    private void loadBottomPics() {
        bottomPics.clear();
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", goodsId);
        params.put("postion", "20");
        params.put("platform", "2");
        ApiClient.getApi().getGoodsPics(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {

                    try {
                        int code = response.body().getInt("code");
                        if (code == 1100) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            if (jsonObject != null) {
                                JSONArray ja = jsonObject.getJSONArray("imgs");
                                if (ja != null && ja.length() > 0) {
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = (JSONObject) ja.get(i);
                                        String url = jo.getString("url");
                                        if (CommonUtils.isNotEmpty(url)) {
                                            GoodsDetailsPicBean.DataBean dataBean = new GoodsDetailsPicBean.DataBean();
                                            dataBean.setUrl(url);
                                            bottomPics.add(dataBean);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loadDetailPics();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                loadDetailPics();
            }
        });
    }


    private void loadDetailPics() {
        // The dialog appears only for the last step of the chain and is dismissed when it answers.
        LoadingDialogUtils.show(activity);
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", goodsId);
        ApiClient.getApi().getDetailPics(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        String msg = response.body().getString("msg");
                        // Only code 1100 marks the pictures as loaded. Other codes with a message,
                        // parse errors and failures leave needLoadPics true, so the next page-down
                        // retries. A non-1100 code with an empty message changes nothing.
                        if (code == 1100) {
                            if (activity != null) {
                                needLoadPics = false;
                                showDetailPics(response.body());
                            }
                        } else {
                            if (CommonUtils.isNotEmpty(msg)) {
                                ToastUtils.showToast(activity, msg);
                                needLoadPics = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        needLoadPics = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                needLoadPics = true;
                LoadingDialogUtils.dismiss();
            }
        });
    }

    private void showDetailPics(JSONObject response) {
        // A "data" object instead of an array is treated as a server error and only shows a toast.
        allPics.clear();
        try {
            if (response.get("data") instanceof JSONObject) {
                ToastUtils.showToast(activity, "服务器异常！");
            } else {
                Gson gson = new Gson();
                GoodsDetailsPicBean picBean = gson.fromJson(response.toString(), GoodsDetailsPicBean.class);
                if (picBean.getData() != null) {
                    // The parsed list replaces allPics, then the top pictures go in front and the
                    // bottom pictures at the end. Example: top [t1], data [d1, d2] and bottom [b1]
                    // give [t1, d1, d2, b1].
                    allPics = picBean.getData();
                }
                allPics.addAll(0, topPics);
                allPics.addAll(allPics.size(), bottomPics);

                // With no pictures, a no-picture header padded 100 dp from the top is added once,
                // and the list is cleared. On the first such load picAdapter is still null, so the
                // empty adapter below is then set beneath the header.
                if (allPics.size() <= 0) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.layout_no_pic, null);
                    LinearLayout noPicLayout = (LinearLayout) view.findViewById(R.id.ll_no_pic);
                    noPicLayout.setPadding(0, DisplayUtils.dip2px(activity, 100.0f), 0, 0);
                    noPicLayout.setVisibility(View.VISIBLE);
                    if (picList.getHeaderViewsCount() == 0) {
                        picList.addHeaderView(view);
                    }
                    picList.setAdapter(null);
                }
                if (picAdapter == null) {
                    picAdapter = new GoodsPicAdapter(activity, allPics);
                    picList.setAdapter(picAdapter);
                } else {
                    picAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void bindViews(View view) {
        // Views found with activity.findViewById come from the host's layout, such as the bottom
        // bars, tabs and loading text. They are shared with the host and must exist in its layout
        // when this runs.
        mainView = view.findViewById(R.id.main);
        specLayout = (LinearLayout) view.findViewById(R.id.layout_guige);
        goodsTitleText = (TextView) view.findViewById(R.id.goods_details_title);
        commentList = (NoScrollListView) view.findViewById(R.id.praiselist);
        promoLayout = (LinearLayout) view.findViewById(R.id.rl_cu_layout);
        promoDivider = view.findViewById(R.id.divider);
        goShoppingText = (TextView) activity.findViewById(R.id.go_shopping);
        sellMonthNumText = (TextView) view.findViewById(R.id.sell_month_num);
        sellAddrText = (TextView) view.findViewById(R.id.sell_addr);
        sellPriceText = (TextView) view.findViewById(R.id.sellprice);
        priceText = (TextView) view.findViewById(R.id.price);
        cuTitleText = (TextView) view.findViewById(R.id.tv_cu_01);
        cuTag2Text = (TextView) view.findViewById(R.id.tv_cu_02);
        cuTag3Text = (TextView) view.findViewById(R.id.tv_cu_03);
        cuTag4Text = (TextView) view.findViewById(R.id.tv_cu_04);
        cuTag5Text = (TextView) view.findViewById(R.id.tv_cu_05);
        cuLayout = (LinearLayout) view.findViewById(R.id.ll_cu_layout);
        cuContentText = (TextView) view.findViewById(R.id.cu_content);
        scrollView = (MyScrollView) view.findViewById(R.id.goods_details_scrollView);
        commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment_list);
        praiseText = (TextView) view.findViewById(R.id.praise);
        moreCommentText = (TextView) view.findViewById(R.id.tv_more_comment);
        moreCommentLayout = (LinearLayout) view.findViewById(R.id.rl_more_comment);
        viewPager = (ViewPager) activity.findViewById(R.id.goods_content);
        attentionBox = (CheckBox) activity.findViewById(R.id.attention);
        noticeAttentionBox = (CheckBox) activity.findViewById(R.id.notice_attention);
        buyNowText = (TextView) activity.findViewById(R.id.tv_goods_buy_now);
        pushGoodsList = (RecyclerView) view.findViewById(R.id.push_goods);
        pushGoodsLayout = (LinearLayout) view.findViewById(R.id.ll_push_goods);
        scrollUpLayout = (LinearLayout) view.findViewById(R.id.scroll_up);
        bottomNormalLayout = (LinearLayout) activity.findViewById(R.id.ll_bottom_normal);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.ll_bottom);
        bottomNoticeLayout = (LinearLayout) activity.findViewById(R.id.ll_bottom_goods_notice);
        noticeBuyNumText = (TextView) activity.findViewById(R.id.tv_notice_buy_num);
        noticeText = (TextView) activity.findViewById(R.id.tv_goods_notice);
        cartBuyNumText = (TextView) activity.findViewById(R.id.tv_cart_buy_num);
        descText = (TextView) view.findViewById(R.id.goods_details_des);
        guiContentText = (TextView) view.findViewById(R.id.gui_content);
        unnormalLayout = (LinearLayout) activity.findViewById(R.id.ll_unnormal);
        reloadText = (TextView) activity.findViewById(R.id.tv_reload);
        tcNumText = (TextView) view.findViewById(R.id.tv_tc_num);
        pullToLoadMore = (PullUpToLoadMore) view.findViewById(R.id.pull_to_load);
        backToTopImage = (ImageView) view.findViewById(R.id.iv_back_to_top);
        topBanner = (RollHeaderView) view.findViewById(R.id.top_banner);
        noBannerImage = (ImageView) view.findViewById(R.id.iv_no_banner);
        serviceImage = (ImageView) activity.findViewById(R.id.iv_service);
        noticeServiceImage = (ImageView) activity.findViewById(R.id.iv_notice_service);
        xsCuPriceText = (TextView) view.findViewById(R.id.xs_cu_price);
        xsCuOrignPriceText = (TextView) view.findViewById(R.id.xs_cu_orign_price);
        xsCuTimer = (GoodsInfoTimerView) view.findViewById(R.id.xs_cu_timer);
        xsCuLabelText = (TextView) view.findViewById(R.id.xs_cu_label);
        pricePanelLayout = (LinearLayout) view.findViewById(R.id.ll_price);
        xsCuStateText = (TextView) view.findViewById(R.id.xs_cu_state);
        xsCuLayout = (LinearLayout) view.findViewById(R.id.ll_xs_cu);
        xsCuBelowLayout = (LinearLayout) view.findViewById(R.id.ll_xs_cu_below);
        xsBelowLabelText = (TextView) view.findViewById(R.id.xs_below_label);
        xsBelowText = (TextView) view.findViewById(R.id.xs_below_text);
        xsBelowBeginTimeText = (TextView) view.findViewById(R.id.xs_below_begin_time);
        cartLayout = (FrameLayout) activity.findViewById(R.id.fl_cart);
        noticeCartLayout = (FrameLayout) activity.findViewById(R.id.fl_notice_cart);
        loadingText = (TextView) activity.findViewById(R.id.tv_loading);
        picList = (GoodsInfoListView) view.findViewById(R.id.goods_details_pic);
        goodsTabs = (TabLayout) activity.findViewById(R.id.goods_tabs);
        picTitleText = (TextView) activity.findViewById(R.id.tv_pic_title);
        taxesLayout = (LinearLayout) view.findViewById(R.id.layout_taxes);
        taxesText = (TextView) view.findViewById(R.id.taxes);
        brandLayout = (LinearLayout) view.findViewById(R.id.layout_brand);
        brandImage = (SimpleDraweeView) view.findViewById(R.id.iv_brand);
        countryImage = (SimpleDraweeView) view.findViewById(R.id.iv_country);
        countryText = (TextView) view.findViewById(R.id.tv_country);
        brandNameText = (TextView) view.findViewById(R.id.tv_brand_name);
        brandDescText = (TextView) view.findViewById(R.id.tv_brand_txt);
        offShelfText = (TextView) view.findViewById(R.id.tv_goods_off_shelf);
        baseInfoLayout = (LinearLayout) view.findViewById(R.id.layout_goods_baseinfo);
        preSellPriceText = (TextView) view.findViewById(R.id.tv_pre_sell_order_price);
        preSellLayout = (LinearLayout) view.findViewById(R.id.ll_pre_sell_layout);
        preSellFinishTimeText = (TextView) view.findViewById(R.id.tv_pre_sell_finish_time);
        sendTimeText = (TextView) view.findViewById(R.id.tv_send_time);
        preNoticeText = (TextView) view.findViewById(R.id.tv_pre_notice);
        sendLocationText = (TextView) view.findViewById(R.id.tv_send_location);
        serviceFlowLayout = (FlowLayout) view.findViewById(R.id.fl_goods_service);
        sendAddLayout = (LinearLayout) view.findViewById(R.id.ll_send_add);
        sendTimeDescText = (TextView) view.findViewById(R.id.tv_send_time_des);
        goodsStateText = (TextView) view.findViewById(R.id.tv_goods_state);
        serviceDivider = view.findViewById(R.id.goods_service_divider);
        divider01 = view.findViewById(R.id.divider01);
        divider02 = view.findViewById(R.id.divider02);
        sendDetailsLayout = (LinearLayout) view.findViewById(R.id.ll_goods_send_details);
        ourPriceText = (TextView) view.findViewById(R.id.tv_ourprice);
        otherCuLayout = (LinearLayout) view.findViewById(R.id.ll_other_cu);
        nyrxLayout = (LinearLayout) view.findViewById(R.id.ll_nyrx);
        nyrxText = (TextView) view.findViewById(R.id.tv_nyrx);
        nyrxDescText = (TextView) view.findViewById(R.id.tv_nyrx_des);
    }


    @Override
    public void onClick(View v) {
        // Dispatches taps by view id. Several of these views belong to the host layout and were
        // wired in setListeners.
        switch (v.getId()) {
            case R.id.iv_service:
            case R.id.iv_notice_service:
                //在线客服
                if (!Unicorn.isServiceAvailable()) {
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showToast(activity, "网络状况不佳");
                        break;
                    }
                    ToastUtils.showToast(activity, "联系客服失败");
                    break;
                }
                //在线客服入口的url
                String pageUrl = ((GoodsInfoActivity) activity).getPageUrl();

                // 通过 ConsultSource 可以指定本次咨询的来源 sourceUrl
                ConsultSource source = new ConsultSource(pageUrl, "示例店铺", null);
                // The product card sent to the service chat uses the current name, description
                // text, page URL, first banner image and the price with the currency prefix.
                ProductDetail.Builder builder = new ProductDetail.Builder();
                builder.setTitle(goodsName == null ? "示例店铺" : goodsName);
                if (descText.getText() != null && CommonUtils.isNotEmpty(descText.getText().toString())) {
                    builder.setDesc(descText.getText().toString());
                } else {
                    builder.setDesc("");
                }
                builder.setUrl(pageUrl);
                if (imageUrls.size() > 0) {
                    builder.setPicture(imageUrls.get(0));
                }
                builder.setAlwaysSend(true);
                builder.setShow(1);
                builder.setNote(price == null ? "" : getString(R.string.rmb) + price);
                source.productDetail = builder.create();
                Unicorn.openServiceActivity(activity, "示例店铺", source);
                // User info uses the phone as the id. The name and email go through
                // JSONObject.quote, which adds double quotes and escapes, while the phone is
                // inserted inside single quotes as it is. Four variants cover which of name and
                // email are present.
                if (TTApp.userInfo != null) {
                    YSFUserInfo userInfo = new YSFUserInfo();
                    userInfo.userId = TTApp.userInfo.getPhone();
                    if (CommonUtils.isNotEmpty(TTApp.userInfo.getRealname()) && CommonUtils.isNotEmpty(TTApp.userInfo.getEmail())) {
                        userInfo.data = "[{'key':'real_name','value':" + JSONObject.quote(TTApp.userInfo.getRealname()) + "},{'key':'mobile_phone',"
                                + "'value':'" + TTApp.userInfo.getPhone() + "'},{'key':'email','value':" + JSONObject.quote(TTApp.userInfo.getEmail()) + "}]";
                    } else if (CommonUtils.isNotEmpty(TTApp.userInfo.getRealname())) {
                        userInfo.data = "[{'key':'real_name','value':" + JSONObject.quote(TTApp.userInfo.getRealname()) + "},{'key':'mobile_phone',"
                                + "'value':'" + TTApp.userInfo.getPhone() + "'}]";
                    } else if (CommonUtils.isNotEmpty(TTApp.userInfo.getEmail())) {
                        userInfo.data = "[{'key':'mobile_phone','value':'" + TTApp.userInfo.getPhone() + "'},"
                                + "{'key':'email','value':" + JSONObject.quote(TTApp.userInfo.getEmail()) + "}]";
                    } else {
                        userInfo.data = "[{'key':'mobile_phone','value':'" + TTApp.userInfo.getPhone() + "'}]";
                    }
                    LogUtils.debug("七鱼", userInfo.data);
                    Unicorn.setUserInfo(userInfo);
                }
                break;
            case R.id.fl_cart:
            case R.id.fl_notice_cart:
                //跳转到购物车
                Intent intent = new Intent(activity.getApplicationContext(), ShoppingActivity.class);
                // The cart screen answers through onActivityResult, which compares the result code
                // with 101.
                startActivityForResult(intent, cartRequestCode);
                break;
            case R.id.attention:
                // A CheckBox toggles itself before onClick runs, so toggleAttention sees the state
                // the user just chose.
                toggleAttention(attentionBox);
                break;
            case R.id.tv_goods_buy_now:
                // 立即购买
                specChanged = false;
                showSpecPopup(true);
                break;
            case R.id.go_shopping:
                // 加入购物车
                if (!addToCartRunning) {
                    addSelectedToCart();
                }
                break;
            case R.id.notice_attention:
                toggleAttention(noticeAttentionBox);
                break;
            case R.id.tv_goods_notice:
                // In presale the notice button opens the spec popup to pay the deposit or buy.
                // Otherwise it opens the arrival-notice popup.
                if (preSellAvailable) {
                    specChanged = false;
                    showSpecPopup(true);
                    break;
                }
                showNoticePopup(goodsId);
                break;
            case R.id.ll_other_cu:
                if (!promoPopupOpening) {
                    showPromotionPopup(promotion);
                }
                promoPopupOpening = true;
                break;
            case R.id.ll_nyrx:
                Intent intent2 = new Intent(activity, ActDetailsActivity.class);
                intent2.putExtra("label", nyrxTitle);
                intent2.putExtra("entryid", nyrxEntryId);
                startActivity(intent2);
                break;
            case R.id.ll_send_add:
                // The address row opens the picker in normal mode; the service chips open it with
                // the service flag.
                if (!addressPopupOpening) {
                    showAddressPicker(false);
                }
                addressPopupOpening = true;
                break;
            case R.id.fl_goods_service:
                if (!addressPopupOpening) {
                    showAddressPicker(true);
                }
                addressPopupOpening = true;
                break;
            case R.id.tv_more_comment:
                viewPager.setCurrentItem(2, true);
                break;
            case R.id.layout_taxes:
                // The tax row opens the small cart popup layout; both of its buttons only dismiss
                // it.
                showCartPopup(taxesLayout);
                break;
            case R.id.layout_guige:
                specChanged = false;
                if (!specPopupOpening) {
                    showSpecPopup(false);
                }
                specPopupOpening = true;
                break;
            case R.id.rl_more_comment:
                viewPager.setCurrentItem(2, true);
                break;
            case R.id.layout_brand:
                // The brand row searches the goods list by brand name.
                Intent intent3 = new Intent(activity, BaseGoodsListActivity.class);
                intent3.putExtra("search_word", brandName);
                activity.startActivity(intent3);
                break;
            case R.id.tv_reload:
                refreshGoods(goodsId);
                break;
            default:
                break;
        }
    }


    private void showAddressPicker(boolean alwaysService) {
        // The picker receives the current shipping details, presumably to preselect them. It is
        // shown at the bottom with a dimmed background, and the open guard is cleared 500 ms
        // later.
        AddressPopup ap = new AddressPopup(activity, sendDetails, alwaysService);
        ap.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ap.setBackgroundAlpha(0.7f);
        mainView.postDelayed(new Runnable() {
            @Override
            public void run() {
                addressPopupOpening = false;
            }
        }, 500L);
        ap.setOnAddressSelectedListener(new AddressPopup.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(SelectAddress selectAddress) {
                if (selectAddress != null) {
                    province = null;
                    city = null;
                    district = null;
                    addressDetail = null;
                    addressId = selectAddress.getAddrid();
                    sendDetails = null;
                    requestShipping(true);
                }
            }

            @Override
            public void onRegionSelected(String province, String city, String district) {
                GoodsGenFragment.this.province = province;
                GoodsGenFragment.this.city = city;
                GoodsGenFragment.this.district = district;
                addressDetail = null;
                addressId = null;
                sendDetails = null;
                requestShipping(true);
            }
        });
    }


    private void showCartPopup(View view) {
        // The popup layout is inflated once and reused. Each call builds a new BottomPopupWindow and
        // rebinds both buttons to it.
        if (cartPopView == null) {
            cartPopView = LayoutInflater.from(activity).inflate(R.layout.layout_cart_pop, null);
        }
        ImageView cartPopClose = (ImageView) cartPopView.findViewById(R.id.cart_pop_close);
        TextView cartPopYes = (TextView) cartPopView.findViewById(R.id.cart_pop_yes);

        // A new window is built on each call, while the cp field and the shared view's listeners
        // point to the newest one.
        cp = new BottomPopupWindow(activity, cartPopView);
        cp.showAtLocation(view.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        cp.setBackgroundAlpha(0.7f);
        cartPopClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cp.dismiss();
            }
        });
        cartPopYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cp.dismiss();
            }
        });
    }

    private void toggleAttention(CheckBox cb) {

        // Logged in: a check posts a remote add. An uncheck searches the local store for any
        // standard of this goods; if found, the local entry is removed, otherwise a remote cancel
        // is sent. Logged out: only the local store changes.
        if (CommonUtils.isNotEmpty(TTApp.loginToken)) {
            if (cb.isChecked()) {
                addAttentionRemote(false);
            } else {
                List<AttentionGoodsItemBean> attentionList = AttentionStore.getAttentionList(activity);
                if (standards != null && standards.size() > 0) {
                    for (int i = 0; i < standards.size(); i++) {
                        String standardId = standards.get(i).getGid();
                        if (attentionList != null && attentionList.size() > 0) {
                            for (AttentionGoodsItemBean attentionGoodsBean : attentionList) {
                                String attentionGoodsId = attentionGoodsBean.getGoodsid();
                                if (CommonUtils.isNotEmpty(attentionGoodsId) && attentionGoodsId.equals(standardId)) {
                                    attentionFlag = true;
                                    break;
                                }
                                // break leaves only the inner loop. The outer loop stops once a
                                // standard is found, so standards A and B with only A stored
                                // locally leave it true.
                                attentionFlag = false;
                            }
                            if (attentionFlag) {
                                break;
                            }
                        }
                    }
                }
                // When standards or the local store are empty, attentionFlag keeps its previous
                // value.
                if (attentionFlag) {
                    //本地取消
                    removeLocalAttention();
                } else {
                    //远程取消
                    cancelAttention();
                }
            }
        } else {
            if (cb.isChecked()) {
                addLocalAttention();
            } else {
                removeLocalAttention();
            }
        }
    }


    /*	添加关注到本地	*/
    private void addLocalAttention() {
        if (!CommonUtils.isNotEmpty(TTApp.loginToken)) {
            ToastUtils.showToast(activity, "已关注");
        }
        // Builds a local entry for the current goods id. Its image is the main image, else the
        // first gallery URL, else an empty string.
        AttentionGoodsItemBean agb = new AttentionGoodsItemBean();
        agb.setGoodsid(goodsId);

        if (CommonUtils.isNotEmpty(mainImage)) {
            agb.setGoodsurl(mainImage);
        } else {
            if (goodsUrls != null && goodsUrls.size() > 0) {
                agb.setGoodsurl(goodsUrls.get(0).getUrl());
            } else {
                agb.setGoodsurl("");
            }
        }
        if (goodsDetails != null && goodsDetails.getData() != null) {
            agb.setGoodsname(goodsDetails.getData().getGoodsname());
            agb.setGoodsdesc(goodsDetails.getData().getGoodsdesc());
            agb.setGoodstradestate(goodsDetails.getData().getGoodstradestate());
            agb.setGoodsprice(price);
            agb.setPraiserate(goodsDetails.getData().getPraiserate());
            agb.setPurchasenum(purchaseNum);
            List<GoodsstandardBean> goodsstandardBeen = goodsDetails.getData().getGoodsstandard();
            String stockValue = "";
            // Stock is taken from the standard matching the detail's goods id, or left empty when
            // none matches.
            for (GoodsstandardBean bean : goodsstandardBeen) {
                if (TextUtils.equals(goodsDetails.getData().getGoodsid(), bean.getGid())) {
                    stockValue = bean.getStock();
                    break;
                }
            }
            agb.setStock(stockValue);
        }

        // No duplicate check is made when adding. removeLocalAttention deletes every entry with
        // this id.
        TTApp.attentionList.add(agb);
        AttentionStore.saveAttentionList(activity, TTApp.attentionList);
    }


    /*	移除本地存储的关注	*/
    private void removeLocalAttention() {
        if (!CommonUtils.isNotEmpty(TTApp.loginToken)) {
            // The cancel toast shows when logged out, or when logged in and the entry was found
            // locally.
            ToastUtils.showToast(activity, "已取消", 1.0);
        } else if (attentionFlag) {
            ToastUtils.showToast(activity, "已取消", 1.0);
        }
        if (TTApp.attentionList != null && TTApp.attentionList.size() > 0) {
            // Stepping i back after each removal keeps the next element from being skipped.
            // Example: ids [A, B, A] with goodsId A leave [B].
            for (int i = 0; i < TTApp.attentionList.size(); i++) {
                String goodsid = TTApp.attentionList.get(i).getGoodsid();
                if (CommonUtils.isNotEmpty(goodsid) && goodsid.equals(goodsId)) {
                    TTApp.attentionList.remove(i);
                    i--;
                }
            }
        }
        // The persisted copy is updated separately from the in-memory list.
        AttentionStore.removeAttention(activity, goodsId);
    }


    /*	向服务器取消关注请求	*/
    private void cancelAttention() {
        try {
            LoadingDialogUtils.show(activity);
            JSONObject params = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Sends the current goods id in a one-item "goodsids" array with type "1".
            jsonArray.put(goodsId);
            params.put("goodsids", jsonArray);
            params.put("type", "1");
            ApiClient.getApi().cancelAttention(params).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        JSONObject jsonObject = response.body();
                        try {
                            if (1100 == jsonObject.getInt("code")) {
                                ToastUtils.showToast(activity, "已取消");
                                // On success, standards whose gid equals goodsId are marked not
                                // attended, so the next spec pick reads the new value. Other codes
                                // only show the server message; the boxes stay as the user set
                                // them.
                                if (standards != null && standards.size() > 0) {
                                    for (int i = 0; i < standards.size(); i++) {
                                        String goodsId1 = standards.get(i).getGid();
                                        if (CommonUtils.isNotEmpty(goodsId1) && goodsId1.equals(goodsId)) {
                                            standards.get(i).setIsattention("0");
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.showToast(activity, jsonObject.getString("msg"));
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*	显示规格选择弹出框	*/
    private void showSpecPopup(boolean buyOrNotice) {
        //去除不可用规格
        List<GoodsstandardBean> standardsList = new ArrayList<>();
        // Only standards with state "1" are offered in the popup.
        for (GoodsstandardBean bean : standards) {
            if ("1".equals(bean.getGoodsstate())) {
                standardsList.add(bean);
            }
        }
        // The popup receives the current selection, quantity, flash-sale and presale state.
        // buyOrNotice chooses buy mode (true) or add-to-cart mode (false).
        specPopup = new SpecPopup(activity, buyCount, buyOrNotice, inFlashSale, selectedIds, containIds,
                standardsList, standardEles, goodsDetails, standardSelected, preSellAvailable, preSellPrice, "");
        specPopup.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        specPopup.setBackgroundAlpha(0.7f);
        mainView.postDelayed(new Runnable() {
            @Override
            public void run() {
                specPopupOpening = false;
            }
        }, 500L);
        specPopup.setOnSpecSelectedListener(new SpecPopup.OnSpecSelectedListener() {
            @Override
            public void onSpecSelected(boolean added, List<GoodsStandardEleBean.StandardDataBean> specs,
                    String gid, GoodsstandardBean standard, int count) {
                // The selected gid becomes the add-to-cart target even when empty, while goodsId
                // changes only for a non-empty gid.
                selectedGoodsId = gid;
                if (CommonUtils.isNotEmpty(gid)) {
                    goodsId = gid;
                }
                buyCount = count;
                // When the popup itself added to cart, the badge is refreshed, the popup closes
                // and a gift is posted when both gift ids are set.
                if (added) {
                    loadCartCount();
                    specPopup.dismiss();
                    ToastUtils.showToast(activity, "成功加入购物车~");

                    if (CommonUtils.isNotEmpty(mzId) && CommonUtils.isNotEmpty(giftId)) {
                        addPromoGoods();
                    }
                }
                showSelectedSpec(specs, count);
                if (standard != null) {
                    // The host is notified and promotions are reloaded only after a spec actually
                    // changed in this popup.
                    if (specChanged && dataListener != null) {
                        dataListener.onGoodsSelected(standard.getGid(), standard.getGoodsname());
                    }
                    standardSelected = standard;
                    goodsName = standard.getGoodsname();
                    if (specChanged) {
                        loadPromotion(gid, added, true);
                    }
                    String newstock = standard.getStock();
                    purchaseNum = standard.getPurchasenum();
                    price = standard.getPrice();
                    mainImage = standard.getMainimage();
                    // applyStandard must run before updateBuyButtons, because it sets
                    // preSellAvailable for the new standard.
                    applyStandard(standard, newstock, activityType);
                    updateBuyButtons(newstock, purchaseNum, goodsName, "");

                    //判断有无关注与有无token
                    List<AttentionGoodsItemBean> attentionList = AttentionStore.getAttentionList(activity);
                    // When logged in and the local store holds entries, a local match checks both
                    // boxes and returns at once. Without a match, the standard's isattention flag
                    // decides.
                    if (CommonUtils.isNotEmpty(TTApp.loginToken)) {
                        if (attentionList != null && attentionList.size() > 0) {
                            for (AttentionGoodsItemBean attentionGoodsBean : attentionList) {
                                String attentionGoodsId = attentionGoodsBean.getGoodsid();
                                if (CommonUtils.isNotEmpty(attentionGoodsId) && attentionGoodsId.equals(standard.getGid())) {
                                    attentionBox.setChecked(true);
                                    noticeAttentionBox.setChecked(true);
                                    return;
                                }
                                if (!TextUtils.isEmpty(standard.getIsattention())) {
                                    if ("1".equals(standard.getIsattention())) {
                                        attentionBox.setChecked(true);
                                        noticeAttentionBox.setChecked(true);
                                    } else {
                                        attentionBox.setChecked(false);
                                        noticeAttentionBox.setChecked(false);
                                    }
                                } else {
                                    attentionBox.setChecked(false);
                                    noticeAttentionBox.setChecked(false);
                                }
                            }
                            return;
                        }
                        if (!TextUtils.isEmpty(standard.getIsattention())) {
                            if ("1".equals(standard.getIsattention())) {
                                attentionBox.setChecked(true);
                                noticeAttentionBox.setChecked(true);
                            } else {
                                attentionBox.setChecked(false);
                                noticeAttentionBox.setChecked(false);
                            }
                        } else {
                            //未关注
                            attentionBox.setChecked(false);
                            noticeAttentionBox.setChecked(false);
                        }
                    } else {
                        // Logged out: a local match checks both boxes. Each non-matching entry
                        // before it unchecks them, and an empty store unchecks.
                        if (attentionList != null && attentionList.size() > 0) {
                            for (AttentionGoodsItemBean attentionGoodsBean : attentionList) {
                                String attentionGoodsId = attentionGoodsBean.getGoodsid();
                                if (CommonUtils.isNotEmpty(attentionGoodsId) && attentionGoodsId.equals(standard.getGid())) {
                                    attentionBox.setChecked(true);
                                    noticeAttentionBox.setChecked(true);
                                    return;
                                }
                                attentionBox.setChecked(false);
                                noticeAttentionBox.setChecked(false);
                            }
                            return;
                        }
                        attentionBox.setChecked(false);
                        noticeAttentionBox.setChecked(false);
                    }
                } else if (CommonUtils.isNotEmpty(stock)) {
                    CommonUtils.fillText(goodsName, goodsTitleText);
                } else if (CommonUtils.isNotEmpty(goodsName)) {
                    goodsTitleText.setText(CommonUtils.buildTextWithIcon(activity, R.mipmap
                            .icon_sold_out, goodsName));
                } else {
                    goodsTitleText.setText(CommonUtils.buildTextWithIcon(
                            activity, R.mipmap.icon_sold_out,
                            activity.getResources().getString(R.string.no_data)));
                }
            }
        });
        specPopup.setOnSpecChangedListener(new SpecPopup.OnSpecChangedListener() {
            @Override
            public void onSpecChanged(GoodsstandardBean standard) {
                // A spec switch inside the popup updates the page at once: price, buy buttons,
                // flash-sale panel and banner.
                if (standard != null) {
                    goodsName = standard.getGoodsname();
                    String newstock = standard.getStock();

                    purchaseNum = standard.getPurchasenum();
                    price = standard.getPrice();
                    mainImage = standard.getMainimage();
                    applyStandard(standard, newstock, activityType);
                    updateBuyButtons(newstock, purchaseNum, goodsName, "");

                    if (!CommonUtils.isNotEmpty(standard.getOurprice())) {
                        showFlashSale(standard.getXscx(), standard.getPrice());
                    }
                    specChanged = true;

                    // The banner is rebuilt from the gallery with the new standard's main image
                    // moved to the front. Example: gallery [a, b, m] with main image m gives [m,
                    // a, b].
                    if (goodsUrls != null) {
                        imageUrls.clear();
                        for (int i = 0; i < goodsUrls.size(); i++) {
                            String url = goodsUrls.get(i).getUrl();
                            imageUrls.add(url);
                        }
                    }

                    String mainUrl = standard.getMainimage();
                    if (CommonUtils.isNotEmpty(mainUrl)) {
                        for (int i = 0; i < imageUrls.size(); i++) {
                            if (imageUrls.get(i) != null && imageUrls.get(i).equals(mainUrl)) {
                                imageUrls.remove(i);
                            }
                        }
                        imageUrls.add(0, mainUrl);
                    }

                    topBanner.setImgUrlData(imageUrls);
                    topBanner.setCurrentPosition(0);
                }
            }
        });
    }


    private void applyStandard(GoodsstandardBean standard, String newstock, String activityType) {

        // Redoes the presale and price part of bindGoodsDetail for a standard chosen in the popup,
        // then starts the server price lookup.
        SpannableStringBuilder priceSpan;
        String finalPrice = null;

        if (CommonUtils.isNotEmpty(standard.getPrice())) {
            priceSpan = CommonUtils.buildPriceSpan(activity, 12, standard.getPrice(), 20, 14);
        } else {
            priceSpan = CommonUtils.buildPriceSpan(activity, 12, "0.00", 20, 14);
        }

        // The stock rule matches bindGoodsDetail: an empty stock or "0" disables presale.
        if (CommonUtils.isNotEmpty(activityType) && activityType.equals("2")) {
            //预售
            if (!CommonUtils.isNotEmpty(newstock)) {
                preSellAvailable = false;
            } else {
                preSellAvailable = !newstock.equals("0");
            }

            if (preSellAvailable) {
                PredictInfoBean predictInfoBean = goodsDetails.getData().getPredictinfo();
                if (predictInfoBean != null) {
                    preSellPrice = predictInfoBean.getPrice();
                    String predictstarttime = predictInfoBean.getPredictstarttime();
                    String predictendtime = predictInfoBean.getPredictendtime();
                    String overTime = predictInfoBean.getOvertime();
                    String finalTime = predictInfoBean.getFinaltime();
                    //尾款由售价和定金计算
                    try {
                        finalPrice = CommonUtils.subtract(Float.parseFloat(standard.getPrice()),
                                Float.parseFloat(preSellPrice));
                    } catch (Exception e) {
                        e.printStackTrace();
                        finalPrice = null;
                    }
                    if (CommonUtils.isNotEmpty(preSellPrice)) {
                        preSellPriceText.setVisibility(View.VISIBLE);
                        preNoticeText.setVisibility(View.VISIBLE);
                        priceSpan = CommonUtils.buildPriceSpan(activity, 12, preSellPrice, 20, 14);
                    } else {
                        preSellPriceText.setVisibility(View.GONE);
                        preNoticeText.setVisibility(View.GONE);
                    }

                    if (!CommonUtils.isNotEmpty(predictendtime) && !CommonUtils.isNotEmpty(predictstarttime)
                            && !CommonUtils.isNotEmpty(overTime)) {
                        preSellLayout.setVisibility(View.GONE);
                        preNoticeText.setVisibility(View.GONE);
                    } else {
                        preSellLayout.setVisibility(View.VISIBLE);
                        if (CommonUtils.isNotEmpty(finalTime)) {
                            String noticeStr = "在预售活动结束后" + finalTime + "内支付尾款，否则交易失败定金不退还";
                            preNoticeText.setText(noticeStr);
                        }
                        preSellFinishTimeText.setText(overTime == null ? "" : overTime);
                        sendTimeText.setText(predictstarttime + "-" + predictendtime);
                    }
                } else {
                    preSellLayout.setVisibility(View.GONE);
                    preNoticeText.setVisibility(View.GONE);
                    finalPrice = null;
                }
            } else {
                preSellLayout.setVisibility(View.GONE);
                preNoticeText.setVisibility(View.GONE);
                preSellPriceText.setVisibility(View.GONE);
            }
        } else {
            //正常商品
            preSellAvailable = false;
            preSellLayout.setVisibility(View.GONE);
            preNoticeText.setVisibility(View.GONE);
            preSellPriceText.setVisibility(View.GONE);
        }

        loadPrice(standard.getGid(), standard.getMarketprice(), priceSpan, finalPrice);
    }


    private void showSelectedSpec(List<GoodsStandardEleBean.StandardDataBean> specs, int count) {
        // Rebuilds the summary from the popup's chosen specs. Null specs leave the text unchanged
        // but still clear selectedIds. An empty list shows just the name and count. Example: "Tea"
        // with [Red] and count 2 gives "Tea，Red，2个".
        selectedSpecText = new StringBuffer();
        selectedIds.clear();
        if (specs != null) {
            if (specs.size() != 0) {
                for (GoodsStandardEleBean.StandardDataBean bean : specs) {
                    String desc = bean.getDesc();
                    String specId = bean.getId();
                    selectedIds.add(specId);

                    if (!desc.contains("默认规格")) {
                        selectedSpecText.append(desc).append("，");
                    }
                }
                guiContentText.setText(baseGoodsName + "，" + selectedSpecText + count + "个");
            } else {
                guiContentText.setText(baseGoodsName + "，" + count + "个");
            }
        }
    }


    /*	将赠品加入购物车	*/
    private void addPromoGoods() {
        // Posts one gift item of type "30" with the stored gift and entry ids and a count of one.
        // The reply is ignored.
        JSONObject params = new JSONObject();
        JSONArray ja = new JSONArray();
        try {
            JSONObject promoGoods = new JSONObject();
            promoGoods.put("type", "30");
            promoGoods.put("itemid", giftId);
            promoGoods.put("entryid", mzId);
            promoGoods.put("buycount", "1");
            promoGoods.put("operatetype", "1");
            ja.put(promoGoods);
            params.put("goods", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().addGiftToCart(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    private void addSelectedToCart() {
        // The running flag is set before the check. An empty target clears the flag again and
        // opens the spec popup in add-to-cart mode.
        addToCartRunning = true;
        if (CommonUtils.isNotEmpty(selectedGoodsId)) {
            postAddToCart();
        } else {
            addToCartRunning = false;
            specChanged = false;
            showSpecPopup(false);
        }
    }


    private void postAddToCart() {
        // Posts the selected standard as a type "10" item with the current quantity.
        JSONObject params = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            JSONObject jo = new JSONObject();
            //商品
            jo.put("type", "10");
            jo.put("itemid", selectedGoodsId);
            jo.put("buycount", buyCount);
            ja.put(jo);

            params.put("goods", ja);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (addCartCallback == null) {
            addCartCallback = new AddCartCallback();
        }
        LoadingDialogUtils.show(activity);
        ApiClient.getApi().addToCart(params).enqueue(addCartCallback);
    }

    /**
     * Handles add-to-cart replies. Every path clears addToCartRunning, so the add button works
     * again.
     */
    private class AddCartCallback implements Callback<JSONObject> {

        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            LoadingDialogUtils.dismiss();
            if (response.body() != null) {
                try {
                    int code = response.body().getInt("code");
                    String msg = response.body().getString("msg");
                    if (code == 1100) {
                        if (activity != null) {
                            // A stored gift id is copied to the "temp" key on success.
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
                            if (CommonUtils.isNotEmpty(sharedPreferences.getString("giftId", ""))) {
                                sharedPreferences.edit().putString("temp", sharedPreferences.getString("giftId", "")).apply();
                            }
                        }
                        addToCartRunning = false;
                        // The gift is added only after the goods itself has been added
                        // successfully.
                        if (CommonUtils.isNotEmpty(mzId) && CommonUtils.isNotEmpty(giftId)) {
                            addPromoGoods();
                        }
                        loadCartCount();
                        ToastUtils.showToast(activity, "成功加入购物车~");
                    } else {
                        addToCartRunning = false;
                        if (CommonUtils.isNotEmpty(msg)) {
                            ToastUtils.showToast(activity, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    addToCartRunning = false;
                }
            } else {
                addToCartRunning = false;
            }
        }

        @Override
        public void onFailure(Call<JSONObject> call, Throwable t) {
            LoadingDialogUtils.dismiss();
            addToCartRunning = false;
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Called after location starts from bindStandards or showShipping. Fills the region and
        // always requests shipping.
        LogUtils.debug("定位", "" + aMapLocation);
        if (aMapLocation != null) {
            String province = aMapLocation.getProvince();
            String city = aMapLocation.getCity();
            String district = aMapLocation.getDistrict();

            // A location with no province, city or district, or no location at all, falls back to
            // the fixed default region. The address fields are cleared in each case.
            if (!CommonUtils.isNotEmpty(province) && !CommonUtils.isNotEmpty(city) && !CommonUtils.isNotEmpty(district)) {
                this.province = "河南省";
                this.city = "郑州市";
                this.district = "金水区";
                addressDetail = null;
                addressId = null;
            } else {
                this.province = aMapLocation.getProvince();
                this.city = aMapLocation.getCity();
                this.district = aMapLocation.getDistrict();
                addressDetail = null;
                addressId = null;
            }
        } else {
            province = "河南省";
            city = "郑州市";
            district = "金水区";
            addressDetail = null;
            addressId = null;
        }
        requestShipping(false);
    }

    private void showNoticePopup(String goodsId) {
        // Logged-in users subscribe directly with empty contact fields. Others get the popup to
        // enter them.
        NoticePopup np = new NoticePopup(activity, goodsId);
        if (CommonUtils.isNotEmpty(TTApp.loginToken)) {
            np.submitNotice("", "");
        } else {
            np.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            np.setBackgroundAlpha(0.7f);
        }
    }


    /*	向服务器添加关注	*/
    private void addAttentionRemote(final boolean silent) {
        // silent suppresses only the success toast; the calls here pass false.
        LoadingDialogUtils.show(activity);

        JSONObject params = new JSONObject();
        JSONArray ja = new JSONArray();
        try {
            JSONObject jo = new JSONObject();
            jo.put("goodsid", goodsId);
            ja.put(jo);
            params.put("goods", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApi().addAttention(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    JSONObject jsonObject = response.body();
                    try {
                        if (jsonObject.getInt("code") == 1100) {
                            if (!silent) {
                                ToastUtils.showToast(activity, "已关注");
                            }
                            // On success, standards whose gid equals goodsId are marked attended.
                            // Other codes uncheck both boxes, undoing the user's tap.
                            if (standards != null && standards.size() > 0) {
                                for (int i = 0; i < standards.size(); i++) {
                                    String goodsId1 = standards.get(i).getGid();
                                    if (CommonUtils.isNotEmpty(goodsId1) && goodsId1.equals(goodsId)) {
                                        standards.get(i).setIsattention("1");
                                    }
                                }
                            }
                        } else {
                            if (attentionBox.isChecked()) {
                                attentionBox.setChecked(false);
                            }
                            if (noticeAttentionBox.isChecked()) {
                                noticeAttentionBox.setChecked(false);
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


    private void showPromotionPopup(PromotionBean promotion) {
        // Shown at the bottom with a dimmed background. The open guard is cleared 500 ms later.
        PromotionPopup pp = new PromotionPopup(activity, promotion);
        pp.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pp.setBackgroundAlpha(0.7f);

        mainView.postDelayed(new Runnable() {
            @Override
            public void run() {
                promoPopupOpening = false;
            }
        }, 500L);
    }


    /**
     * Callbacks to the host. onGoodsDataLoaded reports the name, description, gallery, main image
     * and off-shelf state from bindGoodsDetail. onGoodsSelected reports a standard chosen after a
     * spec change in the popup.
     */
    public interface GoodsDataListener {
        void onGoodsDataLoaded(String standardName, String goodsDesc, List<GoodsDetailsBean.DataBean.GoodsUrlBean>
                goodsUrl, String mainImage, boolean offShelf);

        void onGoodsSelected(String goodsId, String goodsName);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            dataListener = (GoodsDataListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IOnBaseDataGetedListener");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == cartRequestCode) {
            int cartNum = data.getIntExtra("cartNum", 0);
            if (cartNum == 0) {
                cartBuyNumText.setText("");
                noticeBuyNumText.setText("");
                cartBuyNumText.setVisibility(View.GONE);
                noticeBuyNumText.setVisibility(View.GONE);
            } else {
                if (cartNum > 99) {
                    cartBuyNumText.setText("99+");
                    noticeBuyNumText.setText("99+");
                } else {
                    String countStr = "" + cartNum;
                    cartBuyNumText.setText(countStr);
                    noticeBuyNumText.setText(countStr);
                }
                noticeBuyNumText.setVisibility(View.VISIBLE);
                cartBuyNumText.setVisibility(View.VISIBLE);
            }
        }
    }


    /*	重置上拉加载更多	*/
    public void resetPullUp() {
        pullToLoadMore.reset();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here so that replies arriving after the view is gone skip the host
        // notifications. onAttach sets it again on the next attach.
        dataListener = null;
    }
}
