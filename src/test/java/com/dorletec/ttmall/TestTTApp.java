package com.dorletec.ttmall;

import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;

import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;

import stub.backend.BackendServer;

/**
 * The host's part of the start, used by Robolectric in place of TTApp: Fresco's native loader runs
 * in test mode, shared storage is mounted, the phone has a back camera, and the backend stand-in is started once on the port of the app's base-URL setting
 * (when another run holds that port, on a free one that the setting is then pointed at).
 */
public class TestTTApp extends TTApp {
    private static BackendServer backend;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // a phone with its shared storage mounted and a back camera
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // its media player plays any sound the app hands it (a short one)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        synchronized (TestTTApp.class) {
            if (backend == null) {
                int port = Uri.parse(getString(R.string.base_url)).getPort();
                try {
                    backend = BackendServer.start(port);
                } catch (IOException busy) {
                    try {
                        backend = BackendServer.start(0);
                    } catch (IOException e) {
                        throw new IllegalStateException("backend stand-in did not start", e);
                    }
                }
            }
        }
        super.onCreate();
        RetrofitConfig.setBaseUrl("http://127.0.0.1:" + backend.port() + "/");
        // ARouter initialises once per JVM and keeps the first test's application: point it at this one
        try {
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", this);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * At a test's end the app's windows stop, as when it goes to the background, so that a network
     * answer arriving after the test lays out no screen of it while the next test's app is made.
     */
    @Override
    public void onTerminate() {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            ViewRootImpl root = window.getViewRootImpl();
            if (root != null) {
                ReflectionHelpers.callInstanceMethod(root, "setWindowStopped", ClassParameter.from(boolean.class, true));
            }
        }
        super.onTerminate();
    }

    public static BackendServer backend() {
        return backend;
    }
}
