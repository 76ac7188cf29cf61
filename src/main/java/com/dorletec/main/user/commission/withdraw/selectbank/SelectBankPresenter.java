/*
 * Loads the bank list for SelectBankActivity. loadBanks calls getSelectBank, parses the JSON reply
 * into SelectBankBean objects kept in one reused list, and tells the view to show the list, the
 * empty state or the error state.
 */
package com.dorletec.main.user.commission.withdraw.selectbank;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.user.commission.model.CommissionApi;
import com.dorletec.main.user.commission.model.CommissionApiImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBankPresenter {
    private SelectBankContract.SelectBankView view;
    private CommissionApi model;
    /**
     * The list is kept across loads and cleared before each refill, so the view gets the same list
     * object every time.
     */
    private List<SelectBankBean> banks = new ArrayList<>();

    public SelectBankPresenter(SelectBankContract.SelectBankView view) {
        this.view = view;
        model = new CommissionApiImpl(this.view.getActivity());
    }

    public void loadBanks() {
        model.getSelectBank(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleBanks((JSONObject) o);
            }

            public void handleBanks(JSONObject object) {
                if (object != null) {
                    try {
                        // Only code 1100 counts as success; any other code shows the server's msg
                        // as a toast and leaves the screen's current state unchanged.
                        if (object.getInt("code") == 1100) {
                            JSONArray array = object.getJSONArray("data");
                            // A missing data field throws JSONException before this check is
                            // reached; an empty array shows the empty state.
                            if (array == null || array.length() == 0) {
                                view.showEmpty();
                            } else {
                                // Clearing first stops a reload from appending a second copy of
                                // the banks to the earlier result.
                                banks.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each entry needs name and value fields; if one is missing,
                                    // the JSONException is only logged and the view is not
                                    // updated.
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    SelectBankBean bankBean = new SelectBankBean();
                                    bankBean.setName(jsonObject.getString("name"));
                                    bankBean.setValue(jsonObject.getString("value"));

                                    banks.add(bankBean);
                                }

                                view.showBanks(banks);
                            }
                        } else {
                            ToastUtils.showToast(view.getActivity(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null reply is shown as an empty list rather than as an error.
                    view.showEmpty();
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // A failed request runs the base error handling first, then shows the error layout
                // with its reload button.
                view.showError();
            }
        });
    }
}
