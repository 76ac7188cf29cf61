/*
 * Loads the coupons for the status that status() returns, fills a list shared with CouponAdapter,
 * and shows an empty view when none come back. onCreateView builds the adapter and starts the
 * first load. Each successful load clears and refills the list and, when the host is a UserCoupon,
 * sets the tab title through showCount. Deleting a coupon posts a JSON request and reloads on
 * success. UserRightCoupon reuses all of this by overriding status() and showCount().
 */
package com.dorletec.ttmall.mall.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.ttmall.mall.user.activity.CouponDetail;
import com.dorletec.ttmall.mall.user.activity.UserCoupon;
import com.dorletec.ttmall.mall.user.adapter.CouponAdapter;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.CouponBean;
import com.dorletec.ttmall.mall.user.bean.CouponListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The left page of the two-tab coupon screen ({@link UserCoupon}): the coupons that can be used,
 * their count in the tab's title; a coupon opens its details.
 */
public class UserLeftCoupon extends Fragment {
    private RecyclerView list;
    private View emptyView;
    /**
     * Final and refilled in place with clear then addAll, never reassigned, because this same
     * object is handed to the adapter and indexed by the click handlers.
     */
    private final List<CouponBean> coupons = new ArrayList<>();

    /** The coupon status asked for: "1" usable, "2" expired. */
    String status() {
        // Package-private so the subclass in this package can override it; it feeds the request,
        // the adapter and the couponType extra.
        return "1";
    }

    /** The tab's title for the answer: the usable count. */
    void showCount(UserCoupon screen, CouponListBean answer) {
        // Called only when the host activity is a UserCoupon; it writes straight into that
        // activity's leftTab.
        screen.leftTab.setText("可使用(" + answer.getValidnum() + ")");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.earlier_user_coupon_page, container, false);
        list = view.findViewById(R.id.rv_user_coupon_page);
        emptyView = view.findViewById(R.id.tv_user_coupon_page_empty);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        CouponAdapter adapter = new CouponAdapter(getActivity(), coupons, status());
        adapter.setOnCouponItemListener(new CouponAdapter.OnCouponItemListener() {
            @Override
            public void onUseClick(View view, int position) {
                onDetailClick(view, position);
            }

            @Override
            public void onDetailClick(View view, int position) {
                Intent intent = new Intent(getActivity(), CouponDetail.class);
                intent.putExtra("couponBean", coupons.get(position));
                // Status "1" sends couponType "1"; any other status, such as "2" on the right
                // page, sends "3".
                intent.putExtra("couponType", "1".equals(status()) ? "1" : "3");
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(View view, int position) {
                deleteCoupon(coupons.get(position).getUsercouponid());
            }
        });
        list.setAdapter(adapter);
        loadCoupons();
        return view;
    }

    /** Deletes one of the user's coupons, then loads the page again. */
    private void deleteCoupon(String userCouponId) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", "1");
            // A null id is sent as "", so the array always holds exactly one entry.
            body.put("couponids", new JSONArray().put(userCouponId == null ? "" : userCouponId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getJsonService().deleteCoupons(body).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // optInt gives 0 for a missing code, so only a reply with code 1100 triggers the
                // reload, and a detached fragment skips it. Failures are ignored and leave the
                // list as it was.
                if (isAdded() && response.body() != null && response.body().optInt("code") == 1100) {
                    loadCoupons();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });
    }

    private void loadCoupons() {
        ApiClient.getApi().getCouponList("1", "6", status()).enqueue(new Callback<CommonBean<CouponListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<CouponListBean>> call, Response<CommonBean<CouponListBean>> response) {
                // A reply that arrives after detaching, or that has no body, a code other than
                // 1100, or no data, returns early and leaves the list and views as they were.
                if (!isAdded() || response.body() == null || response.body().getCode() != 1100
                        || response.body().getData() == null) {
                    return;
                }
                CouponListBean answer = response.body().getData();
                // Clearing first makes a reload replace the list rather than append to it; a null
                // list leaves it empty and shows the empty view.
                coupons.clear();
                if (answer.getList() != null) {
                    coupons.addAll(answer.getList());
                }
                list.getAdapter().notifyDataSetChanged();
                emptyView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
                if (getActivity() instanceof UserCoupon) {
                    showCount((UserCoupon) getActivity(), answer);
                }
            }

            @Override
            public void onFailure(Call<CommonBean<CouponListBean>> call, Throwable t) {
                // The empty view appears only if nothing was loaded before; coupons from an
                // earlier load stay on screen.
                if (isAdded()) {
                    emptyView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
