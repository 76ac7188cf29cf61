/*
 * Pairs the splash presenter and view interfaces: SplashActivity implements View2 and calls start,
 * onAdClick and onActivityDestroy, and the presenter answers through View2's display and
 * navigation methods.
 */
package com.dorletec.launcher.splash;

import com.dorletec.common.base.BaseTag;
import com.dorletec.launcher.splash.model.LauncherBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class SplashContract {
    interface Presenter extends BaseTag{
        void start();

        void onActivityDestroy();

        void onAdClick();
    }

    interface View2{

        void goToGuide();

        void showLauncherBean(LauncherBean bean);

        void showDefaultImage();

        void showImage(String path);

        void showGif(String path);

        void showVideo();

        void  releaseResources();

        RxAppCompatActivity getRxActivity();
    }
}
