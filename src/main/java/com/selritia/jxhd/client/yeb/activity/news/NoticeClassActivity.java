/*
 * Shows the current class's notices in a single-page ViewPager holding a pull-to-refresh list,
 * loaded by a NoticListListener of kind 2. Class masters get a top bar submit button that opens
 * NoticeAddActivity for a class notice, and the list reloads when that screen or the detail screen
 * reports a change through onActivityResult. The order in onCreate matters: the pager must inflate
 * its list page before initClassNotice reads listViews.get(0), and the top bar must be looked up
 * before the submit button is wired.
 */
package com.selritia.jxhd.client.yeb.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.NoticeService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 班级公告
 *
 */
public class NoticeClassActivity extends BaseActivity implements NLTopbar.OnSubmitListener{
    private NoticeService service = new NoticeService();
	private ArrayList<View> listViews = new ArrayList<View>();
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	private ListViewHelper classNotice;
	private NoticListListener classListener;
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list);
        initView();
        initAddNoticeBtn();
        initViewPager();
        initClassNotice();
        vpa.setFirstViewPage(true);
    }

    private void initView() {
        inflater = LayoutInflater.from(this);
        // The top bar is looked up here, ahead of initAddNoticeBtn, which attaches the submit
        // listener to it.
        mNLTopbar = (NLTopbar)findViewById(R.id.topbar);
        mNLTopbar.setTitle("班级公告");
    }

    private void initClassNotice() {
    	classListener = new NoticListListener(this, service, 2);
    	classNotice = new ListViewHelper( this, R.layout.notice_list_item, 
    			(ListView)listViews.get(0), classListener);
    	classListener.lvHelp = classNotice;
    	classNotice.setDivider(false);
    	classNotice.bindData();
    }

    private void initViewPager(){
    	viewPager = (ViewPager) findViewById(R.id.vPager);
        listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null));
        vpa = new ViewPagerAdapter(listViews,viewPager);
    }
    
    private void initAddNoticeBtn() {
    	// Only class masters have the submit listener attached to the top bar.
    	if(UserInfoService.CurrentClass.isClassMaster()){
    		mNLTopbar.setSubmitListener(this);
    	}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads after a delete from the detail screen (request 2, result 11) and after
		// an add (request 1, result 12). If the helper is missing, it is built instead.
		if (requestCode == 2 && resultCode == 11 || requestCode == 1 && resultCode == 12) {
			if (classNotice != null) {
				classNotice.refreshData();
			}else{
				initClassNotice();
			}
		}
	}

	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		// Type 1 opens the add screen at position 1, the class notice; it returns result 12.
		bundle.putInt("type", 1);
		Utils.startActivityForResult(this, NoticeAddActivity.class, bundle, 1);
	}
}
