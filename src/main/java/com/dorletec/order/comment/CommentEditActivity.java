/*
 * Lets the user review one ordered item: it reads the item's parcel and the order id from the
 * extras, fills the item header, and collects a star rating, up to 500 characters of text and
 * pictures. Pictures are kept in two lists: pics backs the grid adapter, and cameraPics holds only
 * camera photos. Each album or gallery result rebuilds pics from the static
 * ImageStore.selectedImages, followed by cameraPics. Leaving with any rating, picture or text asks
 * for confirmation, and submit requires a rating before CommentSubmitPresenter gets the text,
 * rating, ids and pictures. onDestroy clears pics and the shared ImageStore selection.
 */
package com.dorletec.order.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import com.dorletec.common.album.ImageItem;
import com.dorletec.common.album.ImageStore;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.bean.CommentItemBean;
import com.dorletec.common.bean.OrderGoodsChildItemBean;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.GlideUtil;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.noscroll.NoScrollGridView;
import com.dorletec.common.widget.popwindow.PhotoSelectPopWindow;
import com.dorletec.order.R;
import com.dorletec.order.comment.CommentContract.ActivityProvider;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentEditActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, ActivityProvider {

    private ImageView backView;
    private TextView commitButton;
    private TextView countText;
    private TextView leftWordsText;
    private TextView priceText;
    private TextView nameText;
    private TextView descText;
    private NoScrollGridView gridView;
    private ImageView picView;
    private EditText contentEdit;
    private RatingBar ratingBar;
    private LinearLayout parentLayout;

    private CommentPicAdapter adapter;
    /**
     * Required: without it onCreate stops before any views, the presenter or listeners are set up.
     */
    private OrderGoodsChildItemBean goods;
    private Context mContext;
    private CommentSubmitPresenter presenter;

    private String orderId;
    /**
     * Stays null until the rating bar first changes; it then holds the whole number of stars as
     * text.
     */
    private String rating;
    private PhotoSelectPopWindow popWindow;
    /**
     * The pictures shown in the grid, in order: album images first, then camera photos.
     */
    private List<CommentItemBean.CurlsBean> pics = new ArrayList<>();
    /**
     * Camera photos only, kept apart so they survive an album result rebuilding pics.
     */
    private List<CommentItemBean.CurlsBean> cameraPics = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_edit);
        mContext = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goods = bundle.getParcelable("commentGoods");
            orderId = bundle.getString("orderId", "");
        }

        if (goods == null) {
            // Returning here leaves the presenter, the adapter and every view field null. This is
            // why onKeyDown guards contentEdit against null and onActivityResult checks adapter.
            return;
        }

        presenter = new CommentSubmitPresenter(this);
        initViews();
        initGoodsInfo();
        initListeners();
    }

    public void initViews() {
        //透明状态栏
        View topStatusbar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, topStatusbar);

        backView = (ImageView) findViewById(R.id.iv_header_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_title);
        tvTitle.setText("评价");
        picView = (ImageView) findViewById(R.id.iv_comment_goods_pic);
        nameText = (TextView) findViewById(R.id.tv_comment_goods_name);
        descText = (TextView) findViewById(R.id.tv_comment_goods_des);
        priceText = (TextView) findViewById(R.id.tv_comment_goods_price);
        countText = (TextView) findViewById(R.id.tv_comment_goods_count);
        ratingBar = (RatingBar) findViewById(R.id.rb_praise_rate);
        contentEdit = (EditText) findViewById(R.id.et_comment_des);
        leftWordsText = (TextView) findViewById(R.id.tv_left_words);
        gridView = (NoScrollGridView) findViewById(R.id.gv_comment_pic);
        commitButton = (TextView) findViewById(R.id.tv_comment_commit);
        parentLayout = (LinearLayout) findViewById(R.id.ll_comment_edit_parent);
    }

    private void initGoodsInfo() {
        //设置商品信息
        GlideUtil.with(mContext)
                .load(goods.getGoodsurl())
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(picView);
        nameText.setText(goods.getGoodsname());
        descText.setText(goods.getGoodsdesc());
        priceText.setText(CommonUtils.buildPriceWithIcon(mContext, R.mipmap.icon_rmb_red,
                goods.getSellprice(), 10, 15, 11));
        countText.setText("x " + goods.getPurchasenum());

        // The adapter receives the pics instance; later changes reach it through updatePics.
        adapter = new CommentPicAdapter(mContext, pics, true);
        gridView.setAdapter(adapter);
    }

    private void initListeners() {
        backView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Sizes the rating bar using the unselected star image.
        CommonUtils.setRatingBarHeight(mContext, ratingBar, R.mipmap.icon_comment_star_unselect);
        ratingBar.setOnRatingBarChangeListener(this);
        contentEdit.addTextChangedListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the branch because both the leave check and submit use it.
        String content = contentEdit.getText().toString();
        if(v.getId() == R.id.iv_header_back)
        {
            //1.判断是否填写信息
            if(!EmptyCheck.isEmpty(rating) || !pics.isEmpty() || !EmptyCheck.isEmpty(content))
            {
                //弹出Dialog
                DialogHelper.getInstance().showDismissableDialog(mContext,
                        "评价尚未完成，确认要离开？",
                        "确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.getInstance().dismissDialog(mContext);
                                finish();
                            }
                        });
            }
            else
                finish();
        }
        else if(v.getId() == R.id.tv_comment_commit)
        {
            //判断是否评分
            if(EmptyCheck.isEmpty(rating))
            {
                ToastUtils.showToast(mContext,"请对所有评价项进行评星");
                return;
            }
            else
            {
                //实现上传评价功能
                presenter.submit(content,rating,orderId, goods.getItemid(),pics);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the back icon.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            //判断是否有东西
            String content = contentEdit == null ? "" : contentEdit.getText().toString();
            if(EmptyCheck.isEmpty(rating) && pics.isEmpty() && EmptyCheck.isEmpty(content))
            {
                finish();
            }
            else
            {
                //弹出Dialog
                DialogHelper.getInstance().showDismissableDialog(mContext,
                        "评价尚未完成，确认要离开？",
                        "确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.getInstance().dismissDialog(mContext);
                                finish();
                            }
                        });
                // Returning true consumes the key, so the system does not close the screen while
                // the dialog is open.
                return true;
            }

        }
        // An empty form has already called finish; the key also goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * RatingBar回调
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        // The cast truncates the rating, so 3.5 stars gives "3".
        rating = String.valueOf(((int)v));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 监听输入的变化
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 监听输入的变化
        if (s.length() == 0) {
            leftWordsText.setText("最多输入500字");
        } else {
            // Shows the characters left; for example, 120 characters give "380/500".
            leftWordsText.setText((500 - s.length()) + "/500");
        }

        // The toast appears on every change once the length reaches 500.
        if(s.length()>=500)
            ToastUtils.showToast(mContext,mContext.getString(R.string.comment_edit));
    }


    /**
     * gridView的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The cell whose index equals the number of shown pictures is the add cell and opens the
        // photo picker. An album picture cell opens the gallery at that position.
        if(i == pics.size())
        {
            //弹出窗口
            popWindow = new PhotoSelectPopWindow.Builder()
                    .setContext(this)
                    .setShowHeader(false)
                    .setTitle(R.string.photo_upload_style)
                    .setCaptureRequestCode(100)
                    .setAlbumRequestCode(102).build();
            // The picker's capture and album request codes, 100 and 102, are the codes
            // onActivityResult checks.
            popWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
        }
        else if(i < ImageStore.selectedImages.size())
        {
            //跳转到浏览更多
            Intent intent = new Intent(mContext,GalleryActivity.class);
            intent.putExtra("position",i);
            // Uses 102, the album code, so returning from the gallery also runs the album branch
            // and rebuilds pics from ImageStore.selectedImages.
            startActivityForResult(intent,102);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so both branches run whatever the result, and the album
        // branch rebuilds from whatever ImageStore currently holds.
        super.onActivityResult(requestCode, resultCode, data);
        // popWindow is set in onItemClick, where the camera is launched from. A screen recreated
        // while the camera was open has none, so a new one reads the same photo file.
        if(requestCode == 100)
        {
            //拍照
            if(popWindow == null)
            {
                popWindow = new PhotoSelectPopWindow.Builder()
                        .setContext(this)
                        .setCaptureRequestCode(100).build();
            }
            // The listener runs once the picker has the photo as a bitmap.
            popWindow.processPhotoResult(new PhotoSelectPopWindow.OnBitmapReadyListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    CommentItemBean.CurlsBean item = new CommentItemBean.CurlsBean();
                    item.setBitmap(bitmap);
                    // The photo goes into pics and cameraPics. A later 102 result rebuilds pics from
                    // ImageStore.selectedImages followed by cameraPics.
                    cameraPics.add(item);
                    pics.add(item);
                    if(adapter != null)
                    {
                        adapter.updatePics(pics);
                    }
                }
            });
        }
        else if(requestCode == 102)
        {
            //相册
            if(!pics.isEmpty())
                pics.clear();
            // Example: two album images and one photo give pics = [a1, a2, c1]. The add cell is
            // then at index 3, and indexes 0 and 1 match gallery positions.
            for(ImageItem imageItem : ImageStore.selectedImages)
            {
                CommentItemBean.CurlsBean item = new CommentItemBean.CurlsBean();
                item.setBitmap(imageItem.getBitmap());
                pics.add(item);
            }
            pics.addAll(cameraPics);
            if(adapter != null)
            {
                adapter.updatePics(pics);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ImageStore.selectedImages is static, so it is cleared here and the next screen that uses
        // it starts with no selection.
        pics.clear();
        ImageStore.selectedImages.clear();
    }

    @Override
    public RxAppCompatActivity provideActivity() {
        // Used by the presenter as the host activity for its requests and UI.
        return this;
    }
}
