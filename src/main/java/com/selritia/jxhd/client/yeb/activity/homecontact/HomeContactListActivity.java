/*
 * Lists the current child's evaluations in a pull-to-refresh list, seven per page. The title comes
 * from UserInfoService.CurrentChildren, so that must be set before this screen opens.
 */
package com.selritia.jxhd.client.yeb.activity.homecontact;

import android.os.Bundle;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.PullToRefreshListView;

public class HomeContactListActivity extends BaseActivity {
	ListViewHelper lvh;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homecontact_evaluation_list);
		initTopView();
		initListView();
	}
	/** 初始化头部UI*/
	private void initTopView(){
		mNLTopbar.setTitle(UserInfoService.CurrentChildren.getName());
	}
	/**
	 * 初始化评价列表；
	 */
	private void initListView() {
		EvaluationListListener listener = new EvaluationListListener(this);
		lvh = new ListViewHelper(this, R.layout.homecontact_evaluation_item,
				(PullToRefreshListView) findViewById(R.id.homecontact_lv_evaluation_list), listener);
		// The listener reads its rows through the helper, so it gets the helper here, before
		// bindData loads the first page.
		listener.lvHelp = lvh;
		lvh.setPageSize(7);
		lvh.setDivider(false);
		lvh.bindData();
	}
}
