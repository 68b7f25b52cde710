// Stand-in for the system Settings app's device info screen, which the system tab hosts by
// class name: not rebuilt here, it shows one line naming the screen.
package com.android.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DeviceInfoSettings extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Device info");
		setContentView(text);
	}
}
