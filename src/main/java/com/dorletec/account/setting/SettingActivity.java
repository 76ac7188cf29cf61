/*
 * SettingPresenter drives this screen. onCreate asks it for the cache size, and the result comes
 * back through showCacheSize. The rows call its clear-cache, update-check and logout methods. An
 * update result can come back through showUpdateDialog, whose confirm button closes the dialog and
 * asks the presenter to start the download. Login state is read once, from AppCache.accessToken,
 * when the screen is created.
 */
package com.dorletec.account.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.account.R;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 设置：账号安全（登录后）、清除缓存、检查更新、退出登录（登录后）
 */
@Route(path = "/account/SettingActivity")
public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingContract.SettingView {
    private TextView cacheText;
    private SettingPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        presenter = new SettingPresenter(this);

        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.setting_title);
        ImageView backButton = findViewById(R.id.iv_header_back);
        LinearLayout safetyLayout = findViewById(R.id.ll_account_safety);
        LinearLayout cacheLayout = findViewById(R.id.ll_setting_cache);
        cacheText = findViewById(R.id.tv_setting_cache);
        LinearLayout updateLayout = findViewById(R.id.ll_setting_update);
        TextView logoutButton = findViewById(R.id.tv_setting_logout);

        // Account safety and logout only make sense while a login token is held.
        boolean loggedIn = !EmptyCheck.isEmpty(AppCache.accessToken);
        // These rows are set only here; nothing else in this class changes them while the screen
        // stays open.
        safetyLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        logoutButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        backButton.setOnClickListener(this);
        safetyLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // This call runs last in onCreate, after cacheText has been found, so showCacheSize always
        // has a view to write to.
        presenter.calculateCacheSize();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.ll_account_safety) {
            startActivity(new Intent(this, AccountSafetyActivity.class));
        } else if (v.getId() == R.id.ll_setting_cache) {
            presenter.clearCache();
        } else if (v.getId() == R.id.ll_setting_update) {
            presenter.checkUpdate();
        } else if (v.getId() == R.id.tv_setting_logout) {
            presenter.logout();
        }
    }

    @Override
    public void showCacheSize(String size) {
        cacheText.setText(size);
    }

    /**
     * A version below the server's minimum must update: the dialog then cannot be dismissed.
     */
    @Override
    public void showUpdateDialog(int versionCode, int newVersionCode, int miniVer, String desc) {
        // Example: versionCode 5 with miniVer 7 gives mustUpdate true, so false is passed as the
        // cancel flag. versionCode 7 with miniVer 7 gives false, because meeting the minimum
        // exactly is enough.
        boolean mustUpdate = versionCode < miniVer;
        // The first listener only closes the dialog. The second closes it and then asks the
        // presenter to start the download.
        DialogHelper.getInstance().showOptionDialog(this, getString(R.string.update_title), desc, getString(R.string.update_now), !mustUpdate,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().dismissDialog(SettingActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().dismissDialog(SettingActivity.this);
                        presenter.startDownload();
                    }
                });
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
