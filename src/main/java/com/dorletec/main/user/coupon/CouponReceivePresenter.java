/*
 * Claims a coupon by id through the repository and, on success, closes the current screen with a
 * result. The provider's activity is used for the repository, for toasts and for setting the
 * result, so the provider must still return an activity when the response arrives.
 */
package com.dorletec.main.user.coupon;

import android.content.Intent;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.user.coupon.model.CouponDataSource;
import com.dorletec.main.user.coupon.model.CouponRepository;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券领取
 */

public class CouponReceivePresenter implements CouponContract.Presenter {
    private CouponDataSource couponModel;
    private CouponContract.ActivityProvider activityProvider;

    public CouponReceivePresenter(CouponContract.ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;

        couponModel = new CouponRepository(this.activityProvider.getActivity());
    }

    /**
     * Uses the repository's getCouponDetail request. A body with code 1100 counts as success, any
     * other code shows the server's msg, and a missing key ends in a logged JSONException with no
     * toast.
     */
    public void receiveCoupon(String couponId){
        couponModel.getCouponDetail(couponId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            /**
             * 数据处理
             */
            public void handleResponse(JSONObject rootJson) {
                if (rootJson != null) {
                    try {
                        int code = rootJson.getInt("code");
                        if (code == 1100) {
                            ToastUtils.showToast(activityProvider.getActivity(), "领取成功");
                            Intent intent = new Intent();
                            // Sets result code 101 with an empty intent and then finishes, so the
                            // activity that started this screen receives that result.
                            activityProvider.getActivity().setResult(101, intent);
                            activityProvider.getActivity().finish();
                        } else {
                            ToastUtils.showToast(activityProvider.getActivity(), rootJson.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable t, int code) {
                super.onError(t, code);
                ToastUtils.showToast(activityProvider.getActivity(), "网络异常，领取优惠券失败");
            }
        });
    }
}
