/*
 * Lists the platforms returned by PlatformRepository in a one-page ViewPager. Tapping a row opens
 * WebviewActivity_1 on that platform's GetPassword.aspx page. onCreate must run initInflater,
 * initPager and initList in that order, because the page is inflated with the inflater and the
 * list is built on that page. PlatformListCallback feeds ListHelper through loadPage, binds rows
 * and handles clicks, reading each row back from listController.getPageData().
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.common.WebviewActivity_1;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.system.Platform;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.datasource.platform.PlatformRepository;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.io.File;
import java.util.ArrayList;

public class ForgetPwdActivity_1 extends BaseActivity {
	/**
	 * <b>变量说明</b><br>
	 * <b>inflater</b>：加载器<br>
	 * <b>viewPager</b>：ViewPager<br>
	 * <b>pagerAdapter</b>：ViewPager的Adapter<br>
	 * <b>pages</b>：存放listview的list<br>
     * <b>listCallback</b>：平台回调<br>
     * <b>listController</b>：列表控制器<br>
     * <b>activity</b>：当前activity<br>
     */
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Holds a single inflated view; initList casts index 0 to ListView, so the inflated layout's
	 * root must be a ListView.
	 */
	private ArrayList<View> pages = new ArrayList<View>();
	private PlatformListCallback listCallback;
	private ListHelper listController;
	private Activity activity;

	/**
	 * <b>Description:</b>(初始化加载器)<br>
     */
	private void initInflater(){
		inflater = LayoutInflater.from(this);
	}
	
	/**
	 * <b>Description:</b>(初始化ViewPager)<br>
     */
	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		View view = inflater.inflate(R.layout.layout_listview_down_pull_refresh, null);
		pages.add(view);
		pagerAdapter = new ViewPagerAdapter(pages, viewPager);
	}
	
	/**
	 * <b>Description:</b>(初始化平台列表)<br>
     */
	private void initList() {
		listCallback = new PlatformListCallback(activity);
		listController = new ListHelper(this, R.layout.switch_platform_list_item,
				(ListView) pages.get(0), listCallback);
		// ListHelper needs the callback at construction and the callback reads rows through
		// ListHelper, so this back-reference is set right after and before load() binds any row.
		listCallback.listController = listController;
		listController.setPullToRefresh(false);
		listController.load();
	}
	
	/**
	* 平台回调
	*/
	class PlatformListCallback implements ListDataCallback {
		public ListHelper listController;
		private PlatformRepository repository = new PlatformRepository();
		private Activity activity;
		
		public PlatformListCallback(Activity activity) {
			this.activity = activity;
		}
		
		/**
	    * <b>Description:</b>(加载页数据)<br>
	    * @param pageIndex 页索引
	    * @param pageSize 每页大小
	    * <b>return:</b>PageData<br>
	    */
		@Override
		public PageData loadPage(int pageIndex, int pageSize) {
			// pageIndex and pageSize are ignored; every call returns the full platform list as one
			// page.
			PageData pageData = new PageData();
			pageData.setList(repository.getPlatforms());
			return pageData;
		}
		
		/**
	    * <b>Description:</b>(绑定数据视图)<br>
	    */
		@Override
		public void bindView(View convertView, int position) {
			// A recycled row keeps its ViewHolder in the view tag, so the TextView lookup runs
			// only the first time a view is bound.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.txt_webSysname);
				convertView.setTag(holder);
			}
			Platform platform = (Platform) listController.getPageData().getList().get(position);
			holder.nameView.setText(platform.appName);
		}
		
		/**
	    * <b>Description:</b>(列表项单击事件)<br>
	    */
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,long id){
			Platform platform = (Platform) listController.getPageData().getList().get(position);
			Bundle bundle = new Bundle();
			String url = platform.entry.endsWith(File.separator) ? platform.entry : platform.entry + File.separator;
			url += "GetPassword.aspx";
			bundle.putString("url", url);
			bundle.putString("moduleName", platform.appName);
			DialogUtil.startActivity(activity, WebviewActivity_1.class, bundle);
		}
	
		/**
		* 提供对子控件的引用
		*/
		public final class ViewHolder {
			public TextView nameView;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When the activity is recreated from saved state, a null AppSession.userInfo is replaced
		// by an empty UserInfo before super.onCreate, so the base class never sees it null.
		if(savedInstanceState != null){
			if (AppSession.userInfo == null) {
				AppSession.userInfo = new UserInfo();
			}
		}
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_forgetpwd_1);
		activity = this;
		initInflater();
		initPager();
		initList();
	}
}
