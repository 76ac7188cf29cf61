/*
 * Binds the user's send addresses into reusable rows and forwards row actions to
 * SelectAddressPresenterImpl, which makes the network calls. Each row shows the name, phone and
 * full address, a masked ID card number when one exists, and a selected icon for the default
 * entry. Edit opens the editor, delete is checked locally before it reaches the presenter, and
 * tapping the row chooses that address. setAddressList replaces the backing list and redraws.
 */
package com.dorletec.goods.selectaddress;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.goods.R;

import java.util.List;

public class SendAddressAdapter extends BaseAdapter {

    private Context mContext;
    private SelectAddressPresenterImpl callback;
    private List<AddressBean> addressList;

    public SendAddressAdapter(Context context, SelectAddressPresenterImpl callback, List<AddressBean> list) {
        this.mContext = context;
        this.callback = callback;
        this.addressList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, since its size is read directly.
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        // Child views are looked up once per inflated row and cached in the tag for reuse.
        if (convertView == null) {
            holder = new AddressViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_send_address_list_item, null);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_cart_address_item_select);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_cart_address_item_addr);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tv_cart_address_item_delete);
            holder.editView = (TextView) convertView.findViewById(R.id.tv_cart_address_item_edit);
            holder.idCardView = (TextView) convertView.findViewById(R.id.tv_cart_address_item_idcard);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_cart_address_item_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_cart_address_item_phone);
            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.ll_send_address_parent);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        final AddressBean address = addressList.get(position);
        final String id = address.getAddrid();
        String name = address.getName();
        String phone = address.getPhone();
        String city = address.getCityname();
        String address_area = address.getCountyname();
        String area = address.getProvname();
        String base = address.getAddr();
        String idCard = address.getIdcard();


        holder.nameView.setText(name);
        holder.phoneView.setText(phone);
        // The address line joins province, city, county and street in that order after the prefix,
        // with no separators.
        holder.addressView.setText("地址：" + area + city + address_area + base);
        if (EmptyCheck.isEmpty(idCard)) {
            holder.idCardView.setVisibility(View.GONE);
        } else {
            holder.idCardView.setVisibility(View.VISIBLE);
            // The number is shown only through CommonUtils.maskIdCard, never as stored.
            holder.idCardView.setText(CommonUtils.maskIdCard(idCard));
        }
        // Only the exact value "1" marks the default here; null or any other value shows the
        // unselected icon.
        if (TextUtils.equals(address.getIsdefault(), "1")) {
            holder.selectIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_selected));
        } else {
            holder.selectIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_unselect));
        }
        // Listeners are set on every bind, so recycled rows act on the address and position they
        // now show.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.openEditAddress("edit", address);
            }
        });
        // The default address and the last remaining address cannot be deleted
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size check comes first, so when one address is left the keep-one message
                // appears even for a non-default entry.
                if (addressList.size() > 1) {
                    // The default flag is read from the list when the click happens, while the id
                    // passed on was captured at bind time.
                    if (TextUtils.equals(addressList.get(position).getIsdefault(), "1")) {
                        ToastUtils.showToast(mContext, "不能删除默认地址");
                    } else {
                        // The position is handed on so the presenter can remove this row once the
                        // server reports success.
                        callback.deleteAddress(id, position);
                    }
                } else {
                    ToastUtils.showToast(mContext, "至少保留一个收货地址");
                }
            }
        });

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing goes straight to the presenter, and the selection icon is not changed
                // here.
                callback.chooseAddress(id);
            }
        });
        return convertView;
    }

    public void setAddressList(List<AddressBean> addressList) {
        // Keeps the given reference and redraws; the new list must also be non-null for getCount.
        this.addressList = addressList;
        notifyDataSetChanged();
    }


    private class AddressViewHolder {
        ImageView selectIcon;
        TextView nameView;
        TextView phoneView;
        TextView idCardView;
        TextView addressView;
        TextView deleteView;
        TextView editView;
        LinearLayout parentLayout;
    }
}
