package com.dorletec.common.base;

/**
 * presenter/view 的标记接口
 */
public interface BaseTag {
}
