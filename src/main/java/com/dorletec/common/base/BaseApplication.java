/*
 * Initializes process-wide libraries once when the application starts, and leaves static state for
 * other code to read.
 */
package com.dorletec.common.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.R;
import com.dorletec.rxretrofitlib.RetrofitConfig;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：初始化网络请求配置（服务地址取自 R.string.base_url）、ARouter 和 Fresco
 */
public class BaseApplication extends Application {
    public static Context context;
    /**
     * 商品图片共享元素动画用的位图
     */
    public static List<Bitmap> bitmapCache = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reached during the library setup below can already read it; it
        // holds the application, not an activity.
        context = this;
        RetrofitConfig.init(this);
        RetrofitConfig.setBaseUrl(getString(R.string.base_url));
        ARouter.init(this);
        Fresco.initialize(this);
    }
}
