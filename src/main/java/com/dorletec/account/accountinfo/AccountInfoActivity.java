/*
 * Shows the signed-in user's profile from the shared AppCache.user and opens a matching edit
 * screen when a row is tapped. The presenter gets this activity as its view and is asked to fetch
 * user data on every resume; the ProfileView callbacks refreshUserInfo and setAvatarUrl redraw the
 * rows and the avatar. An avatar change goes through PhotoSelectPopWindow: a capture result (100)
 * starts a crop, an album result (102) copies the picked image, and a successful crop (101) gives
 * a bitmap that the presenter uploads. EventBus registration in onCreate and unregistration in
 * onDestroy bracket the window in which a SuccessEvent closes the screen.
 */
package com.dorletec.account.accountinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorletec.account.R;
import com.dorletec.account.setting.AccountSafetyActivity;
import com.dorletec.common.album.ImageStore;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.event.SuccessEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.imageview.RoundAngleImageView;
import com.dorletec.common.widget.popwindow.PhotoSelectPopWindow;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter registers the activity under this path, so other modules can open it without referring
 * to the class.
 */
@Route(path = "/account/AccountInfoActivity")
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener, AccountInfoContract.ProfileView {
    /**
     * Built with this activity as its view. onResume and the avatar listener ask it to reload user
     * data, and onActivityResult passes it the cropped bitmap.
     */
    private AccountInfoPresenter presenter;

    private ImageView backIcon;
    private LinearLayout headerSettingLayout;
    private RoundAngleImageView headerIcon;
    private LinearLayout usernameLayout;
    private TextView usernameText;
    private LinearLayout sexLayout;
    private TextView sexText;
    private LinearLayout phoneLayout;
    private TextView phoneText;
    private LinearLayout mailboxLayout;
    private TextView mailboxAuthState;
    private TextView mailboxText;
    private LinearLayout safetyLayout;
    private LinearLayout rootLayout;

    /**
     * Stays null until the avatar row is tapped. onActivityResult needs it to crop, copy or read
     * the image, so that method builds a new one with the same request codes when it is missing.
     */
    private PhotoSelectPopWindow popupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        // Paired with unregister in onDestroy. While the activity is registered, any SuccessEvent
        // posted on the default bus closes it.
        EventBus.getDefault().register(this);
        presenter = new AccountInfoPresenter(this);
        initViews();
        // Draws the cached user at once, before the presenter's fetch in onResume has run.
        initData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return from a child setting screen, so the rows can
        // pick up edits made there.
        presenter.fetchUserInfo();
    }

    public void initViews() {
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));

        rootLayout = (LinearLayout) findViewById(R.id.ll_account_info_parent);
        backIcon = (ImageView) findViewById(R.id.iv_header_back);
        TextView headerTitle = (TextView) findViewById(R.id.tv_header_title);
        headerTitle.setText("账号信息");

        headerSettingLayout = (LinearLayout) findViewById(R.id.ll_user_header_setting);
        headerIcon = (RoundAngleImageView) findViewById(R.id.iv_user_header_icon);

        usernameLayout = (LinearLayout) findViewById(R.id.ll_username);
        usernameText = (TextView) findViewById(R.id.tv_username);

        sexLayout = (LinearLayout) findViewById(R.id.ll_user_sex);
        sexText = (TextView) findViewById(R.id.tv_user_sex);

        phoneLayout = (LinearLayout) findViewById(R.id.ll_user_phone);
        phoneText = (TextView) findViewById(R.id.tv_user_phone);

        mailboxLayout = (LinearLayout) findViewById(R.id.ll_user_mailbox);
        mailboxAuthState = (TextView) findViewById(R.id.tv_mailbox_auth_state);
        mailboxText = (TextView) findViewById(R.id.tv_user_mailbox);

        safetyLayout = (LinearLayout) findViewById(R.id.ll_account_safety);
    }

    private void initData() {
        refreshUserInfo();
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        headerSettingLayout.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        mailboxLayout.setOnClickListener(this);
        safetyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_header_back) {
            finish();
        } else if (view.getId() == R.id.ll_user_header_setting) {
            // Each tap builds a new popup. Capture code 100 and crop code 101 must match the codes
            // that onActivityResult checks, and the same settings are repeated there for a rebuilt
            // popup.
            popupWindow = new PhotoSelectPopWindow.Builder()
                    .setContext(this)
                    .setShowHeader(true)
                    .setTitle(R.string.photo_upload_style)
                    .setCaptureRequestCode(100)
                    .setCropRequestCode(101)
                    .setCropSize(40)
                    .build();
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        } else if (view.getId() == R.id.ll_username) {
            // A username can be set only once. With a cached user who already has a nickname, the
            // row only shows a toast. With no cached user, the setting screen opens anyway.
            if (AppCache.user != null) {
                if (EmptyCheck.isEmpty(AppCache.user.getNickname())) {
                    startActivity(new Intent(this, UserNameSettingActivity.class));
                } else {
                    ToastUtils.showToast(this, "用户名已存在");
                }
            } else {
                startActivity(new Intent(this, UserNameSettingActivity.class));
            }
        } else if (view.getId() == R.id.ll_user_sex) {
            startActivity(new Intent(this, GenderSettingActivity.class));
        } else if (view.getId() == R.id.ll_user_phone) {
            startActivity(new Intent(this, PhoneSettingActivity.class));
        } else if (view.getId() == R.id.ll_user_mailbox) {
            startActivity(new Intent(this, MailBoxSettingActivity.class));
        } else if (view.getId() == R.id.ll_account_safety) {
            startActivity(new Intent(this, AccountSafetyActivity.class));
        }
    }

    /**
     * Any SuccessEvent on the default bus finishes this screen, whatever posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPwdModifiedSuccessEvent(SuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshUserInfo() {
        // With no cached user nothing is redrawn, and the views keep their layout defaults.
        if (AppCache.user != null) {
            //设置头像
            if (!EmptyCheck.isEmpty(AppCache.user.getHeadimg())) {
                // An empty avatar URL skips the load, so the header view keeps what it showed
                // before.
                GlideUtil.with(this)
                        .load(AppCache.user.getHeadimg())
                        .placeholder(R.mipmap.icon_user_header_no_shade)
                        .error(R.mipmap.icon_user_header_no_shade)
                        .into(headerIcon);
            }
            //设置用户名
            usernameText.setText(EmptyCheck.isEmpty(AppCache.user.getNickname()) ? getResources().getText(R.string.setting) : AppCache.user.getNickname());
            //设置性别
            if (EmptyCheck.isEmpty(AppCache.user.getGender())) {
                // Gender codes: empty or "0" show as secret, "1" shows as male and "2" as female.
                // Any other value leaves the previous text in place.
                sexText.setText("保密");
            } else if (TextUtils.equals(AppCache.user.getGender(), "1")) {
                sexText.setText("男");
            } else if (TextUtils.equals(AppCache.user.getGender(), "2")) {
                sexText.setText("女");
            } else if (TextUtils.equals(AppCache.user.getGender(), "0")) {
                sexText.setText("保密");
            }
            if (EmptyCheck.isEmpty(AppCache.user.getPhone())) {
                // An empty phone shows a prompt string instead of a number.
                phoneText.setText(getResources().getText(R.string.fullfill_phone));
            } else {
                phoneText.setText(AppCache.user.getPhone());
            }
            // With no email, the auth-state label is hidden and the setting prompt is shown. With
            // a stored email, both the label and the address are shown.
            if (EmptyCheck.isEmpty(AppCache.user.getEmail())) {
                mailboxAuthState.setVisibility(View.GONE);
                mailboxText.setText(getResources().getText(R.string.setting));
            } else {
                mailboxAuthState.setVisibility(View.VISIBLE);
                mailboxText.setText(AppCache.user.getEmail());
            }
        }
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        // Loads the new URL as a bitmap only to learn whether it is reachable. Both listener
        // callbacks return true, which tells Glide the event is handled, so Glide draws neither
        // the bitmap nor an error image into headerIcon.
        GlideUtil.with(this)
                .asBitmap()
                .load(avatarUrl)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        ToastUtils.showToast(AccountInfoActivity.this, "头像设置失败");
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {
                            ToastUtils.showToast(AccountInfoActivity.this, "头像设置成功");
                            // The header is repainted only through this reload, because returning
                            // true below keeps Glide from setting the loaded bitmap.
                            presenter.fetchUserInfo();
                        }
                        return true;
                    }
                })
                .into(headerIcon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen recreated while the camera, crop or album app was open has no popup; a new one
        // uses the same photo files.
        if (popupWindow == null) {
            popupWindow = new PhotoSelectPopWindow.Builder()
                    .setContext(this)
                    .setCaptureRequestCode(100)
                    .setCropRequestCode(101)
                    .setCropSize(40)
                    .build();
        }
        // Request codes: 100 is the camera capture, 101 the crop and 102 the album pick.
        if (requestCode == 100) {
            // Cropping starts only for a confirmed capture.
            if (resultCode == RESULT_OK) {
                popupWindow.cropImage();
            }
        } else if (requestCode == 102) {
            // The album branch ignores resultCode. It proceeds only when
            // ImageStore.selectedHeaderImages holds a picked image.
            if (!ImageStore.selectedHeaderImages.isEmpty()) {
                popupWindow.copyAlbumImage();
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // A null bitmap uploads nothing and gives the user no feedback.
                Bitmap bmp = popupWindow.getBitmapFromUri();
                if (bmp != null) {
                    presenter.uploadAvatar(bmp);
                }
            }
        }
    }

    /**
     * Exposes this screen to contract users typed as the RxLifecycle base activity.
     */
    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
