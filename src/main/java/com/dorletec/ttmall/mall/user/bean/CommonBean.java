package com.dorletec.ttmall.mall.user.bean;

import com.dorletec.rxretrofitlib.base.BaseResultEntity;

/**
 * The earlier version's reply envelope: the same {"code","msg","data"} shape as the current
 * {@link BaseResultEntity}, whose members it keeps.
 */
public class CommonBean<T> extends BaseResultEntity<T> {
}
