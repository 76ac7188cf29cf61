/*
 * Pages through the shared ImageStore.selectedImages list full screen, starting at the intent's
 * position extra, with a title showing the page number over the total. Deleting asks for
 * confirmation, then removes the current image from that shared list, so any other code reading
 * the list sees the removal. Removing the final image clears the list and closes the screen. The
 * page adapter holds the same list and rebuilds its pages after each change.
 */
package com.dorletec.order.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.common.album.ImageItem;
import com.dorletec.common.album.ImageStore;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.widget.zoom.PhotoView;
import com.dorletec.order.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class GalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Context mContext;
    private ViewPager viewPager;

    /**
     * Index of the page on screen, kept in step by onPageSelected; both deletion and the title use
     * it.
     */
    private int currentPosition;
    private ImageView backButton;
    private TextView titleText;
    private ImageView deleteButton;

    private PhotoPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);
        mContext = this;

        Intent intent = getIntent();
        // Defaults to the first image when no position is passed.
        currentPosition = intent.getIntExtra("position",0);

        // Views must be found before setupPager and bindListeners use them.
        initGalleryViews();
        setupPager();
        bindListeners();

    }

    public void initGalleryViews() {

        View statusView = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext,statusView);

        backButton = (ImageView) findViewById(R.id.iv_pic_back);
        titleText = (TextView) findViewById(R.id.tv_pic_title);
        deleteButton = (ImageView) findViewById(R.id.iv_pic_delete);
        viewPager = (ViewPager) findViewById(R.id.vp_gallery);

    }

    private void setupPager(){
        pagerAdapter = new PhotoPagerAdapter(ImageStore.selectedImages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        // The page number is shown one-based: position 0 in a list of 5 reads 1/5.
        titleText.setText((currentPosition+1)+"/"+ ImageStore.selectedImages.size());
    }


    private void bindListeners(){
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pic_back) {
            finish();
        } else if (v.getId() == R.id.iv_pic_delete) {

            DialogHelper.getInstance().showDismissableDialog(mContext, "确认删除图片？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getInstance().dismissDialog(mContext);
                    // With one image left, the list is emptied and the screen closed instead of
                    // leaving an empty pager.
                    if (ImageStore.selectedImages.size()==1){
                        ImageStore.selectedImages.clear();
                        finish();
                    } else {
                        // Removal is by index on the shared list. For example, deleting page 3 of
                        // 5 leaves 4 images, the title reads 3/4, and index 2 now holds what was
                        // the next image.
                        ImageStore.selectedImages.remove(currentPosition);
                        // Existing page views are dropped so the pager rebuilds them from the
                        // updated list.
                        viewPager.removeAllViews();
                        if (pagerAdapter!=null){
                            pagerAdapter.updatePics(ImageStore.selectedImages);
                        }
                        titleText.setText((currentPosition+1)+"/"+ ImageStore.selectedImages.size());
                    }
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        titleText.setText((currentPosition+1)+"/"+ ImageStore.selectedImages.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        /**
         * The same list object as ImageStore.selectedImages, handed in by setupPager.
         */
        private CopyOnWriteArrayList<ImageItem> pics;

        public PhotoPagerAdapter(CopyOnWriteArrayList<ImageItem> pics) {
            this.pics = pics;
        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(mContext);
            // Each page is as wide as the screen and fills the pager's height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setLayoutParams(params);
            ImageItem item = pics.get(position);
            // Images without a bitmap show the default image.
            if (item.getBitmap() != null) {
                photoView.setImageBitmap(item.getBitmap());
            } else{
                photoView.setImageResource(R.drawable.default_image);
            }
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are matched by identity, since instantiateItem returns the view itself as the
            // page key.
            return view==object;
        }

        /**
         * Replaces the list reference and tells the pager its data changed.
         */
        public void updatePics(CopyOnWriteArrayList<ImageItem> pics){
            this.pics = pics;
            this.notifyDataSetChanged();
        }

        // Makes the pager rebuild its pages whenever the data set changes
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

    }


}
