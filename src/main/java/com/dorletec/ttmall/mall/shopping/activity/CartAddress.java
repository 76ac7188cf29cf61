/*
 * Loads the user's shipping addresses from the address-list API and shows either an empty
 * placeholder or a list of them. onCreate reads the isFromOrder flag, then initViews binds the
 * views and starts loadAddresses. That request's callback stores the list and calls showAddresses
 * whether it succeeds or fails. The edit button switches an edit flag on every address and redraws
 * the adapter. The add button opens NewAddress for a result, and this screen closes when that
 * result is 101 for request 100.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.shopping.adapter.AddressAdapter;
import com.dorletec.ttmall.mall.user.bean.AddressListBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.UserAddress;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 *购物车收货地址页面
 */

public class CartAddress extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous Retrofit callback and the adapter can use it as their
     * context.
     */
    private Context context;
    private AddressAdapter adapter;
    /**
     * Stays null if the request fails or if the body or its data is null, and showAddresses treats
     * that the same as an empty list.
     */
    private List<UserAddress> addresses;
    private ImageView backIcon;
    private TextView completeBtn, addAddressBtn;
    private LinearLayout defaultLayout;
    private ListView addressListView;

    /**
     * Read once in onCreate, then passed to every AddressAdapter and forwarded to NewAddress.
     */
    private boolean isFromOrder;  //判断是否是从订单页面跳过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_addres);

        if (getIntent() != null){
            isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        }

        context = this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //初始化控件
    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.imageview_cart_address_back);
        completeBtn = (TextView) findViewById(R.id.textview_cart_address_edit);
        addressListView = (ListView) findViewById(R.id.listview_cart_address);
        addAddressBtn = (TextView) findViewById(R.id.textview_cart_address_new_address);
        defaultLayout = (LinearLayout) findViewById(R.id.linearlayout_cart_address_empty);

        // The label also stores the current mode, since onClick decides between edit and complete
        // by comparing the text with R.string.edit.
        completeBtn.setText(R.string.edit);  //默认为编辑

        backIcon.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
        addAddressBtn.setOnClickListener(this);

        // The list is fetched only here, because onResume does not reload it.
        loadAddresses();
    }

    //显示全部地址
    private void showAddresses() {
        // The empty case hides the edit and add buttons as well as the list, leaving only the
        // placeholder.
        if (addresses == null || addresses.size() == 0) {  //无收货地址
            //空白图片显示
            defaultLayout.setVisibility(View.VISIBLE);
            //隐藏完成按钮
            completeBtn.setVisibility(View.GONE);
            //List不显示
            addressListView.setVisibility(View.GONE);
            //收货地址按钮隐藏
            addAddressBtn.setVisibility(View.GONE);
        } else {  //有收货地址
            //列表显示
            addAddressBtn.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
            completeBtn.setVisibility(View.VISIBLE);
            addressListView.setVisibility(View.VISIBLE);
            // A new adapter is built on each call, so it always shows the current addresses list
            // with the current isFromOrder value.
            adapter = new AddressAdapter(context, addresses, isFromOrder);
            addressListView.setAdapter(adapter);
        }
    }

    //显示此用户的所有收货地址
    private void loadAddresses() {
        // The dialog is shown before the call is queued, and both callbacks dismiss it before
        // redrawing.
        LoadingDialogUtils.show(context);
        Call<CommonBean<AddressListBean>> call = ApiClient.getService().getAddressList();
        call.enqueue(new Callback<CommonBean<AddressListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<AddressListBean>> call, Response<CommonBean<AddressListBean>> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null && response.body().getData() != null) {
                    // If the body or its data is null, addresses keeps its earlier value.
                    addresses = response.body().getData().getList();
                }
                showAddresses();
            }

            @Override
            public void onFailure(Call<CommonBean<AddressListBean>> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                // On a network failure nothing is assigned, so a first load leaves addresses null
                // and the empty placeholder appears.
                showAddresses();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_cart_address_back:
                finish();
                break;

            case R.id.textview_cart_address_edit:
                //编辑模式<===>完成模式
                if (TextUtils.equals(context.getText(R.string.edit).toString(), completeBtn.getText().toString())) {
                    completeBtn.setText(context.getText(R.string.complete).toString());
                    //地址item的编辑状态改为可编辑
                    for (UserAddress address : addresses) {
                        address.setEditStatus(true);
                    }

                } else {
                    completeBtn.setText(context.getText(R.string.edit).toString());
                    //地址item的编辑状态改为不可编辑
                    for (UserAddress address : addresses) {
                        address.setEditStatus(false);
                    }

                }

                adapter.refresh(addresses);
                break;

            case R.id.textview_cart_address_new_address: //添加新地址
                Intent intent = new Intent(context, NewAddress.class);
                // Opens the form with newAddressType "0" and passes isFromOrder through.
                intent.putExtra("newAddressType", "0");
                intent.putExtra("isFromOrder", isFromOrder);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When NewAddress returns result code 101 for request 100, this screen finishes too, and
        // any other result leaves it open.
        if(requestCode == 100 && resultCode == 101){
            finish();
        }
    }
}
