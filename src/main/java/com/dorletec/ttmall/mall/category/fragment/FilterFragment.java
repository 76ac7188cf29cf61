/*
 * Drives a filter panel inside a drawer: brand and country selections plus two on/off toggles.
 * Selections from FilterTypeFragment arrive as arguments. Their ids go to DiskCache and their
 * display names to SharedPreferences, so the other dimension's choice survives when the panel is
 * rebuilt. Confirm reads the ids back from the cache and passes them, with both toggle states, to
 * the host activity, which must implement OnFilterConfirmClickedListener. onDestroy removes every
 * stored key, so the next panel starts empty.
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

public class FilterFragment extends BaseFragment implements View.OnClickListener {

    private TextView cancelView, okView, brandText, countryText;
    private RelativeLayout brandRow, countryRow;
    private ToggleButton cargoToggle, abroadToggle;
    private Button resetButton;
    private SharedPreferences prefs;
    /**
     * Holds brand_id and country_id as JSONArray. prefs holds the display names and toggle flags.
     */
    private DiskCache cacheManager;
    /**
     * Last value built by summarize.
     */
    private String summary;
    private OnFilterConfirmClickedListener listener;
    /**
     * Looked up in the host activity, not in this fragment's view.
     */
    private DrawerLayout drawerLayout;
    private FrameLayout drawerContent;
    //有货
    private int cargoState; //0代表未开启，1代表开启
    //海淘
    private int abroadState; //0代表未开启，1代表开启

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
        cacheManager = DiskCache.getDefault(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter, null);
        // restoreSelections runs before setListeners, so setting the toggles from prefs happens
        // before any change listener is attached.
        bindViews(view);
        restoreSelections();
        setListeners();
        return view;
    }

    private void bindViews(View view) {
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        okView = (TextView) view.findViewById(R.id.tv_ok);
        cargoToggle = (ToggleButton) view.findViewById(R.id.tb_have_cargo);
        abroadToggle = (ToggleButton) view.findViewById(R.id.tb_abroad);
        brandRow = (RelativeLayout) view.findViewById(R.id.rl_brand);
        countryRow = (RelativeLayout) view.findViewById(R.id.rl_country);
        resetButton = (Button) view.findViewById(R.id.btn_reset);
        brandText = (TextView) view.findViewById(R.id.tv_brand);
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        drawerContent = (FrameLayout) getActivity().findViewById(R.id.drawer_content);
        countryText = (TextView) view.findViewById(R.id.tv_choice_country);
    }

    /**
     * 根据传入的参数保存并显示品牌/国家的选择结果，再根据sharedpref恢复开关状态
     */
    private void restoreSelections() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<String> brandNames = bundle.getStringArrayList("selected_name");
            ArrayList<String> brandIds = bundle.getStringArrayList("selected_id");
            // Defaults to brand when the flag is absent. The names are summarized and stored, and
            // the label is green for a real selection or black for "全部".
            boolean isBrand = bundle.getBoolean("isBrand", true);
            if (isBrand) {
                JSONArray brand_id = new JSONArray(brandIds);
                cacheManager.put("brand_id", brand_id);
                prefs.edit().putString("brand_name", summarize(brandNames)).apply();
                if (summarize(brandNames).equals("全部")) {
                    brandText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    brandText.setTextColor(getResources().getColor(R.color.green));
                }
                brandText.setText(summarize(brandNames));
                // The other dimension is restored from prefs. An empty value or "全部" shows a black
                // "全部".
                String countryChoice = prefs.getString("country_name", "");
                if (CommonUtils.isNotEmpty(countryChoice) && !countryChoice.equals("全部")) {
                    countryText.setTextColor(getResources().getColor(R.color.green));
                    countryText.setText(countryChoice);
                } else {
                    countryText.setTextColor(getResources().getColor(R.color.black));
                    countryText.setText("全部");
                }
            } else {
                // Mirror of the brand branch, with the stored and restored roles swapped.
                JSONArray country_id = new JSONArray(brandIds);
                cacheManager.put("country_id", country_id);
                prefs.edit().putString("country_name", summarize(brandNames)).apply();
                if (summarize(brandNames).equals("全部")) {
                    countryText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    countryText.setTextColor(getResources().getColor(R.color.green));
                }
                countryText.setText(summarize(brandNames));
                String brandChoice = prefs.getString("brand_name", "");
                if (CommonUtils.isNotEmpty(brandChoice) && !brandChoice.equals("全部")) {
                    brandText.setTextColor(getResources().getColor(R.color.green));
                    brandText.setText(brandChoice);
                } else {
                    brandText.setTextColor(getResources().getColor(R.color.black));
                    brandText.setText("全部");
                }
            }
        }

        // Both toggles default to off. The int states become 1 or 0 to match.
        boolean cargo = prefs.getBoolean("cargo_open", false);
        boolean abroad = prefs.getBoolean("abroad_open", false);
        if (cargo) {
            cargoToggle.setToggleOn();
            cargoState = 1;
        } else {
            cargoToggle.setToggleOff();
            cargoState = 0;
        }
        if (abroad) {
            abroadToggle.setToggleOn();
            abroadState = 1;
        } else {
            abroadToggle.setToggleOff();
            abroadState = 0;
        }
    }

    /**
     * 根据名称集合，总结出相应的品牌/国家概要：没有则显示全部，一个显示一个，两个显示两个，更多时显示前两个并加...，提醒用户不止两个
     *
     * @param names 品牌名/国家名集合
     * @return 适合在UI上显示的品牌/国家概要
     */
    private String summarize(ArrayList<String> names) {
        // Null or empty gives "全部". ["A"] gives "A", ["A","B"] gives "A   B", and ["A","B","C"]
        // gives "A   B...".
        if (names == null || names.size() == 0) {
            summary = "全部";
        } else {
            if (names.size() >= 1) {
                if (names.size() == 1) {
                    summary = names.get(0);
                } else if (names.size() == 2) {
                    summary = names.get(0) + "   " + names.get(1);
                } else {
                    summary = names.get(0) + "   " + names.get(1) + "...";
                }
            }
        }
        return summary;
    }

    private void setListeners() {
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        brandRow.setOnClickListener(this);
        countryRow.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        cargoToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // Each change is saved at once, so a rebuilt panel shows the same toggle position.
                prefs.edit().putBoolean("cargo_open", on).apply();
                if (on) {
                    cargoState = 1;
                } else {
                    cargoState = 0;
                }
            }
        });
        abroadToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                prefs.edit().putBoolean("abroad_open", on).apply();
                if (on) {
                    abroadState = 1;
                } else {
                    abroadState = 0;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                //关闭侧拉菜单
                drawerLayout.closeDrawer(drawerContent);
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.tv_ok:
                // Ids come from the cache, not from the on-screen labels, then the drawer is
                // closed.
                JSONArray brand_id = cacheManager.getJSONArray("brand_id");
                JSONArray country_id = cacheManager.getJSONArray("country_id");
                if (listener != null) {
                    listener.onConfirm(brand_id, country_id, cargoState, abroadState);
                }
                //关闭侧拉菜单
                drawerLayout.closeDrawer(drawerContent);
                break;
            case R.id.rl_brand:
                //打开品牌筛选
                Bundle bundle = new Bundle();
                // Opens the selection list in the drawer container. An exception while showing it
                // is printed and the click is dropped.
                bundle.putBoolean("brand", true);
                bundle.putBoolean("isSearchResult", false);
                try {
                    FilterTypeFragment filterTypeFragment = new FilterTypeFragment();
                    showFragment(filterTypeFragment, R.id.drawer_content, bundle, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_country:
                //打开国家筛选
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("brand", false);
                bundle2.putBoolean("isSearchResult", false);
                try {
                    FilterTypeFragment filterTypeFragment = new FilterTypeFragment ();
                    showFragment(filterTypeFragment, R.id.drawer_content, bundle2, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_reset:
                //重置筛选条件
                cacheManager.put("brand_id", "");
                prefs.edit().putString("brand_name", "").apply();
                cacheManager.put("country_id", "");
                prefs.edit().putString("country_name", "").apply();
                brandText.setTextColor(getResources().getColor(R.color.black));
                countryText.setTextColor(getResources().getColor(R.color.black));
                brandText.setText("全部");
                countryText.setText("全部");
                cargoToggle.setToggleOff();
                abroadToggle.setToggleOff();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws ClassCastException at attach time if the host activity does not implement the
            // listener.
            listener = (FilterFragment.OnFilterConfirmClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IOnFilterConfirmClickedListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every key this panel writes, so a later panel restores defaults.
        cacheManager.remove("brand_id");
        prefs.edit().remove("brand_name").apply();
        prefs.edit().remove("country_name").apply();
        cacheManager.remove("country_id");
        prefs.edit().remove("cargo_open").apply();
        prefs.edit().remove("abroad_open").apply();
    }

    public interface OnFilterConfirmClickedListener {
        /**
         * Brand and country id arrays, with each toggle passed as 1 for on or 0 for off.
         */
        void onConfirm(JSONArray brand_id, JSONArray country_id, int cargoState, int abroadState);

        void onCancel();
    }
}
