/*
 * Shows an explanation screen styled as a dialog that closes with a fade-out, either from its
 * close text or the back key.
 */
package com.dorletec.order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Description： 说明对话框
 */
public class IntroductionDialog extends RxAppCompatActivity implements View.OnClickListener{
    private TextView closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_introdunction);
        initViews();
        initListeners();
    }

    public void initViews() {
        closeView = (TextView) findViewById(R.id.tv_close);
    }

    private void initListeners() {
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_close) {
            finish();
            // 0 means no enter animation for the screen underneath; only this screen fades out.
            overridePendingTransition(0, R.anim.fade_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.fade_out);
        }
        // After finishing, the back event is still passed to super, which may run its own back
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
