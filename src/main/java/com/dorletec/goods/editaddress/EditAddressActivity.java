/*
 * Collects a receiver's name, phone, region, street address and optional ID card number, either
 * blank or prefilled from an AddressBean in the intent, and hands them to EditAddressPresenter for
 * saving. The intent extras "type", "address" and "fromOrder" set the mode. A type of "edit" fills
 * the form and title from the bean, and any other value opens an empty form. Region ids are kept
 * in fields, not views: they come from the bean or from the popup's onAreaPicked callback and are
 * read back when save is tapped. The activity itself is the ActivityProvider the presenter uses
 * for context and to finish the screen.
 */
package com.dorletec.goods.editaddress;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.AddressBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.IdCardUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.popwindow.addrpop.AddressPopupWindow;
import com.dorletec.goods.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Description： 新增、编辑收货地址
 */
@Route(path = "/goods/EditAddressActivity")
public class EditAddressActivity extends BaseActivity implements View.OnClickListener,
        AddressPopupWindow.AddressSelectListener, EditAddressContract.ActivityProvider {

    private LinearLayout parentLayout;
    private ImageView backIcon;
    private TextView titleText;
    private TextView saveButton;

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView areaText;
    private EditText areaDetailEdit;
    private EditText idCardEdit;

    private EditAddressPresenter presenter;
    private Context mContext;
    /**
     * Set from the "fromOrder" extra and passed on only in edit mode, where the presenter uses it
     * to choose the default flag.
     */
    private boolean fromOrder;
    /**
     * Province, city and county ids sent with the save request; they stay null until filled from
     * the edited bean or from an area pick, and are always set together.
     */
    private String provinceId;
    private String cityId;
    private String countyId;
    private String addressType;
    private AddressBean address;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        mContext = this;
        addressType = getIntent().getStringExtra("type");
        address = (AddressBean) getIntent().getParcelableExtra("address");
        fromOrder = getIntent().getBooleanExtra("fromOrder", false);
        // Views must be looked up before fillData writes into them and before bindListeners
        // attaches clicks; otherwise those calls hit null fields.
        initViews();
        // The presenter's constructor calls getActivity() to build its data source, and that
        // returns this activity.
        presenter = new EditAddressPresenter(this);
        fillData();
        bindListeners();
    }

    public void initViews() {
        final View statusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBar);

        parentLayout = (LinearLayout) findViewById(R.id.ll_edit_address_parent);
        backIcon = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);

        nameEdit = (EditText) findViewById(R.id.et_edit_address_receiver_name);
        phoneEdit = (EditText) findViewById(R.id.et_edit_address_receiver_phone);
        areaText = (TextView) findViewById(R.id.tv_edit_address_area);
        areaDetailEdit = (EditText) findViewById(R.id.et_edit_address_area_detail);
        idCardEdit = (EditText) findViewById(R.id.et_edit_address_receiver_idcard);

        saveButton = (TextView) findViewById(R.id.tv_edit_address_save);
    }

    /**
     * In edit mode with a bean, copies the bean's region ids into the fields so an unchanged
     * region is still sent on save, and joins the three names with tabs, e.g. "P", "C", "D"
     * becomes "P\tC\tD". Edit mode without a bean only changes the title.
     */
    private void fillData() {
        if (TextUtils.equals(addressType, "edit")) {
            titleText.setText("编辑收货地址");
            if (address != null) {
                provinceId = address.getProvid();
                cityId = address.getCityid();
                countyId = address.getCountyid();
                nameEdit.setText(address.getName());
                phoneEdit.setText(address.getPhone());
                areaDetailEdit.setText(address.getAddr());
                idCardEdit.setText(address.getIdcard());
                String area = address.getProvname() + "\t" + address.getCityname() + "\t" + address.getCountyname();
                areaText.setText(area);
            }
        } else {
            titleText.setText("新建收货地址");
        }
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        areaText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back) {
            finish();
        } else if (v.getId() == R.id.tv_edit_address_area) {
            CommonUtils.hideKeyboard(v);
            // A new popup is built on each tap; its listener is attached after it is shown, and
            // onAreaPicked then updates both the ids and the area text.
            AddressPopupWindow popupWindow = presenter.createAddressPopup();
            popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.setAddressSelectListener(this);
        } else if (v.getId() == R.id.tv_edit_address_save) {
            String userName = nameEdit.getText().toString();
            String userPhone = phoneEdit.getText().toString();
            String area = areaText.getText().toString();
            String areaDetail = areaDetailEdit.getText().toString();
            String cardId = idCardEdit.getText().toString();
            // Checks run in form order and stop at the first problem, so one toast shows per tap.
            // The ID card is optional: it is validated only when something was typed, so an empty
            // field passes.
            if (EmptyCheck.isEmpty(userName)) {
                ToastUtils.showToast(mContext, "请填写收货人姓名");
                return;
            } else if (EmptyCheck.isEmpty(userPhone)) {
                ToastUtils.showToast(mContext, "请填写收货人联系方式");
                return;
            } else if (EmptyCheck.isEmpty(area)) {
                ToastUtils.showToast(mContext, "请选择所在地区");
                return;
            } else if (EmptyCheck.isEmpty(areaDetail)) {
                ToastUtils.showToast(mContext, "请填写详细地址");
                return;
            } else if (!EmptyCheck.isEmpty(cardId) && !IdCardUtils.isValidIdCard(cardId)) {
                ToastUtils.showToast(mContext, "身份证号码不正确，请核对");
                return;
            }
            // Both branches send the same seven keys. In edit mode the presenter adds "addrid" and
            // "isdefault" from the bean and fromOrder, while a new address is always sent with
            // isdefault "1".
            if (TextUtils.equals(addressType, "edit")) {
                Bundle bundle = new Bundle();
                bundle.putString("addr", areaDetail);
                bundle.putString("cityid", cityId);
                bundle.putString("countyid", countyId);
                bundle.putString("idcard", cardId);
                bundle.putString("name", userName);
                bundle.putString("phone", userPhone);
                bundle.putString("provid", provinceId);
                presenter.editAddress(address, fromOrder, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("addr", areaDetail);
                bundle.putString("cityid", cityId);
                bundle.putString("countyid", countyId);
                bundle.putString("idcard", cardId);
                bundle.putString("name", userName);
                bundle.putString("phone", userPhone);
                bundle.putString("provid", provinceId);
                bundle.putString("isdefault", "1");
                presenter.addAddress(bundle);
            }
        }
    }

    /**
     * Stores the picked ids for the next save and shows the names tab-separated, in the same
     * format fillData uses.
     */
    @Override
    public void onAreaPicked(String province, String provId, String city, String cityId, String county, String countyId) {
        this.provinceId = provId;
        this.cityId = cityId;
        this.countyId = countyId;
        String area = province + "\t" + city + "\t" + county;
        areaText.setText(area);
    }

    /**
     * Whole-address picks from the popup are ignored; only area picks are handled.
     */
    @Override
    public void onAddressPicked(AddressBean bean) {
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
