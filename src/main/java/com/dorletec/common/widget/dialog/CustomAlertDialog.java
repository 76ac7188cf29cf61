/*
 * Builds a full-screen alert dialog with a gray or black title, an optional description and
 * confirm and cancel buttons, set up through setters that return the dialog for chaining.
 * getInstance shares one instance per context through soft references, so a new one is built when
 * the context changes or a reference is cleared. Showing plays an Effectstype entrance animation
 * on the root layout, and dismiss releases the rounded backgrounds and detaches the button
 * listeners.
 */
package com.dorletec.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.utils.GradientBackground;

import java.lang.ref.SoftReference;

public class CustomAlertDialog extends Dialog {
    private LinearLayout parentLayout,alertLayout;
    private TextView grayTitle,blackTitle,descText,confirmButton,cancelButton;
    /**
     * Context of the last getInstance call, compared with the caller's context to decide whether
     * the cached dialog may be reused.
     */
    private static SoftReference<Context> cachedContext;
    /**
     * Soft reference to the constructing context, read when the rounded backgrounds are built.
     */
    private SoftReference<Context> contextRef;
    private Effectstype effectsType=null;
    private GradientBackground alertStyle,cancelStyle,confirmStyle;
    private static SoftReference<CustomAlertDialog> cachedInstance;
    /**
     * -1 means keep the animator's own duration, 300 ms by default.
     */
    private int mDuration = -1;
    /**
     * False until setCancelEnabled(true) is called, and while false onKeyDown swallows the back
     * key.
     */
    private boolean cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions; skipped when the dialog has
        // no window.
        if (null!=this.getWindow()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            this.getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns the cached dialog when it is still alive and was last handed out for an equal
     * context, otherwise builds a new one with the dialog_untran theme. The check is repeated
     * inside the class lock so that two threads missing at once create only one dialog. A reused
     * dialog keeps the texts, visibility and enabled state set by earlier callers, so set every
     * field you depend on.
     */
    public static CustomAlertDialog getInstance(Context context){
        CustomAlertDialog dialog = cachedInstance == null ? null : cachedInstance.get();
        if (dialog == null || cachedContext == null || !context.equals(cachedContext.get())){
            synchronized (CustomAlertDialog.class){
                dialog = cachedInstance == null ? null : cachedInstance.get();
                if (dialog == null ||cachedContext==null|| !context.equals(cachedContext.get())){
                    dialog =new CustomAlertDialog(context, R.style.dialog_untran);
                    cachedInstance = new SoftReference<>(dialog);
                }
            }
        }
        // Recorded on every call, hits included, so the next call compares against this context.
        cachedContext =  new SoftReference<>(context);
        return  dialog;
    }

    public CustomAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.contextRef = new SoftReference<>(context);
        init(context);
    }

    private void init(Context context){

        View contentView = View.inflate(context, R.layout.layout_alert_dialog, null);
        parentLayout = (LinearLayout) contentView.findViewById(R.id.ll_dialog_parent);
        alertLayout = (LinearLayout) contentView.findViewById(R.id.ll_alert_dialog);
        grayTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title_gray);
        blackTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title_black);
        descText = (TextView) contentView.findViewById(R.id.tv_dialog_desc);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
        cancelButton.setEnabled(true);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);
        applyStyles();

        setContentView(contentView);
        // A new animator plays on each show, because getAnimator creates a fresh instance every
        // time.
        setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (null==effectsType){
                    effectsType=Effectstype.Fadein;
                }
                playEffect(effectsType);
            }
        });
    }

    /**
     * Gives the alert panel a white fill with radius 7 and the confirm button a red fill with
     * radius 17; the cancel button is styled only by setCancelEnabled.
     */
    private void applyStyles(){
        alertStyle = new GradientBackground.Builder().setContext(contextRef.get()).setRadius(7.0f).setBackgroundColor(0xFFFFFFFF).setView(alertLayout).build();
        alertStyle.apply();
        confirmStyle = new GradientBackground.Builder().setContext(contextRef.get()).setView(confirmButton).setRadius(17.0f).setBackgroundColor(0xFFE32525).build();
        confirmStyle.apply();
    }

    private void playEffect(Effectstype effectstype) {
        EffectsAnimator animator = effectstype.getAnimator();
        // The sentinel -1 keeps the animator default; any other value is made positive, so -500
        // runs for 500 ms.
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        animator.animate(parentLayout);
    }

    /**
     * Shows exactly one of the two titles: true shows the black one and hides the gray one, false
     * does the reverse.
     */
    public CustomAlertDialog setBlackTitleVisible(boolean visible){
        if (visible){
            blackTitle.setVisibility(View.VISIBLE);
            grayTitle.setVisibility(View.GONE);
        }else {
            blackTitle.setVisibility(View.GONE);
            grayTitle.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomAlertDialog setDescVisible(boolean visible){
        if (visible){
            descText.setVisibility(View.VISIBLE);
        }else {
            descText.setVisibility(View.GONE);
        }
        return this;
    }

    public CustomAlertDialog setCancelVisible(boolean visible){
        if (visible){
            cancelButton.setVisibility(View.VISIBLE);
        }else {
            cancelButton.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Switches the cancel button between an enabled look (dark text, thin light-gray outline) and
     * a disabled look (gray text, light-gray fill), and also decides whether the back key may
     * close the dialog.
     */
    public CustomAlertDialog setCancelEnabled(boolean cancelable){
        this.cancelable = cancelable;
        if (this.cancelable){
            cancelButton.setEnabled(true);
            cancelButton.setTextColor(getContext().getResources().getColor(R.color.color_light_black));
            cancelStyle = new GradientBackground.Builder().setContext(contextRef.get()).setView(cancelButton).setRadius(17.0f).setStroke(0xFFEAEAEA,0.5f).build();
        }else {
            cancelButton.setEnabled(false);
            cancelButton.setTextColor(getContext().getResources().getColor(R.color.color_light_gray));
            cancelStyle = new GradientBackground.Builder().setContext(contextRef.get()).setView(cancelButton).setRadius(17.0f).setBackgroundColor(0xFFEAEAEA).build();
        }
        cancelStyle.apply();
        return this;
    }

    public CustomAlertDialog setGrayTitle(String text){
        grayTitle.setText(text);
        return this;
    }

    public CustomAlertDialog setDesc(String text){
        descText.setText(text);
        return this;
    }

    public CustomAlertDialog setBlackTitle(String text){
        blackTitle.setText(text);
        return this;
    }

    public CustomAlertDialog setConfirmText(String text){
        confirmButton.setText(text);
        return this;
    }

    public CustomAlertDialog setCancelText(String text){
        cancelButton.setText(text);
        return this;
    }


    /**
     * Dismiss clears this listener, so set it again each time the shared dialog is shown.
     */
    public CustomAlertDialog setConfirmListener(View.OnClickListener listener){
        confirmButton.setOnClickListener(listener);
        return this;
    }

    public CustomAlertDialog setCancelListener(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode,@NonNull KeyEvent event){
        // Returning true consumes the back key, so a non-cancelable dialog stays open; other keys
        // get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // The window closes first, then each background is released once and its field nulled, so
        // a second dismiss skips them.
        super.dismiss();
        if (null!=alertStyle){
            alertStyle.release();
            alertStyle = null;
        }
        if (null!=cancelStyle){
            cancelStyle.release();
            cancelStyle = null;
        }
        if (null!=confirmStyle){
            confirmStyle.release();
            confirmStyle = null;
        }
        cancelButton.setOnClickListener(null);
        confirmButton.setOnClickListener(null);
    }
}
