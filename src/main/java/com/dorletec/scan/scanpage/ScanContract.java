/*
 * Declares what the scan view must provide: a way to restart the preview and its host activity.
 */
package com.dorletec.scan.scanpage;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface ScanContract {
    interface ScanView {

        void restartPreview();

        RxAppCompatActivity getActivity();
    }
}
