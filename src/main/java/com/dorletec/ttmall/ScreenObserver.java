/*
 * Reports screen on, screen off and system dialog closing to one ScreenStateListener.
 * startObserving stores the listener, registers a broadcast receiver for those three actions and
 * reports the current screen state at once. stopObserving unregisters the receiver. It must follow
 * startObserving, since unregisterReceiver throws IllegalArgumentException for a receiver that is
 * not registered.
 */
package com.dorletec.ttmall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.lang.reflect.Method;

/**
 * 屏幕状态的监听
 * 1.上层使用的时候先调用new ScreenObserver(),
 * 2.然后调用startObserving(ScreenStateListener)
 * 3.退出的时候调用stopObserving()取消监听
 */
public class ScreenObserver {
	private   Context context;    //上下文（用于注册和取消注册，获取系统服务）
	private   ScreenStateListener listener;   //回调屏幕情况接口
	private   ScreenBroadcastReceiver screenReceiver; //监听广播

	/**
	 * Static, so every instance shares it, and each constructor resolves it again. It stays null
	 * if the lookup fails.
	 */
	private static Method  isScreenOnMethod;//反射获取的isScreenOn方法，用于检测屏幕是否亮着

	/**
	 * 屏幕的回调接口
	 */
	public interface ScreenStateListener{
		void onScreenOn();
		void onDialogsClosed();
		void onScreenOff();
	}

	public ScreenObserver(Context context) {
		this.context = context;
		screenReceiver =new ScreenBroadcastReceiver();
		try {
			isScreenOnMethod=PowerManager.class.getMethod("isScreenOn");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始监听屏幕
	 * 1.注册监听屏幕开启，锁屏，关闭系统对话框
	 * @param listener
	 */
	public void startObserving(ScreenStateListener listener){
		// Set before registering, because onReceive calls the listener without a null check.
		this.listener=listener;
		registerScreenReceiver();//注册屏幕广播
		notifyScreenState();   //更新当前屏幕情况
	}

	/**
	 * 退出监听屏幕
	 */
	public void stopObserving(){
		//取消注册，防止内存泄漏
		context.unregisterReceiver(screenReceiver);
	}

	/**
	 * 更新当前屏幕
	 */
	private void notifyScreenState() {
		PowerManager systemService = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (isScreenOn(systemService)) {
			if (listener != null) listener.onScreenOn();  //屏幕开启
		} else {
			if (listener != null) listener.onScreenOff(); //屏幕锁屏
			// When the screen is off, the listener gets onScreenOff and then onDialogsClosed.
			if (listener != null) listener.onDialogsClosed();
		}

	}

	/**
	 * 通过反射调用isScreenOn检测屏幕状态，调用失败时视为屏幕关闭
	 * @return 屏幕是否亮着
	 */
	private static boolean isScreenOn(PowerManager powerManager) {
		boolean screenOn = false;
		try {
			// Any failure, including a null method, is swallowed and reported as screen off.
			screenOn=(Boolean) isScreenOnMethod.invoke(powerManager);
		} catch (Exception e) {
		}
		return screenOn;
	}

	/**
	 * 屏幕点亮广播,屏幕锁屏广播，关闭系统对话框广播
	 */
	public class ScreenBroadcastReceiver extends BroadcastReceiver{
		private String action=null;
		@Override
		public void onReceive(Context context, Intent intent) {
			action=intent.getAction();
			// Maps each of the three registered actions to its matching callback; other actions
			// are ignored.
			if(Intent.ACTION_SCREEN_ON.equals(action)){//开屏
				listener.onScreenOn();
			}else if(Intent.ACTION_SCREEN_OFF.equals(action)){//锁屏
				listener.onScreenOff();
			}else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)){//关闭系统对话框
				listener.onDialogsClosed();
			}
		}
	}
	/**
	 * 监听屏幕点亮广播,屏幕锁屏广播，关闭系统对话框广播
	 */
	private void registerScreenReceiver() {
		IntentFilter filter=new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);        //开屏幕广播
		filter.addAction(Intent.ACTION_SCREEN_OFF);       //锁屏广播
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//关闭系统对话框广播
		context.registerReceiver(screenReceiver, filter);
	}
}
