package com.dorletec.launcher.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.launcher.R;
import com.dorletec.launcher.splash.SplashActivity;

public class BrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen shows nothing itself. It starts SplashActivity, finishes, and plays a fade
        // transition for the switch.
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        this.finish();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }
}
