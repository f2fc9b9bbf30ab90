/*
 * Shows the message center list built from MyApp's menuList through MessageListAdapter and
 * ListHelper. onCreate only sets the title, finds the views and installs a scroll listener; the
 * adapter and the list load come from onStart. Starting a touch scroll closes the swipe rows
 * recorded in the static MessageListAdapter.openLayouts.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.datasource.MessageRepository;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLSwipeListLayout;

import java.util.HashSet;
import java.util.List;

public class MessageDetailActivity extends BaseActivity {
    private LinearLayout timeLayout;
    private TextView dateText;
    private TextView yearMonthText;
    MessageListAdapter adapter ;
	private Activity activity;
	private ListHelper listController;
	private List<Menun> menuList;
	private ListView listView;
	private MessageRepository service = new MessageRepository();
	
	private final HashSet<String> expandedIds = new HashSet<String>();
	private int position = 0;
	private StringBuffer buffer = new StringBuffer();
	
	private int selectedIndex = -1;
	PageData pageData = null;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_message_detail);
        activity = this;
        
        initViews();

    }
    private void initViews() {
    	initTitle();
    	initListView();
    }
    
    private void initTitle() {
        topbar.setTitle("消息中心");
    }
    private void initListView() {
    	listView = (ListView) findViewById(R.id.listview);
    	timeLayout = (LinearLayout) findViewById(R.id.time_layout);
    	dateText = (TextView) findViewById(R.id.date);
    	yearMonthText = (TextView) findViewById(R.id.year_month);
    	listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				  switch (scrollState) {
				  // Only a touch-driven scroll closes open rows; fling and idle states pass
				  // through unchanged.
				  case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				   // 开始滑动时关闭已展开的列表项
				   if(MessageListAdapter.openLayouts.size() >0 ){
					   // openLayouts is static on MessageListAdapter, so rows opened under an
					   // adapter from an earlier onStart are closed here too.
					   for(NLSwipeListLayout  open:MessageListAdapter.openLayouts){
						   open.setStatus(NLSwipeListLayout.Status.Close, true);
						   MessageListAdapter.openLayouts.remove(open);
						   
					   }
				   }

				   break;
				  }
				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
			}
		});
    	// Read once here; every adapter built later in onStart shares this same list reference.
    	menuList = MyApp.getInstance().menuList;
    }
    private void initAdapter() {
    	adapter = new MessageListAdapter(activity, menuList);
    	listController = new ListHelper(activity, R.layout.panel_msg_detail_item,
				listView, adapter);
    	adapter.listHelper = listController;
		// With automatic loading off, the explicit load() below is the single load per initAdapter
		// call.
		listController.autoLoad = false;
    	listController.setPullToRefresh(false);
    	listController.setShowHeader(true);
		listController.setShowFooter(false);
		listController.load();
    }
    /**
     * initAdapter runs on every onStart. Each return to this screen builds a fresh adapter and
     * ListHelper over the same listView, which loads page 1 at once.
     */
    @Override
    public void onStart() {
    	super.onStart(); 
    	initAdapter();
    }
}
