/*
 * Shows the signed-in user's shopping cart: it fetches the cart from the server, parses it with
 * Gson into a CartGroup, and hands that to a CartAdapter on an always-expanded list. updateViews
 * is the single place that turns the current cartGroup into screen state: visibility, edit or
 * checkout mode, the select-all icon, item counts and the price total. Selection, deletion and
 * quantity changes all go through updateCartGoods, whose server reply replaces cartGroup and
 * redraws. The static TTApp.skipCartReload flag decides whether onResume reloads, and cartNum is
 * returned to the caller with result code 101 when the screen closes.
 */
package com.dorletec.ttmall.mall.shopping;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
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
 * 购物车
 */
public class ShoppingActivity extends BaseActivity implements View.OnClickListener, Refreshable {

    /**
     * Values of a child item's ischeck string. Items are compared with TextUtils.equals, so any
     * other value counts as neither selected nor unselected.
     */
    public static final String SELECTED_FLAG = "1";
    public static final String UNSELECTED_FLAG = "0";

    /**
     * Kept as the Context for dialogs, toasts, intents and resources, including inside the
     * anonymous Retrofit callbacks.
     */
    private Activity activity;

    private TextView titleText;
    private TextView editText;

    private LinearLayout emptyLayout;
    private TextView goShoppingText;

    private CustomExpandableListView listView;//购物车列表

    private SwipeToLoadLayout refreshLayout;

    private LinearLayout accountLayout;
    private ImageView accountSelectImage;
    private TextView totalText;
    private TextView couponText;
    private TextView checkoutText;

    private LinearLayout deleteLayout;
    private ImageView deleteSelectImage;
    private TextView deleteText;

    private LinearLayout loginEmptyLayout;
    private RelativeLayout noLoginLayout;
    private TextView loginText;

    /**
     * Rebuilt on every successful loadCart by setupListAdapter. It is null until the first load
     * succeeds.
     */
    private CartAdapter cartAdapter;

    /**
     * Latest cart state. It is replaced by loadCart, by updateCartGoods replies and by the
     * adapter's change callback. It stays null until a load succeeds, and updateViews treats null
     * as an empty cart.
     */
    private CartGroup cartGroup;

    /**
     * Reset before each check. The check only sets it when it meets a stocked item, so a cart
     * with no stocked items leaves it false.
     */
    private boolean allSelected = false;

    /**
     * Two fixed decimals for the payable total, for example 90.5 is shown as "90.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    private LinearLayout noWifiLayout;

    /**
     * True until the first non-empty updateViews. That first call skips pushing cartGroup into the
     * adapter, because setupListAdapter has just built the adapter from the same object.
     */
    private boolean firstLoad = Boolean.TRUE;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cart);
        // Cleared here so the first onResume after creation always loads the cart.
        TTApp.skipCartReload=false;
        activity = ShoppingActivity.this;
        initViews();
    }

    /**
     * Binds the views and routes every clickable one to onClick. No data is loaded here, because
     * onResume does that.
     */
    private void initViews() {
        noWifiLayout = (LinearLayout) findViewById(R.id.linearlayout_cart_no_wifi);
        TextView no_wifi_text = (TextView) findViewById(R.id.textview_cart_inflate);
        no_wifi_text.setOnClickListener(this);
        ImageView wifiBack = (ImageView) findViewById(R.id.imageview_cart_back);
        wifiBack.setVisibility(View.VISIBLE);
        wifiBack.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.textview_cart_title);
        editText = (TextView) findViewById(R.id.textview_cart_edit);

        emptyLayout = (LinearLayout) findViewById(R.id.linearlayout_cart_empty);
        goShoppingText = (TextView) findViewById(R.id.textview_cart_go_shopping);

        listView = (CustomExpandableListView) findViewById(R.id.listview_cart);

        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout_cart);
        // Only pull-to-refresh is used, and it calls startRefreshing.
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setOnRefreshListener(this);

        accountLayout = (LinearLayout) findViewById(R.id.linearlayout_cart_account);
        accountSelectImage = (ImageView) findViewById(R.id.imageview_cart_account_select);
        totalText = (TextView) findViewById(R.id.textview_cart_account_total);
        couponText = (TextView) findViewById(R.id.textview_cart_account_coupon);
        checkoutText = (TextView) findViewById(R.id.textview_cart_account);

        deleteLayout = (LinearLayout) findViewById(R.id.linearlayout_cart_delete);
        deleteSelectImage = (ImageView) findViewById(R.id.imageview_cart_delete_select);
        deleteText = (TextView) findViewById(R.id.textview_cart_delete);

        loginEmptyLayout = (LinearLayout) findViewById(R.id.linearlayout_cart_login_empty);
        noLoginLayout = (RelativeLayout) findViewById(R.id.relative_cart_no_login);
        loginText = (TextView) findViewById(R.id.textview_cart_login);
        loginText.setOnClickListener(this);

        editText.setOnClickListener(this);
        checkoutText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        deleteSelectImage.setOnClickListener(this);
        accountSelectImage.setOnClickListener(this);
        goShoppingText.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause, so a true value only suppresses the reload if it is set after
        // this screen pauses and before it resumes.
        TTApp.skipCartReload=false;
    }
    @Override
    public void onResume() {
        super.onResume();

        // When the flag is set, the whole resume step is skipped, and the list keeps whatever it
        // showed before.
        if (!TTApp.skipCartReload) {
            // Dismisses a loading dialog that may still be open, before a new load shows its own.
            if (LoadingDialogUtils.dialog!=null){
                LoadingDialogUtils.dismiss();
            }
            // Without a network the cart cannot be fetched, so every cart view is hidden and only
            // the retry layout and a zero count stay. With a network, the not-logged-in overlay
            // follows whether TTApp.token is non-empty.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                noWifiLayout.setVisibility(View.GONE);
                //登录和未登录的UI显示
                if (CommonUtils.isNotEmpty(TTApp.token)) {
                    noLoginLayout.setVisibility(View.GONE);
                } else {
                    noLoginLayout.setVisibility(View.VISIBLE);
                }
                //加载购物车数据
                loadCart(false);
            } else {
                noWifiLayout.setVisibility(View.VISIBLE);
                titleText.setText("购物车(0)");
                refreshLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void startRefreshing() {
        // true skips the modal loading dialog, because the swipe layout already shows progress.
        // loadCart ends that progress in every reply and failure path.
        loadCart(true);
    }

    /**
     * Builds a new adapter from cartGroup and lets the adapter report later changes back. It must
     * run after cartGroup is set, and the final updateViews draws the rest of the screen from the
     * same data.
     */
    private void setupListAdapter() {
        cartAdapter = new CartAdapter(activity, cartGroup, listView);

        listView.setAdapter(cartAdapter);
        // Consumes group clicks so groups can never collapse. Together with the expand loop below,
        // every store group stays open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Expands each group once after the adapter is set, because a new adapter starts with all
        // groups collapsed.
        int groupCount = cartAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }

        updateViews(cartGroup);

        if (cartAdapter != null) {
            // Edits made inside the list, such as ticking an item, arrive here as a whole
            // CartGroup. That group becomes the activity's state and redraws the totals.
            cartAdapter.setOnCartChangeListener(new CartAdapter.CartChangeListener() {
                @Override
                public void onCartChanged(CartGroup cartGroup) {
                    ShoppingActivity.this.cartGroup = cartGroup;
                    updateViews(ShoppingActivity.this.cartGroup);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.textview_cart_login://去登录或者注册
                startActivity(new Intent(activity, NewLoginSelectActivity.class));
                break;
            case R.id.textview_cart_edit://进入编辑状态
                // Toggles edit mode. In edit mode the bottom bar switches from checkout to delete.
                // cartGroup is assumed loaded, because the edit button is only visible for a
                // non-empty cart.
                if (cartGroup.isEdit()) {
                    cancelEdit();
                } else {
                    enterEdit();
                }
                break;
            // Retry from the no-network layout. It repeats the onResume network and login checks,
            // and otherwise toasts and keeps the retry layout.
            case R.id.textview_cart_inflate:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    noWifiLayout.setVisibility(View.GONE);
                    //登录和未登录的UI显示
                    if (CommonUtils.isNotEmpty(TTApp.token)) {
                        noLoginLayout.setVisibility(View.GONE);
                    } else {
                        noLoginLayout.setVisibility(View.VISIBLE);
                    }
                    //加载购物车数据
                    loadCart(false);
                } else {
                    ToastUtils.showToast(activity,"网络异常");
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imageview_cart_back:
                // Same result as the hardware back key: result code 101 with the last computed
                // item count under "cartNum".
                Intent intent = new Intent();
                intent.putExtra("cartNum",cartNum);
                setResult(101,intent);
                finish();
                break;
            case R.id.textview_cart_go_shopping:
                // Stores goto_main=true in the "goShopping" preferences and returns to an existing
                // MainActivity, clearing the activities above it.
                SharedPreferences sp = getSharedPreferences("goShopping",0);
                Intent toMainIntent = new Intent(activity, MainActivity.class);
                toMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sp.edit().putBoolean("goto_main", true).apply();
                startActivity(toMainIntent);
                finish();
                break;
            // The select-all icons in checkout mode and in edit mode share one handler, so the
            // same request is sent from either bar.
            case R.id.imageview_cart_account_select://全选或非全项
            case R.id.imageview_cart_delete_select:
                // Collects every item in the cart, not only the selected ones, so that the select
                // state of the whole cart is changed in one request.
                List<ChildItem> childItems1 = new ArrayList<>();
                //组装商品列表
                String typeString = "tt";
                // For type "20" items, only the first of a run of consecutive children with the
                // same entryid is sent, and its purchasenum is overwritten in place with the
                // matching TcBean count. Example: children with entryids A, A, B, where A matches
                // a tc with count 2, give one A item with purchasenum "2" plus B. typeString only
                // moves on when a tc match is found, so an unmatched entryid is never skipped.
                for (GroupItem item: cartGroup.getList()){
                    List<TcBean> list = item.getGroup().getTc();
                    for (ChildItem childItem:item.getData()){
                        if ("20".equals(childItem.getType())){
                            if (!typeString.equals(childItem.getEntryid())){
                                for (TcBean tc:list) {
                                    if (childItem.getEntryid().equals(tc.getEntryid())){
                                        childItem.setPurchasenum(tc.getCount());
                                        typeString = childItem.getEntryid();
                                        break;
                                    }
                                }
                                childItems1.add(childItem);
                            }else {
                                continue;
                            }
                        }else {
                            childItems1.add(childItem);
                        }
                    }
                }

                // isSelect was set by the last updateViews. A fully selected cart sends "2" and
                // any other cart sends "1". The edit flag is passed so the reply keeps the current
                // mode.
                if (cartGroup.isSelect()) {
                    updateCartGoods(childItems1, "2", cartGroup.isEdit());
                } else {
                    updateCartGoods(childItems1, "1", cartGroup.isEdit());
                }

                break;
            case R.id.textview_cart_account://结算
                MobclickAgent.onEvent(activity, "shopping_cart");
                // Both checkout and delete fetch the cart again first, so they act on the server's
                // current selection rather than on the list's local copy.
                submitSelected(false);
                break;
            case R.id.textview_cart_delete:
                //删除所选
                submitSelected(true);
                break;

            default:
                break;
        }
    }

    /**
     * Clears the edit flag on the cart, each group and each item, so that the adapter and
     * updateViews both see checkout mode.
     */
    private void cancelEdit() {
        cartGroup.setEdit(false);
        for (GroupItem groupItem : cartGroup.getList()) {
            groupItem.setEdit(false);
            for (ChildItem childItem : groupItem.getData()) {
                childItem.setEdit(false);
            }
        }

        updateViews(cartGroup);

    }

    /**
     * Sets edit mode on the whole tree. updateCartGoods calls it again after an edit-mode reply,
     * so that the freshly parsed cart stays in edit mode.
     */
    private void enterEdit() {
        cartGroup.setEdit(true);
        for (GroupItem groupItem : cartGroup.getList()) {
            groupItem.setEdit(true);
            for (ChildItem childItem : groupItem.getData()) {
                childItem.setEdit(true);
            }
        }

        updateViews(cartGroup);

    }


    /**
     * Fetches the cart, keeps the items whose ischeck is "1", and then either deletes them or
     * opens order confirmation. The parsed cart is a local copy, and the cartGroup field is not
     * replaced here.
     */
    private void submitSelected(final boolean isDelete) {
        // Shows the dialog only when it is not already showing, so a second tap does not stack
        // dialogs.
        if (!LoadingDialogUtils.dialog.isShowing()){
            LoadingDialogUtils.show(activity);
        }
        Call<JSONObject> getCartListCall = ApiClient.getService().getCartList();
        getCartListCall.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (LoadingDialogUtils.dialog!=null){
                    LoadingDialogUtils.dismiss();
                }
                JSONObject object = response.body();
                try {
                    if (object != null) {
                        int code = response.body().getInt("code");
                        // The server reply counts as successful only when code is 1100. Any other
                        // code shows the server's msg.
                        if (1100 == code) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            Gson gson = new Gson();
                            CartGroup cartGroup = gson.fromJson(jsonObject.toString(), CartGroup.class);
                            List<ChildItem> childItems = new ArrayList<>();
                            //组装商品列表
                            String typeString = "tt";
                            // Uses the same consecutive type "20" deduplication as the select-all
                            // handler, and adds a deduplicated item only if it is selected. Every
                            // other item is added whenever ischeck equals SELECTED_FLAG.
                            for (GroupItem item: cartGroup.getList()){
                                List<TcBean> list = item.getGroup().getTc();
                                for (ChildItem childItem:item.getData()){
                                    if ("20".equals(childItem.getType())){
                                        if (!typeString.equals(childItem.getEntryid())){
                                            for (TcBean tc:list) {
                                                if (childItem.getEntryid().equals(tc.getEntryid())){
                                                    childItem.setPurchasenum(tc.getCount());
                                                    typeString = childItem.getEntryid();
                                                    break;
                                                }
                                            }
                                            if (TextUtils.equals(childItem.getIscheck(), SELECTED_FLAG)) {
                                                childItems.add(childItem);
                                            }
                                        }else {
                                            continue;
                                        }
                                    }else {
                                        if (TextUtils.equals(childItem.getIscheck(), SELECTED_FLAG)) {
                                            childItems.add(childItem);
                                        }
                                    }
                                }
                            }

                            // If nothing is selected, only a toast appears and no request is made.
                            if (childItems.size() == 0) {
                                ToastUtils.showToast(activity, "请选择商品");
                            } else {
                                // A delete sends operate "0" with edit=true, so the reply is
                                // redrawn in edit mode and the user can keep deleting.
                                if (isDelete) {
                                    //删除购物车的商品
                                    updateCartGoods(childItems, "0", true);
                                } else {
                                    //去结算
                                    Intent intent = new Intent(activity, GBConfrimOrderActivity.class);
                                    // Clears the shared order data before the confirm screen
                                    // opens, so that screen does not start from an earlier order's
                                    // data.
                                    TTApp.confirmOrderData=null;
                                    startActivity(intent);
                                }
                            }
                        } else {
                            String msg = response.body().getString("msg");
                            ToastUtils.showToast(activity, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (LoadingDialogUtils.dialog!=null){
                    LoadingDialogUtils.dismiss();
                }
            }
        });
    }

    /**
     * Loads the whole cart. loadForScroll=false shows the modal dialog, while pull-to-refresh
     * relies on the swipe indicator instead.
     */
    private void loadCart(boolean loadForScroll) {
        if (!loadForScroll) {
            LoadingDialogUtils.show(activity);
        }
        Call<JSONObject> getCartListCall = ApiClient.getService().getCartList();
        getCartListCall.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (LoadingDialogUtils.dialog!=null){
                    LoadingDialogUtils.dismiss();
                }
                JSONObject object = response.body();
                try {
                    if (object != null) {
                        int code = response.body().getInt("code");
                        // On success the list is rebuilt from scratch through setupListAdapter.
                        if (1100 == code) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            Gson gson = new Gson();
                            //设置购物车数据
                            cartGroup = gson.fromJson(jsonObject.toString(), CartGroup.class);
                            //加载列表
                            setupListAdapter();
                        } else {
                            // On an error code the previous cartGroup is redrawn. If nothing was
                            // ever loaded it is null, and updateViews shows the empty layout.
                            String msg = response.body().getString("msg");
                            ToastUtils.showToast(activity, msg);
                            updateViews(cartGroup);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after every reply, including one with a null body or a JSON error, so the
                // pull indicator always stops.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (LoadingDialogUtils.dialog!=null){
                    LoadingDialogUtils.dismiss();
                }
                updateViews(cartGroup);
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Sends one "goods" entry per item with the same operatetype and replaces cartGroup with the
     * cart returned by the server. edit chooses whether the reply is drawn in edit mode
     * (enterEdit) or as-is (updateViews). On an error code or failure only the dialog is closed,
     * and the screen keeps its last state.
     */
    private void updateCartGoods(final List<ChildItem> childItems, String operate, final boolean edit) {

        try {

            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            for (ChildItem childItem : childItems) {
                JSONObject json = new JSONObject();
                // The item type is mapped before sending: "50" is sent as "30", "80" as "10", and
                // every other type unchanged.
                json.put("type", "50".equals(childItem.getType()) ? "30" : TextUtils.equals(childItem.getType(), "80") ? "10" : childItem.getType());
                json.put("itemid", childItem.getItemid());
                json.put("entryid", childItem.getEntryid());
                // buycount is the item's purchasenum at call time. Callers may have just
                // overwritten it, for example with a TcBean count or a new quantity.
                json.put("buycount", childItem.getPurchasenum());
                json.put("operatetype", operate);
                array.put(json);
            }
            object.put("goods", array);
            // Checks for null before isShowing, and avoids reopening a dialog that a caller
            // already showed.
            if ( LoadingDialogUtils.dialog!=null && !LoadingDialogUtils.dialog.isShowing()){
                LoadingDialogUtils.show(activity);
            }

            LogUtils.debug("改变数量",object.toString());
            Call<JSONObject> changeCall = ApiClient.getService().changeCartGoods(object);
            changeCall.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (LoadingDialogUtils.dialog!=null){
                        LoadingDialogUtils.dismiss();
                    }
                    if (response.body() != null) {
                        try {
                            if (1100 == response.body().getInt("code")) {
                                JSONObject jsonObject = response.body().getJSONObject("data");
                                Gson gson = new Gson();
                                //设置购物车数据
                                cartGroup = gson.fromJson(jsonObject.toString(), CartGroup.class);
                                // The reply is a new CartGroup object with no edit flags set, so
                                // edit mode has to be applied to it again.
                                if (edit) {
                                    enterEdit();
                                } else {
                                    updateViews(cartGroup);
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
                    if (LoadingDialogUtils.dialog!=null){
                        LoadingDialogUtils.dismiss();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 显示各个Views状态
     *
     * @param cartGroup
     */
    private void updateViews(CartGroup cartGroup) {
        // A null cart, a null list or an empty list all fall to the empty-cart branch at the
        // bottom.
        if (cartGroup != null && cartGroup.getList() != null && cartGroup.getList().size() != 0) {
            //完全变为非空，显示列表
            loginEmptyLayout.setVisibility(View.GONE);

            editText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);

            //编辑状态
            if (cartGroup.isEdit()) {
                editText.setText("完成");
                accountLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                // In edit mode the delete button takes the current width of the checkout button.
                ViewGroup.LayoutParams params = deleteText.getLayoutParams();
                params.width = checkoutText.getWidth();
                deleteText.setLayoutParams(params);
            } else {
                editText.setText("编辑");
                accountLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            }

            //判断是否全选
            allSelected = false;
            // Only items with a non-empty stock take part. Any such item with ischeck "0" ends the
            // scan as not-all-selected, and any with "1" counts toward all-selected. Example:
            // stocks "5", "", "3" with checks "1", "0", "1" give all-selected, because the middle
            // item is skipped.
            loop_for:
            for (GroupItem groupItem : cartGroup.getList()) {
                for (ChildItem childItem : groupItem.getData()) {
                    //只判断有库存的商品
                    if (CommonUtils.isNotEmpty(childItem.getStock())) {
                        if (TextUtils.equals(childItem.getIscheck(), SELECTED_FLAG)) {
                            allSelected = true;
                        }
                        if (TextUtils.equals(childItem.getIscheck(), UNSELECTED_FLAG)) {
                            allSelected = false;
                            break loop_for;
                        }
                    }
                }
            }

            if (allSelected) {
                // isSelect is stored on the cart so the select-all handler can decide between
                // sending "2" and "1".
                cartGroup.setSelect(true);
                deleteSelectImage.setImageDrawable(activity.getResources().getDrawable(R.mipmap.selected));
                accountSelectImage.setImageDrawable(activity.getResources().getDrawable(R.mipmap.selected));
            } else {
                cartGroup.setSelect(false);
                deleteSelectImage.setImageDrawable(activity.getResources().getDrawable(R.mipmap.no_select));
                accountSelectImage.setImageDrawable(activity.getResources().getDrawable(R.mipmap.no_select));
            }

            // After the first draw, each later call pushes the current cartGroup into the adapter
            // so the rows match the counts shown here.
            if (firstLoad) {
                firstLoad = false;
            } else {
                if (cartAdapter != null) {
                    cartAdapter.setCartGroup(cartGroup);
                }
            }


            //计算商品总数和所选商品的数量
            int cNum = 0;
            int sNum = 0;
            // cNum counts every unit in the cart and sNum counts only selected ones. Both add
            // free-gift counts from getFree. A non-"20" item adds its purchasenum. A type "20"
            // item adds purchasenum times the count of each TcBean with the same entryid.
            for (GroupItem item: cartGroup.getList()){
                List<TcBean> list = item.getGroup().getTc();
                for (ChildItem childItem : item.getData()) {
                    // The cNum loop has no break, so several TcBean entries with the same entryid
                    // each add to the total. The sNum loop below stops at the first match.
                    if ("20".equals(childItem.getType())) {
                        if (list!=null && list.size()!=0) {
                            for (TcBean tc : list) {
                                if (tc.getEntryid().equals(childItem.getEntryid())) {
                                    int childNum = Integer.valueOf(childItem.getPurchasenum().trim());
                                    int os = Integer.valueOf(tc.getCount().trim());
                                    // Same as cNum += os * childNum. Example: purchasenum "2" with
                                    // a tc count of "3" adds 6. A regular item with purchasenum
                                    // "4" and one free gift of count "1" then adds 5, for a total
                                    // of 11.
                                    cNum = +os * childNum + cNum;
                                }
                            }
                        }
                    } else {
                        cNum += (Integer.valueOf(childItem.getPurchasenum().trim()));
                    }

                    List<FreeBean> free = childItem.getFree();
                    if (free!=null){
                        for (FreeBean free1:free) {
                            cNum += (Integer.valueOf(free1.getCount().trim()));
                        }
                    }

                    // Selected items repeat the counting above into sNum, which feeds the checkout
                    // button.
                    if (TextUtils.equals(childItem.getIscheck(), SELECTED_FLAG)) {
                        if ("20".equals(childItem.getType())) {
                            if (list!=null && list.size()!=0) {
                                for (TcBean tc : list) {
                                    if (tc.getEntryid().equals(childItem.getEntryid())) {
                                        int childNum = Integer.valueOf(childItem.getPurchasenum().trim());
                                        int os = Integer.valueOf(tc.getCount().trim());
                                        sNum = +os * childNum + sNum;
                                        break;
                                    }
                                }
                            }
                        } else {
                            sNum += (Integer.valueOf(childItem.getPurchasenum().trim()));
                        }
                        List<FreeBean> free1 = childItem.getFree();
                        if (free!=null){
                            for (FreeBean free2:free1) {
                                sNum += (Integer.valueOf(free2.getCount().trim()));
                            }
                        }

                    }
                }
            }
            // Stored so that either back path can return the total unit count to the caller.
            cartNum = cNum;
            // The title shows "99+" above 99. The checkout button uses the same cap for sNum
            // below.
            if(cNum > 99 ){
                titleText.setText("购物车(99+)");
            } else {
                titleText.setText("购物车(" + cNum + ")");
            }

            // The price total and the checkout count are only refreshed in checkout mode, because
            // the account bar is hidden while editing.
            if (!cartGroup.isEdit()) {
                if(sNum > 99 ){
                    checkoutText.setText("去结算  (99+)");
                }else {
                    checkoutText.setText("去结算  (" + sNum + ")");
                }


                if (CommonUtils.isNotEmpty(cartGroup.getTotal())) {
                    double tariffF = 0;
                    for (GroupItem groupItem : cartGroup.getList()) {
                        if (CommonUtils.isNotEmpty(groupItem.getTariff())) {
                            tariffF += Double.valueOf(groupItem.getTariff());
                        }
                    }

                    double totalF;
                    // Payable = total minus coupon when a coupon string is present. Both are
                    // parsed with Double.valueOf, so they must be numeric strings.
                    if (CommonUtils.isNotEmpty(cartGroup.getCoupon())) {
                        totalF = Double.valueOf(cartGroup.getTotal()) - Double.valueOf(cartGroup.getCoupon());
                    } else {
                        totalF = Double.valueOf(cartGroup.getTotal());
                    }
                    // Clamped so a coupon larger than the total shows 0. Example: total "20" and
                    // coupon "30" gives -10, which is shown as "0.00".
                    if (totalF < 0) {
                        totalF = 0;
                    }

                    // The currency symbol is drawn at a fixed size of 13 in front of the
                    // two-decimal total, for example total "120.5" with coupon "30" shows 90.50.
                    totalText.setText(CommonUtils.sizedText(activity, getResources().getString(R.string.rmb), 13) + priceFormat.format(totalF));

                    if (CommonUtils.isNotEmpty(cartGroup.getCoupon())) {
                        couponText.setText("商品总额" + "¥ " + cartGroup.getTotal() + " -" + "立减" + "¥ " + cartGroup.getCoupon());
                    } else {
                        couponText.setText("商品总额" + "¥ " + cartGroup.getTotal());
                    }
                } else {
                    totalText.setText(CommonUtils.sizedText(activity, getResources().getString(R.string.rmb), 13) + "0.00");
                    couponText.setText("商品总额" + "¥ " + "0.00" + " ");
                }
            }

        } else {
            //变成完全空，隐藏列表
            loginEmptyLayout.setVisibility(View.VISIBLE);
            // Empty-cart state: only the empty and login-empty layouts are shown, and the count
            // returned to the caller drops to zero.
            editText.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            titleText.setText("购物车(0)");
            cartNum = 0;
        }
    }

    /**
     * Last item count computed by updateViews, returned under "cartNum" with result code 101 by
     * both back paths.
     */
    private int cartNum = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as the back image before the default back handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("cartNum",cartNum);
            setResult(101,intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a quantity chosen on another screen. Only request and result code 110 with data
        // are handled. The group and child positions default to 0 when absent.
        if (requestCode == 110 && resultCode == 110 && data !=null){
            String buyNum = data.getStringExtra("buyNum");
            String type = data.getStringExtra("numType");
            int group_position = data.getIntExtra("group_position",0);
            int child_position = data.getIntExtra("child_position",0);
            if (cartGroup!=null){
                List<GroupItem> list = cartGroup.getList();
                if (list!=null && list.size()>group_position){
                    GroupItem groupItem = list.get(group_position);
                    // For numType "goods", a single item is updated, after bounds checks, and only
                    // when the new buyNum differs from its current purchasenum.
                    if (TextUtils.equals(type,"goods")){
                        List<ChildItem> childItemList =  groupItem.getData();
                        if (childItemList!=null && childItemList.size() >child_position){
                            ChildItem childItem = childItemList.get(child_position);
                            // Sends the item with operate "1" and keeps the current edit mode. The
                            // local purchasenum is set first because updateCartGoods reads it as
                            // buycount.
                            if (!TextUtils.equals(buyNum,childItem.getPurchasenum())){
                                childItem.setPurchasenum(buyNum);
                                List<ChildItem> list4 = new ArrayList<>();
                                list4.add(childItem);
                                updateCartGoods(list4,"1", cartGroup.isEdit());
                            }
                        }

                    }else {
                        // For any other numType, every item in the group with the picked item's
                        // entryid gets buyNum. Only the first of them is sent, as the deduplicated
                        // entries are in the select-all handler.
                        ChildItem childItem = groupItem.getData().get(child_position);
                        List<ChildItem> list3 = new ArrayList<>();
                        List<ChildItem> list4 = new ArrayList<>();
                        for (ChildItem cp: groupItem.getData()){
                            if (cp.getEntryid().equals(childItem.getEntryid())){
                                cp.setPurchasenum(buyNum);
                                list3.add(cp);
                            }
                        }
                        // list3 always holds at least the picked item itself, because its own
                        // entryid matches, so get(0) has an element.
                        list4.add(list3.get(0));
                        updateCartGoods(list4,"1", cartGroup.isEdit());
                    }

                }

            }

        }
    }
}
