/*
 * Activity presented as a dialog that shows a QR code encoded from the vurl extra, the vcode text
 * and an auth-state label, then closes with a fade-out. onCreate reads the three intent extras,
 * finds the views, fills them and wires the close button, in that order because each later step
 * uses fields set by an earlier one.
 */
package com.dorletec.common.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.QrCodeUtil;

public class ScanVcodeDialog extends BaseActivity implements View.OnClickListener{

    private LinearLayout closeView;
    private ImageView qrImage;
    private TextView vcodeText;
    private TextView authStateText;
    private Activity activity;
    private String vurl;
    private String vstatus;
    private String vcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_vcode_dialog);
        activity = this;
        Intent intent = getIntent();
        vurl = intent.getStringExtra("vurl");
        vcode = intent.getStringExtra("vcode");
        vstatus = intent.getStringExtra("vstatus");
        initViews();
        bindData();
        bindListeners();
    }

    public void initViews(){
        closeView = (LinearLayout) findViewById(R.id.iv_vcode_pop_close);
        qrImage = (ImageView) findViewById(R.id.iv_big_vCode);//二维码
        vcodeText = (TextView)findViewById(R.id.tv_pop_vcode);
        authStateText = (TextView)findViewById(R.id.tv_vcode_auth_state);
    }

    private void bindData() {
        // Encodes vurl into a square of 187 dp converted to pixels; a null bitmap leaves the image
        // view unchanged.
        Bitmap mBitmap = QrCodeUtil.encodeQrCode(vurl, DisplayUtils.dip2px(activity,187.0f),
                DisplayUtils.dip2px(activity,187.0f), null);
        if (null != mBitmap){
            qrImage.setImageBitmap(mBitmap);
        }
        vcodeText.setText(vcode);
        // The auth label is visible only when vstatus is exactly "1"; a missing, empty or any
        // other value hides it.
        if (TextUtils.isEmpty(vstatus)){
            authStateText.setVisibility(View.GONE);
        }else {
            if (TextUtils.equals("1",vstatus)){
                authStateText.setVisibility(View.VISIBLE);
            }else {
                authStateText.setVisibility(View.GONE);
            }
        }
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_vcode_pop_close){
            // Passing 0 as the enter animation and fade_out as the exit makes the closing screen
            // fade away.
            this.finish();
            overridePendingTransition(0,R.anim.fade_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen the same way as the close button, with the fade-out transition.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            overridePendingTransition(0,R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
