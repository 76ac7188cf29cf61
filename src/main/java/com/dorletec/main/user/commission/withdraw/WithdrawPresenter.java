/*
 * Drives the withdrawal screen. It loads the commission balance and payout accounts through
 * CommissionApiImpl and pushes them to the view, creates the SMS code popup, and runs the
 * send-code then submit flow. The popup made by showPopup is kept so that requestSmsCode can start
 * its countdown. A successful submission opens WithdrawSucceedActivity with the order id and
 * finishes the current screen.
 */
package com.dorletec.main.user.commission.withdraw;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.dorletec.common.bean.CommissionBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.user.commission.model.CommissionApi;
import com.dorletec.main.user.commission.model.CommissionApiImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawPresenter implements WithdrawContract.WithdrawPresenterContract {
    private WithdrawContract.WithdrawView view;
    private CommissionApi model;
    private WithdrawCodePopup popup;

    public WithdrawPresenter(WithdrawContract.WithdrawView view) {
        this.view = view;
        // The view's activity is read here, so the view must be able to supply it when the
        // presenter is created.
        model = new CommissionApiImpl(this.view.getActivity());
    }

    public void loadCommission() {
        CommissionBean commission = AppCache.commission;
        // A commission cached in AppCache is shown without a network call; it is fetched only when
        // the cache is null.
        if (commission != null) {
            view.showCommission(commission);
        } else {
            requestCommission();
        }
    }

    private void requestCommission() {
        model.getCommission(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleCommission((CommissionBean) o);
            }

            public void handleCommission(CommissionBean bean) {
                view.showCommission(bean);
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // Base error handling runs first, then the view receives null, so showCommission
                // has to cope with a missing bean.
                view.showCommission(null);
            }
        });
    }

    public void loadWithdrawTypes() {
        model.getWithdrawTypedInfo(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleWithdrawTypes((WithdrawTypedInfoBean) o);
            }

            public void handleWithdrawTypes(WithdrawTypedInfoBean bean) {
                if (bean != null) {
                    List<WithdrawTypedInfoBean.AliBean> ali = bean.getAli();
                    List<WithdrawTypedInfoBean.BankBean> bank = bean.getBank();
                    // Only the first AliBean and the first BankBean are shown; a null or empty
                    // list leaves that part of the view untouched.
                    if (ali != null && !ali.isEmpty()) {
                        view.showAli(ali.get(0));
                    }
                    if (bank != null && !bank.isEmpty()) {
                        view.showBank(bank.get(0));
                    }
                }
            }
        });
    }

    public WithdrawCodePopup showPopup() {
        // Each call builds a new popup and replaces the stored one, so requestSmsCode only ever
        // starts the countdown of the latest popup.
        popup = new WithdrawCodePopup(view.getActivity());
        popup.setPresenter(this);
        return popup;
    }

    public void requestSmsCode() {
        model.getWithdrawOptions(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleSmsResult((JSONObject) o);
            }

            public void handleSmsResult(JSONObject object) {
                if (object != null) {
                    try {
                        // Only code 1100 starts the countdown; any other code shows the server's
                        // msg as a toast. A missing code or msg field throws JSONException, which
                        // is only logged.
                        if (object.getInt("code") == 1100) {
                            if (popup != null) {
                                popup.startCountdown();
                            }
                        } else {
                            ToastUtils.showToast(view.getActivity(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void submitWithdraw(String code) {
        // The view builds the whole request body from the entered code.
        JsonObject params = view.getWithdrawParams(code);
        model.submitWithdraw(params, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleSubmitResult((JSONObject) o);
            }

            public void handleSubmitResult(JSONObject object) {
                if (object != null) {
                    try {
                        if (object.getInt("code") == 1100) {
                            // On success the order id is read from data.orderid and passed as the
                            // orderId extra; finishing the activity removes the withdrawal form
                            // from the back stack.
                            String orderId = object.getJSONObject("data").getString("orderid");
                            Intent intent = new Intent(view.getActivity(), WithdrawSucceedActivity.class);
                            intent.putExtra("orderId", orderId);
                            view.getActivity().startActivity(intent);
                            view.getActivity().finish();
                        } else {
                            ToastUtils.showToast(view.getActivity(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
