/*
 * Shows one checkable list of brand or country filter items, chosen by the "brand" argument, and
 * hands the user's picks to the shared presenter. The list is requested from the presenter only
 * after the enter animation ends. It comes back through showCouponFilter or showCountryFilter,
 * which keep the list, build the adapter and restore checks from each item's "1"/"0" state. The
 * "all" row and its icon reflect whether any row is checked, tracked in allState. Confirm writes
 * the checks back into the kept beans and passes the lists to the presenter, while Cancel writes
 * nothing.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.utils.GradientBackground;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.noscroll.NoScrollListView;
import com.dorletec.goods.R;
import com.dorletec.goods.goodslist.model.FilterListItemBean;

import java.util.List;

/**
 * 筛选选择 界面
 *
 */

public class FilterFragment extends Fragment implements View.OnClickListener, GoodsListContract.FilterView {
    /**
     * Set through setPresenter; clicks and the end of the enter animation call into it, so it must
     * be attached before either happens.
     */
    private GoodsListPresenter presenter;
    private TextView cancelView;
    private TextView title;
    private TextView confirmView;
    private TextView listNameView;
    private TextView resetView;
    private LinearLayout allLayout;
    private ImageView allCheckIcon;
    private NoScrollListView listView;

    /**
     * Read once from the arguments in initData; it stays false when there are no arguments, which
     * makes the fragment show countries.
     */
    private boolean isBrand;
    // 1: 选中“全部”，2: 选中列表项
    private int allState = 1;
    /**
     * Only the list matching isBrand is set by a load; confirmSelection writes into whichever is
     * non-null, checking brands first.
     */
    private List<FilterListItemBean> brandList;
    private List<FilterListItemBean> countryList;
    /**
     * Rebuilt on each show*Filter call and null until the first load, which is why Reset and the
     * all row check it before looping.
     */
    private FilterListAdapter adapter;
    /**
     * Set only by the show*Filter methods and never cleared, so once any loaded item arrives
     * checked, Cancel redraws the presenter's kept selection for the rest of this fragment's life.
     */
    private boolean hasChecked = false;

    @Override
    public void accept(GoodsListContract.Presenter attachTarget) {
        setPresenter(attachTarget);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before initData sets their text and before initListeners attaches
        // handlers to them.
        View root = inflater.inflate(R.layout.fragment_filter_select, container, false);
        initViews(root);
        initData();
        initListeners();
        return root;
    }

    private void initViews(View root) {
        cancelView = (TextView) root.findViewById(R.id.tv_filter_select_cancel);
        title = (TextView) root.findViewById(R.id.tv_filter_select_title);
        confirmView = (TextView) root.findViewById(R.id.tv_filter_select_confirm);
        listNameView = (TextView) root.findViewById(R.id.tv_filter_select_list_name);
        allLayout = (LinearLayout) root.findViewById(R.id.ll_filter_all);
        allCheckIcon = (ImageView) root.findViewById(R.id.iv_filter_all);
        listView = (NoScrollListView) root.findViewById(R.id.lv_filter_list);
        resetView = (TextView) root.findViewById(R.id.tv_filter_select_reset);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isBrand = bundle.getBoolean("brand", false);
        }

        if (isBrand) {
            title.setText("品牌");
            listNameView.setText("品牌列表");
        } else {
            title.setText("国家");
            listNameView.setText("国家列表");
        }
        // Outlines the reset button with a thin stroke and rounded corners; the built background
        // is applied to that view and then released.
        GradientBackground gradientBackground = new GradientBackground.Builder()
                .setContext(getContext())
                .setView(resetView)
                .setStroke(-1891035, 0.5f)
                .setRadius(2.0f).build();
        gradientBackground.apply();
        gradientBackground.release();

    }

    private void initListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView has already flipped this row's check when the listener runs, so any tap
                // on a row leaves the all state, even one that unchecks. With five rows checked,
                // tapping a sixth makes the count 6, which is over the limit, so that row is
                // unchecked again and the count stays at 5.
                allCheckIcon.setVisibility(View.GONE);
                allState = 2;
                if (listView.isItemChecked(position)) {
                    if (listView.getCheckedItemCount() > 5) {
                        ToastUtils.showToast(getContext(), "最多选择5个");
                        listView.setItemChecked(position, false);
                    }
                }
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {

        // With an animation resource, loadFilterList runs when the animation ends, so results
        // arrive after the transition; with nextAnim of 0 no list is requested from here.
        if (nextAnim > 0) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    presenter.loadFilterList(isBrand);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return anim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }


    /**
     * A null presenter is ignored and the previous one is kept; passing any implementation other
     * than GoodsListPresenter makes the cast throw ClassCastException.
     */
    public void setPresenter(GoodsListContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = (GoodsListPresenter) presenter;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_filter_select_cancel) {
            // Nothing is written: the edited checks are dropped. If any item arrived checked, the
            // presenter's kept selection is shown again; otherwise it only redraws the filter view.
            if (hasChecked) {
                presenter.onFilterSelected(null, null);
            } else {
                presenter.refreshFilterView();
            }
        } else if (v.getId() == R.id.tv_filter_select_confirm) {
            confirmSelection();
        } else if (v.getId() == R.id.tv_filter_select_reset) {
            // Unchecks every row the adapter holds and shows the all icon; the beans' states stay
            // untouched until Confirm writes them.
            if (adapter != null) {
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    listView.setItemChecked(i, false);
                }
            }
            allCheckIcon.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.ll_filter_all) {
            // Leaving the all state only hides the icon and checks nothing; returning to it
            // unchecks every row, so the all icon and checked rows are not shown together.
            if (allState == 1) {
                allCheckIcon.setVisibility(View.GONE);
                allState = 2;
            } else if (allState == 2) {
                allCheckIcon.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        listView.setItemChecked(i, false);
                    }
                }
                allState = 1;
            }
        }
    }

    /**
     * Relies on the adapter being built from the same list, so list position i is bean i. Checked
     * rows get "1" and the rest "0"; e.g. three beans with only row 2 checked become "0", "0",
     * "1". One of the two lists passed on is null.
     */
    private void confirmSelection() {
        if (brandList != null) {
            for (int i = 0; i < brandList.size(); i++) {
                if (listView.isItemChecked(i)) {
                    brandList.get(i).setState("1");
                } else {
                    brandList.get(i).setState("0");
                }
            }
        } else if (countryList != null) {
            for (int i = 0; i < countryList.size(); i++) {
                if (listView.isItemChecked(i)) {
                    countryList.get(i).setState("1");
                } else {
                    countryList.get(i).setState("0");
                }
            }
        }
        presenter.onFilterSelected(brandList, countryList);
    }

    @Override
    public void showCouponFilter(List<FilterListItemBean> itemBeen){
        // Keeps the passed list itself, so confirmSelection later changes the same bean objects
        // this method received.
        brandList = itemBeen;
        adapter = new FilterListAdapter(getContext(), brandList);
        listView.setAdapter(adapter);
        // Restores checks from state "1"; e.g. states "0", "1", "0" check row 1 only, hide the all
        // icon and set allState to 2.
        for (int i = 0; i < brandList.size(); i++) {
            if (TextUtils.equals(brandList.get(i).getState(), "1")) {
                listView.setItemChecked(i, true);
                hasChecked = true;
            } else {
                listView.setItemChecked(i, false);
            }
        }
        if (hasChecked) {
            allCheckIcon.setVisibility(View.GONE);
            allState = 2;
        } else {
            allCheckIcon.setVisibility(View.VISIBLE);
            allState = 1;
        }
    }

    @Override
    public void showCountryFilter(List<FilterListItemBean> itemBeen){
        countryList = itemBeen;
        adapter = new FilterListAdapter(getContext(), countryList);
        listView.setAdapter(adapter);
        // Same restore as for brands; with no "1" state here and none in an earlier load, the all
        // icon shows and allState returns to 1.
        for (int j = 0; j < countryList.size(); j++) {
            if (TextUtils.equals(countryList.get(j).getState(), "1")) {
                listView.setItemChecked(j, true);
                hasChecked = true;
            } else {
                listView.setItemChecked(j, false);
            }
        }

        if (hasChecked) {
            allCheckIcon.setVisibility(View.GONE);
            allState = 2;
        } else {
            allCheckIcon.setVisibility(View.VISIBLE);
            allState = 1;
        }
    }

}
