package com.dorletec.ttmall.mall.category.widget;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.widget.popwindow.addrpop.AddressPopupWindow;
import com.dorletec.goods.goodsdetails.model.bean.GoodsSendDetailsBean;

/**
 * Where a goods is sent ({@link AddressPopupWindow}): one of the user's addresses, or a region
 * (the region picker for a visitor).
 */
public class AddressPopup extends AddressPopupWindow {
    private final Context context;

    public interface OnAddressSelectedListener {
        void onAddressSelected(AddressBean address);

        void onRegionSelected(String province, String city, String district);
    }

    /** sendDetails: the address shown now; fromSendDetails: opened from the delivery row. */
    public AddressPopup(Context context, GoodsSendDetailsBean sendDetails, boolean fromSendDetails) {
        super(context, null, false);
        this.context = context;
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
