// Stand-in for the camera vendor's player screen (no player module here): it plays nothing, shows
// the device name and user it was handed, and closes on back.
package com.huamaitel.server;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HM_MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		layout.addView(line("Camera player (stand-in: no video is played)"));
		layout.addView(line(getIntent().getStringExtra("deviceName")));
		layout.addView(line("User: " + getIntent().getStringExtra("userName")));
		setContentView(layout);
	}

	private TextView line(String text) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextSize(18);
		return view;
	}
}
