/*
 * A BaseAdapter that builds one row per UserAddress, reusing the recycled view when one is given.
 * Tapping a row outside edit status marks that address as the only default and sets
 * TTApp.userAddress. It then redraws the list, and tells the default listener first and the click
 * listener second. In edit status the row tap does nothing and the edit button opens NewAddress
 * for a result.
 */
package com.dorletec.ttmall.mall.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.mall.shopping.activity.NewAddress;
import com.dorletec.ttmall.mall.user.bean.UserAddress;

import java.util.List;

/**
 * The earlier delivery address list: one row an address (receiver, phone, area and street, the
 * default mark). A tap picks the address (it becomes the order's address and the default); in edit
 * status each row offers its editor.
 */
public class AddressAdapter extends BaseAdapter {

    /**
     * Told the tapped row's position and its address after the default has moved.
     */
    public interface OnAddressClickListener {
        void onAddressClick(int position, UserAddress address);
    }

    public interface OnDefaultChangedListener {
        void onDefaultChanged();
    }

    private final Context context;
    /**
     * Not final because refresh swaps in a new list.
     */
    private List<UserAddress> addresses;
    /**
     * Passed to the editor as "isFromOrder".
     */
    private final boolean fromOrder;
    private OnAddressClickListener addressClickListener;
    private OnDefaultChangedListener defaultChangedListener;

    public AddressAdapter(Context context, List<UserAddress> addresses, boolean fromOrder) {
        this.context = context;
        this.addresses = addresses;
        this.fromOrder = fromOrder;
    }

    public void refresh(List<UserAddress> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public void setOnAddressClickListener(OnAddressClickListener listener) {
        addressClickListener = listener;
    }

    public void setOnDefaultChangedListener(OnDefaultChangedListener listener) {
        defaultChangedListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is drawn.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no view to reuse, so a fresh row is inflated; otherwise the
        // recycled row is filled again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopping_address, parent, false);
        }
        final UserAddress address = addresses.get(position);
        ((TextView) convertView.findViewById(R.id.tv_address_item_name)).setText(address.getName());
        ((TextView) convertView.findViewById(R.id.tv_address_item_phone)).setText(address.getPhone());
        ((TextView) convertView.findViewById(R.id.tv_address_item_detail)).setText(
                join(address.getProvname(), address.getCityname(), address.getCountyname(), address.getAddr()));
        // The default mark shows only for "1"; any other value, null included, hides it.
        convertView.findViewById(R.id.tv_address_item_default)
                .setVisibility("1".equals(address.getIsdefault()) ? View.VISIBLE : View.GONE);
        View edit = convertView.findViewById(R.id.tv_address_item_edit);
        // The edit button shows only while the address is in edit status.
        edit.setVisibility(address.isEditStatus() ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newAddressType "1" together with the entry id opens the editor on this address.
                Intent intent = new Intent(context, NewAddress.class);
                intent.putExtra("newAddressType", "1");
                intent.putExtra("addressID", address.getEntryid());
                intent.putExtra("isdefault", address.getIsdefault());
                // The context must be an Activity for the cast below; the result returns to that
                // activity's onActivityResult with request code 100.
                intent.putExtra("isFromOrder", fromOrder);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit status the row tap is ignored, so only the edit button acts.
                if (address.isEditStatus()) return;
                // Addresses are matched by identity. Example: three rows with the second tapped
                // gives "0", "1", "0"; only these objects change and nothing is saved here.
                for (UserAddress other : addresses) other.setIsdefault(other == address ? "1" : "0");
                // Stores the picked address in the static field on TTApp.
                TTApp.userAddress = address;
                // Redraws every row so the default mark moves to the picked address.
                notifyDataSetChanged();
                // The default listener runs before the click listener; both are optional.
                if (defaultChangedListener != null) defaultChangedListener.onDefaultChanged();
                if (addressClickListener != null) addressClickListener.onAddressClick(position, address);
            }
        });
        return convertView;
    }

    /**
     * Joins the area parts and street with no separator, skipping nulls.
     */
    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            // Example: "P", "C", null, "S" gives "PCS"; all nulls give an empty string.
            if (part != null) text.append(part);
        }
        return text.toString();
    }
}
