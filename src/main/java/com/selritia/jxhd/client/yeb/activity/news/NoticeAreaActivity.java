/*
 * Shows a paged list of notices, loaded by a NoticListListener of kind 3 through a NoticeService
 * and rendered into notice_list_item rows.
 */
package com.selritia.jxhd.client.yeb.activity.news;

import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.NoticeService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;

public class NoticeAreaActivity extends BaseActivity {
	private ListViewHelper noticeList;
    private NoticeService service = new NoticeService();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
    	setContentView(R.layout.notice_area_list);
    }

	private void initData() {
		NoticListListener listener= new NoticListListener(this,service,3);
		noticeList = new ListViewHelper(this, R.layout.notice_list_item, (ListView)findViewById(R.id.notice_layout_list), listener );
		// The listener is handed the helper before bindData runs, so the reference is already set
		// when data loading starts.
		listener.lvHelp = noticeList;
		noticeList.bindData();
	}
}
