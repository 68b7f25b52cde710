/*
 * Tests how AdUtils turns the "ads" online parameter into banner views and whether it starts WAPS.
 * Each test writes a config where MobclickAgent.getConfigParams reads it, builds a fresh AdUtils,
 * then reads its views back as text (a TextView's text, "image" for anything else). It also checks
 * the newest AppConnect log line to see whether a push ad was asked for.
 */
package net.daldeto.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private AdUtils ads(String config) {
		// commit writes synchronously, so the config is stored before AdUtils is built from it.
		activity.getSharedPreferences(MobclickAgent.PREFS, 0).edit().putString("ads", config).commit();
		return new AdUtils(activity);
	}

	private List<String> texts(AdUtils ads) {
		List<String> texts = new ArrayList<String>();
		for (Object view : ads.getAds()) {
			texts.add(view instanceof TextView ? ((TextView) view).getText().toString() : "image");
		}
		return texts;
	}

	private String wapsLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppConnect");
		// An empty string when AppConnect logged nothing, so a test can tell that WAPS was never
		// started; otherwise the newest entry.
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void eachAdTypeIsBuiltFromItsLine() throws Exception {
		File image = File.createTempFile("image", ".bin");
		image.deleteOnExit();
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		// Each line has a type, an id or a text, and a third field: "on" for the networks, a link
		// for txt and img. The img line points at a three-byte temp file.
		AdUtils ads = ads("domob,D1,on\nadwo,A1,on\ntxt,Read me,http://t/\nimg,"
				+ image.toURI() + ",http://i/\nwaps,W1,on");
		assertEquals(List.of("Domob D1", "Adwo A1", "Read me", "image"), texts(ads));
		assertEquals("http://t/", ads.getAds().get(2).getTag());
		assertTrue(ads.getAds().get(3) instanceof ImageView);
		assertEquals("http://i/", ads.getAds().get(3).getTag());
		// The waps line gives a push-ad request, not a view, so five lines give four views.
		assertEquals("push ad asked for W1", wapsLog());
	}

	@Test
	public void adsWithoutOnAreHiddenAndShortLinesSkipped() {
		// Lines with "off" and lines with only two fields give no view. "waps,W1,off" still
		// connects, as the log shows, but asks for no push ad.
		AdUtils ads = ads("domob,D1,off\nadwo,A1\ntxt,No link\nwaps,W1,off\nadwo,A2,on");
		assertEquals(List.of("Adwo A2"), texts(ads));
		assertEquals("connect W1 WAPS", wapsLog());
	}

	@Test
	public void placeholderIdsCountAsNotSet() {
		AdUtils ads = ads("");
		LinearLayout banner = new LinearLayout(activity);
		// These placeholder ids count as absent: no view is added and AppConnect logs nothing.
		ads.showAds(banner, "$$$DM_ID$$$", "$$$ADWO_PID$$$", "$$$WAPS_ID$$$");
		assertEquals(0, ads.getAds().size());
		assertEquals("", wapsLog());
		ads.showAds(banner, "D1", "A1", "W1");
		assertEquals(List.of("Domob D1", "Adwo A1"), texts(ads));
		assertEquals("push ad asked for W1", wapsLog());
		// Once real ids are given, showAds places a view inside the banner layout.
		assertNotNull(banner.getChildAt(0));
	}
}
