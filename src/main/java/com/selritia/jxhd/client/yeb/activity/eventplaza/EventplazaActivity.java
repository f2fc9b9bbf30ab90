/*
 * Hosts three list pages in a ViewPager: the plaza page, the user's published topics and the
 * topics the user joined. Each page's ListView gets a fresh ListViewHelper and
 * CommunionCollectListener each time the page is selected, whether by swiping or by a radio
 * button, through onPageSelected and then changeUIbyIndex. The new and hot buttons set topicType
 * to 1 or 2 and reload only the plaza page. initSearchView records in state which list the search
 * index was built from. publishResultsAndRefresh uses state to pick which helper receives the
 * search results. onCreate must run initView before initViewPager, because the inflater is created
 * there, and initViewPager before initData_one, because the first page view must exist.
 */
package com.selritia.jxhd.client.yeb.activity.eventplaza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.common.TopBar;
import com.selritia.jxhd.client.yeb.activity.communion.CommunionAddTopicActivity;
import com.selritia.jxhd.client.yeb.activity.communion.CommunionCollectListener_one;
import com.selritia.jxhd.client.yeb.activity.communion.CommunionCollectListener_three;
import com.selritia.jxhd.client.yeb.activity.communion.CommunionCollectListener_two;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionTopic;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLSearchView;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 事件广场界面
 * @ClassName: EventplazaActivity 
 *
 */
public class EventplazaActivity extends BaseActivity implements View.OnClickListener, NLSearchView.OnPublishResultsListener {

	/**viewPager数据封装器*/
	private ViewPagerAdapter vpa;
	/**ViewPager中的子页面*/
	private ArrayList<View> listViews = new ArrayList<View>();
	/**导航按钮*/
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	/**界面头*/
	private TopBar topbar;
	/**单元项 删除 按钮*/
	private View topbar_delete;
	/**发布话题按钮*/
	private View topbar_write;
	/**ViewPager对象*/
	private ViewPager viewPager;
	/**listView帮助类*/
	private ListViewHelper lHelper_one;
	/**listView帮助类*/
	private ListViewHelper lHelper_two;
	/**listView帮助类*/
	private ListViewHelper lHelper_three;
	/**事件广场视图监听*/
	private CommunionCollectListener_one listener_one;
	/**我的发布视图监听*/
	private CommunionCollectListener_two listener_two;
	/**我的参与视图监听*/
	private CommunionCollectListener_three listener_three;
	/**话题类型筛选按钮的布局*/
	private LinearLayout topic_button_top;	
	/**话题类型 最新布局*/
	private LinearLayout topic_new;
	/**话题类型 热门布局*/
	private LinearLayout topic_hot;	
	/**话题类型按钮背景资源*/
	private int drawable_new = R.drawable.topic1;
	/**话题类型按钮背景资源*/
	private int drawable_hot = R.drawable.topic2;
	/**
	 * Passed as the third constructor argument to the second and third listeners; nothing here
	 * changes either flag.
	 */
	private boolean isSend_delete = true;
	private boolean isCollect_delete = true;
	/**当前搜索结果对应的列表 */
	private int state = 1;
	/**最新热门 type */
	private int topicType = 1;
	/**事件广场 名称*/
	private ArrayList<String> nameList;
	/**事件广场 NLSearchView*/
	private NLSearchView mNLSearchView;
	/**LayoutInflater*/
	private LayoutInflater inflater; 
	
	/**
	 * The order matters: the views and inflater, then the pager pages, then the plaza data, then
	 * the radio buttons.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communionnew);
		initView();
		initViewPager();
		initData_one();
		initRadioButton();
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * 初始化页面中的组件
	 * @Method: initView
	 */
	private void initView(){
		inflater = LayoutInflater.from(this);
		topbar = new TopBar(this);
		topbar.bindData("辣妈圈");
		//发布话题
		topbar.setSubmitListener(new TopBar.SubmitListener() {
			@Override
			public void TbSubmit() {
				// Request code 1 is the code that onActivityResult checks for.
				Utils.startActivityForResult(EventplazaActivity.this,CommunionAddTopicActivity.class, 1);
			}
		});
		topbar_delete = findViewById(R.id.iv_topbar_delete);
		topbar_write = findViewById(R.id.iv_topbar_write);
		mNLSearchView = (NLSearchView) findViewById(R.id.search);
		mNLSearchView.setHintText("输入标题(或拼音首字母)");
		topic_button_top = (LinearLayout)findViewById(R.id.topic_button_top);
		topic_button_top.setVisibility(View.VISIBLE);
		topic_new = (LinearLayout)findViewById(R.id.topic_type_new);
		// Swapping the two drawables between the layouts marks the chosen type, and the reload
		// builds a new listener that carries the new topicType.
		topic_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topic_new.setBackgroundResource(drawable_new);
				topic_hot.setBackgroundResource(drawable_hot);
				topicType = 1;
				initData_one();
			}
		});
		topic_hot =(LinearLayout)findViewById(R.id.topic_type_hot);
		topic_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same swap done the other way round, so hot now gets the selected
				// drawable and topicType 2 is loaded.
				topic_new.setBackgroundResource(drawable_hot);
				topic_hot.setBackgroundResource(drawable_new);
				topicType = 2;
				initData_one();
			}
		});
	}
	
	/**
	 * 事件广场 初始化searchView
	 * @Method: initSearchView
	 */
	public void initSearchView(PageData pageData,int state){
		// The search index is rebuilt when none exists, the state changed or the list size changed.
		// A list of equal size for the same state keeps the old names, and state is updated only on a rebuild.
		if(nameList ==null || this.state != state || nameList.size() != pageData.getList().size()){
			nameList = new ArrayList<String>();
			ArrayList<CommunionTopic> list = pageData.getList();
			// Every element of the list must be a CommunionTopic, or the loop throws
			// ClassCastException.
			for(CommunionTopic item:list){
				nameList.add(item.title);
			}
			this.state = state;
			// The titles and the full topic list go in together, so each search result can be
			// matched to its topic.
			mNLSearchView.initSearchWidget(this, nameList,pageData.getList());
		}
	}
	
	/**
	 * 初始化导航按钮
	 * @Method: initRadioButton
	 */
	private void initRadioButton(){
		radioButtons.add((RadioButton)findViewById(R.id.radioButton0));
		radioButtons.add((RadioButton)findViewById(R.id.radioButton1));
		radioButtons.add((RadioButton)findViewById(R.id.radioButton2));
		for(RadioButton radioButton:radioButtons){
			radioButton.setOnClickListener(this);
		}
	}
	
	/**
	 * 初始化ViewPager
	 * @Method: initViewPager
	 */
	private void initViewPager(){
		viewPager = (ViewPager)findViewById(R.id.vPager);
		// 页卡1
		listViews.add(inflater.inflate(R.layout.layout_listview, null));
		// 页卡2
		listViews.add(inflater.inflate(R.layout.layout_listview, null));
		// 页卡3
		listViews.add(inflater.inflate(R.layout.layout_listview, null));
		// The adapter receives the three page views in order, so index 0 is the plaza, 1 is
		// published and 2 is joined.
		vpa = new ViewPagerAdapter(listViews,viewPager);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// Folds any page index into 0..2; for example, index 4 becomes 4 % 3 = 1, the
				// published page.
				index = index%listViews.size();
				vpa.setCureentRadioButtontIndex(index);
				// setChecked does not fire the button's click listener, so this does not send
				// onClick back to setCurrentItem.
				radioButtons.get(index).setChecked(true);
				// Every selection rebuilds that page's data and clears the search box, so coming
				// back to a page reloads it from scratch.
				changeUIbyIndex(index);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int scrollState) {
			}
		});
	}
	
	/**
	 * 加载事件广场 数据
	 * @Method: initData_one
	 */
	private void initData_one() {
		// A new listener and helper replace the old ones on each call. The listener's lvHelp
		// back-reference is set before bindData so the listener can reach the helper's data while
		// binding.
		listener_one = new CommunionCollectListener_one(this,topicType);
		lHelper_one = new ListViewHelper(this, R.layout.communion_topic_list, (ListView)listViews.get(0), listener_one);
		listener_one.lvHelp = lHelper_one;
		lHelper_one.setDivider(false);
		lHelper_one.bindData();
	}
	
	/**
	 * 加载我的发布
	 * @Method: initData_two
	 */
	private void initData_two() {
		// Uses the same wiring as the plaza page, but with 0 and isSend_delete as the listener's
		// type and flag arguments.
		listener_two = new CommunionCollectListener_two(this,0,isSend_delete);
		lHelper_two = new ListViewHelper(this, R.layout.communion_topic_list, (ListView)listViews.get(1), listener_two);
		listener_two.lvHelp = lHelper_two;
		lHelper_two.setDivider(false);
		lHelper_two.bindData();
	}
	
	/**
	 * 加载我的参与
	 * @Method: initData_three
	 */
	private void initData_three() {
		// Uses the same wiring again, with 1 and isCollect_delete as the listener's arguments.
		listener_three = new CommunionCollectListener_three(this,1,isCollect_delete);
		lHelper_three = new ListViewHelper(this, R.layout.communion_topic_list, (ListView)listViews.get(2), listener_three);
		listener_three.lvHelp = lHelper_three;
		lHelper_three.setDivider(false);
		lHelper_three.bindData();
	}
	
	/**
	 * TopBar根据index改变UI
	 * @Method: changeUIbyIndex
	 * @param index
	 */
	private void changeUIbyIndex(int index) {
		// 事件广场页面
		if (index == 0) {
			topbar.setPathName("辣妈圈");
			mNLSearchView.clear();
			topic_button_top.setVisibility(View.VISIBLE);
			topbar_write.setVisibility(View.VISIBLE);
			topbar_delete.setVisibility(View.GONE);
			// Coming back to the plaza page always reloads with topicType 1, whichever type button
			// was chosen before.
			topicType = 1;
			initData_one();
		}// 我的发布页面
		else if (index == 1) {
			topbar.setPathName("我的发布");
			mNLSearchView.clear();
			topic_button_top.setVisibility(View.GONE);
			topbar_write.setVisibility(View.GONE);
			topbar_write.setVisibility(View.GONE);
			initData_two();
		}// 我的参与页面
		else if (index == 2) {
			topbar.setPathName("我的参与");
			mNLSearchView.clear();
			topic_button_top.setVisibility(View.GONE);
			topbar_write.setVisibility(View.GONE);
			topbar_write.setVisibility(View.GONE);
			initData_three();
		}
	}

	/**
	 * 刷新列表
	 * @Method: refreshGroupList
	 */
	public void refreshGroupList() {
		// Only the first two helpers are refreshed. The null checks cover the second helper, which
		// stays null until its page has been shown once.
		if (lHelper_one != null)
			lHelper_one.refreshData();
		if (lHelper_two != null)
			lHelper_two.refreshData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With request code 1, result code 11 refreshes the existing helpers in place, and result
		// code 12 rebuilds the plaza page with the current topicType.
		if (requestCode == 1 && resultCode == 11) {
			refreshGroupList();
		}
		if(requestCode == 1 && resultCode == 12){
			initData_one();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.radioButton0
				|| v.getId() == R.id.radioButton1
				|| v.getId() == R.id.radioButton2) {
			// indexOf returns 0, 1 or 2 in the order the buttons were added in initRadioButton,
			// which matches the page order.
			int index = radioButtons.indexOf(v);
			viewPager.setCurrentItem(index);
		}
	}
	
	@Override
	public void publishResultsAndRefresh(ArrayList<?> resultList) {
		//事件广场 数据刷新
		if(state==1){
			//如果用户搜索出结果
			lHelper_one.getPageData().setList(resultList);
			// state is set only by initSearchView and starts at 1, so results go to the plaza
			// helper until a rebuild records another list.
			lHelper_one.refreshList();
		}
		//我的发布数据刷新
		else if(state==2){
			//如果用户搜索出结果
			lHelper_two.getPageData().setList(resultList);
			// Results for state 2 replace the list held by the second helper, which is created
			// only once its page has been shown.
			lHelper_two.refreshList();
		}
		//我的参与数据刷新
		else if(state==3){
			//如果用户搜索出结果
			lHelper_three.getPageData().setList(resultList);
			lHelper_three.refreshList();
		}
	}

}
