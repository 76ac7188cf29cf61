/*
 * Shows the invitation page for one invite group passed in through the launching intent. It
 * fetches invite info from the API and then shows one of two views: a poster image loaded from a
 * URL, or an invite code with a QR bitmap when there is no poster. The network callback stores
 * inviteInfo and calls refreshInviteView. That method sets button visibility by group type "1" or
 * "2" and builds the ShareBean that the share popup uses later. Poster download and poster saving
 * run on background threads and report back to the main thread through posterHandler and
 * saveHandler.
 */
package com.dorletec.ttmall.mall.user.activity;

import com.dorletec.main.user.userinvite.InviteRecordActivity;
import com.dorletec.common.utils.ImageUtils;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.utils.DisplayUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.bean.ShareBean;
import com.dorletec.ttmall.mall.category.widget.SharePopupWindow;
import com.dorletec.ttmall.mall.user.bean.InviteGroupBean;
import com.dorletec.main.user.userinvite.model.InviteInfoBean;
import com.dorletec.common.utils.QrCodeUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onClick dispatches every clickable view set up in initViews by its id.
 */
public class UserInvite extends BaseActivity implements View.OnClickListener {
    /**
     * 根布局
     */
    private FrameLayout rootLayout;
    /**
     * 重启二维码
     */
    private TextView restartQrView;
    /**
     * 保存海报
     */
    private TextView savePosterView;
    /**
     * 分享
     */
    private TextView shareView;
    /**
     * 分割线
     */
    private View whiteLine;
    /**
     * Second divider. For type "1" it is shown only when a poster exists; for type "2" it is
     * always shown.
     */
    private View whiteLine2;
    /**
     * 无海报时的提示
     */
    private TextView tipView;
    /**
     * 分享实体类
     */
    private ShareBean shareBean;
    /**
     * 邀请信息实体类
     */
    private InviteInfoBean inviteInfo;
    /**
     * 无海报scrollview
     */
    private ScrollView noposterScrollView;
    /**
     * 普通用户布局
     */
    private LinearLayout noposterPutong;
    /**
     * 普通用户二维码
     */
    private ImageView qrPutong;
    /**
     * 普通用户邀请码
     */
    private TextView codePutong;
    /**
     * 领袖布局
     */
    private LinearLayout noposterLingxiu;
    /**
     * 领袖二维码
     */
    private ImageView qrLingxiu;
    /**
     * 领袖邀请码
     */
    private TextView codeLingxiu;
    /**
     * 有海报scrollview
     */
    private ScrollView hasposterScrollView;
    /**
     * 邀请分组，类型:1普通用户,2领袖
     */
    private InviteGroupBean.InviteGroupItem inviteItem;
    /**
     * 有海报imageview
     */
    private ImageView hasposterIcon;
    /**
     * 二维码bitmap
     */
    private Bitmap qrBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earlier_user_user_invite);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extras or this key are missing, inviteItem stays null. initViews then skips
            // both the title and the request, so the page keeps its layout defaults.
            inviteItem = (InviteGroupBean.InviteGroupItem) bundle.getSerializable("inviteItem");
        }
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.activity_user_invite);
        ImageView backView = (ImageView) findViewById(R.id.user_invite_back);
        TextView logView = (TextView) findViewById(R.id.user_invite_log);
        TextView inviteTypeTitle = (TextView) findViewById(R.id.user_invite_title);
        restartQrView = (TextView) findViewById(R.id.user_invite_restart_qr);
        savePosterView = (TextView) findViewById(R.id.user_invite_save_poster);
        shareView = (TextView) findViewById(R.id.user_invite_share);
        whiteLine = findViewById(R.id.user_invite_white_line);
        whiteLine2 = findViewById(R.id.user_invite_white_line2);
        tipView = (TextView) findViewById(R.id.tv_nomal_tip);
        noposterScrollView = (ScrollView) findViewById(R.id.user_invite_noposter_scrollview);
        noposterPutong = (LinearLayout) findViewById(R.id.user_invite_noposter_putong);
        qrPutong = (ImageView) findViewById(R.id.user_invite_noposter_qr_putong);
        codePutong = (TextView) findViewById(R.id.user_invite_noposter_code_putong);
        noposterLingxiu = (LinearLayout) findViewById(R.id.user_invite_noposter_lingxiu);
        qrLingxiu = (ImageView) findViewById(R.id.user_invite_noposter_qr_lingxiu);
        codeLingxiu = (TextView) findViewById(R.id.user_invite_noposter_code_lingxiu);
        TextView lingxiuNote = (TextView) findViewById(R.id.user_invite_noposter_lingxiu_note);
        hasposterScrollView = (ScrollView) findViewById(R.id.user_invite_hasposter_scrollview);
        hasposterIcon = (ImageView) findViewById(R.id.user_invite_hasposter_icon);

        backView.setOnClickListener(this);
        logView.setOnClickListener(this);
        restartQrView.setOnClickListener(this);
        savePosterView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        if (inviteItem != null) {
            inviteTypeTitle.setText(inviteItem.getShowname());
            // The first load sends an empty reqcode; the restart-QR button sends "1" instead.
            loadInviteInfo(inviteItem, "");
        }
    }

    /**
     * 刷新邀请页面
     */
    private void refreshInviteView() {
        // inviteInfo is still null when the first request failed or returned a non-success code,
        // so nothing is redrawn. On a later failure the previous inviteInfo is kept and redrawn.
        if (inviteInfo != null) {
            // Rebuilt on every refresh so sharing always uses the URL, title and description of
            // the latest response.
            shareBean = new ShareBean();
            shareBean.setShareurl(inviteInfo.getInviteurl());
            shareBean.setTitle(inviteInfo.getSharetitle());
            shareBean.setDesc(inviteInfo.getSharedesc());
            String type = inviteItem.getType();
            // Type "1" never offers the restart-QR button. Save poster and its divider appear only
            // when a poster URL exists.
            if ("1".equals(type)) {
                restartQrView.setVisibility(View.GONE);
                whiteLine.setVisibility(View.GONE);
                if (CommonUtils.isNotEmpty(inviteInfo.getImgurl())) {
                    savePosterView.setVisibility(View.VISIBLE);
                    whiteLine2.setVisibility(View.VISIBLE);
                } else {
                    savePosterView.setVisibility(View.GONE);
                    whiteLine2.setVisibility(View.GONE);
                }
            } else if ("2".equals(type)) {
                restartQrView.setVisibility(View.VISIBLE);
                whiteLine2.setVisibility(View.VISIBLE);
                if (CommonUtils.isNotEmpty(inviteInfo.getImgurl())) {
                    whiteLine.setVisibility(View.VISIBLE);
                    savePosterView.setVisibility(View.VISIBLE);
                    shareView.setText("分享链接");
                } else {
                    savePosterView.setVisibility(View.GONE);
                    whiteLine.setVisibility(View.GONE);
                }
            }
            shareView.setVisibility(View.VISIBLE);

            // A non-empty poster URL selects the poster view; otherwise the code-and-QR view is
            // used.
            if (CommonUtils.isNotEmpty(inviteInfo.getImgurl())) {
                tipView.setVisibility(View.GONE);
                hasposterScrollView.setVisibility(View.VISIBLE);
                noposterScrollView.setVisibility(View.GONE);
                try {
                    // Network image loading cannot run on the main thread, so the bitmap is
                    // fetched here. It is handed to posterHandler in Message.obj, where a null
                    // bitmap is ignored.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = CommonUtils.getBitmapFromUrl(inviteInfo.getImgurl());
                            Message message = Message.obtain();
                            message.obj = bitmap;
                            posterHandler.sendMessage(message);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No poster download will follow, so any loading dialog is dismissed here instead
                // of in posterHandler.
                if (LoadingDialogUtils.dialog != null) LoadingDialogUtils.dismiss();
                tipView.setVisibility(View.VISIBLE);
                noposterScrollView.setVisibility(View.VISIBLE);
                hasposterScrollView.setVisibility(View.GONE);
                // Only the layout matching the type is made visible; the other is hidden so the
                // two never show together.
                switch (inviteItem.getType()) {
                    case "1":
                        noposterPutong.setVisibility(View.VISIBLE);
                        noposterLingxiu.setVisibility(View.GONE);
                        codePutong.setText("邀请码：" + inviteInfo.getInvitecode());
                        //显示二维码
                        if (inviteInfo.getQrcode() != null) {
                            qrBitmap = ImageUtils.decodeBase64Bitmap(inviteInfo.getQrcode().getImgdata()); //后台给过来的二维码
                            qrBitmap = scaleBitmap(qrBitmap, 400.0f, 400.0f); //缩放bitmap
                            // scaleBitmap returns null only when base64 decoding gave null. In
                            // that case a 400x400 QR is generated from the invite URL.
                            if (qrBitmap == null) qrBitmap = QrCodeUtil.encodeQrCode(inviteInfo.getInviteurl(), 400, 400, null); //没有二维码内容就根据链接转回一个
                            qrPutong.setImageBitmap(qrBitmap); //显示二维码
                        }
                        break;
                    case "2":
                        noposterLingxiu.setVisibility(View.VISIBLE);
                        noposterPutong.setVisibility(View.GONE);
                        codeLingxiu.setText("邀请码：" + inviteInfo.getInvitecode());
                        //显示二维码
                        if (inviteInfo.getQrcode() != null) {
                            qrBitmap = ImageUtils.decodeBase64Bitmap(inviteInfo.getQrcode().getImgdata()); //后台给过来的二维码
                            // Same decode, scale and fallback steps as the type "1" branch. The
                            // result also lands in qrBitmap so onDestroy can recycle it.
                            qrBitmap = scaleBitmap(qrBitmap, 400.0f, 400.0f); //缩放bitmap
                            if (qrBitmap == null) qrBitmap = QrCodeUtil.encodeQrCode(inviteInfo.getInviteurl(), 400, 400, null);//没有二维码内容就根据链接转回一个
                            qrLingxiu.setImageBitmap(qrBitmap); //显示二维码
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_invite_back: //关闭
                finish();
                break;
            case R.id.user_invite_log: //记录
                startActivity(new Intent(this, InviteRecordActivity.class));
                break;
            case R.id.user_invite_restart_qr: //重启二维码
                if (inviteItem != null)
                    loadInviteInfo(inviteItem, "1");
                break;
            case R.id.user_invite_save_poster: //保存海报
                // Disabled until saveHandler receives message 0, so taps during a download do not
                // start another save.
                savePosterView.setEnabled(false);
                savePoster(inviteInfo.getImgurl());
                break;
            case R.id.user_invite_share: //分享 与分享链接
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 保存图片到本地
     */
    private void savePoster(String imgUrl) {
        // Posters go to a fixed folder under the external storage root, created on first use.
        File sdcardDir = Environment.getExternalStorageDirectory();
        final File posterFile = new File(sdcardDir, "ExampleMall");
        if (!posterFile.exists()) posterFile.mkdirs();
        String name = "";
        // The file name is the text after "inviteid" when the URL splits into exactly two parts.
        // For example "x_inviteid_77" becomes "_77.jpg". A URL without the marker, or with it
        // twice, uses the whole URL plus ".jpg".
        if (imgUrl.contains("inviteid")) { //如果这个包含这个字段
            String[] urls = imgUrl.split("inviteid");
            if (urls != null && urls.length == 2) {
                name = urls[1] + ".jpg";
            } else name = imgUrl + ".jpg";
        } else name = imgUrl + ".jpg";
        final String fileName = name;
        final File file = new File(posterFile, fileName);
        // An existing file skips the download. Message 0 goes straight to saveHandler, which shows
        // the saved toast and re-enables the button.
        if (file.exists()) {
            saveHandler.sendEmptyMessage(0);
        } else {
            try {
                // The loading dialog shown here is dismissed by saveHandler's case 0.
                LoadingDialogUtils.show(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = CommonUtils.getBitmapFromUrl(inviteInfo.getImgurl());
                        // Receives saveHandler; message 0 on that handler is what ends the save on
                        // the UI side.
                        CommonUtils.saveBitmapToFile(UserInvite.this, file, fileName, bitmap, saveHandler);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享链接
     */
    private void showShareDialog() {
        // shareBean is null until refreshInviteView has run with non-null inviteInfo.
        SharePopupWindow shareDialog = new SharePopupWindow(this, shareBean, false, "", "", "");
        shareDialog.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 获取邀请信息
     */
    private void loadInviteInfo(InviteGroupBean.InviteGroupItem inviteItem, String reqcode) {
        // The Retrofit callback runs on the main thread, so it can touch views directly. The local
        // inviteItem parameter shadows the field.
        ApiClient.getApi().getInviteInfo(inviteItem.getGroupid(), reqcode).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject restObect = response.body();
                if (restObect != null) {
                    try {
                        // "data" is parsed into InviteInfoBean only when code is 1100. Any other
                        // code shows the server's msg as a toast.
                        if (1100 == restObect.getInt("code")) {
                            inviteInfo = new Gson().fromJson(restObect.getJSONObject("data").toString(), InviteInfoBean.class);
                        } else {
                            ToastUtils.showToast(UserInvite.this, restObect.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every response, including a null body or a failed parse, and redraws
                // from whatever inviteInfo currently holds.
                refreshInviteView();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A network failure only closes the dialog and leaves the page as it was.
                if (LoadingDialogUtils.dialog != null) LoadingDialogUtils.dismiss();
            }
        });
    }

    /**
     * 按照比例缩放bitmap
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        // A null input passes straight through; refreshInviteView relies on this for its QR
        // fallback.
        if (bitmap == null) return null;
        int width = bitmap.getWidth(); // 得到图片的宽
        int height = bitmap.getHeight(); // 得到图片的高
        Matrix matrix = new Matrix();
        // X and y factors are computed separately, so the output is exactly the requested size
        // even if that stretches the image. For example, 200x100 scaled to 400x400 uses factors 2
        // and 4.
        matrix.postScale(newWidth / width, newHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * 有海报獲取bitmap
     */
    Handler posterHandler = new Handler() {
        // Runs on the main thread after the poster download thread posts its bitmap.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed whether or not the download produced a bitmap.
            if (LoadingDialogUtils.dialog != null) LoadingDialogUtils.dismiss();
            if (msg.obj != null) {
                Bitmap bitmap = (Bitmap) msg.obj;
                // Keeps the poster's aspect ratio at full screen width. For example, a 750x1500
                // poster on a 1080 px screen gives percent 2.0 and a 1080x2160 target.
                float percent = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                hasposterIcon.setImageBitmap(scaleBitmap(bitmap, DisplayUtils.getScreenWidth(UserInvite.this), (int) (percent * DisplayUtils.getScreenWidth(UserInvite.this))));
            }
        }
    };

    /**
     * 保存到本地
     */
    Handler saveHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only message 0 is handled. It marks a finished save, whether the file already
                // existed or was just written.
                case 0:
                    LoadingDialogUtils.dismiss();
                    ToastUtils.showToast(UserInvite.this, "已保存到相册");
                    savePosterView.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the QR bitmap is held in a field; poster bitmaps live in the ImageView and are not
        // recycled here.
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
    }
}
