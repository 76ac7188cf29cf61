/*
 * Shows a bottom wheel picker whose entries depend on which field opened it: the source view id
 * chooses between two fixed service types, two fixed receipt states with values "1" and "2", or a
 * caller-supplied reason list. The constructor inflates the layout and dims the host window. It
 * then binds the views, fills the items and wires the buttons, in that order, because loading the
 * items needs the wheel view. Scrolling the wheel stores the chosen bean. Confirm passes that bean
 * and the source id to the registered listener and dismisses the popup, and every dismiss restores
 * full window brightness.
 */
package com.dorletec.order.returnapply;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.loopview.LoopView;
import com.dorletec.common.widget.loopview.OnItemSelectedListener;
import com.dorletec.order.R;
import com.dorletec.order.returnapply.model.CancelReasonBean;

import java.util.ArrayList;
import java.util.List;

public class CancelReasonPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * Id of the view that opened the popup; it selects the item set in loadItems and is passed
     * back to the listener, so one callback can serve all three fields.
     */
    private int sourceId;
    private List<CancelReasonBean> reasons;
    private String[] refundOnlyOptions = {"仅退款","退货退款"};
    private String[] receiptOptions = {"未收到货","已收到货"};
    private String[] logisticsOptions = {"快递无跟踪记录","快递一直未到达","我看到有更便宜的","其他"};
    private String[] qualityOptions = {"质量问题","商品与描述不符","商品缺失或破损","其他"};

    private LoopView loopView;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Beans shown on the wheel, kept in the same order as the name list built in setupWheel, so a
     * wheel index maps straight back to a bean.
     */
    private List<CancelReasonBean> items = new ArrayList<>();
    /**
     * Set only by the wheel listener; while it is null, confirm shows a toast instead of calling
     * back.
     */
    private CancelReasonBean selectedReason;
    private OnReasonSelectedListener listener;

    public CancelReasonPopup(Context mContext, int viewId, List<CancelReasonBean> reasonList) {
        this.context = mContext;
        this.sourceId = viewId;
        this.reasons = reasonList;
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_wheel, null);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that the content view can receive the back key handled in bindViews.
        setFocusable(true);
        // 动画效果
        setAnimationStyle(R.style.popWindow_animation);
        setOutsideTouchable(false);
        // 当PopupWindow显示时背景变暗
        setBackgroundAlpha(0.7f);
        bindViews(mMenuView);
        loadItems();
        bindClicks();
    }

    private void bindViews(View mMenuView) {
        loopView = (LoopView) mMenuView.findViewById(R.id.select_wheel);
        cancelButton = (TextView) mMenuView.findViewById(R.id.tv_pop_cancel);
        confirmButton = (TextView) mMenuView.findViewById(R.id.tv_pop_confirm);
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);
        mMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup; returning false still lets other handlers see the event.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
    }

    private void loadItems() {
        items.clear();
        // Only the three ids below fill the wheel; any other id leaves it empty and unconfigured.
        if (sourceId == R.id.tv_supply_type) {
            addOptions(refundOnlyOptions);
            setupWheel();
        } else if (sourceId == R.id.tv_blank_cargo_state) {
            for (int i = 0; i < receiptOptions.length; i ++ ) {
                CancelReasonBean itemBean = new CancelReasonBean();
                // The first receipt option gets value "1" and the second "2"; the presenter sends
                // this value as the cargo field.
                if (i == 0) {
                    itemBean.setValue("1");
                } else {
                    itemBean.setValue("2");
                }
                itemBean.setName(receiptOptions[i]);
                items.add(itemBean);
            }
            setupWheel();
        } else if (sourceId == R.id.tv_return_reason) {
            // A null or empty list still reaches setupWheel, which then leaves the wheel without
            // items.
            if (reasons != null && reasons.size() > 0) {
                items.addAll(reasons);
            }
            setupWheel();
        }
    }

    /**
     * Beans made here carry only a name, so the activity later identifies the service-type choice
     * by its text rather than by a value.
     */
    private void addOptions(String[] options) {
        for (String s : options) {
            CancelReasonBean bean = new CancelReasonBean();
            bean.setName(s);
            items.add(bean);
        }
    }

    private void setupWheel() {
        loopView.setNotLoop();
        loopView.setDividerColor(android.R.color.transparent);
        ArrayList<String> list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < items.size(); i ++ ) {
            list.add(items.get(i).getName());
        }
        // With no names the wheel gets neither items nor a listener, so selectedReason is never
        // set and confirm only shows a toast.
        if (list.size() > 0) {
            loopView.setItems(list);
            loopView.refreshItems();
            loopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedReason = items.get(index);
                }
            });
        }
    }

    private void bindClicks() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_pop_cancel) {
            dismiss();
        } else if (view.getId() == R.id.tv_pop_confirm) {
            // Confirm reports the choice and closes only when a reason exists and a listener is
            // registered; cancel always just dismisses.
            if (selectedReason != null) {
                if (listener != null) {
                    listener.onReasonSelected(selectedReason, sourceId);
                    dismiss();
                }
            } else {
                ToastUtils.showToast(context,"请先选择条目");
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1f);
    }

    public void setBackgroundAlpha(float alpha) {
        // Alpha applies to the whole host window, so only an Activity context can be dimmed; other
        // contexts are ignored.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public void setOnReasonSelectedListener(OnReasonSelectedListener listener){
        this.listener = listener;
    }

    /**
     * Receives the chosen bean and the id of the field that opened the popup.
     */
    public interface OnReasonSelectedListener {
        void onReasonSelected(CancelReasonBean bean, int sourceId);
    }

}
