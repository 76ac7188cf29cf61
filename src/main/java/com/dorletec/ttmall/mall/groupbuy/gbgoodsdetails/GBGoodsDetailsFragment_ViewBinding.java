/*
 * Binds the group-buy goods-details fragment's views from a given root view onto the fragment's
 * fields, and forwards clicks on six of them to the fragment's onViewClicked(View). Besides
 * platform widgets, the fields are typed as custom views such as RollHeaderView,
 * VerticalViewPager, PullUpToLoadMore and GoodsInfoListView, and as Fresco's SimpleDraweeView. A
 * layout that declares a different class for one of these IDs therefore fails at bind time instead
 * of later. All lookups happen once, in the constructor. unbind nulls each field, detaches each
 * listener and makes any later unbind throw.
 */
package com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.ttmall.R;
import com.dorletec.goods.goodsdetails.widget.GoodsInfoListView;
import com.dorletec.ttmall.mall.category.widget.PullUpToLoadMore;
import com.dorletec.ttmall.mall.category.widget.RollHeaderView;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.ttmall.view.timerview.GBGoodsDetailsTimerView;
import com.dorletec.common.widget.viewpager.VerticalViewPager;
import com.dorletec.common.widget.flowlayout.FlowLayout;

public class GBGoodsDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bound views; unbind nulls this to mark the binding as spent.
   */
  private GBGoodsDetailsFragment target;

  /**
   * Retained only so unbind can clear this view's click listener; viewFlGoodsService through
   * viewLlGbBrand serve the same purpose.
   */
  private View viewLlGbRole;

  private View viewFlGoodsService;

  private View viewIvScrollToTop;

  private View viewTvGbMore;

  private View viewLlGbMoreComment;

  private View viewLlGbBrand;

  @UiThread
  public GBGoodsDetailsFragment_ViewBinding(final GBGoodsDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws IllegalStateException naming the field if the ID is
    // missing under source or the view there has another class.
    target.ivNoBanner = Utils.findRequiredViewAsType(source, R.id.iv_no_banner, "field 'ivNoBanner'", ImageView.class);
    target.topBanner = Utils.findRequiredViewAsType(source, R.id.top_banner, "field 'topBanner'", RollHeaderView.class);
    target.tvGbNum = Utils.findRequiredViewAsType(source, R.id.tv_gb_num, "field 'tvGbNum'", TextView.class);
    target.tvGbSellPrice = Utils.findRequiredViewAsType(source, R.id.tv_gb_sell_price, "field 'tvGbSellPrice'", TextView.class);
    target.tvGbOriginPrice = Utils.findRequiredViewAsType(source, R.id.tv_gb_origin_price, "field 'tvGbOriginPrice'", TextView.class);
    target.tvGoodsTitle = Utils.findRequiredViewAsType(source, R.id.tv_goods_title, "field 'tvGoodsTitle'", TextView.class);
    target.tvGoodsDes = Utils.findRequiredViewAsType(source, R.id.tv_goods_des, "field 'tvGoodsDes'", TextView.class);
    // A clickable view takes two steps: findRequiredView, whose error message names both the field
    // and the handler, then castView to the field's type, keeping the untyped view for later
    // listener removal.
    view = Utils.findRequiredView(source, R.id.ll_gb_role, "field 'llGbRole' and method 'onViewClicked'");
    target.llGbRole = Utils.castView(view, R.id.ll_gb_role, "field 'llGbRole'", LinearLayout.class);
    viewLlGbRole = view;
    // The listener captures target, so the view keeps the fragment reachable until unbind clears
    // it; clicks repeated within the same frame are collapsed by the debouncing base class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six click targets share this handler, which must branch on v.getId().
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_goods_service, "field 'flGoodsService' and method 'onViewClicked'");
    // The cast is to the custom FlowLayout class, so the layout must declare that class, or a
    // subclass, for this ID.
    target.flGoodsService = Utils.castView(view, R.id.fl_goods_service, "field 'flGoodsService'", FlowLayout.class);
    viewFlGoodsService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vpScroll = Utils.findRequiredViewAsType(source, R.id.vp_scroll, "field 'vpScroll'", VerticalViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_scroll_to_top, "field 'ivScrollToTop' and method 'onViewClicked'");
    target.ivScrollToTop = Utils.castView(view, R.id.iv_scroll_to_top, "field 'ivScrollToTop'", ImageView.class);
    viewIvScrollToTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llGbLayout = Utils.findRequiredViewAsType(source, R.id.ll_gb_layout, "field 'llGbLayout'", LinearLayout.class);
    // Both of these must be Button instances or subclasses in the layout, or the type check
    // throws.
    target.viewFirstItem = Utils.findRequiredViewAsType(source, R.id.view_first_item, "field 'viewFirstItem'", Button.class);
    target.viewSecondItem = Utils.findRequiredViewAsType(source, R.id.view_second_item, "field 'viewSecondItem'", Button.class);
    target.tvGbPerson = Utils.findRequiredViewAsType(source, R.id.tv_gb_person, "field 'tvGbPerson'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_gb_more, "field 'tvGbMore' and method 'onViewClicked'");
    target.tvGbMore = Utils.castView(view, R.id.tv_gb_more, "field 'tvGbMore'", TextView.class);
    viewTvGbMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.gbTopTimer = Utils.findRequiredViewAsType(source, R.id.gb_top_timer, "field 'gbTopTimer'", GBGoodsDetailsTimerView.class);
    target.tvGbStatus = Utils.findRequiredViewAsType(source, R.id.tv_gb_status, "field 'tvGbStatus'", TextView.class);
    target.tvGbPraise = Utils.findRequiredViewAsType(source, R.id.tv_gb_praise, "field 'tvGbPraise'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_gb_more_comment, "field 'llGbMoreComment' and method 'onViewClicked'");
    target.llGbMoreComment = Utils.castView(view, R.id.ll_gb_more_comment, "field 'llGbMoreComment'", LinearLayout.class);
    viewLlGbMoreComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lvCommentList = Utils.findRequiredViewAsType(source, R.id.lv_comment_list, "field 'lvCommentList'", NoScrollListView.class);
    target.llGbCommentLayout = Utils.findRequiredViewAsType(source, R.id.ll_gb_comment_layout, "field 'llGbCommentLayout'", LinearLayout.class);
    target.flAutoScroll = Utils.findRequiredViewAsType(source, R.id.fl_auto_scroll, "field 'flAutoScroll'", FrameLayout.class);
    // The brand and country image slots must be SimpleDraweeView instances in the layout, not
    // plain ImageViews.
    target.ivGbBrand = Utils.findRequiredViewAsType(source, R.id.iv_gb_brand, "field 'ivGbBrand'", SimpleDraweeView.class);
    target.tvGbCountry = Utils.findRequiredViewAsType(source, R.id.tv_gb_country, "field 'tvGbCountry'", TextView.class);
    target.ivGbCountry = Utils.findRequiredViewAsType(source, R.id.iv_gb_country, "field 'ivGbCountry'", SimpleDraweeView.class);
    target.tvGbBrandName = Utils.findRequiredViewAsType(source, R.id.tv_gb_brand_name, "field 'tvGbBrandName'", TextView.class);
    target.tvGbBrandDes = Utils.findRequiredViewAsType(source, R.id.tv_gb_brand_des, "field 'tvGbBrandDes'", TextView.class);
    target.llGbBrandDes = Utils.findRequiredViewAsType(source, R.id.ll_gb_brand_des, "field 'llGbBrandDes'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_gb_brand, "field 'llGbBrand' and method 'onViewClicked'");
    target.llGbBrand = Utils.castView(view, R.id.ll_gb_brand, "field 'llGbBrand'", LinearLayout.class);
    viewLlGbBrand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lvGbRecommendGoods = Utils.findRequiredViewAsType(source, R.id.lv_gb_recommend_goods, "field 'lvGbRecommendGoods'", RecyclerView.class);
    target.llGbRecommendGoods = Utils.findRequiredViewAsType(source, R.id.ll_gb_recommend_goods, "field 'llGbRecommendGoods'", LinearLayout.class);
    target.gbParentContainer = Utils.findRequiredViewAsType(source, R.id.gb_parent_container, "field 'gbParentContainer'", PullUpToLoadMore.class);
    target.gbPicLayout = Utils.findRequiredViewAsType(source, R.id.gb_pic_layout, "field 'gbPicLayout'", GoodsInfoListView.class);
    target.flParent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'flParent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GBGoodsDetailsFragment target = this.target;
    // Throws on a repeat call, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared up front so that the check above catches every later call.
    this.target = null;

    // Fragments can outlive their views, so dropping every view reference lets the old hierarchy
    // be released even while this fragment instance stays alive.
    target.ivNoBanner = null;
    target.topBanner = null;
    target.tvGbNum = null;
    target.tvGbSellPrice = null;
    target.tvGbOriginPrice = null;
    target.tvGoodsTitle = null;
    target.tvGoodsDes = null;
    target.llGbRole = null;
    target.flGoodsService = null;
    target.vpScroll = null;
    target.ivScrollToTop = null;
    target.llGbLayout = null;
    target.viewFirstItem = null;
    target.viewSecondItem = null;
    target.tvGbPerson = null;
    target.tvGbMore = null;
    target.gbTopTimer = null;
    target.tvGbStatus = null;
    target.tvGbPraise = null;
    target.llGbMoreComment = null;
    target.lvCommentList = null;
    target.llGbCommentLayout = null;
    target.flAutoScroll = null;
    target.ivGbBrand = null;
    target.tvGbCountry = null;
    target.ivGbCountry = null;
    target.tvGbBrandName = null;
    target.tvGbBrandDes = null;
    target.llGbBrandDes = null;
    target.llGbBrand = null;
    target.lvGbRecommendGoods = null;
    target.llGbRecommendGoods = null;
    target.gbParentContainer = null;
    target.gbPicLayout = null;
    target.flParent = null;

    // Detaching each listener removes the path from the view back to the fragment through the
    // captured target; nulling the field then releases the view from this binding.
    viewLlGbRole.setOnClickListener(null);
    viewLlGbRole = null;
    viewFlGoodsService.setOnClickListener(null);
    viewFlGoodsService = null;
    viewIvScrollToTop.setOnClickListener(null);
    viewIvScrollToTop = null;
    viewTvGbMore.setOnClickListener(null);
    viewTvGbMore = null;
    viewLlGbMoreComment.setOnClickListener(null);
    viewLlGbMoreComment = null;
    viewLlGbBrand.setOnClickListener(null);
    viewLlGbBrand = null;
  }
}
