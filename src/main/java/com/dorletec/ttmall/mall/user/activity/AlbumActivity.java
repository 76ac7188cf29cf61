/*
 * Shows a grid of device photos grouped by folder and lets the user pick pictures, either one
 * avatar or up to ten general photos. Picks go into the shared lists SelectedImages.headPics and
 * SelectedImages.pics, which the grid adapter also reads. This screen also remembers which
 * pictures were added in this session, so leaving with back removes them again; confirming keeps
 * them and returns result 1100. Folders come from AlbumHelper, with a combined entry placed at
 * index 0. A folder popup swaps the grid's contents, and a broadcast receiver, registered in
 * initData and unregistered in onDestroy, refreshes the grid.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.ttmall.mall.user.FolderPopup;
import com.dorletec.common.album.AlbumGridAdapter;
import com.dorletec.common.album.AlbumFolder;
import com.dorletec.ttmall.mall.user.utils.AlbumHelper;
import com.dorletec.common.album.ImageItem;
import com.dorletec.ttmall.mall.user.utils.SelectedImages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义相册Activity
 * 
 */
public class AlbumActivity extends BaseActivity implements OnClickListener {
	private Activity activity;
	private ImageView backButton;
	private TextView selectNumText;// 已选择照片张数
	private android.widget.LinearLayout confirmLayout;
	private TextView titleText;
	private android.widget.LinearLayout albumPicLayout;
	private ImageView arrowImage;// 上下指示图片
	private GridView picGrid;
	private ImageItem takePhotoItem;// 拍照图片
	private boolean isHeadPic;// 是否是头像
	/**
	 * This one list object is given to the adapter and refilled when the folder changes, so the
	 * grid index i in the check callback always refers to it.
	 */
	private ArrayList<ImageItem> displayedImages;// 加载至grid的图像
	private AlbumGridAdapter gridAdapter;
	private FolderPopup folderPopup;// 文件夹显示pop
	/**
	 * After addAllAlbumEntry runs, index 0 holds the combined entry and the folders from
	 * AlbumHelper follow it.
	 */
	public static List<AlbumFolder> albumList;
	private int popupState = 1;// popupWindow状态 1:关闭状态/2:打开状态
	/**
	 * Records only the pictures checked during this visit, so back can undo them without touching
	 * picks made on earlier visits.
	 */
	private List<ImageItem> selectedImages = new ArrayList<ImageItem>();// 相册选择的图片

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		activity = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			takePhotoItem = (ImageItem) bundle.getSerializable("takePhoto");
		}
		isHeadPic = getIntent().getBooleanExtra("head_pic", false);
		// The avatar selection starts empty each time this screen opens, while SelectedImages.pics
		// keeps earlier picks, so its count carries over.
		SelectedImages.headPics.clear();
		initViews();
		initData();
		setListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_header_back);
		titleText = (TextView) findViewById(R.id.tv_header_title);
		picGrid = (GridView) findViewById(R.id.gv_pic);
		selectNumText = (TextView) findViewById(R.id.tv_select_num);
		confirmLayout = (LinearLayout) findViewById(R.id.ll_select_confirm);
		albumPicLayout = (LinearLayout) findViewById(R.id.ll_album_pic);
		arrowImage = (ImageView) findViewById(R.id.iv_arrow);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		// The receiver stays registered until onDestroy; whenever it receives this action, it
		// redraws the grid.
		registerReceiver(dataReceiver, filter);
		titleText.setText("全部图片");
		if(isHeadPic){
			selectNumText.setText(SelectedImages.headPics.size()+"");
		}else{
			selectNumText.setText(SelectedImages.pics.size()+"");
		}

		AlbumHelper albumHelper = AlbumHelper
				.getInstance();
		albumHelper.init(getApplicationContext());
		albumList = albumHelper.getFolderList(true);
		// This must run before the loop below, which skips index 0 because the combined entry
		// repeats every other folder's images.
		addAllAlbumEntry();// 插入全部图片相册列表
		// 展示的图片包含全部
		displayedImages = new ArrayList<ImageItem>();
		if (albumList != null) {
			// 第0项是“全部图片”，其余相册的图片已包含在内
			for (int i = 1; i < albumList.size(); i++) {
				LogUtils.debug("相册名称：", albumList.get(i).name
						+ "==相片个数==" + albumList.get(i).images.size());
				displayedImages.addAll(albumList.get(i).images);
			}
		}
		// The list is reversed to show the images newest first.
		Collections.reverse(displayedImages);// 倒序显示
		// The adapter gets the selection list of the current mode.
		gridAdapter = new AlbumGridAdapter(this, displayedImages,isHeadPic ? SelectedImages.headPics : SelectedImages.pics);// 加载图片数据信息
		picGrid.setAdapter(gridAdapter);

	}

	/**
	 * 添加全部图片这个分类
	 */
	private void addAllAlbumEntry() {
		if (albumList != null) {
			AlbumFolder allEntry = new AlbumFolder();
			// The new entry's images list is emptied if it already has any, then replaced with the
			// combined list built below.
			if(allEntry.images!=null&&allEntry.images.size()>0){
				allEntry.images.clear();
			}
			allEntry.count = 0;
			List<ImageItem> allImages=new ArrayList<>();
			for (int i = 0; i < albumList.size(); i++) {
				// The count adds up each folder's count, and the images are joined in folder
				// order.
				allEntry.count += albumList.get(i).count;
				allImages.addAll(albumList.get(i).images);
			}
			allEntry.images=allImages;
			allEntry.name = "全部图片";
			albumList.add(0, allEntry);
		}
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		backButton.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		albumPicLayout.setOnClickListener(this);
		gridAdapter
				.setOnItemCheckedListener(new AlbumGridAdapter.OnItemCheckedListener() {
					@Override
					public void onItemChecked(ToggleButton toggleButton, int i, boolean isChecked) {
						// In avatar mode, a second check is undone while one picture is already
						// selected; in the other mode, a size above 9 means ten are already
						// chosen, so an 11th check is undone and an alert appears.
						if (isHeadPic) {
							if(SelectedImages.headPics.size()>0&&isChecked){//最多选择一张
								toggleButton.setChecked(false);
								DialogHelper.getInstance().showAlertDialog(activity,
										"最多上传1张照片",
										"确定",
										new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												DialogHelper.getInstance().getDialog(activity).dismiss();}
										});
							}else if(isChecked) {
								// A new pick is added to both the session list and the shared
								// list, and the counter shows the shared list's size.
								selectedImages.add(displayedImages.get(i));
								SelectedImages.headPics.add(displayedImages.get(i));
								selectNumText.setText(SelectedImages.headPics.size() + "");
							}else{
								// Unchecking removes the picture only from the shared list.
								SelectedImages.headPics.remove(displayedImages.get(i));
								selectNumText.setText(SelectedImages.headPics.size() + "");
							}
						}else{
							if(SelectedImages.pics.size()>9&&isChecked){//最多选择10张
								toggleButton.setChecked(false);
								DialogHelper.getInstance().showAlertDialog(activity,
										"最多上传10张照片",
										"确定",
										new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												DialogHelper.getInstance().getDialog(activity).dismiss();}
										});
							}else if(isChecked) {
								selectedImages.add(displayedImages.get(i));
								SelectedImages.pics.add(displayedImages.get(i));
								selectNumText.setText(SelectedImages.pics.size() + "");
							}else{
								SelectedImages.pics.remove(displayedImages.get(i));
								selectNumText.setText(SelectedImages.pics.size() + "");
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			// Undoes this visit's additions in both shared lists and leaves picks from earlier
			// visits in place.
			if (SelectedImages.pics != null) {
				for (ImageItem item :
						selectedImages) {
					SelectedImages.pics.remove(item);
					SelectedImages.headPics.remove(item);
				}
			}
			finish();
			break;
		case R.id.ll_album_pic:// 点击相册控件
			// 1 means the folder popup is closed and 2 means it is open; the arrow image follows
			// the same state.
			if (popupState == 1) {
				arrowImage.setImageResource(R.mipmap.dingdan_detail_shang);
				showFolderPopup();
				popupState = 2;
			} else {
				arrowImage.setImageResource(R.mipmap.dingdan_detail_xia);
				if (folderPopup != null) {
					folderPopup.dismiss();
				}
				popupState = 1;
			}

			break;
		case R.id.ll_select_confirm:
			// The result intent carries no data; the chosen images are already in SelectedImages.
			setResult(1100, new Intent());
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 菜单弹出控制
	 */
	private void showFolderPopup() {
		// A new popup is built from the current albumList each time it opens.
		folderPopup = new FolderPopup(this, albumList);
		folderPopup
				.showAsDropDown(albumPicLayout, 0, DisplayUtils.dip2px(this, 0.5f));
		folderPopup.setOnFolderSelectedListener(new FolderPopup.OnFolderSelectedListener() {
			@Override
			public void onFolderSelected(AlbumFolder entry) {
				// Choosing a folder closes the popup, so the arrow and state are reset here.
				if (popupState == 2) {
					arrowImage.setImageResource(R.mipmap.dingdan_detail_xia);
					popupState = 1;
				}
				if (entry != null) {
					String nowFolderName = titleText.getText().toString();
					String selectedFolderName = entry.name;
					// If the chosen folder's name matches the current title, nothing reloads;
					// otherwise the shared display list is refilled, reversed to show the newest
					// first, and passed to the adapter.
					if (!TextUtils.equals(nowFolderName, selectedFolderName)) {
						titleText.setText(selectedFolderName);
						displayedImages.clear();
						displayedImages
								.addAll(entry.images);
						Collections.reverse(displayedImages);
						if (gridAdapter != null) {

							gridAdapter.setData(displayedImages);
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key undoes this visit's picks the same way as the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (SelectedImages.pics != null) {
				for (ImageItem item :
						selectedImages) {
					SelectedImages.pics.remove(item);
					SelectedImages.headPics.remove(item);
				}
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// Redraws the grid from its current data; the list itself is not changed here.
			gridAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(dataReceiver);

	}
}
