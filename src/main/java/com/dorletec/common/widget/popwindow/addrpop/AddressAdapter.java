/*
 * Lists saved delivery addresses in a ListView and turns each AddressBean into one line of text.
 * Rows are recycled through a holder stored in the view tag, so each row's label is looked up only
 * once, when that row is inflated.
 */
package com.dorletec.common.widget.popwindow.addrpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held as given and read on every getCount and getView call.
     */
    private List<AddressBean> addresses;

    public AddressAdapter(Context context, List<AddressBean> lists) {
        mContext = context;
        addresses = lists;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions; no stable id comes from the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View addressView = convertView;
        AddressViewHolder addressViewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its label
        // cached in the tag; otherwise the cached holder is reused.
        if (addressView == null) {
            addressViewHolder = new AddressViewHolder();
            addressView = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_add_list_item, null);
            addressViewHolder.addressLabel = (TextView) addressView.findViewById(R.id.tv_address);
            addressView.setTag(addressViewHolder);
        } else {
            addressViewHolder = (AddressViewHolder) addressView.getTag();
        }

        String cityName = addresses.get(position).getCityname();
        String disctrictName = addresses.get(position).getCountyname();
        String provinceName = addresses.get(position).getProvname();
        String address = addresses.get(position).getAddr();

        StringBuilder builder = new StringBuilder();
        // The parts are joined with no separator, in province, city, county, street order: "A",
        // "B", "C" and "12 D Rd" give "ABC12 D Rd".
        builder.append(provinceName).append(cityName).append(disctrictName).append(address);

        addressViewHolder.addressLabel.setText(builder.toString());

        return addressView;
    }

    private class AddressViewHolder {
        TextView addressLabel;
    }
}
