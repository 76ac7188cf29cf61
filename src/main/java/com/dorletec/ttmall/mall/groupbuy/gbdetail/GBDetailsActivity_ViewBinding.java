/*
 * Binds twenty-two views from GBDetailsActivity's inflated layout into the activity's fields and
 * forwards clicks on five of them (header back, intro text, left and right buttons, goods row) to
 * its single onViewClicked method. A constructor does all lookups at once, so the activity's
 * content view must already be set when it runs. The binding keeps the five clicked views itself
 * so that unbind can detach their listeners later. After unbind, the activity's bound fields are
 * null and this object cannot be reused.
 */
package com.dorletec.ttmall.mall.groupbuy.gbdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.ttmall.R;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.common.widget.timerview.GBDetailTimerView;

public class GBDetailsActivity_ViewBinding implements Unbinder {
   /**
    * Non-null from construction until unbind; unbind uses null here to mean the bindings are
    * already cleared.
    */
   private GBDetailsActivity target;
   /**
    * Each of these five fields holds a view that got a click listener, so unbind can remove that
    * listener without going through the activity.
    */
   private View viewHeaderBack;
   private View viewGbIntro;
   private View viewBtnLeft;
   private View viewBtnRight;
   private View viewGbDetailsGoods;

   @UiThread
   public GBDetailsActivity_ViewBinding(GBDetailsActivity target) {
      // Searches the whole window decor view, so every id below must be in the layout set by
      // setContentView before this runs.
      this(target, target.getWindow().getDecorView());
   }

   @UiThread
   public GBDetailsActivity_ViewBinding(final GBDetailsActivity target, View source) {
      this.target = target;
      // findRequiredView throws IllegalStateException if the id is missing; the description string
      // only serves to name the field and method in that error.
      View clickView = Utils.findRequiredView(source, R.id.iv_simple_header_back, "field 'ivSimpleHeaderBack' and method 'onViewClicked'");
      // castView throws if the found view is not an ImageView, so a layout type change fails here
      // at bind time.
      target.ivSimpleHeaderBack = Utils.castView(clickView, R.id.iv_simple_header_back, "field 'ivSimpleHeaderBack'", ImageView.class);
      this.viewHeaderBack = clickView;
      // DebouncingOnClickListener drops rapid repeat clicks; all five listeners call the same
      // onViewClicked, which has to tell the views apart by v.getId().
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.tvSimpleTitle = Utils.findRequiredViewAsType(source, R.id.tv_simple_title, "field 'tvSimpleTitle'", TextView.class);
      target.ivGbGoods = Utils.findRequiredViewAsType(source, R.id.iv_gb_goods, "field 'ivGbGoods'", SimpleDraweeView.class);
      target.tvGbGoodsTitle = Utils.findRequiredViewAsType(source, R.id.tv_gb_goods_title, "field 'tvGbGoodsTitle'", TextView.class);
      target.tvOriginPrice = Utils.findRequiredViewAsType(source, R.id.tv_origin_price, "field 'tvOriginPrice'", TextView.class);
      target.tvGbName = Utils.findRequiredViewAsType(source, R.id.tv_gb_name, "field 'tvGbName'", TextView.class);
      target.tvSellPrice = Utils.findRequiredViewAsType(source, R.id.tv_sell_price, "field 'tvSellPrice'", TextView.class);
      target.ivGbStatus = Utils.findRequiredViewAsType(source, R.id.iv_gb_status, "field 'ivGbStatus'", ImageView.class);
      target.tvGbTitle = Utils.findRequiredViewAsType(source, R.id.tv_gb_title, "field 'tvGbTitle'", TextView.class);
      target.tvLeftGbMan = Utils.findRequiredViewAsType(source, R.id.tv_left_gb_man, "field 'tvLeftGbMan'", TextView.class);
      target.tvMan = Utils.findRequiredViewAsType(source, R.id.tv_man, "field 'tvMan'", TextView.class);
      target.gbTimerLayout = Utils.findRequiredViewAsType(source, R.id.gb_timer_layout, "field 'gbTimerLayout'", GBDetailTimerView.class);
      target.llTimerLayout = Utils.findRequiredViewAsType(source, R.id.ll_timer_layout, "field 'llTimerLayout'", LinearLayout.class);
      target.tvGbStatusDes = Utils.findRequiredViewAsType(source, R.id.tv_gb_status_des, "field 'tvGbStatusDes'", TextView.class);
      View introView = Utils.findRequiredView(source, R.id.tv_gb_intro, "field 'tvGbIntro' and method 'onViewClicked'");
      target.tvGbIntro = Utils.castView(introView, R.id.tv_gb_intro, "field 'tvGbIntro'", TextView.class);
      this.viewGbIntro = introView;
      introView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.lvGbRecord = Utils.findRequiredViewAsType(source, R.id.lv_gb_record, "field 'lvGbRecord'", NoScrollListView.class);
      target.svGbDetails = Utils.findRequiredViewAsType(source, R.id.sv_gb_details, "field 'svGbDetails'", ScrollView.class);
      // Reusing clickView is harmless because the previous view is already kept in viewHeaderBack.
      clickView = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
      target.btnLeft = Utils.castView(clickView, R.id.btn_left, "field 'btnLeft'", TextView.class);
      this.viewBtnLeft = clickView;
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      clickView = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
      target.btnRight = Utils.castView(clickView, R.id.btn_right, "field 'btnRight'", TextView.class);
      this.viewBtnRight = clickView;
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.lvGbNotice = Utils.findRequiredViewAsType(source, R.id.lv_gb_notice, "field 'lvGbNotice'", NoScrollListView.class);
      target.llGbRecord = Utils.findRequiredViewAsType(source, R.id.ll_gb_record, "field 'llGbRecord'", LinearLayout.class);
      // From here on, source points at the goods row and no longer at the root, so any new lookup
      // must be placed above this line.
      source = Utils.findRequiredView(source, R.id.ll_gb_details_goods, "field 'llGbDetailsGoods' and method 'onViewClicked'");
      target.llGbDetailsGoods = Utils.castView(source, R.id.ll_gb_details_goods, "field 'llGbDetailsGoods'", LinearLayout.class);
      this.viewGbDetailsGoods = source;
      source.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      // Copies target into a local and clears the field first, so a second unbind call fails the
      // null check and throws.
      GBDetailsActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         // Releasing these references leaves every bound field of the activity null; code that
         // touches them after unbind gets a NullPointerException.
         target.ivSimpleHeaderBack = null;
         target.tvSimpleTitle = null;
         target.ivGbGoods = null;
         target.tvGbGoodsTitle = null;
         target.tvOriginPrice = null;
         target.tvGbName = null;
         target.tvSellPrice = null;
         target.ivGbStatus = null;
         target.tvGbTitle = null;
         target.tvLeftGbMan = null;
         target.tvMan = null;
         target.gbTimerLayout = null;
         target.llTimerLayout = null;
         target.tvGbStatusDes = null;
         target.tvGbIntro = null;
         target.lvGbRecord = null;
         target.svGbDetails = null;
         target.btnLeft = null;
         target.btnRight = null;
         target.lvGbNotice = null;
         target.llGbRecord = null;
         target.llGbDetailsGoods = null;
         // Each anonymous listener holds the activity, so removing it stops the view from keeping
         // the activity reachable.
         this.viewHeaderBack.setOnClickListener(null);
         this.viewHeaderBack = null;
         this.viewGbIntro.setOnClickListener(null);
         this.viewGbIntro = null;
         this.viewBtnLeft.setOnClickListener(null);
         this.viewBtnLeft = null;
         this.viewBtnRight.setOnClickListener(null);
         this.viewBtnRight = null;
         this.viewGbDetailsGoods.setOnClickListener(null);
         this.viewGbDetailsGoods = null;
      }
   }
}
