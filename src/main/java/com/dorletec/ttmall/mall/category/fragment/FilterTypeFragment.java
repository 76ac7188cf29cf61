/*
 * Shows one selectable list of filter options, either brands or countries, and hands the picked
 * names and ids back to a filter fragment in the drawer. onCreateView reads the mode flags and any
 * earlier selection from DiskCache, then wires the views. Options are fetched only after the enter
 * animation ends. The server reply is turned into brandItems or countryItems, marked with state
 * "1" where the id was selected before, and showList copies those marks into the ListView's
 * checked state. Confirm reads the checked positions back out of the ListView against the same
 * item list and replaces this fragment with FilterFragment or ResulrFilterFragment.
 */
package com.dorletec.ttmall.mall.category.fragment;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.category.adapter.FilterAdapter;
import com.dorletec.goods.goodslist.model.FilterListItemBean;
import com.dorletec.common.widget.noscroll.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterTypeFragment extends BaseFragment implements View.OnClickListener {

    private NoScrollListView listView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;
    private TextView countryView;
    private Button resetButton;

    private CheckedTextView allCheckBox;

    /**
     * Holds only the count from the most recent check on a newly checked item; nothing else reads
     * it.
     */
    private int checkedCount;

    private FilterAdapter adapter;
    private DiskCache cache;
    /**
     * Created empty in initTitle and filled only when confirm is pressed, in list order, so index
     * i of names pairs with index i of ids.
     */
    public ArrayList<String> selectedNames;
    public ArrayList<String> selectedIds;

    /**
     * Cached query parameters read in onCreateView; loadFilterData copies selected keys from them
     * into the options request.
     */
    private JSONObject params;

    /**
     * Ids chosen earlier, restored from DiskCache and used only to pre-mark matching items as
     * state "1" after loading.
     */
    private ArrayList<String> selectedBrandIds=new ArrayList<>();
    private ArrayList<String> selectedCountryIds=new ArrayList<>();
    /**
     * Rebuilt on each successful load; the ListView's positions map one-to-one onto whichever of
     * these lists isBrand selects.
     */
    private List<FilterListItemBean> brandItems=new ArrayList<>();
    private List<FilterListItemBean> countryItems=new ArrayList<>();

    /**
     * Chooses the brand list (true) or the country list (false) for titles, adapter contents and
     * confirm; a missing "brand" argument means country mode.
     */
    private boolean isBrand;
    private boolean isSearchResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache=DiskCache.getDefault(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.filter_type,null);
        Bundle bundle=getArguments();
        if (bundle!=null){
            isBrand=bundle.getBoolean("brand");
            isSearchResult = bundle.getBoolean("isSearchResult", false);
        }
        JSONArray countryIds;
        JSONArray brandIds;
        DiskCache cacheManager=DiskCache.getDefault(getContext());
        // Search results keep their own selection under the "result_" keys, so the two filter
        // flows do not share earlier picks.
        if (isSearchResult) {
            countryIds=cacheManager.getJSONArray("result_country_id");
            brandIds=cacheManager.getJSONArray("result_brand_id");
        } else {
            countryIds = cacheManager.getJSONArray("country_id");
            brandIds = cacheManager.getJSONArray("brand_id");
        }

        // A JSONException partway through leaves a list holding only the ids read before it.
        try {
            // An absent or empty cached array leaves the current list unchanged rather than
            // clearing it.
            if (brandIds != null && brandIds.length() > 0) {
                selectedBrandIds.clear();
                for (int i = 0; i < brandIds.length(); i++) {
                    String id = brandIds.getString(i);
                    selectedBrandIds.add(id);
                }
            }
            if (countryIds != null && countryIds.length() > 0) {
                selectedCountryIds.clear();
                for (int i = 0; i < countryIds.length(); i++) {
                    String id = countryIds.getString(i);
                    selectedCountryIds.add(id);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        params = DiskCache.getDefault(getActivity()).getJson("params");
        bindViews(view);
        initTitle();
        bindListeners();
        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        Animation animation;
        // Options load only when the transition animation ends. With nextAnim 0 no listener is
        // attached and nothing loads. Only the end of an enter animation triggers a load.
        if (nextAnim > 0) {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (enter) {
                        loadFilterData();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return animation;
    }

    private void bindViews(View view){
        cancelView=(TextView)view.findViewById(R.id.tv_brand_cancel);
        confirmView=(TextView)view.findViewById(R.id.tv_brand_ok);
        listView=(NoScrollListView)view.findViewById(R.id.lv_brand);
        resetButton=(Button)view.findViewById(R.id.btn_brand_reset);
        allCheckBox = (CheckedTextView) view.findViewById(R.id.tv_all_brand);
        titleView=(TextView)view.findViewById(R.id.title);
        countryView=(TextView)view.findViewById(R.id.tv_country);

    }

    /**
     * Shows the loading dialog, builds the request body from params and the cached "tagId", and
     * enqueues it; every callback path dismisses the dialog. If params is null, an empty JSON
     * object is sent.
     */
    private void loadFilterData(){
        LoadingDialogUtils.show(getActivity());
        JSONObject jsonObject=new JSONObject();
        if (params!=null){
            try {
                // All reads from params happen before any put, so one missing key throws and the
                // request goes out with no keys at all.
                String word=params.getString("word");
                String coupon=params.getString("coupon");
                params.getJSONArray("country");
                String abroad=params.getString("abroad");
                String have=params.getString("have");
                params.getJSONArray("brandid");
                String typeid=params.getString("typeid");
                String tagId=cache.getAsString("tagId");
                // Missing values fall back to defaults: word, coupon and typeid become "", abroad
                // and have become "0". For example, abroad "" is sent as "0".
                if (CommonUtils.isNotEmpty(word)){
                    jsonObject.put("word",word);
                }else {
                    jsonObject.put("word","");
                }
                if (CommonUtils.isNotEmpty(coupon)){
                    jsonObject.put("coupon",coupon);
                }else {
                    jsonObject.put("coupon","");
                }
                if (!TextUtils.isEmpty(abroad)) {
                    jsonObject.put("abroad", abroad);
                }else {
                    jsonObject.put("abroad","0");
                }
                if (!TextUtils.isEmpty(have)) {
                    jsonObject.put("have", have);
                }else {
                    jsonObject.put("have","0");
                }
                if (CommonUtils.isNotEmpty(typeid)){
                    jsonObject.put("typeid",typeid);
                }else {
                    jsonObject.put("typeid","");
                }
                // Country and brand are always sent as empty arrays, so the option lists do not
                // depend on what is already selected.
                jsonObject.put("country", new JSONArray());
                jsonObject.put("brandid", new JSONArray());
                // A missing cached tag id is sent as an empty string, not left out.
                tagId = (tagId == null) ? "" : tagId;
                jsonObject.put("tagid", tagId);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        LogUtils.debug("筛选参数",jsonObject.toString());
        ApiClient.getService().getFilterOptions(jsonObject).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    LogUtils.debug("国家",response.body().toString());
                    try {
                        int code=response.body().getInt("code");
                        // Only code 1100 with a "data" object updates the lists; any other code
                        // leaves the list on screen as it was.
                        if (code==1100){
                            JSONObject object=response.body().getJSONObject("data");
                            if (object!=null){
                                // The lists are cleared before getJSONArray runs, and that call
                                // throws if "allcountry" or "allcoupon" is absent, so the lists
                                // can end up empty with showList never called.
                                brandItems.clear();
                                countryItems.clear();
                                JSONArray countryArray= object.getJSONArray("allcountry");
                                JSONArray couponArray=object.getJSONArray("allcoupon");
                                if (countryArray!=null&&countryArray.length()>0){
                                    for (int i = 0; i < countryArray.length(); i++) {
                                        JSONObject jsonObject=countryArray.getJSONObject(i);
                                        String name=jsonObject.getString("countryname");
                                        String id=jsonObject.getString("countryid");
                                        FilterListItemBean itemBean=new FilterListItemBean();
                                        itemBean.setName(name);
                                        itemBean.setId(id);
                                        // An item is marked when its id equals any earlier id. For
                                        // example, with selectedCountryIds ["3","7"], countryid
                                        // "7" gets state "1" and "5" keeps its default state.
                                        if (selectedCountryIds.size()>0){
                                            for (String cId:selectedCountryIds){
                                                if (CommonUtils.isNotEmpty(id) && id.equals(cId)){
                                                    itemBean.setState("1");
                                                }
                                            }
                                        }
                                        countryItems.add(itemBean);
                                    }
                                }
                                // Entries under "allcoupon" with couponname/couponid fill
                                // brandItems and are matched against selectedBrandIds.
                                if (couponArray!=null&&couponArray.length()>0){
                                    for (int i = 0; i < couponArray.length(); i++) {
                                        JSONObject jsonObject=couponArray.getJSONObject(i);
                                        String name=jsonObject.getString("couponname");
                                        String id=jsonObject.getString("couponid");
                                        FilterListItemBean itemBean=new FilterListItemBean();
                                        itemBean.setName(name);
                                        itemBean.setId(id);
                                        if (selectedBrandIds.size()>0){
                                            for (String bId:selectedBrandIds){
                                                if (CommonUtils.isNotEmpty(id) && id.equals(bId)){
                                                    itemBean.setState("1");
                                                }
                                            }
                                        }
                                        brandItems.add(itemBean);
                                    }
                                }
                                // Runs only after both arrays parse, so both lists are complete by
                                // the time one of them is shown.
                                showList();
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            // A network failure only hides the dialog; the list keeps whatever it showed before.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
            }
        });

    }

    /**
     * Builds a new adapter on every load and then sets each position's checked state; only state
     * "1" checks a row, while null or any other value unchecks it.
     */
    private void showList(){
        if(isBrand){
            // FilterAdapter takes brand items as its second argument and country items as its
            // third, with null in the unused slot.
            adapter=new FilterAdapter(getContext(),brandItems,null);
            listView.setAdapter(adapter);
            for (int i = 0; i < brandItems.size(); i++) {
                String state=brandItems.get(i).getState();
                if (state != null) {
                    if (state.equals("1")) {
                        listView.setItemChecked(i, true);
                    } else {
                        listView.setItemChecked(i, false);
                    }
                }else {
                    listView.setItemChecked(i,false);
                }
            }
        } else {
            adapter=new FilterAdapter(getContext(),null,countryItems);
            listView.setAdapter(adapter);
            for ( int i = 0; i < countryItems.size(); i++) {
                String state=countryItems.get(i).getState();
                if (state != null) {
                    if (state.equals("1")) {
                        listView.setItemChecked(i, true);
                    } else {
                        listView.setItemChecked(i, false);
                    }
                }else {
                    listView.setItemChecked(i,false);
                }
            }
        }

    }

    /**
     * Sets both headings for the current mode and creates fresh, empty result lists for confirm.
     */
    private void initTitle(){
        if (isBrand){
            titleView.setText("品牌");
            countryView.setText("品牌列表");
        } else {
            titleView.setText("国家");
            countryView.setText("国家列表");
        }
        selectedNames=new ArrayList<>();
        selectedIds=new ArrayList<>();
        // "All" starts checked only when nothing was selected before in this mode, so no selection
        // is read as no filter.
        if (isBrand){
            if (selectedBrandIds.size() == 0) {
                allCheckBox.setChecked(true);
            }
        } else {
            if (selectedCountryIds.size() == 0) {
                allCheckBox.setChecked(true);
            }
        }
    }

    private void bindListeners(){
        //取消button点击
        cancelView.setOnClickListener(this);
        //确定button点击
        confirmView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        allCheckBox.setOnClickListener(this);
        listView.setItemsCanFocus(false);
        // In multiple-choice mode the ListView toggles a row's checked state before onItemClick
        // runs, so the listener sees the new state.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking any row turns "All" off; unchecking rows never turns it back on.
                if (allCheckBox.isChecked()) {
                    allCheckBox.setChecked(false);
                }
                // Caps the selection at five. With five rows checked, tapping a sixth makes
                // getCheckedItemCount return 6, shows the toast and unchecks that row again.
                if (listView.isItemChecked(position)) {
                    checkedCount=listView.getCheckedItemCount();
                    if (checkedCount > 5) {
                        ToastUtils.showToast(getContext(), "最多选择5个");
                        listView.setItemChecked(position, false);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_brand_cancel:
                goBack();
                break;
            // Walks the current mode's item list by index and asks the ListView whether each
            // position is checked; before any data loads the list is empty and empty results are
            // sent.
            case R.id.tv_brand_ok:
                if (isBrand) {
                    if (brandItems != null) {
                        for (int i = 0; i < brandItems.size(); i++) {
                            if (listView.isItemChecked(i)) {
                                selectedNames.add(brandItems.get(i).getName());
                                selectedIds.add(brandItems.get(i).getId());
                            }
                        }
                    }
                } else {
                    if (countryItems != null) {
                        for (int i = 0; i < countryItems.size(); i++) {
                            if (listView.isItemChecked(i)) {
                                selectedNames.add(countryItems.get(i).getName());
                                selectedIds.add(String.valueOf(countryItems.get(i).getId()));
                            }
                        }
                    }
                }
                // The receiving fragment gets the names, ids and mode under "selected_name",
                // "selected_id" and "isBrand".
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("selected_name", selectedNames);
                bundle.putStringArrayList("selected_id", selectedIds);
                bundle.putBoolean("isBrand",isBrand);
                // The result goes back to the filter fragment of the flow this list was opened
                // from, placed in drawer_content.
                if (isSearchResult) {
                    replaceFragment(new ResulrFilterFragment(),R.id.drawer_content,bundle,true);
                } else {
                    replaceFragment(new FilterFragment(),R.id.drawer_content,bundle,true);
                }
                break;
            // CheckedTextView does not toggle itself, so the click flips it here; turning it on
            // also unchecks every row, while turning it off leaves the rows unchecked.
            case R.id.tv_all_brand:
                if (allCheckBox.isChecked()) {
                    allCheckBox.setChecked(false);
                } else {
                    allCheckBox.setChecked(true);
                    if (adapter != null) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            listView.setItemChecked(i, false);
                        }

                    }
                }
                break;
            // Unchecks every row and forces "All" on, whatever its previous state.
            case R.id.btn_brand_reset:
                if (adapter != null) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        listView.setItemChecked(i, false);
                    }
                }
                allCheckBox.setChecked(true);
                break;
        }
    }
}
