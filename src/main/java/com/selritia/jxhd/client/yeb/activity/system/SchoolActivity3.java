/*
 * Builds the main panel screen: a header showing the current class or child, a temperature panel
 * whose content depends on the user type, and a three-page ViewPager of menu entries switched by
 * three tab buttons. onCreate runs a fixed sequence, because initGridView and initListView read
 * the page views made by initViewPager and the menu lists filled by initMenuMap, and the
 * temperature handlers write into views made by initView. Worker threads fetch temperatures, badge
 * counts and version data and post results to two Handlers, handler and updateHandler, which
 * update views on the main thread. A receiver registered on first window focus lets other code
 * call refreshPanel to reload messages, menus, temperature or the avatar. State is shared through
 * UserInfoService static fields, TemperatureService.numMap, SPUtil values and the MyApp menu list.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.member.MemberActivity;
import com.selritia.jxhd.client.yeb.activity.temperature.TeacherMainActivity;
import com.selritia.jxhd.client.yeb.activity.temperature.TemperatureParentActivity;
import com.selritia.jxhd.client.yeb.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.datamodel.system.Version;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Recode;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.service.system.ChildMenuService;
import com.selritia.jxhd.client.yeb.service.system.LoginService;
import com.selritia.jxhd.client.yeb.service.system.MenuService;
import com.selritia.jxhd.client.yeb.service.system.UpdateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.SPUtil;
import com.selritia.jxhd.client.yeb.util.SystemUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.AttendanceView;
import com.selritia.jxhd.client.yeb.util.ui.NLAdvertiseView;
import com.selritia.jxhd.client.yeb.util.ui.NLGrid;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.TempPickerUtils;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.Point;
import com.selritia.timecard.service.HandheldDeviceService_;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
public class SchoolActivity3 extends BaseActivity implements OnClickListener {
	/**
	 * The same instance as this, kept so anonymous listeners and worker runnables can pass the
	 * activity as a Context.
	 */
	private Activity activity;
	private LayoutInflater inflater;
	private NLAdvertiseView mNLAdvertiseView;
	private ViewPagerAdapter tabHostVpa;
	private ViewPager viewPager;
	/**
	 * The menus last fetched from MenuService, kept so initMenuMap can remove exactly these
	 * entries from the shared MyApp menu before adding fresh ones.
	 */
	private List<Menun> menuList;
	/**
	 * menuTotal holds every menu with isAdd set; menuFirst, menuSecond and menuThird split the
	 * same maps by screenIndex. Each map carries ItemImage, ItemExtraImage, ItemText, msgKey and
	 * the Menun itself.
	 */
	private ArrayList<HashMap<String, Object>> menuTotal;
	private ArrayList<HashMap<String, Object>> menuFirst;
	private ArrayList<HashMap<String, Object>> menuSecond;
	private ArrayList<HashMap<String, Object>> menuThird;
	/**
	 * Badge counts keyed by a menu's msgKey. getNewMsg writes it on a worker thread and grid
	 * binding and the refresh methods read it on the main thread; it stays null until the first
	 * fetch returns.
	 */
	private HashMap<String, Integer> functionNewMsgMap;
	private MenuService menuService = new MenuService();
	private PanelService panelService = new PanelService();
	private ChildMenuService childMenuService = new ChildMenuService();
	private TemperatureService tService = new TemperatureService();
	/**
	 * Set in onCreate only when the static UserInfo was absent and a saved state bundle exists;
	 * reloadUserInfo resets it to false.
	 */
	private boolean beKilledReturn = false;// 是否是从被杀掉的状态返回的
	private SystemUtils systemUtils;
	/**
	 * Set by reloadUserInfo after a successful restore; reloadActivity reads it to decide whether
	 * to reopen the last recorded screen.
	 */
	private boolean isReloadActivity = false;// 是否重新加载了Activity
	/**
	 * Lets onWindowFocusChanged register the panel receiver once, on the first focus gain, rather
	 * than on every one.
	 */
	private boolean isFirstWindowFocusChanged = true;// 是否第一次获得焦点
	/**
	 * Taken from the fromJPush extra; it suppresses the network toast and the reopening of the
	 * last screen, and is required by isInformationItem.
	 */
	private boolean isFromJPush = false;
	private boolean isEshoreUniteActivity = false;

	private PanelBroadcastReceiver mPanelBroadcastReceiver;

	private RoundImageView img_logo;
	private LinearLayout llayout_panel_head;
	private LinearLayout llayout_container;
	private ImageView img_panel_line;
	private ImageView img_state;
	private TextView txt_state, txt_num;

	private TextView txt_normal;
	private TextView txt_low;
	private TextView txt_high;

	/**
	 * Id of the tab currently marked. moveTopSelect starts the indicator move from this button and
	 * then stores the new one, so it starts as the first tab to match page 0.
	 */
	private int radioGroupCheckId = R.id.radioButton0;

	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * exits.
	 */
	private long exitTime = 0;

	private CardDaily mCardDaily;

	/**
	 * Colors chosen by changeColorByTemperature(float) and handed to TemperatureParentActivity
	 * when the parent panel is tapped; both stay 0 until a reading arrives.
	 */
	private int temperatureNumColor = 0;
	private int ringColor = 0;
	/**
	 * Last child reading, parsed from the WHAT_888 message, and its label, both passed on when the
	 * parent panel is tapped.
	 */
	private float temperatureNum;
	private String temperatureState;
	/**
	 * The three page views in pager order: index 0 wraps the grid, 1 and 2 are ListViews.
	 * initViewPager fills it, so it must run before any grid or list binding.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();
	/**
	 * Tab buttons in the same order as the pages, so a page index and a button index are
	 * interchangeable.
	 */
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();

	/**
	 * Message codes for handler: 886 reloads the child data after an add, 887 means no reading was
	 * found, 888 carries the latest reading in obj, 889 means class counts are ready in
	 * TemperatureService.numMap.
	 */
	private final int WHAT_886 = 886;
	private final int WHAT_887 = 887;
	private final int WHAT_888 = 888;
	private final int WHAT_889 = 889;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static UserInfo is checked before super.onCreate. A missing UserInfo together with a
		// saved state bundle marks a restart after the process was killed, and an empty UserInfo
		// is put in place so later calls on it have an object.
		setContentView(R.layout.panel_main);
		if (UserInfoService.UserInfo == null) {
			UserInfoService.UserInfo = new UserInfo();
			if (savedInstanceState != null) {
				beKilledReturn = true;
			}
		}
		super.onCreate(savedInstanceState);
		activity = this;
		Log.i("AAA", "appName:" + Global.appName);
		// updateService must exist before checkVersion, because the delayed message 0 that
		// checkVersion schedules calls it in updateHandler.
		updateService = new UpdateService(activity);
		checkVersion();
		reloadUserInfo();
		// initView must come before initData, since the temperature results posted to handler
		// write into the views it creates.
		initView();
		initData();
		// initMenuMap fills the page lists and getNewMsg starts the badge fetch; if counts arrive
		// before the pages are bound, the grid picks them up on binding and message 5 refreshes
		// the rest.
		initMenuMap();// 获取菜单项
		getNewMsg();// 获取待办事宜消息
		// initViewPager inflates the pages that initGridView and initListView look up by index, so
		// this order is required.
		initViewPager();// 初始化：viewpager
		initGridView(); // 初始化:第一页
		initListView(menuSecond, 1);// 初始化：第二页
		initListView(menuThird, 2);// 初始化：第三页
		initRadioButton();// 初始化：radiobutton
		systemUtils = new SystemUtils(activity);
		systemUtils.choiceClass_Children(null);
		showUserInfo();
		// Runs after the views exist so that a restored screen opens on top of a complete panel.
		reloadActivity();
		openMessageActivity();
		autoLoginCheckVersion();
		viewPager.setCurrentItem(0);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Registration waits for the first focus; the flag keeps later focus changes from
		// registering the same receiver again.
		if (isFirstWindowFocusChanged && hasFocus) {
			isFirstWindowFocusChanged = false;
			registerReceiverBroadcastReceiver();
		}
	}

	// 显示班级或孩子信息
	private void showUserInfo() {
		// Teachers see the current class's department name, others the current child's name; an
		// exception, for example when the current class or child is absent, is logged and the
		// label keeps its layout text.
		try {
			TextView className = (TextView) findViewById(R.id.tv_className);
			if (UserInfoService.isTeacher()) {
				className.setText(UserInfoService.CurrentClass
						.getDepartmentName());
			} else {
				className.setText(UserInfoService.CurrentChildren.getName());
			}
		} catch (Exception e) {
			Log.e("SchoolActivity3", e.getMessage(), e);
		}
	}

	/**
	 * Reads the launch extras: an appMsg is shown once, and fromJPush is recorded. The restore
	 * branch runs after process death or when returnPanel is set; it kills the process when no
	 * stored user info can be read, and otherwise marks the activity for reloadActivity.
	 */
	private void reloadUserInfo() {
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("appMsg")) {
			Utils.showAppMsg(this, b.getString("appMsg"));
			b.remove("appMsg");
		}
		if (b != null && b.getBoolean("fromJPush", false)) {
			this.isFromJPush = true;
		}
		if (beKilledReturn
				|| (b != null && b.getBoolean("returnPanel", false))) {
			try {
				// The network toast shows only for a plain returnPanel launch, not for a push
				// launch or a return after process death.
				if (!isFromJPush && !beKilledReturn) {
					ApplicationUtils.toastMakeTextLong("很抱歉,网络出现异常,请重新操作.");
				}
				if (UserInfo.readUserInfo() == null) {
					throw new Exception();
				}
				isReloadActivity = true;
			} catch (Exception e) {
				Tools.printStackTrace(this, e);
				Process.killProcess(Process.myPid());
			} finally {
				// Both flags are cleared whatever happens, so a later read of the same intent does
				// not run the restore branch again.
				beKilledReturn = false;
				getIntent().removeExtra("returnPanel");// 手动清空
			}
		}
	}

	// 重新加载Activity
	private void reloadActivity() {
		// Reopens the screen whose class name is stored under lastActivity. A per-class counter in
		// SPUtil allows it every other time: found at 0 it becomes 1 and the screen opens; found
		// above 0 it is reset to 0 and nothing opens. Example: a first restore opens the screen,
		// counter 1; if that name is recorded again, the next restore only resets it to 0, and the
		// one after opens it again.
		if (isReloadActivity && !this.isFromJPush) {
			try {
				Bundle bundle = new Bundle();
				String className = SPUtil.getValue("lastActivity", "");
				// An empty name means no screen was recorded, so there is nothing to reopen.
				if ("".equals(className)) {
					return;
				}
				int appActivityTime = SPUtil.getValue(className, 0);
				if (appActivityTime > 0) {
					SPUtil.setValue(className, 0);
					return;
				} else {
					SPUtil.setValue(className, appActivityTime + 1);
				}
				try {
					// The stored name is resolved with Class.forName; an unknown name is logged
					// and the record is still cleared below.
					Utils.startActivity(this, Class.forName(className), bundle);
				} catch (ClassNotFoundException e) {
					Tools.printStackTrace(this, e);
				}
				SPUtil.setValue("lastActivity", "");
			} catch (Exception e) {
				Tools.printStackTrace(this, e);
			}
		} else {
			// Without a restore, or for a push launch, the record is cleared so a later restore
			// cannot reopen a stale screen.
			SPUtil.setValue("lastActivity", "");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void initView() {
		// The inflater is also used by initViewPager and the grid adapter, so initView must run
		// before them.
		inflater = LayoutInflater.from(this);
		img_logo = (RoundImageView) findViewById(R.id.img_logo);
		img_logo.setOnClickListener(this);
		// User type 60 shows the current child's image; every other type shows the user's own
		// photo.
		if (UserInfoService.UserInfo.getUserType() == 60) {// 家长
			AsyncImageLoader.loadDrawable(img_logo,
					UserInfoService.CurrentChildren.getImageUrl(), false);
		} else {
			AsyncImageLoader.loadDrawable(img_logo,
					UserInfoService.UserInfo.getPhotoUrl(), false);
		}
		llayout_panel_head = (LinearLayout) findViewById(R.id.llayout_panel_head);
		llayout_container = (LinearLayout) findViewById(R.id.llayout_container);
		img_panel_line = (ImageView) findViewById(R.id.img_panel_line);
		initTemperatureView();
	}

	private void initTemperatureView() {
		// Only types 40 and 60 get a temperature panel; any other type leaves the container as the
		// layout defines it.
		int userType = UserInfoService.UserInfo.getUserType();
		if (userType == 40) {
			initTeacherView();
		} else if (userType == 60) {
			initPartentView();
		}

	}

	/**
	 * Replaces the container with the class counts panel and keeps the three count views that the
	 * WHAT_889 message fills. A tap opens TeacherMainActivity only for a type 40 user who is not a
	 * school master.
	 */
	private void initTeacherView() {
		LinearLayout temperature_teacher = (LinearLayout) inflater.inflate(
				R.layout.panel_main_temperature_teacher, null);
		txt_normal = (TextView) temperature_teacher
				.findViewById(R.id.txt_normal);
		txt_low = (TextView) temperature_teacher.findViewById(R.id.txt_low);
		txt_high = (TextView) temperature_teacher.findViewById(R.id.txt_high);
		llayout_container.removeAllViews();
		llayout_container.addView(temperature_teacher);
		temperature_teacher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoService.UserInfo.getUserType() == 40
						&& !UserInfoService.UserInfo.isSchoolMaster) {
					Utils.startActivity(activity, TeacherMainActivity.class);
				}
			}
		});
	}

	/**
	 * Replaces the container with the child's reading panel and keeps the state, number and icon
	 * views that changeColorByTemperature(float) writes. The tap handler reads the fields at click
	 * time, so it passes the latest reading, colors and jsonPoints.
	 */
	private void initPartentView() {
		LinearLayout temperature_student = (LinearLayout) inflater.inflate(
				R.layout.panel_main_temperature_parent, null);
		txt_state = (TextView) temperature_student.findViewById(R.id.txt_state);
		txt_num = (TextView) temperature_student.findViewById(R.id.txt_num);
		img_state = (ImageView) temperature_student
				.findViewById(R.id.img_state);
		llayout_container.removeAllViews();
		llayout_container.addView(temperature_student);
		temperature_student.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						TemperatureParentActivity.class);
				intent.putExtra("temperatureState", temperatureState);
				intent.putExtra("temperatureNum", temperatureNum);
				intent.putExtra("temperatureNumColor", temperatureNumColor);
				intent.putExtra("ringColor", ringColor);
				intent.putExtra("jsonPoints", jsonPoints);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shown when the child has no reading for the queried day (WHAT_887); it replaces the panel
	 * with a single view whose tap opens the add dialog.
	 */
	private void initAddView() {
		TextView temperature_add = (TextView) inflater.inflate(
				R.layout.panel_main_temperature_add, null);
		temperature_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addTemperature(activity);
			}
		});
		llayout_container.removeAllViews();
		llayout_container.addView(temperature_add);
	}

	private void initData() {
		// Picks the temperature loader: type 40 school masters load all temperatures, other type
		// 40 users load today's data for the current class, type 60 loads the current child; other
		// types load nothing.
		int useType = UserInfoService.UserInfo.getUserType();
		if (useType == 40) {
			if (UserInfoService.UserInfo.isSchoolMaster) {
				initMasterData();
			} else {
				initTeacherData();
			}
		} else if (useType == 60) {
			initPartentData();
		}
	}

	/**
	 * The fetch runs on a worker thread and leaves its counts in the static
	 * TemperatureService.numMap. WHAT_889 is posted only when that map has entries, so an empty
	 * result leaves the counts as they were; the finally block closes the progress dialog on
	 * failure too.
	 */
	private void initMasterData() {
		Utils.showProgressDialog(activity, "请稍候", "正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					tService.getAllTemperature();
					if (!TemperatureService.numMap.isEmpty()) {
						handler.sendEmptyMessage(WHAT_889);
					}
					Utils.dismissProgressDialog();
				} catch (Exception e) {
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();

	}

	private void initTeacherData() {
		Utils.showProgressDialog(activity, "请稍候", "正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Same as initMasterData, but limited to the local date and the current
					// class's department id.
					tService.getAllTemperature(Tools.getLocalDate(),
							UserInfoService.CurrentClass.getDepartmentId());
					if (!TemperatureService.numMap.isEmpty()) {
						handler.sendEmptyMessage(WHAT_889);
					}
					Utils.dismissProgressDialog();
				} catch (Exception e) {
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();

	}

	/**
	 * JSON of the child's readings as Points, built on the worker thread and read when the parent
	 * panel is tapped; empty until a load finds readings.
	 */
	String jsonPoints = "";

	private void initPartentData() {
		final String startTime;

		Date curDate = new Date();
		// startTime is entry 6 of the list from getBeforeOneWeek, and it is passed as both start
		// and end, so the query covers that single day.
		List<String> list = Utils.getBeforeOneWeek(curDate);
		startTime = list.get(6);

		Utils.showProgressDialog(activity, "请稍候", "正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					long ChildrenId = UserInfoService.CurrentChildrenId;
					List<Recode> recodes = tService.getTemperatureList(
							ChildrenId, 1, startTime, startTime);
					List<Point> points = new ArrayList<Point>();
					// Each reading becomes a Point of check time and parsed temperature. Only the
					// last element in the list is posted as WHAT_888, so the panel shows that
					// reading's value; a null or empty list posts WHAT_887 instead.
					if (recodes != null && recodes.size() > 0) {
						for (int i = 0; i < recodes.size(); i++) {
							Recode recode = recodes.get(i);
							points.add(new Point(recode.getCheckTime(),
									Float.parseFloat(recode.getTemperature()),
									null));
							if (i == recodes.size() - 1) {
								handler.sendMessage(handler.obtainMessage(WHAT_888, recode.getTemperature()));
							}
						}
						jsonPoints = JSON.toJSONString(points);

					} else {
						handler.sendEmptyMessage(WHAT_887);
					}
				} catch (Exception e) {
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		// Runs on the main thread, where the worker threads' results are applied to the views.
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == WHAT_886) {// 刷新数据
				// Data is reloaded first and the parent panel rebuilt at once, replacing the add
				// view; the new reading fills it when WHAT_888 arrives.
				initPartentData();
				initPartentView();
			} else if (what == WHAT_887) {// 没有数据
				initAddView();
			} else if (what == WHAT_888) {// 更改背景颜色
				// The reading was posted as a string; appending "" and parsing turns it back into
				// a float, for example "37.2" becomes 37.2 and is drawn as normal.
				temperatureNum = Float.parseFloat(msg.obj + "");
				changeColorByTemperature(temperatureNum);
			} else if (what == WHAT_889) {
				// The three counts are unboxed from the shared map, written as "N人" and then used
				// to color the header.
				Map<String, Integer> map = TemperatureService.numMap;
				int NormalCount = map.get("NormalCount");
				int LowFeverCount = map.get("LowFeverCount");
				int HighFeverCount = map.get("HighFeverCount");
				txt_normal.setText(NormalCount + "人");
				txt_low.setText(LowFeverCount + "人");
				txt_high.setText(HighFeverCount + "人");
				changeColorByTemperature(map);
			}
		};
	};


	/**
	 * Opens the message screen only when fromJPushTime lies within 3000 ms of now, then resets it
	 * to 0 so a later launch cannot reuse it. Example: a time written 1000 ms ago opens it; a
	 * stored 0 gives a difference equal to the current epoch time, far over 3000, so nothing
	 * opens.
	 */
	public void openMessageActivity() {

		try {
			if ((System.currentTimeMillis() - ApplicationUtils.readSP.getLong(
					"fromJPushTime", 0)) < 3000) {
				isHadOpenMessageActivity = true;
				ApplicationUtils.readSP.edit().putLong("fromJPushTime", 0)
						.commit();
				// A push that carries an informationItemId opens that item directly; otherwise the
				// message list opens.
				if (isInformationItem()) {
					MessageActivity.openInformationItem(this, getIntent()
							.getStringExtra("informationItemId"));
				} else {
					Utils.startActivity(this, MessageActivity.class);
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	// 判断是否是资讯推送消息
	private boolean isInformationItem() {
		// True only for a push launch whose intent carries a non-empty informationItemId.
		try {
			if (isFromJPush
					&& !TextUtils.isEmpty(getIntent().getStringExtra(
							"informationItemId"))) {
				return true;
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
		return false;
	}

	/**
	 * Set when openMessageActivity opened the message screen; refreshMsgNumber clears it.
	 */
	private boolean isHadOpenMessageActivity = false;// 是否已经打开了消息界面

	// 获取系统消息列表
	private void getSysMsgList() {
		if (isHadOpenMessageActivity) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> msgMap = panelService.getNewMsgMap();
				if (msgMap == null) {
					msgMap = panelService.getNewMsgMap();
				}
				if (msgMap != null) {
					final String num = msgMap.get("count");
					Utils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(num)) {

							}
						}
					});

				}
			}
		}).start();
	}

	/**
	 * Drops one badge count locally and reports the key as read; when the map is null or the key
	 * is absent nothing is sent, so repeated calls for one key send a single request. Shown badges
	 * change on the next bind or message 5.
	 */
	public void removeFunctionNewMsgMap(String key) {
		if (functionNewMsgMap != null && functionNewMsgMap.containsKey(key)) {
			functionNewMsgMap.remove(key);
			setSysMsgReaded(key);
		}
	}

	/**
	 * The read report is a service call, so it runs on its own thread.
	 */
	private void setSysMsgReaded(final String MsgKey) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				panelService.setSysMsgReaded(0, MsgKey, 0);
			}
		}).start();
	}

	/**
	 * Appends the child menus to the shared MyApp menu. Nothing here removes them again, so each
	 * call appends the returned list once more.
	 */
	public void noticeNews() {

		List<Menun> menuList_add = childMenuService.getMenuList();
		if (menuList_add != null) {
			MyApp.getInstance_3().menu.addAll(menuList_add);

		}
	}

	private void initMenuMap() {

		if (menuList != null) {
			MyApp.getInstance_3().menu.removeAll(menuList);
		}
		menuList = menuService.getMenuList();
		// Each call replaces this activity's earlier entries in the shared MyApp menu.
		MyApp.getInstance_3().menu.addAll(menuList);

		// Each call makes new list objects; adapters bound earlier keep the old ones, which is why
		// the REFRESH_FUNCTION path rebinds the pages after calling this.
		menuTotal = new ArrayList<HashMap<String, Object>>();
		menuFirst = new ArrayList<HashMap<String, Object>>();
		menuSecond = new ArrayList<HashMap<String, Object>>();
		menuThird = new ArrayList<HashMap<String, Object>>();

		// Only menus with isAdd go into the lists. screenIndex 2 goes to the second page, 3 to the
		// third, any other value to the first. msgKey falls back to appId when MsgKey is empty;
		// for example a menu with screenIndex 0 and no MsgKey lands on page one keyed by its
		// appId. A failing entry is logged and the loop continues.
		for (int i = 0; i < menuList.size(); i++) {
			try {
				Menun menu = menuList.get(i);
				System.out.println("initMenu------>appName:" + menu.appName
						+ "  compPkg:" + menu.compPkg + "  appId:"
						+ menu.appId + "  msgKey:" + menu.MsgKey);
				if (menu.isAdd) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", menu.appIcon);
					map.put("ItemExtraImage", menu.extraIcon);
					map.put("ItemText", menu.appName);
					if (TextUtils.isEmpty(menu.MsgKey)) {
						map.put("msgKey", menu.appId);
					} else {
						map.put("msgKey", menu.MsgKey);
					}
					map.put("menu", menu);
					menuTotal.add(map);
					if (menu.screenIndex == 2) {
						menuSecond.add(map);
					} else if (menu.screenIndex == 3) {
						menuThird.add(map);
					} else {
						menuFirst.add(map);
					}
				}
			} catch (Exception e) {
				Tools.printStackTrace(this, e);
			}
		}
	}

	// 初始化表格视图
	private void initGridView() {
		// The first page's grid is found inside listViews.get(0), so initViewPager must already
		// have run.
		initGridView(menuFirst, (NLGrid) listViews.get(0).findViewById(
				R.id.gridview));
	}

	/**
	 * Cell size shared by every grid bound here; it stays 0 until the pager's first layout pass.
	 */
	int width = 0, height = 0;

	// 初始化表格视图
	private void initGridView(final ArrayList<HashMap<String, Object>> list,
			final NLGrid gridview) {
		// The list is stored as the grid's tag so refreshGridViewNum can pair each cell with its
		// menu entry.
		gridview.setTag(list);
		// Icons that are not http URLs are treated as field names in R.drawable and resolved by
		// reflection, e.g. "btn_defualt" gives R.drawable.btn_defualt; an unknown name is logged
		// and the image view is left unchanged.
		final Class<R.drawable> draw = R.drawable.class;
		final AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
		options.isSuitableImage = true;
		options.defaultPhoto = R.drawable.btn_defualt;
		// Each cell is a third of the pager in each direction. Example: a 900 by 1200 pager gives
		// 300 by 400 cells. The cells bound before the first layout pass get size 0, so the grid
		// is laid out again once the sizes are known. The listener removes itself so it measures
		// only once.
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						width = viewPager.getWidth() / 3;
						height = viewPager.getHeight() / 3;
						viewPager.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						gridview.requestLayout();
					}
				});

		BaseAdapter mAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// A recycled cell is reused when given; its layout params are reset on every bind
				// so it takes the current cell size.
				if (view == null) {
					view = inflater.inflate(R.layout.panel_grid_item, null);
				}
				RelativeLayout rlayout = (RelativeLayout) view
						.findViewById(R.id.rlayout);
				rlayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
				ImageView ItemImage = (ImageView) view
						.findViewById(R.id.ItemImage);
				TextView ItemText = (TextView) view.findViewById(R.id.ItemText);
				// String concatenation turns a missing key into the text "null" instead of
				// throwing.
				final String icon = "" + list.get(position).get("ItemImage");
				if (Tools.isHttpUrl(icon)) {
					AsyncImageLoader.load(ItemImage, icon, options);
				} else {
					try {
						// getInt reads a static field, so the object argument is ignored.
						ItemImage.setImageResource(draw.getDeclaredField(icon)
								.getInt(icon));
					} catch (Exception e) {
						Tools.printStackTrace(activity, e);
					}
				}
				ItemText.setText("" + list.get(position).get("ItemText"));
				// Badges that arrived before this cell was bound are shown here as well.
				Integer num = functionNewMsgMap == null ? null : functionNewMsgMap.get("" + list.get(position).get("msgKey"));
				((TextView) view.findViewById(R.id.tv_new_msg)).setText(num != null && num > 0 ? "(" + num + ")条提醒" : "");
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		gridview.setAdapter(mAdapter);
		// The click listener gets the same list, so click positions index directly into it.
		gridview.setOnItemClickListener(new ItemClickListener(this, list));
		Tools.doAnimationFade(gridview);
	}

	// 初始化列表视图
	private void initListView(final ArrayList<HashMap<String, Object>> list,
			int index) {
		// index picks the ListView page in listViews (1 or 2), and the list is stored as its tag
		// for refreshListViewNum.
		final Class<R.drawable> draw = R.drawable.class;
		ListView listView = (ListView) listViews.get(index);
		listView.setTag(list);
		// SimpleAdapter maps the ItemImage and ItemText keys onto the row's views.
		SimpleAdapter mAdapter = new SimpleAdapter(this, list,
				R.layout.panel_list_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		final AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
		options.isSuitableImage = true;
		options.defaultPhoto = R.drawable.btn_defualt;
		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// The binder handles ImageView targets only, by URL or drawable name as in the
				// grid; returning false for the text view lets SimpleAdapter set the text itself.
				boolean z = true;
				if ((view instanceof ImageView)) {
					final String icon = String.valueOf(data);
					ImageView iv = (ImageView) view;
					if (Tools.isHttpUrl(icon)) {
						AsyncImageLoader.load(iv, icon, options);
					} else {
						try {
							iv.setImageResource(draw.getDeclaredField(icon)
									.getInt(icon));
						} catch (Exception e) {
							Tools.printStackTrace(SchoolActivity3.this, e);
						}
					}
				} else {
					z = false;
				}
				return z;
			}
		});
		listView.setAdapter(mAdapter);
		ItemClickListener mItemClickListener = new ItemClickListener(this, list);
		listView.setOnItemClickListener(mItemClickListener);
	}

	/**
	 * Reloads the avatar from the current child's image URL for type 60 users; other types keep
	 * their photo.
	 */
	public void switchRefreshData() {
		// 更新 图像
		if (UserInfoService.UserInfo.getUserType() == 60) {
			AsyncImageLoader.loadDrawable(img_logo,
					UserInfoService.CurrentChildren.getImageUrl(), false);
		}
	}

	// 初始化ViewPager
	private void initViewPager() {
		// Three pages are inflated in fixed order: the grid page, then two list pages from the
		// same layout.
		viewPager = (ViewPager) findViewById(R.id.vp_panel);
		// 健康成长
		listViews.add(inflater.inflate(R.layout.panel_main_health_grow, null));
		listViews.add(inflater.inflate(R.layout.panel_viewpage_listview, null));
		listViews.add(inflater.inflate(R.layout.panel_viewpage_listview, null));
		tabHostVpa = new ViewPagerAdapter(listViews, viewPager);
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageSelected(int position) {
						// The position is taken modulo the page count, e.g. 4 with three pages
						// maps to 1; then the matching tab is checked and the indicator moved to
						// it.
						position %= listViews.size();
						tabHostVpa.setCureentRadioButtontIndex(position);
						RadioButton radioButton = radioButtons.get(position);
						radioButton.setChecked(true);
						moveTopSelect(radioButton);
					}
				});
	}

	/**
	 * 初始化RadioButton
	 */
	private void initRadioButton() {
		// The buttons are added in page order; onClick relies on this when it turns a button into
		// a page index.
		radioButtons.add((RadioButton) findViewById(R.id.radioButton0));
		radioButtons.add((RadioButton) findViewById(R.id.radioButton1));
		radioButtons.add((RadioButton) findViewById(R.id.radioButton2));
		for (RadioButton radioButton : radioButtons) {
			radioButton.setOnClickListener(this);
		}
	}

	/**
	 * 移动TOP选择条
	 */
	private void moveTopSelect(RadioButton selectRadioButton) {
		// The indicator moves from the button last recorded in radioGroupCheckId to the new one,
		// and the new id is stored so the next move starts there.
		View topSelect = findViewById(R.id.tab_top_select);
		RadioButton lastRadioButton = (RadioButton) findViewById(radioGroupCheckId);
		Tools.moveTopSelect(topSelect, lastRadioButton, selectRadioButton);
		radioGroupCheckId = selectRadioButton.getId();
	}

	/**
	 * Used by checkVersion's worker thread to fetch the version data.
	 */
	LoginService loginService = new LoginService();

	/**
	 * Written on the checkVersion worker thread and read on the main thread when updateHandler
	 * receives message 0.
	 */
	private Version version;

	private void autoLoginCheckVersion() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null
				&& mBundle.getBoolean("autoLoginFromMainActivity", false)) {
			mBundle.remove("autoLoginFromMainActivity");
		}
	}

	/**
	 * 检查版本
	 */
	private void checkVersion() {
		// Skipped when Global.isAlpha() is true or no network is available (that check may show a
		// network dialog); then hasNewVersion is set false. Otherwise the version is fetched on a
		// worker thread.
		if (!Global.isAlpha()
				&& Tools.isNetworkAvailableAndshowSetNetworkDialog(activity)) {
			Utils.showProgressDialog(activity, R.string.please_wait,
					R.string.connect_server);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						version = loginService.get();
						// A null version shows a connection-failure toast; a result schedules
						// message 0 after 1500 ms and collects device info. An exception closes
						// the dialog and shows the login error dialog.
						if (version == null) {
							ApplicationUtils
									.toastMakeTextLong("连接服务器失败,请检查网络配置.");
							Utils.dismissProgressDialog();
						} else {
							updateHandler
									.sendMessageDelayed(
											updateHandler
													.obtainMessage(0),
											1500);
							Tools.collectDeviceInfo();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Utils.dismissProgressDialog();
						Utils.showDialog(activity, R.string.login_error);
					}

				}
			});
			thread.start();
		} else {
			UpdateService.hasNewVersion = false;
		}
	}

	/**
	 * Created in onCreate before checkVersion schedules the message that uses it.
	 */
	private UpdateService updateService;

	/**
	 * 更新系统 处理器
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 starts an update when the fetched version is newer; 3 fills the attendance
			// view; 5 refreshes badges; 6 switches to the error layout.
			if (msg.what == 0) {
				if (null != version
						&& updateService.hasNewVersion(version)) {
					updateService.Update(version);
				}
			} else if (msg.what == 1) {
			} else if (msg.what == 2) {
			} else if (msg.what == 3) {// 考勤
				AttendanceView attendanceView = (AttendanceView) findViewById(R.id.av_attendanceView);
				attendanceView.setData(mCardDaily.swingCardRecords);
			} else if (msg.what == 5) {// 功能菜单消息
				// Message 5 is sent by getNewMsg even after a failed fetch, so the null check
				// skips the refresh. Page 0 holds a grid, pages 1 and 2 are lists.
				if (functionNewMsgMap != null) {
					refreshGridViewNum(listViews.get(0));
					refreshListViewNum(listViews.get(1));
					refreshListViewNum(listViews.get(2));
				}
			} else if (msg.what == 6) {
				doErrorReload();
			}
		}
	};

	/**
	 * Puts the panel in the error state: the reload area shows, tabs and top buttons hide, and the
	 * class label shows error text and no longer responds to taps.
	 */
	public void doErrorReload() {
		findViewById(R.id.ll_error_reload).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_rb).setVisibility(View.GONE);
		findViewById(R.id.iv_news_msg).setVisibility(View.GONE);
		findViewById(R.id.iv_setting).setVisibility(View.GONE);
		TextView className = (TextView) findViewById(R.id.tv_className);
		className.setText("出错啦！");
		className.setBackgroundDrawable(null);
		className.setClickable(false);
		findViewById(R.id.btn_reload_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reload clears lastActivity so the restart opens no stale screen, keeps
						// the launch extras, names this class under intentActivityRefresh for
						// IntentActivityRefresh, and finishes this instance.
						SPUtil.setValue("lastActivity", "");
						Bundle mBundle = getIntent().getExtras();
						if (mBundle == null) {
							mBundle = new Bundle();
						}
						mBundle.putString("intentActivityRefresh",
								activity.getClass().getName());
						Utils.startActivity(activity,
								IntentActivityRefresh.class, mBundle);
						finish();
					}
				});
	}

	public boolean isError() {
		try {
			// The error state is recognized by the reload area's visibility; a failed lookup is
			// logged and counts as no error.
			return findViewById(R.id.ll_error_reload).getVisibility() == View.VISIBLE;
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
		return false;
	}

	// 刷新消息Msg
	public void refreshMsgNumber() {
		try {
			// Clearing the flag before refetching badge counts means a later open of the message
			// screen is no longer treated as done.
			isHadOpenMessageActivity = false;
			getNewMsg();
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	// 获取新消息
	private void getNewMsg() {
		// The count fetch is retried once when it returns null. Afterwards getServerTime is called
		// with true only when the call with false returns empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					functionNewMsgMap = panelService.getFunctionMsgMap();
					if (functionNewMsgMap == null) {
						functionNewMsgMap = panelService.getFunctionMsgMap();
					}
					updateHandler.sendEmptyMessage(5);
					if (TextUtils.isEmpty(panelService.getServerTime(false))) {
						panelService.getServerTime(true);
					}
				} catch (Exception e) {
					Tools.printStackTrace(activity, e);
				}
			}
		}).start();
	}

	/**
	 * The page's grid is its first child. Child i is paired with list entry i; a count above 0
	 * shows as "(n)条提醒", e.g. 3 gives "(3)条提醒", and a missing or zero count clears the text. Each
	 * cell has its own try, so one failure does not stop the rest.
	 */
	private void refreshGridViewNum(View view) {
		NLGrid gridview = (NLGrid) ((ViewGroup) view).getChildAt(0);// 默认就一个
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> menuList = (ArrayList<HashMap<String, Object>>) gridview
				.getTag();
		try {
			int len = gridview.getChildCount();
			for (int i = 0; i < len; i++) {
				try {
					TextView tv = (TextView) gridview.getChildAt(i)
							.findViewById(R.id.tv_new_msg);
					Integer num = 0;
					String msgKey = "" + menuList.get(i).get("msgKey");
					num = functionNewMsgMap.get(msgKey);
					if (num != null && num > 0) {
						Tools.setVisible(tv);
						tv.setText("(" + num + ")条提醒");
					} else {
						tv.setText("");
					}
				} catch (Exception e) {
					Tools.printStackTrace(activity, e);
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	/**
	 * Same as refreshGridViewNum for a ListView page: getChildCount covers only attached rows, and
	 * child i is paired with list entry i.
	 */
	private void refreshListViewNum(View view) {
		ListView listView = (ListView) view;
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> menuList = (ArrayList<HashMap<String, Object>>) listView
				.getTag();
		try {
			int len = listView.getChildCount();
			for (int i = 0; i < len; i++) {
				try {
					TextView tv = (TextView) listView.getChildAt(i)
							.findViewById(R.id.tv_new_msg);
					Integer num = 0;
					String msgKey = "" + menuList.get(i).get("msgKey");
					num = functionNewMsgMap.get(msgKey);
					if (num != null && num > 0) {
						Tools.setVisible(tv);
						tv.setText("(" + num + ")条提醒");
					} else {
						tv.setText("");
					}
				} catch (Exception e) {
					Tools.printStackTrace(activity, e);
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	@Override
	public void onClick(View v) {
		// Tabs are routed by position: indexOf in radioButtons gives the page to show.
		if (v.getId() == R.id.img_logo) {
			Utils.startActivity(this, PersonImageActivity.class);
		} else if (v.getId() == R.id.img_contacts) {
			Utils.startActivity(activity, MemberActivity.class);
		} else if (v.getId() == R.id.img_setting) {
			Utils.startActivity(this, MoreActivity.class);
		} else if (v.getId() == R.id.radioButton0
				|| v.getId() == R.id.radioButton1
				|| v.getId() == R.id.radioButton2) {
			int index = radioButtons.indexOf(v);
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press, or one more than 2000 ms after the last toast, shows the toast and
		// records the time. A second press within 2000 ms stops the handheld device service,
		// unregisters MoreActivity's local receiver when set, and exits through systemUtils.
		// Example: presses at 10000 and 11500 ms exit; at 10000 and 12500 ms the toast shows
		// again.
		boolean z = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - this.exitTime) > 2000) {
				ApplicationUtils.toastMakeText("再按一次退出程序");
				this.exitTime = System.currentTimeMillis();
			} else {
				HandheldDeviceService_.intent(this).stop();
				if (MoreActivity.receiver != null) {// 销毁广播
					LocalBroadcastManager
							.getInstance(SchoolActivity3.this).unregisterReceiver(MoreActivity.receiver);
				}
				systemUtils.exit();
			}
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;

	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Outside the error state, opening the menu shows the popup window from systemUtils.
		if (!isError()) {
			systemUtils.initPopuWindows();
		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// An item is added on every preparation, so the menu is never empty.
		menu.add("menu");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mNLAdvertiseView != null) {
			mNLAdvertiseView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mNLAdvertiseView != null) {
			mNLAdvertiseView.restart();
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is created only on first focus, so an activity destroyed earlier has
		// nothing to unregister.
		if (mPanelBroadcastReceiver != null) {
			unregisterReceiver(mPanelBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 刷新主界面
	 * 
	 * @param type
	 */
	public static void refreshPanel(Context context, int type) {
		// Static entry point for other screens: sends a broadcast with one of the REFRESH_ types,
		// handled only while an instance has its receiver registered. Send failures are logged.
		try {
			Intent mIntent = new Intent(PanelBroadcastReceiver.INTENT_FILTER);
			mIntent.putExtra(PanelBroadcastReceiver.ACTION_TYPE, type);
			context.sendBroadcast(mIntent);
		} catch (Exception e) {
			Tools.printStackTrace(context, e);
		}
	}

	private void registerReceiverBroadcastReceiver() {
		// One receiver instance is reused for registration.
		if (mPanelBroadcastReceiver == null) {
			mPanelBroadcastReceiver = new PanelBroadcastReceiver();
		}
		registerReceiver(mPanelBroadcastReceiver, new IntentFilter(
				PanelBroadcastReceiver.INTENT_FILTER));
	}

	/**
	 * An inner class so it can call this activity's refresh methods. It dispatches on the
	 * ACTION_TYPE extra; a missing extra reads as 0 and matches no action.
	 */
	public class PanelBroadcastReceiver extends BroadcastReceiver {

		public static final String INTENT_FILTER = "com.selritia.PanelBroadcastReceiver";
		public static final String ACTION_TYPE = "com.selritia.PanelBroadcastReceiver_action";
		public static final int REFRESH_MSG = 1;
		public static final int REFRESH_USERINFO = 2;
		public static final int REFRESH_FUNCTION = 3;
		public static final int REFRESH_TEMPERATURE = 4;
		public static final int REFRESH_FACE = 5;

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int action = intent.getIntExtra(ACTION_TYPE, 0);
				if (action == REFRESH_MSG) {// 更新消息
					Tools.debugLog("PanelBroadcastReceiver  REFRESH");
					refreshMsgNumber();
				} else if (action == REFRESH_USERINFO) {// 更新用户信息（UserInfo）
				} else if (action == REFRESH_FUNCTION) {// 功能菜单项和菜单项角标
					// 刷新菜单数据
					initMenuMap();
					// initMenuMap has just made new lists, so all three pages are bound to them
					// again and message 5 reapplies the badge counts.
					initGridView();
					initListView(menuSecond, 1);
					initListView(menuThird, 2);
					updateHandler.sendEmptyMessage(5);
				} else if (action == REFRESH_TEMPERATURE) {// 刷新体温
					int useType = UserInfoService.UserInfo.getUserType();
					if (useType == 40) {
					} else if (useType == 60) {
						initPartentData();
					}
				} else if (action == REFRESH_FACE) {// 刷新头像
					// The avatar is reloaded from the user's own photo URL, whatever the user
					// type.
					String path = UserInfoService.UserInfo.getPhotoUrl();
					AsyncImageLoader.loadDrawable(img_logo, path, false);
				}
			} catch (Exception e) {
				Tools.printStackTrace("PanelBroadcastReceiver", e);
			}
		}
	}

	/**
	 * 根据体温，改变背景颜色
	 * 
	 * @param temperature
	 */
	private void changeColorByTemperature(float temperature) {
		// 0.01 is subtracted before the bounds are checked: below 36 is error, 36 to 37.4 normal,
		// 37.4 to 38 low fever, above 38 high fever. Example: 36.0 gives 35.99, error; 38.0 gives
		// 37.99, low fever. A value of exactly 36 or 38 after the subtraction matches no branch,
		// leaving head, state and line at 0 and the label unchanged.
		int head = 0, state = 0, line = 0;
		float dd = temperature - 0.01F;
		if (dd < 36) {
			temperatureState = "异常";
			head = getResources().getColor(R.color.temperature_error);
			state = R.drawable.temperature_error;
			line = R.drawable.temperature_line_error;
			ringColor = Color.parseColor("#ffbb32");
		} else if (36 < dd && dd < 37.4) {
			temperatureState = "正常";
			head = getResources().getColor(R.color.temperature_normal);
			state = R.drawable.temperature_normal;
			line = R.drawable.temperature_line_normal;
			ringColor = Color.parseColor("#568D01");
		} else if (37.4 < dd && dd < 38) {
			temperatureState = "低烧";
			head = getResources().getColor(R.color.temperature_low);
			state = R.drawable.temperature_low;
			line = R.drawable.temperature_line_low;
			ringColor = Color.parseColor("#c56519");
		} else if (dd > 38) {
			temperatureState = "高烧";
			head = getResources().getColor(R.color.temperature_high);
			state = R.drawable.temperature_high;
			line = R.drawable.temperature_line_high;
			ringColor = Color.parseColor("#b21816");
		}
		// The chosen color is kept for the detail screen as well as drawn on the header, line,
		// icon, label and number.
		this.temperatureNumColor = head;
		llayout_panel_head.setBackgroundColor(head);
		img_panel_line.setBackgroundResource(line);
		img_state.setBackgroundResource(state);
		txt_state.setText("体温:" + temperatureState);
		txt_num.setText(temperatureNum + "");
	}

	/**
	 * 根据体温，改变背景颜色(老师) 红：存在高烧人数 橙：不存在高烧人数，存在低烧人数 绿：不存在高烧人数，不存在低烧人数
	 * 
	 * @param map
	 */
	private void changeColorByTemperature(Map<String, Integer> map) {
		// The most severe count wins: any high fever gives the high colors, otherwise any low
		// fever the low colors, otherwise normal. Example: counts 20, 2 and 0 give the low colors.
		final int NormalCount = map.get("NormalCount");
		final int LowFeverCount = map.get("LowFeverCount");
		final int HighFeverCount = map.get("HighFeverCount");

		int head = 0, line = 0;
		if (HighFeverCount > 0) {// 有高烧人数
			head = getResources().getColor(R.color.temperature_high);
			line = R.drawable.temperature_line_high;
		} else if (LowFeverCount > 0) {// 有低烧人数
			head = getResources().getColor(R.color.temperature_low);
			line = R.drawable.temperature_line_low;
		} else {// 正常
			head = getResources().getColor(R.color.temperature_normal);
			line = R.drawable.temperature_line_normal;
		}
		llayout_panel_head.setBackgroundColor(head);
		img_panel_line.setBackgroundResource(line);
	}

	/**
	 * 添加体温
	 */
	private void addTemperature(Activity activity) {
		/* 日期选择初始化 */
		final DatePickerUtils startDatePickerUtils = new DatePickerUtils(this, null);
		// Builds the add dialog from a date picker and a temperature picker. The runnable given to
		// Tools.getDialog parses the picked temperature, captures the child and class ids, and
		// submits on a worker thread; success shows a toast and posts WHAT_886 to reload the
		// reading.
		final TempPickerUtils startTempPickerUtils = new TempPickerUtils(this);
		Dialog mDialog = Tools.getDialog(this, R.layout.pop_temp_data,
				new Runnable() {
					@Override
					public void run() {
						final String temp = startTempPickerUtils.dateChange();
						final Double dTemp = Double.parseDouble(temp);
						final long ChildrenId = UserInfoService.CurrentChildrenId;
						final long CurrentClassId = UserInfoService.CurrentClassId;
						Utils.runOnThread(new Runnable() {
							@Override
							public void run() {
								Boolean Success = new TemperatureService()
										.submitTemperature(0, ChildrenId,
												CurrentClassId,
												startDatePickerUtils
														.dateChange(), dTemp);
								if (Success) {
									MyApp.toastMakeTextLong("添加成功！");
									handler.sendEmptyMessage(WHAT_886);
								} else {
									MyApp.toastMakeTextLong("添加失败！");
								}
							}
						});
					}
				}, null);
		LinearLayout ll_content = (LinearLayout) mDialog
				.findViewById(R.id.ll_content);
		// Both pickers are placed into the dialog's containers before it is shown.
		ll_content.addView(startDatePickerUtils.crateDateTimePicker());
		LinearLayout ll_content_temp = (LinearLayout) mDialog
				.findViewById(R.id.ll_content_temp);
		ll_content_temp.addView(startTempPickerUtils.crateDateTimePicker());
		TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
		tv_title.setText("上传体温");
		mDialog.show();
	}
}
