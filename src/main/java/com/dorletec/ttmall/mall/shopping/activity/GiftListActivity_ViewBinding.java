/*
 * Binds GiftListActivity's views by id and sends clicks on the back, gift and go-cart views to
 * onViewClicked. The constructor fills every view field and keeps the three clickable views, and
 * unbind nulls those fields and removes the click listeners again.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorletec.ttmall.R;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;

public class GiftListActivity_ViewBinding implements Unbinder {
  private GiftListActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View headerBackView;

  private View giftOperateView;

  private View goCartView;

  @UiThread
  public GiftListActivity_ViewBinding(GiftListActivity target) {
    // Uses the window's decor view as the root to search for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GiftListActivity_ViewBinding(final GiftListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the text names the field and
    // method in that message.
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    headerBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType finds the view and casts it to the given class in one step.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.tvDetailsDes = Utils.findRequiredViewAsType(source, R.id.tv_details_des, "field 'tvDetailsDes'", TextView.class);
    target.llNoDetails = Utils.findRequiredViewAsType(source, R.id.ll_no_details, "field 'llNoDetails'", LinearLayout.class);
    target.lvDetailsGoodsList = Utils.findRequiredViewAsType(source, R.id.lv_details_goods_list, "field 'lvDetailsGoodsList'", AutoLoadRecyclerView.class);
    target.tvCartAccountTotal = Utils.findRequiredViewAsType(source, R.id.tv_cart_account_total, "field 'tvCartAccountTotal'", TextView.class);
    target.tvCartDes = Utils.findRequiredViewAsType(source, R.id.tv_cart_des, "field 'tvCartDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_gift_operate, "field 'tvGiftOperate' and method 'onViewClicked'");
    target.tvGiftOperate = Utils.castView(view, R.id.tv_gift_operate, "field 'tvGiftOperate'", TextView.class);
    giftOperateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_cart, "field 'tvGoCart' and method 'onViewClicked'");
    target.tvGoCart = Utils.castView(view, R.id.tv_go_cart, "field 'tvGoCart'", TextView.class);
    goCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'llBottomLayout'", LinearLayout.class);
    target.llActParent = Utils.findRequiredViewAsType(source, R.id.ll_act_parent, "field 'llActParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBack = null;
    target.tvHeaderTitle = null;
    target.tvDetailsDes = null;
    target.llNoDetails = null;
    target.lvDetailsGoodsList = null;
    target.tvCartAccountTotal = null;
    target.tvCartDes = null;
    target.tvGiftOperate = null;
    target.tvGoCart = null;
    target.llBottomLayout = null;
    target.llActParent = null;

    // Removing the listeners stops the views from holding the activity through them.
    headerBackView.setOnClickListener(null);
    headerBackView = null;
    giftOperateView.setOnClickListener(null);
    giftOperateView = null;
    goCartView.setOnClickListener(null);
    goCartView = null;
  }
}
