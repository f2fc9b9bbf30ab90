/*
 * Shows the same two-page received/sent SMS layout as SmsActivity, limited to the messageType 2005
 * lists. Both pages use SmsListViewListener: 2 marks the received list, 0 the sent list, and the
 * fixed messageType goes to both. The received list binds in onCreate, and the sent list is built
 * on first visit or after a successful compose. For teachers, the popup replaces unity sending
 * with search: search returns a time range and list type with result 12, and setSmsListParams
 * applies it to the matching listener and reloads that page.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

/*
 * 短信
 */
public class SmsDailyActivity extends BaseActivity implements View.OnClickListener{
	private LayoutInflater inflater;
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPager viewPager;
	private ListViewHelper lvhSmsReceive;
	private ListViewHelper lvhSmsSend;
	private ViewPagerAdapter vpa;
	/**
	 * Passed to both list listeners and to SmsCommonActivity, which puts it on the outgoing
	 * Message.
	 */
	public static final int messageType=2005;
	private SmsListViewListener listenerReceive;
	private SmsListViewListener listenerSend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopView();
		initViewPager();
		initAlreadlyReceive();
		vpa.setFirstViewPage(true);
	}
	
	private  void initTopView(){
		setContentView(R.layout.sms);
		mNLTopbar.setTitle("日常表现");
		int userinfo = UserInfoService.UserInfo.getUserType();
		inflater = LayoutInflater.from(this);
		if (userinfo == 40) {// 老师
			// The runnable swaps the popup items: unity sending is hidden and the search entry is
			// shown.
			mNLTopbar.showMoreBtn(R.layout.sms_send_pop, new Runnable() {
				//实际上这里是显示搜索
				@Override
				public void run() {
				    	mNLTopbar.findViewByIdInPopWindow(R.id.rl_unitySendMsg).setVisibility(View.GONE);
				    	mNLTopbar.findViewByIdInPopWindow(R.id.rl_search).setVisibility(View.VISIBLE);
				}
			});
		}
		
	}
	
	private void initViewPager() {
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null));
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null));
		viewPager = (ViewPager) findViewById(R.id.vPager);
		vpa = new ViewPagerAdapter(listViews,viewPager);
		mNLTopbar.showRadioButton(vpa, "接收列表", "发送列表");
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageSelected(int position) {
				int current = position % listViews.size();
				
				vpa.setCureentRadioButtontIndex(current);
				mNLTopbar.setCheckRadioButton(current);
				// Builds the sent list only on the first visit to page 1.
				if(current == 1 && lvhSmsSend == null){
					initAlreadlySend();
				}
			}
		});

	}
	
	private void initAlreadlySend() {
		lvhSmsSend = new ListViewHelper(this);
		lvhSmsSend.setLayoutItemId(R.layout.sms_receive_list);
		lvhSmsSend.setListView((ListView) listViews.get(1));
		listenerSend=new SmsListViewListener(lvhSmsSend, 0, messageType,this);
		lvhSmsSend.setListener(listenerSend);
		lvhSmsSend.bindData();
	}

	private void initAlreadlyReceive() {
		lvhSmsReceive = new ListViewHelper(this);
		lvhSmsReceive.setLayoutItemId(R.layout.sms_received_list);
		lvhSmsReceive.setListView((ListView) listViews.get(0));
		listenerReceive=new SmsListViewListener(lvhSmsReceive, 2, messageType, this);
		lvhSmsReceive.setListener(listenerReceive);
		lvhSmsReceive.bindData();
	}

			
	/*-----------------------------------------------------------------
	 * 响应Activity间的返回值
	 *----------------------------------------------------------------*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 11 from SmsCommonActivity marks a successful send: the pager switches to the sent
		// page and either builds or reloads that list.
		if (1 == requestCode && 11 == resultCode) {// 从发短信界面返回
			vpa.setViewPagesetCurrentItem(1);
			if (lvhSmsSend==null) { 
				initAlreadlySend();
			}
			else {  
				lvhSmsSend.refreshData();
			}

		}
		// Request code 2 belongs to the search launch in onClick, and result 12 carries the search
		// filters in the extras.
		if (2 == requestCode && 12 == resultCode && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			setSmsListParams(bundle);
		}
		
	}


	@Override
	public void onClick(View v) {
		if (v.getId() ==R.id.rl_sendMsg) {
			Bundle bundle = new Bundle();
			// Tells SmsCommonActivity which caller launched it; SmsDailySMS matches neither
			// special mode, so the default recipient selection is used.
			bundle.putString("from", SmsCommonActivity.SmsDailySMS);
			bundle.putInt("messageType", messageType);
			Utils.startActivityForResult(this, SmsCommonActivity.class, bundle, 1);
		}
		if (v.getId()==R.id.rl_search) {
			Utils.startActivityForResult(SmsDailyActivity.this, SmsSearchActivity.class, 2);
		}
		
	}
	    
		/**
		 * Type 2 filters the received list on page 0 and type 0 the sent list on page 1, matching
		 * the numbers given to the listeners; other types are ignored. The time bounds are stored
		 * on the listener before the reload so the refresh uses them.
		 */
		private void setSmsListParams(Bundle bundle){
			String timeFrom = bundle.getString("timeFrom");
			String timeTo = bundle.getString("timeTo");
			
			int type = bundle.getInt("type");
			if(type == 2){
				vpa.setViewPagesetCurrentItem(0);
				listenerReceive.timeFrom =timeFrom;
				listenerReceive.timeTo =timeTo;
				lvhSmsReceive.refreshData(true);
			}else if(type == 0){
				vpa.setViewPagesetCurrentItem(1);
				listenerSend.timeFrom =timeFrom;
				listenerSend.timeTo =timeTo;
				lvhSmsSend.refreshData(true);
			}
		}
}
