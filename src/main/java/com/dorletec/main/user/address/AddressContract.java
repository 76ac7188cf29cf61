/*
 * Declares the callbacks the address screen offers its presenter: the error, empty and list
 * states, a list refresh, and the lifecycle-aware activity used for requests and toasts.
 */
package com.dorletec.main.user.address;

import com.dorletec.common.bean.AddressBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * @Description: 地址管理契约
 */

public interface AddressContract {
    interface AddressView{
        void showNetError();
        void showEmpty();
        void showAddressList(List<AddressBean> addressBeans, boolean isEditState);
        void updateAddressList(List<AddressBean> addressBeans);
        RxAppCompatActivity getActivity();
    }
}
