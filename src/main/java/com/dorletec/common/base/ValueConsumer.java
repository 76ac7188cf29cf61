/*
 * Single-method callback; BaseFragment implements it for Object values.
 */
package com.dorletec.common.base;

/**
 * 接收一个值（例如把presenter交给view）
 */
public interface ValueConsumer<T> {
    void accept(T value);
}
