/*
 * Shows the members of one channel, whose id comes from the "channelId" extra, in a paged list
 * that CommunionMemberListener drives through ListViewHelper.
 */
package com.selritia.jxhd.client.yeb.activity.communion;

import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.common.TopBar;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;

/**
 * 社区系统成员
 * 
 * @name CommunionMemberActivity
 *
 */
public class CommunionMemberActivity extends BaseActivity {
	
	private ListViewHelper lvh;
	private CommunionMemberListener listener;
	private long channelId;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
        initMemberList();
    }
	
	private void initView() {
		setContentView(R.layout.communion_group_member);
		new TopBar(this).bindData("群成员");
	}
	
	private void initMemberList(){
		channelId = this.getIntent().getLongExtra("channelId", 0);
		// A missing extra reads as 0, and then no list is built, so only the title bar shows.
		if(channelId != 0){
			listener = new CommunionMemberListener(this,channelId);
			lvh = new ListViewHelper(this,R.layout.communion_member_list_item,(ListView) findViewById(R.id.listView), listener);
			// The listener reads rows from this helper's page data, so it is set before bindData.
			listener.lvHelp = lvh;
			lvh.bindData();
		}
    }
}
