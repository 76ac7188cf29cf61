package com.dorletec.ttmall;

import android.net.Uri;

import com.facebook.soloader.SoLoader;

import stub.backend.BackendServer;

/**
 * The host's part of the start, used by Robolectric in place of TTApp: Fresco's native loader runs
 * in test mode, and the backend stand-in is started once on the port of the app's base-URL setting.
 */
public class TestTTApp extends TTApp {
    private static BackendServer backend;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        synchronized (TestTTApp.class) {
            if (backend == null) {
                try {
                    backend = BackendServer.start(Uri.parse(getString(R.string.base_url)).getPort());
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("backend stand-in did not start", e);
                }
            }
        }
        super.onCreate();
    }

    public static BackendServer backend() {
        return backend;
    }
}
