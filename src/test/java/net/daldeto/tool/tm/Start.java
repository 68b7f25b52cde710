/*
 * Builds the fake device that every test in this package shares. As a test of its own, it starts
 * MainActivity on that device and prints the title, tab labels, task rows and banner views after
 * three seconds of main-looper time. device() installs each APPS entry as a package whose process
 * name equals its package name, and adds a running process for it with pids from 100 upward. It
 * then adds one process that no package owns, sets 512 MB of free memory and sets the device id.
 */
package net.daldeto.tool.tm;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the host does: a device with a few installed, running apps (and one process
 * with no installed app), then MainActivity. Prints what the screen shows 3 s later.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Each pair is a package name, then a label. MainActivityTest expects these labels in this
	 * order in the task list.
	 */
	static final String[][] APPS = { { "com.example.mail", "Mail" }, { "com.example.music", "Music" } };

	/** The device: installed apps, running processes, free memory and a device id. */
	static ActivityManager device() {
		Application app = RuntimeEnvironment.getApplication();
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		for (String[] a : APPS) {
			PackageInfo pkg = new PackageInfo();
			pkg.packageName = a[0];
			pkg.applicationInfo = new ApplicationInfo();
			pkg.applicationInfo.packageName = a[0];
			// Process name equals package name because PackagesInfo matches on the process name; a
			// different name would drop the app from the list.
			pkg.applicationInfo.processName = a[0];
			pkg.applicationInfo.nonLocalizedLabel = a[1];
			shadowOf(app.getPackageManager()).installPackage(pkg);
			// Pids run 100, 101, taken from the list size before each add.
			processes.add(new RunningAppProcessInfo(a[0], 100 + processes.size(), null));
		}
		// A process with no installed package, which the task list must leave out.
		processes.add(new RunningAppProcessInfo("/system/bin/daemon", 1, null));
		ActivityManager am = app.getSystemService(ActivityManager.class);
		shadowOf(am).setProcesses(processes);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 << 20 bytes is 512 MB, shown as "Free memory: 512 MB".
		memory.availMem = 512L << 20;
		shadowOf(am).setMemoryInfo(memory);
		// The same id appears in the click event that MainActivityTest checks.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		return am;
	}

	@Test
	public void start() {
		device();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Three seconds lets the banner's delayed show run before it is printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TaskActivity tasks = (TaskActivity) main.getLocalActivityManager().getActivity("tab1");

		System.out.println("Title: " + ((TextView) main.getWindow().findViewById(R.id.right_text)).getText());
		TabWidget tabs = main.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("Tab: " + ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}
		ListView list = (ListView) tasks.findViewById(R.id.list);
		// Counts laid-out rows, not adapter items.
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("Task: " + ((TextView) list.getChildAt(i).findViewById(R.id.text)).getText());
		}
		ViewGroup flipper = (ViewGroup) ((ViewGroup) tasks.findViewById(R.id.ad)).getChildAt(0);
		for (int i = 0; i < flipper.getChildCount(); i++) {
			View ad = flipper.getChildAt(i);
			// Views that are not text print through toString.
			System.out.println("Banner: " + (ad instanceof TextView ? ((TextView) ad).getText() : ad));
		}
	}
}
