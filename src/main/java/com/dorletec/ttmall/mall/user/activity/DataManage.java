/*
 * Shows the signed-in user's nickname, gender, phone and email from the shared AppCache.user, and
 * sends a tap on each row to that field's setting screen. onCreate binds the views, draws the
 * cached user and wires the clicks. onResume then asks the server for the user with
 * AppCache.extraToken, replaces AppCache.user when the reply code is 1100, and redraws.
 * refreshUserInfo is the one place that turns the user object into row text, so the first draw and
 * every reload both pass through it. initViews must run before refreshUserInfo and setListeners,
 * because both use the fields it fills.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.account.accountinfo.GenderSettingActivity;
import com.dorletec.common.global.AppCache;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.widget.popwindow.TitleBarPopup;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile screen for the signed-in user. Each row shows one field of AppCache.user and opens that
 * field's setting screen. The data is re-fetched on every resume, so edits made on those screens
 * show up when the user comes back.
 */
public class DataManage extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    private ImageView backButton;
    private RelativeLayout usernameLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout emailLayout;
    private TextView nameText;
    private TextView genderText;
    private TextView phoneText;
    private TextView emailText;
    private ImageView noticeButton;
    private TextView emailHintText;

    /**
     * Gender codes compared against getGender's string. They are compile-time constants so they
     * can serve as case labels in refreshUserInfo's switch. Any other value falls through to the
     * default label.
     */
    public static final String GENDER_SECRET = "0";
    public static final String GENDER_MALE = "1";
    public static final String GENDER_FEMALE = "2";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_manage);

        // Kept as a field and used as the context for the Intents built in onClick and for the
        // notice popup.
        activity = this;

        initViews();
        // The cached AppCache.user is drawn at once, so the rows are not blank while
        // loadUserInfo, called from onResume, waits for the server.
        refreshUserInfo();
        setListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.imageview_data_manage_back);
        noticeButton = findViewById(R.id.imageivew_data_manage_notice);
        genderLayout = findViewById(R.id.relativelayout_datamanage_gender);
        usernameLayout = findViewById(R.id.relativelayout_datamanage_username);
        phoneLayout = findViewById(R.id.relativelayout_datamanage_phone);
        emailLayout = findViewById(R.id.relativelayout_datamanage_email);

        nameText = findViewById(R.id.textview_data_manage_name);
        genderText = findViewById(R.id.textview_data_manage_gender);
        phoneText = findViewById(R.id.textview_data_manage_phone);
        emailText = findViewById(R.id.textview_data_manage_email);
        emailHintText = findViewById(R.id.textview_data_manage_email_hint);
    }

    /**
     * Reads AppCache.user directly, so it must be non-null. getGender must also be non-null,
     * because a Java switch on a null String throws NullPointerException.
     */
    private void refreshUserInfo() {
        // A non-empty nickname disables its row, and a disabled view does not deliver clicks. The
        // username screen can therefore be opened only while no nickname is set. In that case the
        // row shows the R.string.setting prompt instead.
        if (CommonUtils.isNotEmpty(AppCache.user.getNickname())) {
            nameText.setText(AppCache.user.getNickname());
            usernameLayout.setEnabled(false);
        } else {
            nameText.setText(getText(R.string.setting));
            usernameLayout.setEnabled(true);
        }

        switch (AppCache.user.getGender()) {
            case GENDER_MALE:
                genderText.setText("男");
                break;
            case GENDER_FEMALE:
                genderText.setText("女");
                break;
            case GENDER_SECRET:
                genderText.setText("保密");
                break;
            default:
                genderText.setText("未知");
                break;
        }

        // Phone and email get the same colour in both branches. Only the text changes: the stored
        // value, or the setting prompt when the value is empty.
        if (CommonUtils.isNotEmpty(AppCache.user.getPhone())) {
            phoneText.setTextColor(getResources().getColor(R.color.light_black));
            phoneText.setText(AppCache.user.getPhone());
        } else {
            phoneText.setTextColor(getResources().getColor(R.color.light_black));
            phoneText.setText(getText(R.string.setting));
        }

        if (CommonUtils.isNotEmpty(AppCache.user.getEmail())) {
            emailText.setTextColor(getResources().getColor(R.color.light_black));
            emailText.setText(AppCache.user.getEmail());
            // The email hint appears only when an email is set. Otherwise it is hidden with GONE,
            // so it takes no layout space.
            emailHintText.setVisibility(View.VISIBLE);
        } else {
            emailText.setTextColor(getResources().getColor(R.color.light_black));
            emailText.setText(getText(R.string.setting));
            emailHintText.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        noticeButton.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        // Stays null for the back button and the notice icon. The shared startActivity below
        // therefore runs only for the four rows that map to a setting screen.
        Intent intent = null;

        switch (view.getId()) {
            case R.id.imageview_data_manage_back:
                finish();
                break;
            case R.id.imageivew_data_manage_notice:
                showNoticePopup();
                break;
            case R.id.relativelayout_datamanage_username:
                intent = new Intent(activity, UserNameSetting.class);
                break;
            case R.id.relativelayout_datamanage_gender:
                intent = new Intent(activity, GenderSettingActivity.class);
                break;
            case R.id.relativelayout_datamanage_phone:
                intent = new Intent(activity, PhoneSetting.class);
                break;
            case R.id.relativelayout_datamanage_email:
                intent = new Intent(activity, EmailSetting.class);
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    private void showNoticePopup() {
        // The popup is built without its share entry and is anchored below noticeButton.
        TitleBarPopup popup = new TitleBarPopup.Builder().setContext(activity).setShowShare(false).build();
        popup.showAsDropDown(noticeButton);
        popup.setBackgroundAlpha(1.0f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first open draws twice: once from the cache, then
        // again when the server reply arrives.
        loadUserInfo();
    }

    private void loadUserInfo() {
        Call<JSONObject> call = ApiClient.getJsonApi().getUserInfo(AppCache.extraToken);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject result = response.body();
                if (result != null) {
                    try {
                        // Only code 1100 counts as success. A null body, any other code, or a
                        // missing field (a JSONException from getInt or getJSONObject) leaves the
                        // cached user and the rows unchanged.
                        if (result.getInt("code") == 1100) {
                            Gson gson = new Gson();
                            // This swaps the app-wide AppCache.user object, so other screens
                            // reading it see the new data too. Retrofit delivers this callback on
                            // the main thread on Android, so views are updated directly.
                            AppCache.user = gson.fromJson(result.getJSONObject("data").toString(), UserBean.class);
                            refreshUserInfo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure is ignored, so the rows keep showing the cached user.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }
}
