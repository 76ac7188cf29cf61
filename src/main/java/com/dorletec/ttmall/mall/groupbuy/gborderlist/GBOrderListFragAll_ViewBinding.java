/*
 * Binds the three view fields of GBOrderListFragAll from its root view and routes clicks on
 * tv_go_gb_center to onViewClicked. unbind undoes both and may run only once.
 */
package com.dorletec.ttmall.mall.groupbuy.gborderlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorletec.ttmall.R;
import com.dorletec.common.widget.swipetoload.swipetoloadlist.AutoLoad.AutoLoadRecyclerView;

public class GBOrderListFragAll_ViewBinding implements Unbinder {
  private GBOrderListFragAll target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View viewGoGbCenter;

  @UiThread
  public GBOrderListFragAll_ViewBinding(final GBOrderListFragAll target, View source) {
    this.target = target;

    View view;
    target.lvGbOrderList = Utils.findRequiredViewAsType(source, R.id.lv_gb_order_list, "field 'lvGbOrderList'", AutoLoadRecyclerView.class);
    // Fetched as a plain View first because it serves both the field and the click handler.
    // castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_go_gb_center, "field 'tvGoGbCenter' and method 'onViewClicked'");
    target.tvGoGbCenter = Utils.castView(view, R.id.tv_go_gb_center, "field 'tvGoGbCenter'", TextView.class);
    viewGoGbCenter = view;
    // DebouncingOnClickListener ignores a click that follows too closely on an earlier one, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.llGbListEmpty = Utils.findRequiredViewAsType(source, R.id.ll_gb_list_empty, "field 'llGbListEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GBOrderListFragAll target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvGbOrderList = null;
    target.tvGoGbCenter = null;
    target.llGbListEmpty = null;

    // Removing the listener stops it from calling onViewClicked on a fragment whose views are
    // gone.
    viewGoGbCenter.setOnClickListener(null);
    viewGoGbCenter = null;
  }
}
