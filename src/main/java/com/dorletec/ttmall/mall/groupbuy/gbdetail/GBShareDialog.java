/*
 * Shows a share card as an activity. It reads six string extras from the launching intent, fills a
 * product image, texts, a styled price and a QR code for the invite URL, and lets the user close
 * it with a fade. The user can also save a snapshot of the card to the gallery once storage
 * permission is granted. ButterKnife fills the annotated view fields in onCreate, so
 * setContentView has to come first, and populateViews only works after both.
 */
package com.dorletec.ttmall.mall.groupbuy.gbdetail;

import com.dorletec.common.utils.ToastUtils;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.permissionlib.Permission;
import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionRequest;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.ttmall.R;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.ImageUtils;
import com.dorletec.common.utils.QrCodeUtil;

import java.util.List;

public class GBShareDialog extends BaseActivity {
   @BindView(R.id.iv_close)
   ImageView ivClose;
   @BindView(R.id.iv_download)
   ImageView ivDownload;
   @BindView(R.id.iv_goods_image)
   SimpleDraweeView ivGoodsImage;
   @BindView(R.id.iv_qrcode)
   ImageView ivQrcode;
   /**
    * Read only in onCreate; each stays null when the intent lacks that extra.
    */
   private String mainImageUrl;
   private String originPrice;
   private String sellPrice;
   @BindView(R.id.sv_share_dialog)
   ScrollView svShareDialog;
   @BindView(R.id.tv_gb_goods_title)
   TextView tvGbGoodsTitle;
   @BindView(R.id.tv_gb_name)
   TextView tvGbName;
   @BindView(R.id.tv_origin_price)
   TextView tvOriginPrice;
   @BindView(R.id.tv_sell_price)
   TextView tvSellPrice;
   private String label;
   private String goodsName;
   private String inviteUrl;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.dialog_gb_share);
      // Must follow setContentView because the binding looks the ids up in the window's decor
      // view.
      ButterKnife.bind(this);
      this.mainImageUrl = this.getIntent().getStringExtra("mMainImage");
      this.originPrice = this.getIntent().getStringExtra("originPrice");
      this.label = this.getIntent().getStringExtra("label");
      this.sellPrice = this.getIntent().getStringExtra("sellPrice");
      this.goodsName = this.getIntent().getStringExtra("goodsName");
      // The keys must match what the launcher puts exactly, including case: this one is all lower
      // case, unlike the others.
      this.inviteUrl = this.getIntent().getStringExtra("inviteurl");
      this.populateViews();
   }

   private void populateViews() {
      ImageLoader.display(this.mainImageUrl, this.ivGoodsImage);
      this.tvGbGoodsTitle.setText(this.goodsName);
      this.tvGbName.setText(this.label);
      // The sell price gets a styled span built by CommonUtils, while the origin price below is a
      // fixed prefix joined to the raw string.
      this.tvSellPrice.setText(CommonUtils.buildPriceSpan(this, 10, this.sellPrice, 16, 13));
      TextView originPriceView = this.tvOriginPrice;
      StringBuilder originPriceText = new StringBuilder();
      originPriceText.append("\u5355\u4e70\u4ef7\uff1a");
      // StringBuilder appends a missing extra as the text "null" after the prefix.
      originPriceText.append(this.originPrice);
      originPriceView.setText(originPriceText.toString());
      // Width and height are the same 69dp value converted to pixels, so the code is square and
      // scales with screen density.
      Bitmap qrCode = QrCodeUtil.encodeQrCode(this.inviteUrl, DisplayUtils.dip2px(this, 69.0F), DisplayUtils.dip2px(this, 69.0F), null);
      // If encoding returns null, the image view keeps whatever its layout gave it.
      if (qrCode != null) {
         this.ivQrcode.setImageBitmap(qrCode);
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // overridePendingTransition must follow finish to replace the
      // exit animation with a fade; 0 means no enter animation.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         this.finish();
         this.overridePendingTransition(0, R.anim.fade_out);
      }

      // The key event still reaches super after finishing, and its result is returned.
      return super.onKeyDown(keyCode, event);
   }

   @OnClick({R.id.iv_close, R.id.iv_download})
   public void onViewClicked(View view) {
      switch (view.getId()) {
         case R.id.iv_close:
            this.finish();
            this.overridePendingTransition(0, R.anim.fade_out);
            break;
         case R.id.iv_download:
            // Nothing is requested until start(). Granted and denied outcomes go to the callback,
            // and the rationale case goes to deniedCallback.
            PermissionRequest.with(this).permission(Permission.STORAGE).callback(new PermissionCallback() {
               @Override
               public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                  // Captures the whole scroll view, so the saved image is the full card. A null
                  // bitmap ends the handler with no file and no toast.
                  Bitmap bitmap = ImageUtils.captureView(GBShareDialog.this.svShareDialog);
                  if (bitmap != null) {
                     StringBuilder nameBuilder = new StringBuilder();
                     nameBuilder.append("ttmall_share");
                     // A millisecond timestamp keeps names apart across saves, giving a name such
                     // as ttmall_share followed by the current time in milliseconds.
                     nameBuilder.append(System.currentTimeMillis());
                     String fileName = nameBuilder.toString();
                     // insertImage returns the new item's URI string, or null when the insert
                     // fails.
                     String insertedUri = MediaStore.Images.Media.insertImage(GBShareDialog.this.getContentResolver(), bitmap, fileName, null);
                     // Fall back to writing the file directly when the media store insert fails
                     if (TextUtils.isEmpty(insertedUri)) {
                        // Writes to the root of external storage under the same file name. The
                        // first toast text matches the one shown after a successful gallery
                        // insert.
                        if (ImageUtils.saveBitmap(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), fileName)) {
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
                  // The dialog appears only when at least one permission was actually denied.
                  if (deniedPermissions.size() > 0) {
                     DialogHelper.getInstance().showPermissionDeniedDialog(GBShareDialog.this, R.string.permission_storage_global);
                  }

               }
            }).deniedCallback(new PermissionDeniedCallback() {
               @Override
               public void onPermissionDenied(int requestCode, PermissionDeniedInfo rationale) {
                  // Passes the library's rationale object on unchanged for the helper to present.
                  DialogHelper.getInstance().showPermissionRationale(GBShareDialog.this, rationale);
               }
            }).start();
            break;
         default:
            break;
      }

   }
}
