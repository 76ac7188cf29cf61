/*
 * Shows a popup where the user either picks one of their saved addresses or drills down from
 * province to city to district. The constructor sets up the window, and loadData then picks the
 * starting screen, asking AddressPresenter for data when it needs it. The presenter answers
 * through showAreas, showAddresses or dismissView. Picks go to the single AddressSelectListener,
 * and the popup then closes, which also undims the host window. The provinceId, cityId, cities and
 * districts fields carry state between successive taps on the same area list.
 */
package com.dorletec.common.widget.popwindow.addrpop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletec.common.R;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.widget.popwindow.addrpop.model.AreaBean;
import com.dorletec.common.widget.popwindow.addrpop.model.CityBean;
import com.dorletec.common.widget.popwindow.addrpop.model.DistrictBean;
import com.dorletec.common.widget.popwindow.addrpop.model.ProvinceBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressPopupWindow extends PopupWindow implements View.OnClickListener, AddressContract.AddressView {

    private Context mContext;
    private List<AddressBean> addresses;
    private AddressSelectListener listener;
    /**
     * When true, the saved-address list is skipped and the region picker is shown from the start.
     */
    private boolean areaMode;
    private AddressPresenter presenter;
    /**
     * Reused buffers for the cities of the tapped province and the districts of the tapped city;
     * each is cleared before it is refilled.
     */
    private List<CityBean> cities = new ArrayList<>();
    private List<DistrictBean> districts = new ArrayList<>();
    /**
     * Ids from the last tapped province, city and district, passed to onAreaPicked together with
     * the names.
     */
    private String provinceId;
    private String cityId;
    private String districtId;

    //初始视图
    private ListView addressList;
    private TextView confirmView;

    //地址选择视图
    private LinearLayout areaLayout;
    private ImageView backButton;
    private ImageView dismissButton;
    private TextView provinceView;
    private TextView cityView;
    private TextView districtView;
    private ListView areaList;

    public AddressPopupWindow(Context context, List<AddressBean> addressBeans, boolean isAreaMode) {
        super(context);
        mContext = context;
        addresses = addressBeans;
        areaMode = isAreaMode;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_address, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is three fifths of the screen: 1920 px gives 1152 px, with integer division
        // rounding down.
        setHeight(DisplayUtils.getScreenHeight(context) * 3 / 5);
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);
        setBackgroundDrawable(new ColorDrawable(0x00000000));    //要为popWindow设置一个背景才有效
        setOutsideTouchable(true);
        // Dims the host activity while the popup is up; dismiss restores full opacity.
        setWindowAlpha(0.7f);
        // Views must be bound before loadData, because loadData can call showAddresses directly,
        // and the presenter must exist before loadData uses it. The presenter's constructor calls
        // getActivity, so the context has to be an RxAppCompatActivity.
        bindViews(view);
        presenter = new AddressPresenter(this);
        loadData();
        bindListeners();
    }

    private void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.iv_address_pop_back);
        dismissButton = (ImageView) view.findViewById(R.id.lv_address_pop_dismiss);
        addressList = (ListView) view.findViewById(R.id.lv_address);
        areaLayout = (LinearLayout) view.findViewById(R.id.ll_select_area);
        provinceView = (TextView) view.findViewById(R.id.tv_province);
        cityView = (TextView) view.findViewById(R.id.tv_city);
        districtView = (TextView) view.findViewById(R.id.tv_district);
        areaList = (ListView) view.findViewById(R.id.lv_area);
        confirmView = (TextView) view.findViewById(R.id.tv_address_pop_confirm);
    }

    /**
     * Chooses the start screen. Area mode, or an empty access token, goes straight to the region
     * picker. Otherwise a non-empty list passed in is shown as is, and with no list the user's
     * addresses are fetched.
     */
    private void loadData() {
        if (areaMode) {
            presenter.loadAreas();
        } else {
            if (EmptyCheck.isEmpty(AppCache.accessToken)) {
                presenter.loadAreas();
            } else {
                if (addresses != null && !addresses.isEmpty()) {
                    showAddresses(addresses);
                } else {
                    presenter.loadUserAddresses();
                }
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    private void setWindowAlpha(float alpha) {
        // Only an Activity has a window to dim; for any other context the call does nothing.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams layoutParams = ((Activity) mContext).getWindow().getAttributes();
            layoutParams.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restoring alpha here means every close that goes through dismiss, including dismissView
        // and the picks below, undims the host window.
        setWindowAlpha(1f);
    }

    @Override
    public RxAppCompatActivity getActivity() {
        // This cast fails unless the popup was built with an RxAppCompatActivity.
        return (RxAppCompatActivity) mContext;
    }

    @Override
    public void dismissView() {
        this.dismiss();
    }

    @Override
    public void showAreas(final AreaBean areaBean) {
        addressList.setVisibility(View.GONE);
        confirmView.setVisibility(View.GONE);
        cityView.setText(mContext.getResources().getString(R.string.please_select));
        provinceView.setText(mContext.getResources().getString(R.string.please_select));
        districtView.setText(mContext.getResources().getString(R.string.please_select));
        List<ProvinceBean> provinces = areaBean.getProvs();
        AreaAdapter<ProvinceBean> provAdapter = new AreaAdapter<>(mContext, provinces);
        areaList.setAdapter(provAdapter);
        areaLayout.setVisibility(View.VISIBLE);
        // One listener serves all three levels. Because the adapter is replaced in place, the
        // level that was tapped is known only from the item's type.
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ProvinceBean) {
                    ProvinceBean prov = (ProvinceBean) item;
                    provinceView.setText(prov.getName());
                    cityView.setVisibility(View.VISIBLE);
                    provinceId = prov.getId();
                    // Only cities whose parent id equals the province id are kept: tapping
                    // province "11" keeps each city with pid "11".
                    cities.clear();
                    List<CityBean> cityBeans = areaBean.getCitys();
                    for (CityBean city : cityBeans) {
                        if (TextUtils.equals(city.getPid(), prov.getId())) {
                            cities.add(city);
                        }
                    }
                    // A province with no cities ends the pick there, with null city and district
                    // values.
                    if (cities.isEmpty()) {
                        if (listener != null) {
                            listener.onAreaPicked(prov.getName(), provinceId, null, null, null, null);
                        }
                        dismiss();
                    } else {
                        AreaAdapter<CityBean> cityAdapter = new AreaAdapter<>(mContext, cities);
                        areaList.setAdapter(cityAdapter);
                    }
                } else if (item instanceof CityBean) {
                    districtView.setVisibility(View.VISIBLE);
                    CityBean city = (CityBean) item;
                    cityView.setText(city.getName());
                    cityId = city.getId();
                    districts.clear();
                    // Districts come from getCountryid and are filtered by the city id in the same
                    // way as the cities.
                    List<DistrictBean> districtBeans = areaBean.getCountryid();
                    for (DistrictBean district : districtBeans) {
                        if (TextUtils.equals(district.getPid(), city.getId())) {
                            districts.add(district);
                        }
                    }
                    if (districts.isEmpty()) {
                        if (listener != null) {
                            // The province name is read back from its label, which was set when
                            // the province was tapped.
                            listener.onAreaPicked(provinceView.getText().toString(), provinceId, city.getName(), cityId, null, null);
                        }
                        dismiss();
                    } else {
                        AreaAdapter<DistrictBean> districtAdapter = new AreaAdapter<>(mContext, districts);
                        areaList.setAdapter(districtAdapter);
                    }
                } else {
                    // Anything that is not a province or a city is taken to be a district, the
                    // last level. The pick is reported if a listener is set, and the popup then
                    // closes.
                    DistrictBean district = (DistrictBean) item;
                    districtId = district.getId();
                    if (listener != null) {
                        listener.onAreaPicked(provinceView.getText().toString(), provinceId,
                                cityView.getText().toString(), cityId, district.getName(), districtId);
                    }
                    dismiss();
                }
            }
        });
    }

    @Override
    public void showAddresses(final List<AddressBean> addresses) {
        addressList.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        AddressAdapter addressAdapter = new AddressAdapter(mContext, addresses);
        addressList.setAdapter(addressAdapter);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Uses the list passed in here, the same one that backs the adapter, so the
                    // position maps to the tapped row.
                    listener.onAddressPicked(addresses.get(position));
                }
                dismiss();
            }
        });
    }

    /**
     * This and setAddressSelectListener both set the same single listener, and the later call
     * wins. With no listener set, a pick only closes the popup.
     */
    public void setListener(AddressSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Back returns from the region picker to the saved-address list and hides the city and
        // district labels again.
        if (view.getId() == R.id.iv_address_pop_back) {
            backButton.setVisibility(View.INVISIBLE);
            areaLayout.setVisibility(View.GONE);
            addressList.setVisibility(View.VISIBLE);
            confirmView.setVisibility(View.VISIBLE);
            cityView.setVisibility(View.GONE);
            districtView.setVisibility(View.GONE);
        } else if (view.getId() == R.id.lv_address_pop_dismiss) {
            dismiss();
        } else if (view.getId() == R.id.tv_address_pop_confirm) {
            // This button switches to region picking and shows the back button so the user can
            // return to the list.
            backButton.setVisibility(View.VISIBLE);
            presenter.loadAreas();
        }
    }

    public void setAddressSelectListener(AddressSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives one of two results: a whole saved address, or the names and ids of a region. In a
     * region result, the trailing levels are null when the chosen level has no entries below it.
     */
    public interface AddressSelectListener {
        void onAddressPicked(AddressBean addressBean);

        void onAreaPicked(String provenceName, String provenceId, String cityName, String cityIdStr, String districtName, String districtIdStr);
    }

}
