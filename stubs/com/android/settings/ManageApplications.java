// Stand-in for the system Settings app's application manager screen, which the apps tab hosts
// by class name: not rebuilt here, it shows one line naming the screen.
package com.android.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ManageApplications extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Manage applications");
		setContentView(text);
	}
}
