package com.dorletec.launcher.browser;

import android.app.LauncherActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.launcher.R;

public class BrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen shows nothing itself. It starts LauncherActivity, finishes, and plays a fade
        // transition for the switch.
        Intent intent = new Intent(this, LauncherActivity.class);
        startActivity(intent);
        this.finish();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }
}
