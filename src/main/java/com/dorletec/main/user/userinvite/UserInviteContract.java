/*
 * Declares the calls the invite presenter makes on its screen: host activity access, network
 * error, page title, loaded invite data for the web page and the share popup.
 */
package com.dorletec.main.user.userinvite;

import com.dorletec.common.bean.ShareBean;
import com.dorletec.main.user.UserInviteItemBean;
import com.dorletec.main.user.userinvite.model.InviteInfoBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface UserInviteContract {
    interface UserInviteView {
        RxAppCompatActivity getHostActivity();

        void showNetError();

        void setPageTitle(String pageTitle);

        void showInviteInfo(String invitePath, InviteInfoBean inviteInfo, UserInviteItemBean itemBean);

        void showShare(ShareBean shareBean);
    }
}
