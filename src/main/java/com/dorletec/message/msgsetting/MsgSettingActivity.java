/*
 * Shows the message settings screen and keeps each switch in step with a string flag in the
 * default disk cache, "1" for on and "0" for off. onCreate binds the widgets, restores every
 * toggle from its cache key and only then attaches listeners, which write the new flag back on
 * each change. The master accept switch shows or hides the category block and drives the logistic,
 * promotion, fund and system toggles together, while the push and sound switches also call the
 * push agent. Tapping the clear entry asks for confirmation, then empties the local message
 * database, asks the server to remove system messages and posts a MessageClearedEvent.
 */
package com.dorletec.message.msgsetting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.common.cache.DiskCache;
import com.dorletec.common.event.MessageClearedEvent;
import com.dorletec.common.global.AppCache;
import com.dorletec.common.user.UserBean;
import com.dorletec.common.utils.DialogHelper;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.utils.EmptyCheck;
import com.dorletec.common.utils.ToastUtils;
import com.dorletec.common.widget.togglebutton.ToggleButton;
import com.dorletec.message.R;
import com.dorletec.message.db.MessageDbManager;
import com.dorletec.message.sysmsg.SysCenterRemoveRequest;
import com.dorletec.rxretrofitlib.http.RequestManager2;
import com.dorletec.rxretrofitlib.subscriber.ResultCallback;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description：消息设置页面
 */
public class MsgSettingActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private ToggleButton acceptMsgToggle;
    private ToggleButton logisticToggle;
    private ToggleButton promotionToggle;
    private ToggleButton systemMsgToggle;
    private ToggleButton fundToggle;
    private ToggleButton soundToggle;
    private ToggleButton pushMsgToggle;
    private TextView clearAllMsgView;
    private LinearLayout fundLayout;  //抽佣信息设置的layout
    private View fundDivider;  //抽佣信息设置layout下面的分割线
    private LinearLayout flexibleLayout;  //需要用户手动设置的“物流通知”，“促销通知”，“系统消息”设置layout

    /**
     * Holds this activity; set first in onCreate and used for cache lookups, toasts and dialogs.
     */
    private Context mContext;
    /**
     * Push SDK handle obtained in onCreate; the push and sound handlers from initListeners call
     * it, so it must be set before any toggle changes.
     */
    private PushAgent pushAgent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_setting);
        mContext = this;
        pushAgent = PushAgent.getInstance(mContext.getApplicationContext());

        // Order matters: initToggleStates and initListeners dereference the view fields that
        // initViews assigns, so calling either first would throw NullPointerException.
        initViews();
        initToggleStates();
        initListeners();
    }

    /**
     * Assigns every view field by id from activity_msg_setting; the casts assume each id refers to
     * the matching widget type in that layout.
     */
    public void initViews() {
        //状态栏适配
        View statusBar = findViewById(R.id.top_status_bar);
        DisplayUtils.setStatusBarLayout(mContext, statusBar);

        backButton = (ImageView) findViewById(R.id.iv_header_back);
        TextView headerTitle = (TextView) findViewById(R.id.tv_header_title);
        headerTitle.setText("消息设置");
        //接收消息开关（总开关）
        acceptMsgToggle = (ToggleButton) findViewById(R.id.tb_accept_msg);
        flexibleLayout = (LinearLayout) findViewById(R.id.ll_flexible_layout);
        logisticToggle = (ToggleButton) findViewById(R.id.tb_logistic_notice);
        promotionToggle = (ToggleButton) findViewById(R.id.tb_promotion_info);
        fundLayout = (LinearLayout) findViewById(R.id.ll_msg_setting_fund);
        fundDivider = findViewById(R.id.fund_divider);
        fundToggle = (ToggleButton) findViewById(R.id.tb_fund);
        systemMsgToggle = (ToggleButton) findViewById(R.id.tb_system_msg);
        pushMsgToggle = (ToggleButton) findViewById(R.id.tb_msg_push);
        soundToggle = (ToggleButton) findViewById(R.id.tb_sound);
        clearAllMsgView = (TextView) findViewById(R.id.tv_clear_all_msg);
    }

    /**
     * Sets the fund row's visibility from the cached user and then restores all seven toggles.
     * Each flag maps "1" to on, "0" to off and any other value, including an absent entry, to on,
     * so a fresh install shows every switch enabled.
     */
    private void initToggleStates() {
        UserBean user = AppCache.user;
        //只有显示抽佣的用户才显示抽佣消息设置
        if(null != user) {
            if (EmptyCheck.isEmpty(user.getShowcommission())) {
                fundLayout.setVisibility(View.GONE);
                fundDivider.setVisibility(View.GONE);
            } else {
                fundLayout.setVisibility(View.VISIBLE);
                fundDivider.setVisibility(View.VISIBLE);
            }
        }else{
            fundLayout.setVisibility(View.GONE);
            fundDivider.setVisibility(View.GONE);
        }

        // These keys must match the ones written in initListeners; renaming either side would lose
        // the saved choice and the switch would fall back to on.
        String accepMsg = DiskCache.getDefault(mContext.getApplicationContext()).getAsString("accept_notice");
        String logisticMsg = DiskCache.getDefault(mContext.getApplicationContext()).getAsString("logistic_notice");
        String promotionMsg = DiskCache.getDefault(mContext.getApplicationContext()).getAsString("promotion_notice");
        String fundMsg = DiskCache.getDefault(mContext.getApplicationContext()).getAsString("fund_notice");
        String systemMsg = DiskCache.getDefault(mContext.getApplicationContext()).getAsString("sys_notice");
        String pushMsg = DiskCache.getDefault(mContext.getApplicationContext()).getAsString("push_msg");
        String soundMsg = DiskCache.getDefault(mContext.getApplicationContext()).getAsString("push_msg_sound");

        //接收消息
        if(TextUtils.equals(accepMsg, "1")) {
            acceptMsgToggle.toggleOn();
            flexibleLayout.setVisibility(View.VISIBLE);
        } else if(TextUtils.equals(accepMsg, "0")) {
            acceptMsgToggle.toggleOff();
            flexibleLayout.setVisibility(View.GONE);
        } else {
            acceptMsgToggle.toggleOn();
            flexibleLayout.setVisibility(View.VISIBLE);
        }

        //物流消息通知
        if(TextUtils.equals(logisticMsg, "1")) {
            logisticToggle.toggleOn();
        } else if(TextUtils.equals(logisticMsg, "0")) {
            logisticToggle.toggleOff();
        } else {
            logisticToggle.toggleOn();
        }

        //促销通知
        if(TextUtils.equals(promotionMsg, "1")) {
            promotionToggle.toggleOn();
        } else if(TextUtils.equals(promotionMsg, "0")) {
            promotionToggle.toggleOff();
        } else {
            promotionToggle.toggleOn();
        }

        //抽佣消息通知
        if(TextUtils.equals(fundMsg, "1")) {
            fundToggle.toggleOn();
        } else if(TextUtils.equals(fundMsg, "0")) {
            fundToggle.toggleOff();
        } else {
            fundToggle.toggleOn();
        }

        //系统消息
        if(TextUtils.equals(systemMsg, "1")) {
            systemMsgToggle.toggleOn();
        } else if(TextUtils.equals(systemMsg, "0")) {
            systemMsgToggle.toggleOff();
        } else {
            systemMsgToggle.toggleOn();
        }

        //消息推送
        if(TextUtils.equals(pushMsg, "1")) {
            pushMsgToggle.toggleOn();
        } else if(TextUtils.equals(pushMsg, "0")) {
            pushMsgToggle.toggleOff();
        } else {
            pushMsgToggle.toggleOn();
        }

        //声音
        if(TextUtils.equals(soundMsg, "1")) {
            soundToggle.toggleOn();
        } else if(TextUtils.equals(soundMsg, "0")) {
            soundToggle.toggleOff();
        } else {
            soundToggle.toggleOn();
        }
    }

    /**
     * Wires clicks for back and clear to onClick and gives each toggle a listener that persists
     * its new state under the same key initToggleStates reads.
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        clearAllMsgView.setOnClickListener(this);

        //接收消息
        acceptMsgToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // applyAcceptState sets the block's visibility before changing the four category
                // toggles, so the fund handler, which reads that visibility, sees the new master
                // state if those changes reach it.
                applyAcceptState(on);
                DiskCache.getDefault(mContext.getApplicationContext()).put("accept_notice", on ? "1" : "0");
            }
        });

        //物流消息通知
        logisticToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                DiskCache.getDefault(mContext.getApplicationContext()).put("logistic_notice", on ? "1" : "0");
            }
        });

        //促销通知
        promotionToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                DiskCache.getDefault(mContext.getApplicationContext()).put("promotion_notice", on ? "1" : "0");
            }
        });

        //抽佣消息通知
        fundToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // While the master switch is off the block is hidden and "0" is stored whatever
                // the toggle shows; for example, accept off and fund toggled on still saves
                // fund_notice as "0".
                if (flexibleLayout.getVisibility() == View.VISIBLE) {
                    //需要靠用户自己手动设置
                    DiskCache.getDefault(mContext.getApplicationContext()).put("fund_notice", on ? "1" : "0");
                } else {
                    //用户选择不接收消息（即，全部默认 0）
                    DiskCache.getDefault(mContext.getApplicationContext()).put("fund_notice", "0");
                }
            }
        });

        //系统消息
        systemMsgToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                DiskCache.getDefault(mContext.getApplicationContext()).put("sys_notice", on ? "1" : "0");
            }
        });

        //消息推送
        pushMsgToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // The flag is saved before the SDK reports back, so the cache holds the requested
                // state even while enable or disable is still pending.
                DiskCache.getDefault(mContext.getApplicationContext()).put("push_msg", on ? "1" : "0");

                if (on) {
                    pushAgent.enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            ToastUtils.showToast(mContext, "开启失败，请重试");
                            // Puts the switch back to off so it matches the push state that failed
                            // to change.
                            pushMsgToggle.toggleOff();
                        }
                    });
                } else {
                    pushAgent.disable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            ToastUtils.showToast(mContext, "关闭失败，请重试");
                            // Puts the switch back to on after a failed disable.
                            pushMsgToggle.toggleOn();
                        }
                    });
                }
            }
        });

        //声音
        soundToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // The sound choice reaches the push agent only here, when the switch changes;
                // initToggleStates restores the switch but never calls the agent.
                DiskCache.getDefault(mContext.getApplicationContext()).put("push_msg_sound", on ? "1" : "0");

                if(on) {
                    pushAgent.setNotificationPlaySound(1);
                } else {
                    pushAgent.setNotificationPlaySound(2);
                }
            }
        });
    }

    //应用接收消息的开关状态
    private void applyAcceptState(boolean enable) {
        // Opens or hides the category block and forces the logistic, promotion, fund and system
        // toggles to the master state; push and sound are left untouched.
        if(enable) {
            flexibleLayout.setVisibility(View.VISIBLE);
            logisticToggle.toggleOn();
            promotionToggle.toggleOn();
            fundToggle.toggleOn();
            systemMsgToggle.toggleOn();
        } else {
            flexibleLayout.setVisibility(View.GONE);
            logisticToggle.toggleOff();
            promotionToggle.toggleOff();
            fundToggle.toggleOff();
            systemMsgToggle.toggleOff();
        }
    }

    /**
     * Handles the two views registered in initListeners: back closes the screen and the clear
     * entry opens a confirmation dialog whose positive action does the clearing.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_header_back) {
            finish();
        } else if(v.getId() == R.id.tv_clear_all_msg) {
            DialogHelper.getInstance().showDismissableDialog(mContext, "清除所有系统消息？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed first; the local database is then emptied and the event
                    // posted no matter how the server request ends, since its callbacks only show
                    // a toast.
                    DialogHelper.getInstance().dismissDialog(mContext);
                    //清除数据库
                    MessageDbManager.getInstance(mContext).clearAll();
                    //调用完全清除接口
                    SysCenterRemoveRequest request = new SysCenterRemoveRequest(MsgSettingActivity.this, new ResultCallback() {
                        @Override
                        public void onNext(Object object) {
                            // The callback hands over an Object; the cast assumes the request
                            // yields a JSONObject and would throw ClassCastException otherwise.
                            handleResult((JSONObject)object);
                        }

                        public void handleResult(JSONObject object) {
                            //清除成功
                            ToastUtils.showToast(mContext, "清除成功");
                        }

                        @Override
                        public void onError(Throwable e, int code) {
                            // Lets the base callback handle the error first, then tells the user
                            // the clear failed; the local data already removed is not restored.
                            super.onError(e, code);
                            ToastUtils.showToast(mContext, "清除失败，请重试");
                        }
                    });
                    RequestManager2.getInstance().execute(request);
                    //发送eventbus事件
                    EventBus.getDefault().post(new MessageClearedEvent());
                }
            });
        }
    }
}
