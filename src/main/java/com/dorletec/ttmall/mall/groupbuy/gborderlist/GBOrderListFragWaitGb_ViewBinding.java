/*
 * Fills the three view fields of GBOrderListFragWaitGb from its root view and sends clicks on
 * tv_go_gb_center to onViewClicked. unbind reverses both and may be called only once.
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

public class GBOrderListFragWaitGb_ViewBinding implements Unbinder {
  private GBOrderListFragWaitGb target;

  /**
   * Held so that unbind can detach the listener from the same view it was set on.
   */
  private View viewGoGbCenter;

  @UiThread
  public GBOrderListFragWaitGb_ViewBinding(final GBOrderListFragWaitGb target, View source) {
    this.target = target;

    View view;
    target.lvGbOrderList = Utils.findRequiredViewAsType(source, R.id.lv_gb_order_list, "field 'lvGbOrderList'", AutoLoadRecyclerView.class);
    // Looked up as a plain View because it serves both the field and the click handler. castView
    // then verifies that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_go_gb_center, "field 'tvGoGbCenter' and method 'onViewClicked'");
    target.tvGoGbCenter = Utils.castView(view, R.id.tv_go_gb_center, "field 'tvGoGbCenter'", TextView.class);
    viewGoGbCenter = view;
    // DebouncingOnClickListener drops a click arriving too soon after an earlier one, so a rapid
    // double tap runs onViewClicked once.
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
    GBOrderListFragWaitGb target = this.target;
    // Calling unbind twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvGbOrderList = null;
    target.tvGoGbCenter = null;
    target.llGbListEmpty = null;

    // Detaching the listener keeps it from calling onViewClicked after the fragment's views are
    // cleared.
    viewGoGbCenter.setOnClickListener(null);
    viewGoGbCenter = null;
  }
}
