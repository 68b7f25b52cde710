/*
 * Checks PackagesInfo lookup by process name against the app under test's own package. A name no
 * package owns, such as the daemon's, gives null, and so does a null name.
 */
package net.daldeto.tool.tm.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackagesInfoTest {
	@Test
	public void getInfoMatchesTheProcessNameOnly() {
		PackagesInfo info = new PackagesInfo(RuntimeEnvironment.getApplication());
		assertEquals("net.daldeto.tool.tm", info.getInfo("net.daldeto.tool.tm").packageName);
		assertNull(info.getInfo("/system/bin/daemon"));
		assertNull(info.getInfo(null));
	}
}
