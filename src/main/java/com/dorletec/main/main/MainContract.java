/*
 * Groups the view and presenter interfaces of the main screen under one name. The home view takes
 * version codes for an update dialog, permission results, bottom navigation items, tab selection,
 * a nav background colour and a cart count. The user grid view shows grid items with counts,
 * messages, an empty state and user popups. Every presenter here consumes a BaseView through
 * ValueConsumer. The tab, nav and cart presenters share an init, load, load-data, refresh and
 * release cycle, and the cart presenter adds a count query and a clear.
 */
package com.dorletec.main.main;

import com.dorletec.common.base.BaseTag;
import com.dorletec.common.base.ValueConsumer;
import com.dorletec.common.bean.UserCountBean;
import com.dorletec.main.main.model.BottomNavBean;
import com.dorletec.main.user.InvitePopupWindow;
import com.dorletec.main.user.model.UserGridItemBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public interface MainContract {

    /**
     * Adds nothing beyond BaseTag, so any tagged view can be handed to the presenters.
     */
    interface BaseView extends BaseTag {
    }

    /**
     * Gets its activity through attachActivity rather than from the view.
     */
    interface ActivityPresenter extends ValueConsumer<BaseView> {
        void attachActivity(RxAppCompatActivity activity);
    }

    interface HomeView {
        void showUpdateDialog(int currentVersionCode,int latestVersionCode,int minVersionCode,String description);
        /**
         * permissions is a varargs of String arrays, so callers can pass several permission groups
         * at once.
         */
        void showPermissions(boolean granted, boolean install, String[]... permissions);
        void setBottomNav(List<BottomNavBean> bottomNavItems, boolean b);
        void setCurrentTab(int tabLayoutId);
        void initListeners();

        RxAppCompatActivity getActivity();
        /**
         * 设置底部导航背景颜色
         */
        void setBottomNavBg(String homeColor);

        /**
         * 设置购物车数量
         */
        void setCartNum(String carNum);
    }

    interface UserGridView {
        void showGrid(List<UserGridItemBean> list, UserCountBean bean);
        void showGridItems(List<UserGridItemBean> list);
        void showMessage(String scores);
        void showEmpty();
        void bindActivity(RxAppCompatActivity activity);
        void showUserTag(String headerUrl,String topicsUrl);
        void showUser(InvitePopupWindow popupWindow);
        void refreshUserInfo();
    }

    interface TabPresenter extends ValueConsumer<BaseView> {
        void loadTab(String url,boolean b);

        void loadTabData();

        void refreshTab();

        void releaseTab();

        void initTab();
    }

    interface NavPresenter extends ValueConsumer<BaseView> {
        void loadNav(String url,boolean b);

        void loadNavData();

        void refreshNav();

        void releaseNav();

        void initNav();
    }

    interface CartPresenter extends ValueConsumer<BaseView> {
        /**
         * Takes a label string rather than the URL used by loadCart.
         */
        void loadCartCount(String label);

        void loadCart(String url,boolean refresh);

        void loadCartData();

        void refreshCart();

        void releaseCart();

        void clearCart();

        void initCart();
    }

}
