/*
 * Drives MainActivity under Robolectric against the device from Start.device: two installed
 * running apps, one daemon process, 512 MB free and a fixed device id. start() builds the host and
 * looks up the task tab's activity, which the LocalActivityManager shadow stored under "tab1".
 * Tests then advance the main looper's clock with idle to fire the posted timers: the memory
 * refresh every second, the banner after three seconds, a flip every six and the thirty-second
 * hide. Results are read from views, from ActivityManager shadow state and from the log lines the
 * SDK classes write.
 */
package net.daldeto.tool.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.settings.DeviceInfoSettings;
import com.android.settings.ManageApplications;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityManager am;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private TaskActivity tasks;

	@Before
	public void device() {
		// Runs before each test, so packages and processes exist before start builds the activity.
		// A test may replace the processes before calling start, as the kill-all test does.
		am = Start.device();
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The cast assumes the first tab hosts TaskActivity under id "tab1".
		tasks = (TaskActivity) main.getLocalActivityManager().getActivity("tab1");
	}

	private void idle(int seconds) {
		// idleFor runs every main-looper task that falls due within the span; idle(0) runs only
		// what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private String title() {
		return ((TextView) main.getWindow().findViewById(R.id.right_text)).getText().toString();
	}

	private ListView list() {
		// Runs work that is already due before the list is read, so its rows are in place.
		idle(0);
		return (ListView) tasks.findViewById(R.id.list);
	}

	private ImageView check(int row) {
		return (ImageView) list().getChildAt(row).findViewById(R.id.check);
	}

	private int mark(ImageView check) {
		// Compares images by the drawable resource they were made from, btn_check_on or
		// btn_check_off.
		return shadowOf(check.getDrawable()).getCreatedFromResId();
	}

	private void click(int id) {
		tasks.findViewById(id).performClick();
	}

	private ViewGroup banner() {
		return (ViewGroup) tasks.findViewById(R.id.ad);
	}

	@Test
	public void startScreenShowsThreeTabsAndFreeMemory() {
		start();
		TabWidget tabs = main.getTabWidget();
		String[] labels = { "Tasks", "Apps", "System" };
		assertEquals(3, tabs.getTabCount());
		for (int i = 0; i < 3; i++) {
			View tab = tabs.getChildTabViewAt(i);
			assertEquals(labels[i], ((TextView) tab.findViewById(android.R.id.title)).getText());
			assertTrue(((ImageView) tab.findViewById(android.R.id.icon)).getDrawable() != null);
		}
		// 512 MB comes from 512L << 20 bytes set in Start.device, shown in megabytes.
		assertEquals("Free memory: 512 MB", title());
	}

	@Test
	public void freeMemoryIsReadAgainEverySecondWhileShown() {
		start();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 300L << 20;
		shadowOf(am).setMemoryInfo(memory);
		// New memory info alone changes nothing on screen until the next one-second refresh.
		assertEquals("Free memory: 512 MB", title());
		idle(1);
		assertEquals("Free memory: 300 MB", title());
		// While the activity is paused the refresh stops. After resume, 200 MB shows at once,
		// without waiting a second.
		controller.pause();
		memory.availMem = 200L << 20;
		shadowOf(am).setMemoryInfo(memory);
		idle(1);
		assertEquals("Free memory: 300 MB", title());
		controller.resume();
		assertEquals("Free memory: 200 MB", title());
	}

	@Test
	public void taskListShowsRunningInstalledAppsOnly() {
		start();
		ListView list = list();
		// Three processes run, but /system/bin/daemon has no installed package and is left out.
		assertEquals(2, list.getCount());
		assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText());
		assertEquals("Music", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText());
	}

	@Test
	public void tappingARowTogglesItsCheckAndRecycledRowsKeepTheirs() {
		start();
		ListView list = list();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(R.drawable.btn_check_on, mark(check(0)));
		assertEquals(R.drawable.btn_check_off, mark(check(1)));
		// Reuses row 0's checked view for position 1. The result must show off, so getView sets
		// the check from the item's own state rather than keeping the recycled view's.
		View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertEquals(R.drawable.btn_check_off, mark((ImageView) recycled.findViewById(R.id.check)));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(R.drawable.btn_check_off, mark(check(0)));
	}

	@Test
	public void killSelectedEndsTheCheckedPackageAndClearsChecks() {
		start();
		ListView list = list();
		list.performItemClick(list.getChildAt(0), 0, 0);
		click(R.id.bt_kill_selected);
		// getBackgroundPackage gives the last package passed to killBackgroundProcesses.
		assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
		assertEquals(R.drawable.btn_check_off, mark(check(0)));
		// Killing only the selected apps leaves the task screen open.
		assertFalse(tasks.isFinishing());
	}

	@Test
	public void killAllEndsEveryPackageAndClosesWhenThisAppIsListed() {
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		// Puts this app's own process first. It is installed, so the list grows to three rows.
		processes.add(new RunningAppProcessInfo("net.daldeto.tool.tm", 99, null));
		processes.addAll(am.getRunningAppProcesses());
		shadowOf(am).setProcesses(processes);
		start();
		assertEquals(3, list().getCount());
		click(R.id.bt_kill_all);
		// Music is the last row, so the kill loop reached the end of the list.
		assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
		// The screen closes because this app's own package was among those in the list.
		assertTrue(tasks.isFinishing());
	}

	@Test
	public void adBannerShowsThreeSecondsAfterTheTaskScreen() {
		start();
		idle(2);
		// At two seconds the banner is still hidden; the three-second delay counts from start.
		assertEquals(View.GONE, banner().getVisibility());
		idle(1);
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertEquals(View.VISIBLE, tasks.findViewById(R.id.close).getVisibility());
		ViewGroup flipper = (ViewGroup) banner().getChildAt(0);
		// With no "ads" parameter the flipper holds one Domob view showing YOUR_AD_APP_ID.
		assertEquals(1, flipper.getChildCount());
		assertEquals("Domob YOUR_AD_APP_ID", ((TextView) flipper.getChildAt(0)).getText());
	}

	@Test
	public void configuredAdsFlipEverySixSecondsAndAClickOpensTheBrowser() {
		RuntimeEnvironment.getApplication().getSharedPreferences(MobclickAgent.PREFS, 0).edit()
				.putString("ads", "txt,First,http://a/\ntxt,Second,http://b/").commit();
		start();
		idle(3);
		ViewFlipper flipper = (ViewFlipper) banner().getChildAt(0);
		// Robolectric reports its windows as not visible, where the phone shows them.
		flipper.dispatchWindowVisibilityChanged(View.VISIBLE);
		assertEquals(0, flipper.getDisplayedChild());
		// Six more seconds advance the flipper one view, from First to Second.
		idle(6);
		assertEquals(1, flipper.getDisplayedChild());
		flipper.getCurrentView().performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The click opens the link kept as the view's tag, in the stock browser named by its
		// component.
		assertEquals(Uri.parse("http://b/"), browser.getData());
		assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
		String event = logs.get(logs.size() - 1).msg;
		// The click also reports an event whose value joins the device id from Start, a date and
		// time, and the link.
		assertTrue(event, event.matches("onEvent click \\{.*event=356938035643809,[-0-9]+ [:0-9]+,http://b/.*"));
	}

	@Test
	public void closeHidesTheBannerForThirtySeconds() {
		start();
		idle(3);
		click(R.id.close);
		// Close hides both the banner and its close button.
		assertEquals(View.GONE, banner().getVisibility());
		assertEquals(View.GONE, tasks.findViewById(R.id.close).getVisibility());
		// At 29 s after closing the banner is still hidden; at 30 s it comes back.
		idle(29);
		assertEquals(View.GONE, banner().getVisibility());
		idle(1);
		assertEquals(View.VISIBLE, banner().getVisibility());
	}

	@Test
	public void appsAndSystemTabsHostTheSettingsScreens() {
		start();
		main.getTabHost().setCurrentTab(1);
		// Selecting a tab starts its activity, which getActivity then finds under that tab's id.
		assertTrue(main.getLocalActivityManager().getActivity("tab2") instanceof ManageApplications);
		main.getTabHost().setCurrentTab(2);
		assertTrue(main.getLocalActivityManager().getActivity("tab3") instanceof DeviceInfoSettings);
	}

	@Test
	public void feedbackMenuItemOpensTheFeedbackService() {
		start();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertEquals("Feedback", menu.getItem(0).getTitle());
		// Menu.FIRST is the id of the single feedback item.
		main.onOptionsItemSelected(menu.findItem(Menu.FIRST));
		// Index 1, because entry 0 is the enableNewReplyNotification call made during create.
		assertEquals("openUmengFeedbackSDK", ShadowLog.getLogsForTag("UMFeedbackService").get(1).msg);
	}

	@Test
	public void servicesStartOnCreateAndSessionsAreReported() {
		start();
		controller.pause();
		assertEquals("update", ShadowLog.getLogsForTag("UmengUpdateAgent").get(0).msg);
		assertEquals("enableNewReplyNotification AlertDialog",
				ShadowLog.getLogsForTag("UMFeedbackService").get(0).msg);
		List<String> agent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			agent.add(item.msg);
		}
		// containsAll ignores order and extra entries such as onEvent. The list's text is the
		// failure message.
		assertTrue(agent.toString(), agent.containsAll(List.of("updateOnlineConfig", "onError",
				"onResume MainActivity", "onPause MainActivity")));
	}
}
