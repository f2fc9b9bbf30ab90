/*
 * Teacher-side screen that lists one child's evaluations, six per page, with a top-bar submit
 * action that opens TeacherAssessActivity. The child's id goes into the static childId, which
 * StudentEvaluateListViewListener reads when it fetches pages.
 */
package com.selritia.jxhd.client.yeb.activity.homecontact;

import android.content.Intent;
import android.os.Bundle;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.PullToRefreshListView;

/**
 *  老师对学生的评价
 *
 */
public class TeachEvaluateActivity extends BaseActivity implements NLTopbar.OnSubmitListener{
	private String childName;//孩子的姓名
	public static final int PAGE_SIZE = 6;
	/**
	 * Static and package-visible so the list listener can read it. It is 0 when the "childid"
	 * extra is missing.
	 */
	static long childId;
	private ListViewHelper lvhelper;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachevaluateactivity_main);
		// childId is read before initView starts loading the list.
		getIntentDate();
		initView();
	}
	
	private void getIntentDate(){
		childName = getIntent().getStringExtra("childname");
		childId = getIntent().getLongExtra("childid", 0);
	}
	
	public void onResume(){
		super.onResume();
		// The extras are read again on every resume, which resets the static childId and the title
		// from this activity's own intent.
		getIntentDate();
		initTopView();
	}
	
	private void initTopView(){
		mNLTopbar.setTitle(childName);
		mNLTopbar.setSubmitEvaluateListener(this);
	}
	
	
	/** 
	 * 初始化页面显示; 
	 * **/
	private void initView(){
		//总体评价监听
		PullToRefreshListView lv_overall_appraisal = (PullToRefreshListView)findViewById(R.id.lv_overall_appraisal);
		StudentEvaluateListViewListener listener = 
				new StudentEvaluateListViewListener(this);
		lvhelper = new ListViewHelper(TeachEvaluateActivity.this,
				R.layout.student_comment_listviewitem, lv_overall_appraisal,listener);
		listener.lvHelp = lvhelper;
		lvhelper.setPageSize(PAGE_SIZE);
		lvhelper.setDivider(false);
		lvhelper.bindData();
		TransportHttp.setPullToRefresh();
	}
	/** 当点击提交评价的监听时间,进入老师对学生的评价 */
	@Override
	public void TbSubmit() {
		Utils.showProgressDialog(this);
		Intent intent = new Intent(this,TeacherAssessActivity.class);
		intent.putExtra("childname", childName);
		// This extra uses the key "childId", while this activity itself reads "childid".
		intent.putExtra("childId", childId);
		startActivity(intent);
		// This list is finished, so leaving the assessment page does not return here.
		finish();
	}
}
