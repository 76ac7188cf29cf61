/*
 * Runs an activity goods-list screen. It reads the activity id and any header beans from the
 * launching intent, turns them into header text and totals, and loads the activity's goods into
 * the view one page at a time. loadCart fetches the cart and syncs the group that matches this
 * activity into the fields through updateFromCart; for a non-refresh call it then loads the first
 * list page. Gift selection starts in refreshZpItems, which marks which gifts can be picked, and
 * continues through createZpPopup, whose list calls back into addGiftToCart. The cart that call
 * returns also passes through updateFromCart. State is kept in mutable fields that these network
 * callbacks share.
 */
package com.dorletec.goods.actlist;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.bean.CartBean;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CartGroupBean;
import com.dorletec.common.bean.CartMJZBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.bean.GoodsListItemBean;
import com.dorletec.common.bean.NYRXBean;
import com.dorletec.common.bean.ZPItemBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.goods.actlist.model.ActListBean;
import com.dorletec.goods.actlist.model.ActListModelImpl;
import com.dorletec.goods.actlist.model.ActListService;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActListPresenter implements ActListContract.Presenter {

    /**
     * Two possible header sources; refreshHeader checks nyrxBean first, so it wins whenever both
     * are set.
     */
    private NYRXBean nyrxBean;
    private CartMJZBean mjzBean;
    /**
     * 活动id
     */
    private String entryId;
    private String label;
    /**
     * 优惠文案
     */
    private String discountText;
    /**
     * 合计金额
     */
    private String totalPrice;
    private boolean showZpButton;
    private boolean isSatisfied = false;
    private boolean hasGotZp;
    /**
     * The raw gift list, from the intent or a cart bean; it may be null.
     */
    private List<ZPItemBean> zpList;
    /**
     * The list object handed to ZpPopup. refreshZpItems refills it in place, so the reference a
     * popup holds stays the same.
     */
    private List<ZPItemBean> zpItems = new ArrayList<>();
    private List<GoodsListItemBean> goodsList;
    private ActListService model;
    private ActListContract.View2 view;
    private ZpPopup zpPopup;

    /**
     * 是否为nyrx活动，true=是，false=否
     */
    private boolean isNyrx;

    /**
     * view.getActivity() must already return the activity here, because the model and the intent
     * extras both depend on it. Nothing is shown until refreshHeader is called.
     */
    public ActListPresenter(ActListContract.View2 view) {
        this.view = view;
        this.model = new ActListModelImpl(this.view.getActivity());
        loadIntentExtras();
    }

    /**
     * If there are no extras, every field keeps its default (null beans, false flags, null
     * entryId). Absent string keys become "" and absent booleans become false.
     */
    private void loadIntentExtras() {
        Bundle extras = view.getActivity().getIntent().getExtras();
        if (extras != null) {
            nyrxBean = extras.getParcelable("nyrxBean");
            mjzBean = extras.getParcelable("mjzBean");
            isNyrx = extras.getBoolean("nyrx", false);
            hasGotZp = extras.getBoolean("hasGetZp", false);
            entryId = extras.getString("entryId", "");
            label = extras.getString("label", "");
            showZpButton = extras.getBoolean("showZpBtn", false);
            zpList = extras.getParcelableArrayList("zpList");
        }
    }

    /**
     * refresh is passed through as the view's showAnim flag. Totals for the mjz case: an empty sum
     * gives "0.00"; sum "88" with an empty yhsum gives "88"; otherwise the result is
     * CommonUtils.getAbsDifference(sum, yhsum).
     */
    public void refreshHeader(boolean refresh) {
        if (nyrxBean != null) {
            entryId = nyrxBean.getEntryid();
            label = nyrxBean.getTitle();
            discountText = nyrxBean.getLabel();
            totalPrice = nyrxBean.getSumprice();
        } else {
            if (mjzBean != null) {
                entryId = mjzBean.getEntryid();
                label = mjzBean.getLabel();
                discountText = mjzBean.getMje();
                String sum = mjzBean.getSum();
                String yhsum = mjzBean.getYhsum();
                if (EmptyCheck.isEmpty(sum)) {
                    totalPrice = "0.00";
                } else if (EmptyCheck.isEmpty(yhsum)) {
                    totalPrice = sum;
                } else {
                    totalPrice = CommonUtils.getAbsDifference(sum, yhsum);
                }
                String type = mjzBean.getType();
                // The gift button appears only for type "2" or "3" with a non-empty gift list.
                // zpList is overwritten from the bean in these types even when the bean holds
                // null.
                if (TextUtils.equals(type, "2") || TextUtils.equals(type, "3")) {
                    zpList = mjzBean.getZp();
                    if (zpList != null && !zpList.isEmpty()) {
                        showZpButton = true;
                    } else {
                        showZpButton = false;
                    }
                } else {
                    showZpButton = false;
                }
                // Only the exact value "1" counts as satisfied; null or any other value gives
                // false.
                isSatisfied = TextUtils.equals(mjzBean.getIssatisfy(), "1");
            } else {
                // With neither bean, label and entryId keep their intent values, and isSatisfied
                // and showZpButton stay unchanged.
                totalPrice = "0.00";
            }
        }
        view.showHeader(label, discountText, totalPrice, showZpButton, isSatisfied, hasGotZp, refresh);
    }

    /**
     * refresh=true only resyncs the header from the cart. refresh=false also loads the first goods
     * page afterwards, and does so even when the cart request fails.
     */
    public void loadCart(final boolean refresh) {
        model.loadCart(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleCart((CartBean) o);
            }

            @Override
            public void onError(Throwable throwable, int code) {
                super.onError(throwable, code);
                if (!refresh) loadActList(false);
            }

            // A null cart skips the sync but still lets the first page load.
            private void handleCart(CartBean wrapper) {
                if (wrapper != null) updateFromCart(wrapper);
                if (!refresh) loadActList(false);
            }
        });
    }

    /**
     * 刷新赠品列表项
     */
    public void refreshZpItems() {
        // Cleared first so that repeated calls never duplicate entries; with no gifts, the list is
        // left empty.
        zpItems.clear();
        if (zpList == null || zpList.isEmpty()) {
            return;
        }
        // A gift gets state "1" only when the activity is satisfied and its stock is non-empty;
        // otherwise it gets "0". The ZPItemBean objects in zpList are modified in place.
        for (ZPItemBean zpItem : zpList) {
            if (isSatisfied) {
                if (!EmptyCheck.isEmpty(zpItem.getStock())) {
                    zpItem.setItemState("1");
                } else {
                    zpItem.setItemState("0");
                }
            } else {
                zpItem.setItemState("0");
            }
            zpItems.add(zpItem);
        }
    }

    /**
     * 创建选择赠品浮层
     */
    public ZpPopup createZpPopup() {
        // Each call builds a new popup and replaces the field, so the dismiss after a gift is
        // added reaches only the most recent popup.
        zpPopup = new ZpPopup(view.getActivity(), zpItems);
        zpPopup.setPresenter(this);
        return zpPopup;
    }

    /**
     * 将赠品加入购物车
     *
     * @param itemId   赠品id
     * @param buyCount 购买数量
     */
    public void addGiftToCart(String itemId, String buyCount) {
        // The body sent is {"goods":[{"type":"30","itemid":…,"entryid":<current
        // activity>,"buycount":…,"operatetype":"1"}]}.
        JsonObject postObj = new JsonObject();
        JsonArray goodsArray = new JsonArray();
        JsonObject addGoodsObj = new JsonObject();
        addGoodsObj.addProperty("type", "30");
        addGoodsObj.addProperty("itemid", itemId);
        addGoodsObj.addProperty("entryid", entryId);
        addGoodsObj.addProperty("buycount", buyCount);
        addGoodsObj.addProperty("operatetype", "1");

        goodsArray.add(addGoodsObj);
        postObj.add("goods", goodsArray);

        model.addToCart(postObj, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleCart((CartBean) o);
            }

            @Override
            public void onError(Throwable throwable, int code) {
                super.onError(throwable, code);
                // Only positive codes raise a toast; other failures are left to the base callback.
                if (code > 0)
                    ToastUtils.showToast(view.getActivity(), throwable.getMessage());
            }

            private void handleCart(CartBean wrapper) {
                // The popup closes whether or not a cart came back; the confirmation toast and
                // header sync need a non-null cart.
                if (zpPopup != null) {
                    zpPopup.dismiss();
                }
                if (wrapper != null) {
                    ToastUtils.showToast(view.getActivity(), "已选择");
                    updateFromCart(wrapper);
                }
            }
        });
    }

    /**
     * Scans every cart group for children whose entryid matches this activity. For each match it
     * picks the matching NYRX or MJZ bean from that group and redraws the header, so one cart can
     * redraw the header several times.
     */
    private void updateFromCart(CartBean cartBean) {
        List<CartParentItemBean> list = cartBean.getList();
        for (CartParentItemBean item : list) {
            List<CartChildItemBean> childs = item.getData();
            for (CartChildItemBean child : childs) {
                if (!TextUtils.equals(entryId, child.getEntryid())) continue;
                CartGroupBean group = item.getGroup();
                if (isNyrx) {
                    List<NYRXBean> nyrxgs = group.getNyrxg();
                    for (NYRXBean nyrxBean : nyrxgs) {
                        if (TextUtils.equals(entryId, nyrxBean.getEntryid())) {
                            this.nyrxBean = nyrxBean;
                            refreshHeader(true);
                        }
                    }
                } else {
                    // Set again for every matching child, so the last one processed decides. For
                    // example, children of type "50" then "10" leave hasGotZp false.
                    if (TextUtils.equals(child.getType(), "50")) {
                        hasGotZp = true;
                    } else {
                        hasGotZp = false;
                    }
                    List<CartMJZBean> mjzg = group.getMjz();
                    for (CartMJZBean mjz : mjzg) {
                        if (!TextUtils.equals(entryId, mjz.getEntryid())) continue;
                        // Both the bean and zpList are replaced before the redraw; refreshHeader
                        // then reassigns zpList from the bean again for types "2" and "3".
                        zpList = mjz.getZp();
                        this.mjzBean = mjz;
                        refreshHeader(true);
                    }
                }
            }
        }
    }

    /**
     * isNyrx picks the model's loadMoreActList or loadActList request; the callbacks for both are
     * identical. refresh=true asks for the next page, and false asks for the first page.
     */
    public void loadActList(final boolean refresh) {
        if (isNyrx) {
            model.loadMoreActList(entryId, refresh, new ResultCallback() {
                @Override
                public void onNext(Object o) {
                    handleActList((ActListBean) o);
                }

                @Override
                public void onError(Throwable throwable, int code) {
                    super.onError(throwable, code);
                    if (code > 0)
                        ToastUtils.showToast(view.getActivity(), throwable.getMessage());
                }

                private void handleActList(ActListBean listBean) {
                    if (listBean != null) {
                        showActList(listBean, refresh);
                    }
                }
            });
        } else {
            model.loadActList(entryId, refresh, new ResultCallback() {
                @Override
                public void onNext(Object o) {
                    handleActList((ActListBean) o);
                }

                @Override
                public void onError(Throwable throwable, int code) {
                    super.onError(throwable, code);
                    if (code > 0)
                        ToastUtils.showToast(view.getActivity(), throwable.getMessage());
                }

                private void handleActList(ActListBean listBean) {
                    if (listBean != null) {
                        showActList(listBean, refresh);
                    }
                }
            });
        }
    }

    /**
     * A page with refresh=true is appended only if it is non-empty, and the view is then notified.
     * A first page replaces goodsList outright, even with null. In both cases the whole
     * accumulated list then goes either to showEmpty or to showGoodsList.
     */
    private void showActList(ActListBean actBean, boolean refresh) {
        String label = actBean.getLabel();
        // An empty label leaves whatever label the view already shows.
        if (!EmptyCheck.isEmpty(label)) view.showLabel(label);
        List<GoodsListItemBean> list = actBean.getList();
        if (refresh) {
            // 加载更多的数据
            if (list == null || list.isEmpty()) {
                view.setHasMore(true);
            } else {
                goodsList.addAll(list);
                view.notifyListChanged();
            }
        } else {
            goodsList = list;
            view.setHasMore(false);
        }
        if (goodsList == null || goodsList.isEmpty()) {
            view.showEmpty();
        } else {
            view.showGoodsList(goodsList);
        }
    }

    /**
     * Adds one unit of the goods as type "10". The response is a raw JSONObject: code 1100 shows
     * the success toast and calls loadCart(true), which refreshes the header without reloading the
     * list. Any other code shows the server's msg.
     */
    public void addToCart(String goods_id) {
        Map<String, String> param = new HashMap<>();
        param.put("type", "10");
        param.put("itemid", goods_id);
        param.put("buycount", "1");

        model.buyItem(param, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResult((JSONObject) o);
            }

            @Override
            public void onError(Throwable throwable, int code) {
                super.onError(throwable, code);
                // Every failure raises a toast here, unlike the other callbacks, which require a
                // positive code.
                ToastUtils.showToast(view.getActivity(), "加入购物车失败");
            }

            private void handleResult(JSONObject o) {
                if (o != null) {
                    try {
                        if (o.getInt("code") == 1100) {
                            ToastUtils.showToast(view.getActivity(), "已加入购物车");
                            loadCart(true);
                        } else {
                            ToastUtils.showToast(view.getActivity(), o.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A response without "code" (or a failed "msg" lookup) is only logged, and
                        // no toast is shown.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
