/*
 * Renders each address as a list row and turns row taps into presenter calls. Each bean's edit
 * flag picks the row mode. In edit mode the edit and delete actions show and the default selector
 * is hidden. Otherwise the selector shows a selected or unselected icon, depending on whether
 * isdefault equals "1". The adapter keeps the list reference it is given, so setAddressList swaps
 * that reference and redraws.
 */
package com.dorletec.main.user.address;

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
import com.dorletec.main.R;

import java.util.List;

/**
 * @Description: 地址管理适配器
 */

public class AddressListAdapter extends BaseAdapter {
    /**
     * Row data, held by reference rather than copied, so flag changes made to the same beans
     * elsewhere appear on the next redraw.
     */
    private List<AddressBean> addressList;
    private Context mContext;
    /**
     * Receives the edit, delete and set-default actions raised by row clicks.
     */
    private AddressPresenter presenter;
    AddressListAdapter(Context mContext, AddressPresenter presenter, List<AddressBean> addressBeans){
        this.mContext=mContext;
        this.presenter=presenter;
        addressList=addressBeans;
    }
    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int i) {
        return addressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when rows are added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per new row, and recycled rows reuse the holder stored in
        // the tag. Because of this, each branch below resets every view it touches, since a
        // recycled view may still carry the previous row's visibility and listeners.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_address_manage_list_item, parent, false);
            holder.selectIcon = convertView.findViewById(R.id.iv_cart_address_item_select);
            holder.addressText = convertView.findViewById(R.id.tv_cart_address_item_addr);
            holder.deleteText = convertView.findViewById(R.id.tv_cart_address_item_delete);
            holder.editText = convertView.findViewById(R.id.tv_cart_address_item_edit);
            holder.idCardText = convertView.findViewById(R.id.tv_cart_address_item_idcard);
            holder.nameText = convertView.findViewById(R.id.tv_cart_address_item_name);
            holder.phoneText = convertView.findViewById(R.id.tv_cart_address_item_phone);
            holder.defaultLayout=convertView.findViewById(R.id.ll_set_default);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AddressBean addressBean = addressList.get(position);
        final String addrId = addressBean.getAddrid();
        final String name = addressBean.getName();
        final String phone = addressBean.getPhone();
        final String cityName = addressBean.getCityname();
        String countyName = addressBean.getCountyname();
        String provName = addressBean.getProvname();
        final String addr = addressBean.getAddr();
        String idCard = addressBean.getIdcard();
        holder.nameText.setText(name);
        holder.phoneText.setText(phone);
        // The parts are joined with no separator; for example province A, city B, county C and
        // street D give "地址：ABCD".
        String addText="地址："+provName+cityName+countyName+addr;
        holder.addressText.setText(addText);
        // The ID line is hidden when there is no ID, so a recycled row never shows an earlier
        // row's number.
        if (EmptyCheck.isEmpty(idCard)) {
            holder.idCardText.setVisibility(View.GONE);
        }else {
            holder.idCardText.setVisibility(View.VISIBLE);
            //加*****显示身份证
            holder.idCardText.setText(CommonUtils.maskIdCard(idCard));
        }
        // The set-default area is made INVISIBLE rather than GONE, so it keeps its space and the
        // row layout does not shift between modes.
        if (addressBean.isEdit()){
            holder.defaultLayout.setVisibility(View.INVISIBLE);
            holder.editText.setVisibility(View.VISIBLE);
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击编辑，打开地址编辑界面
                    presenter.openEditor("edit", addressBean);
                }
            });
            // Deletion is refused locally for the last remaining address and for the default one;
            // only when neither applies is the server asked.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The size is read at click time, so with one address left only the toast
                    // shows and no request is sent.
                    if (addressList.size()>1){
                        if (TextUtils.equals(addressList.get(position).getIsdefault(),"1")){
                            ToastUtils.showToast(mContext,"不能删除默认地址");
                        }else{
                            // On success the presenter reloads in edit mode, so the list stays
                            // editable after the row disappears.
                            presenter.deleteAddress(addrId);
                        }
                    }else{
                        ToastUtils.showToast(mContext,"至少保留一个收货地址");
                    }
                }
            });
        }else{
            holder.defaultLayout.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.INVISIBLE);
            holder.deleteText.setVisibility(View.INVISIBLE);
            // Only the exact string "1" counts as default; null or any other value gets the
            // unselected icon.
            if (TextUtils.equals(addressBean.getIsdefault(),"1")){
                holder.selectIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_selected));
            }else{
                holder.selectIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_unselect));
            }
            // Tapping anywhere in the default area asks the server to make this address the
            // default. On success the presenter reloads, which redraws all the icons.
            holder.defaultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //设置默认地址
                    presenter.setDefaultAddress(addrId);
                }
            });
        }
        return convertView;
    }
    /**
     * Caches a row's child views in its tag, so getView does not search for them again when the
     * row is recycled.
     */
    private class ViewHolder {
        ImageView selectIcon;       //选择默认状态
        TextView nameText;          //姓名
        TextView phoneText;         //电话
        TextView idCardText;        //身份证
        TextView addressText;       //地址
        TextView deleteText;        //删除
        TextView editText;          //编辑
        LinearLayout defaultLayout; //设置默认状态整个区域
    }
    //刷新adapter
    public void setAddressList(List<AddressBean> addressBeans) {
        // Replaces the reference without copying, then redraws every visible row.
        addressList = addressBeans;
        notifyDataSetChanged();
    }
}
