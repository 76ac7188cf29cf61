/*
 * Loads one commission record by order id through CommissionApi and routes the outcome to a
 * CommissionDetailsView. A record with a non-empty status is shown, while a null record or an
 * empty status shows the empty view. Errors with a positive code become a toast of the exception
 * message, and all other codes switch the view to its error state. getStatusText is separate from
 * the load and maps order status codes to display text.
 */
package com.dorletec.main.user.commission.commissiondetails;

import android.text.TextUtils;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.user.commission.model.CommissionApi;
import com.dorletec.main.user.commission.model.CommissionApiImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

public class CommissionDetailsPresenter {

    private CommissionDetailsContract.CommissionDetailsView view;
    private CommissionApi model;

    public CommissionDetailsPresenter(CommissionDetailsContract.CommissionDetailsView view) {
        this.view = view;
        // The view must already return its host activity when the presenter is built, because the
        // model is created from it here.
        model = new CommissionApiImpl(this.view.getHostActivity());
    }

    /**
     * 返佣详情
     *
     * @param orderId 订单id
     */
    public void loadCommissionDetails(String orderId) {
        model.getCommissionDetails(orderId, new ResultCallback() {
            @Override
            public void onNext(Object object) {
                // The callback delivers an Object, so the payload is cast to CommissionDetailsBean
                // before the null and status checks below.
                showDetails((CommissionDetailsBean) object);
            }

            /**
             * 显示详情
             *
             * @param details 订单详情
             */
            public void showDetails(CommissionDetailsBean details) {
                if (details != null) {
                    // TextUtils.isEmpty treats both null and "" as empty, so a record without a
                    // status also goes to the empty view.
                    if (TextUtils.isEmpty(details.getStatus())) {
                        view.showEmpty();
                    } else {
                        view.showDetails(details);
                    }
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                // The base handling runs first; the branch below only adds the screen-specific
                // reaction.
                super.onError(e, code);
                // Positive codes only toast and leave the current view as it is, e.g. code 1
                // toasts e.getMessage(); code 0 or a negative code shows the error view.
                if (code > 0) {
                    ToastUtils.showToast(view.getHostActivity(), e.getMessage());
                } else {
                    view.showError();
                }
            }
        });
    }

    /**
     * 订单状态转文字
     *
     * @param status 状态代码
     * @return 状态文字
     */
    public String getStatusText(String status) {
        String text = "";
        // A switch on a String dereferences it, so a null status throws NullPointerException; any
        // code not listed, such as "30", returns the empty string.
        switch (status) {
            case "0":
                text = "订单审核中";
                break;
            case "1":
                text = "审核未通过";
                break;
            case "10":
                text = "等待支付";
                break;
            case "13":
                text = "支付中";
                break;
            case "14":
                text = "支付失败";
                break;
            case "20":
                text = "已支付";
                break;
            case "40":
                text = "已发货";
                break;
            case "50":
                text = "交易关闭";
                break;
            case "60":
                text = "交易成功";
                break;
        }
        return text;
    }
}
