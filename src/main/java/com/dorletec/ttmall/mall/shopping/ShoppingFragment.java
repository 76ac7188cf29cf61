/*
 * Shows the shopping cart, where the user can check and uncheck items, edit or delete them, and go
 * to checkout. Cart data always comes from ApiClient.getCart or updateCart; each successful reply
 * is parsed with Gson into the shared cartGroup field. refreshView then turns that state into
 * panel visibility, the select-all icons, the cart badge count and the totals. Lifecycle callbacks
 * and the retry button trigger loadCart, which rebuilds the adapter through setupAdapter. Click
 * handlers, the adapter's change listener and onActivityResult send item changes through
 * updateGoods, whose reply replaces cartGroup and redraws the screen.
 */
package com.dorletec.ttmall.mall.shopping;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.groupbuy.gbconfirmorder.GBConfrimOrderActivity;
import com.dorletec.ttmall.mall.shopping.adapter.CartAdapter;
import com.dorletec.ttmall.mall.shopping.bean.CartGroup;
import com.dorletec.ttmall.mall.shopping.bean.ChildItem;
import com.dorletec.ttmall.mall.shopping.bean.FreeBean;
import com.dorletec.ttmall.mall.shopping.bean.GroupItem;
import com.dorletec.ttmall.mall.shopping.bean.TcBean;
import com.dorletec.ttmall.mall.user.activity.NewLoginSelectActivity;
import com.dorletec.ttmall.view.listview.CustomExpandableListView;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.Refreshable;
import com.dorletec.common.widget.swipetoload.swipetoloadlayout.SwipeToLoadLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 购物车页面
**/

public class ShoppingFragment extends Fragment implements View.OnClickListener,
        Refreshable{

    /**
     * Compared with ChildItem.getIscheck() to decide whether an item counts as checked, with
     * TextUtils.equals so a null flag matches neither value.
     */
    public static final String CHECKED = "1";
    public static final String UNCHECKED = "0";

    private TextView titleView;
    private TextView editView;
    private LinearLayout emptyLayout;
    private TextView goShoppingView;
    private CustomExpandableListView listView;
    private CartAdapter adapter;
    private LinearLayout deleteLayout;
    private LinearLayout accountLayout;
    private ImageView deleteSelectView;
    private ImageView accountSelectView;
    private TextView totalView;
    private TextView couponView;
    private TextView deleteButton;
    private TextView accountButton;

    /**
     * The current cart as last parsed from a server reply, or as handed back by the adapter. It
     * stays null until the first successful load, and refreshView treats null like an empty cart.
     */
    private CartGroup cartGroup;

    private Activity activity;
    private LinearLayout noWifiLayout;
    private SwipeToLoadLayout swipeLayout;

    /**
     * Formats the payable total to two decimals, so 100.5 is shown as "100.50" and 0 as "0.00".
     */
    DecimalFormat priceFormat;

    private LinearLayout loginEmptyLayout;
    private RelativeLayout noLoginLayout;
    private TextView loginView;

    /**
     * Written only inside refreshView and read straight after, so it holds nothing between calls.
     */
    private boolean allSelected = false;

    public ShoppingFragment() {
        priceFormat = new DecimalFormat("0.00");
    }

    /**
     * Lets the first refreshView skip adapter.updateGroup. At that point setupAdapter has just
     * built the adapter from the same cartGroup.
     */
    private boolean firstLoad = Boolean.TRUE;
    private boolean refreshing = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        if (getActivity() != null) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShoppingFragment");
        // The cart is reloaded on resume only while TTApp.cartNeedRefresh is false. onCreate and
        // onPause both clear the flag, so nothing in this fragment sets it.
        if (!TTApp.cartNeedRefresh) {
            if (LoadingDialogUtils.dialog != null) {
                LoadingDialogUtils.dismiss();
            }
            // Without a network the whole cart area is hidden and only the no-network panel with
            // its retry button stays visible.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                noWifiLayout.setVisibility(View.GONE);
                // A non-empty TTApp.userId counts as logged in. When it is empty the login prompt
                // stays visible, but the cart is still requested.
                if (CommonUtils.isNotEmpty(TTApp.userId)){
                    noLoginLayout.setVisibility(View.GONE);
                }else{
                    noLoginLayout.setVisibility(View.VISIBLE);
                }
                if (!refreshing) {
                    loadCart(false);
                    refreshing = false;
                }
            } else {
                noWifiLayout.setVisibility(View.VISIBLE);
                swipeLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                editView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShoppingFragment");
        if (LoadingDialogUtils.dialog != null) {
            LoadingDialogUtils.dismiss();
        }
        // Cleared on pause so the next onResume or retry click is not blocked by a stale
        // refreshing flag.
        refreshing = false;
        TTApp.cartNeedRefresh = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared flag when the fragment is created so the first onResume loads the
        // cart.
        TTApp.cartNeedRefresh = false;

        if (activity == null) {
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up once here and held in fields. onResume and the network callbacks use
        // them later, so they must not run before this method.
        View view = inflater.inflate(R.layout.layout_cart, null);

        noWifiLayout = (LinearLayout) view.findViewById(R.id.linearlayout_cart_no_wifi);
        TextView inflateView = (TextView) view.findViewById(R.id.textview_cart_inflate);
        inflateView.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.textview_cart_title);
        titleView.setText("购物车");
        editView = (TextView) view.findViewById(R.id.textview_cart_edit);

        emptyLayout = (LinearLayout) view.findViewById(R.id.linearlayout_cart_empty);
        goShoppingView = (TextView) view.findViewById(R.id.textview_cart_go_shopping);

        listView = (CustomExpandableListView) view.findViewById(R.id.listview_cart);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout_cart);
        // Only pull-to-refresh is used. Its callback, startRefreshing, reloads the cart and
        // loadCart clears the spinner on both success and failure.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(this);

        accountLayout = (LinearLayout) view.findViewById(R.id.linearlayout_cart_account);
        accountSelectView = (ImageView) view.findViewById(R.id.imageview_cart_account_select);
        totalView = (TextView) view.findViewById(R.id.textview_cart_account_total);
        couponView = (TextView) view.findViewById(R.id.textview_cart_account_coupon);
        accountButton = (TextView) view.findViewById(R.id.textview_cart_account);

        deleteLayout = (LinearLayout) view.findViewById(R.id.linearlayout_cart_delete);
        deleteSelectView = (ImageView) view.findViewById(R.id.imageview_cart_delete_select);
        deleteButton = (TextView) view.findViewById(R.id.textview_cart_delete);

        loginEmptyLayout = (LinearLayout) view.findViewById(R.id.linearlayout_cart_login_empty);
        noLoginLayout = (RelativeLayout) view.findViewById(R.id.relative_cart_no_login);
        loginView = (TextView) view.findViewById(R.id.textview_cart_login);
        loginView.setOnClickListener(this);

        editView.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteSelectView.setOnClickListener(this);
        accountSelectView.setOnClickListener(this);

        goShoppingView.setOnClickListener(this);

        return view;
    }

    /**
     * Pull-to-refresh entry point. It runs the same request as a normal load.
     */
    @Override
    public void startRefreshing() {
        loadCart(true);
    }

    /**
     * Called after every successful loadCart. Each time it builds a new adapter over the fresh
     * cartGroup and binds it to the list.
     */
    private void setupAdapter() {
        adapter = new CartAdapter(activity, cartGroup, listView);
        listView.setAdapter(adapter);
        // Returning true consumes group header clicks, so groups cannot be collapsed by tapping.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Expands every group so all items are visible at once, since headers no longer respond to
        // taps.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        // Draws the totals and panels before the listener is attached. On the very first load
        // firstLoad makes this skip adapter.updateGroup.
        refreshView(cartGroup);

        // The adapter reports local cart edits (checks, counts) through this listener. The
        // returned group replaces cartGroup so totals and select-all stay in step with the list.
        if (adapter != null) {
            adapter.setCartChangeListener(new CartAdapter.CartChangeListener() {
                @Override
                public void onCartChanged(CartGroup group) {
                    cartGroup = group;
                    refreshView(cartGroup);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_cart_edit: {
                // Toggles edit mode from the current cartGroup. The edit button only becomes
                // visible through refreshView with a non-empty cart.
                if (cartGroup.isEdit()) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
                break;
            }
            case R.id.textview_cart_login: {
                startActivity(new Intent(activity, NewLoginSelectActivity.class));
                break;
            }
            // Retry button on the no-network panel. It repeats the onResume checks, and if the
            // network is still down it shows a toast.
            case R.id.textview_cart_inflate:
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    noWifiLayout.setVisibility(View.GONE);
                    if (CommonUtils.isNotEmpty(TTApp.userId)){
                        noLoginLayout.setVisibility(View.GONE);
                    }else{
                        noLoginLayout.setVisibility(View.VISIBLE);
                    }
                    if (!refreshing) {
                        loadCart(false);
                        refreshing = false;
                    }
                } else {
                    ToastUtils.showToast(activity,"网络异常");
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Switches MainActivity to the main tab and records that tab as the previous selection
            // in the bottom menu.
            case R.id.textview_cart_go_shopping:
                ((MainActivity)getActivity()).switchTab(R.id.bottom_main);
                ((MainActivity)getActivity()).getBottomMenuLayout().setPreId(R.id.bottom_main);
                break;
            // The account bar and the delete bar both have a select-all icon, and both send every
            // item in the cart to the server in one updateGoods call.
            case R.id.imageview_cart_account_select:
            case R.id.imageview_cart_delete_select: {
                List<ChildItem> group = new ArrayList<>();
                // Holds the last type "20" entryid already added. This keeps consecutive children
                // with the same entryid from being sent twice; the initial value just ensures the
                // first such child is processed.
                String tcEntryId = "tt";
                for (GroupItem groupItem : cartGroup.getList()) {
                    List<TcBean> tc = groupItem.getGroup().getTc();

                    for (ChildItem childItem : groupItem.getData()) {
                        // For a type "20" child, purchasenum is overwritten with the count from
                        // the group's tc entry with the same entryid before it is sent. The child
                        // is added even when no tc entry matches.
                        if ("20".equals(childItem.getType())) {
                            if (!tcEntryId.equals(childItem.getEntryid())) {
                                for (TcBean tcBean : tc) {
                                    if (childItem.getEntryid().equals(tcBean.getEntryid())) {
                                        childItem.setPurchasenum(tcBean.getCount());
                                        tcEntryId = childItem.getEntryid();
                                        break;
                                    }
                                }
                                group.add(childItem);
                            }
                        } else {
                            group.add(childItem);
                        }
                    }

                }
                // When the cart is already fully selected every item goes out with operate type
                // "2", otherwise with "1". The server reply then supplies the new check state.
                if (cartGroup.isSelect()) {
                    updateGoods(group, "2", cartGroup.isEdit());
                } else {
                    updateGoods(group, "1", cartGroup.isEdit());
                }

                break;
            }
            // Checkout and delete both go through checkout(), which first fetches the latest cart
            // from the server.
            case R.id.textview_cart_account:
                MobclickAgent.onEvent(activity, "shopping_cart");
                checkout(false);
                break;
            case R.id.textview_cart_delete:
                checkout(true);
                break;
        }
    }

    /**
     * Clears the edit flag on the cart, each group and each child so the adapter and refreshView
     * show normal mode again.
     */
    private void exitEditMode() {
        cartGroup.setEdit(false);
        for (GroupItem item : cartGroup.getList()) {
            item.setEdit(false);

            for (ChildItem childItem : item.getData()) {
                childItem.setEdit(false);
            }
        }
        refreshView(cartGroup);
    }

    /**
     * Sets the edit flag on the cart, each group and each child. refreshView then swaps the
     * account bar for the delete bar and relabels the edit button.
     */
    private void enterEditMode() {
        cartGroup.setEdit(true);
        for (GroupItem item : cartGroup.getList()) {
            item.setEdit(true);

            for (ChildItem childItem : item.getData()) {
                childItem.setEdit(true);
            }
        }
        refreshView(cartGroup);
    }

    /**
     * Works from a fresh getCart reply, not the local cartGroup, so only items the server reports
     * as checked are ordered or deleted. With isDeleteAfter true those items are sent with operate
     * type "0"; otherwise the order confirmation screen opens.
     */
    private void checkout(final boolean isDeleteAfter) {


        LoadingDialogUtils.show(activity);

        // The loading dialog is shown before the request, and each callback dismisses it,
        // including onFailure.
        ApiClient.getInstance().getCart().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }
                JSONObject responseObj = response.body();
                try {
                    if (responseObj != null) {
                        // Only code 1100 is handled as success. Any other code shows the server's
                        // msg text, and a body that is not JSON or lacks a key falls to the
                        // JSONException catch.
                        if (1100 == response.body().getInt("code")) {

                            JSONObject result = response.body().getJSONObject("data");

                            Gson gson = new Gson();
                            CartGroup cartBody = gson.fromJson(result.toString(), CartGroup.class);

                            List<ChildItem> group = new ArrayList<>();
                            // Same type "20" de-duplication as the select-all click, except that a
                            // child is kept only when checked. For two consecutive type "20"
                            // children with the same entryid, only the first is considered.
                            String tcEntryId = "tt";
                            for (GroupItem groupItem: cartBody.getList()){
                                List<TcBean> tc = groupItem.getGroup().getTc();

                                for (ChildItem childItem: groupItem.getData()){
                                    if ("20".equals(childItem.getType())){
                                        if (!tcEntryId.equals(childItem.getEntryid())){
                                            for (TcBean tcBean:tc){
                                                if (childItem.getEntryid().equals(tcBean.getEntryid())){
                                                    childItem.setPurchasenum(tcBean.getCount());

                                                    tcEntryId = childItem.getEntryid();
                                                    break;
                                                }
                                            }
                                            if(TextUtils.equals(childItem.getIscheck(), CHECKED)){
                                                group.add(childItem);
                                            }
                                        }
                                    }else {
                                        if(TextUtils.equals(childItem.getIscheck(), CHECKED)){
                                            group.add(childItem);
                                        }
                                    }
                                }
                            }
                            // When nothing is checked the user gets a prompt and no request is
                            // sent.
                            if (group.size()==0){
                                ToastUtils.showToast(activity,"请选择商品");
                            }else {

                                // Deleting passes true so the reply is shown in edit mode, which
                                // keeps the delete bar on screen.
                                if (isDeleteAfter) {
                                    updateGoods(group, "0", true);
                                } else {
                                    Intent intent = new Intent(activity, GBConfrimOrderActivity.class);
                                    // Clears the shared selected address before the order screen
                                    // opens, so no earlier address carries over.
                                    TTApp.selectedAddress = null;
                                    startActivity(intent);
                                }
                            }
                        } else {
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }
            }
        });

    }

    /**
     * Replaces cartGroup with the server's cart and rebuilds the adapter. isRefreshing is not
     * read; both callers take the same path.
     */
    private void loadCart(boolean isRefreshing) {
        ApiClient.getInstance().getCart().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The loading dialog may still be up from another request, so it is dismissed
                // here.
                if (LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }
                if(response.body() != null){

                    JSONObject responseObj = response.body();
                    try {
                        if (1100 == responseObj.getInt("code")) {

                            JSONObject result = response.body().getJSONObject("data");

                            Gson gson = new Gson();
                            // This replaces the whole cartGroup, so any local edit flags are lost
                            // and the cart comes back in whatever mode the reply describes.
                            cartGroup = gson.fromJson(result.toString(), CartGroup.class);

                            setupAdapter();
                        } else {
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                            // On an error code the previous cartGroup is redrawn, so an earlier
                            // cart stays on screen and a null cart shows the empty panel.
                            refreshView(cartGroup);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    refreshView(cartGroup);
                }
                // Stops the pull-to-refresh spinner in every response path, including an error
                // code or a null body.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (LoadingDialogUtils.dialog != null) {
                    LoadingDialogUtils.dismiss();
                }
                refreshView(cartGroup);
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 购物车更新，operateType 为 0 时删除
     */
    private void updateGoods(List<ChildItem> list, String operateType, final boolean isExitEditMode) {
        // Each item becomes {type, itemid, entryid, buycount, operatetype}. All items share the
        // same operateType and are sent together under "goods".
        JSONObject param;
        try {
            param = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            for (ChildItem item : list) {

                JSONObject goodItem = new JSONObject();
                String type = item.getType();
                // Type "50" is sent as "30" and "80" as "10". Every other type is sent unchanged,
                // so an item of type "80" goes out as type "10".
                if ("50".equals(type)) {
                    type = "30";
                } else if (TextUtils.equals(type, "80")) {
                    type = "10";
                }
                goodItem.put("type", type);
                goodItem.put("itemid", item.getItemid());
                goodItem.put("entryid", item.getEntryid());
                goodItem.put("buycount", item.getPurchasenum());
                // Per the method comment, "0" deletes. The callers in this class also use "1" and
                // "2".
                goodItem.put("operatetype", operateType);

                jsonArray.put(goodItem);
            }

            param.put("goods", jsonArray);

            // The dialog is shown only after the parameters are built, so a JSONException above
            // never leaves it open.
            LoadingDialogUtils.show(activity);

            ApiClient.getInstance().updateCart(param).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (LoadingDialogUtils.dialog != null) {
                        LoadingDialogUtils.dismiss();
                    }
                    JSONObject responseObj = response.body();
                    if (responseObj != null) {
                        try {
                            if (1100 == responseObj.getInt("code")) {

                                JSONObject result = response.body().getJSONObject("data");

                                Gson gson = new Gson();
                                cartGroup = gson.fromJson(result.toString(), CartGroup.class);

                                // The flag comes from the caller's edit state. When it is true,
                                // enterEditMode marks the freshly parsed cart, its groups and
                                // children as editing and redraws, so edit mode survives the
                                // server reply.
                                if (isExitEditMode) {
                                    enterEditMode();
                                } else {
                                    refreshView(cartGroup);
                                }
                            } else {
                                ToastUtils.showToast(activity, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    if (LoadingDialogUtils.dialog != null) {
                        LoadingDialogUtils.dismiss();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the cart as a parameter, which hides the field of the same name; callers pass the
     * field. Null or no groups shows the empty panel and resets the badge; otherwise it sets the
     * mode, select-all state, counts and totals in that order.
     */
    private void refreshView(CartGroup cartGroup) {
        if (cartGroup != null) {
            List<GroupItem> groupItems = cartGroup.getList();
            // An empty group list is treated exactly like a null cart: empty panel, hidden lists
            // and bars, badge set to 0.
            if (groupItems == null || groupItems.size() == 0) {
                loginEmptyLayout.setVisibility(View.VISIBLE);
                editView.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                try {
                    ((MainActivity)getActivity()).setCartCount(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            loginEmptyLayout.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);



            if (cartGroup.isEdit()) {
                editView.setText("完成");
                accountLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                // Gives the delete button the account button's current width so both bars line up.
                // Before the account button has been laid out that width is 0.
                ViewGroup.LayoutParams params = deleteButton.getLayoutParams();
                params.width = accountButton.getWidth();
                deleteButton.setLayoutParams(params);
            } else {
                editView.setText("编辑");
                accountLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            }

            // Trace: for children with stock [checked, checked] the result is true. For [checked,
            // unchecked] the loop stops at the second child with false. Children with empty stock
            // are skipped.
            allSelected = false;
            // stop at the first in-stock item that is not checked
            selectLoop:
            for (GroupItem groupItem : cartGroup.getList()) {
                for (ChildItem childItem : groupItem.getData()) {
                    if (CommonUtils.isNotEmpty(childItem.getStock())) {
                        if (TextUtils.equals(childItem.getIscheck(), CHECKED)) {
                            // allSelected is reset before this loop. When no child has a
                            // non-empty stock, it stays false. Children without stock never
                            // change it.
                            allSelected = true;
                        }

                        if (TextUtils.equals(childItem.getIscheck(), UNCHECKED)) {
                            allSelected = false;
                            break selectLoop;
                        }
                    }
                }
            }

            // The computed state is stored on the cart with setSelect, which the select-all click
            // reads next time to choose operate type "2" or "1".
            if (allSelected) {
                cartGroup.setSelect(true);
                deleteSelectView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.selected));
                accountSelectView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.selected));
            } else {
                cartGroup.setSelect(false);
                deleteSelectView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.no_select));
                accountSelectView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.no_select));
            }

            // adapter
            if (firstLoad) {
                // First call: the adapter was just built with this cart. On later calls the
                // adapter gets the current cart through updateGroup.
                firstLoad = false;
            } else {
                if (adapter != null) {
                    adapter.updateGroup(cartGroup);
                }
            }

            // cartToalCount counts every unit in the cart for the badge, and cartSelectedCount
            // counts only checked ones for the checkout button. Quantity strings are trimmed and
            // parsed with Integer.valueOf, which throws NumberFormatException on a blank or
            // non-numeric value.
            int cartToalCount = 0;
            int cartSelectedCount = 0;

            for (GroupItem groupItem: cartGroup.getList()){
                List<TcBean> tc = groupItem.getGroup().getTc();
                for (ChildItem childItem: groupItem.getData()){

                    // A type "20" child counts purchasenum times the matching tc count. With
                    // purchasenum "2" and a tc count of "3" it adds 6. Without a tc list it adds
                    // nothing.
                    if ("20".equals(childItem.getType())) {

                        if (tc != null&&tc.size()!=0){
                            for (TcBean tcBean:tc){
                                if (tcBean.getEntryid().equals(childItem.getEntryid())){
                                    int perTotalCount = Integer.valueOf(childItem.getPurchasenum().trim());
                                    cartToalCount += (Integer.valueOf(tcBean.getCount().trim()))*perTotalCount;
                                }
                            }
                        }
                    }else{
                        cartToalCount += Integer.valueOf(childItem.getPurchasenum().trim());
                    }

                    // Free items attached to a child are added to the total by their own count. A
                    // child with purchasenum "1" and one free entry of count "2" adds 3.
                    List<FreeBean> free = childItem.getFree();
                    if (free != null){
                        for(FreeBean freeBean: free){
                            cartToalCount += Integer.valueOf(freeBean.getCount().trim());
                        }
                    }


                    // The selected count follows the same rules as the total, but only for checked
                    // children. Its tc loop stops at the first matching entryid.
                    if (TextUtils.equals(childItem.getIscheck(), CHECKED)) {
                        if ("20".equals(childItem.getType())) {

                            if (tc != null&&tc.size()!=0){
                                for (TcBean tcBean:tc){
                                    if (tcBean.getEntryid().equals(childItem.getEntryid())){
                                        int perTotalCount = Integer.valueOf(childItem.getPurchasenum().trim());
                                        cartSelectedCount += Integer.valueOf(tcBean.getCount().trim()) * perTotalCount;
                                        break;
                                    }
                                }
                            }
                        }else{
                            cartSelectedCount += Integer.valueOf(childItem.getPurchasenum().trim());
                        }

                        List<FreeBean> free2 = childItem.getFree();
                        if (free != null){
                            for(FreeBean freeBean: free2){
                                cartSelectedCount += Integer.valueOf(freeBean.getCount().trim());
                            }
                        }
                    }
                }
            }

            // The cast and the getActivity call can throw when the host is not MainActivity or the
            // fragment is detached. The exception is only printed, so the badge is simply not
            // updated.
            try {
                ((MainActivity)getActivity()).setCartCount(cartToalCount);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!cartGroup.isEdit()) {
                // The button shows at most "99+". With 150 selected units the label reads "(99+)",
                // with 7 it reads "(7)".
                if (cartSelectedCount > 99) {
                    accountButton.setText("去结算  (99+)");
                } else {
                    accountButton.setText("去结算  (" + cartSelectedCount + ")");
                }
                // With an empty total, the price and summary both fall back to 0.00.
                if (CommonUtils.isNotEmpty(cartGroup.getTotal())) {
                    // tariffTotal adds up each group's tariff but is not used in the price shown.
                    double tariffTotal = 0;
                    for (GroupItem item : cartGroup.getList()) {
                        if (CommonUtils.isNotEmpty(item.getTariff())) {
                            tariffTotal += Double.valueOf(item.getTariff());
                        }
                    }
                    double totalPrice = 0;
                    if (CommonUtils.isNotEmpty(cartGroup.getCoupon())) {
                        // The coupon is subtracted from the total. Total "120.50" and coupon "20"
                        // give 100.5, shown as "100.50".
                        totalPrice = Double.valueOf(cartGroup.getTotal()) - Double.valueOf(cartGroup.getCoupon());
                    } else {
                        totalPrice = Double.valueOf(cartGroup.getTotal());
                    }
                    // A coupon larger than the total would make the amount negative, so it is
                    // clamped. Total "10" and coupon "15" display "0.00".
                    if (totalPrice < 0) {
                        totalPrice = 0;
                    }
                    totalView.setText(CommonUtils.sizedText(activity, activity.getResources().getString(R.string.rmb), 13) + priceFormat.format(totalPrice));
                    // The summary line shows the raw total and coupon strings from the server, not
                    // the formatted price.
                    if (CommonUtils.isNotEmpty(cartGroup.getCoupon())) {
                        couponView.setText("商品总额¥ " + cartGroup.getTotal() + " -立减¥ " + cartGroup.getCoupon());
                    } else {
                        couponView.setText("商品总额¥ " + cartGroup.getTotal());
                    }
                } else {
                    totalView.setText(CommonUtils.sizedText(activity, activity.getResources().getString(R.string.rmb), 13) + "0.00");
                    couponView.setText("商品总额¥ 0.00");
                }
            }
        } else {
            loginEmptyLayout.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            try {
                ((MainActivity)getActivity()).setCartCount(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    /**
     * Handles a quantity change returned from another screen under request and result code 110.
     * The extras carry the new count, the kind of change and the group and child positions, which
     * default to 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 110 && resultCode == 110 && data != null) {
            String buyNum = data.getStringExtra("buyNum");
            String numType = data.getStringExtra("numType");
            int groupPosition = data.getIntExtra("group_position", 0);
            int childPosition = data.getIntExtra("child_position", 0);

            if (cartGroup != null) {
                List<GroupItem> groups = cartGroup.getList();
                // Positions are checked against the current list sizes, because the cart may have
                // been reloaded since the other screen was opened.
                if (groups != null && groups.size() > (groupPosition)) {
                    GroupItem groupItem = groups.get(groupPosition);
                    if (TextUtils.equals(numType, "goods")) {
                        List<ChildItem> childItems = groupItem.getData();
                        if (childItems != null && childItems.size() > childPosition) {
                            ChildItem childItem = childItems.get(childPosition);

                            // A "goods" change is sent only when the count really differs from the
                            // stored purchasenum, so returning the same number sends no request.
                            if (!TextUtils.equals(buyNum, childItem.getPurchasenum())) {
                                childItem.setPurchasenum(buyNum);
                                List<ChildItem> group = new ArrayList<>();
                                group.add(childItem);

                                updateGoods(group, "1", cartGroup.isEdit());
                            }

                        }
                    } else {

                        // For any other numType, the child at childPosition is read without a size
                        // check, and its entryid picks out every child in the group that shares
                        // it.
                        ChildItem gift = groupItem.getData().get(childPosition);

                        List<ChildItem> group = new ArrayList<>();
                        List<ChildItem> gifts = new ArrayList<>();
                        for (ChildItem item : groupItem.getData()) {

                            if (item.getEntryid().equals(gift.getEntryid())) {
                                item.setPurchasenum(buyNum);
                                group.add(item);
                            }
                        }

                        // Every matching child gets the new count locally, but only the first
                        // match is sent to the server; the server's reply then replaces the whole
                        // cart.
                        gifts.add(group.get(0));


                        updateGoods(gifts, "1", cartGroup.isEdit());
                    }
                }
            }
        }
    }
}
