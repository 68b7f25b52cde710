// Stand-in for the Adwo ad SDK's banner view: the ad service is not rebuilt here. It shows a
// word naming the network and the id it was given, so the banner shows something.
package com.adwo.adsdk;

import android.content.Context;
import android.widget.TextView;

public class AdwoAdView extends TextView {
	public AdwoAdView(Context context, String id, boolean test, int seconds) {
		super(context);
		setText("Adwo " + id);
	}
}
