/*
 * Presents the shopping cart. It loads the cart through CartModel, keeps the latest CartBean
 * response in a field, and pushes the list, total, empty and error states to the CartContract
 * view. Each change (an option pick, a select-all sync, a checkout quantity correction) is sent as
 * a JSON object whose "goods" array holds one entry per item with type, entryid, itemid, buycount
 * and operatetype. These all go through updateCart, whose response replaces the cached cart. Edit
 * mode lives both in the beans' edit flags and in the editMode field, which updateCart reads to
 * carry the flags onto each new response. toggleEdit and syncCart act on the cached cart and
 * return early until a load has stored one.
 */
package com.dorletec.main.shopping;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorletec.common.bean.CartBean;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.CartMJZBean;
import com.dorletec.common.bean.CartParentItemBean;
import com.dorletec.common.bean.CartTCBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.CartUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.TaxesDetailsPopup;
import com.dorletec.main.shopping.cart.CartDataSource;
import com.dorletec.main.shopping.cart.CartModel;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class CartPresenter {
    private CartContract.CartView view;
    private CartDataSource model;
    /**
     * Latest cart returned by loadCart, updateCart or checkout; each non-null response replaces
     * it, and the edit-mode and select-all methods change its beans in place.
     */
    private CartBean cart;
    /**
     * Mirrors whether the rows are in edit mode; updateCart reads it to reapply the edit flags to
     * every group and child of each new response.
     */
    private boolean editMode;
    /**
     * Kept in a field so the item-click listener built inside showModifyPopup can dismiss the
     * popup; the field is read at click time, after the assignment has run.
     */
    private CouponPopup modifyPopup;

    public CartPresenter(CartContract.CartView view) {
        this.view = view;
        model = new CartModel(this.view.getHostActivity());
    }

    /**
     * 加载购物车
     */
    public void loadCart() {
        // A successful load also leaves edit mode. Both the success path and the error path end by
        // stopping the view's refresh indicator.
        model.loadCart(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleCart((CartBean) o);
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // Only a positive error code shows the exception message as a toast; the
                // network-error state is shown for every failure.
                if (code > 0) {
                    ToastUtils.showToast(view.getHostActivity(), e.getMessage());
                }
                view.showNetworkError();
                view.stopRefreshing();
            }

            // The response is cached whenever it is non-null, even with an empty list. A null
            // response, or a missing or empty group list, shows the empty cart instead of rows.
            public void handleCart(CartBean data) {
                if (data != null) {
                    cart = data;
                    List<CartParentItemBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        editMode = false;
                        // The view's flag is passed opposite to editMode here and in toggleEdit:
                        // true when leaving edit mode, false when entering it.
                        view.setEditMode(true);
                        view.showCartItems(list);
                        view.showTotal(data);
                    } else {
                        view.showEmptyCart();
                    }
                } else {
                    view.showEmptyCart();
                }
                view.stopRefreshing();
            }
        });
    }

    public void toggleEdit() {
        if (cart == null)
            return;

        // The cart's own edit flag, not editMode, decides the direction, so each branch sets both
        // together.
        if (cart.isEdit()) {
            editMode = false;
            view.setEditMode(true);
            exitEditMode();
        } else {
            editMode = true;
            view.setEditMode(false);
            enterEditMode();
        }
    }

    /**
     * Clears the edit flag on the cart, every group and every child, then hands the same list back
     * so every row redraws; enterEditMode below does the same with true.
     */
    private void exitEditMode() {
        cart.setEdit(false);
        for (CartParentItemBean group : cart.getList()) {
            group.setEdit(false);
            for (CartChildItemBean child : group.getData()) {
                child.setEdit(false);
            }
        }
        view.refreshCartItems(cart.getList());
    }

    private void enterEditMode() {
        cart.setEdit(true);
        for (CartParentItemBean group : cart.getList()) {
            group.setEdit(true);
            for (CartChildItemBean child : group.getData()) {
                child.setEdit(true);
            }
        }
        view.refreshCartItems(cart.getList());
    }

    public void showCouponPopup() {
        // Builds a new TaxesDetailsPopup on each call and lets the view show it; no cart data is
        // passed in.
        TaxesDetailsPopup popup = new TaxesDetailsPopup(view.getHostActivity());
        view.showPopWindow(popup);
    }

    /**
     * Lets the user pick one of the given options for a single cart child; the pick is submitted
     * at once as a one-entry goods array.
     */
    public void showModifyPopup(final List<CartMJZBean> items, final CartChildItemBean childItem) {
        modifyPopup = new CouponPopup(view.getHostActivity(), items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modifyPopup.dismiss();
                JsonObject jsonObject = new JsonObject();
                JsonArray array = new JsonArray();

                JsonObject json = new JsonObject();
                // Type "50" is sent as "30" and every other type passes through unchanged, unlike
                // syncCart and checkout, which also map "80" to "10".
                json.addProperty("type", TextUtils.equals(childItem.getType(), "50") ? "30" : childItem.getType());
                // The entryid comes from the option at the clicked position, while itemid and
                // quantity come from the cart child.
                json.addProperty("entryid", items.get(position).getEntryid());
                json.addProperty("itemid", childItem.getItemid());
                json.addProperty("buycount", childItem.getPurchasenum());
                json.addProperty("operatetype", "1");
                array.add(json);
                jsonObject.add("goods", array);

                updateCart(jsonObject);
            }
        });
        view.showBottomPopup(modifyPopup);
    }

    /**
     * 修改子项
     *
     * @param param 请求参数
     */
    public void updateCart(JsonObject param) {
        // Every cart change funnels through here. A successful response redraws rows through
        // refreshCartItems rather than showCartItems, and unlike loadCart it never stops the
        // refresh indicator.
        LogUtils.debug("修改购物车参数", param.toString());
        model.submitCart(param, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleCart((CartBean) o);
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                if (code > 0) {
                    ToastUtils.showToast(view.getHostActivity(), e.getMessage());
                }
            }

            public void handleCart(CartBean data) {
                if (data != null) {
                    // While editMode is set, the edit flag is copied onto the new cart, each group
                    // and each child, so a change made during editing keeps every row in edit
                    // mode.
                    if (editMode && data.getList() != null) {
                        data.setEdit(true);
                        for (CartParentItemBean group : data.getList()) {
                            group.setEdit(true);
                            for (CartChildItemBean children : group.getData()) {
                                children.setEdit(true);
                            }
                        }
                    }
                    cart = data;
                    List<CartParentItemBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        view.refreshCartItems(data.getList());
                        view.showTotal(data);
                    } else {
                        view.showEmptyCart();
                    }
                }
            }
        });
    }

    /**
     * 更新全选状态
     *
     * @param items 购物车分组列表
     */
    public void updateSelectAll(List<CartParentItemBean> items) {
        // The helper's answer is mirrored into the cached cart's select flag, which syncCart later
        // reads to choose operatetype, and into the view's select-all control.
        boolean allSelected = CartUtils.isSelectionValid(items);
        if (allSelected) {
            if (cart != null)
                cart.setSelect(true);
        } else {
            if (cart != null)
                cart.setSelect(false);
        }
        view.setAllSelected(allSelected);
    }

    /**
     * 按全选状态提交全部商品，组合套餐按套餐数量提交
     */
    public void syncCart() {
        // Sends every item in the cached cart, selected or not, with operatetype "2" when the cart
        // is marked all-selected and "1" otherwise.
        if (cart == null)
            return;

        // itemId holds the entryid of the last combo child matched in its group's tc list, and a
        // type "20" child with that same entryid is skipped. Example: combo children with entryids
        // A, A, B and tc counts A=2, B=1 give A with buycount 2, skip the second A, then give B
        // with buycount 1.
        String itemId = "tt";
        List<CartChildItemBean> datas = new ArrayList<>();
        for (CartParentItemBean group : cart.getList()) {
            List<CartTCBean> tc = group.getGroup().getTc();
            for (CartChildItemBean child : group.getData()) {
                if ("20".equals(child.getType())) {
                    if (!itemId.equals(child.getEntryid())) {
                        for (CartTCBean bean : tc) {
                            if (child.getEntryid().equals(bean.getEntryid())) {
                                // The combo child's purchasenum is overwritten with the combo's
                                // count from tc, so buycount carries the number of combos rather
                                // than the child's own quantity.
                                child.setPurchasenum(bean.getCount());
                                itemId = child.getEntryid();
                                break;
                            }
                        }
                        // A combo child whose entryid has no match in tc is still added but leaves
                        // itemId unchanged, so a following child with the same entryid is added
                        // too.
                        datas.add(child);
                    }
                } else {
                    datas.add(child);
                }
            }
        }

        JsonObject jsonObject = new JsonObject();
        JsonArray array = new JsonArray();

        for (CartChildItemBean data : datas) {
            JsonObject json = new JsonObject();
            String type = data.getType();
            // Type "50" is sent as "30" and "80" as "10"; all other types pass through.
            json.addProperty("type", TextUtils.equals(type, "50") ? "30" : (TextUtils.equals(type, "80") ? "10" : type));
            json.addProperty("entryid", data.getEntryid());
            json.addProperty("itemid", data.getItemid());
            json.addProperty("buycount", data.getPurchasenum());
            if (cart.isSelect())
                json.addProperty("operatetype", "2");
            else
                json.addProperty("operatetype", "1");
            array.add(json);
        }

        jsonObject.add("goods", array);

        updateCart(jsonObject);
    }

    /**
     * 校正数量并结算
     *
     * @param needSync 是否需要同步
     */
    public void checkout(final boolean needSync) {
        // Reloads the cart first, so the checked states and quantities come from a fresh load
        // rather than the cached beans.
        model.loadCart(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleCart((CartBean) o);
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // A failure only shows a toast, and only for a positive code; no error state is
                // shown and checkout stops.
                if (code > 0)
                    ToastUtils.showToast(view.getHostActivity(), e.getMessage());
            }

            public void handleCart(CartBean data) {
                if (data != null) {
                    cart = data;
                    // Same combo handling as syncCart, except that only children whose ischeck is
                    // "1" are kept; a combo child's count is still corrected from tc even when it
                    // is not checked.
                    String itemId = "tt";
                    List<CartChildItemBean> datas = new ArrayList<>();
                    for (CartParentItemBean group : data.getList()) {
                        List<CartTCBean> tc = group.getGroup().getTc();
                        for (CartChildItemBean child : group.getData()) {
                            if ("20".equals(child.getType())) {
                                if (!itemId.equals(child.getEntryid())) {
                                    for (CartTCBean bean : tc) {
                                        if (child.getEntryid().equals(bean.getEntryid())) {
                                            child.setPurchasenum(bean.getCount());
                                            itemId = child.getEntryid();
                                            break;
                                        }
                                    }
                                    //保存选中组合套餐列表
                                    if (TextUtils.equals(child.getIscheck(), "1"))
                                        datas.add(child);
                                }

                            } else {
                                if (TextUtils.equals(child.getIscheck(), "1"))
                                    datas.add(child);
                            }
                        }
                    }

                    // With nothing checked, checkout stops with a prompt and neither submits nor
                    // navigates.
                    if (datas.isEmpty()) {
                        ToastUtils.showToast(view.getHostActivity(), "请选择商品");
                        return;
                    }
                    //同步结算
                    if (needSync) {
                        JsonObject jsonObject = new JsonObject();
                        JsonArray array = new JsonArray();

                        for (CartChildItemBean childBean : datas) {
                            JsonObject json = new JsonObject();
                            String type = childBean.getType();
                            //各类型商品对应的数字
                            json.addProperty("type", TextUtils.equals(type, "50") ? "30" : (TextUtils.equals(type, "80") ? "10" : type));
                            json.addProperty("entryid", childBean.getEntryid());
                            json.addProperty("itemid", childBean.getItemid());
                            json.addProperty("buycount", childBean.getPurchasenum());
                            json.addProperty("operatetype", "0");
                            array.add(json);
                        }

                        jsonObject.add("goods", array);

                        updateCart(jsonObject);

                        return;
                    }

                    //进入结算
                    AppCache.cartItems = null;//清除之前缓存
                    ARouter.getInstance().build("/goods/ConfirmOrderActivity").navigation();
                }
            }
        });
    }
}
