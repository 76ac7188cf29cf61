package com.dorletec.ttmall.mall.category.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.widget.popwindow.addrpop.AddressAdapter;
import com.dorletec.common.widget.popwindow.addrpop.AddressPopupWindow;
import com.dorletec.goods.goodsdetails.GoodsServiceAdapter;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;
import com.dorletec.ttmall.R;

import java.util.List;

/**
 * Where a goods is sent ({@link AddressPopupWindow}): one of the user's addresses, the one sent to
 * now marked, or a region (the region picker for a visitor). Opened from a service row, it lists
 * the goods' services instead, as the current service popup does.
 */
public class AddressPopup extends AddressPopupWindow {
    private final Context context;
    private final GoodsSendDetailsBean sendDetails;
    private final boolean showsServices;
    private ColorStateList addressColors;

    public interface OnAddressSelectedListener {
        void onAddressSelected(AddressBean address);

        void onRegionSelected(String province, String city, String district);
    }

    /**
     * sendDetails: the delivery details shown now (its addrid is the address sent to);
     * fromSendDetails: opened from a service row (the delivery row passes false), so sendDetails'
     * services are listed.
     */
    public AddressPopup(Context context, GoodsSendDetailsBean sendDetails, boolean fromSendDetails) {
        super(context, null, false);
        this.context = context;
        this.sendDetails = sendDetails;
        showsServices = fromSendDetails && sendDetails != null && sendDetails.getService() != null;
        if (showsServices) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_goods_service, null);
            ListView serviceList = (ListView) view.findViewById(R.id.lv_goods_service);
            serviceList.setAdapter(new GoodsServiceAdapter(context, sendDetails.getService()));
            view.findViewById(R.id.iv_service_pop_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setContentView(view);
        }
    }

    @Override
    public void showAddresses(final List<AddressBean> addresses) {
        super.showAddresses(addresses);
        if (showsServices || sendDetails == null) {
            return;
        }
        // The address that the goods is sent to now is marked in red.
        ListView addressList = (ListView) getContentView().findViewById(R.id.lv_address);
        addressList.setAdapter(new AddressAdapter(context, addresses) {
            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                View addressView = super.getView(position, convertView, viewGroup);
                TextView addressLabel = (TextView) addressView.findViewById(R.id.tv_address);
                if (addressColors == null) {
                    addressColors = addressLabel.getTextColors();
                }
                if (TextUtils.equals(addresses.get(position).getAddrid(), sendDetails.getAddrid())) {
                    addressLabel.setTextColor(ContextCompat.getColor(context, R.color.color_dark_red));
                } else {
                    addressLabel.setTextColor(addressColors);
                }
                return addressView;
            }
        });
    }

    @Override
    public void dismissView() {
        // A failed address request closes the address picker, not the service list.
        if (!showsServices) {
            super.dismissView();
        }
    }

    public void setOnAddressSelectedListener(final OnAddressSelectedListener listener) {
        setAddressSelectListener(new AddressSelectListener() {
            @Override
            public void onAddressPicked(AddressBean addressBean) {
                listener.onAddressSelected(addressBean);
            }

            @Override
            public void onAreaPicked(String provinceName, String provinceId, String cityName, String cityId,
                                     String districtName, String districtId) {
                listener.onRegionSelected(provinceName, cityName, districtName);
            }
        });
    }

    /** Dims the screen behind the popup (dismissing restores it). */
    public void setBackgroundAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }
}
