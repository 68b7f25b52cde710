/*
 * Builds ad views from a MobclickAgent online-config parameter, or from IDs passed to showAds, and
 * rotates them in a ViewFlipper. Text and image ads keep their target URL as the view tag. A click
 * logs a "click" event with device ID, time and URL, then opens the URL in the browser. The
 * constructor fills adViews. showAds moves those views into a new flipper, so it must run after
 * construction.
 */
package net.daldeto.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.domob.android.ads.DomobAdView;

import com.adwo.adsdk.AdwoAdView;
import com.umeng.analytics.MobclickAgent;
import com.waps.AppConnect;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdUtils {
	/**
	 * Formats the time of each logged click in stat.
	 */
	public static SimpleDateFormat IDF = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static final String EVENT_CLICK = "click";
	private static final String KEY_ADS = "ads";
	/**
	 * In the four-argument showAds, an ID equal to one of these three keys counts as unset.
	 */
	private static final String KEY_DOMOB_ID = "$$$DM_ID$$$";
	private static final String KEY_ADWO_ID = "$$$ADWO_PID$$$";
	private static final String KEY_WAPS_ID = "$$$WAPS_ID$$$";
	private static final String KEY_URL = "url";
	private static final String KEY_TIME = "time";
	private static final String KEY_DID = "did";
	private static final String KEY_EVENT = "event";
	private static final String TYPE_TXT = "txt";
	private static final String TYPE_IMG = "img";
	private static final String TYPE_DOMOB = "domob";
	private static final String TYPE_ADWO = "adwo";
	private static final String TYPE_WAPS = "waps";
	private static final int TXT_SIZE = 20;
	private static final int TXT_PADDING = 10;
	private static final int COLOR_TXT = Color.WHITE;
	private static final String VALUE_ON = "on";
	private static final String SPLIT_AD = ",";
	/**
	 * Config format: one ad per line, with comma-separated fields of type, ID or text/image URL,
	 * and on-flag or click URL. For example, "domob,ID,on" builds a DomobAdView and lists it; with
	 * any third field but "on" it is built but not shown.
	 */
	private static final String SPLIT_ADS = "\n";
	/**
	 * Flip interval in milliseconds: 6000 shows each ad for six seconds.
	 */
	private static final int FLIP = 6000;
	private static final int AD_TIME = 30;
	private static final boolean AD_TEST = false;

	private Activity mContext;
	private Map<String, String> event = new HashMap<String, String>();
	private String deviceId;
	private List<View> adViews = new ArrayList<View>();
	private DomobAdView dmAd;
	private AdwoAdView awAd;
	private ViewFlipper mAdView;

	/**
	 * Shared by text and image ads, which store their click URL as the tag in the constructor.
	 */
	private OnClickListener adClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = (String) v.getTag();
			// Logged before launching, so the click is recorded even if the launch below fails.
			stat(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Pins the intent to this browser component, so startActivity throws
			// ActivityNotFoundException where it is absent.
			intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			mContext.startActivity(intent);
		}
	};

	public AdUtils(Activity context) {
		mContext = context;
		MobclickAgent.updateOnlineConfig(mContext);
		String adsStr = MobclickAgent.getConfigParams(mContext, KEY_ADS);
		// Each line becomes at most one ad.
		String[] ads = adsStr.split(SPLIT_ADS);
		for (String a : ads) {
			// A line with too few fields throws ArrayIndexOutOfBoundsException here. Only that
			// line is skipped; later lines are still read.
			try {
				String[] ap = a.split(SPLIT_AD);
				if (TYPE_DOMOB.equals(ap[0])) {
					// A later domob line replaces this field, but each one marked "on" stays in
					// adViews.
					dmAd = new DomobAdView(mContext, ap[1], "320x50");
					if (VALUE_ON.equals(ap[2])) {
						adViews.add(dmAd);
					}
				}
				if (TYPE_ADWO.equals(ap[0])) {
					awAd = new AdwoAdView(mContext, ap[1], AD_TEST, AD_TIME);
					if (VALUE_ON.equals(ap[2])) {
						adViews.add(awAd);
					}
				}
				if (TYPE_TXT.equals(ap[0])) {
					TextView adView = new TextView(mContext);
					adView.setText(ap[1]);
					adView.setTag(ap[2]);
					adView.setTextColor(COLOR_TXT);
					adView.setTextSize(TXT_SIZE);
					adView.setPadding(TXT_PADDING, TXT_PADDING, TXT_PADDING,
							TXT_PADDING);
					adView.setOnClickListener(adClickListener);
					adViews.add(adView);
				}
				if (TYPE_IMG.equals(ap[0])) {
					// Fetches synchronously, so the constructor waits for the download.
					Drawable img = loadImageFromUrl(ap[1]);
					// An image that could not be fetched or read gives no ad.
					if (img == null) {
						continue;
					}
					ImageView imgView = new ImageView(mContext);
					imgView.setImageDrawable(img);
					imgView.setTag(ap[2]);
					imgView.setOnClickListener(adClickListener);
					adViews.add(imgView);
				}
				if (TYPE_WAPS.equals(ap[0])) {
					// The first call registers the ID. The single-argument getInstance below then
					// returns that instance to request a push ad.
					AppConnect.getInstance(ap[1], "WAPS", mContext);
					if (VALUE_ON.equals(ap[2])) {
						AppConnect.getInstance(mContext).getPushAd();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/** 根据图片URL获得对应的图片信息 */
	public static Drawable loadImageFromUrl(String url) {
		URL m;
		InputStream i = null;
		try {
			m = new URL(url);
			// A non-stream content object throws ClassCastException, which is not caught here but
			// in the constructor's loop.
			i = (InputStream) m.getContent();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a failed fetch, i is still null when passed here; the constructor treats a null
		// result as no ad.
		Drawable d = Drawable.createFromStream(i, "src");
		// Closed only after decoding, which reads the whole stream.
		if (i != null) {
			try {
				i.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	/**
	 * The event map is reused, so each click overwrites the previous values.
	 */
	private void stat(String url) {
		try {
			String time = IDF.format(new Date());
			event.put(KEY_DID, getDeviceId());
			event.put(KEY_TIME, time);
			event.put(KEY_URL, url);
			// Combined "did,time,url" string, joined with the same comma used in config lines.
			event.put(KEY_EVENT, getDeviceId() + SPLIT_AD + time + SPLIT_AD
					+ url);
			MobclickAgent.onEvent(mContext, EVENT_CLICK, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取设备id用于广告统计 */
	public String getDeviceId() {
		// Cached after the first call. A null from TelephonyManager leaves deviceId null, so the
		// next call asks again.
		if (deviceId == null) {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		return deviceId;
	}

	/** 获取全部广告的集合 */
	public List<View> getAds() {
		return adViews;
	}

	/** 把全部广告从原容器移到指定容器中 */
	public void addAll(ViewGroup vg) {
		vg.removeAllViews();
		if (adViews != null && adViews.size() > 0) {
			// Assumes the first ad's parent holds all ads. Emptying it detaches them, so addView
			// below does not throw IllegalStateException for views that already have a parent.
			ViewGroup oVg = (ViewGroup) adViews.get(0).getParent();
			if (oVg != null) {
				oVg.removeAllViews();
			}
		}
		for (View ad : adViews) {
			vg.addView(ad);
		}
	}

	/** 滚动显示广告 */
	public void showAds(ViewGroup vg) {
		// A new flipper on every call; addAll empties the previous one.
		mAdView = new ViewFlipper(mContext);
		mAdView.setInAnimation(AnimationUtils.loadAnimation(mContext,
				android.R.anim.slide_in_left));
		mAdView.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				android.R.anim.slide_out_right));
		mAdView.setFlipInterval(FLIP);
		addAll(mAdView);
		// Clears the container only after the ads are in the flipper.
		vg.removeAllViews();
		vg.addView(mAdView);
		mAdView.startFlipping();
	}

	/** 滚动显示广告 */
	public void showAds(ViewGroup vg, String domobId, String adwoId,
			String wapsId) {
		// Added whether or not the config marked it on. A second call adds another view, so ads
		// accumulate.
		if (domobId != null && !domobId.equals(KEY_DOMOB_ID)) {
			dmAd = new DomobAdView(mContext, domobId, "320x50");
			adViews.add(dmAd);
		}
		if (adwoId != null && !adwoId.equals(KEY_ADWO_ID)) {
			awAd = new AdwoAdView(mContext, adwoId, AD_TEST, AD_TIME);
			adViews.add(awAd);
		}
		if (wapsId != null && !wapsId.equals(KEY_WAPS_ID)) {
			AppConnect.getInstance(wapsId, "WAPS", mContext);
			AppConnect.getInstance(mContext).getPushAd();
		}
		// Rotates these ads along with those built by the constructor.
		showAds(vg);
	}
}
