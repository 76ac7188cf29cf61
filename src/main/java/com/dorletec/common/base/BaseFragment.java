/*
 * Maps each visibility hint to a subclass hook.
 */
package com.dorletec.common.base;

import android.support.v4.app.Fragment;

/**
 * 懒加载Fragment：对用户可见时 lazyLoad()，不可见时 stopLoad()；presenter 通过 accept 传入
 */
public abstract class BaseFragment extends Fragment implements ValueConsumer<Object> {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called first so that getUserVisibleHint() already reports the new value inside lazyLoad
        // and stopLoad.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        } else {
            // Runs on every hidden hint, even if lazyLoad never ran.
            stopLoad();
        }
    }

    @Override
    public void accept(Object value) {
    }

    protected abstract void lazyLoad();

    protected abstract void stopLoad();
}
