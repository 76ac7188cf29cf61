/*
 * Turns visibility hints into data calls for subclasses. Every hint updates visibleToUser and then
 * calls loadData when the fragment becomes visible, or releaseData when it does not. Repeated
 * hints with the same value call the method again.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.support.v4.app.Fragment;

public abstract class LazyFragment extends Fragment {
    protected boolean visibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getUserVisibleHint()){
            visibleToUser = true;
            onUserVisible();
        } else {
            visibleToUser = false;
            onUserInvisible();
        }
    }

    protected void onUserVisible(){
        loadData();// 抽象方法，由子类具体实现
    }

    protected void onUserInvisible(){
        releaseData();// 抽象方法，由子类具体实现
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();
    /**
     * 释放数据
     */
    protected abstract void releaseData();
}
