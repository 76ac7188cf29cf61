/*
 * Declares the two view interfaces the setting presenters call back into: one only supplies the
 * activity, the other also shows cache sizes and update prompts.
 */
package com.dorletec.account.setting;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface SettingContract {

    public interface ActivityProvider {
        RxAppCompatActivity getActivity();
    }

    public interface SettingView {

        RxAppCompatActivity getActivity();

        void showCacheSize(String size); // Update cache sizes

        void showUpdateDialog(int versionCode, int newVersionCode, int miniVer, String desc);
    }
}
