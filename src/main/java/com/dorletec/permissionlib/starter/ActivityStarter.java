package com.dorletec.permissionlib.starter;

import android.content.Context;
import android.content.Intent;

/**
 * function: 启动Activity所需的接口
 */

public interface ActivityStarter {
    /**
     * 得到启动Activity的上下文环境
     *
     * @return 上下文
     */
    Context getContext();

    /**
     * 直接启动Activity
     *
     * @param intent 指定目标类：Intent
     */
    void startActivity(Intent intent);

    /**
     * 根据intent启动一个Activity，并指定请求码
     */
    void startActivityForResult(Intent intent, int requestCode);
}
