package com.dorletec.common.base;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 所有页面的基类：带生命周期绑定，请求可随页面销毁而取消
 */
public class BaseActivity extends RxAppCompatActivity {
}
