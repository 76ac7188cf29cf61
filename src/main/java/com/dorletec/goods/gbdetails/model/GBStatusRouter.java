/*
 * Maps a group-buy status and the viewer's role to a single presenter display call; combinations
 * with no matching case produce no call.
 */
package com.dorletec.goods.gbdetails.model;

import android.text.TextUtils;

import com.dorletec.goods.gbdetails.GBDetailsPresenter;

/**
 * 拼团状态路由类
 * 根据状态和身份调用展示类对应的方法
 */
public class GBStatusRouter {

    public static void dispatchStatus(GBDetailsPresenter presenter, String status, String role) {
        // A null or empty status or role ends routing before any presenter call.
        if (TextUtils.isEmpty(status) || TextUtils.isEmpty(role)) {
            return;
        }
        // The key is the plain concatenation, so status "1" with role "10" and status "11" with
        // role "0" both give "110" and reach showDetails.
        switch (status.concat(role)) {
            case "00":
                presenter.showGroupInfo();
                break;
            case "110":
            case "210":
                presenter.showDetails();
                break;
            case "150":
            case "250":
            case "260":
            case "160":
                presenter.showGroupUsers();
                break;
            case "120":
            case "220":
                presenter.showGroupTime();
                break;
            case "240":
                presenter.showGroupDesc();
                break;
            case "050":
            case "060":
            case "040":
            case "020":
                presenter.showGroupRules();
                break;
        }
    }
}
