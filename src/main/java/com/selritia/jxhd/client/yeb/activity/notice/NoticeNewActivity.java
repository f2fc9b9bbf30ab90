package com.selritia.jxhd.client.yeb.activity.notice;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.service.system.ChildMenuService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通知中心主界面
 */

public class NoticeNewActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private ViewPagerAdapter vpa;
	private ChildMenuService childMenuService;
	private List<Menun> menuList;
	private ArrayList<HashMap<String, Object>> menuListMap;
	private ArrayList<View> listViews = new ArrayList<View>();
	// 消息提醒数据
	private HashMap<String, Integer> functionNewMsgMap;
	private ListView listView;

	public NoticeNewActivity() {
		super();
		this.childMenuService = new ChildMenuService();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		// The badge counts come from the app-wide map and are read before initData() schedules
		// setMessageCount().
		functionNewMsgMap = MyApp.getInstance_3().functionNewMsgMap;
		initView();
		initViewPager();
		initMenuMap();
		initData();
		vpa.setFirstViewPage(true);
	}

	private void initView() {
		mNLTopbar.setTitle("通知公告");
		inflater = LayoutInflater.from(this);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null));
		vpa = new ViewPagerAdapter(listViews, viewPager);
	}

	@SuppressWarnings("static-access")
	private void initMenuMap() {
		menuList = childMenuService.getMenuList();
		menuListMap = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < menuList.size(); i++) {
			try {
				Menun menu = menuList.get(i);

				System.out.println("通知公告------>appName:" + menu.appName
						+ "  compPkg:" + menu.compPkg + "  msgKey:" + menu.appId);
				// Only menus flagged isAdd become rows, so a row's index matches menuListMap, not
				// menuList.
				if (menu.isAdd) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", menu.appIcon);// 图标：网址或drawable资源名
					map.put("ItemText", menu.appName);// 应用名称做ItemText
					map.put("msgKey", menu.appId);
					map.put("menu", menu);
					menuListMap.add(map);
				}
			} catch (Exception e) {
				Tools.printStackTrace(this, e);
			}
		}
	}

	@SuppressWarnings("static-access")
	private void initData() {
		listView = (ListView) listViews.get(0);
		SimpleAdapter mAdapter = new SimpleAdapter(this, menuListMap,
				R.layout.panel_notice_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		final AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
		options.isSuitableImage = true;
		options.defaultPhoto = R.drawable.btn_defualt;

		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean flag = false;

				// Only the image slot is handled here. Returning false for other views lets
				// SimpleAdapter bind the text itself.
				if (view instanceof ImageView) {
					String icon = String.valueOf(data);
					ImageView iv = (ImageView) view;

					// An http URL loads asynchronously using the default image. Any other value is
					// looked up as a field name in R.drawable.
					if (Tools.isHttpUrl(icon)) {
						AsyncImageLoader.load(iv, icon, options);
					} else {
						try {
							// 按名称查找drawable资源
							iv.setImageResource(R.drawable.class.getDeclaredField(icon).getInt(icon));
						} catch (Exception e) {
							Tools.printStackTrace(NoticeNewActivity.this, e);
						}
					}
					flag = true;
				}
				return flag;
			}
		});

		listView.setAdapter(mAdapter);
		ItemClickListener mItemClickListener = new ItemClickListener(this, menuListMap);
		listView.setOnItemClickListener(mItemClickListener);
		Tools.doAnimationFade(listView);
		// Posted so that it runs after the list has created its row views. Before layout
		// getChildCount() is 0.
		listView.post(new Runnable() {
			@Override
			public void run() {
				setMessageCount();
			}
		});
	}

	private void setMessageCount() {
		try {
			View view = null;
			TextView tv = null;
			// Child views are only the visible rows. Child i matches menuListMap entry i only
			// while the list starts at row 0.
			int len = listView.getChildCount();

			for (int i = 0; i < len; i++) {
				try {
					view = listView.getChildAt(i);
					tv = (TextView) view.findViewById(R.id.tv_new_msg);
					// "" + turns a null appId into the key "null".
					String msgKey = "" + menuListMap.get(i).get("msgKey");
					Integer num = functionNewMsgMap.get(msgKey);
					System.out.println("xxxxx:msgKey:" + msgKey + "  num:" + num);
					// The badge is shown only for a count above 0. A missing or zero count hides
					// it.
					if (num != null && num > 0) {
						Tools.setVisible(tv);
						tv.setText(num.toString());
					} else {
						tv.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Tools.printStackTrace(this, e);
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	@Override
	public void onClick(View v) {

	}
}
