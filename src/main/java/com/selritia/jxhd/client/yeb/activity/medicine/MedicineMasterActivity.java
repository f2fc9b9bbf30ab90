/*
 * Acts only as a redirect. It sets a layout, opens MasterClassListActivity with type "DoseCount"
 * and finishes itself, so that going back skips this screen.
 */
package com.selritia.jxhd.client.yeb.activity.medicine;

import android.content.Intent;
import android.os.Bundle;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.temperature.MasterClassListActivity;

public class MedicineMasterActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_main);
		Intent intent=new Intent(this,MasterClassListActivity.class);
		intent.putExtra("type", "DoseCount");
		startActivity(intent);
		finish();	
		
	}
}
