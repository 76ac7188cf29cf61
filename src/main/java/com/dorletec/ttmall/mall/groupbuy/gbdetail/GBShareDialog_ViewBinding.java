/*
 * Binds nine views from GBShareDialog's layout into its fields and routes clicks on the close and
 * download icons to its onViewClicked. ButterKnife.bind(this) in the activity creates it through
 * the one-argument constructor, after the content view is set. It keeps the two clicked views so
 * unbind can detach their listeners and null the fields.
 */
package com.dorletec.ttmall.mall.groupbuy.gbdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.ttmall.R;

public class GBShareDialog_ViewBinding implements Unbinder {
   /**
    * Cleared by unbind; a null value makes a second unbind throw.
    */
   private GBShareDialog target;
   private View viewClose;
   private View viewDownload;

   @UiThread
   public GBShareDialog_ViewBinding(GBShareDialog target) {
      // Uses the window decor view as the root, so the share layout must already be set.
      this(target, target.getWindow().getDecorView());
   }

   @UiThread
   public GBShareDialog_ViewBinding(final GBShareDialog target, View source) {
      this.target = target;
      // A missing id throws here with this description; a view of the wrong type makes castView
      // throw.
      View clickView = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
      target.ivClose = Utils.castView(clickView, R.id.iv_close, "field 'ivClose'", ImageView.class);
      this.viewClose = clickView;
      // Both listeners call the same onViewClicked, which switches on the view id;
      // DebouncingOnClickListener drops rapid repeat taps.
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.ivGoodsImage = Utils.findRequiredViewAsType(source, R.id.iv_goods_image, "field 'ivGoodsImage'", SimpleDraweeView.class);
      target.tvGbGoodsTitle = Utils.findRequiredViewAsType(source, R.id.tv_gb_goods_title, "field 'tvGbGoodsTitle'", TextView.class);
      target.tvGbName = Utils.findRequiredViewAsType(source, R.id.tv_gb_name, "field 'tvGbName'", TextView.class);
      target.tvSellPrice = Utils.findRequiredViewAsType(source, R.id.tv_sell_price, "field 'tvSellPrice'", TextView.class);
      target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
      target.svShareDialog = Utils.findRequiredViewAsType(source, R.id.sv_share_dialog, "field 'svShareDialog'", ScrollView.class);
      // The close view is already saved in viewClose, so clickView can be reassigned.
      clickView = Utils.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'onViewClicked'");
      target.ivDownload = Utils.castView(clickView, R.id.iv_download, "field 'ivDownload'", ImageView.class);
      this.viewDownload = clickView;
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.tvOriginPrice = Utils.findRequiredViewAsType(source, R.id.tv_origin_price, "field 'tvOriginPrice'", TextView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      // Uses a local copy because the field is nulled first to mark the binding as spent.
      GBShareDialog target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.ivClose = null;
         target.ivGoodsImage = null;
         target.tvGbGoodsTitle = null;
         target.tvGbName = null;
         target.tvSellPrice = null;
         target.ivQrcode = null;
         target.svShareDialog = null;
         target.ivDownload = null;
         target.tvOriginPrice = null;
         // Removes the listeners that hold the activity, then drops the view references.
         this.viewClose.setOnClickListener(null);
         this.viewClose = null;
         this.viewDownload.setOnClickListener(null);
         this.viewDownload = null;
      }
   }
}
