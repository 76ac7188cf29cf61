/*
 * Lets the user rate and review one purchased item from an order, optionally attaching photos
 * taken with the camera or picked from an album, then posts the review. Photo state is kept in two
 * lists: the static SelectedImages.items, which this screen shares with the album and gallery
 * screens, and the local pics list of CommentPic wrappers built from it. On commit with no photos
 * the review is posted at once; otherwise each photo fetches its own upload token, uploads its PNG
 * bytes through the Qiniu UploadManager and appends the returned key to imageIds, and whichever
 * upload completes last triggers submitComment. uploadRound tags each commit so that callbacks
 * from an earlier attempt are dropped. A successful post sets result code 1112 and closes the
 * screen.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.support.annotation.NonNull;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.FileUtil;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.ImageUtils;
import com.dorletec.ttmall.mall.user.adapter.PicGridAdapter;
import com.dorletec.ttmall.mall.user.bean.OrderGoodsBean2;
import com.dorletec.common.album.ImageItem;
import com.dorletec.ttmall.mall.user.utils.SelectedImages;
import com.dorletec.ttmall.view.popup.SelectPhotoPopup;
import com.dorletec.common.widget.noscroll.NoScrollGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评价订单商品
 */
public class CommentEditActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView goodsIcon;
    private TextView goodsTitle, goodsPrice, goodsCount, leftWordsText, hintText;
    private ImageView backButton;
    private RatingBar ratingBar;
    private EditText commentEdit;
    private TextView commitButton;
    /**
     * Holds the integer part of the rating as text; it stays empty until the bar is first changed,
     * and both the commit gate and the leave-confirmation check test it for emptiness.
     */
    private String score = "";
    private ScrollView mainScroll;
    private LinearLayout mainLayout, commentLayout;
    private ScrollView commentScroll;
    /**
     * Read from the "orderGoods" extra; stays null when the intent has no extras, in which case
     * initViews leaves the goods header unfilled.
     */
    private OrderGoodsBean2.OrderDataItem orderItem;
    private Activity activity;
    private String orderId;
    private NoScrollGridView picGrid;
    private static final int REQUEST_PICK_PHOTO = 1100;
    private static final int REQUEST_IMAGE_CAPTURE = 1101;
    /**
     * Kept as a field so that onActivityResult can read the photo the camera app wrote to this
     * path.
     */
    private File cameraFile;
    private SelectPhotoPopup photoPopup;
    /**
     * One CommentPic per attached photo; the commit branch and the leave check use its size to
     * decide whether photos are attached.
     */
    private List<CommentPic> pics = new ArrayList<>();
    PicGridAdapter picAdapter;
    /**
     * Static, so it is replaced by a newly decoded bitmap on every onCreate of this screen.
     */
    public static Bitmap addPicBitmap;
    /**
     * Server keys of uploaded photos, appended in the order uploads finish, not the order of pics.
     */
    private JSONArray imageIds = new JSONArray();
    /**
     * Counts commit attempts. Token and upload callbacks from an earlier attempt are ignored.
     */
    private int uploadRound = 0;
    /**
     * The only request code that onRequestPermissionsResult reacts to.
     */
    final int permissionRequestCode = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_edit);
        activity = this;
        // The add-picture bitmap is decoded before the views and adapter are created in initViews.
        addPicBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_addpic_unfocused);
        orderId = getIntent().getStringExtra("orderID");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderItem = (OrderGoodsBean2.OrderDataItem) bundle.getSerializable("orderGoods");
        }
        // The popup gets popupClickListener, so its camera and album buttons route through the
        // permission requests below.
        photoPopup = new SelectPhotoPopup(activity, popupClickListener, false);
        bindViews();
        initViews();
    }

    private void bindViews() {
        // mainScroll and commentScroll are looked up by the same id, so both reference the same
        // ScrollView.
        mainScroll = (ScrollView) findViewById(R.id.linearlayout_comment_no_main);
        backButton = (ImageView) findViewById(R.id.imageview_comment_no_back);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar_comment_no);
        commentEdit = (EditText) findViewById(R.id.edittext_comment_no_edit);
        commitButton = (TextView) findViewById(R.id.textview_comment_no_commit);
        leftWordsText = (TextView) findViewById(R.id.tv_left_words);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment_layout);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        commentScroll = (ScrollView) findViewById(R.id.linearlayout_comment_no_main);
        goodsIcon = (SimpleDraweeView) findViewById(R.id.imageview_order_goods_item_icon);
        goodsTitle = (TextView) findViewById(R.id.textview_order_goods_item_title);
        goodsPrice = (TextView) findViewById(R.id.textview_order_goods_item_price);
        goodsCount = (TextView) findViewById(R.id.textview_order_goods_item_count);
        picGrid = (NoScrollGridView) findViewById(R.id.gv_comment_pic);
    }

    private void initViews() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        goodsCount.setVisibility(View.VISIBLE);
        // Passes the scroll view and the inner comment layout to CommonUtils.adjustScrollLayout.
        CommonUtils.adjustScrollLayout(this.activity, commentScroll, commentLayout);
        if (orderItem != null) {
            if (CommonUtils.isNotEmpty(orderItem.getGoodsurl())) {
                ImageLoader.display(orderItem.getGoodsurl(), goodsIcon);
            }
            goodsTitle.setText(orderItem.getGoodsname());
            // The price is built from two spans: the currency sign sized 15, then the price span
            // from buildPriceSpan appended after it.
            goodsPrice.setText(CommonUtils.sizedText(
                    activity, activity.getString(R.string.rmb), 15));
            goodsPrice.append(CommonUtils.buildPriceSpan(
                    activity, 12, orderItem.getSellprice(), 15, 11));
            // Shows the quantity as, for example, "x 2" for a purchase number of 2.
            goodsCount.setText("x " + orderItem.getPurchasenum());
        }
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The cast truncates, so a 3.5-star rating is stored as "3".
                score = String.valueOf((int) v);
            }
        });
        picAdapter = new PicGridAdapter(this.activity);
        picGrid.setAdapter(picAdapter);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The last cell is the "add picture" button
                if (position == SelectedImages.items.size()) {
                    // Anchored to the bottom centre of the scroll view; the background alpha of
                    // 0.7 is set after showing.
                    photoPopup.showAtLocation(mainScroll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    photoPopup.setBackgroundAlpha(0.7f);
                } else {
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    // Uses REQUEST_PICK_PHOTO. Coming back from the
                    // gallery therefore runs the pick branch of onActivityResult and rebuilds pics
                    // from SelectedImages.
                    startActivityForResult(intent, REQUEST_PICK_PHOTO);
                }
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box shows the 500-character limit message; otherwise remaining
                // characters are shown, e.g. 120 typed characters gives "380/500".
                if (editable.length() == 0) {
                    leftWordsText.setText("最多输入500字");
                } else {
                    leftWordsText.setText(500 - editable.length() + "/500");
                }
                // Fires on every change while the text is at or past 500 characters, so the toast
                // repeats for each further edit.
                if (editable.length() >= 500) {
                    ToastUtils.showToast(activity, activity.getString(R.string.comment_edit));
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        // SelectedImages.items is static and outlives this screen, so it is emptied here to keep
        // the next review from starting with these photos.
        SelectedImages.items.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.imageview_comment_no_back:
                // Any rating, any attached photo or any typed text counts as unsaved work and asks
                // for confirmation before leaving.
                if (CommonUtils.isNotEmpty(score) || pics.size() > 0 || (commentEdit.getText() != null && CommonUtils.isNotEmpty(commentEdit.getText().toString()))) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.textview_comment_no_commit:
                // A rating is required; text and photos are optional.
                if (CommonUtils.isNotEmpty(score)) {
                    LoadingDialogUtils.show(activity);
                    // With no photos, imageIds is posted as is.
                    if (pics.size() == 0) {
                        submitComment(imageIds);
                    } else {
                        // The key array is replaced and the round counter bumped before any
                        // request starts, so callbacks from an earlier commit see a different
                        // round and are ignored instead of adding keys here.
                        imageIds = new JSONArray();
                        uploadRound++;
                        // Every photo's flag is cleared first, so submitIfAllUploaded cannot fire
                        // until each photo of this round has reported a successful upload.
                        for (CommentPic pic : pics) {
                            pic.setUpload(false);
                            fetchUploadToken(pic);
                        }
                    }
                } else {
                    ToastUtils.showToast(activity, "请对所有评价项进行评星");
                }
                break;

            default:
                break;
        }
    }

    private void showExitDialog() {
        DialogHelper.getInstance().showConfirmDialog(activity, "评价尚未完成，确认要离开？", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DialogHelper.getInstance().getDialog(activity).dismiss();
                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().getDialog(activity).dismiss();
                        finish();
                    }
                });
    }

    /**
     * Builds a standard image-capture intent that asks the camera app to write the full-size photo
     * to the given file.
     */
    public static Intent createCameraIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    protected void openCamera() {
        try {
            // Photos go into a TTYP/Photo folder on external storage, created on first use.
            File dir = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/TTYP/Photo");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            cameraFile = new File(dir, FileUtil.generateFileName());
            Intent intent = createCameraIntent(cameraFile);
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.photoPickerNotFoundText,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The popup is dismissed before either button's work starts.
            photoPopup.dismiss();
            switch (view.getId()) {
                case R.id.btn_take_photo1:
                    // Runtime permission requests apply from API 23 on; on older versions the
                    // camera opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.dorletec.permissionlib.PermissionRequest.with(CommentEditActivity.this).requestCode(15).permission(new String[]{Manifest.permission.CAMERA}).callback(new com.dorletec.permissionlib.PermissionCallback() {
                            @Override
                            public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                                if (requestCode == 15) {
                                    openCamera();
                                }
                            }

                            @Override
                            public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                                // The denied dialog is shown only for permanent denial; ordinary
                                // denial goes through the deniedCallback rationale.
                                if (com.dorletec.permissionlib.PermissionRequest.isPermanentlyDenied(CommentEditActivity.this, deniedPermissions)) {
                                    DialogHelper.getInstance().showPermissionDeniedDialog(CommentEditActivity.this, R.string.permission_camera);
                                }
                            }
                        }).deniedCallback(new com.dorletec.permissionlib.PermissionDeniedCallback() {
                            @Override
                            public void onPermissionDenied(int requestCode, com.dorletec.permissionlib.PermissionDeniedInfo denied) {
                                DialogHelper.getInstance().showPermissionRationale(CommentEditActivity.this, denied);
                            }
                        }).start();
                    } else {
                        openCamera();
                    }
                    break;
                case R.id.btn_pick_photo1:
                    // The album path always requests storage permission, whatever the API level,
                    // and opens AlbumActivity only after it is granted.
                    com.dorletec.permissionlib.PermissionRequest.with(CommentEditActivity.this).requestCode(16)
                            .permission(com.dorletec.permissionlib.Permission.STORAGE).callback(new com.dorletec.permissionlib.PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                            if (requestCode == 16) {
                                Intent i = new Intent(CommentEditActivity.this,
                                        AlbumActivity.class);
                                startActivityForResult(i, REQUEST_PICK_PHOTO);
                            }
                        }

                        @Override
                        public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                            if (com.dorletec.permissionlib.PermissionRequest.isPermanentlyDenied(CommentEditActivity.this, deniedPermissions)) {
                                DialogHelper.getInstance().showPermissionDeniedDialog(CommentEditActivity.this, R.string.permission_storage);
                            }
                        }
                    }).deniedCallback(new com.dorletec.permissionlib.PermissionDeniedCallback() {
                        @Override
                        public void onPermissionDenied(int requestCode, com.dorletec.permissionlib.PermissionDeniedInfo denied) {
                            DialogHelper.getInstance().showPermissionRationale(CommentEditActivity.this, denied);
                        }
                    }).start();
                    break;
            }
        }
    };

    private void uploadImage(final CommentPic pic, String upToken) {
        // Captures the round at upload start so a completion arriving after a later commit is
        // discarded.
        final int round = uploadRound;
        UploadManager uploadManager = new UploadManager();
        // The bitmap is encoded as PNG bytes and stored under the pickey assigned by the token
        // response.
        uploadManager.put(ImageUtils.bitmapToPngBytes(pic.getImageBitmap()),
                pic.getPickey(),
                upToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (round != uploadRound) {
                            return;
                        }
                        if (info.isOK()) {
                            try {
                                // The key the storage service reports back, not the requested
                                // pickey, is what gets recorded and posted with the review.
                                String hashKey = response.getString("key");
                                pic.setImageID(hashKey);
                                imageIds.put(hashKey);
                                pic.setUpload(true);
                                // Runs after each successful upload; only the call that finds
                                // every flag set posts the review, e.g. with three photos the
                                // third completion triggers the submit.
                                submitIfAllUploaded();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A failed upload dismisses the loading dialog and shows a toast.
                            LoadingDialogUtils.dismiss();
                            CommonUtils
                                    .showToast(activity,
                                            "上传图片失败");
                        }
                    }
                }, null);
    }

    /**
     * Returns without action while any photo of the current round is still unflagged.
     */
    private void submitIfAllUploaded() {
        boolean isAllUploaded = true;
        for (CommentPic p : pics) {
            if (!p.getUpload()) {
                isAllUploaded = false;
                break;
            }
        }
        if (isAllUploaded) {
            submitComment(imageIds);
        }
    }

    /**
     * Posts the review for one order item; imageids is the key array, which is empty when no
     * photos were attached.
     */
    private void submitComment(JSONArray imageids) {
        JSONObject params = new JSONObject();
        try {
            params.put("idtype", "1");
            // A null item id is sent as an empty string.
            params.put("goodsids", orderItem.getItemid() == null ? "" : orderItem.getItemid());
            params.put("cc", commentEdit.getText().toString());
            params.put("clevel", score);
            params.put("ordersettlementid", orderId);
            params.put("images", imageids);
            Call<JSONObject> call = ApiClient.getService().postComment(params, orderId);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // The loading dialog is dismissed first, whatever the outcome.
                    LoadingDialogUtils.dismiss();
                    if (response.body() != null) {
                        try {
                            int code = response.body().getInt("code");
                            // Only a body code of 1100 counts as success; any other code shows the
                            // server's msg and keeps the screen open for another try.
                            if (1100 == code) {
                                // Result code 1112 is the value CommentList's onActivityResult
                                // checks for.
                                setResult(1112);
                                ToastUtils.showToast(activity, "评价成功");
                                CommentEditActivity.this.finish();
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
                    // A network failure only dismisses the dialog, leaving the screen as it was.
                    LoadingDialogUtils.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a fresh upload token for one photo; each photo in a commit gets its own token and
     * storage name.
     */
    private void fetchUploadToken(final CommentPic pic) {
        final int round = uploadRound;
        Call<JSONObject> call = ApiClient.getService().getUploadToken();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (round != uploadRound) {
                    return;
                }
                if (response.body() != null) {
                    try {
                        int code = response.body().getInt("code");
                        if (1100 == code) {
                            JSONObject jsonObject = response.body().getJSONObject("data");
                            String uptoken = jsonObject.getString("uptoken");
                            // The server-chosen picture name becomes the storage key used by
                            // uploadImage.
                            pic.setPickey(jsonObject.getString("picname"));
                            uploadImage(pic, uptoken);
                        } else {
                            // A non-success code, a parse error or an empty body each dismiss the
                            // loading dialog, so the user can retry.
                            LoadingDialogUtils.dismiss();
                            ToastUtils.showToast(activity, response.body().getString("msg"));
                        }
                    } catch (JSONException e) {
                        LoadingDialogUtils.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    LoadingDialogUtils.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (round != uploadRound) {
                    return;
                }
                LoadingDialogUtils.dismiss();
                CommonUtils.showToast(activity, "上传图片失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                // Runs whatever the result code, relying on the file's existence to tell whether a
                // photo was taken.
                if (cameraFile.exists()) {
                    Bitmap cameraImage = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
                    int scaleWidth = 720;
                    // The height keeps the photo's aspect ratio at a width of 720, e.g. a
                    // 3000x4000 image gives 4000/3000 x 720 = 960; if the full decode fails the
                    // ratio falls back to 1, giving 720x720.
                    int scaleHeight = (int) ((cameraImage != null ? (float) cameraImage.getHeight() / cameraImage.getWidth() : 1f) * scaleWidth);
                    Bitmap thumb = ImageUtils.decodeSampledBitmap(
                            cameraFile.getAbsolutePath(), scaleWidth,
                            scaleHeight);
                    if (thumb != null) {
                        // Adds the photo only while fewer than 10 are selected, so the shared list
                        // never grows past 10 from this path.
                        if (SelectedImages.items.size() < 10) {
                            ImageItem item = new ImageItem();
                            item.setBitmap(thumb);
                            SelectedImages.items.add(item);
                            // The photo is added to both the shared list and pics so the grid and
                            // the upload list stay in step.
                            CommentPic pic = new CommentPic();
                            pic.setImageBitmap(thumb);
                            pics.add(pic);
                            if (picAdapter != null) {
                                picAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            case REQUEST_PICK_PHOTO:
                // Picking or gallery edits replace pics entirely from SelectedImages.items, so new
                // CommentPic objects start with cleared upload flags.
                if (pics != null) {
                    pics.clear();
                }
                if (picAdapter != null) {
                    picAdapter.notifyDataSetChanged();
                }
                if (SelectedImages.items != null) {
                    for (ImageItem item : SelectedImages.items) {
                        Bitmap bitmap = item.getBitmap();
                        CommentPic pic = new CommentPic();
                        pic.setImageBitmap(bitmap);
                        pics.add(pic);
                    }
                }

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Opens the camera when the permission request with code 102 is granted; otherwise
            // shows a toast.
            case permissionRequestCode:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(activity, "没有获得权限", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Uses the same unsaved-work test as the back button in onClick.
            if (CommonUtils.isNotEmpty(score) || pics.size() > 0 || (commentEdit.getText() != null && CommonUtils.isNotEmpty(commentEdit.getText().toString()))) {
                showExitDialog();
            } else {
                finish();
            }
            // Returning true consumes back. This screen is left only through finish() or the
            // confirmation dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pairs a photo bitmap with the storage name assigned for its upload, the key returned after
     * upload, and a flag set once the upload succeeds.
     */
    private class CommentPic implements Serializable {
        private Bitmap imageBitmap;
        private String imageID;
        private String pickey;
        /**
         * Starts false; reset before each commit and set true only in the upload success path.
         */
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
}
