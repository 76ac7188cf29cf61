/*
 * Runs LauncherActivity's onCreate, then opens a new LauncherActivity and finishes itself with a
 * fade transition.
 */
package com.dorletec.ttmall;

import android.content.Intent;
import android.os.Bundle;

/**
 * 启动后直接跳转到LauncherActivity
 */
public class SplashActivity extends LauncherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 跳转到Launcher Activity
		Intent intent = new Intent(SplashActivity.this, LauncherActivity.class);
		this.startActivity(intent);
		this.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
