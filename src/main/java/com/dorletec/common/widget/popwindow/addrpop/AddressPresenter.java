/*
 * Fetches region data or the user's saved addresses through AddressModelImpl and pushes the
 * results to the popup view. Errors close the view through dismissView. An empty saved-address
 * list falls back to loading regions instead.
 */
package com.dorletec.common.widget.popwindow.addrpop;

import com.google.gson.Gson;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.addrpop.model.AddressModel;
import com.dorletec.common.widget.popwindow.addrpop.model.AddressModelImpl;
import com.dorletec.common.widget.popwindow.addrpop.model.AreaBean;
import com.dorletec.common.widget.popwindow.addrpop.model.UserSendAddressBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressPresenter {

    private AddressContract.AddressView view;
    private AddressModel model;

    public AddressPresenter(AddressContract.AddressView view) {
        this.view = view;
        // The model is built from the view's activity, so the view must already return its host at
        // this point.
        model = new AddressModelImpl(this.view.getActivity());
    }

    public void loadAreas() {
        model.requestAreas(new ResultCallback() {
            @Override
            public void onNext(Object object) {
               // The model is expected to deliver an AreaBean; a null one is ignored and leaves
               // the popup as it was.
               handleArea((AreaBean) object);
            }

            public void handleArea(AreaBean areaBean) {
                if (areaBean != null) {
                    view.showAreas(areaBean);
                }
            }

            // Handles a raw JSON reply. Only code 1100 has its "data" object parsed into an
            // AreaBean with Gson; any other code shows "msg" as a toast and closes the view. An
            // empty string or unparseable JSON also closes it.
            @Override
            public void onMessage(String string) {
                super.onMessage(string);
                if (EmptyCheck.isEmpty(string)) {
                    view.dismissView();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int code = jsonObject.getInt("code");
                    if (code == 1100) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        AreaBean areaBean = new Gson().fromJson(jsonData.toString(), AreaBean.class);
                        if (areaBean != null) {
                            view.showAreas(areaBean);
                        }
                    } else {
                        ToastUtils.showToast(view.getActivity(), jsonObject.getString("msg"));
                        view.dismissView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.dismissView();
                }
            }

            @Override
            public void onError(Throwable e, int errCode) {
                // The base handler runs first, and the view is then closed so that no empty picker
                // stays open.
                super.onError(e, errCode);
                view.dismissView();
            }
        });
    }

    public void loadUserAddresses() {
        model.requestUserAddresses(new ResultCallback() {
            @Override
            public void onNext(Object object) {
                handleUserAddresses((UserSendAddressBean) object);
            }

            public void handleUserAddresses(UserSendAddressBean addressBean) {
                if (addressBean != null) {
                    List<AddressBean> addresses = addressBean.getList();
                    // A null or empty list falls through to the region picker instead of closing
                    // the popup.
                    if (addresses != null && !addresses.isEmpty()) {
                        view.showAddresses(addresses);
                    } else {
                        loadAreas();
                    }
                } else {
                    // A null response closes the popup.
                    view.dismissView();
                }
            }

            @Override
            public void onError(Throwable e, int errCode) {
                super.onError(e, errCode);
                view.dismissView();
            }
        });
    }

}
