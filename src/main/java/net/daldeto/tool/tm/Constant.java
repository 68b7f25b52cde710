/*
 * Ad-ID key strings, the same ones AdUtils uses, and one shared Random.
 */
package net.daldeto.tool.tm;

import java.util.Random;

public class Constant {
	public static final String KEY_DOMOB_ID = "$$$DM_ID$$$";
	public static final String KEY_ADWO_ID = "$$$ADWO_PID$$$";
	public static final String KEY_WAPS_ID = "$$$WAPS_ID$$$";
	
	public static final Random RAN = new Random();
}
