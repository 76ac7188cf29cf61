/*
 * Turns the form's Bundle into add or update calls on a remote AddressDataSource and reacts to the
 * JSON reply. Both calls share one rule: code 1100 finishes the activity and posts
 * FlagEvent(false) on the default EventBus, and any other code shows the reply's "msg" as a toast.
 * The activity is fetched from the provider each time it is needed.
 */
package com.dorletec.goods.editaddress;

import android.os.Bundle;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.event.FlagEvent;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.addrpop.AddressPopupWindow;
import com.dorletec.goods.editaddress.repository.AddressDataSource;
import com.dorletec.goods.editaddress.repository.AddressRemoteDataSource;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressPresenter {

    private EditAddressContract.ActivityProvider activityProvider;
    private AddressDataSource dataSource;

    /**
     * The data source is built here from the provider's activity, so getActivity() must already
     * return the activity when the presenter is constructed.
     */
    public EditAddressPresenter(EditAddressContract.ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
        this.dataSource = new AddressRemoteDataSource(this.activityProvider.getActivity());
    }

    public AddressPopupWindow createAddressPopup() {
        return new AddressPopupWindow(activityProvider.getActivity(), null, true);
    }

    /**
     * Worked cases for the flag: fromOrder true gives "1" whatever the bean holds; otherwise a
     * bean with isdefault "1" keeps "1", and a null bean or an empty isdefault gives "0". A null
     * bean also sends an empty addrid.
     */
    public void editAddress(AddressBean address, boolean fromOrder, Bundle params) {
        //来自订单时设为默认地址，否则沿用原值，缺省为 "0"
        String defaultFlag = fromOrder ? "1" : ((address != null && !EmptyCheck.isEmpty(address.getIsdefault())) ? address.getIsdefault() : "0");
        params.putString("addrid", address != null ? address.getAddrid() : "");//编辑地址时，添加该参数
        params.putString("isdefault", defaultFlag);
        dataSource.editAddress(params, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                handleResponse(json);
            }

            public void handleResponse(JSONObject data) {
                // A null reply is ignored. A reply without "code" or "msg" raises JSONException,
                // which is only printed, so the screen stays open with no message.
                if (data != null) {
                    try {
                        int code = data.getInt("code");
                        if (code == 1100) {
                            activityProvider.getActivity().finish();

                            //发送通知
                            EventBus.getDefault().post(new FlagEvent(false));
                        } else {
                            ToastUtils.showToast(activityProvider.getActivity(), data.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the Bundle as the activity built it, including its isdefault; the reply is handled the
     * same way as in editAddress.
     */
    public void addAddress(Bundle params) {
        dataSource.addAddress(params, new ResultCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject data) {
                handleResponse(data);
            }

            public void handleResponse(JSONObject data) {
                if (data != null) {
                    try {
                        int code = data.getInt("code");
                        if (code == 1100) {
                            activityProvider.getActivity().finish();

                            //发送通知
                            EventBus.getDefault().post(new FlagEvent(false));
                        } else {
                            ToastUtils.showToast(activityProvider.getActivity(), data.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
