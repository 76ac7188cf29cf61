/*
 * Drives the settings screen: logging out, measuring and clearing the app's cache, and checking
 * for and downloading app updates. checkUpdate asks for storage permission first, and only a grant
 * leads to the model's update query. Its reply, handled in updateCallback, either starts the
 * download on Wi-Fi or asks the view to show an update dialog. The reply also fills newVersionCode
 * and downloadUrl, which startDownload reads, so a download started before any reply uses 0 and
 * null. Tokens, user, the updating flag and the pending message live in AppCache, which the other
 * presenters also write.
 */
package com.dorletec.account.setting;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.dorletec.account.R;
import com.dorletec.account.setting.password.PasswordModel;
import com.dorletec.account.setting.password.PasswordModelImpl;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.update.UpdateBean;
import com.dorletec.common.update.UpdateService;
import com.dorletec.common.user.RefreshTokenBean;
import com.dorletec.common.user.TempTokenBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.FileUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.permissionlib.Permission;
import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionRequest;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class SettingPresenter {

    private SettingContract.SettingView view;
    private PasswordModel model;

    /**
     * The pattern 0.00 always prints two decimals and at least one integer digit, so 0.5 becomes
     * 0.50.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("0.00");
    /**
     * This field and downloadUrl are written only by the update reply handler and read by
     * startDownload.
     */
    private int newVersionCode; // 要下载的新的版本号
    private String downloadUrl; // 要下载的新的版本的url

    public SettingPresenter(SettingContract.SettingView view) {
        this.view = view;
        model = new PasswordModelImpl(this.view.getActivity());
    }

    public void logout() {
        AppCache.accessToken = null;
        AppCache.user = null;
        // The refresh token is cleared by storing a newly constructed bean under the same key, not
        // by removing the key.
        RefreshTokenBean refreshTokenBean = new RefreshTokenBean();
        DiskCache.getDefault(view.getActivity().getApplicationContext()).putSerializable(AppCache.refreshTokenKey, refreshTokenBean); // Clear the refresh token

        Object cachedTempToken = DiskCache.getDefault(view.getActivity().getApplicationContext()).getSerializable(AppCache.tempTokenKey); // Get temporary tokens
        if (cachedTempToken != null) { // When there is a temporary token, use it as the session token
            TempTokenBean tempTokenBean = (TempTokenBean) cachedTempToken;
            AppCache.sessionToken = tempTokenBean.getAccesstoken();
        }

        DiskCache.getDefault(view.getActivity()).remove("withdraw_sp_name");

        // Finishing the activity is the only navigation here; unlike the password presenters, no
        // login screen is opened.
        view.getActivity().finish();
    }

    public void calculateCacheSize() {
        try {
            double value = FileUtils.getFolderSize(new File(view.getActivity().getCacheDir().getAbsolutePath()));
            // The folder size is divided by 1024 twice before formatting, so 3145728 becomes 3.00
            // and is shown as 3.00M. Any exception leaves the displayed size unchanged.
            double folderSize = (double) value / 1024 / 1024;
            String cacheSize = sizeFormat.format(folderSize) + "M";
            view.showCacheSize(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion happens only inside the confirm button's listener below.
     */
    public void clearCache() {
        DialogHelper.getInstance().showDismissableDialog(view.getActivity(), view.getActivity().getResources().getString(R.string.clear_cache_dialog), "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.getInstance().dismissDialog(view.getActivity());
                FileUtils.clearInternalCache(view.getActivity()); // Clear internal cache
                FileUtils.clearExternalCache(view.getActivity()); // Clear external cache
                // After clearing, the cache directory is measured again with the same 1024-by-1024
                // division and the new size is pushed to the view.
                try {
                    // 再次计算剩余的缓存并显示
                    double value = FileUtils.getFolderSize(new File(view.getActivity().getCacheDir().getAbsolutePath()));
                    double folderSize = (double) value / 1024 / 1024;
                    String cacheSize = sizeFormat.format(folderSize) + "M";
                    view.showCacheSize(cacheSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Guards the update check behind the storage permission; the grant callback, not this method,
     * sends the network request.
     */
    public void checkUpdate() {
        // Request code 110 must match the check in onGranted, or the grant is ignored.
        PermissionRequest.with(view.getActivity()).requestCode(110)
                .permissions(Permission.STORAGE)
                .callback(new PermissionCallback()  {
                    @Override
                    public void onGranted(int requestCode, @NonNull List<String> perms) {
                        if (requestCode == 110) {
                            // While a download is already running, a toast is shown instead of
                            // querying the server again.
                            if (AppCache.updating) {
                                ToastUtils.showToast(view.getActivity(), view.getActivity().getString(R.string.download_string));
                            } else {
                                String currentVersionCode = CommonUtils.getVersionCode(view.getActivity());
                                model.checkUpdate(currentVersionCode, updateCallback);
                            }
                        }
                    }

                    @Override
                    public void onDenied(int requestCode, @NonNull List<String> deniedPerms) {
                        // A denial that is not permanent does nothing in this callback.
                        if (PermissionRequest.isPermanentlyDenied(view.getActivity(), deniedPerms)) { // 被永久禁止
                            DialogHelper.getInstance().showPermissionDeniedDialog(view.getActivity(), R.string.permission_update);
                        }
                    }
                })
                .deniedCallback(new PermissionDeniedCallback() {
                    @Override
                    public void onPermissionDenied(int requestCode, PermissionDeniedInfo info) {
                        DialogHelper.getInstance().showPermissionRationale(view.getActivity(), info);
                    }
                })
                .start();
    }

    /**
     * Handles the update query reply. It must run before startDownload so that the download fields
     * hold the new version.
     */
    private ResultCallback<UpdateBean> updateCallback = new ResultCallback<UpdateBean>() {
        @Override
        public void onNext(UpdateBean response) {
            handleUpdate(response);
        }

        public void handleUpdate(UpdateBean response) {
            if (response != null) {
                try {
                    // Version codes are compared as integers. With current 12 and vercode 15 the
                    // update branch runs; with vercode 12 the user is told the app is up to date.
                    // A non-numeric or null code throws NumberFormatException, which is caught
                    // below, so nothing is shown.
                    int currentVersionCode = Integer.valueOf(CommonUtils.getVersionCode(view.getActivity()));
                    newVersionCode = Integer.valueOf(response.getVercode());
                    // The pending message is set to the new version code before the comparison, so
                    // it is set even when no update is available.
                    AppCache.pendingMessage = response.getVercode();

                    int mustUpdateValue = Integer.valueOf(response.getMiniver());

                    if (currentVersionCode < newVersionCode) {
                        // 更新
                        String desc = response.getDesc(); // 更新的版本描述
                        downloadUrl = response.getDownloadurl();
                        String iver = response.getIver();
                        // On Wi-Fi the download starts at once with no dialog. Otherwise the
                        // dialog text is the iver-based prompt when iver is present, else the
                        // server's description.
                        if (NetworkUtils.isWifiConnected(view.getActivity())) {
                            startDownload();
                        } else if (!EmptyCheck.isEmpty(iver)) { // 有版本号时提示新版本号
                            String message = "已有新版本" + iver + "，点击升级？";
                            view.showUpdateDialog(currentVersionCode, newVersionCode, mustUpdateValue, message);
                        } else {
                            view.showUpdateDialog(currentVersionCode, newVersionCode, mustUpdateValue, desc);
                        }
                    } else {
                        ToastUtils.showToast(view.getActivity(), "已经是最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable e, int errCode) {
            super.onError(e, errCode);
            LogUtils.debug("更新异常", e.getMessage() + "");
        }
    };

    /**
     * Reads the fields set by updateCallback. The toast is shown even when a download is already
     * running; in that case no service is started.
     */
    public void startDownload() {
        ToastUtils.showToast(view.getActivity(), "正在下载...");
        if (AppCache.updating) {
            return;
        }
        Intent updateService = new Intent(view.getActivity(), UpdateService.class);
        // The name passed to the service is the configured app name plus an underscore and the new
        // version code, for example name_15.
        updateService.putExtra("Key_App_Name", view.getActivity().getResources().getString(R.string.config_app_name) + "_" + newVersionCode);
        updateService.putExtra("Key_Down_Url", downloadUrl);
        view.getActivity().startService(updateService);
    }
}
