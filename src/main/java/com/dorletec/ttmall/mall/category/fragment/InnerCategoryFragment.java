/*
 * Builds a two-pane category screen: a left list of top-level categories and, on the right, either
 * a grid of promoted items or a list of subcategories. onCreateView sets the layout from a network
 * check and starts loadCategories. When the category request returns a body,
 * handleCategoryResponse fills the left list, and the head and tail push requests are sent side by
 * side. Those two callbacks store their beans and close the loading dialog. The click listener in
 * showCategories reads the shared categoryList, selectedCategoryPosition and push beans to decide
 * what the right pane shows. Position 0 and position categoryList.size() + 1 show pushes, and
 * every other position maps to a category.
 */
package com.dorletec.ttmall.mall.category.fragment;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.ttmall.MainActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.goods.goodslist.CategoryAdapter;
import com.dorletec.ttmall.mall.category.adapter.HotPushAdapter;
import com.dorletec.ttmall.mall.category.adapter.SubCategoryAdapter;
import com.dorletec.ttmall.mall.category.bean.CategoryBean;
import com.dorletec.ttmall.mall.category.bean.HotPushBean;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.main.router.LinkRouter;
import com.dorletec.common.widget.noscroll.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分类下的内嵌分类界面；
 **/

public class InnerCategoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached in onCreateView and used by the adapters, the loading dialog, toasts and the intents
     * started from the push grid.
     */
    private Activity activity;
    private ListView categoryListView;
    private ListView subCategoryListView;
    private NoScrollGridView hotPushGrid;
    private ScrollView hotScrollView;
    /**
     * Set by showCategories. Click positions are offset by one against this list: position p reads
     * index p - 1, while 0 and size() + 1 are the head and tail push entries.
     */
    private List<CategoryBean.DataBean.ListBean> categoryList;
    /**
     * Created on the first click on a middle entry, then reused through setData for later clicks.
     */
    private SubCategoryAdapter subCategoryAdapter;
    private LinearLayout unnormalLayout;
    private LinearLayout normalLayout;
    /**
     * Stays null until a head push reply has code 1100 and a non-empty data.list. showHotPush
     * clears the grid when given null.
     */
    private HotPushBean headHotPushBean;
    /**
     * Filled the same way as the head bean, but only read when the last left-list entry is
     * clicked.
     */
    private HotPushBean tailHotPushBean;
    /**
     * Starts at 0, so head pushes that arrive before any click are shown at once.
     */
    private int selectedCategoryPosition = 0;

    /**
     * Gates the loading dialog in loadCategories. It is set to true only in onCreateView.
     */
    private boolean showLoading = false;
    /**
     * Second-level items of the category selected last, fed to the existing sub adapter.
     */
    private List<CategoryBean.DataBean.ListBean.ListDataBean> subItemList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_category_item, null);
        // 获取activity用于传入adapter
        activity = getActivity();

        // Set before loadData so the first category request opens the loading dialog.
        showLoading = true;
        initViews(view);
        // This check only picks the starting layout. The request below is sent even when offline,
        // and its callbacks set the layouts again.
        updateNetworkViews();
        loadData();
        return view;
    }

    /**
     * 初始化view,所有view的初始化放在这里；
     */
    private void initViews(View view) {
        // 一级分类listView
        categoryListView = (ListView) view.findViewById(R.id.lv_category);
        subCategoryListView = (ListView) view.findViewById(R.id.lv_category_item);
        hotPushGrid = (NoScrollGridView) view.findViewById(R.id.gv_hot_push);
        hotScrollView = (ScrollView) view.findViewById(R.id.hot_scrollView);

        unnormalLayout = (LinearLayout) view.findViewById(R.id.ll_unnormal);
        normalLayout = (LinearLayout) view.findViewById(R.id.ll_normal);
        TextView reloadView = (TextView) view.findViewById(R.id.tv_reload);
        // Reload runs loadData again, which repeats the category request and, after it returns a
        // body, both push requests.
        reloadView.setOnClickListener(this);
    }

    /**
     * 根据网络是否连通显示不同的界面；
     */
    private void updateNetworkViews() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            unnormalLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        } else {
            unnormalLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载界面数据；
     */
    private void loadData() {
        // Only categories are requested here. Both push requests are chained from the category
        // reply in loadCategories.
        loadCategories();
    }

    /**
     * 获取首项推荐的数据，并显示；
     */
    private void loadHeadHotPush() {
        // Any reply or failure closes the loading dialog. The bean is replaced only when code is
        // 1100 and data.list has at least one entry. Otherwise the previous head bean, which may
        // be null, is kept.
        ApiClient.getJsonService().getHeadHotPush().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        if (code == 1100) {
                            JSONObject dataObject = response.body().getJSONObject("data");
                            if (dataObject != null) {
                                JSONArray dataArray = dataObject.getJSONArray("list");
                                if (dataArray.length() > 0) {
                                    Gson gson = new Gson();
                                    // Gson parses the whole body, not just the data object, so
                                    // HotPushBean mirrors the top-level reply.
                                    headHotPushBean = gson.fromJson(response.body().toString(), HotPushBean.class);
                                    // The head pushes are shown on arrival while the head item is
                                    // selected. The tail pushes are only stored until the last
                                    // item is tapped.
                                    if (selectedCategoryPosition == 0) {
                                        showHotPush(headHotPushBean);
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // A missing code, data or list key throws JSONException from the getters
                        // above. It is printed here and the stored bean stays as it was.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Failure only closes the dialog. The grid keeps whatever it showed before.
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * 获取末项推荐的数据；
     */
    private void loadTailHotPush() {
        // Uses the same success checks as the head request but never touches the views. The bean
        // is shown later, when the last category entry is clicked.
        ApiClient.getJsonService().getTailHotPush().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        if (code == 1100) {
                            JSONObject dataObject = response.body().getJSONObject("data");
                            if (dataObject != null) {
                                JSONArray dataArray = dataObject.getJSONArray("list");
                                if (dataArray.length() > 0) {
                                    Gson gson = new Gson();
                                    tailHotPushBean = gson.fromJson(response.body().toString(), HotPushBean.class);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Closes the dialog so a failed tail request does not leave it open.
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * 拉取分类数据；
     */
    private void loadCategories() {
        // When the body is non-null, the dialog is closed by whichever push callback finishes
        // first. The null-body and failure branches below close it themselves.
        if (showLoading) {
            LoadingDialogUtils.show(activity);
        }
        // The current epoch milliseconds are sent as "time", so calls made in different
        // milliseconds send different parameters.
        long curTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(curTime));
        ApiClient.getJsonService().getCategories(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Retrofit gives a null body for non-2xx replies, and in that case the error
                // layout is shown.
                if (response.body() != null) {
                    // Undoes an error layout left by the initial offline check or by an earlier
                    // failed load.
                    if (normalLayout.getVisibility() == View.GONE) {
                        normalLayout.setVisibility(View.VISIBLE);
                    }
                    if (unnormalLayout.getVisibility() == View.VISIBLE) {
                        unnormalLayout.setVisibility(View.GONE);
                    }
                    // Any non-null body reaches here, even one whose code is not 1100. The push
                    // requests below are sent in both cases.
                    handleCategoryResponse(response.body());
                    // The two push requests run side by side, and their replies can arrive in
                    // either order.
                    loadHeadHotPush();
                    loadTailHotPush();
                } else {
                    // The push requests are not sent on this path, so the dialog is closed here.
                    normalLayout.setVisibility(View.GONE);
                    unnormalLayout.setVisibility(View.VISIBLE);
                    LoadingDialogUtils.dismiss();
                    ToastUtils.showToast(activity, "网络异常！");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // 网络异常
                if (normalLayout.getVisibility() == View.VISIBLE) {
                    normalLayout.setVisibility(View.GONE);
                }
                if (unnormalLayout.getVisibility() == View.GONE) {
                    unnormalLayout.setVisibility(View.VISIBLE);
                }
                LoadingDialogUtils.dismiss();
                ToastUtils.showToast(activity, "网络异常！");
            }
        });
    }

    /**
     * 处理分类网络请求返回数据；
     *
     * @param response 服务器返回数据;
     */
    private void handleCategoryResponse(JSONObject response) {
        try {
            // A missing "code" throws JSONException, which the catch below prints.
            int code = response.getInt("code");
            if (code == 1100) {
                JSONObject dataJson = response.getJSONObject("data");
                if (dataJson != null) {
                    Gson gson = new Gson();
                    // The full reply, not just "data", is handed to Gson, so CategoryBean includes
                    // the top-level wrapper.
                    CategoryBean categoryBean = gson.fromJson(response.toString(), CategoryBean.class);
                    // 显示一级分类数据
                    showCategories(categoryBean.getData());
                }
            } else {
                // getString throws when "msg" is absent, so the catch is reached and no toast
                // appears.
                if (CommonUtils.isNotEmpty(response.getString("msg"))) {
                    ToastUtils.showToast(activity, response.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示分类界面数据；
     *
     * @param categoryData 一级分类数据；
     */
    private void showCategories(final CategoryBean.DataBean categoryData) {
        // Each call replaces the list and builds a new adapter with a new click listener.
        categoryList = categoryData.getList();
        // 一级分类item适配器
        final CategoryAdapter categoryAdapter = new CategoryAdapter(activity, categoryList);
        categoryListView.setAdapter(categoryAdapter);

        // Example with 5 categories: position 0 shows head pushes, position 6 (5 + 1) shows tail
        // pushes, and position 3 shows the subcategories of categoryList index 2.
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 选中后，改变当前item颜色；首项和末项显示推荐数据，其他用此数据显示二级分类
                categoryAdapter.setSelectedPosition(position);
                // Saved so a head push reply that arrives later is shown only while position 0 is
                // still selected.
                selectedCategoryPosition = position;
                // Both push branches hide the subcategory list and show the scrollable grid.
                if (position == 0) {
                    subCategoryListView.setVisibility(View.GONE);
                    hotScrollView.setVisibility(View.VISIBLE);
                    showHotPush(headHotPushBean);
                } else if (position == (categoryList.size() + 1)) {
                    subCategoryListView.setVisibility(View.GONE);
                    hotScrollView.setVisibility(View.VISIBLE);
                    showHotPush(tailHotPushBean);
                } else {
                    subCategoryListView.setVisibility(View.VISIBLE);
                    hotScrollView.setVisibility(View.GONE);
                    // The selected item is offset by one, so position 1 reads the first category.
                    subItemList = categoryList.get(position - 1).getData();
                    // 首次载入二级分类，初始化二级分类item适配器
                    if (subCategoryAdapter == null) {
                        // The first adapter receives the same entry's data that was just stored in
                        // subItemList.
                        subCategoryAdapter = new SubCategoryAdapter(activity, categoryData.getList().get(position - 1).getData());
                        subCategoryListView.setAdapter(subCategoryAdapter);
                    } else {
                        subCategoryAdapter.setData(subItemList);
                    }
                }
            }
        });
    }

    /**
     * A null bean or null data clears the grid. A bean whose list is null or empty leaves the
     * grid's current adapter in place. Otherwise a new adapter and item listener are set on every
     * call.
     */
    private void showHotPush(HotPushBean bean) {
        if (bean != null && bean.getData() != null) {
            final List<HotPushBean.DataBean.ListBean> items = bean.getData().getList();
            if (items != null && items.size() > 0) {
                final HotPushAdapter hotPushAdapter = new HotPushAdapter(activity, items);
                hotPushGrid.setAdapter(hotPushAdapter);
                hotPushGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each item carries an action. Its type selects in-app navigation or a web
                        // page.
                        HotPushBean.DataBean.ListBean.ActionBean action = items.get(position).getAction();
                        String actionType = action.getType();
                        // 类型1为app内部页跳转，其他类型打开链接页面
                        if (actionType != null && actionType.equals("1")) {
                            String link = action.getLink();
                            // With type "1" and a null link, the tap does nothing.
                            if (link != null) {
                                // "user" and "shopping" switch bottom tabs in MainActivity and
                                // also record the tab as the menu's previous id. The host must be
                                // MainActivity or these casts throw.
                                if (link.equals("user")) {
                                    ((MainActivity) InnerCategoryFragment.this.getActivity()).switchTab(R.id.bottom_user);
                                    ((MainActivity) InnerCategoryFragment.this.getActivity()).getBottomMenuLayout().setPreId(R.id.bottom_user);
                                } else if (link.equals("shopping")) {
                                    ((MainActivity) InnerCategoryFragment.this.getActivity()).switchTab(R.id.bottom_shopping);
                                    ((MainActivity) InnerCategoryFragment.this.getActivity()).getBottomMenuLayout().setPreId(R.id.bottom_shopping);
                                } else {
                                    // Any other in-app link is handed to LinkRouter with the
                                    // action's parameter.
                                    LinkRouter.open(activity, link, action.getParameter());
                                }
                            }
                        } else {
                            // Any type other than "1", including null, opens ThemeActivity with
                            // the link as "ad_url".
                            Intent intent = new Intent(activity, ThemeActivity.class);
                            intent.putExtra("ad_url", action.getLink());
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // Clearing the adapter empties the grid, for example when the tail entry is clicked
            // before its reply has arrived.
            hotPushGrid.setAdapter(null);
        }
    }

    /**
     * 点击事件处理
     *
     * @param v 对应的view；
     */
    @Override
    public void onClick(View v) {
        // Only the reload view is registered with this listener in initViews.
        switch (v.getId()) {
            case R.id.tv_reload:
                loadData();
                break;
        }
    }

}
