/*
 * Lists self-pickup points fetched from the server, verifies with the server that the cart's goods
 * can be collected at the point the user taps, and collects a pickup contact name and phone before
 * submitting the choice. onCreateView binds the views, starts loadPickList and wires the
 * listeners. The list response goes to showPickList, which marks the starting selection from the
 * pickId argument and prefills the contact fields. A tap goes to verifyPickGoods, whose response
 * or failure goes to showVerifyResult; that either opens a PickPopupWindow or shows the contact
 * form. The confirm button checks the input and calls submitPick, which on code 1100 stores the
 * chosen point in TTApp.pickAddress and finishes the host activity with result 1112; hasPick,
 * pickList, verifyBean and the selection fields are shared across these asynchronous callbacks.
 */
package com.dorletec.ttmall.mall.category.fragment;

import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.utils.DisplayUtils;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.common.global.AppCache;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.category.bean.PickVerifyBean;
import com.dorletec.ttmall.mall.category.widget.PickPopupWindow;
import com.dorletec.goods.selectaddress.PickAddressAdapter;
import com.dorletec.ttmall.mall.shopping.activity.NewAddress;
import com.dorletec.common.bean.CartChildItemBean;
import com.dorletec.common.bean.SelectPickAddressBean;
import com.dorletec.common.bean.PickAddressBean;
import com.dorletec.ttmall.mall.user.bean.CommonBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement PopDismissListener, because onAttach casts it and rethrows if
 * the cast fails.
 */
public class SelfPickFragment extends Fragment {
    private Activity activity;
    private RelativeLayout pickParent;
    private ListView pickAddList;
    private LinearLayout noPickAddLayout;//无自提点
    private LinearLayout bottomInfoLayout;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView confirmView;
    /**
     * Point id passed in through the arguments. It marks the starting selection in showPickList,
     * and the dialog dismiss listener restores the highlight to it.
     */
    private String pickId;
    /**
     * When this is empty, the popup action opens NewAddress instead of notifying the listener.
     */
    private String addressId;//订单的地址id
    /**
     * Only forwarded to NewAddress as the "isFromOrder" extra.
     */
    private boolean fromOrder;
    /**
     * Latest name and phone text recorded by the two text watchers. The confirm click handler
     * reads the EditTexts into locals of the same names instead of using these.
     */
    private String nameText;
    private String phoneText;
    /**
     * Gates the confirm button in the text watchers. It is set when a list entry matches pickId,
     * or when a tapped point passes verification.
     */
    private boolean hasPick=false;
    /**
     * Stays null until a list response with code 1100 and a non-null list arrives.
     */
    private List<PickAddressBean> pickList;
    private PickAddressAdapter adapter;
    private PickAddressBean.PickUserBean pickUser;
    private String userName, userPhone;
    /**
     * Result of the last verification. It is cleared before each request, so a failed or rejected
     * check leaves it null.
     */
    private PickVerifyBean verifyBean;
    /**
     * Sent as "pickid" by submitPick. A tap sets it before verification runs, so it holds the last
     * tapped point however verification ends.
     */
    private String selectedPickId;
    /**
     * Copied to TTApp.pickAddress when submission returns code 1100.
     */
    private PickAddressBean selectedPick;//最终确认的自提点
    /**
     * The host activity, cast in onAttach. It is told to close the popup flow when an order
     * address already exists.
     */
    private PopDismissListener listener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        Bundle bundle = getArguments();
        if(bundle!=null){
            pickId = bundle.getString("pickId") ;
            addressId = bundle.getString("addressID");
            fromOrder = bundle.getBoolean("isFromOrder");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View self_pickFragment=inflater.inflate(R.layout.fragment_self_pick,null);
        // The views must be bound before loadPickList and setupListeners touch them. The list
        // request is asynchronous, so its callback runs only after setupListeners has returned.
        bindViews(self_pickFragment);
        loadPickList();
        setupListeners();
        return self_pickFragment;
    }


    /**
     * Wires the confirm click and two text watchers. The watchers also fire when showPickList sets
     * text in code, which keeps nameText, phoneText and the button state in step with prefilled
     * values.
     */
    private void setupListeners() {

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameText = nameEdit.getText().toString();
                String phoneText = phoneEdit.getText().toString();
                // Both fields must be non-empty. The phone passes if it matches either the mobile
                // format or the landline format; otherwise a toast is shown and no request is
                // sent.
                if(CommonUtils.isNotEmpty(nameText) && CommonUtils.isNotEmpty(phoneText)){
                    if(!ValidateUtils.isMobileNumber(phoneText) && !ValidateUtils.isPhoneNumber(phoneText)){
                        ToastUtils.showToast(activity, "请正确填写提货人信息");
                       return;
                    }
                    submitPick(nameText,phoneText);
                }else {
                    ToastUtils.showToast(activity, "请填写提货人信息");
                }
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
               // Records the new name, then recomputes the button. For example, with a name typed
               // but phoneText still empty, the button stays disabled and grey whatever hasPick
               // is.
               if(charSequence!=null){
                   nameText = charSequence.toString();
               }
                   if (CommonUtils.isNotEmpty(phoneText) && CommonUtils.isNotEmpty(nameText) && hasPick) {
                       confirmView.setEnabled(true);
                       confirmView.setBackgroundColor(getResources().getColor(R.color.main_color_red));
                   } else {
                       confirmView.setEnabled(false);
                       confirmView.setBackgroundColor(getResources().getColor(R.color.listview_gray2));
                   }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirrors the name watcher: it needs non-empty phone and name plus hasPick to turn
                // the button red and enabled.
                if(charSequence!=null){
                    phoneText = charSequence.toString();
                }
                    if (CommonUtils.isNotEmpty(phoneText) && CommonUtils.isNotEmpty(nameText) && hasPick) {
                        confirmView.setEnabled(true);
                        confirmView.setBackgroundColor(getResources().getColor(R.color.main_color_red));
                    } else {
                        confirmView.setEnabled(false);
                        confirmView.setBackgroundColor(getResources().getColor(R.color.listview_gray2));
                    }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Asks the server whether the order's goods can be collected at the tapped point. Each item
     * sends itemid, type and buycount. If AppCache.cartItems is null, the body is an empty
     * object without a "goods" key.
     */
    private void verifyPickGoods(final int position) {
        // Both callbacks dismiss this loading dialog.
        LoadingDialogUtils.show(activity);
        // Cleared first, so showVerifyResult sees null unless this response parses into a new
        // bean.
        verifyBean = null;
        JSONObject json = new JSONObject();
        JSONArray goodsJA = new JSONArray();
        List<CartChildItemBean> items = AppCache.cartItems;
        if(items!=null){
            try {
                JSONObject jsonObject;
                // For example, two cart items produce a "goods" array of two objects, each
                // carrying itemid, type and buycount.
                for (int i=0;i<items.size();i++){
                    CartChildItemBean goodsItem = items.get(i);
                    jsonObject = new JSONObject();
                    jsonObject.put("itemid",goodsItem.getItemid());
                    jsonObject.put("type",goodsItem.getType());
                    jsonObject.put("buycount",goodsItem.getPurchasenum());
                    goodsJA.put(jsonObject);
                }
                // Added only after the loop finishes. A JSONException partway through skips it and
                // sends an empty object.
                json.put("goods",goodsJA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.debug("传递的参数",json.toString());
        // The callbacks run after the request ends. The user may have left the screen by then,
        // which the getView checks handle.
        ApiClient.getJsonApi().checkPickGoods(json).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                // A destroyed view means the fields no longer point at live widgets, so the result
                // is dropped.
                if(getView()==null){
                    return;
                }
                if(response.body()!=null){
                    try {
                        // Only code 1100 with a data object builds a new verifyBean. Any other
                        // code leaves the field null.
                        if(response.body().getInt("code")==1100){
                            // getJSONObject throws when "data" is missing. The catch below then
                            // leaves verifyBean null.
                            JSONObject data = response.body().getJSONObject("data");
                            if(data!=null){
                                verifyBean = new PickVerifyBean();
                                verifyBean.setLabel(data.getString("label"));
                                verifyBean.setIscollecting(data.getString("iscollecting"));
                                List<PickVerifyBean.UnPickableGoodsBean> goodsItems = new ArrayList<>();
                                // "goods" is optional. Each entry must carry all five string keys,
                                // or a JSONException stops parsing, leaving the bean's goods
                                // unset.
                                if(data.has("goods")){
                                    JSONArray objectArray = data.getJSONArray("goods");
                                    if(objectArray!=null && objectArray.length()>0){
                                        JSONObject jsonObject;
                                        PickVerifyBean.UnPickableGoodsBean goodsItem;
                                        for (int i=0;i<objectArray.length();i++){
                                            jsonObject = objectArray.getJSONObject(i);
                                            goodsItem = new PickVerifyBean.UnPickableGoodsBean();
                                            goodsItem.setGid(jsonObject.getString("gid"));
                                            goodsItem.setGn(jsonObject.getString("gn"));
                                            goodsItem.setGp(jsonObject.getString("gp"));
                                            goodsItem.setGpurl(jsonObject.getString("gpurl"));
                                            goodsItem.setN(jsonObject.getString("n"));
                                            goodsItems.add(goodsItem);
                                        }
                                    }
                                }
                                verifyBean.setGoods(goodsItems);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs whether or not parsing succeeded, so every response leads to either a popup
                // or the contact form.
                showVerifyResult(position);
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                if(getView()==null){
                    return;
                }
                // On a network failure verifyBean is still null, so this opens the
                // one-third-height popup.
                showVerifyResult(position);
            }
        });

    }

    /**
     * Decides what a tap on a pick point leads to. A null verifyBean, as when the last verification
     * did not succeed, shows the short popup and hides the contact form.
     */
    private void showVerifyResult(int position) {
        if(verifyBean!=null){
            // A value of "0" for iscollecting selects the short popup. On a 1920-pixel screen it
            // is 640 pixels tall, against 1280 for the goods list below.
            if(TextUtils.equals(verifyBean.getIscollecting(),"0")){
                showPopup(DisplayUtils.getScreenHeight(activity)/3);
                bottomInfoLayout.setVisibility(View.GONE);
            }else {
                List<PickVerifyBean.UnPickableGoodsBean> goods = verifyBean.getGoods();
                if(goods!=null && goods.size()>0){//存在不在自提点配送范围内的商品
                    showPopup(DisplayUtils.getScreenHeight(activity)*2/3);
                    bottomInfoLayout.setVisibility(View.GONE);
                }else {
                     // Verification passed. Only the tapped row is marked "1" and every other row
                     // "0", then the adapter gets the updated list.
                     hasPick = true;
                    bottomInfoLayout.setVisibility(View.VISIBLE);
                    PickAddressBean pickLocation;
                    for (int i=0;i<pickList.size();i++){
                        pickLocation = pickList.get(i);
                        if(i==position){
                            pickLocation.setIsdefault("1");
                        }else {
                            pickLocation.setIsdefault("0");
                        }
                    }
                    adapter.setPickAddressList(pickList);
                    // hasPick is true at this point, so the button depends only on whether both
                    // fields hold text.
                    String name = nameEdit.getText().toString();
                    String phone = phoneEdit.getText().toString();
                    if (CommonUtils.isNotEmpty(name) && CommonUtils.isNotEmpty(phone)) {
                            confirmView.setEnabled(true);
                            confirmView.setBackgroundColor(getResources().getColor(R.color.main_color_red));
                        } else {
                            confirmView.setEnabled(false);
                            confirmView.setBackgroundColor(getResources().getColor(R.color.listview_gray2));
                     }
                }
            }
        }else {
            showPopup(DisplayUtils.getScreenHeight(activity)/3);
            bottomInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A new popup is built on every call and receives the current verifyBean, which may be null.
     * It is anchored at the bottom centre of the fragment's root layout.
     */
    private void showPopup(int height) {
        PickPopupWindow popupWindow = new PickPopupWindow(getActivity(),verifyBean,height);
        popupWindow.showAtLocation(pickParent,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        popupWindow.setBackgroundAlpha(0.7f);
        popupWindow.setOnPopupActionListener(new PickPopupWindow.OnPopupActionListener() {
            @Override
            public void onAction() {
                // With an order address, the host is asked to dismiss. Otherwise NewAddress opens
                // with request code 100, which onActivityResult handles.
                if(CommonUtils.isNotEmpty(addressId)){
                    //需要popupWindow消失
                    if(listener!=null){
                        listener.onPopDismiss();
                    }
                }else {//当前没有配送地址  重新添加
                    Intent intent = new Intent(activity,NewAddress.class);
                    intent.putExtra("newAddressType", "0");
                    intent.putExtra("isFromOrder", fromOrder);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, 100);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 returning 101 finishes the host with result 1113. Any other result is
        // ignored.
        if(requestCode == 100 && resultCode == 101){
                activity.setResult(1113);
                activity.finish();
        }
    }

    /**
     * Implemented by the host activity to close the popup flow when an order address already
     * exists.
     */
    public interface PopDismissListener{
       public void onPopDismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // naming the activity.
            listener = (PopDismissListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IOnPopDismissListener");
        }
    }

    /**
     * The IDs must exist in fragment_self_pick, or the field stays null and later calls on it
     * throw.
     */
    private void bindViews(View view) {
        pickAddList = (ListView) view.findViewById(R.id.lv_pick_add);
        noPickAddLayout = (LinearLayout) view.findViewById(R.id.ll_no_pick_add);
        pickParent = (RelativeLayout) view.findViewById(R.id.pick_parent);
        bottomInfoLayout = (LinearLayout) view.findViewById(R.id.ll_bottom_pick_info);
        nameEdit = (EditText) view.findViewById(R.id.et_picker_name);
        phoneEdit = (EditText) view.findViewById(R.id.et_picker_num);
        confirmView = (TextView) view.findViewById(R.id.tv_picker_info_confirm);

    }

    /**
     * Fetches the pick points. Success and failure both end in showPickList, which picks the list
     * or empty layout from pickList.
     */
    private void loadPickList() {
        ApiClient.getBeanApi().getPickList().enqueue(new Callback<CommonBean<SelectPickAddressBean>>() {
            @Override
            public void onResponse(Call<CommonBean<SelectPickAddressBean>> call, Response<CommonBean<SelectPickAddressBean>> response) {
                if(getView()==null){
                    return;
                }
                // pickList is replaced only on code 1100 with a non-null list. Otherwise it keeps
                // its previous value, which is null on the first load.
                if(response.body()!=null && response.body().getCode()==1100 && response.body().getData().getList()!=null){
                    pickList = response.body().getData().getList();
                }
                showPickList();
            }
            @Override
            public void onFailure(Call<CommonBean<SelectPickAddressBean>> call, Throwable t) {
                       if(getView()==null){
                           return;
                       }
                       // A failed request still calls showPickList, which shows the empty layout
                       // when pickList is null.
                       showPickList();
            }
        });
    }

    private void showPickList() {
        if(pickList!=null && pickList.size()>0){
            pickAddList.setVisibility(View.VISIBLE);
            noPickAddLayout.setVisibility(View.GONE);
            bottomInfoLayout.setVisibility(View.VISIBLE);
            // Checks every entry and selects the one whose pickid equals pickId from the arguments.
            // Only a match sets hasPick and records the initial selection. A server default of "1"
            // is cleared on every other row.
            for (int i=0;i<pickList.size();i++){
                String isdefault = pickList.get(i).getIsdefault();
                String getPickid = pickList.get(i).getPickid();
                if(TextUtils.equals(isdefault,"1")){
                    pickList.get(i).setIsdefault("0");
                }
                if(TextUtils.equals(pickId,getPickid)){
                    pickList.get(i).setIsdefault("1");
                    selectedPick = pickList.get(i);
                    pickUser = pickList.get(i).getUser();
                    selectedPickId = selectedPick.getPickid();
                    hasPick = true;
                }
            }
            // The adapter is built only after the default flags have been normalised, so it sees
            // at most one row marked "1".
            adapter = new PickAddressAdapter(activity, pickList);
            pickAddList.setAdapter(adapter);
            // Prefills from the matched point's user. If only one of name or phone is present,
            // only that field is filled and the button is forced grey. For example, name set and
            // phone empty gives a filled name field with the button disabled.
            if(hasPick && pickUser!=null){
                userName = pickUser.getName();
                userPhone = pickUser.getPhone();
                if (CommonUtils.isNotEmpty(userName) && CommonUtils.isNotEmpty(userPhone)) {
                    nameEdit.setText(userName);
                    phoneEdit.setText(userPhone);
                }else {
                    if(CommonUtils.isNotEmpty(userName)){
                        nameEdit.setText(userName);
                    }else if(CommonUtils.isNotEmpty(userPhone)){
                        phoneEdit.setText(userPhone);
                    }
                    confirmView.setEnabled(false);
                    confirmView.setBackgroundColor(getResources().getColor(R.color.listview_gray2));
                }
            }else {
                 // With no match, the first entry's user is used for prefilling. hasPick stays
                 // false, so the watchers keep the button disabled until a tapped point passes
                 // verification.
                 PickAddressBean.PickUserBean user = pickList.get(0).getUser();
                 if(user!=null){
                     userName = user.getName();
                     userPhone = user.getPhone();
                     if (CommonUtils.isNotEmpty(userName) && CommonUtils.isNotEmpty(userPhone)) {
                         nameEdit.setText(userName);
                         phoneEdit.setText(userPhone);
                     }else {
                         if(CommonUtils.isNotEmpty(userName)){
                             nameEdit.setText(userName);
                         }else if(CommonUtils.isNotEmpty(userPhone)){
                             phoneEdit.setText(userPhone);
                         }
                         confirmView.setEnabled(false);
                         confirmView.setBackgroundColor(getResources().getColor(R.color.listview_gray2));
                     }
                 }
            }
            // A tap records the selection right away and then starts server verification for that
            // row position.
            adapter.setOnPickSelectListener(new PickAddressAdapter.OnPickSelectListener() {
                @Override
                public void onPickSelected(int position, PickAddressBean pick) {
                    selectedPick = pick;
                    selectedPickId = pick.getPickid();
                    verifyPickGoods(position);

                }
            });
            //dialog消失时，按pickId重置选中状态并刷新adapter
           DialogHelper.getInstance().getDialog(activity).setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialogInterface) {
                   if(pickList!=null && pickList.size()>0){
                       PickAddressBean pickListBean;
                       for(int i=0;i<pickList.size();i++){
                           pickListBean = pickList.get(i);
                           String pickid = pickListBean.getPickid();
                           if(TextUtils.equals(pickId,pickid)){
                               pickListBean.setIsdefault("1");
                           }else {
                               pickListBean.setIsdefault("0");
                           }
                       }
                       adapter.setPickAddressList(pickList);
                   }
               }
           });

        }else {
            // An empty or missing list hides both the list and the contact form.
            pickAddList.setVisibility(View.GONE);
            noPickAddLayout.setVisibility(View.VISIBLE);
            bottomInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the chosen point and contact. The click handler has already checked that name and
     * phone are non-empty.
     */
    private void submitPick(String name,String phone) {
        LoadingDialogUtils.show(activity);
         JSONObject params = new JSONObject();
        try {
            // A null pickid or name is sent as an empty string; phone is sent as given.
            params.put("pickid", selectedPickId ==null?"":selectedPickId);
            params.put("name",name==null?"":name);
            params.put("phone",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getJsonApi().submitPick(params).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                LoadingDialogUtils.dismiss();
                if(response.body()!=null){
                    try {
                        // Code 1100 stores the selected point globally and finishes the host with
                        // result 1112. Any other code shows the server's "msg" as a toast.
                        if(response.body().getInt("code")==1100){
                            TTApp.pickAddress = selectedPick;
                            activity.setResult(1112);
                            activity.finish();
                        }else {
                            ToastUtils.showToast(activity,response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                LoadingDialogUtils.dismiss();
                // Network failure keeps the screen open so the user can retry the confirm button.
                ToastUtils.showToast(activity,"您的网络开小差了，请稍后再试");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog from DialogHelper is dismissed together with the view.
        DialogHelper.getInstance().getDialog(activity).dismiss();
    }
}
