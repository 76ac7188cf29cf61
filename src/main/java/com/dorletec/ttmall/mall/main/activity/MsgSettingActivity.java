/*
 * Shows the user's message-notification switches, saves them in the "sp_cache" shared preferences,
 * and lets the user wipe stored messages both locally and on the server. onCreate opens the
 * preferences, the Umeng push agent and a MessageStore, binds the views, attaches the toggle
 * listeners, and then calls initTitle, which sets every toggle from its saved flag. Each toggle
 * listener writes its own preference key when it changes. The master accept toggle also switches
 * the four category toggles and shows or hides their container. After a confirmed clear, leaving
 * through the header back icon or the back key sets result code 1101 for the calling screen.
 */
package com.dorletec.ttmall.mall.main.activity;

import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.utils.LoadingDialogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.ttmall.TTApp;
import com.dorletec.ttmall.api.ApiClient;
import com.dorletec.common.utils.CommonUtils;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.ttmall.mall.main.db.MessageStore;
import com.dorletec.ttmall.mall.user.bean.UserBean;
import com.dorletec.common.widget.togglebutton.ToggleButton;
import com.umeng.message.IUmengCallback;
import com.umeng.message.MsgConstant;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息设置activity
 */
public class MsgSettingActivity extends BaseActivity
		implements View.OnClickListener{

	/**
	 * The activity itself, kept so the anonymous dialog, toast and loading callbacks have a
	 * Context to pass.
	 */
	private Activity activity;
	/**
	 * Backed by "sp_cache"; holds the seven boolean keys read in refreshToggles and written by the
	 * toggle listeners.
	 */
	private SharedPreferences preferences;
	private PushAgent pushAgent;
	/**
	 * Opened in onCreate and closed in onDestroy; used only to delete stored messages by owner
	 * key.
	 */
	private MessageStore messageStore;

	private LinearLayout titleLayout;
	private ImageView backIcon;
	private TextView titleView;
	private ImageView rightIcon;
	private ToggleButton acceptMsgToggle;
	private ToggleButton logisticsToggle;
	private ToggleButton promotionToggle;
	private ToggleButton fundToggle;
	private ToggleButton systemToggle;
	private ToggleButton noticeIconToggle;
	private ToggleButton soundToggle;
	private Button clearAllButton;
	private LinearLayout hideableLayout;
	private LinearLayout commissionLayout;
	private View commissionDivider;

	/**
	 * Set to true when the clear dialog is confirmed and to false when it is cancelled. Both back
	 * paths read it to decide whether to return result 1101.
	 */
	private boolean allCleared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_setting);
		
		activity = this;
		preferences = getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
		pushAgent = PushAgent.getInstance(activity.getApplicationContext());
		messageStore = new MessageStore(activity);

		bindViews();
		bindListeners();
		initTitle();
	}

	protected void bindViews() {
		titleLayout = (LinearLayout) findViewById(R.id.title);
		backIcon = (ImageView) findViewById(R.id.iv_header_back);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		rightIcon = (ImageView) findViewById(R.id.iv_header_right_icon);
		acceptMsgToggle = (ToggleButton) findViewById(R.id.accept_msg);
		logisticsToggle = (ToggleButton) findViewById(R.id.tb_wuliu_notice);
		promotionToggle = (ToggleButton) findViewById(R.id.tb_youhui_info);
		fundToggle = (ToggleButton) findViewById(R.id.tb_fund);
		systemToggle = (ToggleButton) findViewById(R.id.tb_system_msg);
		noticeIconToggle = (ToggleButton) findViewById(R.id.tb_notice_icon);
		soundToggle = (ToggleButton) findViewById(R.id.tb_sound);
		clearAllButton = (Button) findViewById(R.id.btn_clear_all_msg);
		hideableLayout = (LinearLayout) findViewById(R.id.ll_hideable_layout);

		commissionLayout = (LinearLayout) findViewById(R.id.ll_zc);
		commissionDivider = findViewById(R.id.zc_divider);
	}

	protected void initTitle() {
		titleLayout.setBackgroundResource(R.color.white);
		titleView.setVisibility(View.VISIBLE);
		rightIcon.setVisibility(View.INVISIBLE);
		titleView.setText("消息设置");
		refreshToggles();
	}

	/**
	 * The commission row is shown only when a user is logged in and CommonUtils.isTrue accepts
	 * getShowcommission. In every other case it is hidden together with its divider.
	 */
	private void refreshToggles() {
		if (TTApp.user != null) {
			if (CommonUtils.isTrue(TTApp.user.getShowcommission())) {
				commissionLayout.setVisibility(View.VISIBLE);
				commissionDivider.setVisibility(View.VISIBLE);
			} else if (commissionLayout.getVisibility() == View.VISIBLE) {
				commissionLayout.setVisibility(View.GONE);
				commissionDivider.setVisibility(View.GONE);
			}
		} else if (commissionLayout.getVisibility() == View.VISIBLE) {
			commissionLayout.setVisibility(View.GONE);
			commissionDivider.setVisibility(View.GONE);
		}

		// A missing key reads as true, so on first launch every switch appears on.
		boolean accept_msg = preferences.getBoolean("accept_msg", true);
		boolean wuliu_msg = preferences.getBoolean("wuliu_msg", true);
		boolean promotion_msg = preferences.getBoolean("promotion_msg", true);
		boolean fund_msg = preferences.getBoolean("fund_msg", true);
		boolean sysinfrom_msg = preferences.getBoolean("sysinfrom_msg", true);
		boolean push_msg = preferences.getBoolean("push_msg", true);
		boolean push_voice_msg = preferences.getBoolean("push_voice_msg", true);
		
		// accept_msg also drives the visibility of hideableLayout, the container for the category
		// switches. When it is off, the container is hidden even if individual category flags are
		// still true.
		if (accept_msg) {
			acceptMsgToggle.toggleOn();
			if (hideableLayout.getVisibility() == View.GONE) {
				hideableLayout.setVisibility(View.VISIBLE);
			}
		} else {
			acceptMsgToggle.toggleOff();
			if (hideableLayout.getVisibility() == View.VISIBLE) {
				hideableLayout.setVisibility(View.GONE);
			}
		}
		if (wuliu_msg) {
			logisticsToggle.toggleOn();
		} else {
			logisticsToggle.toggleOff();
		}
		if (promotion_msg) {
			promotionToggle.toggleOn();
		} else {
			promotionToggle.toggleOff();
		}
		if (fund_msg) {
			fundToggle.toggleOn();
		} else {
			fundToggle.toggleOff();
		}
		if (sysinfrom_msg) {
			systemToggle.toggleOn();
		} else {
			systemToggle.toggleOff();
		}
		if (push_msg) {
			noticeIconToggle.toggleOn();
		} else {
			noticeIconToggle.toggleOff();
		}
		if (push_voice_msg) {
			soundToggle.toggleOn();
		} else {
			soundToggle.toggleOff();
		}
	}

	private void bindListeners() {
		backIcon.setOnClickListener(this);
		clearAllButton.setOnClickListener(this);
		
		// onAcceptMsgChanged updates the category toggles first, and only then is accept_msg
		// itself saved.
		acceptMsgToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {

			public void onToggle(boolean isOn) {
				MsgSettingActivity.this.onAcceptMsgChanged(isOn);
				MsgSettingActivity.this.preferences.edit().putBoolean
						("accept_msg", isOn).apply();
			}
		});
		logisticsToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {

			public void onToggle(boolean isOn) {
				MsgSettingActivity.this.preferences.edit().putBoolean
						("wuliu_msg", isOn).apply();
			}
		});
		promotionToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {

			public void onToggle(boolean isOn) {
				MsgSettingActivity.this.preferences.edit().putBoolean
						("promotion_msg", isOn).apply();
			}
		});
		fundToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {

			public void onToggle(boolean isOn) {
				// The real state is stored only while the commission row is visible. When the row
				// is hidden, any change writes false, so for example turning the toggle on still
				// saves fund_msg = false.
				if (commissionLayout.getVisibility() == View.VISIBLE) {
					MsgSettingActivity.this.preferences.edit().putBoolean
							("fund_msg", isOn).apply();
				} else {
					MsgSettingActivity.this.preferences.edit().putBoolean
							("fund_msg", false).apply();
				}
			}
		});
		systemToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {

			public void onToggle(boolean isOn) {
				MsgSettingActivity.this.preferences.edit().putBoolean
						("sysinfrom_msg", isOn).apply();
			}
		});
		// push_msg is saved first, then Umeng push is enabled or disabled. Both callbacks are
		// empty, so the saved flag stays as set whatever the SDK reports.
		noticeIconToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {

			public void onToggle(boolean isOn) {
				MsgSettingActivity.this.preferences.edit().putBoolean
						("push_msg", isOn).apply();
				if (isOn) {
					pushAgent.enable(new IUmengCallback() {
						
						@Override
						public void onSuccess() {
						}
						
						@Override
						public void onFailure(String s, String s1) {
						}
					});
				} else {
					pushAgent.disable(new IUmengCallback() {
						
						@Override
						public void onSuccess() {
						}
						
						@Override
						public void onFailure(String s, String s1) {
						}
					});
				}
			}
		});
		// The saved flag mirrors the SDK sound mode: on maps to NOTIFICATION_PLAY_SDK_ENABLE, off
		// to NOTIFICATION_PLAY_SDK_DISABLE.
		soundToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {

			public void onToggle(boolean isOn) {
				MsgSettingActivity.this.preferences.edit().putBoolean
						("push_voice_msg", isOn).apply();
				if (isOn) {
					pushAgent.setNotificationPlaySound(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE);
				} else {
					pushAgent.setNotificationPlaySound(MsgConstant.NOTIFICATION_PLAY_SDK_DISABLE);
				}
			}
		});
		
	}
	
	/**
	 * Sets the logistics, promotion, fund and system toggles all on or all off together with the
	 * container. The notice-icon and sound toggles are left unchanged.
	 */
	private void onAcceptMsgChanged(boolean isOn) {
		if (isOn) {
			hideableLayout.setVisibility(View.VISIBLE);

			logisticsToggle.toggleOn();
			promotionToggle.toggleOn();
			fundToggle.toggleOn();
			systemToggle.toggleOn();
		} else {
			hideableLayout.setVisibility(View.GONE);

			logisticsToggle.toggleOff();
			promotionToggle.toggleOff();
			fundToggle.toggleOff();
			systemToggle.toggleOff();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_header_back:
			// Result 1101 with an empty Intent is set only after a confirmed clear. Otherwise the
			// activity finishes without setting any result.
			if (allCleared) {
				MsgSettingActivity.this.setResult(1101, new Intent());
				finish();
			} else {
				finish();
			}
			break;
		case R.id.btn_clear_all_msg:
			DialogHelper.getInstance().showConfirmDialog(activity, "清除所有系统消息？",
					"取消", new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					// Cancelling resets the flag, so an earlier confirmation in the same session
					// no longer triggers result 1101.
					allCleared = false;
					DialogHelper.getInstance().getDialog().dismiss();
				}
			}, "确定", new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					// The flag is set before the server request runs, so 1101 is returned even
					// when the request later fails.
					allCleared = true;
					DialogHelper.getInstance().getDialog().dismiss();
							
					UserBean user = TTApp.user;
					// Local messages are deleted under the user's phone key and under "public".
					// Without a logged-in user or phone number, only "public" is cleared.
					if (user != null && user.getPhone() != null) {
						messageStore.deleteMessages(user.getPhone());
						messageStore.deleteMessages("public");
					} else {
						messageStore.deleteMessages("public");
					}
					LoadingDialogUtils.show(activity);
					// The loading dialog shown above is dismissed in both the response and failure
					// callbacks. A non-2xx response counts as a failure, the same as a network
					// error.
					Call<JSONObject> call = ApiClient.getService().clearMessages();
					call.enqueue(new Callback<JSONObject>() {
						@Override
						public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
							LoadingDialogUtils.dismiss();
							if (response.isSuccessful()) {
								ToastUtils.showToast(activity, "清除成功");
							} else {
								ToastUtils.showToast(activity, "清除失败");
							}
						}

						@Override
						public void onFailure(Call<JSONObject> call, Throwable t) {
							LoadingDialogUtils.dismiss();
							ToastUtils.showToast(activity, "清除失败");
						}
					});
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After a confirmed clear, the result is set and finish is called. The event still passes
		// to super, which handles back as usual in either case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (allCleared) {
				MsgSettingActivity.this.setResult(1101, new Intent());
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		messageStore.close();
		// The animation is cleared only if one is attached to the container.
		if (hideableLayout.getAnimation() != null) {
			hideableLayout.clearAnimation();
		}
	}
}
