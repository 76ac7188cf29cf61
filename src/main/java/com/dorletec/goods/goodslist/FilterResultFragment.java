/*
 * Shows the current filter summary: two toggles, the chosen brands and countries, and Reset,
 * Cancel and Confirm buttons. The toggles are stored in DiskCache under "have" and "abroad" as "1"
 * or "0" while this fragment lives, so a rebuilt view restores them, and onDestroy removes both
 * keys. Brand and country selections arrive through showSelectedFilters, which keeps their ids for
 * Confirm and shows either "全部" or the presenter's summary. Confirm sends the country ids, brand
 * ids and both toggle values to the presenter.
 */
package com.dorletec.goods.goodslist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.GradientBackground;
import com.dorletec.common.widget.togglebutton.ToggleButton;
import com.dorletec.goods.R;
import com.dorletec.goods.goodslist.model.FilterListItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选结果  界面
 *
 */

public class FilterResultFragment extends Fragment implements View.OnClickListener, GoodsListContract.SelectedFilterView {
    private GoodsListPresenter presenter;
    private TextView cancelView;
    private TextView confirmView;
    private ToggleButton haveCargoToggle;
    private ToggleButton abroadToggle;
    private LinearLayout brandLayout;
    private TextView brandText;
    private LinearLayout countryLayout;
    private TextView countryText;
    private TextView resetView;

    /**
     * Set only by the toggle listeners and Reset. initData restores the toggles before
     * initListeners attaches those listeners, so both values stay null until the user flips a
     * toggle or presses Reset.
     */
    private String haveCargoValue;
    private String abroadValue;
    /**
     * Lists returned by the presenter's collectIds; both stay null until showSelectedFilters runs.
     */
    private ArrayList<String> brandIds;
    private ArrayList<String> countryIds;

    @Override
    public void accept(GoodsListContract.Presenter attachTarget) {
        setPresenter(attachTarget);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_filter_result, container, false);
        initViews(root);
        initData();
        initListeners();
        return root;
    }

    private void initViews(View root) {
        cancelView = (TextView) root.findViewById(R.id.tv_filter_result_cancel);
        confirmView = (TextView) root.findViewById(R.id.tv_filter_result_confirm);
        haveCargoToggle = (ToggleButton) root.findViewById(R.id.tb_have_cargo);
        abroadToggle = (ToggleButton) root.findViewById(R.id.tb_abroad);
        brandLayout = (LinearLayout) root.findViewById(R.id.ll_filter_brand);
        brandText = (TextView) root.findViewById(R.id.tv_filter_brand);
        countryLayout = (LinearLayout) root.findViewById(R.id.ll_filter_country);
        countryText = (TextView) root.findViewById(R.id.tv_filter_country);
        resetView = (TextView) root.findViewById(R.id.tv_filter_reset);
    }

    private void initData() {
        GradientBackground gradientBackground=new GradientBackground.Builder()
                .setContext(getContext())
                .setView(resetView)
                .setStroke(-1891035, 0.5f)
                .setRadius(2.0f).build();
        gradientBackground.apply();
        gradientBackground.release();

        // A missing key counts as off, since only the exact value "1" turns a toggle on.
        String have = DiskCache.getDefault(getContext()).getAsString("have");
        String abroad = DiskCache.getDefault(getContext()).getAsString("abroad");
        if (TextUtils.equals(have, "1")) {
            haveCargoToggle.toggleOn();
        } else {
            haveCargoToggle.toggleOff();
        }
        if (TextUtils.equals(abroad, "1")) {
            abroadToggle.toggleOn();
        } else {
            abroadToggle.toggleOff();
        }
    }

    private void initListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        resetView.setOnClickListener(this);
        haveCargoToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean state) {
                if (state) {
                    haveCargoValue = "1";
                } else {
                    haveCargoValue = "0";
                }
                // Written on every change so the state survives view recreation until onDestroy
                // removes it.
                DiskCache.getDefault(getContext()).put("have", haveCargoValue);
            }
        });
        abroadToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean state) {
                if (state) {
                    abroadValue = "1";
                } else {
                    abroadValue = "0";
                }
                DiskCache.getDefault(getContext()).put("abroad", abroadValue);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_filter_result_cancel) {
            presenter.showProgress();
        } else if (v.getId() == R.id.tv_filter_result_confirm) {
            presenter.showProgress();
            // Country ids go first, then brand ids; either list and either toggle value may still
            // be null at this point.
            presenter.applyBrandFilter(countryIds, brandIds, haveCargoValue, abroadValue);
        } else if (v.getId() == R.id.ll_filter_brand) {
            presenter.setRefreshing(true);
        } else if (v.getId() == R.id.ll_filter_country) {
            presenter.setRefreshing(false);
        } else if (v.getId() == R.id.tv_filter_reset) {
            // Id lists are cleared in place rather than replaced, so a later Confirm sends empty
            // lists if selections had been shown, or null if none had.
            haveCargoValue = "0";
            abroadValue = "0";
            if (brandIds != null) {
                brandIds.clear();
            }
            if (countryIds != null) {
                countryIds.clear();
            }
            presenter.clearSelectedFilters();
            haveCargoToggle.toggleOff();
            abroadToggle.toggleOff();
            brandText.setText("全部");
            brandText.setTextColor(getResources().getColor(R.color.color_light_black));
            countryText.setText("全部");
            countryText.setTextColor(getResources().getColor(R.color.color_light_black));
        }
    }

    public void setPresenter(GoodsListContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = (GoodsListPresenter) presenter;
        }
    }

    @Override
    public void showSelectedFilters(List<FilterListItemBean> brandList, List<FilterListItemBean> countryList) {
        // Both lists must be non-null because isEmpty is called on each. An empty list shows "全部"
        // in light black; a non-empty one shows the presenter's summary in dark red.
        brandIds = presenter.collectIds(brandList);
        countryIds = presenter.collectIds(countryList);
        if (brandList.isEmpty()) {
            brandText.setText("全部");
            brandText.setTextColor(getResources().getColor(R.color.color_light_black));
        } else {
            brandText.setText(presenter.summarize(brandList));
            brandText.setTextColor(getResources().getColor(R.color.color_dark_red));
        }
        if (countryList.isEmpty()) {
            countryText.setText("全部");
            countryText.setTextColor(getResources().getColor(R.color.color_light_black));
        } else {
            countryText.setText(presenter.summarize(countryList));
            countryText.setTextColor(getResources().getColor(R.color.color_dark_red));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With both keys gone, the next instance of this fragment starts with both toggles off.
        DiskCache.getDefault(getContext()).remove("have");
        DiskCache.getDefault(getContext()).remove("abroad");
    }
}
