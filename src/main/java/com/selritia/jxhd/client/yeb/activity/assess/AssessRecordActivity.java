/*
 * Shows the child's assessment history in a pull-to-refresh list, with rows and data supplied by
 * StudentRecordListener through a ListViewHelper. onCreate builds the list once, and onResume sets
 * the top bar title each time the screen comes back.
 */
package com.selritia.jxhd.client.yeb.activity.assess;

import android.os.Bundle;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.PullToRefreshListView;

public class AssessRecordActivity extends BaseActivity {
	
	private ListViewHelper lvhelper;
	static long childId;
	/**
	 * Passed to ListViewHelper.setPageSize.
	 */
	public static  final int PAGE_SIZE=6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachevaluateactivity_main);
		
		initView();
	}


  
	private void getIntentDate() {
	}

	@Override
	public void onResume() {
		super.onResume();
		getIntentDate();
		initTopView();

	}

	/**
	 * 初始化顶部标题
	 */
	private void initTopView() {
		mNLTopbar.setTitle("历史记录");
	}

	private void initView() {
		PullToRefreshListView lv_overall_appraisal = (PullToRefreshListView) findViewById(R.id.lv_overall_appraisal);
		StudentRecordListener lvListener=new StudentRecordListener(AssessRecordActivity.this);
		lvhelper = new ListViewHelper(this, R.layout.assess_record_listitem,lv_overall_appraisal,lvListener);
		// The listener and the helper reference each other, and setItemView reads rows through
		// lvHelp, so lvHelp must be set before bindData draws any row.
		lvListener.lvHelp=lvhelper;
		lvhelper.setPageSize(PAGE_SIZE);
		lvhelper.setDivider(false);
		lvhelper.bindData();
		TransportHttp.setPullToRefresh();
	}

	

}
