/*
 * Lists the user's delivery addresses, or shows an empty layout when there are none. An error
 * layout with a reload button replaces both when the request fails. onAttach requires the host to
 * implement DefaultAddListener, and onCreate reads the optional isFromOrder and pickId arguments.
 * The list is fetched on every onResume, so it refreshes after returning from the add-address
 * screen. A default-address change reported by the adapter is passed on to the host. When request
 * code 100 returns result 101, the host finishes with result 1113.
 */
package com.dorletec.ttmall.mall.category.fragment;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.shopping.adapter.AddressAdapter;
import com.dorletec.ttmall.mall.shopping.activity.NewAddress;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.AddressListBean;
import com.dorletec.ttmall.mall.user.bean.UserAddress;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogisticsFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate from getActivity and used for the adapter, toasts, intents and
     * setResult/finish.
     */
    private Activity activity;
    private ListView addressListView;
    private TextView addNewAddressView;
    /**
     * Keeps the last list received. A reply with a null body or null data leaves it unchanged.
     */
    private List<UserAddress> addressList;
    private LinearLayout noAddressLayout;
    private LinearLayout commonLayout;
    private LinearLayout unnormalLayout;
    private TextView reloadView;

    // 是否来自订单页面
    private boolean isFromOrder;

    private String pickId;
    /**
     * The host activity itself, cast in onAttach. The null check in showAddresses guards against
     * calls made before attach.
     */
    private DefaultAddListener defaultAddListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle args = getArguments();
        // Without arguments, isFromOrder stays false and pickId stays null.
        if (args != null) {
            isFromOrder = args.getBoolean("isFromOrder");
            pickId = args.getString("pickId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logistics, null);
        initViews(view);
        // This sets only the starting layout. The load in onResume switches the layouts again when
        // it returns.
        updateNetworkViews();
        return view;
    }

    /**
     * 在此初始化view,把所有的view初始化放在这；
     */
    private void initViews(View view) {
        addressListView = (ListView) view.findViewById(R.id.lv_send_add);
        addNewAddressView = (TextView) view.findViewById(R.id.tv_add_new_add);
        noAddressLayout = (LinearLayout) view.findViewById(R.id.ll_no_add);
        commonLayout = (LinearLayout) view.findViewById(R.id.ll_common_layout);
        unnormalLayout = (LinearLayout) view.findViewById(R.id.ll_unnormal);
        reloadView = (TextView) view.findViewById(R.id.tv_reload);

        // Both clickable views go to onClick below.
        addNewAddressView.setOnClickListener(this);
        reloadView.setOnClickListener(this);
    }

    /**
     * 更新view状态，网络不通时，显示网络异常界面；
     */
    private void updateNetworkViews() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            commonLayout.setVisibility(View.VISIBLE);
            unnormalLayout.setVisibility(View.GONE);
        } else {
            commonLayout.setVisibility(View.GONE);
            unnormalLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one and each return from NewAddress.
        loadAddresses();
    }

    /**
     * 拉取配送地址；
     */
    private void loadAddresses() {
        ApiClient.getService().getAddressList().enqueue(new Callback<CommonBean<AddressListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<AddressListBean>> call, Response<CommonBean<AddressListBean>> response) {
                // Any reply, even one with a null body, shows the normal layout.
                commonLayout.setVisibility(View.VISIBLE);
                unnormalLayout.setVisibility(View.GONE);
                if (response.body() != null && response.body().getData() != null) {
                    addressList = response.body().getData().getList();
                }
                // Called even when the body was null, so the previous list or the empty layout is
                // shown.
                showAddresses();
            }

            @Override
            public void onFailure(Call<CommonBean<AddressListBean>> call, Throwable t) {
                // Failure shows the reload layout and keeps addressList as it was.
                commonLayout.setVisibility(View.GONE);
                unnormalLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 显示配送地址；
     */
    private void showAddresses() {
        // A null or empty list shows the no-address layout instead of the list.
        if (addressList != null && addressList.size() > 0) {
            addressListView.setVisibility(View.VISIBLE);
            noAddressLayout.setVisibility(View.GONE);
            // A new adapter is built on each load, and isFromOrder is passed through to it.
            AddressAdapter addressAdapter = new AddressAdapter(activity, addressList, isFromOrder);
            addressListView.setAdapter(addressAdapter);
            addressAdapter.setOnDefaultChangedListener(new AddressAdapter.OnDefaultChangedListener() {
                @Override
                public void onDefaultChanged() {
                    if (defaultAddListener != null) {
                        defaultAddListener.onDefaultAddSelected();
                    }
                }
            });
        } else {
            addressListView.setVisibility(View.GONE);
            noAddressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result 101 closes the host, which sets result code 1113 before
        // finishing. All other results are ignored.
        if (requestCode == 100 && resultCode == 101) {
            activity.setResult(1113);
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_new_add:
                // newAddressType "0" and isFromOrder go to NewAddress. Request code 100 matches
                // the check in onActivityResult.
                Intent intent = new Intent(activity, NewAddress.class);
                intent.putExtra("newAddressType", "0");
                intent.putExtra("isFromOrder", isFromOrder);
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_reload:
                // Reload first checks connectivity. When offline it only shows a toast and sends
                // no request.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    loadAddresses();
                } else {
                    ToastUtils.showToast(activity, "网络异常！");
                }
        }
    }

    /**
     * Must be implemented by the hosting activity, or attaching this fragment throws.
     */
    public interface DefaultAddListener {

        void onDefaultAddSelected();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host that does not implement DefaultAddListener fails here with a
            // ClassCastException carrying its toString.
            defaultAddListener = (DefaultAddListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DeafultAddListener");
        }
    }
}
