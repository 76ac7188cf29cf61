/*
 * Lays out a CustomAlertDialog, obtained per context, in preset forms: a single-button alert with
 * a gray title and description, a black-title alert, two-button questions, and permission prompts.
 * Each show method stores the dialog it configured, so dismissDialog, setDialogCancelable, release
 * and getDialog act on whatever was shown last through this helper. The helper is one process-wide
 * instance behind a SoftReference, so it can be collected under memory pressure and recreated,
 * losing the stored dialog. The permission prompts tie the library's request or denied info to the
 * buttons and close the dialog after either one.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.view.View;

import com.dorletec.common.R;
import com.dorletec.common.widget.dialog.CustomAlertDialog;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionRequest;
import com.dorletec.permissionlib.PermissionRequest2;

import java.lang.ref.SoftReference;

/**
 * 弹出弹框的辅助工具类
 */
public class DialogHelper {
    /**
     * The dialog configured last; every show method overwrites it, whatever the context.
     */
    private CustomAlertDialog dialog;
    /**
     * Held softly, so a later getInstance may build a new helper with no stored dialog.
     */
    private static SoftReference<DialogHelper> instance;


    private DialogHelper() {
    }

    /**
     * Reads again inside the lock so two racing threads do not both create a helper.
     */
    public static DialogHelper getInstance() {
        DialogHelper helper = instance == null ? null : instance.get();
        if (helper == null) {
            synchronized (DialogHelper.class) {
                helper = instance == null ? null : instance.get();
                if (helper == null) {
                    helper = new DialogHelper();
                    instance = new SoftReference<>(helper);
                }
            }
        }
        return helper;
    }

    /**
     * 提示对话框(只有确定按钮)
     *
     * @param context
     * @param message
     * @param btnText
     * @param confirmListener
     */
    public void showConfirmDialog(Context context, String title, String message, String btnText, View.OnClickListener confirmListener) {
        // Gray title and description with the confirm button only; the black title and cancel
        // button are hidden.
        dialog = CustomAlertDialog.getInstance(context);
        if (dialog != null) {
            dialog.setBlackTitleVisible(false)
                .setCancelVisible(false)
                .setDescVisible(true)
                .setGrayTitle(title)
                .setDesc(message)
                .setConfirmText(btnText)
                .setConfirmListener(confirmListener)
                .show();
        }
    }


    /**
     * 提示对话框(只有确定按钮)
     *
     * @param context
     * @param btnText
     * @param confirmListener
     */
    public void showAlertDialog(Context context, String title, String btnText, View.OnClickListener confirmListener) {
        // Black title only: no description and no cancel button.
        dialog = CustomAlertDialog.getInstance(context);
        if (dialog != null) {
            dialog.setBlackTitleVisible(true)
                .setCancelVisible(false)
                .setDescVisible(false)
                .setBlackTitle(title)
                .setConfirmText(btnText)
                .setConfirmListener(confirmListener)
                .show();
        }
    }

    /**
     * 可关闭的对话框
     */
    public void showDismissableDialog(Context context, String title, String btnText, View.OnClickListener confirmListener) {
        // The cancel listener reads the field when clicked, so it dismisses whichever dialog was
        // stored last.
        dialog = CustomAlertDialog.getInstance(context);
        if (dialog != null) {
            dialog.setBlackTitleVisible(true)
                .setCancelVisible(true)
                .setCancelEnabled(true)
                .setDescVisible(false)
                .setBlackTitle(title)
                .setConfirmText(btnText)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setConfirmListener(confirmListener)
                .show();
        }
    }


    /**
     * 双button提示框（general）
     *
     * @param context
     * @param message
     * @param confirm_btnText
     * @param confirmListener
     */
    public void showTwoButtonDialog(Context context, String message, View.OnClickListener cancelListener, String confirm_btnText, View.OnClickListener confirmListener) {
        // The message goes in the black title slot, with no description.
        dialog = CustomAlertDialog.getInstance(context);
        if (dialog != null) {
            dialog.setBlackTitleVisible(true)
                .setCancelVisible(true)
                .setCancelEnabled(true)
                .setDescVisible(false)
                .setBlackTitle(message)
                .setConfirmText(confirm_btnText)
                .setCancelListener(cancelListener)
                .setConfirmListener(confirmListener)
                .show();
        }
    }

    /**
     * 操作对话框
     *
     * @param context
     * @param message
     * @param confirm_btnText
     * @param confirmListener
     */
    public void showOptionDialog(Context context, String title, String message, String confirm_btnText, boolean cancelable, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // cancelable sets whether the cancel button is enabled; the button is shown either way.
        dialog = CustomAlertDialog.getInstance(context);
        if (dialog != null) {
            dialog.setBlackTitleVisible(false)
                .setCancelVisible(true)
                .setDescVisible(true)
                .setCancelEnabled(cancelable)
                .setGrayTitle(title)
                .setDesc(message)
                .setConfirmText(confirm_btnText)
                .setCancelListener(cancelListener)
                .setConfirmListener(confirmListener)
                .show();
        }
    }

    /**
     * The same as showOptionDialog, plus custom text for the cancel button.
     */
    public void showOptionDialogWithTitle(Context context, String title, String message, String confirm_btnText, boolean cancelable, String cancelTitle, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        dialog = CustomAlertDialog.getInstance(context);
        if (dialog != null) {
            dialog.setBlackTitleVisible(false)
                .setCancelVisible(true)
                .setDescVisible(true)
                .setCancelEnabled(cancelable)
                .setGrayTitle(title)
                .setDesc(message)
                .setConfirmText(confirm_btnText)
                .setCancelText(cancelTitle)
                .setCancelListener(cancelListener)
                .setConfirmListener(confirmListener)
                .show();
        }
    }

    /**
     * des is the string resource id of the message. Cancel calls request.cancel and the settings
     * button calls request.execute, and both then dismiss.
     */
    public void showPermissionDeniedDialog(final Context context, int des) {
        if (context == null) return;
        final PermissionRequest2 request = PermissionRequest.getRequest(context);
        showOptionDialog(context,
                context.getString(R.string.permission_dialog_title),
                context.getString(des),
                context.getString(R.string.permission_dialog_setting),
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        request.cancel();
                        dismissDialog(context);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        request.execute();
                        dismissDialog(context);
                    }
                });

    }

    /**
     * Only the continue button resumes the denied request; cancel just dismisses.
     */
    public void showPermissionRationale(final Context context, final PermissionDeniedInfo info) {
        if (context == null || info == null) return;
        showOptionDialog(context,
                context.getString(R.string.permission_rationale_title),
                context.getString(R.string.permission_rationale_des),
                context.getString(R.string.permission_dialog_resume),
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(context);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        info.resume();
                        dismissDialog(context);
                    }
                });
    }


    /**
     * 关闭窗口
     */
    public void dismissDialog(Context context) {
        // With no stored dialog, falls back to the context's dialog from getInstance. The log then
        // prints null, because it shows the stored field.
        if (dialog == null) {
            if (context != null)
                CustomAlertDialog.getInstance(context).dismiss();
        } else
            dialog.dismiss();

        LogUtils.debug("点击事件", "---->" + dialog);
    }

    /**
     * 设置点击window外不消失
     *
     * @param cancel
     */
    public void setDialogCancelable(boolean cancel) {
        // Touching outside is turned off whatever value cancel has.
        if (dialog != null) {
            dialog.setCancelable(cancel);
            dialog.setCanceledOnTouchOutside(false);
        }
    }


    /**
     * 销毁
     */
    public void release() {
        // Clears the reference, so a later dismissDialog uses the per-context fallback.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // ---- members that the earlier version (com.dorletec.ttmall.*) calls ----

    /** The dialog shown last through this helper (null before the first). */
    public CustomAlertDialog getDialog() {
        return dialog;
    }

    /** The dialog shown last, else the shared dialog of this context. */
    public CustomAlertDialog getDialog(Context context) {
        // The fallback is returned but not stored.
        return dialog != null ? dialog : CustomAlertDialog.getInstance(context);
    }

    /** A question with a cancel and a confirm button, each with its own text and listener. */
    public void showConfirmDialog(Context context, String message, String cancelText, View.OnClickListener cancelListener,
                                  String confirmText, View.OnClickListener confirmListener) {
        // Black-title question with both button texts given by the caller.
        dialog = CustomAlertDialog.getInstance(context);
        if (dialog != null) {
            dialog.setBlackTitleVisible(true)
                .setCancelVisible(true)
                .setCancelEnabled(true)
                .setDescVisible(false)
                .setBlackTitle(message)
                .setCancelText(cancelText)
                .setCancelListener(cancelListener)
                .setConfirmText(confirmText)
                .setConfirmListener(confirmListener)
                .show();
        }
    }

    /** A title over a message, with a cancel and a confirm button (a scan result). */
    public void show(Context context, String title, String message, String cancelText, View.OnClickListener cancelListener,
                     String confirmText, View.OnClickListener confirmListener) {
        // Passes through to showOptionDialogWithTitle with cancelable set to true.
        showOptionDialogWithTitle(context, title, message, confirmText, true, cancelText, cancelListener, confirmListener);
    }

    /** Asks before a bound account is released. */
    public void showUnbindDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // Every text comes from string resources.
        showConfirmDialog(context, context.getString(R.string.unbind_confirm), context.getString(R.string.cancel),
                cancelListener, context.getString(R.string.unbind), confirmListener);
    }

    /** A question with the confirm button's text and listener; cancel just closes it. */
    public void showConfirmDialog(Context context, String message, String confirmText, View.OnClickListener confirmListener) {
        // Fixed cancel text "取消" and no cancel listener.
        showConfirmDialog(context, message, "取消", null, confirmText, confirmListener);
    }
}
