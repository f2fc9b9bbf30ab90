/*
 * Shows a two-page screen of received and sent SMS lists, each page a pull-to-refresh ListView
 * bound through its own ListViewHelper and listener. onCreate must run its steps in order:
 * initTopView sets the content view and the inflater, initViewPager uses both to build the pages,
 * and only then can the received list bind to page 0. The sent list is built lazily, either the
 * first time page 1 is selected or when the compose screen reports a successful send. For teacher
 * users, the write button's popup items call onClick, which starts a compose activity with request
 * code 1.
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
public class SmsActivity extends BaseActivity implements View.OnClickListener{
	private LayoutInflater inflater;
	/**
	 * Always holds exactly two pages: index 0 is the received list and index 1 is the sent list.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPager viewPager;
	/**
	 * Stays null until the sent page is first needed; the null checks in onPageSelected and
	 * onActivityResult rely on this so the helper is built only once.
	 */
	private ListViewHelper lvhSmsReceive;
	private ListViewHelper lvhSmsSend;
	private ViewPagerAdapter vpa;
	private SmsListViewListener receiveListener;
	private SmsSendListViewListener sendListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopView();
		initViewPager();
		initAlreadlyReceive();
		vpa.setFirstViewPage(true);
	}
	
	private void initTopView(){
		setContentView(R.layout.sms);
		int userinfo = UserInfoService.UserInfo.getUserType();
		inflater = LayoutInflater.from(this);
		if (userinfo == 40) {// 老师
			mNLTopbar.showWriteBtn(R.layout.sms_send_pop, null);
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
				// Folds the pager position into a page index, e.g. position 3 with two pages gives
				// 1. The list is never empty here, so the modulo is always defined.
				int current = position % listViews.size();
				
				vpa.setCureentRadioButtontIndex(current);
				mNLTopbar.setCheckRadioButton(current);
				// Builds the sent list the first time its page is shown, and only then.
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
		// The sent list uses SmsSendListViewListener and takes no list-type number, unlike the
		// received list.
		sendListener = new SmsSendListViewListener(this.lvhSmsSend,this);
		lvhSmsSend.setListener(sendListener);
		lvhSmsSend.bindData();
	}

	private void initAlreadlyReceive() {
		
		lvhSmsReceive = new ListViewHelper(this);
		lvhSmsReceive.setLayoutItemId(R.layout.sms_received_list);
		lvhSmsReceive.setListView((ListView) listViews.get(0));
		// The 2 is the same value SmsDailyActivity passes for its received list.
		receiveListener=new SmsListViewListener(lvhSmsReceive, 2,this);
		lvhSmsReceive.setListener(receiveListener);
		lvhSmsReceive.bindData();
	}

			
	/*-----------------------------------------------------------------
	 * 响应Activity间的返回值
	 *----------------------------------------------------------------*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches both launches in onClick, and result 11 is what SmsCommonActivity
		// sets after a successful send. The pager jumps to the sent page and either builds that
		// list or reloads it so the new message appears.
		if (1 == requestCode && 11 == resultCode) {// 从发短信界面返回
			vpa.setViewPagesetCurrentItem(1);
			if (lvhSmsSend==null) { 
				initAlreadlySend();
			}
			else {  
				lvhSmsSend.refreshData();
			}
			
			
		}
	}
	@Override
	public void onClick(View v) {
		// messageType 0 is sent for the common compose screen and 2 for the unity screen; both use
		// request code 1, so onActivityResult handles them the same way.
		Bundle bundle = new Bundle();
		if (v.getId() ==R.id.rl_sendMsg) {
			bundle.putInt("messageType", 0);
			Utils.startActivityForResult(this, SmsCommonActivity.class, bundle, 1);
		}else if(v.getId() ==R.id.rl_unitySendMsg){
			bundle.putInt("messageType", 2);
			Utils.startActivityForResult(this, SmsUnityActivity.class, bundle, 1);
		}
		
	}
}
