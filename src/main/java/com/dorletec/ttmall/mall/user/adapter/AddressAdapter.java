/*
 * Binds a list of UserAddress to recycled rows; setData swaps in a new list and redraws. Each row
 * shows the name, phone and the joined address, a masked ID card when one exists, and a selected
 * or unselected icon by the default flag. The delete button is hidden on every row. The edit
 * button shows only for addresses in edit status, and a tap on it starts NewAddress with type "1",
 * the whole address, and separately its id and default flag.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.mall.shopping.activity.NewAddress;
import com.dorletec.ttmall.mall.user.bean.UserAddress;

import java.util.List;

/**
 * The user's addresses in the earlier address screen (AddressManage). In edit mode a row's edit
 * button opens the address in NewAddress, where it can be changed or deleted.
 */
public class AddressAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to start NewAddress.
     */
    private Context context;
    /**
     * The caller's list itself is kept, not a copy.
     */
    private List<UserAddress> addresses;

    public AddressAdapter(Context context, List<UserAddress> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    /**
     * Replaces the reference and redraws; a null list shows no rows.
     */
    public void setData(List<UserAddress> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so each view below is set again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_address_manage_list_item, parent, false);
        }
        final UserAddress address = addresses.get(position);
        ((TextView) convertView.findViewById(R.id.tv_cart_address_item_name)).setText(address.getName());
        ((TextView) convertView.findViewById(R.id.tv_cart_address_item_phone)).setText(address.getPhone());
        ((TextView) convertView.findViewById(R.id.tv_cart_address_item_addr)).setText("地址：" + address.getProvname()
                + address.getCityname() + address.getCountyname() + address.getAddr());
        // TextUtils.isEmpty is true for null as well as "", so an address without an ID card hides
        // the line; otherwise the number is shown through CommonUtils.maskIdCard, not as it is.
        TextView idCardText = convertView.findViewById(R.id.tv_cart_address_item_idcard);
        if (TextUtils.isEmpty(address.getIdcard())) {
            idCardText.setVisibility(View.GONE);
        } else {
            idCardText.setVisibility(View.VISIBLE);
            idCardText.setText(CommonUtils.maskIdCard(address.getIdcard()));
        }
        ((ImageView) convertView.findViewById(R.id.iv_cart_address_item_select)).setImageResource(
                TextUtils.equals(address.getIsdefault(), "1") ? R.mipmap.icon_selected : R.mipmap.icon_unselect);
        View editText = convertView.findViewById(R.id.tv_cart_address_item_edit);
        // Deleting is not offered from this list, whatever the address.
        convertView.findViewById(R.id.tv_cart_address_item_delete).setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button's space, so the row's layout stays the same
        // in and out of edit status.
        editText.setVisibility(address.isEditStatus() ? View.VISIBLE : View.INVISIBLE);
        // The listener is set on every bind and captures this row's address, so a recycled row
        // opens the address it now shows.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewAddress.class);
                // NewAddress reads these four extras; the id and default flag are sent beside the
                // whole address object.
                intent.putExtra("newAddressType", "1");
                intent.putExtra("userAddress", address);
                intent.putExtra("addressID", address.getAddrid());
                intent.putExtra("isdefault", address.getIsdefault());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
