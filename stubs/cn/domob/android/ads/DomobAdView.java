// Stand-in for the Domob ad SDK's banner view: the ad service is not rebuilt here. It shows a
// word naming the network and the id it was given, so the banner shows something.
package cn.domob.android.ads;

import android.content.Context;
import android.widget.TextView;

public class DomobAdView extends TextView {
	public DomobAdView(Context context, String id, String size) {
		super(context);
		setText("Domob " + id);
	}
}
