/*
 * Fetches the return-progress steps for one settlement id and tells its view either to show them
 * or to hide the list. The presenter builds its own OrderDetailsModelImpl from the view's
 * activity, and the model's callback drives the view: non-empty data goes to setList, while errors
 * and empty results go to hideList.
 */
package com.dorletec.order.orderdetails;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.order.orderdetails.model.OrderDetailsModel;
import com.dorletec.order.orderdetails.model.OrderDetailsModelImpl;
import com.dorletec.order.orderdetails.model.ReturnProgressBean;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

public class ReturnProgressPresenter {

    private OrderDetailsModel model;
    private ReturnProgressContract.View2 view;

    public ReturnProgressPresenter(ReturnProgressContract.View2 view) {
        this.view = view;
        // view.getActivity() is read here, so the view must already have its activity when the
        // presenter is created.
        model = new OrderDetailsModelImpl(this.view.getActivity());
    }

    public void loadReturnProgress(String settlementId) {
        model.getReturnProgress(settlementId, new ResultCallback<ReturnProgressBean>() {
            @Override
            public void onNext(ReturnProgressBean returnProgressBean) {
                handleResult(returnProgressBean);
            }

            @Override
            public void onError(Throwable e, int type) {
                super.onError(e, type);
                // A toast with the error message appears only when type is positive; hideList
                // still runs for every error.
                if (type > 0) {
                    ToastUtils.showToast(view.getActivity(), e.getMessage());
                }
                view.hideList();
            }

            public void handleResult(ReturnProgressBean returnProgressBean) {
                // A null bean, a null list and an empty list all end in hideList. For example, a
                // bean with three items reaches setList with those three.
                if (returnProgressBean != null) {
                    List<ReturnProgressBean.ReturnProgressItemBean> list = returnProgressBean.getList();
                    if (list != null && !list.isEmpty()) {
                        view.setList(list);
                    } else {
                        view.hideList();
                    }
                } else {
                    view.hideList();
                }
            }
        });
    }
}
