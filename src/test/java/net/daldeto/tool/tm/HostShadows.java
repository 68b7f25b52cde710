/*
 * Shadows for the tab classes. Three have no @Implementation methods, so every call reaches the
 * real Android code. The fourth keeps one started activity per tab id in a map, so startActivity
 * and getActivity agree on what each id holds.
 */
package net.daldeto.tool.tm;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's tab support, named in robolectric.properties. Robolectric's own shadows of the tab
 * classes replace the real tab host with a detached fake; these empty ones let the real code
 * run. LocalActivityManager starts each tab's activity with Robolectric, once per id.
 */
public class HostShadows {

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(LocalActivityManager.class)
	public static class LocalActivityManagerShadow {
		/**
		 * One map per shadowed LocalActivityManager. An id keeps the first activity started for
		 * it, so a later intent with the same id returns the earlier window and that intent is not
		 * used.
		 */
		private final Map<String, Activity> activities = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Activity activity = activities.get(id);
			if (activity == null) {
				// The intent must name a component. Its class must be an Activity, or asSubclass
				// throws ClassCastException, and an unknown name throws ClassNotFoundException.
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				// Not made visible: the tab host shows the activity's window in its own content.
				activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null)
						.resume().get();
				activities.put(id, activity);
			}
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Gives null for an id that was never started.
			return activities.get(id);
		}
	}
}
