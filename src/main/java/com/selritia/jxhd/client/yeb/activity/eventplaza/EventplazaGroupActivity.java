/*
 * Shows the recommended groups as a list with a title bar. A RECOMMEND-type
 * EventplazaGroupViewListener supplies the pages and handles clicks. The helper's back-reference
 * is set on the listener before bindData loads the first page.
 */
package com.selritia.jxhd.client.yeb.activity.eventplaza;

import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.common.TopBar;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;

/**
 * 推荐群<br>
 * 页面
 * 
 */
public class EventplazaGroupActivity extends BaseActivity {

	private ListViewHelper lvh;
	private EventplazaGroupViewListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initRecommendGroup();
	}

	private void initView() {
		setContentView(R.layout.communion_group_list);

		TopBar topbar = new TopBar(this);
		topbar.bindData("推荐群");

	}

	/**
	 * 推荐群
	 * @Method: initRecommendGroup
	 */
	private void initRecommendGroup() {
		// RECOMMEND makes the listener's getPageData page through recommended groups using the
		// helper's page size and number.
		listener = new EventplazaGroupViewListener(this,
				EventplazaGroupViewListener.RECOMMEND);
		EventplazaGroupViewListener temp_listener = listener;
		
		ListView listView = (ListView) findViewById(R.id.listView);
		lvh = new ListViewHelper(this,
				R.layout.communion_group_list_item, listView,
				temp_listener);
		// The listener reads items and refreshes through lvHelp, so it is set before bindData
		// runs.
		listener.lvHelp = lvh;
		lvh.bindData();
	}

}
