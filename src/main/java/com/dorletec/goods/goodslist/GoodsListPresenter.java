/*
 * Drives a goods list screen. It reads search word, category, tag, coupon and brand ids from the
 * launching Intent, merges them with sort and filter choices into a request Bundle, and sends it
 * through GoodsListModel. Each model callback turns the response into View calls: goods pages,
 * empty tips, type bar, redirect, filter options, categories or toasts. It keeps the selected
 * coupon and country entries and marks rebuilt filter options against them. It keeps the latest
 * GoodsListBean so share() can build a title, description, icon and target link from it.
 */
package com.dorletec.goods.goodslist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.goods.R;
import com.dorletec.goods.goodslist.GoodsListContract.FilterView;
import com.dorletec.goods.goodslist.GoodsListContract.SelectedFilterView;
import com.dorletec.goods.goodslist.GoodsListContract.View;
import com.dorletec.goods.goodslist.model.CategoryItemBean;
import com.dorletec.goods.goodslist.model.FilterListBean;
import com.dorletec.goods.goodslist.model.FilterListItemBean;
import com.dorletec.goods.goodslist.model.GoodsListBean;
import com.dorletec.goods.goodslist.model.GoodsListModel;
import com.dorletec.goods.goodslist.model.GoodsListModelImpl;
import com.dorletec.goods.goodslist.model.PushGoodsListBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListPresenter implements GoodsListContract.Presenter {

    private View view;
    private GoodsListModel model;

    private FilterView filterView;
    private SelectedFilterView selectedView;

    /**
     * Query state read by buildParams, where null or empty values fall back to defaults. The
     * Intent-fed fields are set once in the constructor; the sort and brand fields are set by
     * applySortFilter and applyBrandFilter.
     */
    private String searchWord;
    private boolean fromSearch;
    private String allFlag;
    private String sellFlag;
    private String price;
    private String coupon;
    private String abroadFlag;
    private String haveFlag;
    private ArrayList<String> countryIds;
    private ArrayList<String> brandIds;
    private String categoryId;
    private String tagId;
    private String brandId;

    /**
     * Once set, either by setLayoutType or by the first response's layouttype, later responses do
     * not replace it.
     */
    private String layoutType;
    /**
     * Holds the list instance from the latest replacing load; appending loads add to this same
     * instance and then call notifyItemsInserted.
     */
    private List<GoodsListItemBean> goodsList;
    /**
     * Latest non-null goods response; share() returns early while it is still null.
     */
    private GoodsListBean currentBean;

    /**
     * Options last built by loadFilterList, kept unchanged when a response carries no entries.
     */
    private List<FilterListItemBean> couponList = new ArrayList<>();
    private List<FilterListItemBean> countryList = new ArrayList<>();
    /**
     * Selected entries, all with state "1". They mark matching ids when options are rebuilt and
     * are emptied by clearSelectedFilters.
     */
    private List<FilterListItemBean> selectedCoupons = new ArrayList<>();
    private List<FilterListItemBean> selectedCountries = new ArrayList<>();

    /**
     * Set once a type bar has been shown, so later replacing loads leave the filter bar alone. It
     * is reset to false when the response type needs no bar.
     */
    private boolean typeHandled = false;

    /**
     * view.getActivity() must already return the activity, because both the model and readIntent
     * use it. The filter views must be attached before loadFilterList or onFilterSelected run,
     * since those call them directly.
     */
    public GoodsListPresenter(View view) {
        this.view = view;
        this.model = new GoodsListModelImpl(this.view.getActivity());
        readIntent();
    }

    public void attachSelectedView(SelectedFilterView view) {
        this.selectedView = view;
        // Gives the view a reference back to this presenter.
        this.selectedView.accept(this);
    }

    public void attachFilterView(FilterView view) {
        this.filterView = view;
        this.filterView.accept(this);
    }


    /**
     * Missing extras leave the string fields null and fromSearch false; buildParams later turns
     * the nulls into defaults.
     */
    private void readIntent() {
        Intent intent = this.view.getActivity().getIntent();
        this.searchWord = intent.getStringExtra("search_word");
        this.categoryId = intent.getStringExtra("categoryId");
        this.tagId = intent.getStringExtra("tagId");
        this.coupon = intent.getStringExtra("couponId");
        this.fromSearch = intent.getBooleanExtra("fromSearch", false);
        this.brandId = intent.getStringExtra("brand_id");
    }

    /**
     * Empty fields get defaults: all "1"; sell, price, abroad and have "0"; word, coupon and the
     * ids "". For example, with only searchWord "tea" set, the Bundle holds word "tea", all "1",
     * sell "0", coupon "" and typeid "". With excludeLists true, country and brandid are put as
     * null; loadFilterList uses this form.
     */
    private Bundle buildParams(boolean excludeLists) {
        Bundle params = new Bundle();
        params.putString("word", EmptyCheck.isEmpty(this.searchWord) ? "" : this.searchWord);
        params.putString("all", EmptyCheck.isEmpty(this.allFlag) ? "1" : this.allFlag);
        params.putString("sell", EmptyCheck.isEmpty(this.sellFlag) ? "0" : this.sellFlag);
        params.putString("price", EmptyCheck.isEmpty(this.price) ? "0" : this.price);
        params.putString("coupon", EmptyCheck.isEmpty(this.coupon) ? "" : this.coupon);
        params.putString("abroad", EmptyCheck.isEmpty(this.abroadFlag) ? "0" : this.abroadFlag);
        params.putString("have", EmptyCheck.isEmpty(this.haveFlag) ? "0" : this.haveFlag);
        params.putString("typeid", EmptyCheck.isEmpty(this.categoryId) ? "" : this.categoryId);
        params.putString("tagid", EmptyCheck.isEmpty(this.tagId) ? "" : this.tagId);
        params.putString("brand_id", EmptyCheck.isEmpty(this.brandId) ? "" : this.brandId);
        if (excludeLists) {
            params.putStringArrayList("country", null);
            params.putStringArrayList("brandid", null);
        } else {
            params.putStringArrayList("country", this.countryIds);
            params.putStringArrayList("brandid", this.brandIds);
        }
        return params;
    }

    /**
     * With refresh false, the loading state is cleared first, then the response list replaces
     * goodsList and showRefreshed is called. With refresh true, the response list is appended, or
     * showNoMore runs when it is empty. emptyFlag only passes through to showEmptyTip.
     */
    public void loadGoodsList(boolean refresh, final boolean emptyFlag) {
        Bundle params = buildParams(false);
        if (!refresh) this.view.setLoadingState(false);
        this.model.loadGoodsList(params, refresh, new ResultCallback() {
            @Override
            public void onError(Throwable e, int type) {
                super.onError(e, type);
                // Type 0 errors map to View error states: load error when appending, refresh error
                // when replacing. Other types toast the exception message.
                if (type == 0) {
                    if (refresh) view.showLoadError();
                    else view.showRefreshError();
                } else {
                    ToastUtils.showToast(view.getActivity(), e.getMessage());
                }

            }

            @Override
            public void onNext(Object response) {
                handleGoodsList((GoodsListBean) response);
            }

            private void handleGoodsList(GoodsListBean bean) {
                // Restores the loading state on every response, including a null bean.
                view.setLoadingState(true);
                LogUtils.debug("商品列表", "" + bean);
                if (bean != null) {
                    LogUtils.debug("商品列表名称", "商品-->" + bean.getName());
                    currentBean = bean;
                    view.setTitle(bean.getName());
                    // Adopts the server's layouttype only while no layout type is set yet.
                    if (EmptyCheck.isEmpty(layoutType))
                        layoutType = bean.getLayouttype();
                    view.setLayoutType(layoutType);
                    if (!refresh) {
                        goodsList = bean.getList();
                        view.showRefreshed();
                    } else {
                        List<GoodsListItemBean> list = bean.getList();
                        if (list == null || list.isEmpty()) {
                            view.showNoMore();
                        } else {
                            // Relies on goodsList already being set by an earlier replacing load.
                            goodsList.addAll(bean.getList());
                            view.notifyItemsInserted();
                        }
                    }
                    LogUtils.debug("商品列表集合", "" + String.valueOf(goodsList));
                    // This runs after both branches, so appending an empty page to an empty list
                    // shows both showNoMore and the empty tip.
                    if (goodsList == null || goodsList.isEmpty()) {
                        String type = bean.getName();
                        String tip = buildEmptyTip(type);
                        view.showEmptyTip(emptyFlag, tip);
                    } else {
                        view.showGoodsList(goodsList, layoutType);
                    }
                    // A redirect is offered only on a replacing load that came from search, and
                    // only when hasLink finds a URL.
                    if (fromSearch && !refresh) {
                        if (hasLink(bean)) view.showRedirect(bean);
                    }

                    // Types "2", "3" and "4" show the filter bar and a type bar, with isCategory
                    // true only for "3"; other types hide the bar. For example, a replacing load
                    // of type "4" calls showTypeBar(bean, false) and sets typeHandled, so the next
                    // replacing load skips this block.
                    if (!fromSearch && !refresh && !typeHandled) {
                        String type = bean.getType();
                        if (TextUtils.equals(type, "3") || TextUtils.equals(type, "4") || TextUtils.equals(type, "2")) {
                            view.setFilterBarVisible(true);
                            if (TextUtils.equals(type, "3")) {
                                view.showTypeBar(bean, true);
                            } else {
                                view.showTypeBar(bean, false);
                            }
                            typeHandled = true;
                        } else {
                            view.setFilterBarVisible(false);
                            typeHandled = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Prefers the response name, then the search word, then a generic text. For example, with an
     * empty name and searchWord "tea", the tip quotes "tea".
     */
    private String buildEmptyTip(String type) {
        return !EmptyCheck.isEmpty(type) ? "没有找到“" + type + "”的搜索结果，为您推荐以下商品" :
                !EmptyCheck.isEmpty(searchWord) ? "没有找到“" + searchWord + "”的搜索结果，为您推荐以下商品" :
                        "没有搜到对应结果，为您推荐以下商品";
    }

    /**
     * Type empty or "1" never counts as a link. Any other type counts as one when url or vurl is
     * non-empty.
     */
    private boolean hasLink(GoodsListBean bean) {
        String type = bean.getType();
        if (EmptyCheck.isEmpty(type)) return false;
        if (TextUtils.equals(type, "1")) return false;
        String url = bean.getUrl();
        String vurl = bean.getVurl();
        if (!EmptyCheck.isEmpty(url)) return true;
        if (!EmptyCheck.isEmpty(vurl)) return true;
        return false;
    }

    /**
     * Stores the sort flags and starts a replacing load with emptyFlag true. Null or empty
     * arguments fall back to the buildParams defaults.
     */
    public void applySortFilter(String sale, String volume, String price) {
        this.allFlag = sale;
        this.sellFlag = volume;
        this.price = price;
        loadGoodsList(false, true);
    }

    /**
     * The lists are stored by reference, so later changes to them by the caller show up in later
     * requests.
     */
    public void applyBrandFilter(ArrayList<String> countries, ArrayList<String> brands, String haveFlag, String abroadFlag) {
        this.countryIds = countries;
        this.brandIds = brands;
        this.haveFlag = haveFlag;
        this.abroadFlag = abroadFlag;
        loadGoodsList(false, true);
    }

    public void showSearchHint() {
        this.view.showSearchResult(fromSearch, searchWord);
    }

    /**
     * Sends the same parameters as the main list. Type 0 errors stay silent, and a null bean or
     * null list shows nothing.
     */
    public void loadPushGoods() {
        Bundle params = buildParams(false);
        this.model.loadPushGoodsList(params, new ResultCallback() {
            @Override
            public void onError(Throwable e, int type) {
                super.onError(e, type);
                if (type != 0) {
                    ToastUtils.showToast(view.getActivity(), e.getMessage());
                }
            }

            @Override
            public void onNext(Object response) {
                handlePushGoods((PushGoodsListBean) response);
            }

            private void handlePushGoods(PushGoodsListBean bean) {
                if (bean != null) {
                    // This local list is separate from the goodsList field, which push goods never
                    // touch.
                    List<GoodsListItemBean> goodsList = bean.getList();
                    if (goodsList != null) {
                        view.showPushGoods(goodsList);
                    }
                }
            }
        });
    }

    /**
     * Takes priority over a response's layouttype, because handleGoodsList only adopts that while
     * this field is empty.
     */
    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public void setRefreshing(boolean b) {
        this.view.setRefreshing(b);
    }

    public void refreshFilterView() {
        this.view.refreshFilter();
    }

    /**
     * couponFilter chooses which option list to rebuild: coupons when true, countries when false.
     * The other list and its filter view are left untouched.
     */
    public void loadFilterList(final boolean couponFilter) {
        Bundle params = buildParams(true);
        this.model.loadFilterList(params, new ResultCallback() {
            @Override
            public void onError(Throwable e, int type) {
                super.onError(e, type);
                // Only an error whose message is exactly "timeout" gets a toast.
                if (TextUtils.equals(e.getMessage(), "timeout")) ToastUtils.showToast(view.getActivity(), "请求超时");
            }

            @Override
            public void onNext(Object response) {
                handleFilterList((FilterListBean) response);
            }

            private void handleFilterList(FilterListBean bean) {
                if (bean != null) {
                    if (couponFilter) {
                        List<FilterListBean.AllCouponBean> allcoupon = bean.getAllcoupon();
                        if (allcoupon != null && !allcoupon.isEmpty()) {
                            // Cleared only when new entries arrive, so a missing or empty list in
                            // the response keeps showing the previous options.
                            couponList.clear();
                            FilterListItemBean item;
                            for (FilterListBean.AllCouponBean couponBean : allcoupon) {
                                item = new FilterListItemBean();
                                item.setId(couponBean.getCouponid());
                                item.setName(couponBean.getCouponname());
                                // Marks a new option as chosen when its id matches a selected
                                // coupon; unmatched options keep the default state.
                                for (FilterListItemBean temp : selectedCoupons) {
                                    if (TextUtils.equals(temp.getId(), couponBean.getCouponid())) {
                                        item.setState("1");
                                        break;
                                    }
                                }
                                couponList.add(item);
                            }
                        }
                        filterView.showCouponFilter(couponList);
                    } else {
                        List<FilterListBean.AllCountryBean> allcountry = bean.getAllcountry();
                        if (allcountry != null && !allcountry.isEmpty()) {
                            countryList.clear();
                            FilterListItemBean item;
                            for (FilterListBean.AllCountryBean countryBean : allcountry) {
                                item = new FilterListItemBean();
                                item.setId(countryBean.getCountryid());
                                item.setName(countryBean.getCountryname());
                                // Same id matching as for coupons, against the selected countries.
                                for (FilterListItemBean temp : selectedCountries) {
                                    if (TextUtils.equals(temp.getId(), countryBean.getCountryid())) {
                                        item.setState("1");
                                        break;
                                    }
                                }
                                countryList.add(item);
                            }
                        }
                        filterView.showCountryFilter(countryList);
                    }
                }
            }
        });
    }

    /**
     * When coupons is non-null, only coupons are updated and countries is ignored. Each list is cleared first,
     * so deselected items drop out, and only items with state "1" are kept.
     */
    public void onFilterSelected(List<FilterListItemBean> coupons, List<FilterListItemBean> countries) {
        if (coupons != null) {
            this.selectedCoupons.clear();
            for (FilterListItemBean bean : coupons) {
                if (TextUtils.equals(bean.getState(), "1"))
                    this.selectedCoupons.add(bean);
            }
        } else if (countries != null) {
            this.selectedCountries.clear();
            for (FilterListItemBean bean : countries) {
                if (TextUtils.equals(bean.getState(), "1"))
                    this.selectedCountries.add(bean);
            }
        }
        // Refreshes the main filter first, then pushes both selection lists, including the side
        // that did not change.
        this.refreshFilterView();
        this.selectedView.showSelectedFilters(this.selectedCoupons, this.selectedCountries);
    }

    /**
     * Joins names with three spaces: one name alone, two names both, three or more the first two
     * followed by "...". For example, [A, B, C] gives "A   B...". The list must not be empty,
     * because get(0) throws on an empty list.
     */
    public String summarize(List<FilterListItemBean> list) {
        return list.size() == 1 ?
                list.get(0).getName() :
                list.size() == 2 ?
                        list.get(0).getName() + "   " + list.get(1).getName()
                        : list.get(0).getName() + "   " + list.get(1).getName() + "...";
    }

    /**
     * Keeps the list order and any duplicate ids.
     */
    public ArrayList<String> collectIds(List<FilterListItemBean> list) {
        ArrayList<String> ids = new ArrayList<>();
        for (FilterListItemBean selectedCountry : list) {
            ids.add(selectedCountry.getId());
        }
        return ids;
    }

    public void showProgress() {
        this.view.hideProgress();
    }

    /**
     * A logged-in user's invite code becomes groupId; with no user it is "". The title and
     * description fall back to string resources when empty, and the link depends on the response
     * type.
     */
    public void share() {
        String groupId = null;
        UserBean user = AppCache.user;
        if (user != null) {
            groupId = user.getInvitecode();
        } else {
            groupId = "";
        }
        String title = null;
        String des = null;
        String icon = null;
        // Nothing is shared until a goods list response has arrived.
        if (this.currentBean == null) return;
        String type = this.currentBean.getType();
        // Types 1 and 5 take title, description and icon from the first goods item. Other types,
        // and types 1 and 5 without goods, use the bean's own fields. Empty text falls back to
        // string resources.
        if ((TextUtils.equals(type, "1") || TextUtils.equals(type, "5"))
                && this.currentBean.getList() != null && !this.currentBean.getList().isEmpty()) {
            List<GoodsListItemBean> list = this.currentBean.getList();
            GoodsListItemBean firstGoods = list.get(0);
            title = EmptyCheck.isEmpty(firstGoods.getGoodsname()) ? this.view.getActivity().getResources().getString(R.string.config_apk_name) : firstGoods.getGoodsname();
            des = EmptyCheck.isEmpty(firstGoods.getGoodsdesc()) ? this.view.getActivity().getResources().getString(R.string.share_default_des) : firstGoods.getGoodsdesc();
            icon = firstGoods.getGoodsurl();
        } else {
            title = EmptyCheck.isEmpty(this.currentBean.getName()) ? this.view.getActivity().getResources().getString(R.string.config_apk_name) : this.currentBean.getName();
            des = EmptyCheck.isEmpty(this.currentBean.getDesc()) ? this.view.getActivity().getResources().getString(R.string.share_default_des) : this.currentBean.getDesc();
            icon = this.currentBean.getUrl();
        }

        String encodedSearchWord;
        // Spaces become "%20" before URLEncoder.encode is applied to the search word below.
        if (!EmptyCheck.isEmpty(this.searchWord) && this.searchWord.contains(" ")) {
            encodedSearchWord = this.searchWord.replace(" ", "%20");
        } else {
            encodedSearchWord = this.searchWord;
        }
        // For types "2", "3" and "4", the id comes from the Intent (brand, tag or category) first,
        // then the response's resultid, then a base link is used. An invite code is added as an
        // invitecode parameter. Types other than "1" to "4" leave target empty. For example, type
        // "2" with no invite code and brandId "88" gives the brand target string followed by "88".
        String target = "";
        if (TextUtils.equals(type, "1")) {// 1商品
            if (EmptyCheck.isEmpty(groupId)) {
                if (EmptyCheck.isEmpty(encodedSearchWord))
                    target = this.view.getActivity().getString(R.string.base_share_url);
                else
                    target = this.view.getActivity().getString(R.string.type_goods_share_target) + URLEncoder.encode(encodedSearchWord);

            } else {
                if (EmptyCheck.isEmpty(encodedSearchWord))
                    target = this.view.getActivity().getString(R.string.base_share_url) + "invitecode=" + groupId;
                else
                    target = this.view.getActivity().getString(R.string.type_goods_share_target) + URLEncoder.encode(encodedSearchWord) + "&invitecode=" + groupId;
            }
        } else if (TextUtils.equals(type, "2")) {//2品牌
            if (EmptyCheck.isEmpty(groupId)) {
                if (EmptyCheck.isEmpty(this.brandId)) {
                    if (EmptyCheck.isEmpty(this.currentBean.getResultid()))
                        target = this.view.getActivity().getString(R.string.base_share_url);
                    else target = this.view.getActivity().getString(R.string.type_brand_share_target) + this.currentBean.getResultid();
                } else {
                    target = this.view.getActivity().getString(R.string.type_brand_share_target) + this.brandId;
                }
            } else {
                if (EmptyCheck.isEmpty(this.brandId)) {
                    if (EmptyCheck.isEmpty(this.currentBean.getResultid()))
                        target = this.view.getActivity().getString(R.string.base_share_url) + "invitecode=" + groupId;
                    else target = this.view.getActivity().getString(R.string.type_brand_share_target) + this.currentBean.getResultid() + "&invitecode=" + groupId;
                } else {
                    target = this.view.getActivity().getString(R.string.type_brand_share_target) + this.brandId + "&invitecode=" + groupId;
                }

            }
        } else if (TextUtils.equals(type, "4")) {//标签
            if (EmptyCheck.isEmpty(groupId)) {
                if (EmptyCheck.isEmpty(this.tagId)) {
                    if (EmptyCheck.isEmpty(this.currentBean.getResultid()))
                        target = this.view.getActivity().getString(R.string.base_share_url);
                    else target = this.view.getActivity().getString(R.string.type_label_share_target) + this.currentBean.getResultid();
                } else {
                    target = this.view.getActivity().getString(R.string.type_label_share_target) + this.tagId;
                }

            } else {
                if (EmptyCheck.isEmpty(this.tagId)) {
                    if (EmptyCheck.isEmpty(this.currentBean.getResultid()))
                        target = this.view.getActivity().getString(R.string.base_share_url) + "invitecode=" + groupId;
                    else target = this.view.getActivity().getString(R.string.type_label_share_target) + this.currentBean.getResultid() + "&invitecode=" + groupId;
                } else {
                    target = this.view.getActivity().getString(R.string.type_label_share_target) + this.tagId + "&invitecode=" + groupId;
                }
            }
        } else if (TextUtils.equals(type, "3")) {//3分类
            if (EmptyCheck.isEmpty(groupId)) {
                if (EmptyCheck.isEmpty(this.categoryId)) {
                    if (EmptyCheck.isEmpty(this.currentBean.getResultid()))
                        target = this.view.getActivity().getString(R.string.type_category_share_target);
                    else target = this.view.getActivity().getString(R.string.type_category_share_target) + this.currentBean.getResultid();
                } else {
                    target = this.view.getActivity().getString(R.string.type_category_share_target) + this.categoryId;
                }
            } else {
                if (EmptyCheck.isEmpty(this.categoryId)) {
                    if (EmptyCheck.isEmpty(this.currentBean.getResultid()))
                        target = this.view.getActivity().getString(R.string.base_share_url) + "invitecode=" + groupId;
                    else target = this.view.getActivity().getString(R.string.type_category_share_target) + this.currentBean.getResultid() + "&invitecode=" + groupId;
                } else {
                    target = this.view.getActivity().getString(R.string.type_category_share_target) + this.categoryId + "&invitecode=" + groupId;
                }

            }
        }
        // Title, description and icon come from the branch above, and the link from the type
        // dispatch.
        ShareBean bean = new ShareBean();
        bean.setTitle(title);
        bean.setDesc(des);
        bean.setShareIcon(icon);
        bean.setTargetUrl(target);
        this.view.share(bean);
    }

    /**
     * Without an access token, only the login prompt is shown. Otherwise it sends empty name and
     * phone with type "0", and showResult false means showArrivalNoticeSent is not called.
     */
    public void requestArrivalNotice(String goods) {
        if (EmptyCheck.isEmpty(AppCache.accessToken)) {
            this.view.showLoginPrompt(goods);
            return;
        }
        Bundle params = new Bundle();
        params.putString("goodsid", goods);
        params.putString("name", "");
        params.putString("phone", "");
        params.putString("type", "0");
        this.sendArrivalNotice(params, false);
    }

    /**
     * showResult decides whether the View is told the notice was sent once a reply has been
     * parsed.
     */
    public void sendArrivalNotice(Bundle params, final boolean showResult) {
        this.model.submitGoodsReport(params, new ResultCallback() {
            @Override
            public void onNext(Object response) {
                handleSendResult((JSONObject) response);
            }

            private void handleSendResult(JSONObject response) {
                if (response != null) {
                    try {
                        int code = response.getInt("code");
                        // Codes 1100 and 10013 both get the same fixed toast; any other code
                        // toasts the server's msg field.
                        if (code == 1100 || code == 10013) {
                            ToastUtils.showToast(view.getActivity(), "商品到货后会短信通知您");
                        } else {
                            ToastUtils.showToast(view.getActivity(), response.getString("msg"));
                        }
                        if (showResult) {
                            view.showArrivalNoticeSent();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged: no toast and no showArrivalNoticeSent.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Neither filter view is notified here.
     */
    public void clearSelectedFilters() {
        this.selectedCoupons.clear();
        this.selectedCountries.clear();
    }

    /**
     * Only a reply with code 1100 and a non-empty child array fills the list, with typeid and name
     * from each entry. Every other path, including errors and JSON exceptions, shows the empty
     * state for cateContainer.
     */
    public void loadCategories(String id, final LinearLayout cateContainer, final RecyclerView cateList) {
        final List<CategoryItemBean> list = new ArrayList<>();
        this.model.loadGoodsDetail(id, new ResultCallback() {
            @Override
            public void onError(Throwable e, int type) {
                super.onError(e, type);
                view.showCategoryEmpty(cateContainer);
            }

            @Override
            public void onNext(Object response) {
                handleCategoryResponse((JSONObject) response);
            }

            private void handleCategoryResponse(JSONObject json) {
                if (json != null) {
                    try {
                        int code = json.getInt("code");
                        if (code == 1100) {
                            JSONObject data = json.getJSONObject("data");
                            if (data != null) {
                                // getJSONArray throws when child is missing, and the catch below
                                // turns that into the empty state.
                                JSONArray child = data.getJSONArray("child");
                                if (child == null || child.length() == 0)
                                    view.showCategoryEmpty(cateContainer);
                                else {
                                    // The list is created per call, so each request fills its own
                                    // list.
                                    list.clear();
                                    for (int i = 0; i < child.length(); i++) {
                                        JSONObject temp = child.getJSONObject(i);
                                        CategoryItemBean bean = new CategoryItemBean();
                                        bean.setId(temp.getString("typeid"));
                                        bean.setName(temp.getString("name"));
                                        list.add(bean);
                                    }
                                    view.showCategories(list, cateContainer, cateList);
                                }
                            } else view.showCategoryEmpty(cateContainer);
                        } else view.showCategoryEmpty(cateContainer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showCategoryEmpty(cateContainer);
                    }
                } else
                    view.showCategoryEmpty(cateContainer);
            }
        });
    }

}
