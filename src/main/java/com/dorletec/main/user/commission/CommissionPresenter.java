/*
 * Loads the commission screen's data in a fixed order: the invite options first, then the account,
 * so showCommission receives the invite list that the button visibility depends on. The invite
 * list is kept in a field that also decides what the invite button does, and the fetched account
 * is stored in AppCache.commission. Withdraw clicks pick a screen by whether a serialized entry
 * exists in DiskCache.
 */
package com.dorletec.main.user.commission;

import android.content.Intent;
import android.os.Bundle;

import com.dorletec.common.bean.CommissionBean;
import com.dorletec.common.bean.WithdrawInfoBean;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.main.user.InvitePopupWindow;
import com.dorletec.main.user.UserInviteBean;
import com.dorletec.main.user.UserInviteItemBean;
import com.dorletec.main.user.commission.model.CommissionApi;
import com.dorletec.main.user.commission.model.CommissionApiImpl;
import com.dorletec.main.user.commission.withdraw.WithdrawTypeActivity;
import com.dorletec.main.user.commission.withdraw.withdrawinfo.WithdrawInfoActivity;
import com.dorletec.main.user.userinvite.UserInviteActivity;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.List;

/**
 * 返佣金账户
 */

public class CommissionPresenter {

    private CommissionContract.CommissionView view;
    private CommissionApi model;
    /**
     * Null until the first successful invite load; a later load that fails or returns null leaves
     * the previous list in place.
     */
    private List<UserInviteItemBean> inviteList;
    private long lastClickTime;

    public CommissionPresenter(CommissionContract.CommissionView view) {
        this.view = view;
        this.model = new CommissionApiImpl(this.view.getContext());
    }

    public void refreshData() {
        loadInviteList(); //先获取inviteList, 根据inviteList判断邀请VIP按钮显示与否
    }

    public void loadCommission() {
        model.getCommission(new ResultCallback<CommissionBean>() {
            @Override
            public void onNext(CommissionBean commissionBean) {
                handleCommission(commissionBean);
            }

            public void handleCommission(CommissionBean commissionBean) {
                if (commissionBean != null) {
                    // Stored in AppCache as well as displayed; a null result changes neither.
                    AppCache.commission = commissionBean;
                    view.showCommission(commissionBean, inviteList);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                // Only positive codes show a toast; other failures leave the screen as it was.
                if (code > 0) {
                    ToastUtils.showToast(view.getContext(), e.getMessage());
                }
            }
        });
    }

    private void loadInviteList() {
        model.getUserInvite(new ResultCallback<UserInviteBean>() {
            @Override
            public void onNext(UserInviteBean userInviteBean) {
                handleInviteList(userInviteBean);
            }

            public void handleInviteList(UserInviteBean userInviteBean) {
                if (userInviteBean != null) {
                    inviteList = userInviteBean.getList();
                }
                // The account is requested whether the invite request succeeds, returns null or
                // fails, so the account request follows the invite step on every refresh.
                loadCommission();
            }

            @Override
            public void onError(Throwable e, int code) {
                super.onError(e, code);
                loadCommission();
            }
        });
    }

    public void onInviteClick() {
        if(inviteList==null || inviteList.isEmpty()){
            return;
        }
        //inviteList有值时有且仅有一个元素时，直接跳转
        if (inviteList.size() == 1) {
            Intent intent = new Intent(view.getContext(), UserInviteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteBean", inviteList.get(0));
            intent.putExtras(bundle);
            view.getContext().startActivity(intent);
        } else { //inviteList的长度大于1，弹出popupwindow
            // Clicks less than 500 ms apart are dropped, and a dropped click still resets the
            // timer: with clicks at 1000, 1300 and 1700 ms only the first opens the popup, since
            // each later gap is under 500.
            if (System.currentTimeMillis() - lastClickTime < 500) { //防止多次点击
                lastClickTime = System.currentTimeMillis();
                return;
            }
            lastClickTime = System.currentTimeMillis();

            final InvitePopupWindow invitePopupWindow = new InvitePopupWindow(view.getContext(), inviteList);
            view.showInviteDialog(invitePopupWindow);
        }
    }

    public void onWithdrawClick() {
        // A stored WithdrawInfoBean under "withdraw_sp_name" leads to WithdrawTypeActivity;
        // without one, WithdrawInfoActivity is opened first.
        WithdrawInfoBean infoBean = (WithdrawInfoBean) DiskCache.getDefault(view.getContext())
                .getSerializable("withdraw_sp_name");
        if (infoBean == null) {
            Intent intent = new Intent(view.getContext(), WithdrawInfoActivity.class);
            view.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(view.getContext(), WithdrawTypeActivity.class);
            view.getContext().startActivity(intent);
        }
    }
}
