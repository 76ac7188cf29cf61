/*
 * Lists the user's shipping addresses, lets them be switched into edit mode, and opens the screen
 * for adding a new address. The layout is set in onCreate, but onResume calls initViews, so each
 * time the screen is shown it looks up its views again and reloads the list. loadAddresses fetches
 * the list through ApiClient; when the call finishes, successful or not, refreshList shows either
 * the list or the empty layout. The edit toggle in onClick changes each address's edit flag and
 * passes the list back to the adapter.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.shopping.activity.NewAddress;
import com.dorletec.ttmall.mall.user.adapter.AddressAdapter;
import com.dorletec.ttmall.mall.user.bean.AddressListBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.UserAddress;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressManage extends BaseActivity implements OnClickListener {
    private Context context;
    private TextView editButton;
    private LinearLayout emptyLayout;
    private ListView addressList;
    /**
     * Stays null until a response arrives with code 1100; other codes and failures keep the
     * previous value.
     */
    private List<UserAddress> addresses;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_manage);
        // initViews is not called here; onResume covers both the first display and every return
        // from another screen.
        context = this;
    }

    private void initViews() {
        ImageView backImage= (ImageView) findViewById(R.id.imageview_useraddress_back);
        editButton = (TextView) findViewById(R.id.textview_address_manage_edit);
        addressList = (ListView) findViewById(R.id.listview_address_manage);
        TextView newAddressButton = (TextView) findViewById(R.id.textview_address_manage_new_address);
        emptyLayout = (LinearLayout) findViewById(R.id.linearlayout_address_manage_empty);
        editButton.setText(R.string.edit);
        backImage.setOnClickListener(this);
        editButton.setOnClickListener(this);
        newAddressButton.setOnClickListener(this);
        loadAddresses();
    }

    /**
     * If the list is null or empty, the empty layout is shown and the edit button and list are
     * hidden; otherwise a new adapter is built from the current list each time.
     */
    private void refreshList() {
        if (addresses == null||addresses.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            addressList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            addressList.setVisibility(View.VISIBLE);
            addressAdapter = new AddressAdapter(context,
                    addresses);
            addressList.setAdapter(addressAdapter);
        }

    }

    private AddressAdapter addressAdapter;
    private void loadAddresses() {
        // The loading dialog is shown before the call is queued and dismissed in both callbacks,
        // so it closes whether or not the request succeeds.
        LoadingDialogUtils.show(context);
        Call<CommonBean<AddressListBean>> call= ApiClient.getApi().getAddressList();
        call.enqueue(new Callback<CommonBean<AddressListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<AddressListBean>> call, Response<CommonBean<AddressListBean>> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    // 1100 is the success code; any other code shows the server message, and a
                    // null body does nothing before refreshList runs.
                    if (response.body().getCode() == 1100) {
                        addresses = response.body().getData().getList();
                    } else {
                        ToastUtils.showToast(context, response.body().getMsg());
                    }
                }
                refreshList();
            }

            @Override
            public void onFailure(Call<CommonBean<AddressListBean>> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                refreshList();

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume calls initViews, a new address saved in NewAddress appears when this
        // screen resumes; listeners are set again and the list is fetched again.
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_useraddress_back:
                finish();
                break;
            case R.id.textview_address_manage_edit:
                // The mode is taken from the button's current text: if it reads "edit", every
                // address is switched to edit mode and the button then shows "complete". The edit
                // button is visible only when the list is non-empty.
                if (TextUtils.equals(context.getText(R.string.edit).toString(),editButton.getText().toString())) {
                    editButton.setText(context.getText(R.string.complete).toString());
                    for (UserAddress address :
                            addresses) {
                        address.setEditStatus(true);
                    }
                } else {
                    editButton.setText(context.getText(R.string.edit).toString());
                    for (UserAddress address :
                            addresses) {
                        address.setEditStatus(false);
                    }
                }
                addressAdapter.setData(addresses);
                break;
            case R.id.textview_address_manage_new_address:
                Intent intent = new Intent(context,
                        NewAddress.class);
                // Passes "0" as newAddressType to NewAddress.
                intent.putExtra("newAddressType", "0");
                startActivity(intent);
                break;
        }
    }
}
