/*
 * Shows and edits the signed-in user's account details: rows are filled from the shared
 * AppCache.user and refreshed from the server on every resume, and most rows open another screen
 * through onClick. Changing the avatar runs as a chain of activity results. The popup starts the
 * camera (into photoFile) or the album (into ImageStore.selectedHeaderImages), then cropImage
 * returns a square bitmap, which is put in headPics. uploadHeadPics then gets an upload token,
 * uploadToQiniu sends the PNG bytes, and setHeadImage registers the key and refetches the user.
 * The main-thread handler shows and hides one loading dialog across these asynchronous steps, and
 * uploadCancelled lets onDestroy stop the chain.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.common.album.AlbumActivity;
import com.dorletec.account.accountinfo.GenderSettingActivity;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.utils.ImageUtils;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.dorletec.permissionlib.PermissionCallback;
import com.dorletec.permissionlib.PermissionRequest;
import com.dorletec.permissionlib.Permission;
import com.dorletec.permissionlib.PermissionDeniedInfo;
import com.dorletec.permissionlib.PermissionDeniedCallback;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.FileUtil;
import com.dorletec.ttmall.common.ImageCallback;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.album.ImageStore;
import com.dorletec.ttmall.view.popup.SelectPhotoPopup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账号管理
 * <p/>
 * 1. 更换用户头像
 * 2. 修改用户昵称
 * 3. 修改用户性别
 * 4. 修改手机号码
 * 5. 修改邮箱
 * 6. 跳转账号安全管理
 */
public class AccountManage extends BaseActivity implements View.OnClickListener {
    // Gender
    public static final String GENDER_SECRET = "0";
    /**
     * These string codes are compared with UserBean.getGender() in updateUserInfoViews; any other
     * string falls through to the default branch and shows 未知.
     */
    public static final String GENDER_MALE = "1";
    public static final String GENDER_FEMALE = "2";
    // 用户头像大小，单位：dp
    private int avatarSize = 40;
    // 上传文件取消标志
    private boolean uploadCancelled;
    // Activity
    private Activity activity;
    // 拍照结果
    private File photoFile;
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them. The album and
     * camera results both lead into cropImage, whose own result, REQUEST_CROP, starts the upload.
     */
    private static final int REQUEST_ALBUM = 1100, REQUEST_CAMERA = 1101, REQUEST_CROP = 1111;
    // Views
    private LinearLayout accountParent, usernameLayout, sexLayout, phoneLayout, mailboxLayout, relevantLayout;
    private SimpleDraweeView userHeaderIcon;
    private TextView usernameText, sexText, phoneText, mailboxText, mailboxAuthStateText, bindDescriptionText, accountStateText;
    // Avatar
    private SelectPhotoPopup avatarPopup;
    private String userIcon;
    /**
     * Holds at most one cropped avatar. onActivityResult clears it on every result and adds a
     * single entry only when a crop returns a bitmap, and uploadHeadPics reads index 0 only.
     */
    private ArrayList<HeadPic> headPics = new ArrayList<>();
    /**
     * Message codes for the handler below: SHOW opens the loading dialog and HIDE dismisses it, so
     * callbacks never touch the dialog directly.
     */
    private final int MSG_SHOW_LOADING = 100, MSG_HIDE_LOADING = 101;
    /**
     * Bound to the main looper so the loading dialog is always shown or dismissed on the UI
     * thread, whichever thread the network or upload callback runs on. onDestroy clears its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    LoadingDialogUtils.show(activity);
                    break;
                case MSG_HIDE_LOADING:
                    LoadingDialogUtils.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manage);
        activity = this;
        Intent intent = getIntent();
        userIcon = intent.getStringExtra("user_icon");
        initViews();
    }

    /*加载绑定说明*/
    private void loadBindDescription() {
        Call<JSONObject> bindDescription = ApiClient.getService().getBindDescription();
        bindDescription.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        if (response.body().getInt("code") == 1100) {
                            JSONObject data = response.body().getJSONObject("data");
                            if (data != null) {
                                String bindDescription = data.getString("desecription");
                                if (CommonUtils.isNotEmpty(bindDescription)) {
                                    bindDescriptionText.setVisibility(View.VISIBLE);
                                    bindDescriptionText.setText(bindDescription);
                                } else {
                                    bindDescriptionText.setVisibility(View.GONE);
                                }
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
        });
    }

    /**
     * Binds the views, sends every clickable row plus the back icon to onClick, and fills the rows
     * from the cached user at once. It then builds the photo popup, whose buttons are handled by
     * popupClickListener.
     */
    private void initViews() {
        // Views
        ImageView icBackView = (ImageView) findViewById(R.id.imageview_account_manage_back);
        LinearLayout icLayout = (LinearLayout) findViewById(R.id.ll_user_header_icon);
        usernameLayout = (LinearLayout) findViewById(R.id.ll_username);
        sexLayout = (LinearLayout) findViewById(R.id.ll_user_sex);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_user_phonenum);
        mailboxLayout = (LinearLayout) findViewById(R.id.ll_user_mailbox);
        LinearLayout safetyLayout = (LinearLayout) findViewById(R.id.ll_account_safety);
        // Image
        userHeaderIcon = (SimpleDraweeView) findViewById(R.id.iv_user_header_icon);
        // Text
        usernameText = (TextView) findViewById(R.id.tv_username);
        sexText = (TextView) findViewById(R.id.tv_usersex);
        phoneText = (TextView) findViewById(R.id.tv_usernum);
        mailboxText = (TextView) findViewById(R.id.tv_user_mailbox);
        mailboxAuthStateText = (TextView) findViewById(R.id.tv_mailbox_auth_state);


        // 账户信息父布局
        accountParent = (LinearLayout) findViewById(R.id.account_parent);

        // 关联账户布局
        relevantLayout = (LinearLayout) findViewById(R.id.ll_account_relevant);
        bindDescriptionText = (TextView) findViewById(R.id.tv_bind_des);
        accountStateText = (TextView) findViewById(R.id.tv_account_state);

        // 设置监听器
        icBackView.setOnClickListener(this);
        icLayout.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        mailboxLayout.setOnClickListener(this);
        safetyLayout.setOnClickListener(this);
        relevantLayout.setOnClickListener(this);

        // 设置用户信息
        updateUserInfoViews();

        // 选择照片框
        avatarPopup = new SelectPhotoPopup(activity, popupClickListener, true);
    }

    /**
     * 初始化用户信息
     */
    private void updateUserInfoViews() {
        // Reads only the cached AppCache.user. When it is null nothing is changed, and the layout
        // defaults stay until fetchUserInfo stores a user and calls back here. Empty fields fall
        // back to placeholders: the default avatar icon, the setting string for nickname and
        // email, and the fufill_phone string for the phone.
        if (AppCache.user != null) {
            if (CommonUtils.isNotEmpty(AppCache.user.getHeadimg())) {
                ImageLoader.display(AppCache.user.getHeadimg(), userHeaderIcon);
            } else {
                userHeaderIcon.setImageResource(R.mipmap.icon_user_header);
            }
            if (CommonUtils.isNotEmpty(AppCache.user.getNickname())) {
                usernameText.setText(AppCache.user.getNickname());
            } else {
                usernameText.setText(getText(R.string.setting));
            }
            // A switch on a String compares with equals, so "1" gives 男, "2" gives 女, "0" gives 保密
            // and, for example, "3" gives 未知.
            switch (AppCache.user.getGender()) {
                case GENDER_MALE:
                    sexText.setText("男");
                    break;
                case GENDER_FEMALE:
                    sexText.setText("女");
                    break;
                case GENDER_SECRET:
                    sexText.setText("保密");
                    break;
                default:
                    sexText.setText("未知");
                    break;
            }
            if (CommonUtils.isNotEmpty(AppCache.user.getPhone())) {
                phoneText.setText(AppCache.user.getPhone());

            } else {
                phoneText.setText(getText(R.string.fufill_phone));
            }
            if (CommonUtils.isNotEmpty(AppCache.user.getEmail())) {
                mailboxText.setText(AppCache.user.getEmail());
                // The authentication-state label is visible only while an email is present, and is
                // hidden together with the placeholder text.
                mailboxAuthStateText.setVisibility(View.VISIBLE);
            } else {
                mailboxText.setText(getText(R.string.setting));
                mailboxAuthStateText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means changes made in the screens opened from onClick
        // (gender, phone, email, nickname) appear when the user comes back, with no result codes
        // needed.
        fetchUserInfo();
    }

    private void fetchUserInfo() {
        // The request is authorised with the cached AppCache.accessToken; the response arrives
        // later through the callback.
        Call<JSONObject> userInfo = ApiClient.getService().getUserInfo(AppCache.accessToken);
        userInfo.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.body() != null) {
                    try {
                        // Only code 1100 replaces the cached user. Other codes, a null body, JSON
                        // errors and network failures all leave the old AppCache.user and the
                        // current views unchanged, without any message.
                        if (response.body().getInt("code") == 1100) {
                            JSONObject data = response.body().getJSONObject("data");
                            // Replaces the shared cached user, so every screen reading
                            // AppCache.user sees the new data. updateUserInfoViews then redraws
                            // from it.
                            AppCache.user = new Gson().fromJson(data.toString(), UserBean.class);
                            updateUserInfoViews();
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

    @Override
    public void onClick(View v) {
        // Stays null for rows that act directly (back, avatar popup, the related-accounts row, or
        // a nickname that already exists), so the shared startActivity at the end is skipped for
        // them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.imageview_account_manage_back:
                finish();
                break;
            case R.id.ll_user_header_icon:
                // The popup is anchored to the root layout at the bottom centre, and the window
                // behind it is dimmed to alpha 0.7 while it is open.
                avatarPopup.showAtLocation(accountParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                avatarPopup.setBackgroundAlpha(0.7f);
                break;
            case R.id.ll_username:
                // A nickname can be set only once: when one exists, only a toast is shown and no
                // setting screen opens.
                if (CommonUtils.isNotEmpty(AppCache.user.getNickname())) {
                    ToastUtils.showToast(activity, "用户名已存在");
                } else {
                    intent = new Intent(activity, UserNameSetting.class);

                }

                break;
            case R.id.ll_user_sex:
                intent = new Intent(activity, GenderSettingActivity.class);
                break;
            case R.id.ll_user_phonenum:
                intent = new Intent(activity, NewPhoneSetting.class);
                break;
            case R.id.ll_user_mailbox:
                intent = new Intent(activity, EmailSetting.class);
                break;
            case R.id.ll_account_safety:
                intent = new Intent(activity, AccountSafetyManage.class);
                break;
            case R.id.ll_account_relevant:
                // Unlike the other rows, this one starts its screen directly instead of going
                // through the shared intent variable.
                startActivity(new Intent(activity, AccountBindActivity.class));
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera app write the full-size photo to this file, so the result
     * Intent is not read for REQUEST_CAMERA; the file is checked instead.
     */
    public static Intent createCameraIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * 打开系统相机
     */
    protected void startCamera() {
        try {
            // Photos go to a TTYP/Photo folder on external storage, which is created on first use.
            File dirs = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TTYP/Photo");
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            // Kept in a field so that onActivityResult can find the same file when REQUEST_CAMERA
            // returns. The file object only names a path; it exists only once the camera app has
            // written to it.
            photoFile = new File(dirs, FileUtil.generateFileName());
            startActivityForResult(createCameraIntent(photoFile), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.photoPickerNotFoundText,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing on every result ensures that an earlier cropped bitmap is never uploaded again
        // by a later REQUEST_CROP.
        if (headPics.size() > 0) {
            headPics.clear();
        }
        switch (requestCode) {
            case REQUEST_ALBUM:
                // The album screen returns its choice through the shared
                // ImageStore.selectedHeaderImages, not through the result Intent. Only the first entry
                // is used.
                if (ImageStore.selectedHeaderImages.size() > 0) {
                    cropImage(Uri.fromFile(new File(ImageStore.selectedHeaderImages.get(0).getImagePath())));
                }
                break;
            case REQUEST_CAMERA:
                // Checking existence means a capture that wrote nothing does not open the cropper.
                if (photoFile != null && photoFile.exists()) {
                    cropImage(Uri.fromFile(photoFile));
                }
                break;
            // The bitmap is read from the "data" extra because cropImage asked for return-data.
            // When the crop returns no bitmap, headPics stays empty and uploadHeadPics returns
            // without showing the loading dialog.
            case REQUEST_CROP:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = bundle.getParcelable("data");
                        if (bitmap != null) {
                            HeadPic pic = new HeadPic();
                            pic.setImageBitmap(bitmap);
                            headPics.add(pic);
                        }
                    }
                }
                uploadHeadPics();
                break;
        }
    }

    /**
     * 定义一个类来保存头像位图及上传信息
     */
    private class HeadPic implements Serializable {
        private Bitmap imageBitmap;
        private String imageID;
        private String pickey;
        private Boolean isUpload = false;

        public Bitmap getImageBitmap() {
            return imageBitmap;
        }

        public void setImageBitmap(Bitmap imageBitmap) {
            this.imageBitmap = imageBitmap;
        }

        public String getImageID() {
            return imageID;
        }

        public void setImageID(String imageID) {
            this.imageID = imageID;
        }

        public String getPickey() {
            return pickey;
        }

        public void setPickey(String pickey) {
            this.pickey = pickey;
        }

        public Boolean getUpload() {
            return isUpload;
        }

        public void setUpload(Boolean upload) {
            isUpload = upload;
        }
    }

    /**
     * 图片裁剪
     *
     * @param uri 待裁剪图片
     */
    private void cropImage(Uri uri) {
        // Starts the crop action on the chosen image. onActivityResult receives the result as
        // REQUEST_CROP and reads the bitmap from the extras, not from a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // 待裁剪区域放大适配框
        intent.putExtra("scaleUpIfNeeded", false);

        // An aspect of 1 to 1 forces a square crop box.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Width and height are both avatarSize (40 dp) converted to pixels for this screen, so the
        // returned bitmap is a square of that pixel size.
        intent.putExtra("outputX", DisplayUtils.dip2px(activity, avatarSize));
        intent.putExtra("outputY", DisplayUtils.dip2px(activity, avatarSize));
        intent.putExtra("scale", true);
        // return-data puts the cropped bitmap into the result extras under "data", which is where
        // the REQUEST_CROP branch looks for it.
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 上传第一张图片
     */
    private void uploadHeadPics() {
        // Shows the loading dialog before the token request. Every path that ends the chain here
        // sends HIDE: a non-1100 code with the server msg toast, a JSON error or null body
        // silently, and a network failure with an upload-failed toast.
        if (headPics.size() > 0) {
            handler.sendEmptyMessage(MSG_SHOW_LOADING);
            final HeadPic headPic = headPics.get(0);
            Call<JSONObject> headCall = ApiClient.getService().getUploadToken();
            headCall.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() != null) {
                        try {
                            if (1100 == response.body().getInt("code")) {
                                JSONObject data = response.body().getJSONObject("data");
                                String uptoken = data.getString("uptoken");
                                // The picname from the token response becomes the key for the
                                // upload and later the imageid in setHeadImage, so both calls must
                                // use the same HeadPic.
                                headPic.setPickey(data.getString("picname"));
                                uploadToQiniu(headPic, uptoken);
                            } else {
                                handler.sendEmptyMessage(MSG_HIDE_LOADING);
                                ToastUtils.showToast(activity, response.body().getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(MSG_HIDE_LOADING);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_HIDE_LOADING);
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    handler.sendEmptyMessage(MSG_HIDE_LOADING);
                    ToastUtils.showToast(activity, "上传头像失败");
                }
            });
        }
    }

    /**
     * 上传头像至七牛
     *
     * @param headPic 头像
     * @param uptoken 七牛上传token
     */
    private void uploadToQiniu(final HeadPic headPic, String uptoken) {
        // Uploads the bitmap as PNG bytes under pickey with the given token. On success the
        // loading dialog stays up and setHeadImage takes over and hides it. On failure or
        // cancellation it is hidden here, and the failure toast is skipped when uploadCancelled is
        // set.
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(ImageUtils.bitmapToPngBytes(headPic.getImageBitmap()),
                headPic.getPickey(), uptoken, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        LogUtils.debug("上传结果", info.isOK() + "" + uploadCancelled);
                        if (info.isOK()) {
                            // A successful upload after onDestroy does not register the new
                            // avatar; it only hides the dialog.
                            if (!uploadCancelled) {
                                setHeadImage(headPic.getPickey());
                            } else {
                                handler.sendEmptyMessage(MSG_HIDE_LOADING);
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_HIDE_LOADING);
                            if (!uploadCancelled) {
                                ToastUtils.showToast(activity, "上传头像失败");
                            }
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            // Progress is only logged; no progress is shown in the UI.
                            public void progress(String key, double percent) {
                                LogUtils.debug("上传进度", percent + "");
                            }
                        }, new UpCancellationSignal() {
                    // The upload manager polls this signal, so setting uploadCancelled in
                    // onDestroy aborts an upload that is still in progress.
                    public boolean isCancelled() {
                        return uploadCancelled;
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the flag first so the upload signal and completion handler stop the chain, then
        // drops queued show and hide messages for this screen.
        uploadCancelled = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置头像
     *
     * @param pickey 图片id
     */
    private void setHeadImage(String pickey) {

        // Sends pickey as imageid. The dialog is hidden as soon as any response or failure
        // arrives. On code 1100 with data, the returned headimg URL is loaded; only a successful
        // load gives the success toast and a refetch of the user, whose redraw shows the new
        // avatar.
        JSONObject params = new JSONObject();
        try {
            params.put("imageid", pickey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<JSONObject> headICCall = ApiClient.getService().updateHeadImage(params);
        headICCall.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                handler.sendEmptyMessage(MSG_HIDE_LOADING);
                if (response.body() != null) {
                    LogUtils.debug("设置头像", response.body().toString());
                    try {
                        if (response.body().getInt("code") == 1100) {
                            JSONObject object = response.body().getJSONObject("data");
                            if (object != null) {
                                // If this load fails, the user sees the failure toast even though
                                // the server has already accepted the new image; a cancelled load
                                // shows nothing.
                                ImageLoader.loadBitmap(object.getString("headimg"), new ImageCallback<Bitmap>() {
                                    @Override
                                    public void onSuccess(Uri uri, Bitmap bitmapObject) {
                                        if (bitmapObject != null) {
                                            ToastUtils.showToast(activity, "头像设置成功");
                                            // Refetching replaces AppCache.user and calls
                                            // updateUserInfoViews, which redraws the avatar from
                                            // the new headimg.
                                            fetchUserInfo();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Uri uri, Throwable throwable) {
                                        ToastUtils.showToast(activity, "头像设置失败");
                                    }

                                    @Override
                                    public void onCancel(Uri uri) {

                                    }
                                });
                            }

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
                handler.sendEmptyMessage(MSG_HIDE_LOADING);
                ToastUtils.showToast(activity, "头像设置失败");
            }
        });
    }

    /*相片选择框点击监听*/
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first means the popup is closed before any permission dialog or camera
            // screen opens, whichever button was pressed.
            avatarPopup.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo1:
                    // Runtime permission for the camera is only requested from API 23 on; below
                    // that startCamera runs directly. Request code 13 is checked again in
                    // onGranted before starting the camera.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 使用权限库
                        PermissionRequest.with(AccountManage.this)
                                .requestCode(13)
                                .permission(Permission.CAMERA)
                                .callback(new PermissionCallback() {
                                    @Override
                                    public void onGranted(int requestCode, @NonNull List<String> grantPermissions) {
                                        if (requestCode == 13) {
                                            startCamera();
                                        }
                                    }

                                    @Override
                                    public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                                        // Only a permanent denial shows the denied dialog; a plain
                                        // denial does nothing more, and the library's rationale
                                        // path goes to deniedCallback below.
                                        if (PermissionRequest.isPermanentlyDenied(AccountManage.this, deniedPermissions)) {
                                            DialogHelper.getInstance().showPermissionDeniedDialog(AccountManage.this, R.string.permission_camera);
                                        }
                                    }
                                }).deniedCallback(new PermissionDeniedCallback() {
                                    @Override
                                    public void onPermissionDenied(int requestCode, PermissionDeniedInfo rationale) {
                                        DialogHelper.getInstance().showPermissionRationale(AccountManage.this, rationale);
                                    }
                                }).start();
                    } else {
                        startCamera();
                    }
                    break;
                case R.id.btn_pick_photo1:
                    // Unlike the camera, storage permission is requested at every API level, with
                    // request code 14. When it is granted, the album screen opens in header mode.
                    PermissionRequest.with(AccountManage.this)
                            .requestCode(14)
                            .permission(Permission.STORAGE)
                            .callback(new PermissionCallback() {
                                @Override
                                public void onGranted(int requestCode, @NonNull List<String> grantPermissions) {
                                    if (requestCode == 14) {
                                        Intent intent = new Intent(AccountManage.this, AlbumActivity.class);
                                        // The result comes back as REQUEST_ALBUM. The chosen image
                                        // is read from ImageStore.selectedHeaderImages, not from the
                                        // result Intent.
                                        intent.putExtra("header_setting", true);
                                        startActivityForResult(intent, REQUEST_ALBUM);
                                    }
                                }

                                @Override
                                public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                                    if (PermissionRequest.isPermanentlyDenied(AccountManage.this, deniedPermissions)) {
                                        DialogHelper.getInstance().showPermissionDeniedDialog(AccountManage.this, R.string.permission_storage);
                                    }
                                }
                            }).deniedCallback(new PermissionDeniedCallback() {
                                @Override
                                public void onPermissionDenied(int requestCode, PermissionDeniedInfo rationale) {
                                    DialogHelper.getInstance().showPermissionRationale(AccountManage.this, rationale);
                                }
                            }).start();
                    break;
            }
        }
    };

}
