/*
 * Connects GBOrderListActivity to its layout views. Each annotated field is looked up by id and
 * cast to its type, and the back, help and reload views are routed to the activity's onViewClicked
 * through debouncing click listeners. The three clickable views are kept in fields so that unbind
 * can detach their listeners after clearing every view field on the activity. The binding can be
 * cleared only once.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorletec.ttmall.R;

public class GBOrderListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a second unbind detects null here and throws.
   */
  private GBOrderListActivity target;

  private View viewHeaderBack;

  private View viewHeaderRightIcon;

  private View viewReload;

  @UiThread
  public GBOrderListActivity_ViewBinding(GBOrderListActivity target) {
    // Uses the window's decor view as the root, so every id must exist anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GBOrderListActivity_ViewBinding(final GBOrderListActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the id is missing, rather than
    // leaving the field null.
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    viewHeaderBack = view;
    // Debouncing drops rapid repeat taps, so a double tap on back or help acts only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_header_right_icon, "field 'ivHeaderRightIcon' and method 'onViewClicked'");
    target.ivHeaderRightIcon = Utils.castView(view, R.id.iv_header_right_icon, "field 'ivHeaderRightIcon'", ImageView.class);
    viewHeaderRightIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.gbOrderTabs = Utils.findRequiredViewAsType(source, R.id.gb_order_tabs, "field 'gbOrderTabs'", TabLayout.class);
    target.vpOrderContent = Utils.findRequiredViewAsType(source, R.id.vp_order_content, "field 'vpOrderContent'", ViewPager.class);
    target.llGbOrderListParent = Utils.findRequiredViewAsType(source, R.id.ll_gb_order_list_parent, "field 'llGbOrderListParent'", LinearLayout.class);
    // Bound as a plain View because the field is declared as View, so no cast is needed.
    target.tabDivider = Utils.findRequiredView(source, R.id.tab_divider, "field 'tabDivider'");
    view = Utils.findRequiredView(source, R.id.tv_reload, "field 'tvReload' and method 'onViewClicked'");
    target.tvReload = Utils.castView(view, R.id.tv_reload, "field 'tvReload'", TextView.class);
    viewReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llUnnormal = Utils.findRequiredViewAsType(source, R.id.ll_unnormal, "field 'llUnnormal'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GBOrderListActivity target = this.target;
    // Guards against a second call, which would otherwise dereference the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBack = null;
    target.tvHeaderTitle = null;
    target.ivHeaderRightIcon = null;
    target.gbOrderTabs = null;
    target.vpOrderContent = null;
    target.llGbOrderListParent = null;
    target.tabDivider = null;
    target.tvReload = null;
    target.llUnnormal = null;

    // Listeners are removed from the kept views so they stop holding a reference to the activity
    // through the anonymous click handlers.
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
    viewHeaderRightIcon.setOnClickListener(null);
    viewHeaderRightIcon = null;
    viewReload.setOnClickListener(null);
    viewReload = null;
  }
}
