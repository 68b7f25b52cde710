/*
 * Sets up update checks, feedback notifications and analytics, then builds three tabs. One tab
 * hosts TaskActivity; the other two embed the system Settings screens for installed apps and
 * device info. The custom title holds a free-memory label. The options menu has one item, which
 * opens the feedback screen.
 */
package net.daldeto.tool.tm;

import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;

/**
 * Tabs for tasks, installed apps and system info. The custom title shows free memory, refreshed
 * every DELAY ms.
 */
public class MainActivity extends TabActivity {
	private static final String KEY_TAB1 = "tab1";
	private static final String KEY_TAB2 = "tab2";
	private static final String KEY_TAB3 = "tab3";
	private static final int MENU_REPLY = Menu.FIRST;
	private static final int DELAY = 1000;

	private TabHost tabHost;
	private TextView rightTitle;
	private Resources res;
	/**
	 * Each message refreshes the memory label. setMemory posts the next message, so the loop
	 * sustains itself while the screen is shown; onPause stops it and onResume starts it again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setMemory();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);
		// Allows update checks over mobile data as well as Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UMFeedbackService.enableNewReplyNotification(this,
				NotificationType.AlertDialog);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onError(this);
		// Must come before getTabHost, which sets the content view, or the custom title request
		// fails.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		res = getResources();
		tabHost = getTabHost();
		setViews();
	}

	private void setViews() {
		addTasks();
		addApps();
		addSystem();
		// The custom title layout is applied only after the tabs exist; right_text is looked up in
		// that layout.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		rightTitle = (TextView) getWindow().findViewById(R.id.right_text);
		rightTitle.setText(R.string.tab_apps);
		setMemory();
	}

	public void setMemory() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		String memory = String.format(
				res.getString(R.string.label_free_memory),
				outInfo.availMem >> 20);
		rightTitle.setText(memory);
		// What-code 0 is the same code that onResume checks and onPause removes.
		mHandler.sendEmptyMessageDelayed(0, DELAY);
	}

	private void addTasks() {
		tabHost.addTab(tabHost
				.newTabSpec(KEY_TAB1)
				.setIndicator(res.getString(R.string.tab_task),
						getResources().getDrawable(R.drawable.task))
				.setContent(new Intent(this, TaskActivity.class)));
	}

	private void addApps() {
		// Explicit Settings components launched as embedded tab content. They depend on those
		// activity names existing on the device.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings",
				"com.android.settings.ManageApplications");
		tabHost.addTab(tabHost
				.newTabSpec(KEY_TAB2)
				.setIndicator(res.getString(R.string.tab_apps),
						getResources().getDrawable(R.drawable.apps))
				.setContent(intent));
	}

	private void addSystem() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings",
				"com.android.settings.DeviceInfoSettings");
		tabHost.addTab(tabHost
				.newTabSpec(KEY_TAB3)
				.setIndicator(res.getString(R.string.tab_sysetm),
						getResources().getDrawable(R.drawable.system))
				.setContent(intent));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the loop that onPause stopped; on the first resume onCreate's loop still runs.
		if (!mHandler.hasMessages(0)) {
			setMemory();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops the pending refresh so the memory loop stops while paused.
		mHandler.removeMessages(0);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_REPLY, Menu.NONE, res.getString(R.string.menu_reply)).setIcon(
				android.R.drawable.ic_menu_edit);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning true shows the menu every time.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_REPLY:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		default:
			break;
		}
		// Returns true for every item, so even unknown IDs count as handled.
		return true;
	}
}
