/*
 * Runs a camera barcode scanner screen. The camera opens on a preview surface, and each decoded
 * code arrives in handleDecode, which beeps, vibrates and then routes the text. One-dimensional
 * barcodes, web links and codes accepted by ValidateUtils.isServerCode go to the server when the
 * network is up. The answer's contenttype then picks a page to open, a dialog to show or a local
 * record to write in ScanRecordDb. Offline, or for other text, the result is stored locally and
 * shown in a copy or open-in-browser dialog whose buttons call resumePreview to reopen the camera
 * and restart decoding.
 */
package com.dorletec.ttmall.mall.main.activity;

import com.dorletec.common.global.AppCache;

import com.dorletec.scan.verifycoupon.VerifyCouponActivity;

import com.dorletec.scan.scanrecord.ScanRecordActivity;

import com.dorletec.scan.verifyorder.VerifyOrderActivity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.StatusBarUtils;
import com.dorletec.common.utils.NetworkUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.utils.DisplayUtils;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.LogUtils;
import com.dorletec.common.utils.ValidateUtils;
import com.dorletec.ttmall.mall.category.activity.GoodsInfoActivity;
import com.dorletec.goods.gbdetails.GBDetailsActivity;
import com.dorletec.ttmall.mall.groupbuy.gbgoodsdetails.GBGoodsDetailsActivity;
import com.dorletec.ttmall.mall.main.db.ScanRecordDb;
import com.dorletec.ttmall.mall.main.bean.ScanResultBean;
import com.dorletec.scan.model.VerifyCouponBean;
import com.dorletec.scan.model.VerifyOrderBean;
import com.dorletec.zxinglib.camera.CameraManager;
import com.dorletec.zxinglib.decoding.CaptureActivityHandler;
import com.dorletec.zxinglib.decoding.CaptureCallback;
import com.dorletec.zxinglib.decoding.InactivityTimer;
import com.dorletec.zxinglib.view.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 扫描
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, CaptureCallback {

	/**
	 * Built in initCamera only while null, and set back to null in onPause after quit, so the next
	 * initCamera builds a fresh one; getCaptureHandler hands it out.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null, together with characterSet, in every onResume and passed unchanged to the
	 * CaptureActivityHandler constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed in each onResume and false whenever the ringer is not in normal mode; vibrate is
	 * set true in each onResume and nothing shown clears it.
	 */
	private boolean playBeep;
	private boolean vibrate;

	private LinearLayout topTextLayout;//顶部提示文案栏
	private CheckBox lightCheckBox;//手电筒
	private ImageView backButton;
	private ImageView recordButton;//扫码记录按钮
	private LinearLayout titleLayout;//标题
	/**
	 * Screen height in pixels, read once in onCreate; initLayoutParams puts the hint text at a
	 * quarter of it and the torch box at three quarters, e.g. 1920 gives top margins of 480 and
	 * 1440.
	 */
	private int screenHeight;
	private Activity activity;
	/**
	 * Left and right volume on MediaPlayer's 0 to 1 scale.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Milliseconds passed to Vibrator.vibrate.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private ScanRecordDb scanRecordDb;//本地存储

	/**
	 * Set from whether TTApp.appUrl is non-empty in onCreate; only recordGoodsScan reads it.
	 */
	private boolean isAppReady;//app是否已打开
	private String appUrl;//新打开的app参数
	/**
	 * Set in the contenttype "3" branch before openGoodsPage runs, because saveRecordByType case
	 * "3" reads its fields instead of its own content argument.
	 */
	private ScanResultBean.DataBean scanResultData;//拿回来的商品信息
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		activity = this;
		TTApp.getInstance().addActivity(this);
		try{
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				// The status bar tint: a see-through bar over the camera picture.
				StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// CameraManager.get is called later in onPause, the torch listener and initCamera, so init
		// must run in onCreate before any of them.
		CameraManager.init(this);

		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// screenHeight must be known before initLayoutParams computes margins from it.
		screenHeight = w.getDefaultDisplay().getHeight();
		//本地存储
		scanRecordDb = new ScanRecordDb(activity, "scanrecord", null, 2);
		//appUrl
		appUrl = TTApp.appUrl;
		if (CommonUtils.isNotEmpty(appUrl)){
			isAppReady = true;
		}else{
			isAppReady = false;
		}

		// initViews fills the view fields that initLayoutParams and initListeners use, so this
		// order is required.
		initViews();
		initLayoutParams();
		initListeners();

		hasSurface = false;
		// hasSurface starts false so the first onResume registers the surface callback rather than
		// opening the camera on a surface that does not exist yet.
		inactivityTimer = new InactivityTimer(this);
	}

	//初始化控件
	private void initViews(){
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		topTextLayout = (LinearLayout) findViewById(R.id.ll_scan_top_text);
		lightCheckBox = (CheckBox) findViewById(R.id.cb_scan_light);
		backButton = (ImageView) findViewById(R.id.button_back);
		recordButton = (ImageView) findViewById(R.id.iv_scan_record);
		titleLayout = (LinearLayout) findViewById(R.id.include1);
		//设置沉浸式标题栏
		try{
			// From KitKat the status bar is translucent (set in onCreate), so the title is pushed
			// down by the status bar height; on older versions, or if this fails, the bar is
			// painted black instead.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				titleLayout.setPadding(0, DisplayUtils.getStatusBarHeight(activity), 0, 0);
			}else{
				StatusBarUtils.setStatusBarColor(activity, getResources().getColor(R.color.black));
			}
		}catch (Exception e){
			e.printStackTrace();
			StatusBarUtils.setStatusBarColor(activity, getResources().getColor(R.color.black));
		}
	}

	//给控件布局
	private void initLayoutParams(){
		RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		topLayoutParams.setMargins(0, screenHeight/4, 0, 0);
		topTextLayout.setLayoutParams(topLayoutParams);

		RelativeLayout.LayoutParams lightLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lightLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lightLayoutParams.setMargins(0, screenHeight*3/4, 0, 0);
		lightCheckBox.setLayoutParams(lightLayoutParams);
	}

	//初始化监听器
	private void initListeners(){
		//返回
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		//手电筒
		lightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					CameraManager cameraManager = CameraManager.get();
					if (cameraManager != null){
						cameraManager.toggleLight();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});
		//扫描记录页
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ScanRecordActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface that survived the pause is reused at once; otherwise the callback is
		// registered and surfaceCreated opens the camera. The push-buffers type is what camera
		// preview needs on older Android and is ignored on newer versions.
		if (hasSurface) {
			//重新获取camera
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes both turn the beep off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Creates the player only when the beep is on and no player exists yet, so repeated
		// resumes reuse one player.
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped and dropped before the camera closes, so initCamera builds a new
		// one on return.
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeCamera();
	}

	@Override
	protected void onDestroy() {
		// The timer is shut down and the beep player released before the activity is torn down.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Called once per decoded code; the timer is reset and feedback given before the text is
	 * checked, so even an empty result beeps.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.reset();
		playBeepAndVibrate();
		//扫码结果字符串为空
		if (rawResult.getText().equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "扫码失败!", Toast.LENGTH_SHORT).show();
		}
		//有结果
		else{
			processResult(rawResult);
		}
	}

	private void processResult(Result rawResult){
		String result = rawResult.getText().trim();
		BarcodeFormat format = rawResult.getBarcodeFormat();
		//一维码
		if (format.equals(BarcodeFormat.CODE_39) || format.equals(BarcodeFormat.EAN_8) || format.equals(BarcodeFormat.EAN_13) || format.equals(BarcodeFormat.ITF) || format.equals(BarcodeFormat.UPC_A) || format.equals(BarcodeFormat.UPC_E) || format.equals(BarcodeFormat.UPC_EAN_EXTENSION) || format.equals(BarcodeFormat.CODE_128)){
			//有网
			if (NetworkUtils.isNetworkAvailable(activity)){
				//服务器请求
				submitScanCode(result, false);
			}else{
				//本地存储，显示复制dialog
				saveScanRecord(result, false, false);
				showCopyDialog(result);
			}
		}
		//二维码
		else{
			//网址
			if (ValidateUtils.isUrl(result)){
				//有网
				if (NetworkUtils.isNetworkAvailable(activity)){
					//服务器请求
					submitScanCode(result, true);
				}else{
					//浏览器中打开dialog,  本地存储
					showOpenInBrowserDialog(result);
					saveScanRecord(result, true, true);
				}
			}
			else if (ValidateUtils.isServerCode(result)){
				//有网
				if (NetworkUtils.isNetworkAvailable(activity)){
					//服务器请求
					submitScanCode(result, true);
					//无网络
				}else{
					//本地存储
					saveScanRecord(result, true, false);
					//显示复制dialog
					showCopyDialog(result);
				}
			}
			//复制
			else{
				//本地存储
				saveScanRecord(result, true, false);
				//显示复制dialog
				showCopyDialog(result);
			}
		}
	}

	//显示复制dialog
	private void showCopyDialog(final String result){
		// Both buttons dismiss the shared DialogHelper dialog and call resumePreview, so scanning
		// only restarts once the user closes the result.
		DialogHelper.getInstance().show(activity, "扫描结果", result, "关闭", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.getInstance().getDialog().dismiss();
				resumePreview();
			}
		}, "复制", new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				DialogHelper.getInstance().getDialog().dismiss();
				resumePreview();
				// setText on android.content.ClipboardManager is deprecated since API 11, which is
				// why this listener suppresses deprecation warnings.
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(result);
				Toast.makeText(MipcaActivityCapture.this, "已成功复制到剪切板", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**本地存储
	 * isRecognizable: true为可识别的 false为不可识别的
	 * isWebUrl : true为网址 false为其他
	 */
	private void saveScanRecord(String result, boolean isRecognizable, boolean isWebUrl){
		//可识别
		if (isRecognizable){
			//网址
			if (isWebUrl){
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "1");
				map.put("title", "链接");
				map.put("url", result);
				map.put("islogin", "0");
				scanRecordDb.insert(map);
			}//文字
			else{
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "5");
				map.put("title", result);
				map.put("islogin", "0");
				scanRecordDb.insert(map);
			}
		}//不可识别
		else{
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "4");
			map.put("title", result);
			map.put("islogin", "0");
			scanRecordDb.insert(map);
		}
	}

	/**服务器请求
	 * content: 扫码结果
	 * isTwoDCode: true为二维码 false为一维码
	 */
	private void submitScanCode(final String content, final boolean isTwoDCode){
		// The loading dialog stays up until one of the two callbacks dismisses it.
		LoadingDialogUtils.show(activity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		// "5" marks a two-dimensional code and "4" a barcode, the same values that
		// dispatchResultType later reads back from data.codetype.
		if (isTwoDCode){
			map.put("codetype", "5");
		}else{
			map.put("codetype", "4");
		}

		ApiClient.getService().scanCode(map).enqueue(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				LoadingDialogUtils.dismiss();
				// With a null body only the loading dialog is dismissed; a parse error only prints
				// a stack trace.
				if (response.body() != null){
					LogUtils.debug("扫码", response.body().toString());
					try {
						int code = response.body().getInt("code");
						// Only a code of 1100 goes on to routing; any other code shows the
						// server's msg text as a toast.
						if (code == 1100){
							//跳转处理
							handleScanResponse(response.body(), isTwoDCode);
						}else{
							//显示服务器响应信息
							ToastUtils.showToast(activity, response.body().getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				// On a network failure a toast is shown and the preview resumes so the user can
				// scan again.
				LoadingDialogUtils.dismiss();
				ToastUtils.showToast(activity, "网络异常！");
				resumePreview();
			}
		});
	}

	private void handleScanResponse(JSONObject object, boolean isTwoDCode){
		try {
			// org.json's getJSONObject throws rather than returning null, so a missing or
			// non-object data field ends in the catch below with the not-found toast.
			JSONObject dataObject = object.getJSONObject("data");
			if (dataObject != null){
				String codeType = "";
				String contentType = "";
				String content = "";
				// Absent fields stay empty strings, and an empty contenttype means nothing is
				// routed and no record is stored.
				if (dataObject.has("codetype")){
					codeType = dataObject.getString("codetype");
				}
				if (dataObject.has("contenttype")){
					contentType = dataObject.getString("contenttype");
				}
				if (dataObject.has("content")){
					content = dataObject.getString("content");
				}
				if (!TextUtils.isEmpty(contentType)){
					dispatchResultType(contentType, codeType, object, isTwoDCode, content);
				}
			}else{
				//响应msg
				if (CommonUtils.isNotEmpty(object.getString("msg"))){
					ToastUtils.showToast(activity, object.getString("msg"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(activity, "未查询到商品信息");
		}
	}

	/**
	 * Routes on contenttype: "0" text, "1" link, "2" topic page, "3" goods, "4" mall web page, "5"
	 * coupon check, "6" pick-up order check, "7" group buy; any other value does nothing.
	 */
	private void dispatchResultType(String contentType, String codeType, JSONObject object, boolean isTwoDCode, String content){
		Gson gson;
		switch (contentType) {
			//支持打开的网页地址
			case "1":
				//跳webview websiteurl
				if (CommonUtils.isNotEmpty(content)){
					//支持浏览器打开的网页地址
					if (ValidateUtils.isUrl(content)){
						saveRecordByType(contentType, isTwoDCode, content);
						showOpenInBrowserDialog(content);
					}else{
						//一维码
						if (codeType.equals("4")){
							saveScanRecord(content, false, false);
							showCopyDialog(content);
							//二维码
						}else{
							saveScanRecord(content, true, false);
							showCopyDialog(content);
						}
					}
				}
				break;
			//专题地址
			case "2":
				// The topic is saved as a type "2" record, then ThemeActivity opens with the
				// content under "ad_url".
				saveRecordByType(contentType, isTwoDCode, content);
				//webview
				Intent topicIntent = new Intent(activity, ThemeActivity.class);
				topicIntent.putExtra("ad_url", content);
				startActivity(topicIntent);
				break;
			//接口识别的商品
			case "3":
				//跳商品页
				gson = new Gson();
				// The whole response is parsed again into ScanResultBean; code is checked again
				// and a null data opens nothing.
				ScanResultBean scanResult = gson.fromJson(object.toString(), ScanResultBean.class);
				if (scanResult.getCode() == 1100){
					if (scanResult.getData() != null){
						scanResultData = scanResult.getData();
						openGoodsPage(scanResultData, isTwoDCode);
					}
				}else{
					ToastUtils.showToast(activity, scanResult.getMsg());
				}
				break;
			//商城webview
			case "4":
				//webview
				Intent webViewIntent = new Intent(activity, ThemeActivity.class);
				webViewIntent.putExtra("ad_url", content);
				startActivity(webViewIntent);
				break;
			//验卷
			case "5":
				//跳验卷页面: the current verify screen takes the answer's data as its coupon bean
				VerifyCouponBean verifyCouponBean;
				try {
					// If parsing fails, the coupon page still opens, just without the coupon.
					verifyCouponBean = new Gson().fromJson(object.getJSONObject("data").toString(), VerifyCouponBean.class);
				}catch (Exception e){
					verifyCouponBean = null;
					e.printStackTrace();
				}
				Intent couponIntent = new Intent(activity, VerifyCouponActivity.class);
				if (verifyCouponBean != null){
					couponIntent.putExtra("couponBean", verifyCouponBean);
				}
				startActivity(couponIntent);
				break;
			//验提货单
			case "6":
				//跳验提货单页面: the current verify screen takes the answer's data as its order bean
				VerifyOrderBean verifyOrderBean;
				try {
					// If parsing fails, the order page still opens, just without the order.
					verifyOrderBean = new Gson().fromJson(object.getJSONObject("data").toString(), VerifyOrderBean.class);
				} catch (Exception e) {
					verifyOrderBean = null;
					e.printStackTrace();
				}
				Intent orderIntent = new Intent(activity, VerifyOrderActivity.class);
				if (verifyOrderBean != null){
					orderIntent.putExtra("orderBean", verifyOrderBean);
				}
				startActivity(orderIntent);
				break;
			//纯文字
			case "0":
				saveRecordByType(contentType, isTwoDCode, content);
				showCopyDialog(content);
				break;
			//拼团
			case "7":
				try {
					// groupcode is required: when it is missing, getString throws, the catch
					// prints the trace, and no page opens.
					JSONObject dataObject = object.getJSONObject("data");
					String groupCode = dataObject.getString("groupcode");
					if (dataObject.has("invitecode")){
						// invitecode is optional; when it is absent pendingOrderNo is reset to "",
						// so a value from an earlier scan does not carry over.
						AppCache.pendingOrderNo = dataObject.getString("invitecode");
					}else{
						AppCache.pendingOrderNo = "";
					}
					Intent groupIntent = new Intent(activity, GBDetailsActivity.class);
					groupIntent.putExtra("groupCode", groupCode);
					startActivity(groupIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * 浏览器中打开dialog
	 * result :链接地址
	 */
	private void showOpenInBrowserDialog(final String result){
		// Same shared-dialog pattern as showCopyDialog; both buttons resume the preview.
		DialogHelper.getInstance().show(activity, "扫描结果", result, "关闭", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.getInstance().getDialog().dismiss();
				resumePreview();
			}
		}, "用浏览器打开", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.getInstance().getDialog().dismiss();
				resumePreview();
				// An ACTION_VIEW intent with the parsed URI lets the system pick an app to open
				// the link.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(result));
				startActivity(intent);
			}
		});
	}

	/**
	 * 打开商品页
	 */
	private void openGoodsPage(ScanResultBean.DataBean data, boolean isTwoDCode){
		//存储
		if (CommonUtils.isNotEmpty(data.getContenttype())){
			recordGoodsScan(data, isTwoDCode, data.getContenttype());
			List<String> labelList = data.getLabel();
			Intent detailIntent;
			// A label list that contains the group-buy label opens the group-buy details page,
			// otherwise the regular goods page; both get the goods id under "goodsinfo_goodsid".
			if (labelList != null && labelList.contains("拼团")){
				detailIntent = new Intent(activity, GBGoodsDetailsActivity.class);
			}else{
				detailIntent = new Intent(activity, GoodsInfoActivity.class);
			}
			detailIntent.putExtra("goodsinfo_goodsid", data.getGoodsid());
			startActivity(detailIntent);
		}
	}

	/**
	 * 商品扫码记录
	 */
	private void recordGoodsScan(ScanResultBean.DataBean data, boolean isTwoDCode, String contenttype){
		// Both branches store the same record; the only difference is that cacheScanResult runs
		// first when isAppReady is true.
		if (isAppReady){
			cacheScanResult(data);
			//存储记录
			saveRecordByType(contenttype, isTwoDCode, data.getContent());
		}else{
			//存储记录
			saveRecordByType(contenttype, isTwoDCode, data.getContent());
		}
	}

	private void cacheScanResult(ScanResultBean.DataBean data){
	}

	/**
	 * 根据type本地存储
	 * typeVal：0 纯文字 1 链接 2 专题 3 商品 4 商城webview
	 */
	private void saveRecordByType(String typeVal, boolean isTwoDCode, String content){
		// Case "3" ignores content and reads scanResultData, so it is only valid after
		// dispatchResultType sets that field; "0" and unknown types fall to default, e.g. "0" with
		// isTwoDCode true gives a type "5" record titled with the content.
		switch (typeVal) {
		case "1"://链接
			Map<String, String> linkMap = new HashMap<String, String>();
			linkMap.put("type", typeVal);
			linkMap.put("url", content);
			linkMap.put("title", "链接");
			linkMap.put("islogin", "0");
			scanRecordDb.insert(linkMap);
			break;
		case "2"://专题
			Map<String, String> topicMap = new HashMap<String, String>();
			topicMap.put("type", typeVal);
			topicMap.put("url", content);
			topicMap.put("title", "链接");
			topicMap.put("islogin", "0");
			scanRecordDb.insert(topicMap);
			break;
		case "3"://商品
			Map<String, String> goodsMap = new HashMap<String, String>();
			// The type comes from scanResultData's contenttype, which is "3" whenever this branch
			// is reached.
			goodsMap.put("type", scanResultData.getContenttype());
			goodsMap.put("url", scanResultData.getContent());
			goodsMap.put("title", scanResultData.getGoodsname());
			goodsMap.put("goodsid", scanResultData.getGoodsid());
			goodsMap.put("goodsurl", scanResultData.getGoodsurl());
			goodsMap.put("goodsname", scanResultData.getGoodsname());
			goodsMap.put("goodsdesc", scanResultData.getGoodsdesc());
			goodsMap.put("sellprice", scanResultData.getSellprice());
			goodsMap.put("orignprice", scanResultData.getOrignprice());
			goodsMap.put("purchasenum", scanResultData.getPurchasenum());
			goodsMap.put("praiserate", scanResultData.getPraiserate());
			goodsMap.put("placedelivery", scanResultData.getPlacedelivery());
			goodsMap.put("stock", scanResultData.getStock());
			goodsMap.put("goodstradestate", scanResultData.getGoodstradestate());
			goodsMap.put("islogin", "0");
			scanRecordDb.insert(goodsMap);
			break;
		default:
			if (isTwoDCode){
				Map<String, String> textMap = new HashMap<String, String>();
				textMap.put("type", "5");
				textMap.put("title", content);
				textMap.put("islogin", "0");
				scanRecordDb.insert(textMap);
			}else{
				Map<String, String> barcodeMap = new HashMap<String, String>();
				barcodeMap.put("type", "4");
				barcodeMap.put("title", content);
				barcodeMap.put("islogin", "0");
				scanRecordDb.insert(barcodeMap);
			}
			break;
		}
	}

	/**
	 * Called from the dialog buttons and from the network failure path: the viewfinder is shown
	 * again, the camera reopened through initCamera, and an existing handler asked to restart
	 * decoding.
	 */
	void resumePreview(){
		viewfinderView.setVisibility(View.VISIBLE);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		initCamera(surfaceHolder);
		if (handler != null) {
			handler.restartDecode();
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// An IOException returns silently; a RuntimeException, such as a refused camera
			// permission, shows a toast. Either way no handler is built.
			CameraManager.get().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			ToastUtils.showToast(activity, "启动照相机失败，请检查设备并开放权限");
			return;
		}
		// One handler per camera session; it is created again only after onPause has set the field
		// to null.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag ensures the camera is opened once per surface; surfaceDestroyed clears it for
		// the next surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public CaptureActivityHandler getCaptureHandler() {
		return handler;
	}

	public void drawViewfinder(){
		viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Volume keys adjust the music stream while this screen is shown, the same stream the
			// beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			// The raw resource comes back as a descriptor with an offset and length inside the
			// package file, so setDataSource reads just that slice before the descriptor is
			// closed.
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// When loading fails the player is dropped, and playBeepAndVibrate then skips the
				// beep while still vibrating.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		// The beep needs both the flag and a prepared player, since initBeepSound may have left
		// mediaPlayer null.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding to zero lets the next start call replay the beep without preparing the
			// player again.
			mediaPlayer.seekTo(0);
		}
	};
}
