/*
 * Declares the contracts between the fingerprint dialog, its presenters and screens: the dialog
 * receives its presenter through accept and shows results, while register views and providers
 * supply the hosting activity.
 */
package com.dorletec.account.fingerprint;

import com.dorletec.common.base.ValueConsumer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface FingerprintContract {

  interface View2 extends ValueConsumer<Presenter> {
    void showResult(boolean result);

    void setActivity(RxAppCompatActivity activity);
  }

  interface Presenter {

  }

  interface RegisterView {
    void showFingerprintEnabled(Boolean enable);

    RxAppCompatActivity getActivity();
  }

  interface ActivityProvider {
    RxAppCompatActivity getActivity();
  }
}
