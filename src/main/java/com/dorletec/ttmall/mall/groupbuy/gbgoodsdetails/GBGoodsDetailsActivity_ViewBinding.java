/*
 * Binds the group-buy goods-details activity's views by resource ID onto the activity's fields and
 * routes clicks on ten of them to the activity's single onViewClicked(View) handler. The
 * constructor runs every lookup once. It keeps a separate reference to each clickable view so that
 * unbind can detach that view's listener later. unbind reverses the work: it clears the stored
 * target, nulls every bound field on the activity and removes each click listener. Construction
 * must happen on the UI thread after the activity's content view is set, and unbind may run only
 * once per instance.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorletec.ttmall.R;

public class GBGoodsDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private GBGoodsDetailsActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view; the other view* fields below
   * do the same for their own views.
   */
  private View viewIvBack;

  private View viewIvDetail;

  private View viewTvReload;

  private View viewIvService;

  private View viewFlCart;

  private View viewCbAttention;

  private View viewLlSingleBuy;

  private View viewTvSingleBuy;

  private View viewLlGroupBuy;

  private View viewTvCheckGroup;

  @UiThread
  public GBGoodsDetailsActivity_ViewBinding(GBGoodsDetailsActivity target) {
    // Searches from the window's decor view, so any view in the activity's layout can be found; if
    // setContentView has not run yet, the required-view lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GBGoodsDetailsActivity_ViewBinding(final GBGoodsDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the ID is absent under source, using the
    // description string to name the field and method; castView then throws if the view is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The anonymous listener captures target, which is why unbind must detach it; the debouncing
    // base class collapses clicks that arrive in the same frame, so a rapid double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view in this binding calls this same method, so the activity has to tell
        // them apart by v.getId().
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call, for views that need
    // no click handler.
    target.tvPicTitle = Utils.findRequiredViewAsType(source, R.id.tv_pic_title, "field 'tvPicTitle'", TextView.class);
    target.gbGoodsTabs = Utils.findRequiredViewAsType(source, R.id.gb_goods_tabs, "field 'gbGoodsTabs'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_detail, "field 'ivDetail' and method 'onViewClicked'");
    target.ivDetail = Utils.castView(view, R.id.iv_detail, "field 'ivDetail'", ImageView.class);
    viewIvDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivBigImage = Utils.findRequiredViewAsType(source, R.id.iv_big_image, "field 'ivBigImage'", ImageView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    target.llBigImage = Utils.findRequiredViewAsType(source, R.id.ll_big_image, "field 'llBigImage'", LinearLayout.class);
    target.vpGoodsContent = Utils.findRequiredViewAsType(source, R.id.vp_goods_content, "field 'vpGoodsContent'", ViewPager.class);
    target.tvUnnormalIcon = Utils.findRequiredViewAsType(source, R.id.tv_unnormal_icon, "field 'tvUnnormalIcon'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_reload, "field 'tvReload' and method 'onViewClicked'");
    target.tvReload = Utils.castView(view, R.id.tv_reload, "field 'tvReload'", TextView.class);
    viewTvReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llUnnormal = Utils.findRequiredViewAsType(source, R.id.ll_unnormal, "field 'llUnnormal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_service, "field 'ivService' and method 'onViewClicked'");
    target.ivService = Utils.castView(view, R.id.iv_service, "field 'ivService'", ImageView.class);
    viewIvService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCartBuyNum = Utils.findRequiredViewAsType(source, R.id.tv_cart_buy_num, "field 'tvCartBuyNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_cart, "field 'flCart' and method 'onViewClicked'");
    target.flCart = Utils.castView(view, R.id.fl_cart, "field 'flCart'", FrameLayout.class);
    viewFlCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A CheckBox toggles its own checked state before its click listener runs, so onViewClicked
    // sees the state after the tap, not before.
    view = Utils.findRequiredView(source, R.id.cb_attention, "field 'cbAttention' and method 'onViewClicked'");
    target.cbAttention = Utils.castView(view, R.id.cb_attention, "field 'cbAttention'", CheckBox.class);
    viewCbAttention = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_single_buy, "field 'llSingleBuy' and method 'onViewClicked'");
    target.llSingleBuy = Utils.castView(view, R.id.ll_single_buy, "field 'llSingleBuy'", LinearLayout.class);
    viewLlSingleBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_single_buy, "field 'tvSingleBuy' and method 'onViewClicked'");
    target.tvSingleBuy = Utils.castView(view, R.id.tv_single_buy, "field 'tvSingleBuy'", TextView.class);
    viewTvSingleBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group_buy, "field 'llGroupBuy' and method 'onViewClicked'");
    target.llGroupBuy = Utils.castView(view, R.id.ll_group_buy, "field 'llGroupBuy'", LinearLayout.class);
    viewLlGroupBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_group, "field 'tvCheckGroup' and method 'onViewClicked'");
    target.tvCheckGroup = Utils.castView(view, R.id.tv_check_group, "field 'tvCheckGroup'", TextView.class);
    viewTvCheckGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'llBottomLayout'", LinearLayout.class);
    target.llGbParent = Utils.findRequiredViewAsType(source, R.id.ll_gb_parent, "field 'llGbParent'", LinearLayout.class);
    target.tvGbPrice = Utils.findRequiredViewAsType(source, R.id.tv_gb_price, "field 'tvGbPrice'", TextView.class);
    target.tvGbDes = Utils.findRequiredViewAsType(source, R.id.tv_gb_des, "field 'tvGbDes'", TextView.class);
    target.tvSingleBuyPrice = Utils.findRequiredViewAsType(source, R.id.tv_single_buy_price, "field 'tvSingleBuyPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GBGoodsDetailsActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step so that the check above catches every later call.
    this.target = null;

    // Nulling the fields keeps the activity from holding references to these views after
    // unbinding.
    target.ivBack = null;
    target.tvPicTitle = null;
    target.gbGoodsTabs = null;
    target.ivDetail = null;
    target.ivBigImage = null;
    target.tvLoading = null;
    target.llBigImage = null;
    target.vpGoodsContent = null;
    target.tvUnnormalIcon = null;
    target.tvReload = null;
    target.llUnnormal = null;
    target.ivService = null;
    target.tvCartBuyNum = null;
    target.flCart = null;
    target.cbAttention = null;
    target.llSingleBuy = null;
    target.tvSingleBuy = null;
    target.llGroupBuy = null;
    target.tvCheckGroup = null;
    target.llBottomLayout = null;
    target.llGbParent = null;
    target.tvGbPrice = null;
    target.tvGbDes = null;
    target.tvSingleBuyPrice = null;

    // Removing each listener drops the view's reference to the anonymous listener and, through it,
    // to the activity; nulling the field then releases the view from this binding object.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvDetail.setOnClickListener(null);
    viewIvDetail = null;
    viewTvReload.setOnClickListener(null);
    viewTvReload = null;
    viewIvService.setOnClickListener(null);
    viewIvService = null;
    viewFlCart.setOnClickListener(null);
    viewFlCart = null;
    viewCbAttention.setOnClickListener(null);
    viewCbAttention = null;
    viewLlSingleBuy.setOnClickListener(null);
    viewLlSingleBuy = null;
    viewTvSingleBuy.setOnClickListener(null);
    viewTvSingleBuy = null;
    viewLlGroupBuy.setOnClickListener(null);
    viewLlGroupBuy = null;
    viewTvCheckGroup.setOnClickListener(null);
    viewTvCheckGroup = null;
  }
}
