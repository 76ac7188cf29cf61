/*
 * Connects ZpPopWindow's annotated fields to views in its inflated content. The constructor looks
 * up the four views, fails if any is missing, and routes clicks on the close icon and the back
 * text to onViewClicked. unbind reverses this once, nulling the fields and click listeners, and
 * throws if it is called again.
 */
package com.dorletec.ttmall.mall.category.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorletec.ttmall.R;

public class ZpPopWindow_ViewBinding implements Unbinder {
  private ZpPopWindow target;

  /**
   * Kept so that unbind can remove the click listener after the target's field has been nulled.
   */
  private View ivZpCloseView;

  private View tvBackView;

  @UiThread
  public ZpPopWindow_ViewBinding(final ZpPopWindow target, View source) {
    this.target = target;

    View view;
    target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_goods_num, "field 'tvGoodsNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_zp_close, "field 'ivZpClose' and method 'onViewClicked'");
    target.ivZpClose = Utils.castView(view, R.id.iv_zp_close, "field 'ivZpClose'", ImageView.class);
    ivZpCloseView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a fast
    // double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lvZpList = Utils.findRequiredViewAsType(source, R.id.lv_zp_list, "field 'lvZpList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZpPopWindow target = this.target;
    // Because target is cleared right after this check, any later call hits this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoodsNum = null;
    target.ivZpClose = null;
    target.lvZpList = null;
    target.tvBack = null;

    ivZpCloseView.setOnClickListener(null);
    ivZpCloseView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}
