/*
 * Lets the user redeem a coupon by typing its code or by opening a scanner. A text watcher keeps
 * the submit button enabled only while the input holds text. Submitting passes the typed text to a
 * CouponReceivePresenter, which is built with this activity as its provider and reaches it again
 * through getActivity. The scan icon first asks for camera permission through the permission
 * library, and it opens the scan screen by ARouter path only when request 110 is granted. A denial
 * leads to a settings prompt or to a rationale dialog.
 */
package com.dorletec.main.user.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.StatusBarUtils;
import com.dorletec.main.R;
import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionRequest;
import com.dorletec.permissionlib.Permission;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

/**
 * Acts as the click listener for its own three views and as the ActivityProvider that the
 * presenter is constructed with.
 */
public class ChangeCouponActivity extends BaseActivity implements View.OnClickListener, CouponContract.ActivityProvider {

    private Context mContext;
    private CouponReceivePresenter presenter;

    private ImageView backImage;
    private EditText couponNumInput;
    private ImageView scanImage;
    private TextView submitText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_change);
        mContext = this;

        // The presenter exists before initListeners attaches any click handler, so a submit click
        // always finds it.
        presenter = new CouponReceivePresenter(this);
        initViews();
        initListeners();
    }

    public void initViews() {
        // The status bar colour is passed as a raw colour int rather than as a resource id.
        StatusBarUtils.setColor(this, -10197916);
        backImage = (ImageView) findViewById(R.id.iv_header_back);
        ((TextView)findViewById(R.id.tv_header_title)).setText("兑换优惠券");
        couponNumInput = (EditText) findViewById(R.id.et_coupon_num);
        scanImage = (ImageView) findViewById(R.id.iv_coupon_scan);
        submitText = (TextView) findViewById(R.id.tv_change_coupon_submit);
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        couponNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit. When the field becomes empty, even by deleting its last
                // character, submit is disabled and its background turns to the remind colour, so
                // the button cannot send empty text once the user has typed and cleared the field.
                if (TextUtils.isEmpty(s)) {
                    submitText.setEnabled(false);
                    submitText.setBackgroundColor(getResources().getColor(R.color.color_remind_bg));
                } else {
                    submitText.setEnabled(true);
                    submitText.setBackgroundColor(getResources().getColor(R.color.color_dark_red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_change_coupon_submit) {
            // The text is sent exactly as typed, without trimming.
            String couponNum = couponNumInput.getText().toString();
            presenter.receiveCoupon(couponNum);
        } else if (v.getId() == R.id.iv_coupon_scan) {
            // Request code 110 is the value that onGranted checks, so grants that arrive with any
            // other code are ignored.
            PermissionRequest.with(mContext)
                    .requestCode(110)
                    .permission(Permission.CAMERA)
                    .callback(new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                            if(requestCode == 110){
                                ARouter.getInstance()
                                        .build("/scan/ScanActivity")
                                        .navigation();
                            }
                        }

                        @Override
                        public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                            // Only a permanent "don't ask again" denial gets the dialog that
                            // points the user to enable the permission. An ordinary denial shows
                            // nothing from this callback.
                            if (PermissionRequest.isPermanentlyDenied(mContext, deniedPermissions)) {
                                //拒绝将不再提示后弹框提示用户开启相关权限
                                DialogHelper.getInstance()
                                        .showPermissionDeniedDialog(mContext, R.string.permission_camera);
                            }
                        }
                    }).deniedCallback(new PermissionDeniedCallback() {
                @Override
                public void onPermissionDenied(int requestCode, PermissionDeniedInfo permissionDeniedInfo) {
                    // The permission library calls this separately with details of the denial, and
                    // those details are shown as a rationale dialog.
                    DialogHelper.getInstance().showPermissionRationale(mContext, permissionDeniedInfo);
                }
            }).start();
        }
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
