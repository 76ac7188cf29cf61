/*
 * Shows a grid of device images for picking, in one of two modes chosen by the "header_setting"
 * extra: a single-pick mode backed by ImageStore.selectedHeaderImages and a multi-pick mode backed
 * by ImageStore.selectedImages, capped at ten. onCreate finds the views, loads folders from
 * AlbumLoader, puts a combined folder first and hands a reversed image list to AlbumGridAdapter.
 * Check clicks come back through onImageSelected, which updates the shared store and the count
 * text. Tapping the title opens AlbumPopupWindow, and picking a folder refills the same list the
 * adapter holds. Images added during this visit are tracked so that leaving by back removes them
 * again, while confirm keeps them.
 */
package com.dorletec.common.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorletec.common.R;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener,
        AlbumGridAdapter.OnImageSelectListener {

    private Context mContext;
    private LocalBroadcastManager localBroadcastManager;

    private ImageView headerBackView;
    private LinearLayout titleLayout;
    private TextView titleView;
    private ImageView titleArrowView;
    private TextView selectedCountView;
    private TextView confirmView;

    private GridView albumGrid;

    private AlbumGridAdapter gridAdapter;

    private List<AlbumFolder> albums;
    /**
     * Backing list given to the grid adapter. It is cleared and refilled in place, never replaced,
     * so the adapter and this activity index the same items by position.
     */
    private List<ImageItem> shownImages = new ArrayList<>();
    /**
     * Images added to the store during this visit. Both back paths remove each of them from the
     * store, and the confirm path leaves them there. Unchecking an image does not take it out of
     * this list.
     */
    private List<ImageItem> pickedImages = new ArrayList<>();

    private AlbumPopupWindow albumPopup;

    /**
     * True for single-pick header mode; it decides which ImageStore list every branch below reads
     * and writes.
     */
    private boolean headerSetting;

    /**
     * 1 while the arrow is in its resting position, 2 after it has been turned -180 degrees for an
     * open popup.
     */
    private int arrowState = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        mContext = this;

        // Views must be found before initData runs, because initData writes the count text and
        // attaches the adapter to the grid.
        initViews();
        initData();
        bindClickListeners();
    }

    public void initViews() {
        DisplayUtils.setStatusBarLayout(this, findViewById(R.id.top_status_bar));
        headerBackView = (ImageView) findViewById(R.id.iv_header_back);

        titleView = (TextView) findViewById(R.id.tv_header_title);
        titleView.setText("全部图片");
        titleArrowView = (ImageView) findViewById(R.id.iv_title_arrow);
        titleArrowView.setVisibility(View.VISIBLE);
        titleLayout = (LinearLayout) findViewById(R.id.ll_header_title);

        albumGrid = (GridView) findViewById(R.id.gv_album);

        selectedCountView = (TextView) findViewById(R.id.tv_select_num);
        confirmView = (TextView) findViewById(R.id.tv_album_confirm);
    }

    private void initData() {
        // Header picks start empty on each open, so the count shown below in header mode is always
        // 0. Multi-pick selections carry over from earlier visits.
        ImageStore.selectedHeaderImages.clear();
        headerSetting = getIntent().getBooleanExtra("header_setting", false);

        IntentFilter filter = new IntentFilter("data.broadcast.action");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Any local broadcast with this action makes the grid redraw and re-read its checks from
        // the store. The receiver is removed in onDestroy.
        localBroadcastManager.registerReceiver(albumChangeReceiver, filter);

        String selectCount;
        if (headerSetting) {
            selectCount = "" + ImageStore.selectedHeaderImages.size();
        } else {
            selectCount = "" + ImageStore.selectedImages.size();
        }
        selectedCountView.setText(selectCount);

        AlbumLoader albumLoader = AlbumLoader.getInstance();
        albumLoader.init(getApplicationContext());
        // Passing true forces a fresh MediaStore scan each time the screen opens.
        albums = albumLoader.getAlbums(true);

        // After this call, index 0 holds the combined folder whenever albums is non-null, so the
        // block below fills the grid with every image.
        addAllAlbum();

        if (albums != null && albums.size() > 0) {
            AlbumFolder f = albums.get(0);
            shownImages.addAll(f.images);
        }
        // 逆序排列
        Collections.reverse(shownImages);

        // shownImages is first reversed in place. The adapter keeps this same list object, so
        // later clear/addAll on it is what the grid shows. Checks are taken from
        // selectedHeaderImages in header mode, otherwise from selectedImages.
        gridAdapter = new AlbumGridAdapter(this, shownImages,
                headerSetting ? ImageStore.selectedHeaderImages : ImageStore.selectedImages);
        albumGrid.setAdapter(gridAdapter);
        // Set after setAdapter; CheckClickListener forwards a click only when a listener is
        // present.
        gridAdapter.setOnImageSelectListener(this);
    }

    /**
     * Builds a folder holding every image from the scanned folders and inserts it at index 0. For
     * example, folders with counts 3 and 5 give a combined folder with count 8 and their 8 items
     * in scan order. A null albums list is left as it is.
     */
    private void addAllAlbum() {
        if (albums != null) {
            AlbumFolder folder = new AlbumFolder();
            List<ImageItem> allImages = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                folder.count = folder.count + albums.get(i).count;
                allImages.addAll(albums.get(i).images);
            }
            folder.images = allImages;
            folder.bucketName = "全部图片";
            albums.add(0, folder);
        }
    }

    private void bindClickListeners() {
        headerBackView.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Undoes this visit's additions before closing. The confirm branch below skips this step,
        // so its picks stay in the store.
        if (view.getId() == R.id.iv_header_back) {
            // 移除未确定的图片
            for (ImageItem imageItem : pickedImages) {
                if (headerSetting) {
                    ImageStore.selectedHeaderImages.remove(imageItem);
                } else {
                    ImageStore.selectedImages.remove(imageItem);
                }
            }
            finish();

        } else if (view.getId() == R.id.ll_header_title) {
            // Opening path: show the popup, then turn the arrow to -180 degrees and keep it there
            // with fillAfter. The else branch only rotates the arrow back; closing the popup
            // normally reaches onPopupDismissed instead.
            if (arrowState == 1) {
                showAlbumPopup();
                RotateAnimation animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                animation.setFillAfter(true);
                titleArrowView.startAnimation(animation);
                arrowState = 2;
            } else {
                RotateAnimation animation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                animation.setFillAfter(true);
                titleArrowView.startAnimation(animation);
                arrowState = 1;
            }

        } else if (view.getId() == R.id.tv_album_confirm) {
            finish();
        }
    }

    /**
     * Redraws the grid on any matching local broadcast. gridAdapter is null only until initData
     * has built it.
     */
    private BroadcastReceiver albumChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * A new popup is built on each open from the current albums list and placed under the title
     * with a 0.5dp gap. Its listener swaps the grid contents when a folder is chosen and resets
     * the arrow when the popup closes.
     */
    private void showAlbumPopup() {
        albumPopup = new AlbumPopupWindow(this, albums);
        albumPopup.showAsDropDown(titleLayout, 0, DisplayUtils.dip2px(this, 0.5f));

        albumPopup.setOnAlbumSelectedListener(new AlbumPopupWindow.OnAlbumSelectedListener() {
            @Override
            public void onAlbumSelected(AlbumFolder folder) {
                if (folder != null) {
                    String curTitle = titleView.getText().toString();
                    String newTitle = folder.bucketName;
                    // Choosing the folder already named in the title changes nothing. Otherwise
                    // the shared list is refilled and reversed the same way as in initData.
                    if (!TextUtils.equals(curTitle, newTitle)) {
                        // 切换相册时更新显示的图片
                        titleView.setText(newTitle);
                        shownImages.clear();
                        shownImages.addAll(folder.images);
                        Collections.reverse(shownImages);
                        if (gridAdapter != null) {
                            gridAdapter.setImages(shownImages);
                        }
                    }
                }
            }

            @Override
            public void onPopupDismissed() {
                // Rotates back only if the arrow is still in the open position, so it never turns
                // twice for one close.
                if (arrowState == 2) {
                    RotateAnimation animation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    titleArrowView.startAnimation(animation);
                    arrowState = 1;
                }
            }
        });
    }

    @Override
    public void onImageSelected(ToggleButton toggleButton, int position, boolean isSelected) {
        if (headerSetting) {
            if (ImageStore.selectedHeaderImages.size() > 0 && isSelected) {
                toggleButton.setChecked(false);
                DialogHelper.getInstance().showAlertDialog(mContext, "最多上传一张照片", "知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().dismissDialog(mContext);
                    }
                });
                return;
            } else {
                if (isSelected) {
                    pickedImages.add(shownImages.get(position));
                    ImageStore.selectedHeaderImages.add(shownImages.get(position));
                } else {
                    // Header removal uses the list's remove, which matches the item through
                    // equals.
                    ImageStore.selectedHeaderImages.remove(shownImages.get(position));
                }
                String num = "" + ImageStore.selectedHeaderImages.size();
                selectedCountView.setText(num);
            }

        } else {
            if (ImageStore.selectedImages.size() > 9 && isSelected) {
                toggleButton.setChecked(false);
                DialogHelper.getInstance().showAlertDialog(mContext, "最多上传10张照片", "知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().dismissDialog(mContext);
                    }
                });
                return;
            } else {
                if (isSelected) {
                    pickedImages.add(shownImages.get(position));
                    ImageStore.selectedImages.add(shownImages.get(position));
                } else {
                    // Multi-pick removal matches by image id, so an item with the same id from a
                    // previous visit is removed too. The copy-on-write list lets remove run while
                    // it is being iterated.
                    for (ImageItem item : ImageStore.selectedImages) {
                        if (TextUtils.equals(item.getImageId(), shownImages.get(position).getImageId())) {
                            ImageStore.selectedImages.remove(item);
                        }
                    }
                }
                String num = "" + ImageStore.selectedImages.size();
                selectedCountView.setText(num);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        titleArrowView.clearAnimation();
        // Pairs with the registration in initData.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(albumChangeReceiver);
    }

    @Override
    public void onBackPressed() {
        // System back runs the same undo as the header back button.
        super.onBackPressed();

        // 移除未确定的图片
        for (ImageItem imageItem : pickedImages) {
            if (headerSetting) {
                ImageStore.selectedHeaderImages.remove(imageItem);
            } else {
                ImageStore.selectedImages.remove(imageItem);
            }
        }

    }
}
