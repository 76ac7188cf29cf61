package com.dorletec.common.utils;

import android.content.Context;

import com.dorletec.common.R;
import com.dorletec.common.widget.dialog.LoadingDialog;

/**
 * 加载提示框
 */
public class LoadingDialogUtils {
    /**
     * One shared dialog, created by show when none is showing and reused while it is showing, until
     * dismiss or reset clears it.
     */
    public static LoadingDialog dialog;

    /**
     * 显示
     *
     * @param context
     */
    public static void show(Context context) {
        if (context == null)
            return;
        if (dialog == null || !dialog.isShowing()) {
            dialog = new LoadingDialog(context, R.style.dialog);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * 关闭提示框
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * 复位
     */
    public static void reset() {
        // Drops the reference without dismissing, so the next show builds a new dialog.
        dialog = null;
    }
}
