/*
 * Loads coupon pages by status and routes each page to the fragment for that status: "1" to the
 * unused tab, "2" to the overtime tab and "3" to the used tab. loadCoupons asks the repository for
 * a page, and its callback restores that request's flags and status into shared fields.
 * dispatchCoupons, deliverCoupons, showEmptyState and showLoadError then read those fields. Each
 * tab keeps its own accumulating list, which is handed to its fragment. Deletion runs
 * confirmDelete and then deleteCoupon, which reloads the tab on success; the other methods open
 * the code dialog and the detail screen from the host activity.
 */
package com.dorletec.main.user.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorletec.common.bean.CouponItemBean;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.dialog.ScanVcodeDialog;
import com.dorletec.main.user.coupon.fragment.CouponOvertimeFrag;
import com.dorletec.main.user.coupon.fragment.CouponUnusedFrag;
import com.dorletec.main.user.coupon.fragment.CouponUsedFrag;
import com.dorletec.main.user.coupon.model.CouponBean;
import com.dorletec.main.user.coupon.model.CouponDataSource;
import com.dorletec.main.user.coupon.model.CouponRepository;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one list per status tab and pushes each page to the fragment matching the status of its
 * own request.
 */
public class CouponListPresenter implements CouponContract.Presenter {
    /**
     * Supplies the activity for the repository, toasts, dialogs and started screens, and receives
     * each loaded CouponBean.
     */
    private CouponContract.CouponListHost host;
    private CouponDataSource couponModel;

    /**
     * Per-tab lists owned by the presenter; the same instance is passed to the fragment on every
     * delivery, so the view holds the presenter's own list.
     */
    private List<CouponItemBean> unusedCoupons = new ArrayList<>();
    private List<CouponItemBean> usedCoupons = new ArrayList<>();
    private List<CouponItemBean> overtimeCoupons = new ArrayList<>();

    /**
     * Null until the matching attachFragment call. deliverCoupons calls these views directly, so a
     * tab must be attached before its first non-empty page arrives.
     */
    private CouponContract.CouponListView unusedView;
    private CouponContract.CouponListView usedView;
    private CouponContract.CouponListView overtimeView;

    /**
     * Request state is read by the callbacks when a response arrives. Each loadCoupons callback
     * first restores the values of its own request, so later calls do not redirect it.
     */
    private List<CouponItemBean> fetchedCoupons;
    private boolean isRefresh;
    private boolean isLoadMore;
    private String couponStatus;

    /**
     * The repository is built from the host's activity, so the host must already return one when
     * the presenter is created.
     */
    CouponListPresenter(CouponContract.CouponListHost host) {
        this.host = host;
        couponModel = new CouponRepository(this.host.getActivity());
    }

    /**
     * Stores the fragment as the unused-tab view and hands it this presenter through accept; the
     * two overloads below do the same for the used and overtime tabs.
     */
    void attachFragment(CouponUnusedFrag fragment) {
        unusedView = fragment;
        unusedView.accept(this);
    }

    void attachFragment(CouponUsedFrag fragment) {
        usedView = fragment;
        usedView.accept(this);
    }

    void attachFragment(CouponOvertimeFrag fragment) {
        overtimeView = fragment;
        overtimeView.accept(this);
    }

    /**
     * 加载优惠券
     * @param couponStatus 优惠券状态
     * @param isRefresh 是否上拉加载更多
     */
    public void loadCoupons(String couponStatus, boolean isRefresh, boolean isLoadMore) {
        this.isRefresh = isRefresh;
        this.isLoadMore = isLoadMore;
        this.couponStatus = couponStatus;
        // Only the status and isRefresh go to the repository; isLoadMore is kept just for the
        // empty state.
        couponModel.loadCouponPage(couponStatus, isRefresh, new ResultCallback() {
            @Override
            public void onNext(Object o) {
                CouponListPresenter.this.isRefresh = isRefresh;
                CouponListPresenter.this.isLoadMore = isLoadMore;
                CouponListPresenter.this.couponStatus = couponStatus;
                handleCoupons((CouponBean) o);
            }

            public void handleCoupons(CouponBean couponBean) {
                if (couponBean != null) {
                    // The host is told about every non-null bean before the list is checked, so it
                    // also sees beans whose list is empty.
                    host.onBeanLoaded(couponBean);
                    List<CouponItemBean> couponItemBeans = couponBean.getList();

                    // A null or empty list is not delivered; the tab shows its empty state
                    // instead, and its cached list stays as it was.
                    if (couponItemBeans != null && !couponItemBeans.isEmpty()) {
                        fetchedCoupons = couponItemBeans;

                        dispatchCoupons();
                    } else {
                        showEmptyState();
                    }

                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onError(Throwable t, int code) {
                super.onError(t, code);
                // A positive code shows the throwable's message as a toast and leaves the list as
                // it is. Zero or negative shows the error state of the requested tab.
                CouponListPresenter.this.isRefresh = isRefresh;
                CouponListPresenter.this.isLoadMore = isLoadMore;
                CouponListPresenter.this.couponStatus = couponStatus;
                if (code > 0) {
                    ToastUtils.showToast(host.getActivity(), t.getMessage());
                } else {
                    showLoadError();
                }
            }
        });
    }

    /**
     * 分发不同状态的优惠券至不同fragment
     */
    private void dispatchCoupons() {
        // Statuses other than "1", "2" and "3" deliver nothing.
        if (TextUtils.equals(couponStatus, "1")) {
            deliverCoupons(unusedView, unusedCoupons);
        } else if (TextUtils.equals(couponStatus, "2")) {
            deliverCoupons(overtimeView, overtimeCoupons);
        } else if (TextUtils.equals(couponStatus, "3")) {
            deliverCoupons(usedView, usedCoupons);
        }
    }

    /**
     * With isRefresh true the page is appended: 10 cached items plus a page of 10 gives 20, shown
     * via showMoreCoupons. With false the list is cleared first, so the same page leaves 10, shown
     * via showCoupons.
     */
    private void deliverCoupons(CouponContract.CouponListView view, List<CouponItemBean> target) {
        if (isRefresh) {
            target.addAll(fetchedCoupons);
            view.showMoreCoupons(target);
        } else {
            target.clear();
            target.addAll(fetchedCoupons);
            view.showCoupons(target);
        }
    }

    /**
     * Passes the request's isRefresh and isLoadMore, in that order, as the two showEmpty arguments
     * of the requested tab. An unattached view or an unknown status shows nothing.
     */
    private void showEmptyState() {

        if (TextUtils.equals(couponStatus, "1")) {
            if (null != unusedView) {
                unusedView.showEmpty(isRefresh, isLoadMore);
            }
        } else if (TextUtils.equals(couponStatus, "2")) {
            if (null != overtimeView) {
                overtimeView.showEmpty(isRefresh, isLoadMore);
            }
        } else if (TextUtils.equals(couponStatus, "3")) {
            if (null != usedView) {
                usedView.showEmpty(isRefresh, isLoadMore);
            }
        }
    }

    private void showLoadError() {
        if (TextUtils.equals(couponStatus, "1")) {
            if (null != unusedView) {
                unusedView.showError();
            }
        } else if (TextUtils.equals(couponStatus, "2")) {
            if (null != overtimeView) {
                overtimeView.showError();
            }
        } else if (TextUtils.equals(couponStatus, "3")) {
            if (null != usedView) {
                usedView.showError();
            }
        }
    }

    /**
     * Checks the host activity's connectivity without starting a request.
     */
    public boolean hasNetwork() {
        return NetworkUtils.isNetworkAvailable(host.getActivity());
    }

    /**
     * 查看二维码，预览
     *
     * @param vstatus 优惠券状态
     */
    public void openVcodeDialog(String vcode, String vstatus) {
        Intent intent = new Intent(host.getActivity(), ScanVcodeDialog.class);
        // The same code string is sent under both "vurl" and "vcode"; a null code or status
        // becomes an empty string.
        intent.putExtra("vurl", vcode == null ? "" : vcode);
        intent.putExtra("vcode", vcode == null ? "" : vcode);
        intent.putExtra("vstatus", vstatus == null ? "" : vstatus);
        host.getActivity().startActivity(intent);
    }

    /**
     * 查看详情
     */
    public void openDetails(CouponItemBean couponItemBean, String status) {
        Intent intent = new Intent(host.getActivity(), CouponDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The item travels as a Parcelable, and the status goes under "couponType".
        bundle.putParcelable("couponItemBean", couponItemBean);
        bundle.putString("couponType", status);
        intent.putExtras(bundle);
        host.getActivity().startActivity(intent);
    }

    /**
     * 删除优惠券
     *
     * @param ucid 优惠券id
     * @param status 优惠券状态
     */
    public void deleteCoupon(String ucid, String status) {
        // Sets the shared status field directly; the success path reloads using this field's value
        // as it stands when the response arrives.
        couponStatus = status;
        List<String> ucidList = new ArrayList<>();
        ucidList.add(ucid);
        couponModel.getCouponsByIds(ucidList, "1", new ResultCallback() {
            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            /**
             * 数据处理
             */
            public void handleResponse(JSONObject rootJson) {
                if (rootJson != null) {
                    try {
                        int code = rootJson.getInt("code");
                        // Code 1100 counts as success: the tab is reloaded from scratch with both
                        // flags false, which replaces its list. Any other code shows the server's
                        // msg. A missing code or msg key ends in a logged JSONException with no
                        // toast.
                        if (code == 1100) {
                            loadCoupons(couponStatus, false, false);
                            ToastUtils.showToast(host.getActivity(), "删除成功");
                        } else {
                            ToastUtils.showToast(host.getActivity(), rootJson.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable t, int code) {
                // A network failure only shows a toast; the list is not reloaded.
                super.onError(t, code);
                ToastUtils.showToast(host.getActivity(), "网络异常，删除优惠券失败");
            }
        });
    }

    /**
     * 删除优惠券提示
     *
     * @param ucid 优惠券id
     * @param status 优惠券状态
     */
    public void confirmDelete(final String ucid, String status) {
        DialogHelper.getInstance().showDismissableDialog(
                host.getActivity(),
                "确认要删除吗？",
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the delete request starts.
                        DialogHelper.getInstance().dismissDialog(host.getActivity());
                        deleteCoupon(ucid, status);
                    }
                });
    }
}
