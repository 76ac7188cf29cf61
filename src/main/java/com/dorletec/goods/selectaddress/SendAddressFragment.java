/*
 * Shows the delivery addresses or an empty state and lets the user add one through the presenter.
 * The presenter has to be bound before the view is created, because onViewCreated asks it to load
 * the addresses at once. showAddresses keeps a reference to the list it gets, and removeAddress
 * shrinks that same list and passes it back to the adapter.
 */
package com.dorletec.goods.selectaddress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.goods.R;

import java.util.List;

public class SendAddressFragment extends Fragment implements AddressContract.SendAddressView {

    private LinearLayout emptyLayout;
    private TextView emptyText;

    private ListView listView;

    private SendAddressAdapter adapter;
    private SelectAddressPresenterImpl presenter;

    private List<AddressBean> addressList;

    @Override
    public void accept(AddressContract.AddressPresenterBase presenter) {
        bindPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_address, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // This call has no target if bindPresenter was never given a presenter before the view was
        // created.
        presenter.loadSendAddresses();
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_send_add);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty_des);

        TextView footerView = (TextView) view.findViewById(R.id.tv_add_new_add);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "add" with a null address opens the editor for a new entry, not for an existing
                // one.
                presenter.openEditAddress("add", null);
            }
        });
    }

    /**
     * A null presenter is ignored; any other type than SelectAddressPresenterImpl fails the cast.
     */
    public void bindPresenter(AddressContract.AddressPresenterBase presenter) {
        if (presenter != null) {
            this.presenter = (SelectAddressPresenterImpl) presenter;
        }
    }

    @Override
    public void showAddresses(List<AddressBean> addressList) {
        try {
            // Only null shows the empty text; an empty non-null list still shows the list view
            // with no rows.
            if (addressList == null) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("无收货地址");
                listView.setVisibility(View.GONE);
            } else {
                // Keeps the caller's list itself, so removeAddress changes the list the caller
                // holds.
                this.addressList = addressList;
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // The adapter gets the presenter so that its rows can call back into it.
                adapter = new SendAddressAdapter(getContext(), presenter, addressList);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Any failure while binding is printed and otherwise ignored, leaving the views as
            // they were.
            e.printStackTrace();
        }
    }

    @Override
    public void removeAddress(int position) {
        // A position at or beyond the size, or a call before any list is shown, changes nothing.
        if (addressList != null && addressList.size() > position) {
            addressList.remove(position);
            if (adapter != null) {
                adapter.setAddressList(addressList);
            }
        }
    }
}
