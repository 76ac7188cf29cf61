/*
 * Redeems a coupon code that the user types in, or opens the scan screen. The submit button is
 * enabled and red while the field has text, and disabled and grey once it becomes empty. The scan
 * button first requires a front camera. On Android M and later it also asks for CAMERA permission,
 * and onRequestPermissionsResult starts the scanner once it is granted. Submitting posts the
 * trimmed code; response code 1100 toasts success, sets result 2001 and closes the page.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CameraUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.main.activity.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 兑换优惠券所在页面
 */
public class ChangeCouponActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private EditText couponEdit;
    private ImageView scanImage;
    private TextView submitText;

    /**
     * Holds this activity for building intents and showing toasts and dialogs.
     */
    private Activity activity;

    //运行时权限请求Code
    final int requestCode = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_coupon);
        activity = this;

        initViews();
        setListeners();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_coupon_header_back);
        couponEdit = (EditText) findViewById(R.id.et_coupon_num);
        scanImage = (ImageView) findViewById(R.id.iv_coupon_scan);
        submitText = (TextView) findViewById(R.id.tv_coupon_submit);
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
        // The button state only changes on edits, so before the first keystroke it keeps whatever
        // the layout defines.
        couponEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty is true for null or zero length; a field holding only spaces
                // counts as non-empty here.
                if (TextUtils.isEmpty(s)) {
                    submitText.setEnabled(false);
                    submitText.setBackgroundColor(getResources().getColor(R.color.btn_unclickable_color));
                } else {
                    submitText.setEnabled(true);
                    submitText.setBackgroundColor(getResources().getColor(R.color.main_color_red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_coupon_header_back:
                finish();
                break;
            case R.id.iv_coupon_scan:
                // Without a front camera, as reported by CameraUtils, no scanner is started and a
                // toast explains why.
                if (CameraUtils.hasFrontCamera()) {
                    // Below API 23 permissions are granted at install, so the scanner starts
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // The answer arrives later in onRequestPermissionsResult under code
                            // 101, which starts the scanner there.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(activity, MipcaActivityCapture.class);
                            // Launched with startActivity, so no scan result is delivered back to
                            // this activity.
                            startActivity(intent);
                        }
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(activity, MipcaActivityCapture.class);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast(activity, getString(R.string.no_camera));
                }
                break;
            case R.id.tv_coupon_submit:
                // Surrounding spaces are trimmed before sending, e.g. " AB12 " is posted as
                // "AB12".
                submitCoupon(couponEdit.getText().toString().trim());
                break;
        }
    }

    private void submitCoupon(String id) {
        LoadingDialogUtils.show(activity);
        Map<String, String> args = new HashMap<>();
        // The request carries one field, couponid, holding the entered code.
        args.put("couponid", id);
        ApiClient.getService().exchangeCoupon(args).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (null != response.body()) {
                    try {
                        if (1100 == response.body().getInt("code")) {
                            ToastUtils.showToast(activity, "领取成功");
                            // Result 2001 is set without a data intent; the caller only learns
                            // that a redemption succeeded.
                            setResult(2001);
                            finish();
                        } else {
                            // Failure with an empty msg closes nothing and shows no toast.
                            if (CommonUtils.isNotEmpty(response.body().getString("msg"))) {
                                ToastUtils.showToast(activity, response.body().getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Network failure only hides the dialog; the entered code stays for a retry.
                LoadingDialogUtils.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        switch (code) {
            // requestCode is a final int set from a constant, which makes it a compile-time
            // constant and so usable as a case label.
            case requestCode:
                // 0 equals PackageManager.PERMISSION_GRANTED; grantResults is empty when the
                // request is interrupted, which is treated as a denial.
                if (grantResults.length > 0 && 0 == grantResults[0]) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MipcaActivityCapture.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(activity, "没有获得权限");
                }
                break;
        }
    }
}
