// Stand-in for the WAPS ad SDK's AppConnect: the ad service is not rebuilt here. It keeps the
// one instance and logs that a push ad was asked for.
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static AppConnect instance;
	private final String id;

	private AppConnect(String id) {
		this.id = id;
	}

	public static AppConnect getInstance(String id, String channel, Context context) {
		instance = new AppConnect(id);
		Log.i("AppConnect", "connect " + id + " " + channel);
		return instance;
	}

	public static AppConnect getInstance(Context context) {
		return instance;
	}

	public void getPushAd() {
		Log.i("AppConnect", "push ad asked for " + id);
	}
}
