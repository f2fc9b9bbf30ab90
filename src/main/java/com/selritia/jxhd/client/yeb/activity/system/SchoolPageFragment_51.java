/*
 * Builds and keeps current a home screen of cards: a header with avatar, class or teacher name,
 * background image and a rotating notice line; a temperature card; and menu icons in a top grid
 * plus a swipeable pager of 2×3 pages. Each loader runs on a worker thread, writes into shared
 * fields (the menu lists, functionMsgMap, schoolInfo, the static TemperatureLoader.statistics) and
 * posts a message code to mainHandler, which redraws on the handler's thread. Reloads start from
 * onActivityCreated, pull-to-refresh, a 30-minute scheduled task, panel broadcasts and
 * DataNotifier events. Views must be bound in onCreateView before any loader's message is handled.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.member.MemberActivity;
import com.selritia.jxhd.client.yeb.activity.temperature.TeacherMainActivity;
import com.selritia.jxhd.client.yeb.activity.temperature.TemperatureParentActivity;
import com.selritia.jxhd.client.yeb.datasource.ImageUploader;
import com.selritia.jxhd.client.yeb.datasource.MessageRepository;
import com.selritia.jxhd.client.yeb.datasource.TemperatureLoader;
import com.selritia.jxhd.client.yeb.datasource.service.DataNotifier;
import com.selritia.jxhd.client.yeb.datasource.service.MenuService;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.datamodel.school.SchoolInformation;
import com.selritia.jxhd.client.yeb.datamodel.sqlite.CacheJPushMsg;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Recode;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.PreferenceUtil;
import com.selritia.jxhd.client.yeb.util.ActivityHelper;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.event.PanelEvent;
import com.selritia.jxhd.client.yeb.util.ui.NLGrid;
import com.selritia.jxhd.client.yeb.util.ui.TestSwitcherView.TextSwitcherView;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.Guide;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.GuideBuilder;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.GuideHighlight;
import com.selritia.jxhd.client.yeb.util.ui.pullToRefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("ValidFragment")
public class SchoolPageFragment_51 extends BaseFragment implements OnClickListener {

	private View rootView;
	private Activity hostActivity;

	/**
	 * 头部控件
	 */
	private RelativeLayout headLayout;
	private RoundImageView logoImage;
	private TextView classNameText;
	private ImageView backgroundImage;
	private TextSwitcherView pushSwitcher;

	/**
	 * 体温检测控件
	 */
	private LinearLayout temperatureLayout;
	private TextView totalCountText;
	private TextView normalCountText;
	private TextView abnormalCountText;
	private TextView titleText1;
	private TextView titleText2;
	private TextView titleText3;
	private NLGrid menuGrid;
	/**
	 * Parallel lists filled by bindTemperatureViews: index 0 holds the total count and first
	 * title, 1 the normal count and second title, 2 the abnormal count and third title.
	 * showTemperatureRecords reuses indexes 1 and 2 as two record rows.
	 */
	private List<TextView> countViews = new ArrayList<TextView>();
	private List<TextView> titleViews = new ArrayList<TextView>();

	/**
	 * 菜单页控件
	 */
	private ViewPager pager;
	private LayoutInflater inflater;
	private ViewPagerAdapter pagerController;
	/**
	 * Pager pages, rebuilt by buildPageViews on each menu load; showPageGrid, updateMessageBadges
	 * and onPageSelected index into it by page number.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	/**
	 * Matches the cell sizing in MenuGridAdapter, where each cell is half the grid wide and a
	 * third of it high, so a page holds 2 × 3 = 6 menus.
	 */
	private final int itemsPerPage = 6;
	/**
	 * Reused per load: fillPages clears all three before refilling, and each becomes the tag of
	 * its page's grid.
	 */
	private ArrayList<HashMap<String, Object>> page1Items = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> page2Items = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> page3Items = new ArrayList<HashMap<String, Object>>();
	/**
	 * One dot per pager page, in page order; onPageSelected swaps the focused drawable between
	 * currentPage and the new page.
	 */
	private ArrayList<View> dotViews = new ArrayList<View>();
	private int currentPage = 0;

	/**
	 * 用户类型
	 */
	private int userType = AppSession.userInfo.getUserType();

	private MenuService menuLoader = new MenuService();
	private TemperatureLoader temperatureLoader = new TemperatureLoader();
	private MessageRepository pushLoader = new MessageRepository();

	private ImageUploader schoolLoader = new ImageUploader();
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	private ArrayList<String> notifyTexts = new ArrayList<String>();
	PullToRefreshLayout refreshLayout;

	/**
	 * Each map holds the keys ItemImage, ItemExtraImage, ItemText, ItemDescription, msgKey, appId
	 * and menu; the adapters and badge code read them by these names, and an empty map stands for
	 * a blank cell.
	 */
	private ArrayList<HashMap<String, Object>> allMenuItems;
	private ArrayList<HashMap<String, Object>> firstScreenItems;// 第一屏
	private ArrayList<HashMap<String, Object>> secondScreenItems;// 第二屏
	private ArrayList<HashMap<String, Object>> thirdScreenItems;// 第三屏
	/**
	 * Unread counts keyed by the string form of a menu's appId; a count above zero shows that
	 * menu's badge.
	 */
	private HashMap<String, Integer> functionMsgMap;
	private SchoolInformation schoolInfo;

	/**
	 * These codes are both mainHandler message codes and the DataEvent types matched in
	 * registerDataListener, so changing one changes both paths.
	 */
	private final int MSG_TEMP_EMPTY = 887;
	private final int MSG_TEMP_LIST = 888;
	private final int MSG_TEMP_STATS = 889;
	private final int MSG_MENU_READY = 900;
	private final int MSG_FUNCTION_MSG = 901;
	private final int MSG_SCHOOL_INFO = 902;
	private final int MSG_REFRESH_DONE = 903;

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * fragment. Worker threads post here so that all view updates happen on that thread.
	 */
	Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int messageId = msg.what;

			if (messageId == MSG_TEMP_EMPTY) {
				showTemperatureRecords(null);
			} else if (messageId == MSG_TEMP_LIST) {
				// Records for the temperature card; a click on the card then opens
				// TemperatureParentActivity.
				List<Recode> list = (List<Recode>) msg.obj;
				showTemperatureRecords(list);
				temperatureLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.startActivity(getActivity(), TemperatureParentActivity.class);
					}
				});
			} else if (messageId == MSG_TEMP_STATS) {
				// Reads the static map that loadParentTemperatures filled rather than msg.obj, so
				// events from DataNotifier with this code also draw whatever that map holds now.
				Map<String, Integer> stats = TemperatureLoader.statistics;
				if (stats != null) {
					// Each value is unboxed to int, so the map must hold all three keys when it is
					// non-null.
					int normalCount = stats.get("NormalCount");
					int lowFeverCount = stats.get("LowFeverCount");
					int highFeverCount = stats.get("HighFeverCount");

					showTemperatureStats(normalCount, lowFeverCount,
							highFeverCount);

					temperatureLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogUtil.startActivity(getActivity(), TeacherMainActivity.class);
						}
					});
				}
			} else if (messageId == MSG_MENU_READY) {
				// 默认显示第一屏的菜单
				showMenuGrid(firstScreenItems);

				// 显示（第1页的）第二屏的菜单
				updateMenuPages(secondScreenItems);

			} else if (msg.what == MSG_FUNCTION_MSG) {
				// Replaces the field with the map carried by the message; a null map keeps the
				// field null and leaves the badges as they are.
				functionMsgMap = (HashMap<String, Integer>) msg.obj;
				if (functionMsgMap != null) {
					updateMessageBadges(functionMsgMap);
				}

			} else if (msg.what == MSG_SCHOOL_INFO) {

				// An empty or null URL leaves whatever initViews drew from the cached preference,
				// or the layout's own image.
				if (schoolInfo.PhotoWallUrl != null && !schoolInfo.PhotoWallUrl.isEmpty()) {
					AlbumImageLoader.ImageOptions option = new AlbumImageLoader.ImageOptions();
					option.useDefaultImage = true;
					option.defaultImage = R.drawable.school_default_bg;

					AlbumImageLoader.displayImage(backgroundImage, schoolInfo.PhotoWallUrl, option);
					// Cached so that initViews can show this image at once the next time the view
					// is created, before the network load returns.
					preferencesEditor.putString("photoWallUrl",schoolInfo.PhotoWallUrl).commit();
				}

			} else if (msg.what == MSG_REFRESH_DONE) {
				// Closes the pull-down indicator; onRefresh posts this before it starts its loads.
				refreshLayout.refreshFinish(0);


			}
		}
	};

	/**
	 * Picks a title colour by exact match on the menu name; any name not listed keeps the grey
	 * default. Several names share a colour.
	 */
	private int menuColorFor(String menuName) {
		// 根据名称来设置条目显示的颜色
		int color = Color.parseColor("#a0a0a0");

		if (menuName.equals("校园相册")) {
			color = Color.parseColor("#f9a825"); // 校园相册
		} else if (menuName.equals("在线看宝宝")) {
			color = Color.parseColor("#3fd27b"); // 在线看宝宝
		} else if (menuName.equals("益课堂") || menuName.equals("益课堂（幼儿版）")) {
			color = Color.parseColor("#f7cf23"); // 益课堂
		} else if (menuName.equals("亲子任务")) {
			color = Color.parseColor("#8784f1"); // 亲子任务
		} else if (menuName.equals("课程表")) {
			color = Color.parseColor("#54CEBA"); // 课程表
		} else if (menuName.equals("每周食谱")) {
			color = Color.parseColor("#ff6c3e"); // 每周食谱
		} else if (menuName.equals("带药提醒")) {
			color = Color.parseColor("#39dcdb"); // 带药提醒
		} else if (menuName.equals("健康数据")) {
			color = Color.parseColor("#00b0ff"); // 健康数据
		} else if (menuName.equals("疫苗提醒")) {
			color = Color.parseColor("#84db2c"); // 疫苗提醒
		} else if (menuName.equals("幼学堂")) {
			color = Color.parseColor("#e384f1"); // 幼学堂
		} else if (menuName.equals("早教天地")) {
			color = Color.parseColor("#f67b7b"); // 早教天地
		} else if (menuName.equals("早教频道")) {
			color = Color.parseColor("#f9a825"); // 早教频道
		} else if (menuName.equals("天天识字")) {
			color = Color.parseColor("#3fd27b"); // 天天识字
		} else if (menuName.equals("育儿宝典")) {
			color = Color.parseColor("#f7cf23"); // 育儿宝典
		} else if (menuName.equals("老师点评")) {
			color = Color.parseColor("#00b0ff"); // 老师点评
		}

		return color;
	}

	/**
	 * Inflates one page for up to 6 menus and one more for each 6 above that, up to four: 5 menus
	 * give 1 page, 8 give 2, 13 give 3, 19 or more give 4. A new ViewPagerAdapter is built over
	 * the fresh list each time.
	 */
	private void buildPageViews(int menuCount) {

		pageViews.clear();

		pageViews.add(inflater.inflate(
				R.layout.layout_nlgridview_simple, null));
		if (menuCount > itemsPerPage) {
			pageViews.add(inflater.inflate(
					R.layout.layout_nlgridview_simple, null));
		}
		if (menuCount > itemsPerPage * 2) {
			pageViews.add(inflater.inflate(
					R.layout.layout_nlgridview_simple, null));
		}
		if (menuCount > itemsPerPage * 3) {
			pageViews.add(inflater.inflate(
					R.layout.layout_nlgridview_simple, null));
		}
		pager = (ViewPager) rootView.findViewById(R.id.vp_panel);
		pagerController = new ViewPagerAdapter(pageViews, pager);

		pager.setCurrentItem(0);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pagerIndex) {
				// The modulo keeps the index inside pageViews and dotViews; with 3 pages, position
				// 4 maps to page 1.
				int pageIndex = pagerIndex % pageViews.size();
				pagerController.setCurrentPage(pageIndex);

				// Clears the old dot before focusing the new one; currentPage must still hold the
				// previous page here, which is why it is updated last.
				dotViews.get(currentPage).setBackgroundResource(R.drawable.dot_normal);
				dotViews.get(pageIndex).setBackgroundResource(R.drawable.dot_focused);

				currentPage = pageIndex;

			}
		});
	}

	/**
	 * Fills the card with counts: total is the sum of all three and abnormal is low plus high
	 * fever, so 20, 2 and 1 show 23, 20 and 3. Only the first title depends on isSchoolMaster.
	 */
	private void showTemperatureStats(int normalCount, int lowFeverCount, int highFeverCount) {

		totalCountText.setText((normalCount + lowFeverCount + highFeverCount) + "人");
		normalCountText.setText(normalCount + "人");
		abnormalCountText.setText((lowFeverCount + highFeverCount) + "人");

		if (AppSession.userInfo.isSchoolMaster) {
			titleText1.setText("体温检测:");
			titleText2.setText("正常:");
			titleText3.setText("异常:");

		} else {
			titleText1.setText("全班检测:");
			titleText2.setText("正常:");
			titleText3.setText("异常:");
		}

		normalCountText.setTextColor(Color.parseColor("#65dc31"));
		titleText2.setTextColor(Color.parseColor("#65dc31"));
		abnormalCountText.setTextColor(Color.parseColor("#fe4b4b"));
		titleText3.setTextColor(Color.parseColor("#fe4b4b"));
	}

	/**
	 * A null list shows the not-checked texts and leaves the counts untouched. Otherwise it shows
	 * at most two records, one per row, using the count view as the time and the title view as the
	 * value.
	 */
	private void showTemperatureRecords(List<Recode> records) {

		if (records == null) {
			titleText1.setText("今天体温：");
			titleText2.setText("未检测");
			titleText3.setText("未检测");
		} else {
			// Lists of three or more keep their first two entries; lists of one or two are copied
			// whole, so [A, B, C] becomes [A, B].
			int size = records.size();
			List<Recode> recentRecords = new ArrayList<Recode>();
			// 最多显示两条记录
			if (size >= 3) {
				recentRecords = records.subList(0, 2);
			} else {
				recentRecords.addAll(records);
			}
			// After reversing, the second entry takes the first row: [A, B] shows B in row 1 and A
			// in row 2. On a subList this also reorders those two entries in the list passed in.
			Collections.reverse(recentRecords);

			float temperature = 0.0F;
			for (int i = 0; i < recentRecords.size(); i++) {
				if (i == 0) {
					titleViews.get(0).setText("今天体温：");
				}
				// Row i uses views at index i + 1, leaving index 0 for the heading set just above.
				TextView timeView = countViews.get(i + 1);
				TextView valueView = titleViews.get(i + 1);
				try {
					temperature = Float.parseFloat(recentRecords.get(i).getTemperature());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Any reading above 38.0 gets the first colour; 38.0 itself gets the second.
				if (temperature > 38.0F) {
					timeView.setTextColor(Color.parseColor("#ffcc66"));
				} else {
					timeView.setTextColor(Color.parseColor("#75b721"));
				}
				valueView.setText(temperature + "度");

				// 只显示检测时间的时和分
				String time = recentRecords.get(i).getCheckTime().split(" ")[1];
				// Takes the part of checkTime after the first space and cuts at its last colon, so
				// 08:15:30 shows as (08:15). checkTime must contain a space and the time part a
				// colon.
				timeView.setText("(" + time.substring(0, time.lastIndexOf(":")) + ")");
			}
		}
	}

	/**
	 * Inner class so it can call the fragment's loaders and reach its views; registered for the
	 * action string that sendPanelBroadcast sends.
	 */
	public class PanelBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A missing extra reads as 0, which matches no branch, so nothing is reloaded.
				int action = intent.getIntExtra(
						"com.selritia.PanelBroadcastReceiver_action", 0);

				if (action == 1) {
					// 重新加载消息角标
					loadFunctionMsgs();
				} else if (action == 2) {
					// 不做处理
				} else if (action == 3) {
					// 重新加载菜单和消息角标
					loadMenus(true);
					loadFunctionMsgs();
				} else if (action == 4) {
					// 体温信息更新
					if (userType == 60) {
						// Only type 60 reloads here, through the record list path.
						loadTeacherTemperatures();
					}
				} else if (action == 5) {
					// 用户信息更新
					if (userType == 60) {
						String photoUrl = AppSession.teacher.getImageUrl();
						AlbumImageLoader.displayHeadImage(logoImage, photoUrl, false);
					} else {
						String photoUrl = AppSession.userInfo.getPhotoUrl();
						AlbumImageLoader.displayHeadImage(logoImage, photoUrl, false);
						classNameText.setText(AppSession.classInfo.getDepartmentName());
					}
				}   else if (action == 6) {
					//学校照片墙图片更新
					loadSchoolInfo();
				}
			} catch (Exception ex) {
				ErrorHandler.log("SchoolPageFragment_51", ex);
			}
		}
	}

	/**
	 * Binds the top grid, which MenuPageAdapter limits to four cells. The items list becomes the
	 * grid's tag so that updateBadgeView can pair child views with their maps.
	 */
	private void showMenuGrid(final ArrayList<HashMap<String, Object>> items) {
		menuGrid = (NLGrid) rootView.findViewById(R.id.gridview);
		MenuPageAdapter pageAdapter = new MenuPageAdapter(
				items);
		menuGrid.setAdapter(pageAdapter);
		menuGrid.setTag(items);
		menuGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A new ApkDownloader is built for each click over the same items list and
				// receives the click arguments as they are.
				new ApkDownloader(getActivity(), items).onItemClick(parent, view, position, id);
			}
		});

		pageAdapter.notifyDataSetChanged();
	}

	/**
	 * Binds one pager page to its items; pageIndex must already exist in pageViews, so
	 * buildPageViews has to run first.
	 */
	private void showPageGrid(final ArrayList<HashMap<String, Object>> items, int pageIndex) {

		View pageView = pageViews.get(pageIndex);
		GridView gridView = (GridView) pageView.findViewById(R.id.gridview);

		MenuGridAdapter pageAdapter = new MenuGridAdapter(gridView, items);
		gridView.setAdapter(pageAdapter);
		gridView.setTag(items);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				new ApkDownloader(getActivity(), items).onItemClick(parent, view, position, id);
			}
		});

		pageAdapter.notifyDataSetChanged();
	}

	/**
	 * Used while a cell is being built; hides the badge when no counts are loaded, the menu has no
	 * entry, or its count is zero or less. A null appId is looked up under the key "null".
	 */
	private void showBadge(View cell, HashMap<String, Object> item) {
		Integer count = functionMsgMap == null ? null : functionMsgMap.get("" + item.get("appId"));
		cell.findViewById(R.id.tv_new_msg).setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE);
	}

	private void updateMessageBadges(HashMap<String, Integer> messageMap) {

		// 更新第一屏的消息角标
		updateBadgeView(messageMap, menuGrid);

		// 更新第2屏===>最后一屏的消息角标
		int pageCount = pageViews.size();
		// Walks every pager page, including pages whose grid was never bound and so has no tag.
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
			View pageView = pageViews.get(pageIndex);
			GridView gridView = (GridView) pageView.findViewById(R.id.gridview);

			updateBadgeView(messageMap, gridView);
		}
	}

	/**
	 * Refreshes badges on cells already laid out; cells built later get theirs from showBadge in
	 * the adapters. A null grid is skipped, and any failure, such as a grid with no tag, goes to
	 * ErrorHandler.handle.
	 */
	private void updateBadgeView(HashMap<String, Integer> messageCountMap,
								 AbsListView gridView) {

		if (gridView != null) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) gridView
					.getTag();
			try {

				// Child count covers only views already added to the grid, so a grid not yet laid
				// out is left alone.
				int itemCount = gridView.getChildCount();
				for (int i = 0; i < itemCount; i++) {
					View itemView = gridView.getChildAt(i);

					TextView countView = (TextView) itemView
							.findViewById(R.id.tv_new_msg);
					// Child i is paired with items.get(i), which lines up while the grid shows its
					// cells from position 0 without scrolling.
					String appId = "" + items.get(i).get("appId"); // 应用的appId

					Integer count = messageCountMap.get(appId);
					if (count != null && count > 0) {
						// 显示消息角标
						ErrorHandler.showBadge(countView);
					} else {
						// 重置数字角标
						countView.setText("");
					}
				}
			} catch (Exception e) {
				ErrorHandler.handle(getActivity(), e);
			}
		}
	}

	/**
	 * Adapter for the top grid: 45 dp icons, name text and badge, with the icon loaded by
	 * displayImage.
	 */
	private class MenuPageAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> items;
		private AlbumImageLoader.ImageOptions options;

		MenuPageAdapter(ArrayList<HashMap<String, Object>> lazyitems) {
			this.items = lazyitems;

			options = new AlbumImageLoader.ImageOptions();
			options.width = ErrorHandler.dpToPx(45.0F);
			options.height = ErrorHandler.dpToPx(45.0F);
		}

		@Override
		public int getCount() {
			// 第一屏，最多取前4项菜单
			int count = items == null ? 0 : items.size();
			// Shows at most the first four items, so 7 first-screen menus show 4 cells.
			if (count > 4) {
				count = 4;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView为null的时候初始化convertView。
			MenuPageItemHolder holder;

			// 一般的listview的Item都会重复使用，既先前已经初始化过的Item
			// 会被保存到ListView控件的“recyclebin”里，以便重复使用。
			if (convertView == null) {
				// Inflated only when no recycled view is given; the holder kept in the tag saves
				// the lookups on reuse.
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.panel_grid_item_menu1, parent, false);
				holder = new MenuPageItemHolder();

				holder.icon = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				holder.text = (TextView) convertView
						.findViewById(R.id.ItemText);
				convertView.setTag(holder);
			} else {
				holder = (MenuPageItemHolder) convertView.getTag();
			}

			HashMap<String, Object> item = items.get(position);
			String imageUrl = "" + item.get("ItemImage");
			if (ErrorHandler.isNotEmpty(imageUrl)) {
				AlbumImageLoader.displayImage(holder.icon, imageUrl, options);
			}
			holder.text.setText("" + item.get("ItemText"));
			// Badges known before this cell was laid out are shown here too.
			showBadge(convertView, item);

			return convertView;
		}

		public final class MenuPageItemHolder {
			public ImageView icon;
			public TextView text;
		}
	}

	/**
	 * Adapter for one pager page: 35 dp icons, coloured title, description and badge. It keeps the
	 * grid so that each cell can size itself from it.
	 */
	private class MenuGridAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> items;
		private GridView gridView;
		private AlbumImageLoader.ImageOptions options;

		MenuGridAdapter(GridView grid, ArrayList<HashMap<String, Object>> lazyitems) {
			this.items = lazyitems;
			this.gridView = grid;

			options = new AlbumImageLoader.ImageOptions();
			options.width = ErrorHandler.dpToPx(35.0F);
			options.height = ErrorHandler.dpToPx(35.0F);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView为null的时候初始化convertView。
			MenuItemHolder holder;

			// 一般的listview的Item都会重复使用，既先前已经初始化过的Item
			// 会被保存到ListView控件的“recyclebin”里，以便重复使用。
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.panel_grid_item_menu2, parent, false);
				holder = new MenuItemHolder();

				holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
				holder.text = (TextView) convertView.findViewById(R.id.ItemText);
				holder.description = (TextView) convertView.findViewById(R.id.txt_description);
				convertView.setTag(holder);
			} else {
				holder = (MenuItemHolder) convertView.getTag();
			}

			HashMap<String, Object> item = items.get(position);
			// An empty map is a filler cell from fillPages: both texts are cleared and the icon
			// and badge are left as they are.
			if (!item.isEmpty()) {
				String imageUrl = "" + item.get("ItemImage");
				if (ErrorHandler.isNotEmpty(imageUrl)) {
					// Anonymous classes can only capture final locals, so the holder is copied
					// into one for the callback.
					final MenuItemHolder finalHolder = holder;
					// The drawable returned by the call is shown at once, and the callback sets
					// the icon again with the same default-photo fallback when it is invoked.
					Drawable drawable = AlbumImageLoader.loadDrawable(imageUrl,
							new AlbumImageLoader.ImageLoadCallback() {

								@Override
								public void onImageLoaded(Drawable drawable,
											  String imageUrl) {
									if (drawable != null) {
										finalHolder.icon.setImageDrawable(drawable);
									} else {
										finalHolder.icon.setImageResource(R.drawable.album_default_photo);
									}
								}
							}, ErrorHandler.dpToPx(35.0F));

					if (drawable != null) {
						holder.icon.setImageDrawable(drawable);
					} else {
						holder.icon.setImageResource(R.drawable.album_default_photo);
					}
				}
				holder.text.setText("" + item.get("ItemText"));

				// 根据名称来确定显示为何种颜色
				holder.text.setTextColor(menuColorFor("" + item.get("ItemText")));
				holder.description.setText("" + item.get("ItemDescription"));
				showBadge(convertView, item);
			} else {
				holder.text.setText("");
				holder.description.setText("");
			}

			// Each cell takes half the grid's width and a third of its height: a 600 × 450 grid
			// gives 300 × 150 cells, two columns by three rows. A grid not yet measured reports 0,
			// giving zero-size cells.
			int height = gridView.getHeight();
			int width = gridView.getWidth();
			convertView.setLayoutParams(new AbsListView.LayoutParams(width / 2, height / 3));

			return convertView;
		}

		public final class MenuItemHolder {
			public ImageView icon;
			public TextView text;
			public TextView description;
		}
	}

	/**
	 * The order matters: fillPages reads the pageViews that buildPageViews makes, and buildDots
	 * counts pages through the adapter set up there.
	 */
	private void updateMenuPages(final ArrayList<HashMap<String, Object>> items) {

		// 第一屏，最多4个菜单
		// 第2屏，以及后面几屏，包括6个菜单
		int menuCount = items.size();
		buildPageViews(menuCount);
		fillPages(items);
		buildDots(menuCount);
	}

	/**
	 * Removes the old dots and adds one 5 dp dot per adapter page with a 10 dp left margin; only
	 * the first starts focused, which matches the reset to page 0.
	 */
	private void buildDots(int menuCount) {

		// 根据页数来设定显示的页指示器的数量
		LinearLayout dotLayout = (LinearLayout) rootView.findViewById(R.id.llayout_dot);
		dotLayout.removeAllViews();

		dotViews.clear();
		int pageCount = pager.getAdapter().getCount();

		View dotView;
		LinearLayout.LayoutParams layoutParams;
		for (int dotIndex = 0; dotIndex < pageCount; dotIndex++) {
			dotView = inflater.inflate(R.layout.panel_advertise_dot, null);

			if (dotIndex == 0) {
				dotView.setBackgroundResource(R.drawable.dot_focused);
			}

			dotViews.add(dotView); // 以备使用

			// 添加小点
			layoutParams = new LinearLayout.LayoutParams(ErrorHandler.dpToPx(5.0F), ErrorHandler.dpToPx(5.0F));
			layoutParams.leftMargin = ErrorHandler.dpToPx(10.0F);
			dotLayout.addView(dotView, layoutParams);
		}
	}

	/**
	 * Runs markRead on a worker thread with appId and zero for the other two arguments.
	 */
	private void markMessageRead(final String appId) {
		DialogUtil.runInBackground(new Runnable() {

			@Override
			public void run() {
				pushLoader.markRead(0L, appId, 0L);
			}
		});
	}

	/**
	 * Binds the header, notice line and pull-to-refresh views. It needs preferences already set,
	 * because it reads the cached background URL.
	 */
	private void initViews() {

		headLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_head);
		logoImage = (RoundImageView) rootView.findViewById(R.id.img_logo);
		logoImage.setOnClickListener(this);

		backgroundImage = (ImageView) rootView.findViewById(R.id.iv_backgroup);

		// Shows the last stored school background at once; MSG_SCHOOL_INFO later replaces it and
		// stores the new URL.
		String photoWallUrl = preferences.getString("photoWallUrl", "");
		if (!TextUtils.isEmpty(photoWallUrl)) {
			AlbumImageLoader.ImageOptions option = new AlbumImageLoader.ImageOptions();
			option.useDefaultImage = true;
			option.defaultImage = R.drawable.school_default_bg;
			AlbumImageLoader.displayImage(backgroundImage, photoWallUrl, option);
		}

		classNameText = (TextView) rootView.findViewById(R.id.tv_className);
		ActivityHelper activityHelper = new ActivityHelper(getActivity());
		activityHelper.init(null, rootView);

		// 通讯录入口
		ImageView memberImg = (ImageView) rootView.findViewById(R.id.img_contacts);
		memberImg.setOnClickListener(this);

		// 消息内容
		pushSwitcher = (TextSwitcherView) rootView.findViewById(R.id.txt_push);
		pushSwitcher.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogUtil.startActivity(getActivity(), MessageDetailActivity.class);
			}
		});

		//校园头像和背景图片
		if (userType == 40 && AppSession.userInfo.isSchoolMaster) {
			// Both a long press and a tap on the header open the logo change screen through
			// runIfAllowed. These listeners are set only for type 40 users who are school masters.
			headLayout.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ErrorHandler.runIfAllowed(hostActivity, new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(hostActivity, ChangeSchoolLogogActvity.class);
							hostActivity.startActivity(intent);
						}
					}, null);
					return false;
				}
			});

			headLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ErrorHandler.runIfAllowed(hostActivity, new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(hostActivity, ChangeSchoolLogogActvity.class);
							hostActivity.startActivity(intent);
						}
					}, null);

				}
			});
		}


		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		refreshLayout.setPullDownEnable(true);
		refreshLayout.setPullUpEnable(false);

		refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Posted before the loads start, so the indicator closes at once while the loads
				// keep running on worker threads.
				mainHandler.sendEmptyMessage(MSG_REFRESH_DONE);

				// Resets only the field; the dots are reset when the reloaded menus rebuild them.
				currentPage = 0;
				loadRoleData();
				loadMenus(true);
				loadFunctionMsgs();
				loadNotifications();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});


	}

	/**
	 * Splits the second-screen menus into pages of six and pads each to six with empty maps, so
	 * every page fills its 2 × 3 grid.
	 */
	private void fillPages(ArrayList<HashMap<String, Object>> items) {

		int menuCount = items.size();
		page1Items.clear();
		page2Items.clear();
		page3Items.clear();

		// Fewer than six menus all go on page one, followed by fillers: 4 menus give 4 items and 2
		// fillers.
		if (menuCount < itemsPerPage) {
			// 小于6个菜单，全部放在第一页
			for (int i = 0; i < menuCount; i++) {
				page1Items.add(items.get(i));
			}

			// 补齐第一页的空白项
			for (int i = 0; i < itemsPerPage - menuCount; i++) {
				page1Items.add(new HashMap<String, Object>());
			}
		} else {
			// 多于6个，依次填写到第一页、第二页和第三页
			for (int i = 0; i < menuCount; i++) {
				// Six or more are dealt in order: indexes 0–5 go to page one, 6–11 to page two,
				// and the rest to page three with no cap.
				if (i < itemsPerPage) {
					page1Items.add(items.get(i));
				} else {
					if (i >= itemsPerPage && i < itemsPerPage * 2) {
						page2Items.add(items.get(i));
					} else {
						if (i >= itemsPerPage * 2) {
							page3Items.add(items.get(i));
						}
					}
				}
			}

			// 补齐第二页的空白项
			int page2Count = page2Items.size();
			// Pads pages two and three even when they were not reached; with 8 menus page two
			// holds 2 items and 4 fillers, and page three 6 fillers.
			if (page2Count < itemsPerPage) {
				for (int i = 0; i < itemsPerPage - page2Count; i++) {
					page2Items.add(new HashMap<String, Object>());
				}
			}

			// 补齐第三页的空白项
			int page3Count = page3Items.size();
			if (page3Count < itemsPerPage) {
				for (int i = 0; i < itemsPerPage - page3Count; i++) {
					page3Items.add(new HashMap<String, Object>());
				}
			}
		}

		// 显示第一页的菜单
		showPageGrid(page1Items, 0);

		// A page is bound only when buildPageViews made it for that count: 6 menus bind page one
		// alone, 8 bind pages one and two.
		if (menuCount > itemsPerPage) {
			// 显示第二页的菜单
			showPageGrid(page2Items, 1);
		}

		if (menuCount > itemsPerPage * 2) {
			// 显示第三页的菜单
			showPageGrid(page3Items, 2);
		}
	}

	/**
	 * Binds the temperature card and appends its views to the parallel lists; it must run before
	 * any temperature message is handled.
	 */
	private void bindTemperatureViews() {

		temperatureLayout = (LinearLayout) rootView.findViewById(R.id.llayout_temperature);
		totalCountText = (TextView) rootView.findViewById(R.id.txt_num_1);
		titleText1 = (TextView) rootView.findViewById(R.id.txt_des_1);

		normalCountText = (TextView) rootView.findViewById(R.id.txt_num_2);
		titleText2 = (TextView) rootView.findViewById(R.id.txt_des_2);

		abnormalCountText = (TextView) rootView.findViewById(R.id.txt_num_3);
		titleText3 = (TextView) rootView.findViewById(R.id.txt_des_3);

		countViews.add(totalCountText);
		countViews.add(normalCountText);
		countViews.add(abnormalCountText);

		titleViews.add(titleText1);
		titleViews.add(titleText2);
		titleViews.add(titleText3);

	}

	/**
	 * Type 60 shows the teacher's photo and name; type 40 shows the user's photo and the class
	 * name. Other types leave the header as laid out.
	 */
	private void loadHeaderImage() {

		if (userType == 60) {
			String teacherImage = AppSession.teacher.getImageUrl();
			AlbumImageLoader.displayHeadImage(logoImage, teacherImage, false);
			String teacherName = AppSession.teacher.getName();
			classNameText.setText(teacherName);
		} else if (userType == 40) {
			String photoUrl = AppSession.userInfo.getPhotoUrl();
			AlbumImageLoader.displayHeadImage(logoImage, photoUrl, false);
			classNameText.setText(AppSession.classInfo.getDepartmentName());
		}
	}

	/**
	 * Picks the temperature loader by user type; other types load nothing.
	 */
	private void loadRoleData() {

		if (userType == 60) {
			loadTeacherTemperatures();
		} else if (userType == 40) {
			loadParentTemperatures();
		}
	}

	/**
	 * Fetches records for AppSession.userId and posts the list, or the empty code when there are
	 * none. If the load throws, nothing is posted, and finally still closes the progress dialog.
	 */
	private void loadTeacherTemperatures() {

		DialogUtil.showProgress(getActivity(), "请稍候", "正在加载...");
		DialogUtil.runInBackground(new Runnable() {

			@Override
			public void run() {

				try {
					long teacherId = AppSession.userId;
					List<Recode> list = temperatureLoader.loadRecords(teacherId);

					if (list != null && list.size() > 0) {
						mainHandler.sendMessage(mainHandler.obtainMessage(
								MSG_TEMP_LIST, list));
					} else {
						mainHandler.sendEmptyMessage(MSG_TEMP_EMPTY);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogUtil.dismissProgress();
				}
			}
		});
	}

	/**
	 * Fills the static TemperatureLoader.statistics for today and the class's department, and
	 * posts the stats code only when the map is not empty.
	 */
	private void loadParentTemperatures() {

		DialogUtil.showProgress(getActivity(), "请稍候", "正在加载...");
		DialogUtil.runInBackground(new Runnable() {

			@Override
			public void run() {

				try {
					temperatureLoader.loadStatistics(ErrorHandler.today(), AppSession.classInfo.getDepartmentId());

					if (!TemperatureLoader.statistics.isEmpty()) {
						mainHandler.sendMessage(mainHandler.obtainMessage(
								MSG_TEMP_STATS, TemperatureLoader.statistics));
					}
					DialogUtil.dismissProgress();
				} catch (Exception e) {
				} finally {
					DialogUtil.dismissProgress();
				}
			}
		});
	}

	/**
	 * Loads menus on a new thread; byUser goes to getMenus as given, true on first login, refresh,
	 * broadcasts and the timer, and false on later starts. The message posted at the end makes the
	 * handler redraw from the fields set here.
	 */
	private void loadMenus(final boolean byUser) {

		try {
			new Thread(new Runnable() {

				@Override
				public void run() {

					// The start and the scheduled refresh load at once; one load at a time fills the lists.
					synchronized (SchoolPageFragment_51.this) {
					List<Menun> menuList = menuLoader.getMenus(byUser);
					// Every load appends to the app-wide list and does not clear it first.
					MyApp.getInstance().menuList.addAll(menuList);


					// New lists are assigned rather than cleared, so a handler already drawing
					// from the earlier lists keeps a stable copy.
					allMenuItems = new ArrayList<HashMap<String, Object>>();
					firstScreenItems = new ArrayList<HashMap<String, Object>>();
					secondScreenItems = new ArrayList<HashMap<String, Object>>();
					thirdScreenItems = new ArrayList<HashMap<String, Object>>();

					for (int i = 0; i < menuList.size(); i++) {
						Menun menun = menuList.get(i);
						Log.i("BBB",	"initMenu------>appName:" + menun.appName + "  compPkg:" + menun.compPkg + "  appId:" + menun.appId + "  msgKey:"+ menun.MsgKey);
						// ====================================
						// 过滤掉不需要显示的图标
						// ====================================
						if (menun.isAdd) {
							// Only menus with isAdd set are shown. screenIndex 2 goes to the
							// pager, 3 to thirdScreenItems, and any other value, including 0 and
							// 1, to the top grid.
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("ItemImage", menun.appIcon);
							map.put("ItemExtraImage", menun.extraIcon);
							map.put("ItemText", menun.appName);
							map.put("ItemDescription", menun.description);
							map.put("msgKey", menun.MsgKey);
							map.put("appId", menun.appId);
							map.put("menu", menun);

							allMenuItems.add(map);

							if (menun.screenIndex == 2) {
								secondScreenItems.add(map);
							} else if (menun.screenIndex == 3) {
								thirdScreenItems.add(map);
							} else {
								firstScreenItems.add(map);
							}
						}
					}

					// An empty result posts nothing, so the screen keeps showing the previous
					// menus.
					if (menuList != null && menuList.size() > 0) {
						mainHandler.sendEmptyMessage(MSG_MENU_READY);
					}
					}
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the badge map from the local cache and posts it first, then fetches messages; an empty
	 * result from fetchMessages(false) triggers a second call with true. A null cached map skips
	 * both fetches.
	 */
	private void loadFunctionMsgs() {

		DialogUtil.runInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					functionMsgMap = CacheJPushMsg.getFunctionMsgMap();

					if (functionMsgMap != null) {
						mainHandler.sendMessage(mainHandler.obtainMessage(MSG_FUNCTION_MSG, functionMsgMap));

						String result = pushLoader.fetchMessages(false);
						if (TextUtils.isEmpty(result)) {
							pushLoader.fetchMessages(true);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the school record on a new thread into the shared schoolInfo field, which the handler
	 * reads instead of msg.obj. Failures are swallowed and a null result posts nothing.
	 */
	private void loadSchoolInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					schoolInfo = schoolLoader.getSchoolInformation(AppSession.schoolId);

					if (schoolInfo != null) {
						mainHandler.sendMessage(mainHandler.obtainMessage(MSG_SCHOOL_INFO, schoolInfo));
					}
				} catch (Exception ex) {
				}
			}
		}).start();
	}

	private void loadNotifications() {

		notifyTexts.clear();
		// The fixed first entry is always shown; unread messages from the cache follow it.
		notifyTexts.add("消息通知...");

		List<String> list = CacheJPushMsg.findAllNonReadMsg();
		if (list != null && list.size() > 0) {
			notifyTexts.addAll(list);
		}

		pushSwitcher.setTextList(notifyTexts);
	}

	/**
	 * Forwards DataNotifier events by type to mainHandler, carrying data.data as the message
	 * object; events with null data are dropped. The school-info type reloads the notice line
	 * rather than the school record.
	 */
	private void registerDataListener() {
		DataNotifier.getInstance().addListener(new DataNotifier.DataListener() {
			@Override
			public void onDataChanged(DataNotifier.DataEvent data) {

				if (data != null && data.data != null) {

					if (data.type == MSG_TEMP_LIST) {
						mainHandler.sendMessage(mainHandler.obtainMessage(MSG_TEMP_LIST, data.data));
					} else if (data.type == MSG_TEMP_STATS) {
						mainHandler.sendMessage(mainHandler.obtainMessage(MSG_TEMP_STATS, data.data));
					} else if (data.type == MSG_FUNCTION_MSG) {
						mainHandler.sendMessage(mainHandler.obtainMessage(MSG_FUNCTION_MSG, data.data));
					} else if (data.type == MSG_SCHOOL_INFO) {
						loadNotifications();
					}
				}
			}
		});
	}

	//设置每隔一段时间刷新一次模块
	public static ScheduledExecutorService scheduler;
	/**
	 * Holds the executor this instance created, so onDestroy stops its own one even if the static
	 * field has since been replaced.
	 */
	private ScheduledExecutorService ownScheduler;
	private void startScheduledRefresh() {
		final Runnable refresh = new Runnable() {

			@Override
			public void run() {
				loadMenus(true);
			}
		};
		scheduler = Executors.newScheduledThreadPool(1);
		ownScheduler = scheduler;
		// First run has zero delay, then one run every 30 × 60 = 1800 s, that is 30 minutes, each
		// reloading the menus with byUser true.
		scheduler.scheduleAtFixedRate(refresh, 0, 30 * 60, TimeUnit.SECONDS);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Type 60 users go to ChildrenImageActivity from the logo and everyone else to
	 * PersonImageActivity; the contacts icon opens MemberActivity.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_logo) {
			if (userType == 60) {
				// 宝宝头像照片墙
				DialogUtil.startActivity(getActivity(), ChildrenImageActivity.class);
			} else {
				// 个人头像照片墙
				DialogUtil.startActivity(getActivity(), PersonImageActivity.class);
			}
		} else if (v.getId() == R.id.img_contacts) {
			// 跳转到通讯录界面
			DialogUtil.startActivity(getActivity(), MemberActivity.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.schoolpage_51, container, false);

		this.inflater = inflater;
		hostActivity = getActivity();
		// Must be set before initViews, which reads the cached background URL, and before any
		// handler message that writes through the editor.
		preferences = getActivity().getSharedPreferences("UserInfo", getActivity().MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		initViews();
		bindTemperatureViews();
		loadSchoolInfo();

		return rootView;
	}

	/**
	 * Starts all loads once the host activity exists: header, temperature data, menus, badges and
	 * notices, then the broadcast receiver, data listener and timer.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		loadHeaderImage();
		loadRoleData();

		// The flag defaults to true, so the first start loads menus with byUser true and then
		// stores false for later starts.
		boolean isFirstLogin = preferences.getBoolean("isFirstLogin", true);
		Log.i("BBB","isFirstLogin: " +isFirstLogin );
		if (isFirstLogin) {
			loadMenus(true);
			preferencesEditor.putBoolean("isFirstLogin", false);
			preferencesEditor.commit();
		} else {
			loadMenus(false);
		}

		// 加载消息角标
		loadFunctionMsgs();

		// 加载消息记录
		loadNotifications();

		// 注册广播接收器
		registerPanelReceiver();
		registerDataListener();


		startScheduledRefresh();//调用定时刷新的代码
	}

	/**
	 * Stops the timer, interrupting any running task, and unregisters the receiver. The
	 * DataNotifier listener is not removed here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ownScheduler != null) {
			ownScheduler.shutdownNow();
		}
		unregisterPanelReceiver();
	}

	private PanelBroadcastReceiver panelReceiver;

	/**
	 * Registers on the host activity with the same action string that sendPanelBroadcast uses;
	 * unregisterPanelReceiver must use that same activity.
	 */
	private void registerPanelReceiver() {
		if (panelReceiver == null) {
			panelReceiver = new PanelBroadcastReceiver();
		}
		getActivity().registerReceiver(panelReceiver, new IntentFilter(
				"com.selritia.PanelBroadcastReceiver"));
	}

	private void unregisterPanelReceiver() {
		if (panelReceiver != null) {
			getActivity().unregisterReceiver(panelReceiver);
		}
	}

	/**
	 * 发送广播，通知校园页面更新
	 *
	 * @param type [1重新加载消息角标;2不处理;3重新加载菜单和消息角标;4更新体温信息;5更新用户信息;6更新学校照片墙]
	 */
	public static void sendPanelBroadcast(Context context, int type) {
		try {
			// The action string and extra key must match the receiver's filter and getIntExtra
			// key, or nothing will react.
			Intent intent = new Intent("com.selritia.PanelBroadcastReceiver");
			intent.putExtra("com.selritia.PanelBroadcastReceiver_action", type);
			context.sendBroadcast(intent);
		} catch (Exception ex) {
			ErrorHandler.handle(context, ex);
		}
	}

	private Guide headGuide;
	private Guide panelGuide;

	/**
	 * Highlights the header; dismissing it opens the panel guide, so school masters see both
	 * guides in turn.
	 */
	public void showHeadGuide() {

		// 头部引导信息
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(rootView.findViewById(R.id.rlayout_head))
				.setContentPadding(150)
				.setMarginLeft(0)
				.setMarginTop(0)
				.setMarginRight(0)
				.setOverlayTarget(false).setOutsideTouchable(false);

		builder.setGuideListener(new GuideBuilder.GuideListener() {

			@Override
			public void onShown() {

			}

			@Override
			public void onDismiss() {

				showPanelGuide();
			}
		});
		builder.addHighlight(new GuideHighlight(
				R.drawable.school_page_oval,
				5,
				32,
				0,
				75));

		headGuide = builder.build();
		headGuide.setCheckLocation(false);
		headGuide.show(getActivity());
	}

	/**
	 * Highlights the menu pager; its dismiss does nothing further, so it ends the guide sequence.
	 */
	public void showPanelGuide() {

		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(rootView.findViewById(R.id.vp_panel))
				.setContentPadding(150)
				.setMarginLeft(0)
				.setMarginTop(0)
				.setMarginRight(0)
				.setOverlayTarget(false).setOutsideTouchable(false);

		builder.setGuideListener(new GuideBuilder.GuideListener() {
			@Override
			public void onShown() {

			}

			@Override
			public void onDismiss() {

			}
		});
		builder.addHighlight(new GuideHighlight(R.drawable.school_page_rectangle,
				5,
				32,
				0,
				-80));

		panelGuide = builder.build();
		panelGuide.setCheckLocation(false);
		panelGuide.show(getActivity());
	}

	/**
	 * Waits for the first global layout, so that the guide's target views have positions, then
	 * removes the listener so the check runs once per view.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// 新手引导
		getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				// removeOnGlobalLayoutListener exists from Jelly Bean on; older releases only have
				// removeGlobalOnLayoutListener.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				// Counts shown guides per host activity class name in preferences; only a count
				// below 1 shows them, and the count is raised right after, so each install sees
				// the guide once.
				int times = PreferenceUtil.getInt(getActivity().getClass().getSimpleName(), 0);
				if (times < 1) {

					if (AppSession.userInfo.isSchoolMaster) {
						// 开启新手引导
						showHeadGuide();
					} else {
						showPanelGuide();
					}

					PreferenceUtil.putInt(getActivity().getClass().getSimpleName(), ++times);
				}
			}
		});
	}

	@Override
	public void onPanelEvent(PanelEvent event) {
	}

	/**
	 * Drops an appId's badge count from the in-memory map and marks its messages read on a worker
	 * thread; an unknown appId or a null map does nothing. Badges on screen are not redrawn here,
	 * only at the next updateMessageBadges or cell build.
	 */
	public void removeFunctionMsg(String appId) {

		if (functionMsgMap != null && functionMsgMap.containsKey(appId)) {
			functionMsgMap.remove(appId);

			markMessageRead(appId);
		}
	}
}
