// Stand-in for the Umeng analytics and online-config agent: the service is not rebuilt here.
// Online parameters stand in for the server's answer in the app's SharedPreferences named
// "online_config"; a missing key gives "". The other calls log what they were given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	public static final String PREFS = "online_config";
	private static final String TAG = "MobclickAgent";

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void onEvent(Context context, String id, Map<String, String> map) {
		Log.i(TAG, "onEvent " + id + " " + map);
	}

	public static void onError(Context context) {
		Log.i(TAG, "onError");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
