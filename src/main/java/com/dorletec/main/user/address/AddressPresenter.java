/*
 * Mediates between the address screen, the address service and the editor route. loadAddresses
 * fetches the list and stores it in allAddresses. In edit mode it flags every bean before handing
 * the list to the view. setEditMode later reflags those same beans and passes them in adapterList
 * without a new request. Delete and set-default requests reload the list when the reply's code is
 * 1100, and otherwise show the reply's message in a toast.
 */
package com.dorletec.main.user.address;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.addrpop.model.UserSendAddressBean;
import com.dorletec.main.user.address.data.AddressService;
import com.dorletec.main.user.address.data.AddressServiceImpl;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 地址管理presenter
 */
public class AddressPresenter {
    private AddressContract.AddressView view;           //地址管理view
    private AddressService model;                       //地址管理model
    /**
     * Holds the last loaded list. setEditMode reads it, so mode changes do nothing until a load
     * has returned addresses.
     */
    private List<AddressBean> allAddresses;             //地址列表
    /**
     * A single list instance, cleared and refilled with the same bean objects on each mode change,
     * then handed to the adapter.
     */
    private List<AddressBean> adapterList=new ArrayList<>();    //适配器数据列表
    public AddressPresenter(AddressContract.AddressView view){
        this.view=view;
        // The service is built from the view's activity, so the view must be able to return it at
        // construction time.
        model=new AddressServiceImpl(this.view.getActivity());
    }
    /**
     * 获取地址列表
     */
    public void loadAddresses(final boolean isEditStatus){
        model.loadSendAddresses(new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResult((UserSendAddressBean)o);
            }
            public void handleResult(UserSendAddressBean result) {
                if (result != null) {
                    List<AddressBean> addrList = result.getList();
                    // Stored even when null or empty, so a later setEditMode sees no addresses and
                    // does nothing.
                    allAddresses =addrList;
                    if (addrList == null || addrList.isEmpty()) {
                        view.showEmpty();
                    } else {
                        // The beans are flagged before the view sees them, so the rows render in
                        // edit mode on their first draw.
                        if (isEditStatus){
                            for (AddressBean addressBean : addrList) {
                                addressBean.setEdit(true);
                            }
                        }
                        view.showAddressList(addrList,isEditStatus);
                    }
                } else {
                    view.showEmpty();
                }
            }
            @Override
            public void onError(Throwable e, int errorCode) {
                super.onError(e, errorCode);
                // A positive code shows the error message as a toast and leaves the current layout
                // as it is; zero or a negative code switches to the network error layout.
                if (errorCode>0){
                    ToastUtils.showToast(view.getActivity(),e.getMessage());
                }else
                    view.showNetError();
            }
        });
    }
    /**
     * 设置编辑状体
     */
    public void setEditMode(boolean isEditStatus) {
        // With no loaded addresses the call does nothing, and the view is not told.
        if (allAddresses!=null && !allAddresses.isEmpty()){
            if (isEditStatus){
                // Both branches rebuild the list in the same way and differ only in the flag. For
                // example, three loaded addresses give three beans flagged true when entering edit
                // mode.
                adapterList.clear();
                for (AddressBean addressBean : allAddresses) {
                    addressBean.setEdit(true);
                    adapterList.add(addressBean);
                }
            }else{
                adapterList.clear();
                for (AddressBean addressBean : allAddresses) {
                    addressBean.setEdit(false);
                    adapterList.add(addressBean);
                }
            }
            view.updateAddressList(adapterList);
        }
    }
    /**
     * 打开修改地址界面
     */
    public void openEditor(String type, AddressBean addressBean){
        // Opens the editor by route, passing the action type and the bean as a parcelable; the
        // bean is null when adding.
        ARouter.getInstance().
                build("/goods/EditAddressActivity").
                withString("type",type).
                withParcelable("address",addressBean).
                navigation();
    }
    /**
     * 删除地址
     */
    public void deleteAddress(String addrId){
        model.deleteAddress(addrId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject)o);
            }
            public void handleResponse(JSONObject jsonObject){
                if (jsonObject!=null){
                    try {
                        int code=jsonObject.getInt("code");
                        // The reload passes true, so the user stays in edit mode and the header
                        // shows "完成".
                        if (code==1100){
                            loadAddresses(true);
                        }else{
                            ToastUtils.showToast(view.getActivity(),jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Asks the server to make addrId the default address. The reply is handled as in
     * deleteAddress, except that a successful reply reloads in normal mode.
     */
    public void setDefaultAddress(String addrId){
        model.setDefaultAddress(addrId, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject)o);
            }

            public void handleResponse(JSONObject jsonObject) {
                if (jsonObject!=null){
                    try {
                        int code=jsonObject.getInt("code");
                        if (code==1100){
                            // Reloading in normal mode redraws the selected and unselected default
                            // icons.
                            loadAddresses(false);
                        }else{
                            ToastUtils.showToast(view.getActivity(),jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
