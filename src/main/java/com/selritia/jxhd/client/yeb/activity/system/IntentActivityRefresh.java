/*
 * Starts the activity whose class name arrives in the "intentActivityRefresh" extra, passing along
 * all of its own extras with FLAG_ACTIVITY_SINGLE_TOP, and then finishes itself whether or not the
 * start succeeded.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class IntentActivityRefresh extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try
		{
			Intent intent = new Intent();
			intent.setClass(this, Class.forName(getIntent().getStringExtra("intentActivityRefresh")));
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtras(getIntent().getExtras());
			startActivity(intent);
		}catch (ClassNotFoundException e) {
			// An unknown class name is only logged; finish below still closes this screen.
			Log.e("IntentActivityRefresh", e.getMessage(), e);
		}
		finish();
	}
}
