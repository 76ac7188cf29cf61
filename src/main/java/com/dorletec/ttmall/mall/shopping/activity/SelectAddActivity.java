/*
 * Lets the user choose between a delivery address and a self-pickup point, and reports the choice
 * to the calling screen through result codes. onCreate fills the address list from the server when
 * an access token exists, or else from TTApp.localAddress, and always fetches pickup points. Each
 * fetch ends in showAddressList or showPickList, which rebuild the adapters. The two lists share
 * isdefault flags, and a choice in one list clears the other's flags. Tapping an address returns
 * 1113, confirming a pickup point stores it in TTApp.pickAddress and returns 1111, and leaving by
 * back returns 1114 with the hasDefault flag.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.common.global.AppCache;

import com.dorletec.common.bean.PickAddressBean;

import com.dorletec.common.bean.SelectPickAddressBean;

import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.utils.ToastUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.shopping.adapter.AddressAdapter;
import com.dorletec.goods.selectaddress.PickAddressAdapter;
import com.dorletec.ttmall.mall.user.bean.AddressListBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.UserAddress;
import com.dorletec.ttmall.view.popup.PickPopup;
import com.dorletec.common.widget.noscroll.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择自提点或收货地址
 */
public class SelectAddActivity extends BaseActivity implements View.OnClickListener{

    private Activity activity;
    private LinearLayout rootLayout;
    private ImageView backButton;
    private TextView titleText, addAddressText,noAddressText;
    private NoScrollListView sendList;//选择收货地址列表
    private NoScrollListView selfGetList;//自提列表
    private ScrollView scrollView;
    private LinearLayout pickLayout;

    private AddressAdapter addressAdapter;//收货列表适配器
    private PickAddressAdapter pickAdapter;//自提点适配器

    private List<UserAddress> addressList = new ArrayList<>();
    private List<PickAddressBean> pickList = new ArrayList<>();

    /**
     * Becomes true once the address adapter reports a default change and is never reset; the
     * caller receives it under the "hasDeafult" extra.
     */
    private boolean hasDefault;//是否有选中的default

    /**
     * When a started activity returns this result code, onActivityResult reloads the address list.
     */
    private int pickRequestCode = 1134;//需刷新收货地址的结果码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_add);
        activity = this;
        hasDefault = false;
        initViews();
        initTitle();
        loadAddresses();
        bindClicks();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        addAddressText = (TextView) findViewById(R.id.tv_add_address);
        noAddressText = (TextView) findViewById(R.id.tv_no_address);
        sendList = (NoScrollListView) findViewById(R.id.send_listView);
        selfGetList = (NoScrollListView) findViewById(R.id.selfGet_listView);
        scrollView = (ScrollView) findViewById(R.id.select_add_scrollview);
        pickLayout = (LinearLayout) findViewById(R.id.ll_pick);
        rootLayout = (LinearLayout) findViewById(R.id.select_add_parent);
    }

    private void initTitle() {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("选择配送方式");
        // Opens the page scrolled to the top.
        scrollView.smoothScrollTo(0,0);
    }

    private void loadAddresses() {
        if (CommonUtils.isNotEmpty(AppCache.accessToken)){//已登录
            loadUserAddresses();
        }else{
            // Without an access token the list holds at most the one address in
            // TTApp.localAddress, and no server request is made for addresses.
            UserAddress address = TTApp.localAddress;
            if (null != address ){
                addressList.add(address);
            }
            showAddressList();
        }
        //获取自提点地址
        loadPickAddresses();
    }

    /**
     * 获取自提点地址
     */
    private void loadPickAddresses() {
        // Pickup points are appended to pickList without clearing it first; showPickList runs on
        // both success and failure, so the section's visibility is always set.
        ApiClient.getApi().getPickAddress().enqueue(new Callback<CommonBean<SelectPickAddressBean>>() {
            @Override
            public void onResponse(Call<CommonBean<SelectPickAddressBean>> call, Response<CommonBean<SelectPickAddressBean>> response) {
                if (response.body() != null){
                    if (response.body().getCode() == 1100){
                        // Server code 1100 means success; a null list, or any other code, leaves
                        // pickList as it was.
                        if (null != response.body().getData().getList()){
                            pickList.addAll(response.body().getData().getList());
                        }
                    }
                }
                showPickList();
            }

            @Override
            public void onFailure(Call<CommonBean<SelectPickAddressBean>> call, Throwable t) {
                ToastUtils.showToast(activity, "获取自提点失败");
                showPickList();
            }
        });
    }

    /**
     * 加载自提点列表
     */
    private void showPickList() {
        scrollView.setVisibility(View.VISIBLE);
        if (null != pickList && pickList.size() > 0) {
            // Every pickup point starts unselected, whatever flags the server sent.
            for (int i = 0; i < pickList.size(); i++) {
                pickList.get(i).setIsdefault("0");
            }
            pickLayout.setVisibility(View.VISIBLE);
            pickAdapter = new PickAddressAdapter(activity,pickList);
            selfGetList.setAdapter(pickAdapter);
            pickAdapter.setOnPickSelectListener(new PickAddressAdapter.OnPickSelectListener() {
                @Override
                public void onPickSelected(int position, PickAddressBean pickBean) {
                    if (null != pickBean){
                        // Choosing a pickup point clears the default flag of every address, so
                        // only one kind of choice appears selected.
                        for (int i = 0; i < addressList.size(); i++) {
                            addressList.get(i).setIsdefault("0");
                        }
                        if (addressAdapter != null){
                            addressAdapter.refresh(addressList);
                        }
                        showPickPopup(pickBean);
                    }
                }
            });
        }else{
            pickLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示自提点弹出界面
     * @param pickBean
     */
    private void showPickPopup(final PickAddressBean pickBean) {
        final PickPopup popup = new PickPopup(activity,pickBean);
        popup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup without confirming clears all pickup selections and then
                // reloads the addresses from the server.
                for (int i = 0; i < pickList.size(); i++) {
                    pickList.get(i).setIsdefault("0");
                }
                if (pickAdapter != null){
                    pickAdapter.notifyDataSetChanged();
                }
                loadUserAddresses();
            }
        });
        popup.setOnConfirmListener(new PickPopup.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Shared field the caller reads after it receives result 1111.
                TTApp.pickAddress = pickBean;
                setResult(1111);
                finish();
            }
        });
    }

    private void loadUserAddresses() {
        // The loading dialog is closed in both callbacks.
        LoadingDialogUtils.show(activity);
        ApiClient.getApi().getAddressList().enqueue(new Callback<CommonBean<AddressListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<AddressListBean>> call, Response<CommonBean<AddressListBean>> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null){
                    if (response.body().getCode() == 1100){
                        // The old list is replaced only when the server sends a list; a null body
                        // skips showAddressList entirely, so the screen stays as it was.
                        if (null != response.body().getData().getList()){
                            addressList.clear();
                            addressList.addAll(response.body().getData().getList());
                        }
                    }
                    showAddressList();
                }
            }
            @Override
            public void onFailure(Call<CommonBean<AddressListBean>> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                // On failure the list is redrawn from whatever addressList already holds.
                showAddressList();
            }
        });
    }

    private void showAddressList() {
        scrollView.setVisibility(View.VISIBLE);
        if (null != addressList && addressList.size() > 0) {
            sendList.setVisibility(View.VISIBLE);
            noAddressText.setVisibility(View.GONE);
            // A new adapter is built on each call, and both listeners are set on it again.
            addressAdapter = new AddressAdapter(activity,addressList,false);
            sendList.setAdapter(addressAdapter);
            addressAdapter.setOnAddressClickListener(new AddressAdapter.OnAddressClickListener() {
                @Override
                public void onAddressClick(int position, UserAddress address) {
                    if (null != address){
                        // Picking an address clears the pickup flags before returning 1113.
                        for (int i = 0; i < pickList.size(); i++) {
                            pickList.get(i).setIsdefault("0");
                        }
                        if (pickAdapter != null){
                            pickAdapter.notifyDataSetChanged();
                        }
                        setResult(1113);
                        finish();
                    }
                }
            });
            addressAdapter.setOnDefaultChangedListener(new AddressAdapter.OnDefaultChangedListener() {
                @Override
                public void onDefaultChanged() {
                    hasDefault = true;
                }
            });
        }
        else{
            // An empty list shows the no-address message in place of the list.
            sendList.setVisibility(View.GONE);
            noAddressText.setVisibility(View.VISIBLE);
        }
    }

    private void bindClicks() {
        backButton.setOnClickListener(this);
        addAddressText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_header_back:
                Intent intent = new Intent();
                // Gives the same result as the hardware back key in onKeyDown.
                intent.putExtra("hasDeafult",hasDefault);
                setResult(1114,intent);
                finish();
                break;
            case R.id.tv_add_address://添加收货地址
                Intent addIntent = new Intent(activity, NewAddress.class);
                addIntent.putExtra("newAddressType","0");
                addIntent.putExtra("isFromOrder",true);
                // Request code 100 is matched in onActivityResult together with result 101.
                startActivityForResult(addIntent,100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the add-address screen returns 101, this screen closes without setting a result of
        // its own.
        if (requestCode == 100 && resultCode == 101){//添加收货地址返回
            finish();
        }
        else if (resultCode == pickRequestCode){
            // Matches pickRequestCode whatever the request code was.
            loadUserAddresses();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default handling never runs and result 1114 is set
        // on every back press.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("hasDeafult",hasDefault);
            setResult(1114,intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
