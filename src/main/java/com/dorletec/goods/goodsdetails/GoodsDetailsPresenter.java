/*
 * Drives a product detail screen. It fetches promotion data first, then the product itself. From
 * the product it picks the selected spec, decides between group-buy and normal purchase, and
 * starts follow-up requests for price, delivery, comments, recommendations, share data and picture
 * lists. Each request goes through the data source with a ResultCallback whose handler writes
 * presenter fields and then pushes results into one of four views. Most fields are filled by the
 * detail callback and read later by user actions such as sharing, cart, attention or customer
 * service, so those actions expect a detail load to have finished. Picture loading is a fixed
 * chain: top pictures, then bottom pictures, then detail pictures, merged into one list for
 * display.
 */
package com.dorletec.goods.goodsdetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.AttentionGoodsItemBean;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.bean.JGBean;
import com.dorletec.common.bean.NYRXBean;
import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.event.AttentionChangedEvent;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.AttentionGoodsCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LocationUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.TimeUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.TaxesDetailsPopup;
import com.dorletec.common.widget.popwindow.addrpop.AddressPopupWindow;
import com.dorletec.common.widget.popwindow.addrpop.model.UserSendAddressBean;
import com.dorletec.goods.R;
import com.dorletec.goods.gbdetails.GBDetailsActivity;
import com.dorletec.goods.goodsdetails.model.bean.CommentButtonBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsBrandBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsCommentBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsServiceBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardEleBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupsBean;
import com.dorletec.goods.goodsdetails.model.bean.MJZBean;
import com.dorletec.goods.goodsdetails.model.bean.PredictInfoBean;
import com.dorletec.goods.goodsdetails.model.bean.ProductsBean;
import com.dorletec.goods.goodsdetails.model.bean.PromotionBean;
import com.dorletec.goods.goodsdetails.model.bean.TCBean;
import com.dorletec.goods.goodsdetails.model.bean.XSCXBean;
import com.dorletec.goods.goodsdetails.model.bean.ZPBean;
import com.dorletec.goods.goodsdetails.model.GoodsDetailsDataSource;
import com.dorletec.goods.goodsdetails.model.GoodsDetailsDataSourceImpl;
import com.dorletec.goods.spec.GoodsSpecPopup;
import com.dorletec.goods.spec.SpecPopupWindow;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */

public class GoodsDetailsPresenter implements AMapLocationListener, GoodsDetailsContract.GoodsDetailsView {
    /**
     * Read from the cached user each time share data is prepared, and appended to share links only
     * when non-empty.
     */
    private String inviteCode;
    /**
     * Id taken from the detail response; the spec whose gid equals it becomes the selected spec.
     */
    private String goodsId;
    /**
     * Product id from the detail response, sent as the goodsid parameter of the delivery request.
     */
    private String productId;
    /**
     * Gid of the selected spec, copied only when a spec matches goodsId, so after a match it
     * equals goodsId. It stays null until then. It is the id sent by the recommendation, comment,
     * picture, share, attention, arrival and group price requests.
     */
    private String standardGid;
    private String mainImage;
    private String goodsName;
    private String ourPrice;
    private String price;
    /**
     * Stock kept as a string; empty or "0" counts as out of stock for both the buy buttons and the
     * group-buy decision.
     */
    private String stock;
    /**
     * Shelf state of the selected spec; "2" and "3" make the detail handler show the off-shelf
     * layout.
     */
    private String goodsState;
    /**
     * Set in three ways: by the location callback (province, city and district only), by the
     * default saved address, or by setAddress. loadSendDetails reads them.
     */
    private String province, city, district, address, addressId;

    /**
     * True only when the promotion holds a group buy with a non-empty end time other than "0" and
     * the spec is in stock. It gates taxes, promotion rows, the spec label, address loading, share
     * building and the recommendation type.
     */
    private boolean isGroupBuy;
    /**
     * Read from the launching intent in init. On Lollipop and later, when set, the first detail
     * request passes false as its cache flag.
     */
    private boolean needTransition;
    /**
     * Label and value returned by the group price request. They keep their old values when a
     * response lacks code 1100. Share, customer service and popups fall back to the spec price
     * when priceValue is empty.
     */
    private String priceDesc;
    private String priceValue;

    /**
     * One buffer, cleared and refilled each time an attention item is saved locally.
     */
    private List<String> labels = new ArrayList<>();
    /**
     * Share payload handed to the top view. It is created on first use and then updated in place,
     * so fields that a later path does not set keep their earlier values.
     */
    private ShareBean shareInfo;

    /**
     * Decides which tab handler runs when handleResultCode receives 0.
     */
    private boolean collected;
    /**
     * Purchase-limit hint stored by updatePromo, so that a purchase popup built later starts with
     * it.
     */
    private boolean promoEnabled;
    private String promoText;

    /**
     * Taken from the promotion during each detail load; read by the price view, the popups, group
     * sharing and joinGroup.
     */
    private GroupBuyBean groupBuy;
    /**
     * Flash-sale info of the selected spec; used for the price row only when the activity type is
     * "1" and no ourPrice is set.
     */
    private XSCXBean flashSale;

    private GoodsDetailsDataSource model;

    /**
     * Set by loadPromotion before the detail request. If that request fails on the first load it
     * stays null, which forces normal buy and no promotion row.
     */
    private PromotionBean promotion;

    /**
     * Spec whose gid matched the detail's goodsid. Share, attention, customer service, cart and
     * the price-limit logic read it.
     */
    private GoodsStandardBean selectedStandard;

    /**
     * Passed to the purchase popup as its pre-sell label flag.
     */
    private boolean sendable;

    /**
     * Banner URLs with the main image first. Index 0 serves as the share icon, the saved attention
     * image and the customer-service picture.
     */
    private ArrayList<String> picUrls = new ArrayList<>();

    /**
     * A CopyOnWriteArrayList, so that updateGallery can remove entries while iterating over the
     * same list.
     */
    private CopyOnWriteArrayList<GoodsDetailsBean.GoodsUrlBean> goodsUrls = new CopyOnWriteArrayList<>();

    private GoodsDetailsBean goodsDetails;
    private List<AddressBean> addressList;
    private GoodsDetailsContract.GoodsDetailView goodsInfoView;
    private GoodsDetailsContract.ShareView goodsTopView;
    private GoodsDetailsContract.GoodsPicView goodsPicView;
    private GoodsDetailsContract.CommentView commentView;
    /**
     * The most recently built popups are kept so that group price results and purchase-limit hints
     * can be pushed into them while they are open.
     */
    private GoodsSpecPopup groupBuyPopup;
    private SpecPopupWindow promotionPopup;

    /**
     * One-based page index for the full comment list; the first preview request does not use it.
     */
    private int commentPage = 1;

    /**
     * Every view except the top view receives this presenter through accept. The data source is
     * built from the top view's host activity, which also serves every toast, intent and cache
     * lookup in this class.
     */
    public GoodsDetailsPresenter(GoodsDetailsContract.ShareView goodsTopView,
                                 GoodsDetailsContract.GoodsDetailView goodsInfoView,
                                 GoodsDetailsContract.GoodsPicView goodsPicView,
                                 GoodsDetailsContract.CommentView commentView) {
        this.goodsTopView = goodsTopView;
        this.goodsInfoView = goodsInfoView;
        this.goodsPicView = goodsPicView;
        this.commentView = commentView;
        this.goodsInfoView.accept(this);
        this.goodsPicView.accept(this);
        this.commentView.accept(this);
        model = new GoodsDetailsDataSourceImpl(this.goodsTopView.getHostActivity());
    }

    /**
     * Reads the transition flag before any detail request can need it, starts location updates
     * with this presenter as the listener, and loads the cart badge. The detail load itself starts
     * from loadPromotion.
     */
    public void init() {
        Intent intent = goodsTopView.getHostActivity().getIntent();
        needTransition = intent.getBooleanExtra("need_transition", false);
        LocationUtils.startLocation(goodsTopView.getHostActivity(), this);
        loadCartCount();
    }

    /**
     * 加载购物车数量
     */
    public void loadCartCount() {
        // The badge is shown only when the code is 1100, data exists and count is neither empty
        // nor "0". Every other outcome hides it, including a missing key, a JSON error or a failed
        // request. For example, count "3" shows 3 and count "0" hides the badge.
        model.loadCartCount(new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                handleResult(result);
            }

            public void handleResult(JSONObject jsonback) {
                if (jsonback != null) {
                    LogUtils.debug("购物车数量", jsonback.toString());
                    try {
                        int code = jsonback.getInt("code");
                        if (code == 1100) {
                            JSONObject data = jsonback.getJSONObject("data");
                            if (data != null) {
                                String count = data.getString("count");
                                if (!EmptyCheck.isEmpty(count) && !TextUtils.equals(count, "0")) {
                                    goodsTopView.showCartCount(count);
                                } else {
                                    goodsTopView.hideCartCount();
                                }
                            } else {
                                goodsTopView.hideCartCount();
                            }
                        } else {
                            goodsTopView.hideCartCount();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        goodsTopView.hideCartCount();
                    }
                } else {
                    goodsTopView.hideCartCount();
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                goodsTopView.hideCartCount();
            }
        });
    }

    /**
     * 加载促销信息，之后加载商品详情
     *
     * @param goodsId
     */
    public void loadPromotion(final String goodsId, final boolean fromScan) {
        // Promotion is fetched first because the detail handler reads the promotion field to
        // choose group or normal buy. If this request fails, the details still load, with
        // promotion left as it was.
        model.loadPromotion(goodsId, new ResultCallback<Object>() {
            @Override
            public void onNext(Object o) {
                handlePromotion((PromotionBean) o);
            }

            public void handlePromotion(PromotionBean promotionBean) {
                promotion = promotionBean;
                requestDetails(goodsId, fromScan);
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                requestDetails(goodsId, fromScan);
            }
        });
    }

    /**
     * Chooses the cache and refresh flags for fetchGoodsDetail. A scan uses (true, true).
     * Otherwise refresh is false, and the cache flag is false only on Lollipop or later when the
     * intent asked for a transition. For example, a normal open on a newer device without a
     * transition calls fetchGoodsDetail(id, true, false).
     */
    private void requestDetails(String spareGoodsId, boolean scan) {
        if (scan) {
            fetchGoodsDetail(spareGoodsId, true, true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (needTransition) {
                    fetchGoodsDetail(spareGoodsId, false, false);
                } else {
                    fetchGoodsDetail(spareGoodsId, true, false);
                }
            } else {
                fetchGoodsDetail(spareGoodsId, true, false);
            }
        }
    }

    /**
     * 加载商品详情
     *
     * @param refresh
     */
    private void fetchGoodsDetail(String goodsId, boolean cache, final boolean refresh) {
        // refresh is forwarded to loadGroupPrice, where it decides whether open spec popups
        // receive the new price. It also skips the address and delivery load. The error callback
        // shows the load-error state for code 0, and a toast plus the network-error state for any
        // other code.
        model.loadGoodsDetails(goodsId, cache, new ResultCallback<GoodsDetailsBean>() {
            @Override
            public void onNext(GoodsDetailsBean result) {
                handleDetails(result);
            }

            public void handleDetails(GoodsDetailsBean goodsDetails) {
                if (goodsDetails != null) {
                    // The selected spec is the one whose gid equals the detail's goodsid. If none
                    // matches, the spec fields keep what the previous load stored.
                    GoodsDetailsPresenter.this.goodsDetails = goodsDetails;
                    GoodsDetailsPresenter.this.goodsId = goodsDetails.getGoodsid();
                    GoodsDetailsPresenter.this.productId = goodsDetails.getProductid();
                    List<GoodsStandardBean> goodsStandard = goodsDetails.getGoodsstandard();
                    for (GoodsStandardBean bean : goodsStandard) {
                        String gid = bean.getGid();
                        if (TextUtils.equals(GoodsDetailsPresenter.this.goodsId, gid)) {
                            selectedStandard = bean;
                            GoodsDetailsPresenter.this.mainImage = bean.getMainimage();
                            GoodsDetailsPresenter.this.standardGid = bean.getGid();
                            GoodsDetailsPresenter.this.price = bean.getPrice();
                            GoodsDetailsPresenter.this.flashSale = bean.getXscx();
                            GoodsDetailsPresenter.this.ourPrice = bean.getOurprice();
                            GoodsDetailsPresenter.this.stock = bean.getStock();
                            GoodsDetailsPresenter.this.goodsState = bean.getGoodsstate();
                            GoodsDetailsPresenter.this.goodsName = bean.getGoodsname();
                            GoodsDetailsPresenter.this.contains = bean.getContain();

                            //更新关注按钮的状态
                            updateAttentionState(bean);
                            break;
                        }
                    }

                    // With refresh set, the top view is told the spec gid that the rest of the
                    // page now uses.
                    if (refresh) {
                        goodsTopView.updateGoodsId(standardGid);
                    }

                    // Group buy needs all of these: a loaded promotion, a group buy object, an end
                    // time that is non-empty and not "0", and stock that is non-empty and not "0".
                    // For example, an end time of "0" or stock of "0" each falls back to normal
                    // buy. Every branch then loads the matching group price.
                    if (promotion != null) {
                        groupBuy = promotion.getGroupbuy();
                        if (groupBuy != null && !EmptyCheck.isEmpty(groupBuy.getEndtime())) {
                            if (TextUtils.equals(groupBuy.getEndtime(), "0")) {
                                isGroupBuy = false;
                                goodsTopView.showNormalBuy();
                                goodsInfoView.showNormalBuy();
                                loadGroupPrice(false, refresh);
                            } else {
                                if (EmptyCheck.isEmpty(stock) || TextUtils.equals(stock, "0")) {
                                    isGroupBuy = false;
                                    goodsTopView.showNormalBuy();
                                    goodsInfoView.showNormalBuy();
                                    loadGroupPrice(false, refresh);
                                } else {
                                    isGroupBuy = true;
                                    goodsInfoView.showGroupBuy();
                                    goodsTopView.showGroupBuy();
                                    loadGroupPrice(true, refresh);
                                }
                            }
                        } else {
                            isGroupBuy = false;
                            goodsTopView.showNormalBuy();
                            goodsInfoView.showNormalBuy();
                            loadGroupPrice(false, refresh);
                        }
                    } else {
                        isGroupBuy = false;
                        goodsTopView.showNormalBuy();
                        goodsInfoView.showNormalBuy();
                        loadGroupPrice(false, refresh);
                    }

                    //是否需要显示普通的购物按钮
                    updateBuyButtons(goodsName);

                    //商品图片
                    updateGallery();

                    // The goods description feeds this row and later serves as the fallback share
                    // and attention description.
                    String topImage = goodsDetails.getGoodsdesc();
                    goodsInfoView.showGoodsDesc(topImage);

                    // States "2" and "3" show the off-shelf layout. In that case brand, taxes,
                    // promotion, spec label, praise rate, delivery, sharing and comments are all
                    // skipped, though recommendations still load.
                    if (TextUtils.equals(goodsState, "2") || TextUtils.equals(goodsState, "3")) {
                        goodsTopView.showOffShelf(true);
                        goodsInfoView.showOffShelf(true);
                    } else {
                        goodsTopView.showOffShelf(false);
                        goodsInfoView.showOffShelf(false);

                        //品牌
                        GoodsBrandBean goodsbrand = goodsDetails.getGoodsbrand();
                        // A brand counts only when it carries a non-empty brand id; otherwise the
                        // view receives null.
                        if (goodsbrand != null && !EmptyCheck.isEmpty(goodsbrand.getBrandid())) {
                            goodsInfoView.showBrand(goodsbrand);
                        } else {
                            goodsInfoView.showBrand(null);
                        }

                        // Group-buy items pass null for taxes and for the promotion, so neither
                        // row gets data.
                        if (isGroupBuy) {
                            goodsInfoView.showTaxes(null);
                        } else {
                            //税费
                            String taxes = goodsDetails.getTaxes();
                            goodsInfoView.showTaxes(taxes);
                        }

                        if (isGroupBuy) {
                            goodsInfoView.showPromotion(null);
                        } else {
                            //促销
                            goodsInfoView.showPromotion(promotion);
                        }

                        // The label starts with the goods name and appends each matching spec
                        // element description plus "，", then ends with the quantity. For example,
                        // name "Tea" with matches "Red" and "500g" gives "TeaRed，500g，1个". With no
                        // matches it gives "Tea，1个".
                        if (!isGroupBuy) {
                            //已选规格
                            String specLabel = goodsName;

                            if (contains != null && !contains.isEmpty()) {
                                List<GoodsStandardEleBean> goodsstandardele = GoodsDetailsPresenter.this.goodsDetails.getGoodsstandardele();
                                if (goodsstandardele != null && !goodsstandardele.isEmpty()) {
                                    for (String contain : contains) {
                                        for (GoodsStandardEleBean base : goodsstandardele) {
                                            List<GoodsStandardEleBean.StandardDataBean> standardData = base.getStandarddata();
                                            if (standardData != null) {
                                                for (GoodsStandardEleBean.StandardDataBean dataBean : standardData) {
                                                    if (TextUtils.equals(contain, dataBean.getId())) {
                                                        String desc = dataBean.getDesc();
                                                        // Descriptions containing 默认规格 are left out of the
                                                        // label.
                                                        if (!desc.contains("默认规格")) {
                                                            specLabel = specLabel.concat(desc).concat("，");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if (specLabel.endsWith("，")) {
                                specLabel = specLabel.concat("1个");
                            } else {
                                specLabel = specLabel.concat("，1个");
                            }
                            goodsInfoView.showSelectedSpec(specLabel);
                        }

                        //好评率
                        String praiserate = goodsDetails.getPraiserate();
                        // With no praise rate from the server the row shows 100%好评. Otherwise the
                        // rate is passed through CommonUtils.toIntegerString and suffixed with
                        // %好评.
                        String rate = "100%好评";
                        if (!EmptyCheck.isEmpty(praiserate)) {
                            if (!EmptyCheck.isEmpty(praiserate)) {
                                String add = "%好评";
                                rate = CommonUtils.toIntegerString(praiserate) + add;
                            }
                        }
                        goodsInfoView.showPraiseRate(rate);

                        // Only the non-refresh path loads delivery. A token on a normal item loads
                        // saved addresses first; otherwise delivery loads without the address
                        // text.
                        if (!refresh) {
                            if (!EmptyCheck.isEmpty(AppCache.accessToken) && !isGroupBuy) {
                                //有Token且不是拼团商品的时候才执行
                                loadUserAddress();
                            } else {
                                loadSendDetails(true);
                            }
                        }

                        // For normal items share data is requested here. For group buy it is built
                        // again once the group price arrives and priceValue may be known.
                        prepareShareData();

                        //商品评论
                        loadComments();
                    }

                    //推荐商品
                    loadRecommendGoods();

                    // Recommendations load whatever the shelf state; clearing the error view comes
                    // last, after all rows were fed.
                    goodsTopView.showLoadError(false);
                } else {
                    goodsTopView.showLoadError(true);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                LogUtils.debug("商品详情异常", e.getMessage() + "-->" + code);
                // Code 0 is treated as a load failure with no message; any other code also shows
                // the error text as a toast.
                if (code == 0) {
                    goodsTopView.showLoadError(true);
                } else {
                    ToastUtils.showToast(goodsTopView.getHostActivity(), e.getMessage());
                    goodsTopView.showNetworkError();
                }
            }
        });
    }

    /**
     * 如果已登录，加载用户收货地址
     */
    private void loadUserAddress() {
        // Only the first address marked isdefault "1" is copied into the address fields. If none
        // is marked, the fields keep earlier values, such as those set by location. Delivery then
        // loads with those fields, or, if this request fails, without the address text.
        model.loadUserAddresses(new ResultCallback<UserSendAddressBean>() {
            @Override
            public void onNext(UserSendAddressBean addressBean) {
                handleAddress(addressBean);
            }

            public void handleAddress(UserSendAddressBean addressBean) {
                if (addressBean != null) {
                    addressList = addressBean.getList();
                    if (addressList != null && !addressList.isEmpty()) {
                        for (AddressBean item : addressList) {
                            String isdefault = item.getIsdefault();
                            if (TextUtils.equals(isdefault, "1")) {//传默认收货地址
                                province = item.getProvname();
                                city = item.getCityname();
                                district = item.getCountyname();
                                address = item.getAddr();
                                addressId = item.getAddrid();
                                break;
                            }
                        }
                    }
                }
                loadSendDetails(false);
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                loadSendDetails(true);
            }
        });
    }

    /**
     * 根据库存更新商品主按钮区域的样式
     */
    private void updateBuyButtons(String topName) {
        // Out of stock means empty or "0". Both views switch together and the info view also
        // receives the name shown next to the buttons.
        if (EmptyCheck.isEmpty(stock) || TextUtils.equals(stock, "0")) {
            goodsTopView.showInStock(false);
            goodsInfoView.showBuyState(false, topName);
        } else {
            goodsTopView.showInStock(true);
            goodsInfoView.showBuyState(true, topName);
        }
    }

    /**
     * 更新关注按钮状态(针对已登录和未登录)
     *
     * @param bean
     */
    private void updateAttentionState(GoodsStandardBean bean) {
        // When logged out, the button turns on if any locally stored attention item has this gid.
        // Each non-matching item before a match turns it off, and an empty local list leaves the
        // button untouched. When logged in, a local match also turns it on; otherwise the server
        // flag isattention "1" decides, checked on each non-matching item, or once when the local
        // list is empty.
        List<AttentionGoodsItemBean> attentionList = AttentionGoodsCache.getInstance(goodsTopView.getHostActivity()).queryAll();

        if (EmptyCheck.isEmpty(AppCache.accessToken)) {
            //未登录，看本地是否存在关注的该商品
            for (AttentionGoodsItemBean item : attentionList) {
                String goodsid = item.getGoodsid();
                if (TextUtils.equals(goodsid, bean.getGid())) {
                    goodsTopView.showAttention(true);
                    break;
                } else {
                    goodsTopView.showAttention(false);
                }
            }
        } else {
            //已登录
            //1.看是否本地已添加关注
            //2.还要看是不是有从服务器获取到的关注数据
            if (!attentionList.isEmpty()) {
                for (AttentionGoodsItemBean item : attentionList) {
                    String localGoodsId = item.getGoodsid();
                    if (TextUtils.equals(localGoodsId, bean.getGid())) {
                        goodsTopView.showAttention(true);
                        break;
                    } else {
                        String isattention = bean.getIsattention();
                        if (TextUtils.equals(isattention, "1")) {
                            goodsTopView.showAttention(true);
                        } else {
                            goodsTopView.showAttention(false);
                        }
                    }
                }
            } else {
                String isattention = bean.getIsattention();
                if (TextUtils.equals(isattention, "1")) {
                    goodsTopView.showAttention(true);
                } else {
                    goodsTopView.showAttention(false);
                }
            }
        }
    }

    /**
     * 加载推荐商品
     */
    private void loadRecommendGoods() {
        // The type sent is "10" for group-buy items and "1" otherwise, keyed by the selected spec
        // gid.
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", standardGid);
        params.put("type", isGroupBuy ? "10" : "1");
        model.loadRecommendGoods(params, new ResultCallback<RecommendGoodsBean>() {
            @Override
            public void onNext(RecommendGoodsBean result) {
                handleRecommend(result);
            }

            public void handleRecommend(RecommendGoodsBean recommendGoodsBean) {
                if (recommendGoodsBean != null) {
                    List<GoodsListItemBean> records = recommendGoodsBean.getList();
                    if (records != null && !records.isEmpty()) {
                        goodsInfoView.showRecommendGoods(records);
                    } else {
                        goodsInfoView.showRecommendGoods(null);
                    }
                } else {
                    goodsInfoView.showRecommendGoods(null);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                goodsInfoView.showRecommendGoods(null);
            }
        });
    }

    private void loadComments() {
        // Preview for the detail page: first page of type "2" with page size 2, separate from the
        // paged list that loadCommentPage keeps.
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", standardGid);
        params.put("type", "2");
        params.put("currpage", "1");
        params.put("pagesize", "2");
        model.loadComments(params, new ResultCallback<GoodsCommentBean>() {
            @Override
            public void onNext(GoodsCommentBean result) {
                handleComments(result);
            }

            public void handleComments(GoodsCommentBean goodsCommentBean) {
                if (goodsCommentBean != null) {
                    List<CommentItemBean> list = goodsCommentBean.getList();
                    if (list != null && !list.isEmpty()) {
                        goodsInfoView.showComments(list);
                    } else {
                        goodsInfoView.showComments(null);
                    }
                } else {
                    goodsInfoView.showComments(null);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                goodsInfoView.showComments(null);
            }
        });
    }

    /**
     * 更新商品图片
     */
    private void updateGallery() {
        // Both lists are rebuilt on every load. Detail URLs equal to the main image are dropped,
        // the rest are copied, and the main image is put first. For example, main image M with
        // URLs [M, A, B] gives [M, A, B]; without a main image it gives [A, B]. No URLs and no
        // main image shows the empty banner.
        picUrls.clear();
        goodsUrls.clear();
        List<GoodsDetailsBean.GoodsUrlBean> goodsUrl = goodsDetails.getGoodsurl();

        if (goodsUrl != null && !goodsUrl.isEmpty()) {//图片url列表中可能包含主图，需要去除
            goodsUrls.addAll(goodsUrl);
            for (GoodsDetailsBean.GoodsUrlBean urlBean : goodsUrls) {
                String url = urlBean.getUrl();
                if (TextUtils.equals(url, mainImage)) {
                    // Removing inside the for-each works because the iterator runs over a snapshot
                    // of the copy-on-write list.
                    goodsUrls.remove(urlBean);
                }
            }
            for (GoodsDetailsBean.GoodsUrlBean urlBean : goodsUrls) {
                String url = urlBean.getUrl();
                picUrls.add(url);
            }
        }

        //主图放在首位
        if (!EmptyCheck.isEmpty(mainImage)) {
            picUrls.add(0, mainImage);
        }

        if (picUrls.size() > 0) {
            goodsInfoView.showBanner(picUrls);
        } else {
            goodsInfoView.showNoBanner();
        }
    }

    /**
     * 重新加载商品详情
     */
    public void reloadGoods(String goodsId) {
        // Reloads with the cache flag set and refresh off, reusing the promotion already held; the
        // promotion itself is not fetched again.
        fetchGoodsDetail(goodsId, true, false);
    }

    /**
     * Code 0 resets the first tab: through the info view when collected, otherwise through the top
     * view, and returns true. Any other code selects the other tab and returns false.
     */
    public boolean handleResultCode(int code) {
        if (code == 0) {
            if (collected) {
                goodsInfoView.resetFirstTab();
            } else {
                goodsTopView.onFirstTabSelected();
            }
            return true;
        } else {
            goodsTopView.onOtherTabSelected();
            return false;
        }
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
        goodsTopView.onCollectedChanged(collected);
    }

    /**
     * 加载拼团价格信息
     *
     * @param inGroup 是否处于拼团活动
     * @param scan    是否需要同步更新规格弹窗
     */
    private void loadGroupPrice(boolean inGroup, boolean scan) {
        // The from parameter is "2" inside a group buy and "1" otherwise. The view update runs on
        // success and on failure alike, so the price row always appears, using old price fields
        // when the request fails.
        Map<String, String> params = new HashMap<>();
        params.put("from", inGroup ? "2" : "1");
        params.put("goodsId", standardGid);
        model.loadGroupPrice(params, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                handleResult(result);
            }

            public void handleResult(JSONObject json) {
                try {
                    if (json != null) {
                        int code = json.getInt("code");
                        if (code == 1100) {
                            JSONObject data = json.getJSONObject("data");
                            // If pricevalue is missing after pricedesc was read, the JSONException
                            // leaves priceDesc new and priceValue old.
                            priceDesc = data.getString("pricedesc");
                            priceValue = data.getString("pricevalue");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                updatePriceView(inGroup);

                // A group share needs the fresh priceValue, so it is rebuilt here, but only while
                // the page is still in group-buy mode.
                if (inGroup && isGroupBuy) {
                    prepareShareData();
                }

                // When both popups exist, only the promotion popup is updated; the purchase popup
                // gets the price only if no promotion popup was ever built.
                if (scan) {
                    if (promotionPopup != null) {
                        promotionPopup.updateGroupBuy(priceDesc, priceValue, groupBuy);
                    } else if (groupBuyPopup != null) {
                        groupBuyPopup.setPrice(priceValue);
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                updatePriceView(inGroup);

                if (scan) {
                    if (promotionPopup != null) {
                        promotionPopup.updateGroupBuy(priceDesc, priceValue, groupBuy);
                    } else if (groupBuyPopup != null) {
                        groupBuyPopup.setPrice(priceValue);
                    }
                }
            }
        });
    }

    /**
     * Group mode finds the original price, applies the purchase-limit rules, shows group info and
     * the paged group list. Normal mode picks the price row layout from the activity type, using
     * server time as the current time.
     */
    private void updatePriceView(boolean inGroup) {
        if (inGroup) {
            // Group mode is entered only after the detail handler confirmed that promotion and its
            // group buy are present.
            GroupBuyBean bean = promotion.getGroupbuy();
            List<ProductsBean> products = bean.getProducts();
            String oriPrice = null;

            if (products != null && !products.isEmpty()) {
                for (ProductsBean item : products) {
                    String specPropId = item.getSpecpropid();
                    // The original price comes from the group product whose specpropid equals
                    // goodsId; it stays null when none matches.
                    if (TextUtils.equals(goodsId, specPropId)) {
                        oriPrice = item.getPrice();
                        break;
                    }
                }
            }

            // The spec's xg, the group buy count and the limit must all parse as integers before
            // any branch runs; if any fails, including an empty limit, the catch shows the
            // within-limit state.
            try {
                String bigBuy = selectedStandard.getXg();
                String buy = bean.getBuy();
                String limit = bean.getLimit();
                int bigBuyNum = Integer.valueOf(bigBuy);
                int alertNum = Integer.valueOf(buy);
                int limitNum = Integer.valueOf(limit);
                String alert = bean.getStatus();

                // Without a status, a positive xg caps purchases: for example xg 5 with buy 5
                // shows over limit and buy 4 shows within. With status "0", a limit other than "0"
                // caps instead, for example limit 3 with buy 3 is over limit.
                if (EmptyCheck.isEmpty(alert)) {
                    //没有status字段
                    if (bigBuyNum > 0) {
                        if (alertNum >= bigBuyNum) {
                            goodsTopView.showOverBuyLimit();
                        } else {
                            goodsTopView.showWithinBuyLimit();
                        }
                    } else {
                        goodsTopView.showWithinBuyLimit();
                    }
                } else {
                    if (TextUtils.equals(alert, "0")) {
                        if (EmptyCheck.isEmpty(limit) || TextUtils.equals(limit, "0")) {
                            //没有limit字段
                            if (bigBuyNum > 0) {
                                if (alertNum >= bigBuyNum) {
                                    goodsTopView.showOverBuyLimit();
                                } else {
                                    goodsTopView.showWithinBuyLimit();
                                }
                            } else {
                                goodsTopView.showWithinBuyLimit();
                            }
                        } else {
                            //有limit字段
                            if (alertNum >= limitNum) {
                                goodsTopView.showOverBuyLimit();
                            } else {
                                goodsTopView.showWithinBuyLimit();
                            }
                        }
                    } else {
                        // Any status other than "0" marks the group buy unavailable, whatever the
                        // counts.
                        goodsTopView.showGroupUnavailable();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                goodsTopView.showWithinBuyLimit();
            }

            goodsTopView.showGroupPrice(price, oriPrice);

            //规则描述
            goodsInfoView.showGroupBuyInfo(bean, price, oriPrice, priceDesc, priceValue);

            //拼团列表
            groups = bean.getGroups();
            // groups is kept for showGroupDialog. pairGroups sets hasMoreGroups before showGroups
            // reads it, because Java evaluates arguments left to right.
            if (groups != null && !groups.isEmpty()) {
                goodsInfoView.showGroups(groups, pairGroups(groups), hasMoreGroups);
            } else {
                goodsInfoView.hideGroups();
            }
        } else {
            //活动类型
            String promotionType = goodsDetails.getGoodsactivity();
            PredictInfoBean predictBean = goodsDetails.getPredictinfo();
            String nowTime = goodsDetails.getTime();
            // The current time is the server time from the detail response, converted to
            // milliseconds, so the flash-sale end is compared against server time rather than
            // device time.
            String msTime = TimeUtils.parseToMillis(nowTime);
            long longTime = Long.valueOf(msTime);
            Date now = new Date(longTime);
            // Activity "1" shows the flash-sale row only when no ourPrice is set, the flash sale
            // has a start, and its end is not yet past. Any other case falls back to the plain
            // price row.
            if (TextUtils.equals(promotionType, "1")) {
                if (EmptyCheck.isEmpty(ourPrice)) {
                    if (flashSale != null && !EmptyCheck.isEmpty(flashSale.getStart())) {
                        String msEnd = TimeUtils.parseToMillis(flashSale.getEnd());
                        long longEnd = Long.valueOf(msEnd);
                        Date endDate = new Date(longEnd);
                        if (endDate.before(now)) {
                            goodsInfoView.showPriceInfo(null, null, price, priceDesc, priceValue, null, true);
                        } else {
                            goodsInfoView.showPriceInfo(flashSale, null, price, priceDesc, priceValue, nowTime, false);
                        }
                    } else {
                        goodsInfoView.showPriceInfo(null, null, price, priceDesc, priceValue, null, true);
                    }
                } else {
                    goodsInfoView.showPriceInfo(null, null, price, priceDesc, priceValue, null, true);
                }
            } else if (TextUtils.equals(promotionType, "2")) {
                // Activity "2" shows the presale row when the predict info has a second value and
                // stock is non-empty; otherwise it shows the plain price row.
                if (predictBean != null && !EmptyCheck.isEmpty(predictBean.getSecond())) {
                    if (!EmptyCheck.isEmpty(stock)) {
                        goodsInfoView.showPriceInfo(null, predictBean, price, priceDesc, priceValue, nowTime, false);
                    } else {
                        goodsInfoView.showPriceInfo(null, null, price, priceDesc, priceValue, null, true);
                    }
                } else {
                    goodsInfoView.showPriceInfo(null, null, price, priceDesc, priceValue, null, true);
                }
            } else {
                goodsInfoView.showPriceInfo(null, null, price, priceDesc, priceValue, null, true);
            }
        }
    }

    /**
     * Set by pairGroups: true for three or more groups. The view uses it to offer the full list.
     */
    private boolean hasMoreGroups;

    /**
     * groups holds the raw list for the dialog; groupPages holds the paired pages that
     * onGroupItemClick indexes into.
     */
    private List<GroupsBean> groups;
    private List<List<GroupsBean>> groupPages;

    /**
     * 两两配对
     */
    private List<List<GroupsBean>> pairGroups(List<GroupsBean> data) {
        // Splits the groups into pages of two. More than 10 groups gives exactly 5 pages from the
        // first 10. An even count up to 10 gives count/2 pages. One group gives a single page
        // holding it. For example, 4 groups [a,b,c,d] give [a,b] and [c,d].
        groupPages = new ArrayList<>();
        List<GroupsBean> groups = new ArrayList<>(data);

        if (groups.size() > 10) {
            hasMoreGroups = true;
            // next never equals the size here because the size is above 10, so each of the 5 pages
            // holds two groups.
            for (int i = 0; i < 5; i++) {
                List<GroupsBean> items = new ArrayList<>();
                items.add(groups.get(i * 2));
                int next = i * 2 + 1;
                if (next != groups.size()) {
                    items.add(groups.get(next));
                }
                groupPages.add(items);
            }
        } else {
            hasMoreGroups = groups.size() >= 3;

            if (groups.size() == 1) {
                groupPages.add(groups);
            } else {
                if (groups.size() % 2 == 0) {
                    for (int i = 0; i < groups.size() / 2; i++) {
                        List<GroupsBean> items = new ArrayList<>();
                        items.add(groups.get(i * 2));
                        int next = i * 2 + 1;
                        if (next != groups.size()) {
                            items.add(groups.get(next));
                        }
                        groupPages.add(items);
                    }
                } else {
                    //奇数个时首尾相接，凑成完整的配对
                    int pageCount = groups.size();
                    groups.addAll(data);

                    for (int i = 0; i < pageCount; i++) {
                        List<GroupsBean> items = new ArrayList<>();
                        items.add(groups.get(i * 2));
                        int next = i * 2 + 1;
                        if (next != groups.size()) {
                            items.add(groups.get(next));
                        }
                        groupPages.add(items);
                    }
                }
            }
        }
        return groupPages;
    }

    public void onGroupItemClick(int row, int position) {
        // Row and position are bounds-checked against the pages built by the last pairGroups call;
        // out-of-range clicks do nothing.
        if (groupPages != null && !groupPages.isEmpty() && groupPages.size() - 1 >= row) {
            List<GroupsBean> list = groupPages.get(row);
            if (list != null && list.size() - 1 >= position) {
                GroupsBean groupsBean = list.get(position);
                String groupCode = groupsBean.getGroupcode();
                goodsInfoView.showGroupDetail(groupCode);
            }
        }
    }

    /**
     * Opens the group detail screen with the group code, marked as started from goods details.
     */
    public void openGroupDetail(String groupCode) {
        Intent intent = new Intent(goodsTopView.getHostActivity(), GBDetailsActivity.class);
        intent.putExtra("groupCode", groupCode);
        intent.putExtra("fromGoodsDetails", true);
        goodsTopView.getHostActivity().startActivity(intent);
    }

    /**
     * Switches both views to normal buy and reloads the price with from "1"; open popups are not
     * updated because scan is false.
     */
    public void onGroupBuyEnded() {
        isGroupBuy = false;
        goodsTopView.showNormalBuy();
        goodsInfoView.showNormalBuy();
        loadGroupPrice(false, false);
    }

    /**
     * Stored for the purchase popup and forwarded to the top view.
     */
    public void setSendable(boolean sendable) {
        this.sendable = sendable;
        goodsTopView.onSendableChanged(sendable);
    }

    /**
     * Spec element ids of the selected spec, matched against the detail's spec element data to
     * build the selected-spec label.
     */
    private List<String> contains;

    /**
     * 加载配送信息
     *
     * @param leakAddress 为true时不传省市区和详细地址
     */
    private void loadSendDetails(boolean leakAddress) {
        // With leakAddress true the province, city, county and address text are sent empty even if
        // known. The address id and product id are always sent, each as "" when missing.
        Map<String, String> params = new HashMap<>();
        params.put("provname", (EmptyCheck.isEmpty(province) || leakAddress) ? "" : province);
        params.put("cityname", (EmptyCheck.isEmpty(city) || leakAddress) ? "" : city);
        params.put("countyname", (EmptyCheck.isEmpty(district) || leakAddress) ? "" : district);
        params.put("addr", (EmptyCheck.isEmpty(address) || leakAddress) ? "" : address);
        params.put("addrid", EmptyCheck.isEmpty(addressId) ? "" : addressId);
        params.put("goodsid", EmptyCheck.isEmpty(productId) ? "" : productId);

        LogUtils.debug("收货地址参数", "-省->" + province + "-市->" + city + "-区->" + district);

        model.loadSendDetails(params, new ResultCallback<GoodsSendDetailsBean>() {
            @Override
            public void onNext(GoodsSendDetailsBean o) {
                handleSendDetails(o);
            }

            public void handleSendDetails(GoodsSendDetailsBean o) {
                if (o != null) {
                    // The view always receives the current province, city and district, even when
                    // they were blanked in the request, along with a flag set when no delivery
                    // data came back.
                    goodsInfoView.showSendDetails(o, stock, province, city, district, false);
                } else {
                    goodsInfoView.showSendDetails(null, stock, province, city, district, true);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                goodsInfoView.showSendDetails(null, stock, province, city, district, true);
            }
        });
    }

    /**
     * Only records the province, city and district for the next delivery request; it does not
     * start one.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            province = aMapLocation.getProvince();
            city = aMapLocation.getCity();
            district = aMapLocation.getDistrict();
        }
    }

    /**
     * addressList is null until a logged-in address load has run, and the popup is built with
     * whatever it holds.
     */
    public AddressPopupWindow createAddressPopup() {
        return new AddressPopupWindow(goodsTopView.getHostActivity(), addressList, false);
    }

    /**
     * Replaces all five address fields and reloads delivery with the address text included.
     */
    public void setAddress(String province, String city, String district, String address, String addressId) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.addressId = addressId;
        loadSendDetails(false);
    }

    public GoodsServicePopup createServiceDialog(List<GoodsServiceBean> goodsService) {
        return new GoodsServicePopup(goodsTopView.getHostActivity(), goodsService);
    }

    /**
     * 依次加载顶部图片、底部图片和详情图片
     */
    public void loadGoodsPics() {
        // Top pictures load first. Whatever happens (a result, a raw message or an error), the
        // bottom picture request follows, then the detail pictures, so the last step merges lists
        // the earlier steps filled.
        model.loadTopPics(standardGid, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                handleResult(result);
            }

            public void handleResult(JSONObject jsonback) {
                if (jsonback != null) {
                    parsePicList(jsonback, true);
                }

                model.loadBottomPics(standardGid, picsCallback);
            }

            // A raw message is parsed as JSON and treated like a normal result; an unparsable
            // message is skipped and the chain continues.
            @Override
            public void onMessage(String msg) {
                super.onMessage(msg);
                if (!EmptyCheck.isEmpty(msg)) {
                    try {
                        JSONObject jsonback = new JSONObject(msg);
                        parsePicList(jsonback, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                model.loadBottomPics(standardGid, picsCallback);
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                model.loadBottomPics(standardGid, picsCallback);
            }
        });
    }

    /**
     * topPics and bottomPics are filled by parsePicList; allPics is rebuilt by showPicList and is
     * the list both views display.
     */
    private List<GoodsPicItemBean> topPics = new ArrayList<>();
    private List<GoodsPicItemBean> bottomPics = new ArrayList<>();
    private List<GoodsPicItemBean> allPics = new ArrayList<>();

    /**
     * Second step of the chain; it reads model and refreshCallback when invoked, so field
     * declaration order does not matter.
     */
    private ResultCallback<JSONObject> picsCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject result) {
            handleResult(result);
        }

        public void handleResult(JSONObject jsonback) {
            if (jsonback != null) {
                parsePicList(jsonback, false);
            }
            model.loadDetailPics(standardGid, refreshCallback);
        }

        @Override
        public void onMessage(String msg) {
            super.onMessage(msg);
            if (!EmptyCheck.isEmpty(msg)) {
                try {
                    JSONObject jsonback = new JSONObject(msg);
                    parsePicList(jsonback, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            model.loadDetailPics(standardGid, refreshCallback);
        }

        @Override
        public void onError(Throwable e, int code) {
            super.onError(e, code);
            model.loadDetailPics(standardGid, refreshCallback);
        }
    };

    /**
     * Last step: it shows the merged pictures, or the empty state on a null result, an empty
     * message, a parse failure or an error.
     */
    private ResultCallback<JSONObject> refreshCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject result) {
            handleResult(result);
        }

        public void handleResult(JSONObject jsonback) {
            if (jsonback != null) {
                showPicList(jsonback);
            } else {
                goodsInfoView.showNoDetailPics();
                goodsPicView.showNoDetailPics();
            }
        }

        @Override
        public void onMessage(String msg) {
            super.onMessage(msg);
            if (EmptyCheck.isEmpty(msg)) {
                goodsInfoView.showNoDetailPics();
                goodsPicView.showNoDetailPics();
            } else {
                try {
                    JSONObject jsonback = new JSONObject(msg);
                    showPicList(jsonback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    goodsInfoView.showNoDetailPics();
                    goodsPicView.showNoDetailPics();
                }
            }
        }

        @Override
        public void onError(Throwable e, int code) {
            super.onError(e, code);
            goodsInfoView.showNoDetailPics();
            goodsPicView.showNoDetailPics();
        }
    };

    /**
     * Detail URLs are placed between the top and bottom lists. For example, top [T], detail [D1,
     * D2] and bottom [B] give [T, D1, D2, B]. A code other than 1100 shows the empty state even if
     * top or bottom pictures were found.
     */
    private void showPicList(JSONObject jsonback) {
        try {
            int code = jsonback.getInt("code");
            if (code == 1100) {
                JSONArray array = jsonback.getJSONArray("data");

                if (!allPics.isEmpty()) {
                    allPics.clear();
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    GoodsPicItemBean itemBean = new GoodsPicItemBean();
                    String url = object.getString("url");
                    itemBean.setUrl(url);
                    allPics.add(itemBean);
                }

                allPics.addAll(0, topPics);
                allPics.addAll(allPics.size(), bottomPics);
                if (allPics.isEmpty()) {
                    goodsInfoView.showNoDetailPics();
                    goodsPicView.showNoDetailPics();
                } else {
                    goodsInfoView.showDetailPics(allPics);
                    goodsPicView.showDetailPics(allPics);
                }
            } else {
                goodsInfoView.showNoDetailPics();
                goodsPicView.showNoDetailPics();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            goodsInfoView.showNoDetailPics();
            goodsPicView.showNoDetailPics();
        }
    }

    /**
     * The target list is cleared first, so a failed or non-1100 response leaves it empty rather
     * than stale. Empty URLs are skipped.
     */
    private void parsePicList(JSONObject jsonback, boolean top) {
        if (top) {
            if (!topPics.isEmpty()) {
                topPics.clear();
            }
        } else {
            if (!bottomPics.isEmpty()) {
                bottomPics.clear();
            }
        }

        try {
            int code = jsonback.getInt("code");
            if (code == 1100) {
                JSONObject data = jsonback.getJSONObject("data");
                if (data != null) {
                    JSONArray imgs = data.getJSONArray("imgs");
                    if (imgs != null && imgs.length() > 0) {
                        for (int i = 0; i < imgs.length(); i++) {
                            JSONObject urlObj = (JSONObject) imgs.get(i);
                            String url = urlObj.getString("url");
                            if (!EmptyCheck.isEmpty(url)) {
                                GoodsPicItemBean itemBean = new GoodsPicItemBean();
                                itemBean.setUrl(url);
                                if (top) {
                                    topPics.add(itemBean);
                                } else {
                                    bottomPics.add(itemBean);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accumulated comment pages for the comment view, separate from the two-item preview.
     */
    private List<CommentItemBean> comments = new ArrayList<>();

    /**
     * A next-page request increments the page before sending; any other request restarts at page 1
     * and replaces the list once results arrive. Button filters update on every response.
     */
    public void loadCommentPage(String type, boolean nextPage) {
        if (nextPage) {
            commentPage++;
        } else {
            commentPage = 1;
        }

        Map<String, String> params = new HashMap<>();
        params.put("goodsid", standardGid);
        params.put("type", type);
        params.put("currpage", String.valueOf(commentPage));
        params.put("pagesize", "10");
        model.loadComments(params, new ResultCallback<GoodsCommentBean>() {
            @Override
            public void onNext(GoodsCommentBean o) {
                handleComments(o);
            }

            public void handleComments(GoodsCommentBean goodsCommentBean) {
                if (goodsCommentBean != null) {
                    List<CommentItemBean> list = goodsCommentBean.getList();

                    List<CommentButtonBean> buttonList = goodsCommentBean.getButtonlist();
                    if (buttonList != null && !buttonList.isEmpty()) {
                        commentView.showCommentButtons(buttonList);
                    } else {
                        commentView.hideCommentButtons();
                    }

                    // An empty page shows the no-comments state when nothing is held yet, and the
                    // no-more state when earlier pages exist.
                    if (list != null && !list.isEmpty()) {
                        if (!nextPage) {
                            comments.clear();
                        }
                        comments.addAll(list);
                        commentView.showCommentList(comments);
                    } else {
                        if (comments.isEmpty()) {
                            commentView.showNoComments();
                        } else {
                            commentView.showNoMoreComments();
                        }
                    }
                } else {
                    commentView.showNoComments();
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                commentView.showNoComments();
            }
        });
    }

    /**
     * Only empties the list; the page counter is reset by the next loadCommentPage call that is
     * not a next-page request.
     */
    public void clearComments() {
        if (!comments.isEmpty()) {
            comments.clear();
        }
    }

    /**
     * Last built share link, reused by openCustomerService as the consult source and product URL.
     */
    private String shareUrl;

    /**
     * Group items get share text built locally from spec, price and group buy data. Normal items
     * fetch share info from the server, and any failure falls back to default text.
     */
    public void prepareShareData() {
        UserBean user = AppCache.user;
        if (user != null) {
            inviteCode = user.getInvitecode();
        }
        if (isGroupBuy) {
            String goodsName = "";
            String picUrl = "";
            String goodsPrice = "";
            String promoDesc = "";
            // Without the spec, the details or the group buy, nothing is built and shareInfo keeps
            // its previous content.
            if (selectedStandard == null || goodsDetails == null || groupBuy == null) {
                return;
            }
            goodsName = selectedStandard.getGoodsname();
            if (!picUrls.isEmpty()) {
                picUrl = picUrls.get(0);
            }

            // The price shown is priceValue when known; otherwise it is the group product price
            // whose specpropid equals the selected gid.
            if (EmptyCheck.isEmpty(priceValue)) {
                List<ProductsBean> products = groupBuy.getProducts();
                if (products != null && !products.isEmpty()) {
                    for (ProductsBean item : products) {
                        String specPropId = item.getSpecpropid();
                        if (TextUtils.equals(specPropId, standardGid)) {
                            goodsPrice = item.getPrice();
                            break;
                        }
                    }
                }
            } else {
                goodsPrice = priceValue;
            }

            if (EmptyCheck.isEmpty(priceDesc)) {
                promoDesc = groupBuy.getName();
            } else {
                promoDesc = priceDesc;
            }

            // The title cuts names longer than 9 characters to 9 plus "...", and the description
            // cuts at 24. For example, a 12-character name appears as its first 9 characters
            // followed by "..." in the title but in full in the description.
            String shareTitle = goodsName.length() > 9 ? "超值！仅需" + goodsPrice + "元团购“" + goodsName.substring(0, 9).concat("...") + "”" : "超值！仅需" + goodsPrice + "元团购“" + goodsName + "”";
            String shareDesc = goodsName.length() > 24 ? "“" + goodsName.substring(0, 24).concat("...") + "”" + promoDesc + "低至" + goodsPrice + "，火爆抢购中！" : "“" + goodsName + "”" + promoDesc + "低至" + goodsPrice + "，火爆抢购中！";

            if (!EmptyCheck.isEmpty(inviteCode)) {
                shareUrl = "https://m.shop.example/v/groups/goods/detail?goodsid=" + standardGid + "&invitecode=" + inviteCode;
            } else {
                shareUrl = "https://m.shop.example/v/groups/goods/detail?goodsid=" + URLEncoder.encode(standardGid);
            }
            if (shareInfo == null) {
                shareInfo = new ShareBean();
            }
            shareInfo.setTargetUrl(shareUrl);
            shareInfo.setTitle(shareTitle);
            shareInfo.setDesc(shareDesc);
            shareInfo.setShareIcon(picUrl);
        } else {//获取普通商品分享信息
            // A raw message is parsed and applied like a result; an unparsable message leaves
            // shareInfo unchanged, while a failed request applies the defaults.
            model.loadShareInfo(standardGid, new ResultCallback<JSONObject>() {
                @Override
                public void onNext(JSONObject result) {
                    handleResult(result);
                }

                public void handleResult(JSONObject json) {
                    if (json != null) {
                        applyShareInfo(json);
                    }
                }

                @Override
                public void onMessage(String msg) {
                    super.onMessage(msg);
                    if (!EmptyCheck.isEmpty(msg)) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            applyShareInfo(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable e, int code) {
                    super.onError(e, code);
                    applyShareInfo(null);
                }
            });
        }
    }

    /**
     * Blank title or description fall back to the spec name and goods description. The share URL
     * gets the invite code appended when present. The icon is the first imgurl entry, or else the
     * first banner picture. A missing key throws and falls back to the defaults.
     */
    private void applyShareInfo(JSONObject json) {
        if (json == null) {
            applyDefaultShare();
        } else {
            try {
                int code = json.getInt("code");
                if (code == 1100) {
                    JSONObject data = json.getJSONObject("data");
                    if (data != null) {
                        if (shareInfo == null) {
                            shareInfo = new ShareBean();
                        }
                        String title = data.getString("title");
                        String desc = data.getString("desc");

                        if (EmptyCheck.isEmpty(title)) {
                            shareInfo.setTitle(selectedStandard.getGoodsname());
                        } else {
                            shareInfo.setTitle(title);
                        }

                        if (EmptyCheck.isEmpty(desc)) {
                            shareInfo.setDesc(goodsDetails.getGoodsdesc());
                        } else {
                            shareInfo.setDesc(desc);
                        }

                        if (!EmptyCheck.isEmpty(inviteCode)) {
                            shareUrl = data.getString("shareurl").concat("&invitecode=" + inviteCode);
                        } else {
                            shareUrl = data.getString("shareurl");
                        }
                        shareInfo.setTargetUrl(shareUrl);

                        JSONArray array = data.getJSONArray("imgurl");
                        if (array != null && array.length() > 0) {
                            String imgUrl = array.getString(0);
                            shareInfo.setShareIcon(imgUrl);
                        } else {
                            if (!picUrls.isEmpty()) {
                                shareInfo.setShareIcon(picUrls.get(0));
                            }
                        }
                    } else {
                        applyDefaultShare();
                    }
                } else {
                    applyDefaultShare();
                }
            } catch (Exception e) {
                e.printStackTrace();
                applyDefaultShare();
            }
        }
    }

    /**
     * Sets the title, description and, when pictures exist, the icon; the target URL is left as an
     * earlier call set it.
     */
    private void applyDefaultShare() {
        if (shareInfo == null) {
            shareInfo = new ShareBean();
        }
        shareInfo.setTitle(selectedStandard.getGoodsname());
        shareInfo.setDesc(goodsDetails.getGoodsdesc());
        if (!picUrls.isEmpty()) {
            shareInfo.setShareIcon(picUrls.get(0));
        }
    }

    /**
     * A known spec gid opens a new goods detail screen for that gid and ignores url; only when the
     * gid is empty is url routed to the topics screen.
     */
    public void openGoodsOrTopic(String url) {
        if (!EmptyCheck.isEmpty(standardGid)) {
            Intent intent = new Intent(goodsTopView.getHostActivity(), GoodsDetailsActivity.class);
            intent.putExtra("goodsId", standardGid);
            goodsTopView.getHostActivity().startActivity(intent);
        } else {
            ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", url).navigation();
        }
    }

    /**
     * Sends a product card built from the current spec, the description, the share URL, the first
     * banner picture and the price (priceValue, or else the spec price), then opens the service
     * screen with the app name plus 商城 as title.
     */
    public void openCustomerService() {
        String defaultGoodsName = goodsTopView.getHostActivity().getResources().getString(R.string.config_apk_name) + "商城";
        ConsultSource source = new ConsultSource(shareUrl, defaultGoodsName, null);
        ProductDetail.Builder builder = new ProductDetail.Builder();
        String goodsDesc = goodsDetails.getGoodsdesc();
        String goodsName = selectedStandard.getGoodsname();
        String goodsPrice = EmptyCheck.isEmpty(priceValue) ? selectedStandard.getPrice() : priceValue;

        builder.setTitle(goodsName);
        builder.setDesc(goodsDesc);
        builder.setUrl(shareUrl);
        if (picUrls.size() > 0) {
            builder.setPicture(picUrls.get(0));
        }
        builder.setAlwaysSend(true);
        builder.setShow(1);
        builder.setNote(goodsTopView.getHostActivity().getResources().getString(R.string.rmb) + goodsPrice);
        ProductDetail productDetail = builder.create();
        source.productDetail = productDetail;
        Unicorn.openServiceActivity(goodsTopView.getHostActivity(), defaultGoodsName, source);
        // The visitor data always includes the phone. Real name and email are added only when
        // non-empty, giving four combinations.
        if (AppCache.user != null) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = AppCache.user.getPhone();
            if (!EmptyCheck.isEmpty(AppCache.user.getRealname()) && !EmptyCheck.isEmpty(AppCache.user.getEmail())) {
                userInfo.data = toVisitorData("real_name", AppCache.user.getRealname(), "mobile_phone", AppCache.user.getPhone(), "email", AppCache.user.getEmail());
            } else if (!EmptyCheck.isEmpty(AppCache.user.getRealname())) {
                userInfo.data = toVisitorData("real_name", AppCache.user.getRealname(), "mobile_phone", AppCache.user.getPhone());
            } else if (!EmptyCheck.isEmpty(AppCache.user.getEmail())) {
                userInfo.data = toVisitorData("mobile_phone", AppCache.user.getPhone(), "email", AppCache.user.getEmail());
            } else {
                userInfo.data = toVisitorData("mobile_phone", AppCache.user.getPhone());
            }
            Unicorn.setUserInfo(userInfo);
        }
    }

    /**
     * Turns alternating keys and values into a JSON array of key/value objects. For example,
     * ("mobile_phone", p) gives [{"key":"mobile_phone","value":p}]. A trailing unpaired key is
     * ignored.
     */
    private String toVisitorData(String... keyValues) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                array.put(new JSONObject().put("key", keyValues[i]).put("value", String.valueOf(keyValues[i + 1])));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Passes the current share payload, which stays null until some share preparation has run.
     */
    public void shareGoods() {
        goodsTopView.showShare(shareInfo);
    }

    /**
     * 加入本地数据库关注
     */
    public void addAttentionLocally() {
        // Returns without saving until a detail load has set both the details and the selected
        // spec.
        if (goodsDetails == null || selectedStandard == null) {
            return;
        }

        ToastUtils.showToast(goodsTopView.getHostActivity(), "已关注");
        AttentionGoodsItemBean item = new AttentionGoodsItemBean();
        item.setGoodsid(selectedStandard.getGid());
        item.setGoodsname(selectedStandard.getGoodsname());
        item.setGoodsdesc(goodsDetails.getGoodsdesc());
        item.setGoodstradestate(goodsDetails.getGoodstradestate());
        if (!picUrls.isEmpty()) {
            item.setGoodsurl(picUrls.get(0));
        }
        // Labels come from group buy alone, or from whichever promotion kinds are present. For
        // example, a promotion with jg and zp entries gives [加购, 赠品].
        labels.clear();
        if (isGroupBuy) {
            labels.add("拼团");
        } else {
            if (promotion != null) {
                List<JGBean> jg = promotion.getJg();
                List<MJZBean> mjz = promotion.getMjz();
                NYRXBean nyrxg = promotion.getNyrxg();
                List<TCBean> tc = promotion.getTc();
                List<ZPBean> zp = promotion.getZp();
                if (jg != null && !jg.isEmpty()) {
                    labels.add("加购");
                }
                if (mjz != null && !mjz.isEmpty()) {
                    labels.add("满减/赠");
                }
                if (nyrxg != null && !EmptyCheck.isEmpty(nyrxg.getEntryid())) {
                    labels.add("N元任选");
                }
                if (tc != null && !tc.isEmpty()) {
                    labels.add("套餐");
                }
                if (zp != null && !zp.isEmpty()) {
                    labels.add("赠品");
                }
            }
        }
        item.setLabel(labels);
        item.setOrignprice(selectedStandard.getMarketprice());
        item.setPlacedelivery(goodsDetails.getPlacedelivery());
        item.setPraiserate(goodsDetails.getPraiserate());
        item.setPurchasenum(selectedStandard.getPurchasenum());
        item.setSellprice(selectedStandard.getPrice());
        item.setGoodsprice(selectedStandard.getPrice());
        item.setStock(selectedStandard.getStock());
        // Saving locally and posting the change event lets other screens refresh their attention
        // lists.
        AttentionGoodsCache.getInstance(goodsTopView.getHostActivity()).save(item);

        EventBus.getDefault().post(new AttentionChangedEvent());
    }

    /**
     * 从本地数据库移除关注
     */
    public void removeAttentionLocally() {
        ToastUtils.showToast(goodsTopView.getHostActivity(), "已取消");
        // Removes by standardGid, the same gid that addAttentionLocally stored from the selected
        // spec.
        AttentionGoodsCache.getInstance(goodsTopView.getHostActivity()).removeByGoodsId(standardGid);
        EventBus.getDefault().post(new AttentionChangedEvent());
    }

    /**
     * Server-side attention for the selected gid. Code 1100 shows a toast and posts the change
     * event; other codes show the failure state.
     */
    public void addAttention() {
        List<String> goodsIds = new ArrayList<>();
        goodsIds.add(standardGid);
        model.addAttention(goodsIds, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                handleResult(result);
            }

            public void handleResult(JSONObject jsonback) {
                if (jsonback != null) {
                    try {
                        int code = jsonback.getInt("code");
                        if (code == 1100) {
                            ToastUtils.showToast(goodsTopView.getHostActivity(), "已关注");
                            EventBus.getDefault().post(new AttentionChangedEvent());
                        } else {
                            goodsTopView.showAttentionFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Server-side removal. On a code other than 1100 the server message is passed to the view.
     */
    public void removeAttention() {
        List<String> goodsIds = new ArrayList<>();
        goodsIds.add(standardGid);
        model.removeAttention(goodsIds, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                handleResult(result);
            }

            public void handleResult(JSONObject jsonback) {
                if (jsonback != null) {
                    try {
                        int code = jsonback.getInt("code");
                        if (code == 1100) {
                            ToastUtils.showToast(goodsTopView.getHostActivity(), "已取消");
                            EventBus.getDefault().post(new AttentionChangedEvent());
                        } else {
                            String msg = jsonback.getString("msg");
                            goodsTopView.showCancelAttentionFailed(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public TaxesDetailsPopup createSharePopup() {
        return new TaxesDetailsPopup(goodsTopView.getHostActivity());
    }

    /**
     * Sums the sizes of the non-null lists. For example, two mjz entries, null zp and one tc give
     * 3; all null gives 0.
     */
    public int countPromotions(List<MJZBean> mjzs, List<ZPBean> zps, List<TCBean> tcs) {
        int size = 0;
        if (mjzs != null || zps != null || tcs != null) {
            if (mjzs != null) {
                size = size + mjzs.size();
            }
            if (zps != null) {
                size = size + zps.size();
            }
            if (tcs != null) {
                size = size + tcs.size();
            }
        }
        return size;
    }

    public void showPage() {
        goodsTopView.showPage();
    }

    /**
     * Logged-out users get a form for their contact details. Logged-in users submit directly with
     * empty name and phone and type "0".
     */
    public void subscribeArrival() {
        String token = AppCache.accessToken;
        if (EmptyCheck.isEmpty(token)) {
            goodsTopView.showArrivalNoticeForm(standardGid);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("goodsid", standardGid);
            bundle.putString("name", "");
            bundle.putString("phone", "");
            bundle.putString("type", "0");
            submitArrivalNotice(bundle, false);
        }
    }

    /**
     * param String name 联系人
     * param String phone 联系电话
     * param String goodsid 商品ID
     * param String type 商品类型
     *
     * @param bundle
     */
    public void submitArrivalNotice(Bundle bundle, boolean isMiaosha) {
        // Codes 1100 and 10013 show the same confirmation; any other code shows the server
        // message.
        model.submitArrivalNotice(bundle, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                handleResult(result);
            }

            public void handleResult(JSONObject jsonback) {
                if (jsonback != null) {
                    try {
                        int code = jsonback.getInt("code");
                        if (code == 1100 || code == 10013) {
                            ToastUtils.showToast(goodsTopView.getHostActivity(), "商品到货后会短信通知您");
                        } else {
                            ToastUtils.showToast(goodsTopView.getHostActivity(), jsonback.getString("msg"));
                        }

                        // The submitted callback fires after the toast whatever the code, but not
                        // when the response cannot be read as JSON.
                        if (isMiaosha) {
                            goodsTopView.onArrivalNoticeSubmitted();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The popup is built from the current price, limit hint, details and spec, and kept so that
     * later group price results and limit hints can reach it.
     */
    public GoodsSpecPopup createPurchasePopup(boolean buyNow) {
        groupBuyPopup = new GoodsSpecPopup.Builder()
                .setActivity(goodsTopView.getHostActivity())
                .setConfirmMode(buyNow)
                .setShowPreSellLabel(sendable)
                .setPurchaseLimit(promoEnabled, promoText)
                .setPrice(priceValue)
                .setGoodsDetails(goodsDetails)
                .setStandard(selectedStandard)
                .build();
        groupBuyPopup.setPresenter(this);
        return groupBuyPopup;
    }

    /**
     * Kept so that loadGroupPrice can push new price labels and group buy data while it is open;
     * it takes priority over the purchase popup there.
     */
    public SpecPopupWindow createPromotionPopup(boolean buyNow) {
        promotionPopup = new SpecPopupWindow.Builder()
                .activity(goodsTopView.getHostActivity())
                .singleBuy(buyNow)
                .labels(priceDesc, priceValue)
                .goodsDetails(goodsDetails)
                .standard(selectedStandard)
                .groupBuy(groupBuy)
                .build();
        promotionPopup.attachPresenter(this);
        return promotionPopup;
    }

    /**
     * 商品加入购物车
     * itemid = 加入购物车的商品ID
     * buycount = 购买的数量
     */
    public void addToCart(GoodsStandardBean standard) {
        // Sends type "10" with the spec gid and its chosen quantity, defaulting to "1". On success
        // the cart badge is reloaded.
        Map<String, String> params = new HashMap<>();
        params.put("type", "10");
        params.put("itemid", standard.getGid());
        params.put("buycount", EmptyCheck.isEmpty(standard.getBuyNum()) ? "1" : standard.getBuyNum());
        model.addToCart(params, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                handleResult(result);
            }

            public void handleResult(JSONObject jsonback) {
                if (jsonback != null) {
                    try {
                        int code = jsonback.getInt("code");
                        if (code == 1100) {
                            loadCartCount();
                            goodsTopView.onAddedToCart();
                            goodsInfoView.onAddedToCart();
                            ToastUtils.showToast(goodsTopView.getHostActivity(), "成功加入购物车~");
                        } else {
                            ToastUtils.showToast(goodsTopView.getHostActivity(), jsonback.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 更新购买数量
     *
     * @param newNum 选择的数量
     */
    public void updateBuyNum(String newNum) {
        // The quantity is stored on the selected spec, which addCurrentToCart then sends as
        // buycount; the info view shows it only outside group buy.
        if (selectedStandard != null) {
            selectedStandard.setBuyNum(newNum);
        }

        if (!isGroupBuy) {
            goodsInfoView.showBuyNum(newNum);
        }
    }

    /**
     * Stored for popups built later and applied to an existing purchase popup.
     */
    public void updatePromo(boolean enabled, String hint) {
        promoEnabled = enabled;
        promoText = hint;
        if (groupBuyPopup != null) {
            groupBuyPopup.setPurchaseLimit(enabled, hint);
        }
    }

    public void addCurrentToCart() {
        addToCart(selectedStandard);
    }

    public void joinGroup() {
        if (groupBuy == null) {
            return;
        }
        // An existing group code opens that group's detail; without one the top view starts a new
        // group.
        String groupCode = groupBuy.getGroupcode();
        if (!EmptyCheck.isEmpty(groupCode)) {
            goodsInfoView.showGroupDetail(groupCode);
        } else {
            goodsTopView.startNewGroup();
        }
    }

    public PromotionPopWindow createPromotionDialog() {
        // Returns null when no promotion was loaded, so callers must check before showing it.
        if (promotion == null) {
            return null;
        }
        return new PromotionPopWindow(goodsTopView.getHostActivity(), promotion);
    }

    private GroupListDialog groupListDialog;

    /**
     * Lists only groups whose remaining time minus delay is still positive, as copies carrying the
     * reduced time. For example, remaining 30 with delay 10 shows 20 and remaining 5 is dropped.
     * With no groups the last dialog, possibly null, is returned unchanged.
     */
    public GroupListDialog showGroupDialog(int delay) {
        List<GroupsBean> tempList = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (int i = 0; i < groups.size(); i++) {
                GroupsBean groupsBean = groups.get(i);
                String time = groupsBean.getRemaintime();
                int remain = Integer.parseInt(time) - delay;
                if (remain > 0) {
                    GroupsBean bean = new GroupsBean();
                    bean.setRemainperson(groupsBean.getRemainperson());
                    bean.setLeader(groupsBean.getLeader());
                    bean.setGroupcode(groupsBean.getGroupcode());
                    bean.setHeadimg(groupsBean.getHeadimg());
                    bean.setRemaintime(String.valueOf(remain));
                    tempList.add(bean);
                }
            }

            groupListDialog = GroupListDialog.getInstance(goodsTopView.getHostActivity());
            groupListDialog.setGroups(tempList).show();

            groupListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    goodsInfoView.onGroupDialogDismissed();
                }
            });
            groupListDialog.setOnGroupClickListener(new GroupListDialog.OnGroupClickListener() {
                @Override
                public void onGroupClick(int position) {
                    // The position indexes the filtered list the dialog shows, not the raw groups
                    // list.
                    String groupCode = tempList.get(position).getGroupcode();
                    if (TextUtils.isEmpty(groupCode)) return;
                    goodsInfoView.showGroupDetail(groupCode);
                }
            });
        }

        return groupListDialog;
    }
}
