/*
 * Shows a full-screen share card for a group buy as an activity. It reads the goods image, name,
 * label, prices and an invite url from the intent, fills the views, and renders the invite url as
 * a QR code. Close and back finish with a fade-out. The download button asks for storage
 * permission, then captures the scroll view as an image and saves it to the gallery, falling back
 * to a direct file write.
 */
package com.dorletec.goods.gbdetails;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.ImageUtils;
import com.dorletec.common.utils.QrCodeUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.goods.R;
import com.dorletec.permissionlib.Permission;
import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionRequest;

import java.util.List;

/**
 * @Description: 拼团分享弹窗
 */
public class GBShareDialog extends BaseActivity implements View.OnClickListener {

    private ImageView closeView;
    private ImageView goodsImageView;
    private TextView goodsTitleView;
    private TextView groupNameView;
    private TextView sellPriceView;
    private ImageView qrCodeView;
    private ImageView downloadView;

    private TextView originPriceView;

    private ScrollView shareScrollView;

    private String mainImage;
    private String originPrice;
    private String label;
    private String sellPrice;
    private String goodsName;
    private String inviteurl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gb_share);

        // Views must be bound before bindData runs, and the extras must also be read before it,
        // since bindData reads only the fields. The caller must use these exact intent keys, for
        // example mMainImage for the image.
        initViews();

        mainImage = getIntent().getStringExtra("mMainImage");
        originPrice = getIntent().getStringExtra("originPrice");
        label = getIntent().getStringExtra("label");
        sellPrice = getIntent().getStringExtra("sellPrice");
        goodsName = getIntent().getStringExtra("goodsName");
        inviteurl = getIntent().getStringExtra("inviteurl");

        bindData();

        closeView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
    }

    public void initViews() {
        closeView = findViewById(R.id.iv_close);
        goodsImageView = findViewById(R.id.iv_goods_image);
        goodsTitleView = findViewById(R.id.tv_gb_goods_title);
        groupNameView = findViewById(R.id.tv_gb_name);
        sellPriceView = findViewById(R.id.tv_sell_price);
        qrCodeView = findViewById(R.id.iv_qrcode);
        shareScrollView = findViewById(R.id.sv_share_dialog);
        downloadView = findViewById(R.id.iv_download);
        originPriceView = findViewById(R.id.tv_origin_price);
    }

    /**
     * The image loader shows the default drawable while loading and on failure. The QR code is
     * 69dp square, converted to pixels for this screen; if encoding returns null, the QR view
     * keeps its layout content.
     */
    private void bindData() {
        GlideUtil.with(this)
                .load(mainImage)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(goodsImageView);

        goodsTitleView.setText(goodsName);
        groupNameView.setText(label);

        sellPriceView.setText(CommonUtils.buildPriceWithIcon(this, R.mipmap.icon_rmb_red, sellPrice, 10, 16, 13));
        originPriceView.setText("单买价：" + originPrice);

        Bitmap bitmap = QrCodeUtil.encodeQrCode(inviteurl, DisplayUtils.dip2px(this, 69), DisplayUtils.dip2px(this, 69), null);
        if (bitmap != null) {
            qrCodeView.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same fade-out as the close button, and the event still goes on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            finish();
            overridePendingTransition(0, R.anim.fade_out);
        } else if (view.getId() == R.id.iv_download) {
            // Saving starts only after storage permission is granted; a denial shows a permission
            // dialog, and the denied callback shows the rationale.
            PermissionRequest.with(this)
                    .permission(Permission.STORAGE)
                    .callback(new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, @NonNull List<String> allowPermissions) {

                            // A null capture ends here silently, with no toast.
                            Bitmap bitmap = ImageUtils.captureView(shareScrollView);
                            if (bitmap != null) {
                                // The millisecond suffix gives each saved image a distinct name.
                                String name = "shop_share" + System.currentTimeMillis();
                                String pathUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, name, null);
                                // Fall back to writing the file directly when the media store insert fails
                                if (TextUtils.isEmpty(pathUrl)) {
                                    // Writes under the external storage root with the same name;
                                    // the toast reports whether that write succeeded.
                                    boolean saveSuccess = ImageUtils.saveBitmap(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), name);
                                    if (saveSuccess) {
                                        ToastUtils.showToast(GBShareDialog.this, "图片已保存到相册");
                                    } else {
                                        ToastUtils.showToast(GBShareDialog.this, "图片保存失败");
                                    }
                                } else {
                                    ToastUtils.showToast(GBShareDialog.this, "图片已保存到相册");
                                }
                            }
                        }

                        @Override
                        public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                            // The dialog appears only when at least one permission was actually
                            // denied.
                            if (deniedPermissions.size() > 0) {
                                DialogHelper.getInstance().showPermissionDeniedDialog(GBShareDialog.this, R.string.permission_storage_global);
                            }
                        }
                    })
                    .deniedCallback(new PermissionDeniedCallback() {
                        @Override
                        public void onPermissionDenied(int requestCode, PermissionDeniedInfo deniedInfo) {
                            // Passes the library's denial details straight to the rationale
                            // dialog.
                            DialogHelper.getInstance().showPermissionRationale(GBShareDialog.this, deniedInfo);
                        }
                    })
                    .start();
        }
    }
}
