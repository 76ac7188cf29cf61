/*
 * Collects a shipping address (recipient name, phone, detail line, optional ID card and a
 * province/city/county area) and sends it to the server to create, edit or delete an address, or,
 * when no access token is cached, keeps it only in TTApp.localAddress. onCreate reads the intent
 * extras, then bindViews finds the views and calls initAddressView, which fills the form in edit
 * mode and ends with initAreaPicker building the bottom popup. Tapping the area field loads the
 * area tree through loadAreaData, and onItemClick then walks province, city and county, filtering
 * each level by parent id. The chosen ids and names are shared fields, set either by prefilling or
 * by picking, and validateInput and the submit methods read them.
 */
package com.dorletec.ttmall.mall.shopping.activity;

import com.dorletec.common.global.AppCache;

import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.IdCardUtils;
import com.dorletec.common.widget.popwindow.addrpop.AreaAdapter;
import com.dorletec.ttmall.mall.shopping.bean.AddressBean;
import com.dorletec.common.widget.popwindow.addrpop.model.CityBean;
import com.dorletec.common.widget.popwindow.addrpop.model.DistrictBean;
import com.dorletec.common.widget.popwindow.addrpop.model.ProvinceBean;
import com.dorletec.ttmall.mall.user.bean.AddressListBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;
import com.dorletec.ttmall.mall.user.bean.SelectAddress;
import com.dorletec.ttmall.mall.user.bean.UserAddress;
import com.dorletec.ttmall.view.popup.BottomPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewAddress extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backIv;
    private EditText nameEt;
    private EditText phoneEt;
    private EditText detailEt;
    private EditText idCardEt;
    private TextView areaTv;
    private TextView commitTv;
    private ListView listViewAddressArea;
    private TextView titleTv;
    private TextView cityNameTv;
    private TextView provinceNameTv;
    private TextView countyNameTv;
    /**
     * Full area tree parsed from the area-list response. It is null until loadAreaData succeeds,
     * and onItemClick filters its city and county lists.
     */
    private AddressBean addressBean;//地址bean
    private String cityName;
    private String provinceName;
    private String countyName;
    private DiskCache cacheManager;
    /**
     * Selected county id. It is cleared when a province is picked and stays null if the pick ends
     * above county level.
     */
    private String countyId;
    private String cityId;
    private String provinceId;
    private BottomPopupWindow areaPopup;
    private UserAddress defaultAddress;
    private View scrollview_area_popwindow;    //底部弹出place的父容器
    /**
     * Builds the tab-separated area label during one pick, for example "P\tC\tD". showAreaPicker
     * empties it so that each pick starts fresh, and it is copied into areaTv when the pick ends.
     */
    private StringBuilder nameStr;
    /**
     * Top-level list for the picker. Besides needLoadAreaData, its being non-empty is what lets a
     * later tap reuse the data without a new request.
     */
    private List<ProvinceBean> provsList;
    /**
     * Reused holders for the children of the current parent. They are cleared and refilled on
     * every pick.
     */
    private List<DistrictBean> showCountyList = new ArrayList<>();
    private List<CityBean> showCityList = new ArrayList<CityBean>();
    // 是否需要请求地区数据
    private boolean needLoadAreaData = true;
    private Context context;
    private TextView tvDeleteAdd;//删除地址
    /**
     * Intent extra "isdefault". A value of "1" makes the delete action refuse with a toast.
     */
    private String isdefault;
    /**
     * When true, each successful save sets result code 101 before finishing, and updateAddress
     * forces the default flag to "1".
     */
    private boolean isFromOrder;
    private boolean fromCenter;
    private Intent intent;
    /**
     * At most one of these two is set, chosen by the runtime type of the "userAddress" extra. Edit
     * mode prefills from whichever is present.
     */
    private UserAddress passedUserAddress;
    private SelectAddress passedSelectAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_address);
        context = this;
        cacheManager = DiskCache.getDefault(context);
        scrollview_area_popwindow = findViewById(R.id.scrollview_area_popwindow);
        nameStr = new StringBuilder();

        // Kept as a field because the "addressID" extra is read again later, at prefill, delete
        // and submit time.
        intent = getIntent();

        newAddressType = intent.getStringExtra("newAddressType");
        isFromOrder = intent.getBooleanExtra("isFromOrder", false);
        isdefault = intent.getStringExtra("isdefault");
        fromCenter = intent.getBooleanExtra("from_center", false);//判断从个人中心进来
        // The same extra may carry either address type, so it is checked with instanceof rather
        // than cast directly.
        Serializable object = intent.getSerializableExtra("userAddress");
        if (object instanceof UserAddress) {
            passedUserAddress = (UserAddress) object;
        } else if (object instanceof SelectAddress) {
            passedSelectAddress = (SelectAddress) object;
        }

        // Must run after newAddressType is read, because bindViews calls initAddressView, which
        // switches on it.
        bindViews();
    }

    /**
     * "1" means edit, "0" means new default address, and any other value means new non-default
     * address. initAddressView, onClick and onKeyDown all branch on it.
     */
    private String newAddressType;

    private void initAddressView() {
        // Prefill order in edit mode is: passedUserAddress, then passedSelectAddress, then a
        // server lookup by "addressID" when a token exists, otherwise TTApp.localAddress.
        // New-address modes only set the title and hide the delete button.
        switch (newAddressType) {
            case "1"://修改地址
                titleTv.setText("编辑收货地址");
                if (passedUserAddress != null) {
                    nameEt.setText(passedUserAddress.getName());
                    phoneEt.setText(passedUserAddress.getPhone());
                    detailEt.setText(passedUserAddress.getAddr());
                    idCardEt.setText(passedUserAddress.getIdcard());

                    // Ids and names are copied into the fields so that submitting without
                    // re-picking the area still sends the existing area.
                    provinceId = passedUserAddress.getProvid();
                    cityId = passedUserAddress.getCityid();
                    countyId = passedUserAddress.getCountyid();

                    provinceName = passedUserAddress.getProvname();
                    cityName = passedUserAddress.getCityname();
                    countyName = passedUserAddress.getCountyname();

                    // Shows the three names separated by tabs, the same format onItemClick builds
                    // in nameStr.
                    areaTv.setText(passedUserAddress.getProvname() + "\t" + passedUserAddress.getCityname() + "\t" + passedUserAddress.getCountyname());
                } else if (passedSelectAddress != null) {
                    nameEt.setText(passedSelectAddress.getName());
                    phoneEt.setText(passedSelectAddress.getPhone());
                    detailEt.setText(passedSelectAddress.getAddr());
                    idCardEt.setText(passedSelectAddress.getIdcard());

                    provinceId = passedSelectAddress.getProvid();
                    cityId = passedSelectAddress.getCityid();
                    countyId = passedSelectAddress.getCountyid();

                    provinceName = passedSelectAddress.getProvname();
                    cityName = passedSelectAddress.getCityname();
                    countyName = passedSelectAddress.getCountyname();

                    areaTv.setText(passedSelectAddress.getProvname() + "\t" + passedSelectAddress.getCityname() + "\t" + passedSelectAddress.getCountyname());
                } else {
                    // With a token, the address is fetched asynchronously and the fields fill in
                    // later in loadAddressById. Until then the ids stay null, so an early submit
                    // fails the province check.
                    if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                        String addressId = intent.getStringExtra("addressID");
                        loadAddressById(addressId);
                    } else {
                        // Without a token, the address saved earlier by the commit branch is
                        // reused, if one exists.
                        defaultAddress = TTApp.localAddress;
                        if (defaultAddress != null) {
                            nameEt.setText(defaultAddress.getName());
                            phoneEt.setText(defaultAddress.getPhone());
                            detailEt.setText(defaultAddress.getAddr());
                            idCardEt.setText(defaultAddress.getIdcard());

                            provinceId = defaultAddress.getProvid();
                            cityId = defaultAddress.getCityid();
                            countyId = defaultAddress.getCountyid();

                            provinceName = defaultAddress.getProvname();
                            cityName = defaultAddress.getCityname();
                            countyName = defaultAddress.getCountyname();

                            areaTv.setText(defaultAddress.getProvname() + "\t" + defaultAddress.getCityname() + "\t" + defaultAddress.getCountyname());
                        }
                    }
                }
                break;
            case "0"://新建地址
                titleTv.setText("新建收货地址");
                tvDeleteAdd.setVisibility(View.GONE);
                break;
            default:
                titleTv.setText("新建收货地址");
                tvDeleteAdd.setVisibility(View.GONE);
                break;
        }

        // Runs for every mode, so the listeners and popup always exist after bindViews.
        initAreaPicker();
    }

    /**
     * Requires setContentView to have run, and scrollview_area_popwindow must already be found
     * because adjustKeyboard receives it.
     */
    private void bindViews() {
        backIv = (ImageView) findViewById(R.id.imageview_new_address_back);
        areaTv = (TextView) findViewById(R.id.textview_new_address_area);
        nameEt = (EditText) findViewById(R.id.edittext_new_address_name);
        phoneEt = (EditText) findViewById(R.id.edittext_new_address_phone);
        detailEt = (EditText) findViewById(R.id.edittext_new_address_detail);
        idCardEt = (EditText) findViewById(R.id.edittext_new_address_idcard);
        commitTv = (TextView) findViewById(R.id.textview_new_address_commit);
        titleTv = (TextView) findViewById(R.id.textview_new_address_title);
        tvDeleteAdd = (TextView) findViewById(R.id.tv_delete_add);
        CommonUtils.adjustKeyboard(context, scrollview_area_popwindow, commitTv);
        initAddressView();
    }

    /**
     * Wires the area, back and commit clicks to onClick and inflates the popup content. One
     * ListView serves all three area levels by swapping its adapter.
     */
    private void initAreaPicker() {
        scrollview_area_popwindow.setVisibility(View.VISIBLE);
        commitTv.setVisibility(View.VISIBLE);

        areaTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        commitTv.setOnClickListener(this);

        View view = LayoutInflater.from(context).inflate(R.layout.address_select_area, null);
        listViewAddressArea = (ListView) view.findViewById(R.id.listview_address_area);
        ImageView areaCloseIv = (ImageView) view.findViewById(R.id.imageview_area_close);
        provinceNameTv = (TextView) view.findViewById(R.id.address_area_province);
        cityNameTv = (TextView) view.findViewById(R.id.address_area_city);
        countyNameTv = (TextView) view.findViewById(R.id.address_area_district);
        listViewAddressArea.setOnItemClickListener(this);
        areaCloseIv.setOnClickListener(this);

        areaPopup = new BottomPopupWindow(context, view, 2.0F);
    }

    /**
     * The level is decided by the runtime type of the tapped item, not by a stored step counter.
     * Each level fills its header text, filters the next level by pid and either shows it or
     * closes the popup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object instanceof ProvinceBean) {
            cityNameTv.setVisibility(View.VISIBLE);
            ProvinceBean provinceData = (ProvinceBean) object;
            provinceId = provinceData.getId();
            // Picking a province clears the lower levels, so a city or county left from the
            // prefill or from an earlier pick cannot be submitted with the new province.
            cityId = null;
            countyId = null;
            cityName = null;
            countyName = null;
            nameStr.append(provinceData.getName() + "\t");

            provinceName = provinceData.getName();
            provinceNameTv.setText(provinceData.getName());
            showCityList.clear();
            // Keeps only cities whose pid equals the province id. For example, province id "11"
            // keeps cities with pid "11" and drops all others.
            for (CityBean bean : addressBean.getCitys()) {
                if (TextUtils.equals(bean.getPid(), provinceData.getId())) {
                    showCityList.add(bean);
                }
            }
            // A province with no cities ends the pick at the province level. cityId and countyId
            // were cleared above when the province was picked.
            if (showCityList.size() > 0) {
                listViewAddressArea.setAdapter(new AreaAdapter(context, showCityList));
            } else {
                areaPopup.dismiss();
                areaTv.setText(nameStr);
            }
        } else if (object instanceof CityBean) {
            countyNameTv.setVisibility(View.VISIBLE);
            CityBean cityData = (CityBean) object;
            // Picking a city does not clear countyName, but countyId is already null from the
            // province step that preceded it in the same pick.
            cityId = cityData.getId();

            nameStr.append(cityData.getName() + "\t");

            cityName = cityData.getName();
            cityNameTv.setText(cityData.getName());
            showCountyList.clear();
            // Counties come from getCountryid and are filtered by the chosen city's id, in the
            // same way as cities.
            for (DistrictBean bean : addressBean.getCountryid()) {
                if (TextUtils.equals(bean.getPid(), cityData.getId())) {
                    showCountyList.add(bean);
                }
            }
            // As with provinces, a city without counties closes the picker, with countyId still
            // cleared from the province pick.
            if (showCountyList.size() > 0) {
                listViewAddressArea.setAdapter(new AreaAdapter(context, showCountyList));
            } else {
                areaPopup.dismiss();
                areaTv.setText(nameStr);
            }
        } else if (object instanceof DistrictBean) {
            // A county is the last level, so it completes the label without a trailing tab and
            // closes the popup.
            DistrictBean countyData = (DistrictBean) object;
            countyId = countyData.getId();
            countyName = countyData.getName();
            nameStr.append(countyData.getName());
            areaPopup.dismiss();
            areaTv.setText(nameStr);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from both the form and the popup's close icon, since both were registered
        // with this listener.
        switch (v.getId()) {
            case R.id.imageview_area_close://关闭
                areaPopup.dismiss();
                break;
            case R.id.imageview_new_address_back:
                // Leaving a new-address screen discards any locally stored address; onKeyDown does
                // the same for the hardware back key.
                if (TextUtils.equals("0", newAddressType)) {
                    TTApp.localAddress = null;
                }
                finish();
                break;
            case R.id.tv_delete_add:
                String addressId = intent.getStringExtra("addressID");
                // Deletion goes ahead when the flag is empty or any value other than "1". Only "1"
                // is refused.
                if (!TextUtils.isEmpty(isdefault)) {
                    if (TextUtils.equals("1", isdefault)) {
                        ToastUtils.showToast(context, "不能删除默认地址");
                    } else {
                        deleteAddress(addressId);
                    }
                } else {
                    deleteAddress(addressId);
                }
                break;
            case R.id.textview_new_address_area:
                CommonUtils.hideKeyboard(v);
                // Reuses the loaded tree only after a load has completed and provinces exist.
                // Otherwise it requests the area list again, and that call opens the picker when
                // it finishes.
                if (!needLoadAreaData && provsList != null && provsList.size() != 0) {
                    showAreaPicker();
                } else {
                    loadAreaData();
                }
                break;
            case R.id.textview_new_address_commit:
                // With a token, the address is saved on the server according to the mode. Without
                // one, it is built locally and stored in TTApp.localAddress.
                if (CommonUtils.isNotEmpty(AppCache.accessToken)) {
                    switch (newAddressType) {
                        case "1"://编辑
                            // Edit mode validates with the relaxed phone rule (non-empty only) and
                            // skips the ID card check.
                            if (validateInput(true)) {
                                String addId = intent.getStringExtra("addressID");
                                updateAddress(addId);
                            }
                            break;
                        case "0": //新增（默认）
                            if (validateInput(false)) {
                                addAddress();
                            }
                            break;
                        default://非默认地址
                            if (validateInput(false)) {
                                addAddressNotDefault();
                            }
                            break;
                    }
                } else {
                    // The local address is always marked default "1" and nothing is sent to the
                    // server. initAddressView reads it back in edit mode when no token exists.
                    if (validateInput(false)) {
                        UserAddress userAddress = new UserAddress();
                        userAddress.setName(nameEt.getText().toString());
                        userAddress.setPhone(phoneEt.getText().toString());
                        userAddress.setIdcard(idCardEt.getText().toString());
                        userAddress.setProvid(provinceId);
                        userAddress.setCityid(cityId);
                        userAddress.setCountyid(countyId);

                        userAddress.setProvname(provinceName);
                        userAddress.setCityname(cityName);
                        userAddress.setCountyname(countyName);
                        userAddress.setAddr(detailEt.getText().toString());
                        userAddress.setIdcard(idCardEt.getText().toString());
                        userAddress.setIsdefault("1");

                        TTApp.localAddress = userAddress;

                        if (isFromOrder) {
                            // Result 101 tells an order screen that an address is now available.
                            setResult(101);
                        }
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * 删除地址
     */
    private void deleteAddress(String addrId) {
        // Sends {"addrid": id}, with a null id sent as "". A response code of 1100 sets result
        // 1134 and finishes; any other code toasts the response's "msg".
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("addrid", addrId == null ? "" : addrId);

            LoadingDialogUtils.show(context);
            ApiClient.getJsonApi().deleteAddress(jsonBody).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // The loading dialog is dismissed in both callbacks, so it closes even when
                    // the request fails.
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        try {
                            int status = response.body().getInt("code");
                            if (1100 == status) {
                                setResult(1134);
                                finish();
                            } else {
                                ToastUtils.showToast(context, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // A network failure only closes the dialog and leaves the screen open with no
                    // message.
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验数据
     */
    private boolean validateInput(boolean flag) {
        // Checks run in this order: name, detail, province id, then the phone rule, then the ID
        // card. The first failure shows a toast and returns false.
        boolean isValid = false;
        if (!CommonUtils.isNotEmpty(nameEt.getText().toString())) {
            ToastUtils.showToast(context, "请填写收货人姓名");
        } else if (!CommonUtils.isNotEmpty(detailEt.getText().toString())) {
            ToastUtils.showToast(context, "请填写详细地址");
        } else if (!CommonUtils.isNotEmpty(provinceId)) {
            ToastUtils.showToast(context, "请选择所在地区");
        } else if (flag) {
            if (!CommonUtils.isNotEmpty(phoneEt.getText().toString())) {
                ToastUtils.showToast(context, "请填写正确的手机号");
            } else {
                isValid = true;
            }
        } else if (!ValidateUtils.isMobileNumber(phoneEt.getText().toString())) {
            ToastUtils.showToast(context, "请填写正确的手机号");
        } else if (!CommonUtils.isNotEmpty(nameEt.getText().toString())
                || !ValidateUtils.isMobileNumber(phoneEt.getText().toString())
                || !CommonUtils.isNotEmpty(detailEt.getText().toString())
                || !CommonUtils.isNotEmpty(provinceId)) {
        } else if (CommonUtils.isNotEmpty(idCardEt.getText().toString())) {
            if (IdCardUtils.isValidIdCard(idCardEt.getText().toString())) {
                isValid = true;
            } else {
                ToastUtils.showToast(context, "身份证号码不正确，请核对");
            }
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 增加地址(默认)
     */
    private void addAddress() {
        // Creates the address as the default ("isdefault" "1"). It shares its success handling
        // with the other save calls: a code of 1100 finishes, with result 101 when opened from an
        // order.
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("name", nameEt.getText().toString());
            // Spaces are removed from the phone, so "138 0000 0000" is sent as "13800000000".
            jsonBody.put("phone", phoneEt.getText().toString().trim().replace(" ", ""));
            jsonBody.put("provid", provinceId);
            jsonBody.put("cityid", cityId);
            jsonBody.put("countyid", countyId);
            jsonBody.put("addr", detailEt.getText().toString());
            jsonBody.put("idcard", idCardEt.getText().toString());
            jsonBody.put("isdefault", "1");

            LoadingDialogUtils.show(context);
            ApiClient.getJsonApi().addAddress(jsonBody).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        try {
                            int status = response.body().getInt("code");
                            if (1100 == status) {
                                if (isFromOrder) {
                                    setResult(101);
                                }
                                finish();
                            } else {
                                ToastUtils.showToast(context, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载地区数据
     */
    private void loadAreaData() {
        // Shows a loading dialog while the whole area tree is fetched. On a response code of 1100
        // it parses "data" into AddressBean, stores it in the disk cache under "addressBean" and
        // opens the picker.
        LoadingDialogUtils.show(context);
        ApiClient.getJsonApi().getAreaList().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if (response.body() != null) {
                    try {
                        int status = response.body().getInt("code");
                        if (1100 == status) {
                            JSONObject responseJsonData = response.body().getJSONObject("data");
                            addressBean = new Gson().fromJson(responseJsonData.toString(), AddressBean.class);
                            cacheManager.put("addressBean", addressBean);
                            provsList = addressBean.getProvs();
                            // Guards against the screen having no context before the popup is
                            // shown.
                            if (context == null) {
                                return;
                            }
                            showAreaPicker();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Set once any response body arrives, even when the code was not 1100. onClick
                    // still refetches in that case because provsList stays null.
                    needLoadAreaData = false;
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * 展示地址选择器
     */
    private void showAreaPicker() {
        // Resets the picker to province level: it shows the province list, sets each header to the
        // "please select" text, hides the city and county headers until they are reached and
        // clears nameStr.
        listViewAddressArea.setAdapter(new AreaAdapter(context, provsList));
        areaPopup.showAtLocation(scrollview_area_popwindow, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the window behind the popup to 0.7 alpha while it is shown.
        areaPopup.setBackgroundAlpha(0.7f);

        nameStr.setLength(0);
        provinceNameTv.setText(context.getText(R.string.please_select).toString());
        cityNameTv.setText(context.getText(R.string.please_select).toString());
        countyNameTv.setText(context.getText(R.string.please_select).toString());
        cityNameTv.setVisibility(View.GONE);
        countyNameTv.setVisibility(View.GONE);
    }

    /**
     * 修改地址
     */
    private void updateAddress(String addId) {
        // The local isdefault is separate from the intent-derived field. It comes from the order
        // flag first, then from the fetched or local defaultAddress, then from whichever passed
        // address exists.
        String isdefault = null;
        if (isFromOrder) {
            isdefault = "1";
        } else if (defaultAddress != null) {
            isdefault = defaultAddress.getIsdefault();
        } else if (passedUserAddress != null) {
            isdefault = passedUserAddress.getIsdefault();
        } else if (passedSelectAddress != null) {
            isdefault = passedSelectAddress.getIsdefault();
        }

        try {
            JSONObject jsonBody = new JSONObject();
            // Uses the same body as the add calls plus "addrid", so the server updates that record
            // rather than creating a new one.
            jsonBody.put("addrid", addId);
            jsonBody.put("name", nameEt.getText().toString());
            jsonBody.put("phone", phoneEt.getText().toString().trim().replace(" ", ""));
            jsonBody.put("provid", provinceId);
            jsonBody.put("cityid", cityId);
            jsonBody.put("countyid", countyId);
            jsonBody.put("addr", detailEt.getText().toString());
            jsonBody.put("idcard", idCardEt.getText().toString());
            jsonBody.put("isdefault", isdefault);

            LoadingDialogUtils.show(context);
            ApiClient.getJsonApi().updateAddress(jsonBody).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        try {
                            int status = response.body().getInt("code");
                            if (1100 == status) {
                                if (isFromOrder) {
                                    setResult(101);
                                }
                                finish();
                            } else {
                                ToastUtils.showToast(context, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加地址(非默认选中)
     */
    private void addAddressNotDefault() {
        // Identical to addAddress and uses the same endpoint, except that "isdefault" is "0".
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("name", nameEt.getText().toString());
            jsonBody.put("phone", phoneEt.getText().toString().trim().replace(" ", ""));
            jsonBody.put("provid", provinceId);
            jsonBody.put("cityid", cityId);
            jsonBody.put("countyid", countyId);
            jsonBody.put("addr", detailEt.getText().toString());
            jsonBody.put("idcard", idCardEt.getText().toString());
            jsonBody.put("isdefault", "0");

            LoadingDialogUtils.show(context);
            ApiClient.getJsonApi().addAddress(jsonBody).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        try {
                            int status = response.body().getInt("code");
                            if (1100 == status) {
                                if (isFromOrder) {
                                    setResult(101);
                                }
                                finish();
                            } else {
                                ToastUtils.showToast(context, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询当前地址(根据地址id)
     */
    private void loadAddressById(String addressId) {
        // Uses the typed API rather than the JSON one and takes the first address in the returned
        // list. It shows no loading dialog, and failures are ignored.
        ApiClient.getApi().getAddressById(addressId).enqueue(new Callback<CommonBean<AddressListBean>>() {
            @Override
            public void onResponse(Call<CommonBean<AddressListBean>> call, Response<CommonBean<AddressListBean>> response) {
                CommonBean<AddressListBean> bean = response.body();
                if (bean != null && bean.getData() != null && bean.getData().getList() != null
                        && bean.getData().getList().size() > 0) {
                    // Also stored in defaultAddress, which updateAddress later reads for the
                    // default flag.
                    defaultAddress = bean.getData().getList().get(0);
                    if (defaultAddress != null) {
                        nameEt.setText(defaultAddress.getName());
                        phoneEt.setText(defaultAddress.getPhone());
                        detailEt.setText(defaultAddress.getAddr());
                        idCardEt.setText(defaultAddress.getIdcard());

                        provinceId = defaultAddress.getProvid();
                        cityId = defaultAddress.getCityid();
                        countyId = defaultAddress.getCountyid();

                        areaTv.setText(defaultAddress.getProvname() + "\t" + defaultAddress.getCityname() + "\t" + defaultAddress.getCountyname());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonBean<AddressListBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Mirrors the back-icon branch of onClick, so a new-address screen clears the
                // local address however it is left.
                if (TextUtils.equals("0", newAddressType)) {
                    TTApp.localAddress = null;
                }
                break;
        }
        // The event is always passed on, so the normal back handling still finishes the activity.
        return super.onKeyDown(keyCode, event);
    }
}
