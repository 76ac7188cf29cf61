/*
 * Activity shown as the home page ad popup, driven by a Bundle passed under "data". It shows one
 * medium, chosen in the order video URL, then GIF URL, then image URL. A video is downloaded once
 * into a single cache file and replayed from there while its URL is unchanged; the URL is kept in
 * the "sp_cache" preferences. Tapping the popup either claims a coupon, defers the claim to the
 * caller with result code 99, routes an in-app link or opens a ThemeActivity. Every close taken by
 * the user writes close_add true before finishing with a fade-out.
 */
package com.dorletec.ttmall;

import com.dorletec.common.global.AppCache;

import com.dorletec.common.widget.videoview.FullScreenVideoView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import com.dorletec.common.base.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.ImageLoader;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.ttmall.mall.main.activity.ThemeActivity;
import com.dorletec.ttmall.mall.main.router.LinkRouter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页广告弹框
 */
public class MainTipPop extends BaseActivity implements View.OnClickListener {

	/**
	 * The "sp_cache" preferences, holding close_add and the last cached video URL under main_vurl.
	 */
	private SharedPreferences prefs;
	private MainTipPop activity;
	private RelativeLayout rootLayout;
	private SimpleDraweeView tipImage;    //广告图片
	private FullScreenVideoView videoView;//广告视频
	private LinearLayout closeButton;  //关闭按钮
	private String cacheDir;  //视频缓存路径
	/**
	 * A single file name shared by every ad video, so downloading a new URL replaces the previous
	 * video.
	 */
	private String videoFileName="main_video.mp4";  //视频文件名称
	private Bundle extras;  //广告信息
	private String lastVideoUrl; //上次视频播放链接
	/**
	 * Playback position saved in onPause and restored in onResume.
	 */
	private int playPosition;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip_pop);
		activity=this;
		prefs=getSharedPreferences("sp_cache",MODE_PRIVATE);
		extras=getIntent().getBundleExtra("data");
		lastVideoUrl=getSharedPreferences("sp_cache",MODE_PRIVATE).getString("main_vurl","");//存储上次视频Url,与当前播放的比较，不一致就重新拉流
		initViews();
		showTipContent();
		bindClickListeners();
	}
	private void initViews() {
		rootLayout=(RelativeLayout) findViewById(R.id.rl_act_pop) ;
		tipImage=(SimpleDraweeView) findViewById(R.id.iv_act_tip);
		videoView=(FullScreenVideoView) findViewById(R.id.main_act_video);
		closeButton=(LinearLayout)findViewById(R.id.iv_close);
		// The same 270 by 360 size that playVideo later applies in dp through DisplayUtils.dip2px.
		videoView.setVideoDimension(270, 360);
	}

	/**
	 * 获得广告类型，进行视频或者图片的展示
	 */
	private void showTipContent() {
		// Picks one source: a non-empty vurl wins over gurl, and gurl wins over purl. Without a
		// bundle nothing is shown.
		if(extras!=null){
			String pic=extras.getString("purl");
			String gifUrl=extras.getString("gurl");
			String videoUrl=extras.getString("vurl");
			if(CommonUtils.isNotEmpty(videoUrl)){
				downloadVideo(videoUrl);
			}else{
				if(CommonUtils.isNotEmpty(gifUrl)){
					showTipImage(gifUrl);
				}else{
					//显示广告图片
					if (tipImage.getVisibility() == View.GONE) {
						// The fade from 0 to 1 runs only when the image was hidden, so an image
						// that is already visible is not animated again.
						tipImage.setAnimation(CommonUtils.createFadeAnimation(0, 1));
						tipImage.setVisibility(View.VISIBLE);
					}
					ImageLoader.display(pic,tipImage);
				}
			}
		}
	}

	private void bindClickListeners() {
		closeButton.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
	}

	/**
	 * 下载视频并存储到本地
	 * @param videoUrl
	 */
	private void downloadVideo(final String videoUrl) {
		try{
			// getExternalFilesDir can return null when shared storage is unavailable; the
			// resulting exception is caught below and no video is shown.
			cacheDir= getApplicationContext().getExternalFilesDir(null).getAbsolutePath();//获取应用外部存储目录
			// Download only when the URL differs from the one stored after the last successful
			// save. The same URL replays the cached file without network access.
			if(!videoUrl.equals(lastVideoUrl)){//不相等重新拉流下载
				//请求网络视频资源
				ApiClient.getDownloadService().downloadFile(videoUrl).enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call,
							Response<ResponseBody> response) {
						if(response.body() != null ){
							InputStream in =response.body().byteStream();
							File videoFile = new File(cacheDir+videoFileName);
							if (videoFile.exists()) {
								videoFile.delete();
								saveStreamToFile(in); // 先删除， 再写入
							} else {
								saveStreamToFile(in); // 文件不存在, 直接写入
							}
							// The URL is stored only if a file remains, because saveStreamToFile
							// deletes a partial file on error, so the next showing retries the
							// download.
							if (videoFile.exists()) {
								SharedPreferences preferences=getSharedPreferences("sp_cache", MODE_PRIVATE);
								preferences.edit().putString("main_vurl", videoUrl).apply();
							}
							// playVideo checks for the file itself, so after a failed save nothing
							// is played.
							playVideo();    //播放视频
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						// A failed download only dismisses the loading dialog, and the popup stays
						// open without media.
						LoadingDialogUtils.dismiss();
					}
				});
			}else{
				playVideo();    //播放视频
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 写入新文件
	 * @param in
	 */
	private void saveStreamToFile(InputStream in) {
		OutputStream  out=null;
		try{
			out=new FileOutputStream(cacheDir+videoFileName);
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			byte [] buffer=new byte[1024];
			int len =0;
			if(in!=null){
				while((len=in.read(buffer))>0){
					out.write(buffer,0, len);
				}
				out.flush();
				out.close();
				in.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			// A partial file is removed so that it is neither played nor treated as cached.
			new File(cacheDir+videoFileName).delete();
		}finally{
			// Closes both streams again for the cases where an exception skipped the close calls
			// above.
			try{
				if(out!=null){
					out.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(in!=null){
					in.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * 播放视频
	 */
	private void playVideo(){
		final File videoFile=new File(cacheDir+videoFileName);
		// Does nothing when the cached file is missing.
		if(videoFile.exists()){
			if(tipImage.getVisibility() ==View.VISIBLE){
				tipImage.setVisibility(View.GONE);
			}
			if(videoView.getVisibility()==View.GONE){
				videoView.setVisibility(View.VISIBLE);
			}
			videoView.setVideoPath(videoFile.getPath());
			RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(DisplayUtils.dip2px(activity, 270),DisplayUtils.dip2px(activity,360));
	         videoView.setLayoutParams(layout);
	         videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Loops the ad video until the popup closes.
					mp.setLooping(true);
				}
			});
	         videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					 // Returning true marks the error as handled, so VideoView shows no error
					 // dialog; the video view is hidden instead.
					 if(videoView.getVisibility() == View.VISIBLE){
						 videoView.setVisibility(View.GONE);
					 }
					return true;
				}
			});
	         videoView.start();
		}
	}
	/**
	 * 显示GIF或图片
	 * @param imgUrl
	 */
	private void showTipImage(String imgUrl) {
		if (tipImage.getVisibility() == View.GONE) {
			tipImage.setAnimation(CommonUtils.createFadeAnimation(0, 1));
			tipImage.setVisibility(View.VISIBLE);
		}
		ImageLoader.display(imgUrl,tipImage);   //请求网络GIF及图片
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_act_pop:
			if(extras!=null){
				String link=extras.getString("link");
				String parameter=extras.getString("parameter");
				String type = extras.getString("type");
				// Type "1" is an in-app link: "coupon" claims a coupon, and any other link goes
				// through LinkRouter. An empty link makes the tap do nothing. Any other type opens
				// the link in ThemeActivity under ad_url.
				if(CommonUtils.isNotEmpty(type)&&type.equals("1")){
					if(CommonUtils.isNotEmpty(link)){
						if("coupon".equals(link)){
							// A non-empty access token counts as logged in.
							if(CommonUtils.isNotEmpty(AppCache.accessToken)){ //已经登录
								receiveCoupon(activity,parameter);
							}else{
								Intent intent=new Intent();
								intent.putExtra("jump_type", "coupon");
								intent.putExtra("parameter", parameter);
								// Result 99 with jump_type "coupon" and the coupon parameter lets
								// the caller handle login and claim the coupon afterwards.
								MainTipPop.this.setResult(99,intent);//返回主页登录再领取
								prefs.edit().putBoolean("close_add", true).apply();
								this.finish();
								this.overridePendingTransition(0, R.anim.fade_out);
							}
						}else{//跳转链接
							LinkRouter.route(activity,link,parameter);
							prefs.edit().putBoolean("close_add", true).apply();
							this.finish();
							this.overridePendingTransition(0, R.anim.fade_out);
						}
					}
				}else{//其他类型用ThemeActivity打开链接
					if(CommonUtils.isNotEmpty(link)){
						Intent intent=new Intent(activity,ThemeActivity.class);
						intent.putExtra("ad_url",link);
						startActivity(intent);
						prefs.edit().putBoolean("close_add", true).apply();
						this.finish();
						this.overridePendingTransition(0, R.anim.fade_out);
					}
				}
			}
			break;

		case R.id.iv_close:
			// close_add true is written before each close taken by the user, by button, back key
			// or link.
			prefs.edit().putBoolean("close_add", true).apply();
			this.finish();
			this.overridePendingTransition(0, R.anim.fade_out);
			break;
		}
	}
	private void receiveCoupon(final Context context,String couponId) {
		// The loading dialog stays up until either callback dismisses it.
		LoadingDialogUtils.show(context);
		Map<String, String> mapP = new HashMap<String, String>();
		mapP.put("couponid", couponId);
		ApiClient.getMallService().receiveCoupon(mapP).enqueue(new Callback<JSONObject>() {
			@Override
			public void onFailure(Call<JSONObject> call, Throwable t) {
				// A network failure closes the popup without writing close_add, unlike the other
				// exits.
				LoadingDialogUtils.dismiss();
				//领取失败
				MainTipPop.this.finish();
				MainTipPop.this.overridePendingTransition(0, R.anim.fade_out);
			}
			@Override
			public void onResponse(Call<JSONObject> call,Response<JSONObject> response) {
				LoadingDialogUtils.dismiss();
				if(response.body()!=null){
					try {
						JSONObject json = response.body();
						// Code 1100 means success. Any other code shows msg when present. Both
						// outcomes, and a JSONException, write close_add and close the popup. A
						// null body only dismisses the dialog and leaves the popup open.
						if(json.getInt("code") == 1100){//成功
							ToastUtils.showToast(context, "领取成功~");
							//领取成功
							prefs.edit().putBoolean("close_add", true).apply();
							MainTipPop.this.finish();
							MainTipPop.this.overridePendingTransition(0, R.anim.fade_out);
						}else{
							if(CommonUtils.isNotEmpty(json.getString("msg"))){
								ToastUtils.showToast(context, json.getString("msg"));
							}
							//领取失败
							prefs.edit().putBoolean("close_add", true).apply();
							MainTipPop.this.finish();
							MainTipPop.this.overridePendingTransition(0, R.anim.fade_out);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						//领取失败
						prefs.edit().putBoolean("close_add", true).apply();
						MainTipPop.this.finish();
						MainTipPop.this.overridePendingTransition(0, R.anim.fade_out);
					}
				}
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key writes the flag and finishes, then still passes the event on to the
			// superclass.
			prefs.edit().putBoolean("close_add", true).apply();
			this.finish();
			this.overridePendingTransition(0, R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(videoView!=null){
			videoView.pause();
			// Position saved after pausing, so onResume can seek back to it.
			playPosition=videoView.getCurrentPosition();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(videoView!=null){
			// Resumes from the saved position; playPosition is 0 if no pause has happened yet.
			videoView.seekTo(playPosition);
			videoView.start();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(videoView!=null){
			// Releases the video player's resources when the popup is destroyed.
			videoView.suspend();
		}
	}
}
