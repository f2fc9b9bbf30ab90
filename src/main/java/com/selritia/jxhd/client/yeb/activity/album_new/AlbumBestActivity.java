/*
 * Screen that inflates the album_new_best layout in onCreate and does no other setup.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.os.Bundle;
import android.view.View;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;

import java.util.ArrayList;

public class AlbumBestActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<View> views = new ArrayList<View>();
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_new_best);
	}
}
