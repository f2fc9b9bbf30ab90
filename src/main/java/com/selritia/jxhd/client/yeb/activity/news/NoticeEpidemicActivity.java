package com.selritia.jxhd.client.yeb.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.NoticeService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 卫生防疫
 */
public class NoticeEpidemicActivity extends BaseActivity  implements NLTopbar.OnSubmitListener{
	private NoticeService service;
	private ListViewHelper noticeLvh;
	private int noticeType;
	
	
	public NoticeEpidemicActivity() {
		super();
		this.service = new NoticeService();
		// Type 11 selects this list. The same value is passed as "type" to the add screen.
		this.noticeType = 11;
	}

	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 
		initView();
		initAddNoticeBtn(); 
		initNotice();
	}
	
	private void initView() {
		setContentView(R.layout.notice_epidemic);
	}
	
	private void initNotice() {
		// The listener gets its list helper after construction. It is assigned before bindData()
		// so it is in place when loading begins.
		NoticListListener listener = new NoticListListener(this, service,
				noticeType);
		noticeLvh = new ListViewHelper(this, R.layout.notice_list_item,
		(ListView) findViewById(R.id.listview), listener);
		listener.lvHelp = noticeLvh;
		noticeLvh.bindData();
	}
	
	/**
	 * The publish button is added only for a logged-in user whose type is 40 and who is a school
	 * master. With no user info, no button is added.
	 */
	private void initAddNoticeBtn() {
		UserInfo userInfo = UserInfoService.UserInfo;
		if(userInfo == null)
			return;
		
		if (userInfo.getUserType() == 40 
				&& userInfo.isSchoolMaster) 
		{
			mNLTopbar.setSubmitListener("发布", this);
		}
	}
	
	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", noticeType);
		Utils.startActivityForResult(this, NoticeAddActivity.class, bundle, 1);
	}
	
	/**
	 * 发布返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//刷新通知列表
		if (requestCode == 1 && resultCode == 13) {
			// Only a result of 13 from request 1 reloads the list. Other results leave it
			// unchanged.
			noticeLvh.refreshData();
		}
	}
}
