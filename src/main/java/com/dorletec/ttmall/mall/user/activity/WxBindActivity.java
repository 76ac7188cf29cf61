/*
 * Shows whether a WeChat account is linked and lets the user link or unlink it. onResume
 * re-enables the button and fetches the bind list, and updateBindState reads the platform "2"
 * entry to set bindState, wxId and the labels. A button tap acts on bindState. At 0 it sends a
 * WeChat SendAuth request once checkWxAvailable passes. At 1 it calls unbind, which posts platform
 * "2" with wxId and resets to unbound on code 1100. The bind path has no callback in this class,
 * so a new binding shows only when onResume reloads the list.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.utils.WxApiChecker;
import com.dorletec.common.utils.ToastUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.user.bean.BindBean;
import com.dorletec.ttmall.mall.user.bean.BindListBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信绑定页面
 */

public class WxBindActivity extends BaseActivity implements View.OnClickListener {
    private TextView dataText, clickButton;

    /**
     * 0 means unbound and 1 means bound. onClick dispatches on this value, and it stays 0 until
     * the list loads.
     */
    private int bindState = 0;

    /**
     * The id of the platform "2" bind entry, which unbind sends back. It keeps its initial value
     * until loadBindInfo fills it.
     */
    private String wxId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earlier_user_wx_bind);
        ImageView backButton = (ImageView) findViewById(R.id.imageview_wx_bind_back);
        dataText = (TextView) findViewById(R.id.textview_wx_bind_data);
        clickButton = (TextView) findViewById(R.id.textview_wx_bind_click);
        backButton.setOnClickListener(this);
        clickButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        clickButton.setEnabled(true);
        // Runs on every resume, including the first, so the labels come from the server rather
        // than from onCreate.
        loadBindInfo();
    }

    /**
     * 更新绑定状态
     */
    private void updateBindState(List<BindBean> list) {
        // Only entries with platform "2" change the state, and other platforms are skipped. A null
        // entry resets the state to unbound, so a null that comes after the WeChat entry overrides
        // it. An empty list leaves the state and labels unchanged.
        for (BindBean bindBean : list) {
            if (bindBean != null) {
                switch (bindBean.getPlatform()){
                    case "2":
                        wxId = bindBean.getId();
                        // isbind "0" means not linked. Any other value counts as linked, and the
                        // entry's name is shown.
                        if (TextUtils.equals(bindBean.getIsbind(), "0")) {
                            bindState = 0;
                            dataText.setText("未绑定");
                            clickButton.setText("绑定");
                        } else {
                            bindState = 1;
                            dataText.setText(bindBean.getName());
                            clickButton.setText("解绑");
                        }
                        break;
                    default:
                        break;
                }
            } else {
                bindState = 0;
                dataText.setText("未绑定");
                clickButton.setText("绑定");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_wx_bind_back:
                finish();
                break;
            case R.id.textview_wx_bind_click:
                // Disabled to stop repeated taps. unbind() re-enables it straight away; on the
                // bind path it comes back in onResume, or at once if WeChat is unavailable.
                clickButton.setEnabled(false);
                switch (bindState){
                    case 0:
                        //未绑定，点击绑定
                        if (checkWxAvailable()) {
                            // The request carries scope snsapi_userinfo and a fixed state string.
                            // This class receives no reply; the result appears after onResume
                            // reloads the list.
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "ttmall_wechat_login";
                            WxApiChecker.wxApi.sendReq(req);
                        } else {
                            clickButton.setEnabled(true);
                        }
                        break;
                    case 1:
                        //已经绑定，点击解绑
                        unbind();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * 解绑
     */
    private void unbind() {
        clickButton.setEnabled(true);
        try {
            JSONObject json = new JSONObject();
            json.put("platform", "2");
            // wxId is the value left by the most recent loadBindInfo.
            json.put("id", wxId);
            ApiClient.getService().unbindPlatform(json).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject jsonObject = response.body();
                    if (jsonObject != null) {
                        try {
                            int code = jsonObject.getInt("code");
                            // Only code 1100 switches the local state to unbound. Any other code
                            // shows the server's msg, and the state stays bound.
                            if (code == 1100) {
                                ToastUtils.showToast(WxBindActivity.this, "解绑成功");
                                bindState = 0;
                                dataText.setText("未绑定");
                                clickButton.setText("绑定");
                            } else {
                                ToastUtils.showToast(WxBindActivity.this, jsonObject.getString("msg"));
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

    /**
     * 获取绑定信息
     */
    private void loadBindInfo() {
        ApiClient.getService().getBindList().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject jsonObject = response.body();
                if (jsonObject != null) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (1100 == code) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            BindListBean data = new Gson().fromJson(json.toString(), BindListBean.class);
                            List<BindBean> list = data.getList();
                            updateBindState(list);
                        } else {
                            // For codes other than 1100, the msg is shown and the previous labels
                            // and bindState are kept.
                            ToastUtils.showToast(WxBindActivity.this, jsonObject.getString("msg"));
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
    }

    /**
     * Checks installation first, then compares the supported API level against a fixed minimum.
     * Each failure shows its own toast and returns false.
     */
    private boolean checkWxAvailable() {
        if (!WxApiChecker.wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(this, "请先安装微信应用");
            return false;
        } else if (WxApiChecker.wxApi.getWXAppSupportAPI() < 570425345) {
            ToastUtils.showToast(this, "请先更新微信应用");
            return false;
        }
        return true;
    }
}
