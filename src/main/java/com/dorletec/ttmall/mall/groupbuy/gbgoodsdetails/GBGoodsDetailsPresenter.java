/*
 * Drives the group-buy goods details screen. start asks for the group-buy promotion and then the
 * goods details. Once both the details and the goods page's view exist, showDetails fills the page
 * and starts the services, comment preview and recommendation requests. The chosen spec and the
 * promotion together decide the prices on the page and the bottom bar, and what the spec popup
 * offers. The goods page reports back through setters such as setViewCreated, setGroupEnded,
 * setEndTimeMissing and setSellPrice. Detail pictures are fetched once and shared by the goods
 * page and the picture page, while cart count, follow, share and service chat are separate
 * requests started by taps.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.RecommendGoodsBean;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.SharePopup;
import com.dorletec.goods.goodsdetails.GroupListDialog;
import com.dorletec.goods.goodsdetails.model.GoodsDetailsDataSource;
import com.dorletec.goods.goodsdetails.model.GoodsDetailsDataSourceImpl;
import com.dorletec.goods.goodsdetails.model.bean.GoodsCommentBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsPicItemBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.goods.goodsdetails.model.bean.GoodsStandardBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupBuyBean;
import com.dorletec.goods.goodsdetails.model.bean.GroupsBean;
import com.dorletec.goods.goodsdetails.model.bean.ProductsBean;
import com.dorletec.goods.goodsdetails.model.bean.PromotionBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.ttmall.base.BasePresenter;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.contract.GBGoodsDetailsView2;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.contract.GBGoodsPicView;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.model.GroupsItemBean;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group-buy goods details: loads the goods, its group buy, open groups, services, comments,
 * recommendations and pictures through the current goods-details requests, and drives the host
 * screen, its goods page, picture page and spec popup.
 */
public class GBGoodsDetailsPresenter implements BasePresenter {

    private final GBGoodsDetailsActivity activity;
    private final GBGoodsDetailsView2 goodsView;
    private final GBGoodsPicView picView;
    private final GoodsDetailsDataSource model;
    /**
     * Starts as the id the screen was opened with and is replaced by the goodsid in the details
     * reply; all later requests use the replaced id.
     */
    private String goodsId;

    private GoodsDetailsBean goodsDetails;
    /**
     * The spec whose gid equals goodsId, otherwise the first spec. It is null when the goods has
     * no specs, and openSpecPopup and changeAttention then do nothing.
     */
    private GoodsStandardBean currentSpec;
    /**
     * Null when the promotion request failed or carried no group buy; the page then shows only the
     * single price.
     */
    private GroupBuyBean groupBuy;
    /**
     * The groups as the server sent them. showMoreGroups counts down from their original remaining
     * times.
     */
    private List<GroupsBean> groups = new ArrayList<>();
    /**
     * Groups two to a page, built by pairs; selectGroup looks rows up here.
     */
    private List<List<GroupsItemBean>> groupPages = new ArrayList<>();
    private final List<GoodsPicItemBean> pics = new ArrayList<>();
    /**
     * Set only after a reply arrives. A failed request leaves it false, so the next call asks
     * again.
     */
    private boolean picsLoaded;

    /**
     * viewCreated and detailsShown together make showDetails run only once, and only after both
     * the details reply and the goods view are there, in whichever order they come.
     */
    private boolean viewCreated;
    private boolean detailsShown;
    private boolean groupEnded;
    /**
     * Starts as true, so any group spec popup is refused until the goods page calls
     * setEndTimeMissing(false).
     */
    private boolean endTimeMissing = true;
    private boolean detailPageShown;
    private boolean nextPageSelected;
    private String sellPrice;

    public GBGoodsDetailsPresenter(GBGoodsDetailsActivity activity, GBGoodsDetailsView2 goodsView, GBGoodsPicView picView, String goodsId) {
        this.activity = activity;
        this.goodsView = goodsView;
        this.picView = picView;
        this.goodsId = goodsId;
        this.model = new GoodsDetailsDataSourceImpl(activity);
        goodsView.setPresenter(this);
        picView.setPresenter(this);
    }

    /** The group buy first, then the goods: the goods page needs both. */
    public void start() {
        // The cart badge is asked for alongside the promotion, not after it.
        loadCartCount();
        model.loadPromotion(goodsId, new ResultCallback<PromotionBean>() {
            @Override
            public void onNext(PromotionBean promotion) {
                // A promotion without a group buy counts the same as no promotion at all.
                groupBuy = promotion == null ? null : promotion.getGroupbuy();
                loadDetails();
            }

            @Override
            public void onError(Throwable e, int code) {
                // A failed promotion still loads the goods. groupBuy keeps its earlier value,
                // which is null on the first load.
                loadDetails();
            }
        });
    }

    private void loadDetails() {
        model.loadGoodsDetails(goodsId, true, new ResultCallback<GoodsDetailsBean>() {
            @Override
            public void onNext(GoodsDetailsBean details) {
                if (details == null) {
                    activity.showLoadError();
                    return;
                }
                goodsDetails = details;
                goodsId = details.getGoodsid();
                currentSpec = null;
                List<GoodsStandardBean> standards = details.getGoodsstandard();
                if (standards != null) {
                    // Example: with goodsId A2 and specs A1 and A2, A2 is chosen. With a goodsId
                    // that matches neither, A1 is chosen as the first spec.
                    for (GoodsStandardBean spec : standards) {
                        if (TextUtils.equals(goodsId, spec.getGid())) {
                            currentSpec = spec;
                            break;
                        }
                    }
                    if (currentSpec == null && !standards.isEmpty()) {
                        currentSpec = standards.get(0);
                    }
                }
                // The follow box is checked only when the chosen spec's isattention is "1".
                activity.showContent(currentSpec != null && TextUtils.equals(currentSpec.getIsattention(), "1"));
                // Returns at once if the goods view is not created yet; setViewCreated calls it
                // again later.
                showDetails();
            }

            @Override
            public void onError(Throwable e, int code) {
                activity.showLoadError();
            }
        });
    }

    /** Fills the goods page once both the details and its view are there. */
    private void showDetails() {
        if (!viewCreated || goodsDetails == null || detailsShown) {
            return;
        }
        detailsShown = true;
        ArrayList<String> urls = new ArrayList<>();
        if (goodsDetails.getGoodsurl() != null) {
            for (GoodsDetailsBean.GoodsUrlBean url : goodsDetails.getGoodsurl()) {
                urls.add(url.getUrl());
            }
        }
        if (urls.isEmpty()) {
            goodsView.showNoBanner();
        } else {
            goodsView.showBanner(urls);
        }
        // The spec's name is preferred over the goods name whenever a spec was found.
        String title = currentSpec != null ? currentSpec.getGoodsname() : goodsDetails.getGoodsname();
        goodsView.showGoodsTitleDes(title, goodsDetails.getGoodsdesc());
        if (goodsDetails.getGoodsbrand() != null && !TextUtils.isEmpty(goodsDetails.getGoodsbrand().getBrandname())) {
            goodsView.showBrand(goodsDetails.getGoodsbrand());
        } else {
            goodsView.hideBrand();
        }
        showGroupBuy();
        loadServices();
        loadComments();
        loadRecommend();
        goodsView.showLoadingState(false, true);
    }

    private void showGroupBuy() {
        String originPrice = currentSpec == null ? null : currentSpec.getPrice();
        String groupPrice = groupPrice();
        // The bottom bar gets the spec price, the group price, and the group buy's name. A group
        // code on the promotion swaps its start button for the one that opens that group.
        activity.showBottomPrices(originPrice, groupPrice, groupBuy == null ? null : groupBuy.getName(),
                groupBuy != null && !TextUtils.isEmpty(groupBuy.getGroupcode()));
        if (groupBuy == null) {
            // Without a group buy, both price slots on the page get the spec's price.
            goodsView.showGoodsPrice(currentSpec == null ? goodsDetails.getGoodsname() : currentSpec.getGoodsname(), originPrice, originPrice);
            goodsView.hideGroupInfo();
            return;
        }
        goodsView.showGroupBuyInfo(groupBuy, originPrice, groupPrice, null, null, false);
        // A missing group list becomes an empty one, so later loops and showMoreGroups can run
        // over it safely.
        groups = groupBuy.getGroups() == null ? new ArrayList<GroupsBean>() : groupBuy.getGroups();
        if (groups.isEmpty()) {
            goodsView.hideGroupInfo();
        } else {
            List<GroupsItemBean> items = new ArrayList<>();
            for (GroupsBean group : groups) {
                // Copied into new items, so later changes to those items leave the remaining times
                // in groups untouched.
                items.add(toItem(group));
            }
            groupPages = pairs(items);
            // The last argument is true only when there is more than one page.
            goodsView.showGroupInfo(items, groupPages, groupPages.size() > 1);
        }
    }

    /** The group price of the current spec, from the group buy's products. */
    private String groupPrice() {
        if (groupBuy == null || groupBuy.getProducts() == null || currentSpec == null) {
            return null;
        }
        for (ProductsBean product : groupBuy.getProducts()) {
            // A product matches when its specpropid equals the spec's gid. When no product
            // matches, the result is null and the bottom bar hides its group part.
            if (TextUtils.equals(product.getSpecpropid(), currentSpec.getGid())) {
                return product.getPrice();
            }
        }
        return null;
    }

    private static GroupsItemBean toItem(GroupsBean group) {
        GroupsItemBean item = new GroupsItemBean();
        item.setGroupcode(group.getGroupcode());
        item.setHeadimg(group.getHeadimg());
        item.setLeader(group.getLeader());
        item.setRemainperson(group.getRemainperson());
        item.setRemaintime(group.getRemaintime());
        return item;
    }

    /** Two groups a page, the last page holding one when the count is odd. */
    private static List<List<GroupsItemBean>> pairs(List<GroupsItemBean> items) {
        List<List<GroupsItemBean>> pages = new ArrayList<>();
        for (int i = 0; i < items.size(); i += 2) {
            // Example: 5 groups give pages of 2, 2 and 1. Each sublist is copied into its own
            // list, so no page stays a view onto items.
            pages.add(new ArrayList<>(items.subList(i, Math.min(i + 2, items.size()))));
        }
        return pages;
    }

    private void loadServices() {
        model.loadSendDetails(sendParams(), new ResultCallback<GoodsSendDetailsBean>() {
            @Override
            public void onNext(GoodsSendDetailsBean bean) {
                if (bean != null && bean.getService() != null && !bean.getService().isEmpty()) {
                    goodsView.showServices(bean.getService());
                } else {
                    goodsView.hideServices();
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                goodsView.hideServices();
            }
        });
    }

    private Map<String, String> sendParams() {
        Map<String, String> params = new HashMap<>();
        // The address fields are sent empty. The goods is sent by its product id, which is empty
        // before the details arrive.
        params.put("provname", "");
        params.put("cityname", "");
        params.put("countyname", "");
        params.put("addr", "");
        params.put("addrid", "");
        params.put("goodsid", goodsDetails == null || goodsDetails.getProductid() == null ? "" : goodsDetails.getProductid());
        return params;
    }

    public void requestServiceDetails() {
        model.loadSendDetails(sendParams(), new ResultCallback<GoodsSendDetailsBean>() {
            @Override
            public void onNext(GoodsSendDetailsBean bean) {
                // A null reply shows nothing, and there is no error handler here.
                if (bean != null) {
                    goodsView.showServicePopup(bean);
                }
            }
        });
    }

    private void loadComments() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", goodsId);
        // A two-comment preview for the goods page; the full list belongs to
        // GBGoodsCommentPresenter.
        params.put("type", "2");
        params.put("currpage", "1");
        params.put("pagesize", "2");
        model.loadComments(params, new ResultCallback<GoodsCommentBean>() {
            @Override
            public void onNext(GoodsCommentBean bean) {
                if (bean != null && bean.getList() != null && !bean.getList().isEmpty()) {
                    goodsView.showComments(bean.getList());
                } else {
                    goodsView.hideComments();
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                goodsView.hideComments();
            }
        });
    }

    private void loadRecommend() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", goodsId);
        params.put("type", "10");
        model.loadRecommendGoods(params, new ResultCallback<RecommendGoodsBean>() {
            @Override
            public void onNext(RecommendGoodsBean bean) {
                if (bean != null && bean.getList() != null && !bean.getList().isEmpty()) {
                    goodsView.showRecommendGoods(bean.getList());
                } else {
                    goodsView.hideRecommend();
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                goodsView.hideRecommend();
            }
        });
    }

    /** The detail pictures under the goods page, asked for once. */
    public void loadPicList() {
        // Both loaders share one cached list. goodsView as the target means the goods page; null
        // means the picture page.
        if (picsLoaded) {
            showPics(goodsView);
            return;
        }
        requestPics(goodsView);
    }

    /** The same pictures on the picture page. */
    public void loadGoodsPic() {
        if (picsLoaded) {
            showPics(null);
            return;
        }
        requestPics(null);
    }

    private void requestPics(final GBGoodsDetailsView2 target) {
        model.loadDetailPics(goodsId, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                // Cleared before filling, so a reply replaces the list instead of adding to it. A
                // reply with any code other than 1100 leaves the list empty but still marks it
                // loaded.
                pics.clear();
                try {
                    if (json != null && json.getInt("code") == 1100) {
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            GoodsPicItemBean item = new GoodsPicItemBean();
                            item.setUrl(array.getJSONObject(i).getString("url"));
                            pics.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                picsLoaded = true;
                showPics(target);
            }

            @Override
            public void onError(Throwable e, int code) {
                // An error shows the empty state without caching anything.
                showPics(target);
            }
        });
    }

    private void showPics(GBGoodsDetailsView2 target) {
        if (target != null) {
            if (pics.isEmpty()) {
                target.showNoPic();
            } else {
                target.showPicList(pics);
            }
        } else if (pics.isEmpty()) {
            picView.showEmpty();
        } else {
            picView.showPicList(pics);
        }
    }

    public void loadCartCount() {
        model.loadCartCount(new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                // The count stays null for any other code or a parse error, and the activity then
                // hides the badge.
                String count = null;
                try {
                    if (json != null && json.getInt("code") == 1100) {
                        count = json.getJSONObject("data").getString("count");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.showCartCount(count);
            }

            @Override
            public void onError(Throwable e, int code) {
                activity.showCartCount(null);
            }
        });
    }

    /** A group on the goods page was tapped: its page and row are remembered and the group opens. */
    public void selectGroup(int pageIndex, int rowIndex) {
        // Out-of-range indices are ignored, for example page 2 when there are only two pages.
        if (pageIndex >= groupPages.size() || rowIndex >= groupPages.get(pageIndex).size()) {
            return;
        }
        goodsView.setLastSelected(pageIndex, rowIndex);
        goodsView.openGroupDetail(groupPages.get(pageIndex).get(rowIndex).getGroupcode());
    }

    /** All open groups, their times less the seconds the page has been open. */
    public void showMoreGroups(int seconds) {
        final List<GroupsBean> open = new ArrayList<>();
        for (GroupsBean group : groups) {
            try {
                // Example: a remaintime of "3600" with the page open for 100 seconds keeps the
                // group at 3500. "60" gives -40, so that group is dropped. A non-numeric time is
                // logged and the group is skipped.
                int remain = Integer.parseInt(group.getRemaintime()) - seconds;
                if (remain > 0) {
                    // New beans, so the originals in groups keep their times for the next call.
                    GroupsBean bean = new GroupsBean();
                    bean.setGroupcode(group.getGroupcode());
                    bean.setHeadimg(group.getHeadimg());
                    bean.setLeader(group.getLeader());
                    bean.setRemainperson(group.getRemainperson());
                    bean.setRemaintime(String.valueOf(remain));
                    open.add(bean);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        GroupListDialog dialog = GroupListDialog.getInstance(activity);
        dialog.setGroups(open).show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Closing the dialog restarts the goods page's banner scrolling.
                goodsView.startAutoScroll();
            }
        });
        dialog.setOnGroupClickListener(new GroupListDialog.OnGroupClickListener() {
            @Override
            public void onGroupClick(int position) {
                // The position indexes the filtered open list, not groups.
                goodsView.openGroupDetail(open.get(position).getGroupcode());
            }
        });
    }

    public void showMoreComments() {
        activity.showCommentPage();
    }

    public void onRecommendClicked() {
        MobclickAgent.onEvent(activity, "gb_goods_details_recommend");
    }

    /** Single buy or joining a new group: the spec popup over the goods. */
    public void openSpecPopup(boolean single) {
        // Does nothing until the details and a spec have arrived.
        if (goodsDetails == null || currentSpec == null) {
            return;
        }
        // A group purchase is refused when the group has ended or no end time was reported. A
        // single purchase is still allowed.
        if (!single && (groupEnded || endTimeMissing)) {
            ToastUtils.showToast(activity, "拼团活动已结束");
            return;
        }
        GBGoodsSpecPop.Builder builder = new GBGoodsSpecPop.Builder(activity)
                .setGoodsDetails(goodsDetails)
                .setStandard(currentSpec)
                .setGroupBuy(groupBuy)
                .setSingle(single);
        if (!single && groupBuy != null) {
            // A group popup gets the group buy's name and the price last passed to setSellPrice,
            // which may be null.
            builder.setTitle(groupBuy.getName()).setPrice(sellPrice);
        }
        GBGoodsSpecPop pop = builder.build();
        // The popup reports back to this presenter.
        pop.setCallback(this);
        pop.bindData();
        pop.setWindowAlpha(0.7f);
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** The user's own group of this goods. */
    public void openOwnGroup() {
        if (groupBuy != null && !TextUtils.isEmpty(groupBuy.getGroupcode())) {
            goodsView.openGroupDetail(groupBuy.getGroupcode());
        }
    }

    public void onSpecSelected(GoodsStandardBean spec, boolean dismissed) {
        // The spec is kept even when the popup was only dismissed, but the bottom prices refresh
        // only when it was not.
        currentSpec = spec;
        if (!dismissed && goodsDetails != null) {
            activity.showBottomPrices(spec.getPrice(), groupPrice(), groupBuy == null ? null : groupBuy.getName(),
                    groupBuy != null && !TextUtils.isEmpty(groupBuy.getGroupcode()));
        }
    }

    public void addToCart(GoodsStandardBean spec) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "10");
        params.put("itemid", spec.getGid());
        // A missing buy count is sent as 1.
        params.put("buycount", TextUtils.isEmpty(spec.getBuyNum()) ? "1" : spec.getBuyNum());
        model.addToCart(params, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                try {
                    if (json != null && json.getInt("code") == 1100) {
                        ToastUtils.showToast(activity, "加入购物车成功");
                        // The badge is reloaded so it shows the new count.
                        loadCartCount();
                    } else if (json != null) {
                        // Any other code shows the server's msg; a null reply shows nothing.
                        ToastUtils.showToast(activity, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Follows the current spec, or stops following it; the box goes back when the request fails. */
    public void changeAttention(final boolean follow) {
        if (currentSpec == null) {
            return;
        }
        if (AppCache.user == null) {
            // Without a logged-in user, the box is turned back and the login screen opens.
            activity.showAttention(!follow);
            ARouter.getInstance().build("/account/LoginActivity").navigation(activity);
            return;
        }
        List<String> ids = new ArrayList<>();
        ids.add(currentSpec.getGid());
        ResultCallback<JSONObject> callback = new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                try {
                    if (json != null && json.getInt("code") == 1100) {
                        // The spec's flag is updated to match the box. Any failure below turns the
                        // box back instead.
                        currentSpec.setIsattention(follow ? "1" : "0");
                        ToastUtils.showToast(activity, follow ? "已关注" : "已取消");
                    } else {
                        activity.showAttention(!follow);
                    }
                } catch (JSONException e) {
                    activity.showAttention(!follow);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                activity.showAttention(!follow);
            }
        };
        if (follow) {
            model.addAttention(ids, callback);
        } else {
            model.removeAttention(ids, callback);
        }
    }

    public void share() {
        model.loadShareInfo(goodsId, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                // The title and description default to the spec or goods name and the goods
                // description. Non-empty title and desc in the reply override them, and the link
                // comes only from the reply.
                ShareBean share = new ShareBean();
                share.setTitle(currentSpec == null ? goodsDetails.getGoodsname() : currentSpec.getGoodsname());
                share.setDesc(goodsDetails.getGoodsdesc());
                try {
                    if (json != null && json.getInt("code") == 1100) {
                        JSONObject data = json.getJSONObject("data");
                        if (!TextUtils.isEmpty(data.optString("title"))) {
                            share.setTitle(data.optString("title"));
                        }
                        if (!TextUtils.isEmpty(data.optString("desc"))) {
                            share.setDesc(data.optString("desc"));
                        }
                        share.setTargetUrl(data.optString("shareurl"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharePopup popup = new SharePopup.Builder().setContext(activity).setTitle(share.getTitle())
                        .setContent(share.getDesc()).setShareIcon(currentSpec == null ? null : currentSpec.getMainimage())
                        .setTargetUrl(share.getTargetUrl()).build();
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /** The service chat about this goods, its link the goods' share link. */
    public void consult() {
        model.loadShareInfo(goodsId, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                // A missing data object gives an empty link, and the chat still opens.
                JSONObject data = json == null ? null : json.optJSONObject("data");
                goodsView.openConsult(data == null ? "" : data.optString("shareurl"));
            }

            @Override
            public void onMessage(String msg) {
                // A reply that arrives as a string is parsed and passed to onNext. A string that
                // cannot be parsed opens the chat with an empty link.
                try {
                    onNext(new JSONObject(msg));
                } catch (JSONException e) {
                    goodsView.openConsult("");
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                goodsView.openConsult("");
            }
        });
    }

    public void setViewCreated(boolean viewCreated) {
        this.viewCreated = viewCreated;
        // Runs the waiting showDetails if the details reply came first.
        showDetails();
    }

    public void setGroupEnded(boolean groupEnded) {
        this.groupEnded = groupEnded;
        // Only an ended group reaches the activity; false does not enable the button again.
        if (groupEnded) {
            activity.showGroupEnded();
        }
    }

    public void setEndTimeMissing(boolean endTimeMissing) {
        this.endTimeMissing = endTimeMissing;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setDetailPageShown(boolean shown) {
        this.detailPageShown = shown;
        // While the goods page shows its pictures, the title takes the place of the tabs.
        activity.showPicTitle(shown);
    }

    public void setNextPageSelected(boolean selected) {
        this.nextPageSelected = selected;
    }

    /** Back: down from the picture part of the goods page first, then leave. */
    public boolean onBack() {
        // While the goods page has moved on to its next part, back scrolls it to the top and is
        // used up here.
        if (nextPageSelected) {
            goodsView.scrollToTop();
            return true;
        }
        return false;
    }

    public void exitGroupBuy() {
        activity.finish();
    }
}
