/*
 * Exposes Java methods to page script in a WebView through @JavascriptInterface, so the page can
 * drive native screens. Most methods either post a LinkEvent or TypeEvent on the default EventBus,
 * leaving navigation to whichever subscriber handles that key, or open a screen directly by
 * ARouter path. Cart, buy-now, coupon and settle calls go to a JsActionDelegate that gets this
 * object as its activity provider. The activity passed to the constructor therefore backs both the
 * routes here and the delegate's requests. Share details are written to DiskCache, and the token
 * is read from AppCache.
 */
package com.dorletec.main.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.event.TypeEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class JsInterface implements ActivityHolder.ActivityProvider {

    /**
     * Holds the constructor's activity; getActivity and the coupon login route cast it back.
     */
    private Context mContext;
    /**
     * Created with this object as provider, so its toasts and requests use the same activity.
     */
    private JsActionDelegate cartActionDelegate;

    public JsInterface(RxAppCompatActivity activity) {
        mContext = activity;
        cartActionDelegate = new JsActionDelegate(this);
    }

    /**
     * 兼容老版本
     * @param link
     * */
    @Deprecated
    @JavascriptInterface
    public void openProductInfo(String link) {
        // Posts the same goodsinfo key as goodsInfo, so pages that still call this name reach the
        // same handler.
        EventBus.getDefault().post(new LinkEvent("goodsinfo" , link));
    }

    /**
     * 商品详情
     * @param link
     */
    @JavascriptInterface
    public void goodsInfo(String link) {
        EventBus.getDefault().post(new LinkEvent("goodsinfo" , link));
    }

    /**
     * 所有分类
     * @param link
     */
    @JavascriptInterface
    public void category(String link) {
        EventBus.getDefault().post(new LinkEvent("goodslist" , link));
    }

    /**
     * 品牌
     * @param link
     * */
    @JavascriptInterface
    public void brand(String link) {
        // Uses the gobrandbyid key, like gobrandbyid(), so the link value is handled as a brand
        // id.
        EventBus.getDefault().post(new LinkEvent("gobrandbyid" , link));
    }

    /**
     * 添加到购物车
     * @param itemId
     * @param buyCount
     * */
    @JavascriptInterface
    public void addShoppingCart(String itemId , String buyCount){
        cartActionDelegate.addToCart(itemId , buyCount);
    }

    /**
     * 立即购买（一下子购买一个商品）
     * @param itemId
     * @param buyCount
     * */
    @JavascriptInterface
    public void buy(String itemId , String buyCount) {
        // Only the item id is checked; buyCount goes into the bean as given.
        if (EmptyCheck.isEmpty(itemId)) return;
        List<CartChildItemBean> buyGoodsList = new ArrayList<>();
        CartChildItemBean cartChildItemBean = new CartChildItemBean();
        cartChildItemBean.setItemid(itemId);
        // Type "10" matches the type JsRequesterImpl sets on add-cart requests; the one-item list
        // then goes to order confirmation.
        cartChildItemBean.setType("10");
        cartChildItemBean.setPurchasenum(buyCount);
        buyGoodsList.add(cartChildItemBean);
        cartActionDelegate.confirmOrder(buyGoodsList);
    }

    /**
     * 领取优惠券
     * @param couponId
     * */
    @JavascriptInterface
    public void coupon(String couponId){
        // Stored before the login check, so the id is saved in AppCache even when the user is sent
        // to log in.
        AppCache.lastNotice = couponId;
        // Without an access token, the login screen opens for a result with request code 100 on
        // the host activity, and no claim is made in this call.
        if (EmptyCheck.isEmpty(AppCache.accessToken)){
            ARouter.getInstance()
                    .build("/account/LoginSelectActivity")
                    .navigation((Activity)mContext, 100);
        }else {
            cartActionDelegate.receiveCoupon(couponId);
        }
    }

    /**
     * 标签
     * @param id
     * */
    @JavascriptInterface
    public void labelAction(String id){
        EventBus.getDefault().post(new LinkEvent("label" , id));
    }

    @JavascriptInterface
    public void login() {
        ARouter.getInstance().build("/account/LoginSelectActivity").navigation();
    }

    @JavascriptInterface
    public void register(){
        ARouter.getInstance().build("/account/RegisterActivity").navigation();
    }

    @JavascriptInterface
    public String getToken() {
        // Hands the cached access token straight to page script.
        return AppCache.accessToken;
    }

    @JavascriptInterface
    public void goSearch(String text) {
        // Null or empty text acts like the no-argument overload and opens the search page.
        if (EmptyCheck.isEmpty(text)) { // 商品搜索
            EventBus.getDefault().post(new LinkEvent("search_page", ""));
        } else {
            EventBus.getDefault().post(new LinkEvent("search", text));// 搜索
        }
    }

    @JavascriptInterface
    public void goSearch() {// 点击搜索框
        EventBus.getDefault().post(new LinkEvent("search_page", ""));
    }

    @JavascriptInterface
    public void userCenter() {
        EventBus.getDefault().post(new LinkEvent("user" , ""));
    }

    @JavascriptInterface
    public void goPromotion(String url) {
        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", url).navigation();
    }

    @JavascriptInterface
    public void searchAll(String params){
        // params为1 ，跳转销量排行榜
        if (TextUtils.equals(params,"1")){
            // Both branches open the goods list with an empty search word; only "1" adds
            // salesOrder=true.
            ARouter.getInstance().build("/goods/GoodsListActivity")
                    .withString("search_word","")
                    .withBoolean("salesOrder",true).navigation();
        }else{
            ARouter.getInstance().build("/goods/GoodsListActivity")
                    .withString("search_word","").navigation();
        }
    }


    /**
     * Only logs the link; no share is performed here.
     */
    @JavascriptInterface
    public void sharePic(String link) {
        // 分享图片
        LogUtils.debug("自定义专题","-sharePic->"+link);
    }

    @JavascriptInterface
    public void mycoupon() {
        EventBus.getDefault().post(new LinkEvent("mycoupon" , ""));
    }

    @JavascriptInterface
    public void myMessage() {
        ARouter.getInstance().build("/message/MsgActivity").navigation();
    }

    @JavascriptInterface
    public void allBrand() {
        ARouter.getInstance().build("/main/BrandListActivity")
                .withBoolean("all_brand", true).navigation();
    }

    @JavascriptInterface
    public void getShareInfo(String title, String icon, String desc) {
        // Each value replaces the previous one under its share_ key in the app-wide disk cache.
        DiskCache.getDefault(mContext.getApplicationContext()).put("share_title",title);
        DiskCache.getDefault(mContext.getApplicationContext()).put("share_icon",icon);
        DiskCache.getDefault(mContext.getApplicationContext()).put("share_des",desc);
    }

    @JavascriptInterface
    public void share() {
        // Posts TypeEvent "1", while refreshQRcode posts "2", so subscribers tell the two apart by
        // that string.
        EventBus.getDefault().post(new TypeEvent("1"));
    }

    @JavascriptInterface
    public void refreshQRcode() {
        EventBus.getDefault().post(new TypeEvent("2"));
    }

    @JavascriptInterface
    public void gobrandbyname(String name) {
        EventBus.getDefault().post(new LinkEvent("gobrandbyname", name));// 品牌名称
    }

    @JavascriptInterface
    public void gobrandbyid(String id) {
        EventBus.getDefault().post(new LinkEvent("gobrandbyid", id));/*品牌ID*/
    }

    @JavascriptInterface
    public void taglist(String tag) {
        EventBus.getDefault().post(new LinkEvent("taglist", tag));/*标签*/
    }

    @JavascriptInterface
    public void couponUseNow(String couponTitle,String couponId,String buttonTitle){
        if (TextUtils.equals(buttonTitle,"1")){ // 此字段如果为1 ，则立即使用优惠券跳转首页
            EventBus.getDefault().post(new LinkEvent("main" , ""));
        }else{ //如果此字段不为1 ，则立即使用优惠券跳转该优惠券可使用商品列表
            // When the button title is not "1" and the coupon id is empty, nothing happens.
            if (!EmptyCheck.isEmpty(couponId)){
                ARouter.getInstance().build("/goods/GoodsListActivity").withString("couponId",couponId).navigation();
            }
        }
        // 立即使用优惠券
    }

    @JavascriptInterface
    public void goShoppingCart(){
        ARouter.getInstance().build("/main/ShoppingActivity").navigation();
    }

    @JavascriptInterface
    public void toSettle(String result) {
        // Expects JSON like {"goods":[{"itemid":..,"type":..,"buycount":..}]}. Null input, a
        // missing goods key or an empty array ends without navigating.
        if (result == null) return;
        List<CartChildItemBean> buyGoodsList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.has("goods")) return;
            JSONArray jsonArray = jsonObject.getJSONArray("goods");
            if (jsonArray == null || jsonArray.length() == 0) return;
            // Every entry needs itemid, type and buycount, because getString throws otherwise. The
            // catch then drops the whole batch, so one bad entry stops order confirmation.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                CartChildItemBean cartChildItemBean = new CartChildItemBean();
                cartChildItemBean.setItemid(json.getString("itemid"));
                cartChildItemBean.setType(json.getString("type"));
                cartChildItemBean.setPurchasenum(json.getString("buycount"));
                buyGoodsList.add(cartChildItemBean);
            }
            cartActionDelegate.confirmOrder(buyGoodsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼团h5回调方法
     * **/
    @JavascriptInterface
    public void openGBGoodsDetails(String link){
        // Group-buy detail links reuse the goodsinfo key, so they open the same goods detail
        // handler.
        EventBus.getDefault().post(new LinkEvent("goodsinfo" , link));
    }
    @JavascriptInterface
    public void openGBRoles(String link){
        ARouter.getInstance().build("/common/TopicsActivity").withString("topicsUrl", link).navigation();
    }




    @Override
    public RxAppCompatActivity getActivity() {
        // The cast holds because mContext is only ever set from the RxAppCompatActivity
        // constructor argument.
        return (RxAppCompatActivity) mContext;
    }
}
