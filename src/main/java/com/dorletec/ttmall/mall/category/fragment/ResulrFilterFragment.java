/*
 * Runs a filter panel inside a drawer for search results, where the user picks brands, countries,
 * an in-stock switch and an overseas switch. Chosen ids are kept in a DiskCache and display names
 * and switch states in SharedPreferences, so a list screen can write a selection and this panel
 * can read it back when rebuilt. Each rebuild restores the labels and switches from the arguments
 * and caches. Confirm sends the cached id arrays and the 1/0 switch flags to the host activity.
 * Destroying the fragment clears all six cache keys.
 */
package com.dorletec.ttmall.mall.category.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.widget.togglebutton.ToggleButton;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The host activity must implement OnFilterConfirmClickedListener, or onAttach throws.
 */
public class ResulrFilterFragment extends BaseFragment implements View.OnClickListener {

    private TextView cancelText;//取消
    private TextView okText;//确定
    private ToggleButton haveCargoToggle;//是否有货开关
    private ToggleButton abroadToggle;//是否海外开关
    private RelativeLayout brandLayout;//品牌
    private RelativeLayout countryLayout;//国家
    private Button resetButton;//重置
    private TextView brandText;//品牌
    private TextView countryText;//国家

    /**
     * Looked up in the host activity, not the inflated view, so the layout that holds this
     * fragment must contain drawer_layout and drawer_content.
     */
    private DrawerLayout drawerLayout;
    private FrameLayout drawerContent;
    private DiskCache paramCache;
    private SharedPreferences cachePrefs;
    private OnFilterConfirmClickedListener confirmListener;

    /**
     * Holds 1 when the in-stock switch is on and 0 when it is off, and is passed as-is to
     * onConfirm; abroadOpen below follows the same rule for the overseas switch.
     */
    private int cargoOpen; //是否有货开关
    private int abroadOpen; //是否海外开关

    /**
     * Holds the result of the latest buildSummary call; each call overwrites it.
     */
    private String displayText;

    /**
     * Implemented by the host activity. onConfirm receives the cached brand and country id arrays
     * and the two 1/0 switch flags; onCancel runs after the drawer is told to close.
     */
    public interface OnFilterConfirmClickedListener {
        void onConfirm(JSONArray brandIdList, JSONArray countryIdList, int cargoOpen, int abroadOpen);
        void onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both stores are set here, before onCreateView, because restoreSelections reads and
        // writes them while the view is being built.
        cachePrefs = getActivity().getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
        paramCache = DiskCache.getDefault(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter, null);
        // Views must be bound before restoring, which sets their text and colours. Listeners are
        // attached only after restoring, so the restore's toggleOn/toggleOff calls cannot reach
        // the handlers that write the switch prefs.
        bindViews(view);
        restoreSelections();
        bindListeners();
        return view;
    }

    private void bindViews(View view) {
        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        okText = (TextView) view.findViewById(R.id.tv_ok);
        haveCargoToggle = (ToggleButton) view.findViewById(R.id.tb_have_cargo);
        abroadToggle = (ToggleButton) view.findViewById(R.id.tb_abroad);
        brandLayout = (RelativeLayout) view.findViewById(R.id.rl_brand);
        countryLayout = (RelativeLayout) view.findViewById(R.id.rl_country);
        resetButton = (Button) view.findViewById(R.id.btn_reset);
        brandText = (TextView) view.findViewById(R.id.tv_brand);
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        drawerContent = (FrameLayout) getActivity().findViewById(R.id.drawer_content);
        countryText = (TextView) view.findViewById(R.id.tv_choice_country);
    }

    /**
     * 恢复用户上次的选择
     */
    private void restoreSelections() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 获取选中的名称和id
            ArrayList<String> brandNames = bundle.getStringArrayList("selected_name");
            ArrayList<String> brandIds = bundle.getStringArrayList("selected_id");
            // Without the flag the arguments count as a brand selection. The "selected_id" list is
            // cached as brand or country ids depending on this flag.
            boolean isBrand = bundle.getBoolean("isBrand", true);

            // 如果是品牌
            if (isBrand) {
                JSONArray brandIdsJson = new JSONArray(brandIds);
                // 缓存品牌id
                paramCache.put("result_brand_id", brandIdsJson);
                // 缓存品牌名称
                cachePrefs.edit().putString("result_brand_name", buildSummary(brandNames)).apply();

                // "全部" comes back only for a null or empty name list, so black marks "no filter"
                // and green marks an active selection.
                if (buildSummary(brandNames).equals("全部")) {
                    brandText.setTextColor(getResources().getColor(R.color.black));
                }else{
                    brandText.setTextColor(getResources().getColor(R.color.green));
                }
                brandText.setText(buildSummary(brandNames));

                // The other dimension is not in the arguments, so its label comes from the prefs.
                // A missing, empty or "全部" value shows as black "全部".
                String selectedCountryNames = cachePrefs.getString("result_country_name", "");
                if (CommonUtils.isNotEmpty(selectedCountryNames) && !selectedCountryNames.equals("全部")) {
                    countryText.setTextColor(getResources().getColor(R.color.green));
                    countryText.setText(selectedCountryNames);
                }else{
                    countryText.setTextColor(getResources().getColor(R.color.black));
                    countryText.setText("全部");
                }
            } else {  // 该选择是国家
                JSONArray countryIdsJson = new JSONArray(brandIds);
                // 缓存国家id
                paramCache.put("result_country_id", countryIdsJson);
                // 缓存国家名称
                cachePrefs.edit().putString("result_country_name", buildSummary(brandNames)).apply();

                if (buildSummary(brandNames).equals("全部")) {
                    countryText.setTextColor(getResources().getColor(R.color.black));
                }else{
                    countryText.setTextColor(getResources().getColor(R.color.green));
                }
                countryText.setText(buildSummary(brandNames));

                String selectedBrandNames = cachePrefs.getString("result_brand_name", "");
                if (CommonUtils.isNotEmpty(selectedBrandNames) && !selectedBrandNames.equals("全部")) {
                    brandText.setTextColor(getResources().getColor(R.color.green));
                    brandText.setText(selectedBrandNames);
                }else{
                    brandText.setTextColor(getResources().getColor(R.color.black));
                    brandText.setText("全部");
                }
            }
        }
        // 恢复是否有货开关
        boolean havaCargoOpen = cachePrefs.getBoolean("result_cargo_open", false);
        boolean abroadOpen = cachePrefs.getBoolean("result_abroad_open", false);
        if (havaCargoOpen) {
            haveCargoToggle.toggleOn();
            this.cargoOpen = 1;
        } else {
            haveCargoToggle.toggleOff();
            this.cargoOpen = 0;
        }
        if (abroadOpen) {
            abroadToggle.toggleOn();
            this.abroadOpen = 1;
        }else{
            abroadToggle.toggleOff();
            this.abroadOpen = 0;
        }

    }

    /**
     * 名称进行拼接
     *
     * @param nameList 名称列表
     *
     * @return 名称拼接后的字符串
     */
    private String buildSummary(ArrayList<String> nameList) {
        if ((nameList == null) || nameList.size() == 0) {
            displayText = "全部";
        } else {
            if (nameList.size() >= 1) {

                if (nameList.size() == 1) {
                    displayText = nameList.get(0);
                } else if (nameList.size() == 2) {
                    displayText = nameList.get(0) + "   " + nameList.get(1);
                } else {
                    displayText = nameList.get(0) + "   " + nameList.get(1) + "...";
                }
            }
        }
        return displayText;
    }

    private void bindListeners() {
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        // Each change is written to prefs at once, so the switch state survives until onDestroy
        // even if the view is rebuilt first.
        haveCargoToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // 缓存是否有货开关
                cachePrefs.edit().putBoolean("result_cargo_open", on).apply();
                if (on) {
                    cargoOpen = 1;
                } else {
                    cargoOpen = 0;
                }
            }
        });
        abroadToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // 缓存是否海外开关
                cachePrefs.edit().putBoolean("result_abroad_open", on).apply();
                if (on) {
                    abroadOpen = 1;
                } else {
                    abroadOpen = 0;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The drawer is closed before onCancel runs; on confirm the listener runs first and
            // the drawer closes afterwards.
            case R.id.tv_cancel:
                drawerLayout.closeDrawer(drawerContent);
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
                break;
            case R.id.tv_ok:
                // 获取用户选择的品牌id的集合
                JSONArray brandIds = paramCache.getJSONArray("result_brand_id");
                // 获取用户选择的国家id的集合
                JSONArray countryIds = paramCache.getJSONArray("result_country_id");

                if (confirmListener != null) {
                    confirmListener.onConfirm(brandIds, countryIds, cargoOpen, abroadOpen);
                }
                drawerLayout.closeDrawer(drawerContent);
                break;
            case R.id.rl_brand:
                Bundle brandBundle = new Bundle();
                // "brand" tells FilterTypeFragment whether to list brands (true) or countries
                // (false). It is shown in drawer_content, replacing this panel there, and any
                // exception is only printed.
                brandBundle.putBoolean("brand", true);
                brandBundle.putBoolean("isSearchResult", true);
                try {
                    showFragment(new FilterTypeFragment(), R.id.drawer_content, brandBundle, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_country:
                Bundle countryBundle = new Bundle();
                countryBundle.putBoolean("brand", false);
                countryBundle.putBoolean("isSearchResult", true);
                try {
                    showFragment(new FilterTypeFragment(), R.id.drawer_content, countryBundle, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_reset:
                // Reset empties the id and name keys for both dimensions, shows black "全部" for
                // both labels and turns both switches off. It does not close the drawer or notify
                // the listener.
                paramCache.put("result_brand_id", "");
                cachePrefs.edit().putString("result_brand_name", "").apply();

                paramCache.put("result_country_id", "");
                cachePrefs.edit().putString("result_country_name", "").apply();

                brandText.setTextColor(getResources().getColor(R.color.black));
                countryText.setTextColor(getResources().getColor(R.color.black));
                brandText.setText("全部");
                countryText.setText("全部");

                haveCargoToggle.toggleOff();
                abroadToggle.toggleOff();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener makes the cast fail, and the exception
            // is rethrown with a message naming the required interface.
            this.confirmListener = (OnFilterConfirmClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IOnFilterConfirmClickedListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All six keys are removed so the next instance starts with no brand or country filter and
        // both switches off.
        paramCache.remove("result_brand_id");
        cachePrefs.edit().remove("result_brand_name").apply();
        cachePrefs.edit().remove("result_country_name").apply();
        paramCache.remove("result_country_id");
        cachePrefs.edit().remove("result_cargo_open").apply();
        cachePrefs.edit().remove("result_abroad_open").apply();
    }
}
