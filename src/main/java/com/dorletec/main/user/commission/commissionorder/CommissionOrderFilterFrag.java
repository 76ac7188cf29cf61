/*
 * Filter panel in the drawer with two single-choice groups, status (all, "5", "10", "20") and type
 * (all, "10", "20"), each shown by making exactly one check icon visible. Taps change only the
 * pending values and icons. Confirm sends the pending pair to the presenter, while cancel and
 * reset restore the last applied pair, and cancel also asks the presenter to close the drawer. The
 * presenter arrives through accept and the applied pair through applyFilter; onClick calls the
 * presenter without a null check, so accept must run before any confirm or cancel tap.
 */
package com.dorletec.main.user.commission.commissionorder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.main.R;

public class CommissionOrderFilterFrag extends Fragment implements View.OnClickListener, CommissionOrderContract.CommissionOrderFilterView {

    /**
     * Set only by accept and null until then.
     */
    private CommissionOrderFilterPresenterImpl presenter;

    private TextView cancelButton;
    private TextView confirmButton;

    private LinearLayout statusAllLayout;
    private ImageView statusAllIcon;
    private LinearLayout statusHaveLayout;
    private ImageView statusHaveIcon;
    private LinearLayout statusWaitLayout;
    private ImageView statusWaitIcon;
    private LinearLayout statusCancelLayout;
    private ImageView statusCancelIcon;

    private LinearLayout typeAllLayout;
    private ImageView typeAllIcon;
    private LinearLayout typeStraightLayout;
    private ImageView typeStraightIcon;
    private LinearLayout typeUnstraightLayout;
    private ImageView typeUnstraightIcon;
    private TextView resetButton;

    /**
     * The initial values are the last applied pair and the pending values are what is currently
     * ticked; null in either means "all".
     */
    private String initialType;
    private String initialStatus;
    private String pendingType;
    private String pendingStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commission_order_filter, container, false);
        bindViews(view);
        // Must run after bindViews, because the set methods write to the icon views.
        initState();
        bindListeners();
        return view;
    }

    /**
     * 绑定控件
     *
     * @param view 容器 view
     */
    private void bindViews(View view) {
        cancelButton = (TextView) view.findViewById(R.id.tv_commission_order_filter_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_commission_order_filter_confirm);
        statusAllLayout = (LinearLayout) view.findViewById(R.id.ll_commission_status_all);
        statusAllIcon = (ImageView) view.findViewById(R.id.iv_commission_status_all);
        statusHaveLayout = (LinearLayout) view.findViewById(R.id.ll_commission_have);
        statusHaveIcon = (ImageView) view.findViewById(R.id.iv_commission_have);
        statusWaitLayout = (LinearLayout) view.findViewById(R.id.ll_commission_wait);
        statusWaitIcon = (ImageView) view.findViewById(R.id.iv_commission_wait);
        statusCancelLayout = (LinearLayout) view.findViewById(R.id.ll_commission_cancel);
        statusCancelIcon = (ImageView) view.findViewById(R.id.iv_commission_cancel);
        typeAllLayout = (LinearLayout) view.findViewById(R.id.ll_commission_type_all);
        typeAllIcon = (ImageView) view.findViewById(R.id.iv_commission_type_all);
        typeStraightLayout = (LinearLayout) view.findViewById(R.id.ll_commission_straight);
        typeStraightIcon = (ImageView) view.findViewById(R.id.iv_commission_straight);
        typeUnstraightLayout = (LinearLayout) view.findViewById(R.id.ll_commission_unstraight);
        typeUnstraightIcon = (ImageView) view.findViewById(R.id.iv_commission_unstraight);
        resetButton = (TextView) view.findViewById(R.id.tv_commission_filter_reset);
    }

    /**
     * 初始化状态
     */
    private void initState() {
        // Before any applyFilter both values are null, so "all" is ticked in both groups.
        setStatus(initialStatus);
        setType(initialType);
    }

    /**
     * 设置类型选中标记
     *
     * @param type 类型
     */
    private void setType(String type) {
        // Null or any code other than "10" or "20" ticks "all".
        if (TextUtils.equals(type, "10")) {
            typeAllIcon.setVisibility(View.GONE);
            typeStraightIcon.setVisibility(View.VISIBLE);
            typeUnstraightIcon.setVisibility(View.GONE);
        } else if (TextUtils.equals(type, "20")) {
            typeAllIcon.setVisibility(View.GONE);
            typeStraightIcon.setVisibility(View.GONE);
            typeUnstraightIcon.setVisibility(View.VISIBLE);
        } else {
            typeAllIcon.setVisibility(View.VISIBLE);
            typeStraightIcon.setVisibility(View.GONE);
            typeUnstraightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置状态选中标记
     *
     * @param status 状态
     */
    private void setStatus(String status) {
        // Same codes as the adapter's labels: "5" ticks wait, "10" ticks have and "20" ticks
        // cancel; null or any other value ticks "all".
        if (TextUtils.equals(status, "5")) {
            statusAllIcon.setVisibility(View.GONE);
            statusWaitIcon.setVisibility(View.VISIBLE);
            statusHaveIcon.setVisibility(View.GONE);
            statusCancelIcon.setVisibility(View.GONE);
        } else if (TextUtils.equals(status, "10")) {
            statusAllIcon.setVisibility(View.GONE);
            statusWaitIcon.setVisibility(View.GONE);
            statusHaveIcon.setVisibility(View.VISIBLE);
            statusCancelIcon.setVisibility(View.GONE);
        } else if (TextUtils.equals(status, "20")) {
            statusAllIcon.setVisibility(View.GONE);
            statusWaitIcon.setVisibility(View.GONE);
            statusHaveIcon.setVisibility(View.GONE);
            statusCancelIcon.setVisibility(View.VISIBLE);
        } else {
            statusAllIcon.setVisibility(View.VISIBLE);
            statusWaitIcon.setVisibility(View.GONE);
            statusHaveIcon.setVisibility(View.GONE);
            statusCancelIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        statusAllLayout.setOnClickListener(this);
        statusHaveLayout.setOnClickListener(this);
        statusWaitLayout.setOnClickListener(this);
        statusCancelLayout.setOnClickListener(this);
        typeAllLayout.setOnClickListener(this);
        typeStraightLayout.setOnClickListener(this);
        typeUnstraightLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void accept(CommissionOrderContract.CommissionOrderFilterPresenter presenter) {
        // A null presenter is ignored and the previous one kept; the cast accepts only
        // CommissionOrderFilterPresenterImpl.
        if (presenter != null) {
            this.presenter = (CommissionOrderFilterPresenterImpl) presenter;
        }
    }

    @Override
    public void applyFilter(String status, String type) {
        // This stores the values and seeds the pending ones. The icons show them the next time
        // onCreateView runs initState, or when cancel or reset is tapped.
        initialStatus = status;
        initialType = type;
        pendingStatus = status;
        pendingType = type;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_commission_order_filter_cancel) {
            // Closes the drawer first, then drops the unconfirmed choices so that the next opening
            // shows the applied pair.
            presenter.dismissLoading();
            pendingType = initialType;
            pendingStatus = initialStatus;
            setType(pendingType);
            setStatus(pendingStatus);
        } else if (view.getId() == R.id.tv_commission_order_filter_confirm) {
            // Sends the pending values as they stand. A group that was never tapped still holds
            // the last applied value here.
            presenter.filter(pendingStatus, pendingType);
        } else if (view.getId() == R.id.ll_commission_status_all) {
            // Null stands for "all" both in the value later sent to the presenter and in the icon
            // state.
            pendingStatus = null;
            setStatus(null);
        } else if (view.getId() == R.id.ll_commission_have) {
            pendingStatus = "10";
            setStatus(pendingStatus);
        } else if (view.getId() == R.id.ll_commission_wait) {
            pendingStatus = "5";
            setStatus(pendingStatus);
        } else if (view.getId() == R.id.ll_commission_cancel) {
            pendingStatus = "20";
            setStatus(pendingStatus);
        } else if (view.getId() == R.id.ll_commission_type_all) {
            pendingType = null;
            setType(null);
        } else if (view.getId() == R.id.ll_commission_straight) {
            pendingType = "10";
            setType(pendingType);
        } else if (view.getId() == R.id.ll_commission_unstraight) {
            pendingType = "20";
            setType(pendingType);
        } else if (view.getId() == R.id.tv_commission_filter_reset) {
            // Reset restores the last applied pair, not "all", and leaves the drawer open. For
            // example, with status "10" applied, tapping wait and then reset ticks "10" again.
            pendingType = initialType;
            pendingStatus = initialStatus;
            setType(pendingType);
            setStatus(pendingStatus);
        }
    }
}
