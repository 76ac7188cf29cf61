/*
 * Shows the account settings screen and handles its actions: opening account safety and push
 * settings, clearing the cache, checking for an update and logging out. onCreate reads a saved
 * flag from the "isWifiUpDate" preferences, and initViews sets the toggle from it. initViews then
 * calls initListenersAndCache, which wires every click to onClick and shows the current cache
 * size. The login state comes from a non-empty AppCache.accessToken. It decides whether the safety
 * entry, its divider and the exit button appear. Logging out changes AppCache and the stored login
 * token, then closes the screen.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.global.AppCache;
import android.support.annotation.NonNull;
import com.dorletec.common.utils.ToastUtils;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.permissionlib.Permission;
import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionRequest;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.common.user.TempTokenBean;
import com.dorletec.common.utils.FileUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.common.alertdialog.UpdateChecker;
import com.dorletec.ttmall.mall.user.FingerprintPrefs;
import com.dorletec.common.widget.togglebutton.ToggleButton;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 类描述：账户设置
 */
public class AccountSetting extends BaseActivity implements OnClickListener,
        ToggleButton.OnToggleChangedListener {
    /**
     * Holds this instance so the anonymous listeners and the dialog and permission helpers can use
     * it as their Activity context.
     */
    private Activity activity;
    private ImageView backButton;
    private LinearLayout cacheLayout;
    private TextView cacheText;
    private LinearLayout safetyLayout;
    private TextView exitButton;
    private TextView versionText;
    private ToggleButton pushToggle;
    /**
     * Read once in onCreate and used only to set the toggle's starting state; onToggleChanged
     * writes the preference but does not update this field.
     */
    private boolean wifiOpen;
    private LinearLayout pushMessageLayout;
    private View dividerLine;
    /**
     * Always prints two decimal places, so 1.5 is shown as "1.50" before "M" is appended.
     */
    DecimalFormat cacheFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting);
        activity = this;
        // The same preference file and key are written by onToggleChanged; a missing key defaults
        // to true, so on first use the toggle starts on.
        SharedPreferences wifiPre = getSharedPreferences("isWifiUpDate", MODE_PRIVATE);
        wifiOpen = wifiPre.getBoolean("isWifiOpen", true);
        // wifiOpen must be read before initViews, because initViews sets the toggle's state from
        // it.
        initViews();

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imageview_account_setting_back);
        cacheLayout = (LinearLayout) findViewById(R.id.relativelayout_account_setting_cache);
        cacheText = (TextView) findViewById(R.id.textview_account_setting_cache);
        exitButton = (TextView) findViewById(R.id.textview_account_setting_exit);
        versionText = (TextView) findViewById(R.id.textview_account_setting_version);
        // append keeps whatever text the layout gives this label and adds the version name after
        // it.
        versionText.append(CommonUtils.getVersionName(this));
        pushToggle = (ToggleButton) findViewById(R.id.togglebutton_account_setting);
        safetyLayout = (LinearLayout) findViewById(R.id.ll_account_safety);
        dividerLine = findViewById(R.id.top_divider_line);
        // The login state is checked only when the screen is created; the safety entry and its
        // divider are always shown or hidden together.
        boolean isLogined = CommonUtils.isNotEmpty(AppCache.accessToken);
        if(isLogined){
            safetyLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        }else{
            safetyLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
        pushMessageLayout = (LinearLayout) findViewById(R.id.relativelayout_account_setting_push_message);
        // This runs before setOnToggleChanged is called in initListenersAndCache, so this activity
        // is not yet listening when the initial state is set.
        if (wifiOpen) {
            pushToggle.setToggleOn();// 打开
        } else {
            pushToggle.setToggleOff();// 关闭
        }
        initListenersAndCache();
    }

    private void initListenersAndCache() {
        // Same token test as the safety entry: the exit button is offered only while a token is
        // present.
        if (CommonUtils.isNotEmpty(AppCache.accessToken)) {// 判断有没有登陆
            exitButton.setVisibility(View.VISIBLE);
        } else {
            exitButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        versionText.setOnClickListener(this);
        pushMessageLayout.setOnClickListener(this);
        safetyLayout.setOnClickListener(this);
        pushToggle.setOnToggleChanged(this);
        // Only the internal cache directory is measured; the size is divided by 1024 twice, so
        // 3145728 becomes "3.00M". On any exception the label keeps its layout text.
        try {
            double size = FileUtils.getFolderSize(new File(activity
                    .getCacheDir().getAbsolutePath()));
            String size2 = cacheFormat.format(size/1024/1024);
            cacheText.setText(size2+"M");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onToggleChanged(boolean on) {
        // Writes the key that onCreate reads; apply saves asynchronously, and the new value sets
        // the toggle the next time this screen opens.
        SharedPreferences settings = getSharedPreferences("isWifiUpDate",
                MODE_PRIVATE);
        Editor editor = settings.edit();
        if (on)
        {
            editor.putBoolean("isWifiOpen", true);
            editor.apply();
        } else {

            editor.putBoolean("isWifiOpen", false);
            editor.apply();
        }

    }

    @Override
    public void onClick(View v) {
        // Each case handles one of the view ids registered in initListenersAndCache.
        switch (v.getId()) {
            case R.id.ll_account_safety:
                startActivity(new Intent(AccountSetting.this,AccountSafetyManage.class));
                break;
            case R.id.imageview_account_setting_back:
                finish();
                break;
            case R.id.relativelayout_account_setting_push_message:// 推送消息设置
                startActivity(new Intent(AccountSetting.this, PushMsgSetting.class));
                break;
            case R.id.relativelayout_account_setting_cache:// 清理缓存
                // The cancel button only closes the dialog; the OK button clears the caches,
                // refreshes the size label and then closes it.
                DialogHelper.getInstance().showConfirmDialog(
                        activity,
                        activity.getString(R.string.clear_cache_dialog),
                        activity.getString(R.string.cancel),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogHelper.getInstance().getDialog().dismiss();

                            }
                        },
                        activity.getString(R.string.ok),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Both the internal and the external cache are cleared, but the
                                // label is recomputed from the internal cache directory alone, the
                                // same way as on first display.
                                FileUtils.clearInternalCache(AccountSetting.this.activity);
                                FileUtils.clearExternalCache(AccountSetting.this.activity);
                                try {
                                    double size = FileUtils
                                            .getFolderSize(new File(AccountSetting.this.activity
                                                    .getCacheDir().getAbsolutePath()));
                                    String size2 = cacheFormat.format(size/1024/1024);
                                    cacheText.setText(size2+"M");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DialogHelper.getInstance().getDialog().dismiss();

                            }
                        });
                break;
            case R.id.textview_account_setting_version:// 版本更新
                // Asks for storage permission under request code 12; onGranted checks the same
                // code before acting.
                PermissionRequest.with(this)
                        .requestCode(12)
                        .permission(Permission.STORAGE)
                        .callback(new PermissionCallback() {

                            @Override
                            public void onGranted(int requestCode,
                                          @NonNull List<String> grantPermissions) {
                                if (requestCode == 12) {
                                    // While AppCache.updating is true, a toast is shown instead of
                                    // starting a second update check.
                                    if (AppCache.updating) {
                                        ToastUtils.showToast(activity, getString(R.string.download_string));
                                    } else {
                                        UpdateChecker.check(activity, false);
                                    }
                                }

                            }

                            @Override
                            public void onDenied(int requestCode,
                                          @NonNull List<String> deniedPermissions) {
                                // A settings dialog appears only when the denial is permanent;
                                // other denials are left to the rationale callback below, which
                                // shows the library's explanation.
                                if (PermissionRequest.isPermanentlyDenied(AccountSetting.this, deniedPermissions)) {
                                    DialogHelper.getInstance().showPermissionDeniedDialog(activity, R.string.permission_update);
                                }

                            }
                        }).deniedCallback(new PermissionDeniedCallback() {
                    @Override
                    public void onPermissionDenied(int requestCode, PermissionDeniedInfo rationale) {
                        DialogHelper.getInstance().showPermissionRationale(activity, rationale);
                    }
                }).start();
                break;
            case R.id.textview_account_setting_exit://退出登陆
                // Clears the token and user in memory and stores a null login token; if a
                // temporary token was saved, its access token becomes current again, so
                // AppCache.accessToken can be non-null after logout.
                AppCache.accessToken = null;
                AppCache.user = null;
                FingerprintPrefs.saveObject(activity, "sp_login_token", "loginToken", null);
                TempTokenBean beanTempToken = FingerprintPrefs.readObject(activity, "sp_temp_token", "tempToken", TempTokenBean.class);
                if (beanTempToken != null) {
                    AppCache.accessToken = beanTempToken.getAccesstoken();
                }
                finish();
                break;

        }

    }

}
