/*
 * Shows two on/off switches whose states are stored as booleans in a private SharedPreferences
 * file, so other code can read them through readSetting without opening this page. onCreate opens
 * the preferences and finds the views. Each switch listener writes its key at once with commit.
 * onResume copies the stored values back onto the switches, so the page shows whatever was last
 * saved each time it returns to the foreground. The notice icon opens a TitleBarPopup anchored
 * just below it.
 */
package com.dorletec.ttmall.mall.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorletec.common.base.BaseActivity;
import com.dorletec.ttmall.R;
import com.dorletec.common.utils.DisplayUtils;
import com.dorletec.common.widget.popwindow.TitleBarPopup;
import com.dorletec.common.widget.togglebutton.ToggleButton;

/** 推送消息页面 */
public class PushMsgSetting extends BaseActivity implements View.OnClickListener {
    /**
     * Public so callers can pass them to readSetting; these strings are the stored keys, so
     * changing either one means values saved under the old key are no longer read.
     */
    public static final String KEY_PUSH="push_message_setting_push";
    public static final String KEY_SILENCE="push_message_setting_silence";
    /**
     * readSetting and onCreate both open the file by this name, which is what lets the static
     * reader see the values the switches wrote.
     */
    private static final String PREF_NAME="push_message_setting";
    private ImageView noticeView;
    private ToggleButton pushToggle, silenceToggle;
    private Activity activity;
    private SharedPreferences prefs;

    /**
     * Returns false for a key that was never written, the same default syncToggles uses, so an
     * untouched switch reads as off both here and on the page.
     */
    public static boolean readSetting(Context context,String key){
        SharedPreferences prefs=context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        return prefs.getBoolean(key,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg_setting);
        activity=this;
        // Opened before initViews and before onResume, because the toggle listeners and
        // syncToggles both read and write through this field.
        prefs=getSharedPreferences(PREF_NAME,MODE_PRIVATE);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, not only in onCreate, so the switches are redrawn from storage
        // each time the page comes back to the foreground.
        syncToggles();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.push_msg_setting_back);
        noticeView = (ImageView) findViewById(R.id.push_msg_setting_notice);
        pushToggle = (ToggleButton) findViewById(R.id.push_msg_setting_push_msg);
        silenceToggle = (ToggleButton) findViewById(R.id.push_msg_setting_voice);

        backView.setOnClickListener(this);
        noticeView.setOnClickListener(this);

        // commit writes synchronously, so the new value is stored before the listener returns and
        // is visible to the next readSetting call.
        pushToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                if (on) {
                    //开启
                    prefs.edit().putBoolean(KEY_PUSH, true).commit();
                }else{
                    //关闭
                    prefs.edit().putBoolean(KEY_PUSH, false).commit();
                }
            }
        });

        silenceToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                if (on) {
                    //开启
                    prefs.edit().putBoolean(KEY_SILENCE, true).commit();
                }else{
                    //关闭
                    prefs.edit().putBoolean(KEY_SILENCE, false).commit();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.push_msg_setting_back:
                this.finish();
                break;

            case R.id.push_msg_setting_notice:
                showNoticePopup();
                break;
        }
    }

    private void syncToggles(){
        boolean marketOn=prefs.getBoolean(KEY_PUSH,false);
        boolean silenceOn=prefs.getBoolean(KEY_SILENCE,false);

        if(marketOn){
            pushToggle.setToggleOn();
        }else{
            pushToggle.setToggleOff();
        }

        if(silenceOn){
            silenceToggle.setToggleOn();
        }else{
            silenceToggle.setToggleOff();
        }
    }

    private void showNoticePopup() {
        TitleBarPopup popup = new TitleBarPopup.Builder().setContext(activity).setShowShare(false).build();
        // The negative y offset is 5dp converted to pixels, which lifts the popup up so it
        // slightly overlaps the bottom of the notice icon.
        popup.showAsDropDown(noticeView, 0, -DisplayUtils.dip2px(activity, 5.0F));
        popup.setBackgroundAlpha(1f);
    }

}
