/*
 * Shows a menu with two rows that open the school notice list and the class notice list.
 */
package com.selritia.jxhd.client.yeb.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.Utils;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_page_home);
		initView();
	}
	
	private void initView(){
		RelativeLayout rl_school = (RelativeLayout) findViewById(R.id.rl_school);
		RelativeLayout rl_class = (RelativeLayout) findViewById(R.id.rl_class);
		rl_school.setOnClickListener(this);
		rl_class.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Branches on the clicked view's id. initView registers this activity only for these two
		// rows, so no other id reaches here from this screen.
		if(v.getId() == R.id.rl_school){
			Utils.startActivity(this, NoticeSchoolActivity.class);
		}else if(v.getId() == R.id.rl_class){
			Utils.startActivity(this, NoticeClassActivity.class);
		}
	}
}
