/*
 * Reports app analytics through TeaAgent and EventUtils, but only when PubUtils.getTTiaoAppID
 * returns a positive value. Every method reads the static activity field, which only getInstance
 * sets, so getInstance must run before any other call. initAnalytics saves the app's id, name and
 * channel to the appinfo preferences and then initializes TeaAgent from them; the purchase,
 * register, pause and resume methods each repeat the ID check before forwarding.
 */
package com.brivalin.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.xiaoao.pay.util.PubUtils;

/**
 * 数据统计接口
 */

public final class AnalyticsManager {
	private static AnalyticsManager instance;
	/**
	 * Replaced on every getInstance call, even when the instance already exists, so later calls
	 * use the most recent activity.
	 */
	private static Activity activity;
	public static AnalyticsManager getInstance(Activity _activity){
		activity = _activity;
		if(instance == null) {
			instance = new AnalyticsManager();
		}
		return instance;
	}
	private static String getProcessName(Context cxt) {

		String processName = null;
		try {

			int pid = android.os.Process.myPid();

			ActivityManager mActivityManager = (ActivityManager) cxt
					.getSystemService(Context.ACTIVITY_SERVICE);

			// Keeps the last entry whose pid matches; the name stays null if none match, and the
			// catch path also returns null.
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
					.getRunningAppProcesses()) {

				if (appProcess.pid == pid) {

					processName = appProcess.processName;

				}

			}

		}

		catch (Exception e) {

			e.printStackTrace();

		}

		return processName;

	}

	/**
	 * 初始化方法
	 */

		public static void initAnalytics(){
		try {
			if(PubUtils.getTTiaoAppID(activity)>0){
				SharedPreferences.Editor editor = activity
						.getSharedPreferences("appinfo",Context.MODE_PRIVATE).edit();
				editor.putInt("appid",PubUtils.getTTiaoAppID(activity));
				editor.putString("appname",PubUtils.getTTiaoAppName(activity));
				editor.putString("appchannel", PubUtils.getAppID(activity));
				editor.commit();
				// Initializes only in the main process, whose name equals the package name; a null
				// process name fails this check and skips initialization.
				if (activity.getPackageName().equals(getProcessName(activity))) {

					// Reads back the values just committed, so the defaults apply only if a key is
					// absent.
					TeaAgent.init(TeaConfigBuilder.create(activity)
							.setAppName(activity.getSharedPreferences("appinfo",Context.MODE_PRIVATE)
									.getString("appname", "game"))
							.setChannel(activity.getSharedPreferences("appinfo",Context.MODE_PRIVATE)
									.getString("appchannel", "xo"))
							.setAid(activity.getSharedPreferences("appinfo",Context.MODE_PRIVATE)
									.getInt("appid",10008))
							.createTeaConfig());
					TeaAgent.setDebug(true);
				}
				XLog.v("is tt app");
			}else{
				XLog.v("is man app");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 计费点上报
	 */
		public static void reportPurchase(String productId, String productName, String productPrice, String paychannel, int isSuccess){
		if(PubUtils.getTTiaoAppID(activity)>0){
			// A paychannel of "1" selects the first label; any other value selects the second.
			EventUtils.setPurchase(productId, productName, productPrice, 1, paychannel.equals("1")?"支付宝":"微信", "CNY", true,isSuccess);
		}
	}

	/**
	 * 注册上报
	 */
		public static void reportRegister(){
		if(PubUtils.getTTiaoAppID(activity)>0){
			EventUtils.setRegister("mobile", true);
		}
	}
	/**
	 * onPause
	 */
		public static void onActivityPause(){
		if(PubUtils.getTTiaoAppID(activity)>0){
			TeaAgent.onPause(activity);
		}
	}
	/**
	 * onResume
	 */
		public static void onActivityResume(){
		if(PubUtils.getTTiaoAppID(activity)>0){
			TeaAgent.onResume(activity);
		}
	}


}
