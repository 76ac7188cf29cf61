/*
 * Coordinates the address selection screen. It owns one SelectAddressModel built from the main
 * view's activity and turns each asynchronous model result into calls on three views: the main
 * selection view, plus send-address and pick-address fragments that register through the attach
 * methods. Fragments must be attached before the load methods that use them, because the callbacks
 * dereference sendAddressView or pickAddressView directly. A JSONObject reply counts as success
 * only when its code is 1100; any other code shows the reply's msg as a toast. loadVerifyResult
 * stores the last non-null VerifyPickBean so that createVerifyPopup can build the popup from it
 * later.
 */
package com.dorletec.goods.selectaddress;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.common.bean.SelectPickAddressBean;
import com.dorletec.common.event.FlagEvent;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.addrpop.model.UserSendAddressBean;
import com.dorletec.goods.confirmorder.ToggleState;
import com.dorletec.goods.editaddress.EditAddressActivity;
import com.dorletec.goods.selectaddress.model.SelectAddressModel;
import com.dorletec.goods.selectaddress.model.SelectAddressModelImpl;
import com.dorletec.goods.selectaddress.model.VerifyPickBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressPresenterImpl implements AddressContract.AddressPresenterBase {

    private AddressContract.SelectAddressView view;
    private SelectAddressModel model;
    private AddressContract.SendAddressView sendAddressView;
    private AddressContract.PickAddressView pickAddressView;
    private VerifyPickBean verifyBean;

    public SelectAddressPresenterImpl(AddressContract.SelectAddressView view) {
        this.view = view;
        // The model is tied to the view's activity, so the view must be able to supply that
        // activity when the presenter is created.
        model = new SelectAddressModelImpl(this.view.getLifecycleActivity());
    }

    public void attachSendAddressView(SendAddressFragment view) {
        sendAddressView = view;
        // Hands this presenter back to the fragment so the fragment can call into it; the pick
        // fragment is paired the same way below.
        sendAddressView.accept(this);
    }

    public void attachPickAddressView(PickAddressFragment view) {
        pickAddressView = view;
        pickAddressView.accept(this);
    }

    public void loadPickAddresses(final boolean isFromPickListPage) {
        // The literal true is passed on every call; isFromPickListPage only decides which view
        // gets the result.
        model.loadPickAddresses(true, new ResultCallback() {
            @Override
            public void onNext(Object t) {
                handlePickResult((SelectPickAddressBean) t);
            }

            public void handlePickResult(SelectPickAddressBean data) {
                // The pick list page shows the list, or its empty view when the data or the list
                // is null or empty.
                if (isFromPickListPage) {
                    if (data != null) {
                        List<PickAddressBean> list = data.getList();
                        if (list == null || list.isEmpty()) {
                            pickAddressView.showEmptyView();
                        } else {
                            pickAddressView.showPickAddresses(list);
                        }
                    } else {
                        pickAddressView.showEmptyView();
                    }
                } else {
                    // Elsewhere, pick-up is offered with (true, list) only when data is non-null,
                    // isuse is non-empty and the list has entries; every other case reports
                    // (false, null).
                    if (data != null) {
                        if (EmptyCheck.isEmpty(data.getIsuse())) {
                            view.showAddressSelection(false, null);
                        } else {
                            List<PickAddressBean> list = data.getList();
                            if (list == null || list.isEmpty()) {
                                view.showAddressSelection(false, null);
                            } else {
                                view.showAddressSelection(true, list);
                            }
                        }
                    } else {
                        view.showAddressSelection(false, null);
                    }
                }

            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // Errors are reported only to the selection view; on the pick list page nothing
                // runs beyond the base handling.
                if (!isFromPickListPage) {
                    view.showAddressSelection(false, null);
                }
            }
        });
    }

    public void loadSendAddresses() {
        model.loadSendAddresses(new ResultCallback() {
            @Override
            public void onNext(Object t) {
                handleSendAddresses((UserSendAddressBean) t);
            }

            public void handleSendAddresses(UserSendAddressBean data) {
                // Null data and an empty list are both passed on as null, so the view sees a
                // single empty case.
                if (data != null) {
                    List<AddressBean> list = data.getList();
                    if (list == null || list.isEmpty()) {
                        sendAddressView.showAddresses(null);
                    } else {
                        sendAddressView.showAddresses(list);
                    }
                } else {
                    sendAddressView.showAddresses(null);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // Failures turn on the main view's network error state instead of touching the
                // send-address view.
                view.showNetError(true);
            }
        });
    }

    /**
     * Sends the id through the model's setDefaultAddress call and, on code 1100, removes the row
     * at position from the send-address view; the position is the one captured when the row was
     * bound.
     */
    public void deleteAddress(String id, final int position) {
        model.setDefaultAddress(id, new ResultCallback() {
            @Override
            public void onNext(Object t) {
                handleResult((JSONObject) t);
            }

            public void handleResult(JSONObject data) {
                // Null data is ignored, and a malformed reply only prints the exception, so the
                // user sees nothing in those cases.
                if (data != null) {
                    try {
                        int code = data.getInt("code");
                        if (code == 1100) {
                            sendAddressView.removeAddress(position);
                        } else {
                            ToastUtils.showToast(view.getLifecycleActivity(), data.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the id through the model's deleteAddress call; on code 1100 it posts
     * ToggleState(false) on the default EventBus and then closes the activity.
     */
    public void chooseAddress(String id) {
        model.deleteAddress(id, new ResultCallback() {
            @Override
            public void onNext(Object t) {
                handleResult((JSONObject) t);
            }

            public void handleResult(JSONObject data) {
                if (data != null) {
                    try {
                        int code = data.getInt("code");
                        if (code == 1100) {
                            EventBus.getDefault().post(new ToggleState(false));
                            view.getLifecycleActivity().finish();
                        } else {
                            ToastUtils.showToast(view.getLifecycleActivity(), data.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the address editor with the operation type and the address as extras, and marks it as
     * started from an order by setting fromOrder to true.
     */
    public void openEditAddress(String optType, AddressBean address) {
        Intent intent = new Intent(view.getLifecycleActivity(), EditAddressActivity.class);
        intent.putExtra("type", optType);
        intent.putExtra("address", address);
        intent.putExtra("fromOrder", true);
        view.getLifecycleActivity().startActivity(intent);
    }

    public void loadVerifyResult() {
        model.verifyPick(new ResultCallback() {
            @Override
            public void onNext(Object t) {
                handleVerifyResult((VerifyPickBean) t);
            }

            // The popup takes two thirds of the screen when it lists goods, one third otherwise
            public void handleVerifyResult(VerifyPickBean data) {
                if (data != null) {
                    // Only non-null data replaces verifyBean, so after null data or an error, a
                    // popup built later uses the previous bean, or null the first time.
                    verifyBean = data;
                    if (TextUtils.equals(data.getIscollecting(), "1")) {
                        List<VerifyPickBean.GoodsBean> goods = data.getGoods();
                        if (goods == null || goods.isEmpty()) {
                            // Collecting with no goods needs no popup, so the pick view only
                            // refreshes its confirm button.
                            pickAddressView.refreshConfirmButton();
                        } else {
                            int screenHeight = DisplayUtils.getScreenHeight(view.getLifecycleActivity());
                            // The multiplication runs before the integer division, so a 1920-pixel
                            // screen gives 1280 here and 640 in the one-third cases.
                            pickAddressView.showPickPopup(screenHeight * 2 / 3);
                        }
                    } else {
                        int screenHeight = DisplayUtils.getScreenHeight(view.getLifecycleActivity());
                        pickAddressView.showPickPopup(screenHeight / 3);
                    }
                } else {
                    int screenHeight = DisplayUtils.getScreenHeight(view.getLifecycleActivity());
                    pickAddressView.showPickPopup(screenHeight / 3);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                int screenHeight = DisplayUtils.getScreenHeight(view.getLifecycleActivity());
                pickAddressView.showPickPopup(screenHeight / 3);
            }
        });
    }

    public PickVerifyPopup createVerifyPopup(int height) {
        // Uses the bean kept by loadVerifyResult; a null bean makes the popup show its no-goods
        // layout.
        return new PickVerifyPopup(view.getLifecycleActivity(), height, verifyBean);
    }

    public void finishView() {
        view.finishView();
    }

    public void updatePickInfo(String name, String phone, String pickId) {
        // The request parameters use the keys name, phone and pickid.
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("phone", phone);
        params.putString("pickid", pickId);

        model.updatePickInfo(params, new ResultCallback() {
            @Override
            public void onNext(Object t) {
                handleResult((JSONObject) t);
            }

            public void handleResult(JSONObject data) {
                if (data != null) {
                    try {
                        int code = data.getInt("code");
                        if (code == 1100) {
                            // Success is announced as FlagEvent(true) on the default EventBus
                            // rather than through a view call.
                            EventBus.getDefault().post(new FlagEvent(true));
                        } else {
                            ToastUtils.showToast(view.getLifecycleActivity(), data.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // Network failures show a fixed retry message, unlike server errors, which show
                // the reply's msg.
                ToastUtils.showToast(view.getLifecycleActivity(), "您的网络开小差了，请稍后再试");
            }
        });
    }
}
