/*
 * Loads a coupon verification result from the launching intent into the screen, then redeems the
 * coupon through the scan record model on request. loadCoupon stores the parceled bean and
 * verifyCoupon reuses its content, so loadCoupon must run first or verifyCoupon does nothing. The
 * callback's response handler and error handler each end in a setUseNowEnabled call that either
 * leaves the button disabled or re-enables it for another try.
 */
package com.dorletec.scan.verifycoupon;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.dorletec.scan.model.ScanRecordModel;
import com.dorletec.scan.model.ScanRecordModelImpl;
import com.dorletec.scan.model.VerifyCouponBean;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCouponPresenter {
    private VerifyCouponContract.VerifyCouponView view;
    private VerifyCouponBean couponBean;
    private ScanRecordModel model;

    VerifyCouponPresenter(VerifyCouponContract.VerifyCouponView view) {
        this.view = view;
        this.model = new ScanRecordModelImpl(this.view.getLifecycleActivity());
    }

    void loadCoupon() {
        Bundle bundle = view.getLifecycleActivity().getIntent().getExtras();
        if (bundle != null) {
            // The bean is kept even when its status is not "1", so verifyCoupon still has its
            // content; a missing bean shows the default failure text.
            VerifyCouponBean bean = bundle.getParcelable("couponBean");
            if (bean == null) {
                view.showError("验证失败");
            } else {
                this.couponBean = bean;
                String msg = bean.getMsg();
                if (TextUtils.equals(bean.getStatus(), "1")) {
                    CouponItemBean couponItemBean = bean.getDetail();
                    view.showCoupon(couponItemBean);
                } else {
                    view.showError(EmptyCheck.isEmpty(msg) ? "验证失败" : msg);
                }
            }
        }
    }

    /**
     * 验证优惠券
     */
    void verifyCoupon() {
        if (couponBean == null) {
            return;
        }
        // Sends the fixed "30" argument with the coupon's stored content; results arrive on the
        // callback below.
        model.verifyCode("30", couponBean.getContent(), new ResultCallback() {

            @Override
            public void onNext(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                handleResponse(jsonObject);
            }

            public void handleResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        int code = jsonObject.getInt("code");
                        // Only code 1100 leaves the button disabled with the used label; any other
                        // code shows the server's msg as a toast and re-enables it, and a missing
                        // code or msg field, or a null body, also re-enables it.
                        if (code == 1100) {
                            view.setUseNowEnabled(false);
                        } else {
                            ToastUtils.showToast(view.getLifecycleActivity(), jsonObject.getString("msg"));
                            view.setUseNowEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.setUseNowEnabled(true);
                    }
                } else {
                    view.setUseNowEnabled(true);
                }
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                super.onError(e, errorCode);
                // Transport failures likewise re-enable the button so the user can confirm again.
                ToastUtils.showToast(view.getLifecycleActivity(), "网络异常，核销失败");
                view.setUseNowEnabled(true);
            }
        });
    }
}
