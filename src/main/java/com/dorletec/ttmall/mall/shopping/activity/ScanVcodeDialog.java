/*
 * Shows a pickup verification code full screen. It reads the vurl, vcode and vstatus extras,
 * renders vurl as a 187dp square QR image and shows the code text. An auth-state label appears
 * only when vstatus equals "1". The close button and the back key both finish with a fade-out.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.QrCodeUtil;

public class ScanVcodeDialog extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private LinearLayout closeButton;
    private ImageView qrImage;
    private TextView codeText;
    private TextView authStateText;

    private String qrUrl;
    private String code;
    private String authStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan_vcode);
        activity = this;
        // A missing extra gives null; the QR encode, the code text and the status check below all
        // receive the value as is.
        qrUrl = getIntent().getStringExtra("vurl");
        code = getIntent().getStringExtra("vcode");
        authStatus = getIntent().getStringExtra("vstatus");
        bindViews();
        showQrCode();
        bindListeners();
    }

    private void bindViews(){
        closeButton = (LinearLayout) findViewById(R.id.iv_vcode_pop_close);
        qrImage = (ImageView) findViewById(R.id.iv_big_vCode);
        codeText = (TextView) findViewById(R.id.tv_pop_vcode);
        authStateText = (TextView) findViewById(R.id.tv_vcode_auth_state);
    }

    private void showQrCode(){
        // If no bitmap comes back, the image keeps its layout default and the code text is still
        // shown.
        Bitmap qrBitmap = QrCodeUtil.encodeQrCode(qrUrl, DisplayUtils.dip2px(activity, 187.0F), DisplayUtils.dip2px(activity, 187.0F), null);
        if (qrBitmap != null){
            qrImage.setImageBitmap(qrBitmap);
        }
        codeText.setText(code);
        // Null or empty vstatus hides the label, the same as any value other than "1".
        if (TextUtils.isEmpty(authStatus)){
            authStateText.setVisibility(View.GONE);
        }else{
            if (TextUtils.equals("1",authStatus)){
                authStateText.setVisibility(View.VISIBLE);
            }else {
                authStateText.setVisibility(View.GONE);
            }
        }
    }

    private void bindListeners(){
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_vcode_pop_close:
                finish();
                // Called after finish, so the closing uses the fade-out animation instead of the
                // default transition.
                overridePendingTransition(0, R.anim.fade_out);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the same way as the close button; super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(0, R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
