/*
 * Hosts the app's bottom-navigation tabs (home, category, an optional discovery tab, shopping cart
 * and user) and keeps one lazily created fragment per tab inside a single container. onCreate must
 * register with EventBus, create the fragment list and find the navigation layout before it builds
 * the presenter and calls init, because the view methods below use all three. The HomeView
 * overrides take navigation beans, cart counts and update data and turn them into tab styling,
 * badges, permission requests and update dialogs. EventBus link events route to other screens
 * through ARouter. Links that need a login go to the login screen first, with a request code that
 * onActivityResult uses to finish the jump.
 */
package com.dorletec.main.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.event.MsgPointEvent;
import com.dorletec.common.event.LinkEvent;
import com.dorletec.common.update.UpdateInstaller;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.widget.bottomnavigation.BottomNavigationLayout;
import com.dorletec.common.widget.dialog.CustomAlertDialog;
import com.dorletec.main.R;
import com.dorletec.main.category.CategoryFragmentH5;
import com.dorletec.main.discovery.DiscoveryFragment;
import com.dorletec.main.main.model.BottomNavBean;
import com.dorletec.main.mainpage.MainFragmentH5;
import com.dorletec.main.shopping.ShoppingFragment;
import com.dorletec.main.user.UserFragment;
import com.dorletec.permissionlib.Permission;
import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionRequest;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This route path is the same one that pageJumpEvents navigates to with FLAG_ACTIVITY_CLEAR_TOP,
 * which brings this activity back to the front before it switches tabs.
 */
@Route(path = "/main/MainActivity")
public class MainActivity extends BaseActivity implements MainContract.HomeView {
    /**
     * Assigned in initNavLayout. Every tab, label, badge and background call goes through it, so
     * it must be set before any view callback runs.
     */
    private BottomNavigationLayout navLayout;
    private MainPresenter presenter;
    /**
     * Each tab fragment field stays null until its tab is first shown. After that the same
     * instance is reused and is never recreated or removed while the activity lives.
     */
    private MainFragmentH5 mainFragment;
    private CategoryFragmentH5 categoryFragment;
    private ShoppingFragment shoppingFragment;
    private DiscoveryFragment discoveryFragment;
    private UserFragment userFragment;
    /**
     * Holds every tab fragment created so far, in creation order. The tab switch hides each entry
     * before it shows the chosen one. It is cleared and set to null in onDestroy.
     */
    private List<Fragment> fragments;
    /**
     * Set lazily from DialogHelper.getInstance in the permission denial callbacks, and released in
     * onDestroy only if one of those callbacks ran.
     */
    private DialogHelper dialogManager;
    /**
     * Null until setBottomNav runs. With five or more beans, indices 0 to 4 map to main, category,
     * discovery, shopping and user. With exactly four there is no discovery bean, so indices 0 to
     * 3 map to main, category, shopping and user. With fewer than four, the tab code falls back to
     * empty or null colors and icons.
     */
    private List<BottomNavBean> navBeans;
    /**
     * Holds the subtitle from a "grouporder" or "returnmoney" link, so the order can still be
     * opened after a login detour returns with request code 103 or 104.
     */
    private String pendingOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with the unregister call in onDestroy. Without it, pageJumpEvents and
        // msgPointEvent never receive events.
        EventBus.getDefault().register(this);
        // Created before the presenter exists, because every path that shows a tab adds new
        // fragments to this list.
        fragments = new ArrayList<>();
        initNavLayout();
        // The presenter gets this view before init, so any callback that init triggers can already
        // reach navLayout and fragments.
        presenter = new MainPresenter(this);
        presenter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the cart badge shown through setCartNum
        // is refreshed after the user returns from another screen.
        presenter.loadCartCount();
    }

    public void initNavLayout() {
        navLayout = (BottomNavigationLayout) findViewById(R.id.ll_nav);
    }

    @Override
    public void showPermissions(final boolean granted, final boolean install,  final String[]... permission) {
        PermissionRequest.with(this)
                .permissions(permission)
                .requestCode(100)
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode, @NonNull List<String> grantedList) {
                        LogUtils.debug("权限","权限获取成功"+granted);
                        // A request made with granted set to false only logs when it succeeds.
                        // Only update requests continue into the presenter.
                        if (granted) {
                            if (install) {
                                presenter.installUpdate();
                            } else {
                                presenter.downloadUpdate();
                            }
                        }
                    }

                    @Override
                    public void onDenied(int requestCode, @NonNull List<String> deniedList) {
                        // For update requests, any denial shows the update message. Otherwise the
                        // message depends on the first denied name and on how many were denied.
                        if(requestCode==100) {
                            dialogManager = DialogHelper.getInstance();
                            if (granted) {
                                dialogManager.showPermissionDeniedDialog(MainActivity.this, R.string.permission_update);
                            } else{
                                // An empty denied list shows no dialog at all.
                                if (deniedList.size()>0) {
                                    String type=deniedList.get(0);
                                    // Fewer than three denials: a first name containing "STORAGE"
                                    // (for example android.permission.WRITE_EXTERNAL_STORAGE)
                                    // gives the storage text, and any other name, such as a
                                    // location permission, gives the location text. Three or more
                                    // denials give the general text.
                                    if (deniedList.size()<3){
                                        if (type.contains("STORAGE")){
                                            dialogManager.showPermissionDeniedDialog(MainActivity.this, R.string.permission_storage_global);
                                        }else{
                                            dialogManager.showPermissionDeniedDialog(MainActivity.this, R.string.permission_location);
                                        }
                                    }else{
                                        dialogManager.showPermissionDeniedDialog(MainActivity.this, R.string.permission_dialog_des);
                                    }

                                }

                            }
                        }
                    }
                }).deniedCallback(new PermissionDeniedCallback() {
            @Override
            public void onPermissionDenied(int requestCode, PermissionDeniedInfo info) {
                if(requestCode==100) {
                    // This callback can run before onDenied has assigned dialogManager, so it
                    // fetches the helper itself when the field is still null.
                    if (dialogManager == null) {
                        dialogManager = DialogHelper.getInstance();
                    }
                    dialogManager.showPermissionRationale(MainActivity.this, info);
                }
            }
        }).start();
    }

    @Override
    public void initListeners() {
        // Choosing a tab goes through setCurrentTab, which restyles every item and swaps the
        // visible fragment.
        navLayout.setSelectChangedListener(new BottomNavigationLayout.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(int id) {
                setCurrentTab(id);
            }
        });
        // Reselecting a tab that is already selected calls the presenter's refresh methods instead
        // of switching fragments.
        navLayout.setReloadClickedListener(new BottomNavigationLayout.OnReloadClickedListener() {
            @Override
            public void onMainReselected() {
                presenter.refreshHomeTab();
            }

            @Override
            public void onCategoryReselected() {
                presenter.refreshCategoryTab();
            }

            @Override
            public void onDiscoveryReselected() {
                presenter.refreshMineTab();
            }
        });
    }

    @Override
    public void setCurrentTab(int tabLayoutId) {
        navLayout.setSelectedId(tabLayoutId);
        // With no beans or fewer than four, every item is reset with empty strings instead of
        // server colors and icons.
        if (navBeans == null || navBeans.size() < 4) {
            navLayout.setNormalNav(R.id.ll_bottom_main, "", "");
            navLayout.setNormalNav(R.id.ll_bottom_category, "", "");
            navLayout.setNormalNav(R.id.ll_bottom_discovery, "", "");
            navLayout.setNormalNav(R.id.ll_bottom_shopping, "", "");
            navLayout.setNormalNav(R.id.ll_bottom_user, "", "");
        } else {
            // With exactly four beans there is no discovery bean, so the discovery item is not
            // restyled and shopping and user take indices 2 and 3.
            if (navBeans.size() == 4) {
                navLayout.setNormalNav(R.id.ll_bottom_main, navBeans.get(0).getLabelcolor(), navBeans.get(0).getIconnormal());
                navLayout.setNormalNav(R.id.ll_bottom_category, navBeans.get(1).getLabelcolor(), navBeans.get(1).getIconnormal());
                navLayout.setNormalNav(R.id.ll_bottom_shopping, navBeans.get(2).getLabelcolor(), navBeans.get(2).getIconnormal());
                navLayout.setNormalNav(R.id.ll_bottom_user, navBeans.get(3).getLabelcolor(), navBeans.get(3).getIconnormal());
            } else {
                navLayout.setNormalNav(R.id.ll_bottom_main, navBeans.get(0).getLabelcolor(), navBeans.get(0).getIconnormal());
                navLayout.setNormalNav(R.id.ll_bottom_category, navBeans.get(1).getLabelcolor(), navBeans.get(1).getIconnormal());
                navLayout.setNormalNav(R.id.ll_bottom_discovery, navBeans.get(2).getLabelcolor(), navBeans.get(2).getIconnormal());
                navLayout.setNormalNav(R.id.ll_bottom_shopping, navBeans.get(3).getLabelcolor(), navBeans.get(3).getIconnormal());
                navLayout.setNormalNav(R.id.ll_bottom_user, navBeans.get(4).getLabelcolor(), navBeans.get(4).getIconnormal());
            }
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (tabLayoutId == R.id.ll_bottom_main) {
            // On first use, the fragment is recorded in the list, attached to the presenter as a
            // view and added to the container. On later visits only the hide and show steps run.
            if (mainFragment == null) {
                mainFragment = new MainFragmentH5();
                fragments.add(mainFragment);
                presenter.attachView(mainFragment);
                fragmentTransaction.add(R.id.fl_content, mainFragment);
            }
            // The hide loop also covers the target fragment. Transaction operations run in order,
            // so the show that follows leaves only the target visible.
            for (Fragment fragment : fragments) {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.show(mainFragment);
            if (navBeans == null || navBeans.size() < 4) {
                navLayout.setSelectedNav(R.id.ll_bottom_main, "", "");
            } else {
                navLayout.setSelectedNav(R.id.ll_bottom_main, navBeans.get(0).getLabelcolorchecked(), navBeans.get(0).getIconchecked());
            }
        } else if (tabLayoutId == R.id.ll_bottom_category) {
            if (categoryFragment == null) {
                categoryFragment = new CategoryFragmentH5();
                fragments.add(categoryFragment);
                presenter.attachView(categoryFragment);
                fragmentTransaction.add(R.id.fl_content, categoryFragment);
            }
            for (Fragment fragment : fragments) {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.show(categoryFragment);
            if (navBeans == null || navBeans.size() < 4) {
                navLayout.setSelectedNav(R.id.ll_bottom_category, "", "");
            } else {
                navLayout.setSelectedNav(R.id.ll_bottom_category, navBeans.get(1).getLabelcolorchecked(), navBeans.get(1).getIconchecked());
            }
        } else if (tabLayoutId == R.id.ll_bottom_discovery) {
            if (discoveryFragment == null) {
                discoveryFragment = new DiscoveryFragment();
                fragments.add(discoveryFragment);
                presenter.attachView(discoveryFragment);
                fragmentTransaction.add(R.id.fl_content, discoveryFragment);
            }
            for (Fragment fragment : fragments) {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.show(discoveryFragment);
            // The discovery bean exists only in a list of more than four entries, so index 2 is
            // read only in that case and the empty defaults are used otherwise.
            if (navBeans == null || navBeans.size() <= 4) {
                navLayout.setSelectedNav(R.id.ll_bottom_discovery, "", "");
            } else {
                navLayout.setSelectedNav(R.id.ll_bottom_discovery, navBeans.get(2).getLabelcolorchecked(), navBeans.get(2).getIconchecked());
            }
        } else if (tabLayoutId == R.id.ll_bottom_shopping) {
            if (shoppingFragment == null) {
                shoppingFragment = new ShoppingFragment();
                fragments.add(shoppingFragment);
                presenter.attachView(shoppingFragment);
                fragmentTransaction.add(R.id.fl_content, shoppingFragment);
            }
            for (Fragment fragment : fragments) {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.show(shoppingFragment);
            if (navBeans == null || navBeans.size() < 4) {
                navLayout.setSelectedNav(R.id.ll_bottom_shopping, "", "");
            } else {
                // Shopping's bean is at index 2 in a four-entry list and at index 3 when discovery
                // takes index 2. For example, with five beans the checked style comes from
                // navBeans.get(3).
                if (navBeans.size() == 4) {
                    navLayout.setSelectedNav(R.id.ll_bottom_shopping, navBeans.get(2).getLabelcolorchecked(), navBeans.get(2).getIconchecked());
                } else {
                    navLayout.setSelectedNav(R.id.ll_bottom_shopping, navBeans.get(3).getLabelcolorchecked(), navBeans.get(3).getIconchecked());
                }

            }
        } else if (tabLayoutId == R.id.ll_bottom_user) {
            if (userFragment == null) {
                userFragment = new UserFragment();
                fragments.add(userFragment);
                presenter.attachView(userFragment);
                fragmentTransaction.add(R.id.fl_content, userFragment);
            }
            for (Fragment fragment : fragments) {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.show(userFragment);
            if (navBeans == null || navBeans.size() < 4) {
                navLayout.setSelectedNav(R.id.ll_bottom_user, "", "");
            } else {
                // Likewise, the user bean is the last entry: index 3 with four beans, index 4 with
                // five.
                if (navBeans.size() == 4) {
                    navLayout.setSelectedNav(R.id.ll_bottom_user, navBeans.get(3).getLabelcolorchecked(), navBeans.get(3).getIconchecked());
                } else {
                    navLayout.setSelectedNav(R.id.ll_bottom_user, navBeans.get(4).getLabelcolorchecked(), navBeans.get(4).getIconchecked());
                }

            }
        }
        // commitAllowingStateLoss does not throw when the activity's state has already been saved,
        // for example when an event switches tabs while the activity is in the background. The
        // cost is that this change may not be restored after the process is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void setBottomNavBg(String bgColor) {
        // Passes the color string straight to the layout, with no parsing here.
        navLayout.setBottomNavBg(bgColor);
    }

    @Override
    public void setBottomNav(List<BottomNavBean> list, boolean hasGroupPaidMessage) {
        this.navBeans = list;
        if (list.isEmpty()) return;
        if (list.size() > 4) {
            navLayout.setDiscoveryVisible(true);
            navLayout.setNavLabel(R.id.ll_bottom_main, list.get(0).getLabel());
            navLayout.setNavLabel(R.id.ll_bottom_category, list.get(1).getLabel());
            navLayout.setNavLabel(R.id.ll_bottom_discovery, list.get(2).getLabel());
            navLayout.setNavLabel(R.id.ll_bottom_shopping, list.get(3).getLabel());
            navLayout.setNavLabel(R.id.ll_bottom_user, list.get(4).getLabel());
        } else if (list.size() == 4) {
            navLayout.setDiscoveryVisible(false);
            navLayout.setNavLabel(R.id.ll_bottom_main, list.get(0).getLabel());
            navLayout.setNavLabel(R.id.ll_bottom_category, list.get(1).getLabel());
            navLayout.setNavLabel(R.id.ll_bottom_shopping, list.get(2).getLabel());
            navLayout.setNavLabel(R.id.ll_bottom_user, list.get(3).getLabel());
        }
        // When hasGroupPaidMessage is true, no tab is selected here, and the caller decides what
        // to show.
        if (!hasGroupPaidMessage) {
            selectInitialTab(list);
        }
    }

    /**
     * The first bean whose main field equals "1" picks the starting tab. Its id is passed to
     * showTabFragment as a layout id, so it must equal one of the R.id.ll_bottom_* values for a
     * fragment to appear. If none is marked, the home tab is used through setCurrentTab.
     */
    private void selectInitialTab(List<BottomNavBean> list) {
        boolean hasSelected = false;
        for (BottomNavBean bean : list) {
            if (TextUtils.equals(bean.getMain(), "1")) {
                hasSelected = true;
                showTabFragment(bean.getId());
                break;
            }
        }
        if (!hasSelected) {
            setCurrentTab(R.id.ll_bottom_main);
        }
    }


    @Override
    public void showUpdateDialog(int version, int code, int minVersionCode, String description) {
        String isWifiDown = DiskCache.getDefault(this).getAsString("key_wifi");
        LogUtils.debug("自动升级", "" + isWifiDown);
        // A current version below minVersionCode forces the update. The dialog cannot be cancelled and
        // offers no cancel action. A package already downloaded for this code is installed
        // straight away.
        if (version < minVersionCode) {//强制升级
            DialogHelper.getInstance().setDialogCancelable(false);
            // The path combines the app root with the APK name for this code. An existing file
            // means the package was downloaded earlier, so the user is only asked to install it.
            final File file = new File(CommonUtils.getAppRootPath(), CommonUtils.getApkName(this, code));
            if (file.exists()) {
                // Forced branch: the cancel listener is null, so the dialog offers only the
                // confirm action.
                DialogHelper.getInstance().showOptionDialog(this, "更新提示",
                        "您已下载过最新版安装包，请点击确定安装", "确定", false,
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UpdateInstaller.install(MainActivity.this, file);
                            }
                        });
            } else {
                if (TextUtils.equals(isWifiDown, "true") && NetworkUtils.isWifiConnected(this)) {
                    showPermissions(true, true, Permission.UPDATE);
                } else {
                    DialogHelper.getInstance().showOptionDialog(this, "更新提示", description, "确定", false,
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.getInstance().dismissDialog(MainActivity.this);
                                    // Here install is false, so a successful permission request
                                    // leads to presenter.downloadUpdate rather than installUpdate.
                                    showPermissions(true, false, Permission.UPDATE);
                                }
                            });
                }
            }

            // While a forced update dialog is up, a back press on the dialog is forwarded to
            // onKeyDown, which sends the task to the background. Returning false leaves the event
            // for the dialog's own handling too.
            CustomAlertDialog.getInstance(this).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        onKeyDown(keyCode, event);
                    }
                    return false;
                }
            });
        } else {
            // Optional update: same file check as above, but both dialogs offer a cancel action
            // that only dismisses.
            final File file = new File(CommonUtils.getAppRootPath(), CommonUtils.getApkName(this, code));
            if (file.exists()) {
                DialogHelper.getInstance().showOptionDialog(this, "更新提示", "您已下载过最新版安装包，请点击确定安装", "确定", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().dismissDialog(MainActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().dismissDialog(MainActivity.this);
                        UpdateInstaller.install(MainActivity.this, file);
                    }
                });
            } else {
                if (TextUtils.equals(isWifiDown, "true") && NetworkUtils.isWifiConnected(this)) {
                    showPermissions(true, true, Permission.UPDATE);
                } else {
                    // The cancel flag is kept on the instance from DialogHelper.getInstance, so it
                    // is set back to true here before the optional dialog is built.
                    DialogHelper.getInstance().setDialogCancelable(true);
                    DialogHelper.getInstance().showOptionDialog(this, "更新提示", description, "更新", true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.getInstance().dismissDialog(MainActivity.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.getInstance().dismissDialog(MainActivity.this);
                            // The confirm action requests the update permissions with install set,
                            // so presenter.installUpdate runs once they are granted.
                            showPermissions(true, true, Permission.UPDATE);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void setCartNum(String num) {
        // The count arrives as a string and is handed to the layout unchanged.
        navLayout.setCartNum(num);
    }

    /**
     * Called only from selectInitialTab. Unlike setCurrentTab, a newly created fragment is only
     * added, and the hide-all-then-show loop runs only when the fragment already existed. Styling
     * sets the chosen item's checked style and gives only the other items their normal style,
     * using null colors and icons when the bean list is empty or too short.
     */
    private void showTabFragment(int tabLayoutId) {
        navLayout.setSelectedId(tabLayoutId);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (tabLayoutId == R.id.ll_bottom_main) {
            if (mainFragment == null) {
                mainFragment = new MainFragmentH5();
                fragments.add(mainFragment);
                presenter.attachView(mainFragment);
                fragmentTransaction.add(R.id.fl_content, mainFragment);
            } else {
                for (Fragment fragment : fragments) {
                    fragmentTransaction.hide(fragment);
                }
                fragmentTransaction.show(mainFragment);
            }
            // A null or empty list, or one with one to three beans, uses null color and icon for
            // the checked home item.
            if (navBeans == null || navBeans.isEmpty()) {
                navLayout.setSelectedNav(R.id.ll_bottom_main, null, null);
            } else if (navBeans.size() >= 4) {
                navLayout.setSelectedNav(R.id.ll_bottom_main, navBeans.get(0).getLabelcolorchecked(), navBeans.get(0).getIconchecked());
                // With more than four beans all four other items are restyled, discovery included.
                // With exactly four, discovery is skipped and shopping and user move to indices 2
                // and 3.
                if (navBeans.size() > 4) {
                    navLayout.setNormalNav(R.id.ll_bottom_category, navBeans.get(1).getLabelcolor(), navBeans.get(1).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_discovery, navBeans.get(2).getLabelcolor(), navBeans.get(2).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_shopping, navBeans.get(3).getLabelcolor(), navBeans.get(3).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_user, navBeans.get(4).getLabelcolor(), navBeans.get(4).getIconnormal());
                } else {
                    navLayout.setNormalNav(R.id.ll_bottom_category, navBeans.get(1).getLabelcolor(), navBeans.get(1).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_shopping, navBeans.get(2).getLabelcolor(), navBeans.get(2).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_user, navBeans.get(3).getLabelcolor(), navBeans.get(3).getIconnormal());
                }
            } else {
                navLayout.setSelectedNav(R.id.ll_bottom_main, null, null);
            }
        } else if (tabLayoutId == R.id.ll_bottom_category) {
            if (categoryFragment == null) {
                categoryFragment = new CategoryFragmentH5();
                fragments.add(categoryFragment);
                presenter.attachView(categoryFragment);
                fragmentTransaction.add(R.id.fl_content, categoryFragment);
            } else {
                for (Fragment fragment : fragments) {
                    fragmentTransaction.hide(fragment);
                }
                fragmentTransaction.show(categoryFragment);
            }
            if (navBeans == null || navBeans.isEmpty()) {
                navLayout.setSelectedNav(R.id.ll_bottom_category, null, null);
            } else if (navBeans.size() >= 4) {
                navLayout.setSelectedNav(R.id.ll_bottom_category, navBeans.get(1).getLabelcolorchecked(), navBeans.get(1).getIconchecked());
                if (navBeans.size() > 4) {
                    navLayout.setNormalNav(R.id.ll_bottom_main, navBeans.get(0).getLabelcolor(), navBeans.get(0).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_discovery, navBeans.get(2).getLabelcolor(), navBeans.get(2).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_shopping, navBeans.get(3).getLabelcolor(), navBeans.get(3).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_user, navBeans.get(4).getLabelcolor(), navBeans.get(4).getIconnormal());
                } else {
                    navLayout.setNormalNav(R.id.ll_bottom_main, navBeans.get(0).getLabelcolor(), navBeans.get(0).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_shopping, navBeans.get(2).getLabelcolor(), navBeans.get(2).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_user, navBeans.get(3).getLabelcolor(), navBeans.get(3).getIconnormal());
                }
            } else {
                navLayout.setSelectedNav(R.id.ll_bottom_category, null, null);
            }
        } else if (tabLayoutId == R.id.ll_bottom_discovery) {
            if (discoveryFragment == null) {
                discoveryFragment = new DiscoveryFragment();
                fragments.add(discoveryFragment);
                presenter.attachView(discoveryFragment);
                fragmentTransaction.add(R.id.fl_content, discoveryFragment);
            } else {
                for (Fragment fragment : fragments) {
                    fragmentTransaction.hide(fragment);
                }
                fragmentTransaction.show(discoveryFragment);
            }
            // Discovery styling needs more than four beans. For example, with four beans it falls
            // to the null branch even though the list is not empty.
            if (navBeans == null || navBeans.isEmpty()) {
                navLayout.setSelectedNav(R.id.ll_bottom_discovery, null, null);
            } else if (navBeans.size() > 4) {
                navLayout.setSelectedNav(R.id.ll_bottom_discovery, navBeans.get(2).getLabelcolorchecked(), navBeans.get(2).getIconchecked());
                navLayout.setNormalNav(R.id.ll_bottom_main, navBeans.get(0).getLabelcolor(), navBeans.get(0).getIconnormal());
                navLayout.setNormalNav(R.id.ll_bottom_category, navBeans.get(1).getLabelcolor(), navBeans.get(1).getIconnormal());
                navLayout.setNormalNav(R.id.ll_bottom_shopping, navBeans.get(3).getLabelcolor(), navBeans.get(3).getIconnormal());
                navLayout.setNormalNav(R.id.ll_bottom_user, navBeans.get(4).getLabelcolor(), navBeans.get(4).getIconnormal());
            } else {
                navLayout.setSelectedNav(R.id.ll_bottom_discovery, null, null);
            }
        } else if (tabLayoutId == R.id.ll_bottom_shopping) {
            if (shoppingFragment == null) {
                shoppingFragment = new ShoppingFragment();
                fragments.add(shoppingFragment);
                presenter.attachView(shoppingFragment);
                fragmentTransaction.add(R.id.fl_content, shoppingFragment);
            } else {
                for (Fragment fragment : fragments) {
                    fragmentTransaction.hide(fragment);
                }
                fragmentTransaction.show(shoppingFragment);
            }
            // Below four beans the null style is used. Otherwise the shopping bean is index 3 when
            // discovery exists and index 2 when it does not.
            if (navBeans == null || navBeans.isEmpty() || navBeans.size() < 4) {
                navLayout.setSelectedNav(R.id.ll_bottom_shopping, null, null);
            } else {
                if (navBeans.size() > 4) {
                    navLayout.setSelectedNav(R.id.ll_bottom_shopping, navBeans.get(3).getLabelcolorchecked(), navBeans.get(3).getIconchecked());
                    navLayout.setNormalNav(R.id.ll_bottom_main, navBeans.get(0).getLabelcolor(), navBeans.get(0).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_category, navBeans.get(1).getLabelcolor(), navBeans.get(1).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_discovery, navBeans.get(2).getLabelcolor(), navBeans.get(2).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_user, navBeans.get(4).getLabelcolor(), navBeans.get(4).getIconnormal());
                } else {
                    navLayout.setSelectedNav(R.id.ll_bottom_shopping, navBeans.get(2).getLabelcolorchecked(), navBeans.get(2).getIconchecked());
                    navLayout.setNormalNav(R.id.ll_bottom_main, navBeans.get(0).getLabelcolor(), navBeans.get(0).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_category, navBeans.get(1).getLabelcolor(), navBeans.get(1).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_user, navBeans.get(3).getLabelcolor(), navBeans.get(3).getIconnormal());
                }
            }
        } else if (tabLayoutId == R.id.ll_bottom_user) {
            if (userFragment == null) {
                userFragment = new UserFragment();
                fragments.add(userFragment);
                presenter.attachView(userFragment);
                fragmentTransaction.add(R.id.fl_content, userFragment);
            } else {
                for (Fragment fragment : fragments) {
                    fragmentTransaction.hide(fragment);
                }
                fragmentTransaction.show(userFragment);
            }
            // The user bean is always the last of the four or five items: index 4 with five beans,
            // index 3 with four.
            if (navBeans == null || navBeans.isEmpty() || navBeans.size() < 4) {
                navLayout.setSelectedNav(R.id.ll_bottom_user, null, null);
            } else {
                if (navBeans.size() > 4) {
                    navLayout.setSelectedNav(R.id.ll_bottom_user, navBeans.get(4).getLabelcolorchecked(), navBeans.get(4).getIconchecked());
                    navLayout.setNormalNav(R.id.ll_bottom_main, navBeans.get(0).getLabelcolor(), navBeans.get(0).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_category, navBeans.get(1).getLabelcolor(), navBeans.get(1).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_discovery, navBeans.get(2).getLabelcolor(), navBeans.get(2).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_shopping, navBeans.get(3).getLabelcolor(), navBeans.get(3).getIconnormal());
                } else {
                    navLayout.setSelectedNav(R.id.ll_bottom_user, navBeans.get(3).getLabelcolorchecked(), navBeans.get(3).getIconchecked());
                    navLayout.setNormalNav(R.id.ll_bottom_main, navBeans.get(0).getLabelcolor(), navBeans.get(0).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_category, navBeans.get(1).getLabelcolor(), navBeans.get(1).getIconnormal());
                    navLayout.setNormalNav(R.id.ll_bottom_shopping, navBeans.get(2).getLabelcolor(), navBeans.get(2).getIconnormal());

                }

            }
        }
        // Same commit rule as in setCurrentTab: it does not throw if the state is already saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pageJumpEvents(LinkEvent event) {
        String link=event.getLink();
        // Links that EmptyCheck reports as empty are dropped before any comparison.
        if (EmptyCheck.isEmpty(link))return;
        if (TextUtils.equals(link, "main")) {
            // Tab links first navigate to this activity's own route with FLAG_ACTIVITY_CLEAR_TOP,
            // which closes activities above it in the task, and then switch to the matching tab.
            ARouter.getInstance()
                    .build("/main/MainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(this);
            setCurrentTab(R.id.ll_bottom_main);
        } else if (TextUtils.equals(link, "category")) {
            ARouter.getInstance()
                    .build("/main/MainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(this);
            setCurrentTab(R.id.ll_bottom_category);
        } else if (TextUtils.equals(link, "discovery")) {
            ARouter.getInstance()
                    .build("/main/MainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(this);
            setCurrentTab(R.id.ll_bottom_discovery);
        } else if (TextUtils.equals(link, "shopping")) {
            ARouter.getInstance()
                    .build("/main/MainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(this);
            setCurrentTab(R.id.ll_bottom_shopping);
        } else if (TextUtils.equals(link, "user")) {
            ARouter.getInstance()
                    .build("/main/MainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(this);
            setCurrentTab(R.id.ll_bottom_user);
        } else if (TextUtils.equals(link, "goodslist")) {
            ARouter.getInstance().build("/goods/GoodsListActivity")
                    .withString("categoryId", event.getSubtitle())
                    .navigation();
        } else if (TextUtils.equals(link, "goodsinfo")) {
            ARouter.getInstance().build("/goods/GoodsDetailsActivity")
                    .withString("goodsId", event.getSubtitle())
                    .navigation();
        } else if (TextUtils.equals(link, "search")) {
            ARouter.getInstance().build("/goods/GoodsListActivity")
                    .withString("search_word", event.getSubtitle())
                    .navigation();
        } else if (TextUtils.equals(link, "order")) {
            // Login-gated links open the login screen when AppCache.accessToken is empty, each
            // with its own request code (order 105, coupon list 101, group order 103, return
            // progress 104, coupon reward 100). onActivityResult then repeats the jump once a
            // token exists.
            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                ARouter.getInstance().build("/account/LoginSelectActivity").navigation(this, 105);
            } else {
                ARouter.getInstance().build("/order/OrderListActivity").withInt("vp_index", 1).navigation();
            }
        } else if (TextUtils.equals(link, "gobrandbyname") || TextUtils.equals(link, "brand")) {
            ARouter.getInstance().build("/goods/GoodsListActivity")
                    .withString("search_word", event.getSubtitle())
                    .navigation();
        } else if (TextUtils.equals(link, "gobrandbyid")) {
            ARouter.getInstance().build("/goods/GoodsListActivity")
                    .withString("brand_id", event.getSubtitle())
                    .navigation();
        } else if (TextUtils.equals(link, "label")) {
            ARouter.getInstance().build("/goods/GoodsListActivity")
                    .withString("search_word", event.getSubtitle())
                    .navigation();
        } else if (TextUtils.equals(link, "search_page")) {
            ARouter.getInstance().build("/goods/SearchActivity").navigation();
        } else if (TextUtils.equals(link, "mycoupon")) {
            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                ARouter.getInstance().build("/account/LoginSelectActivity").navigation(this, 101);
            } else {
                ARouter.getInstance().build("/main/CouponListActivity").navigation();
            }
        } else if (TextUtils.equals(link, "taglist")) {
            ARouter.getInstance().build("/goods/GoodsListActivity")
                    .withString("tagId", event.getSubtitle())
                    .navigation();
        } else if (TextUtils.equals(link, "message")) {
            ARouter.getInstance().build("/message/MsgActivity").navigation();
        } else if (TextUtils.equals(link, "grouporder")) {
            // Stored before the login check, so the same value is available when request code 103
            // returns. An empty subtitle opens the group order list and a non-empty one opens that
            // order's details.
            pendingOrderId = event.getSubtitle();
            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                ARouter.getInstance().build("/account/LoginSelectActivity").navigation(this, 103);
            } else {
                if (EmptyCheck.isEmpty(pendingOrderId)) {
                    ARouter.getInstance().build("/order/GBOrderListActivity").navigation();
                } else {
                    ARouter.getInstance().build("/order/OrderDetailsActivity").withString("orderId", pendingOrderId).navigation();
                }
            }
        }else if (TextUtils.equals(link, "groupdetail")){
            ARouter.getInstance().build("/goods/GBDetailsActivity").withString("groupCode", event.getSubtitle()).navigation();
        }else if (TextUtils.equals(link, "returnmoney")){
            // Also stored for request code 104. With a token already present, the subtitle is used
            // directly, and it holds the same value.
            pendingOrderId = event.getSubtitle();
            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                ARouter.getInstance().build("/account/LoginSelectActivity").navigation(this, 104);
            } else {
                ARouter.getInstance().build("/order/ReturnProgressActivity").withString("orderId", event.getSubtitle()).navigation();
            }
        } else if (TextUtils.equals(link, "coupon")) {
            // The subtitle is stored in AppCache.lastNotice before the login check. Request code
            // 100 claims the reward only if both the token and this value are non-empty.
            AppCache.lastNotice = event.getSubtitle();
            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                ARouter.getInstance().build("/account/LoginSelectActivity").navigation(this, 100);
            } else {
                presenter.receiveReward();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgPointEvent(MsgPointEvent event) {
        presenter.onDestroyTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (!EmptyCheck.isEmpty(AppCache.accessToken) && !EmptyCheck.isEmpty(AppCache.lastNotice)) {
                presenter.receiveReward();
            }
        } else if (requestCode == 101) {
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
                ARouter.getInstance().build("/main/CouponListActivity").navigation();
            }
        } else if (requestCode == 103) {
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
                if (EmptyCheck.isEmpty(pendingOrderId)) {
                    ARouter.getInstance().build("/order/GBOrderListActivity").navigation();
                } else {
                    ARouter.getInstance().build("/order/OrderDetailsActivity").withString("orderId", pendingOrderId).navigation();
                }
            }
        }else if (requestCode == 104){
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {//售后
               // Uses pendingOrderId saved by the "returnmoney" link, since the event itself is
               // gone by now.
               ARouter.getInstance().build("/order/ReturnProgressActivity").withString("orderId", pendingOrderId).navigation();
            }
        }else if (requestCode == 105) {
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
                ARouter.getInstance().build("/order/OrderListActivity").withInt("vp_index", 1).navigation();
            }
        }else if (requestCode == 106) {
            if (!EmptyCheck.isEmpty(AppCache.accessToken)) {
                ARouter.getInstance().build("/order/GBOrderListActivity").navigation();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The EventBus unregister pairs with the register in onCreate. The dialog helper is
        // released only if a permission callback fetched it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (dialogManager != null) {
            dialogManager.release();
            dialogManager = null;
        }
        // fragments is set to null, so no tab method may run after onDestroy.
        fragments.clear();
        fragments = null;
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
