/*
 * Shows and changes whether the signed-in account is linked to WeChat or to gl accounts. Each
 * onResume fetches the link state from the server, and applyBindState turns it into shared fields.
 * These are bindStatus for the WeChat case or glStatus for the gl case (the other is set to null),
 * plus the WeChat and mobile flags. A click on the row reads those fields to open phone binding,
 * start a WeChat authorization, or confirm an unbind. Each successful unbind fetches the state
 * again, so the fields and labels follow the server.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.WxApiChecker;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.bean.AccountBindBean;
import com.dorletec.ttmall.mall.user.bean.BindBean;
import com.dorletec.ttmall.mall.user.bean.GlBean;
import com.dorletec.common.widget.popwindow.TitleBarPopup;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so the anonymous callbacks and listeners can use the activity as a context.
     */
    private Activity activity;
    private ImageView backButton;           //返回
    private TextView titleText;             //标题
    private ImageView rightIcon;            //更多
    private LinearLayout bindLayout;
    private TextView stateText;
    private TextView bottomDesText;         //绑定描述
    private TextView platformStateText;     //平台及关联状态
    /**
     * gl links from the last state response; the unbind confirmation walks this list.
     */
    private List<GlBean> glList;
    /**
     * Set only in the WeChat case: "1" when both WeChat and mobile are linked, "0" for any other
     * mix. It is null in the gl case or when totype is unknown.
     */
    private String bindStatus = null;     //绑定状态
    /**
     * Set only in the gl case: "1" when the server listed at least one gl link, else "0"; null
     * otherwise.
     */
    private String glStatus = null;     //gl关联状态

    //关联状态
    private String isBindMobile;
    /**
     * WeChat and mobile flags from the last platform "2" entry; together they pick the action when
     * bindStatus is "0".
     */
    private String wechatBindState;
    private String mobileBindState;
    /**
     * Id of the last platform "2" entry, sent as the id when unbinding WeChat.
     */
    private String bindId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);
        activity = this;
        initViews();
        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the screen after returning from phone binding or
        // WeChat authorization.
        loadBindState();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        rightIcon = (ImageView) findViewById(R.id.iv_header_right_icon);

        bindLayout = (LinearLayout) findViewById(R.id.ll_click);
        stateText = (TextView) findViewById(R.id.tv_state);
        bottomDesText = (TextView) findViewById(R.id.tv_bottom_des);
        platformStateText = (TextView) findViewById(R.id.tv_platform_state);


        backButton.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    private void initHeader() {
        titleText.setVisibility(View.VISIBLE);       //标题
        titleText.setText("账号关联");
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.detail);
    }

    private void loadBindState() {
        // Only a body with code 1100 and a data object reaches applyBindState; a failure or any
        // other code leaves fields and labels unchanged.
        ApiClient.getService().getBindState().enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response.body() != null) {
                            LogUtils.debug("关联状态", response.body().toString());
                            try {
                                if (response.body().getInt("code") == 1100) {
                                    JSONObject bindObject = response.body().getJSONObject("data");
                                    if(bindObject!=null){
                                        Gson gson = new Gson();
                                        AccountBindBean accountBindBean = gson.fromJson(bindObject.toString(), AccountBindBean.class);
                                        applyBindState(accountBindBean);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {

                    }
                }
        );
    }

    /**
     * For "bind" it nulls glStatus, and for "gl" it nulls bindStatus, then derives the other
     * status and updates both labels. For "bind", only platform "2" entries change state, and the
     * last one wins; with an empty list, bindStatus and the labels keep their earlier values.
     * Example: isbind "1" and isbindmobile "0" give WeChat "1", mobile "0" and bindStatus "0".
     */
    private void applyBindState(AccountBindBean bindBean) {
        if (bindBean != null) {//gl关联和微信关联只可存在一种
            String totype = bindBean.getTotype();
            isBindMobile = bindBean.getIsbindmobile();
            if (TextUtils.equals(totype, "bind")) {//微信关联
                glStatus = null;
                List<BindBean> bindBeans = bindBean.getBlist();
                if (bindBeans != null && bindBeans.size() > 0) {
                    for (BindBean bindItem : bindBeans) {
                        switch (bindItem.getPlatform()) {
                            case "1":

                                break;
                            case "2":
                                bindId = bindItem.getId();
                                String isbind = bindItem.getIsbind();//0:未关联，1:已关联
                                if (TextUtils.equals(isbind, "0") && TextUtils.equals(isBindMobile, "1")) {//微信未关联，手机已关联
                                    wechatBindState = "0";
                                    mobileBindState = "1";
                                    bindStatus = "0";
                                    platformStateText.setText("微信");
                                    stateText.setText("关联");
                                } else if (TextUtils.equals(isbind, "1") && TextUtils.equals(isBindMobile, "0")) {//微信已关联，手机未关联
                                    wechatBindState = "1";
                                    mobileBindState = "0";
                                    bindStatus = "0";
                                    platformStateText.setText("微信");
                                    stateText.setText("关联");
                                } else if (TextUtils.equals(isbind, "1") && TextUtils.equals(isBindMobile, "1")) {//微信已关联
                                    wechatBindState = "1";
                                    mobileBindState = "1";
                                    bindStatus = "1";
                                    platformStateText.setText("账号关联");
                                    stateText.setText("已关联");
                                } else {
                                    wechatBindState = "0";
                                    mobileBindState = "0";
                                    bindStatus = "0";
                                    platformStateText.setText("微信");
                                    stateText.setText("关联");
                                }
                                break;
                            case "3":

                                break;
                        }
                    }
                }
            } else if (TextUtils.equals(totype, "gl")) {//gl关联
                bindStatus = null;
                glList = bindBean.getGlist();
                // A non-empty gl list counts as linked regardless of how many entries it has.
                if (glList != null && glList.size() > 0) {
                    glStatus = "1";
                    platformStateText.setText("账号关联");
                    stateText.setText("已关联");
                } else {
                    glStatus = "0";
                    platformStateText.setText("微信");
                    stateText.setText("关联");
                }
            } else {
                // Unknown totype: both statuses become null, so a row click takes no branch.
                bindStatus = null;
                glStatus = null;
                platformStateText.setText("微信");
                stateText.setText("关联");
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.iv_header_right_icon:
                showMoreMenu();
                break;
            case R.id.ll_click:
                // bindStatus is checked before glStatus; because applyBindState nulls one of them
                // for both known totypes, normally only one branch applies.
                if(!TextUtils.isEmpty(bindStatus)){
                    switch (bindStatus){
                        case "0":
                            // Only two mixes act. WeChat linked without mobile opens phone
                            // binding, and mobile linked without WeChat starts WeChat
                            // authorization; both flags "0" take neither branch.
                            if(TextUtils.equals(wechatBindState,"1")&&TextUtils.equals(mobileBindState,"0")){
                                startActivity(new Intent(activity,WXBindPhoneActivity.class));
                            }else if(TextUtils.equals(wechatBindState,"0")&&TextUtils.equals(mobileBindState,"1")){
                                if (checkWechatAvailable()) {
                                    // The authorization result is not handled in this activity;
                                    // the reload in onResume shows any new link.
                                    final SendAuth.Req req = new SendAuth.Req();
                                    req.scope = "snsapi_userinfo";
                                    req.state = "ttmall_wechat_login";
                                    WxApiChecker.wxApi.sendReq(req);
                                }
                            }

                            break;
                        case "1":
                            // The first listener only closes the dialog; the second closes it and
                            // then unbinds.
                            DialogHelper.getInstance().showUnbindDialog(activity, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.getInstance().getDialog().dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.getInstance().getDialog().dismiss();
                                    unbindWechat();
                                }
                            });
                            break;
                    }

                }else if(!TextUtils.isEmpty(glStatus)){
                    switch (glStatus){
                        case "0":

                            break;
                        case "1":
                            DialogHelper.getInstance().showUnbindDialog(activity, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.getInstance().getDialog().dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.getInstance().getDialog().dismiss();
                                    // Each gl link gets its own request, loading dialog and, on
                                    // success, its own state reload.
                                    for (GlBean glBean : glList) {
                                        unbindGlBinding(glBean);        //可能有多个绑定关系
                                    }

                                }
                            });
                            break;
                    }
                }

                break;
        }
    }

    //解除微信绑定
    private void unbindWechat() {
        // A JSONException while building the body skips the request entirely.
        try {
            JSONObject params = new JSONObject();
            params.put("platform", "2");//2：微信
            // bindId comes from an earlier state response, so a state load must have succeeded
            // before this is sent.
            params.put("id", bindId);
            ApiClient.getService().unbindPlatform(params).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject unBindObject = response.body();
                    if (unBindObject != null) {
                        try {
                            // Success reloads the state rather than editing fields locally; any
                            // other code shows the server's msg.
                            if (unBindObject.getInt("code") == 1100) {
                                loadBindState();
                            } else {
                                ToastUtils.showToast(activity, unBindObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //解除gl关联账号
    private void unbindGlBinding(GlBean bindBean) {
        // A failed put is only logged; the request is still sent with whatever fields were added.
        JSONObject object = new JSONObject();
        try {
            object.put("tk", "3");
            // A null type or id is sent as an empty string rather than omitted.
            object.put("type", bindBean.getType() == null ? "" : bindBean.getType());
            object.put("id", bindBean.getId() == null ? "" : bindBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the call and dismissed in both callbacks, so a failed request also closes
        // it.
        LoadingDialogUtils.show(activity);
        ApiClient.getService().unbindGl(object).enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        LoadingDialogUtils.dismiss();
                        if (response.body() != null) {
                            LogUtils.debug("解除关联", response.body().toString());
                            try {
                                if (response.body().getInt("code") == 1100) {
                                    loadBindState();
                                } else {
                                    ToastUtils.showToast(activity, response.body().getString("msg"));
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
                }
        );
    }

    private void showMoreMenu() {
        // Five dp converted to pixels, used as a negative y offset that lifts the popup toward the
        // icon.
        int offy = DisplayUtils.dip2px(activity, 5.0F);
        // Built with the share entry turned off.
        TitleBarPopup popup = new TitleBarPopup.Builder().setContext(activity).setShowShare(false).build();
        popup.showAsDropDown(rightIcon, 0, -offy);
    }

    /**
     * Returns false after a toast when WeChat is not installed or its reported API level is below
     * the required minimum; the install check runs first.
     */
    private boolean checkWechatAvailable() {
        boolean available = true;
        if (!WxApiChecker.wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(activity, "请先安装微信应用");
            available = false;
        } else if (WxApiChecker.wxApi.getWXAppSupportAPI() < 570425345) {
            ToastUtils.showToast(activity, "请先更新微信应用");
            available = false;
        }
        return available;
    }
}
