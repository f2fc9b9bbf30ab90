/*
 * Application subclass that keeps one static instance and shared UI state: a list of open
 * activities, toast and vibration helpers, and timetable and recipe arrays. onCreate must run
 * before the static helpers, since they reach the toasts, handlerToast and the Vibrator through
 * the stored instance. Messages posted to the static handler become toasts, a network dialog or a
 * return to the login screen. Toast requests are re-posted to handlerToast, which shows them and
 * vibrates. The transfer service is bound lazily on its first request.
 */
package com.selritia.jxhd.client.yeb.activity.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.system.LoginActivity_1;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ThirdUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;
import com.selritia.timecard.Application;
import com.selritia.timecard.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyApp extends MyApplication {

	public static final int SHOW_TOAST = 1;									// 显示动画文字
	public static final int SHOW_TOAST_STRING = 2;							// 显示提示字符串文字
	public static final int RETURN_LOGIN = 3;
	public static final int SHOW_MSG_RETURN_LOGIN = 5;
	private static Toast toast = null;										// 吐丝显示
	private static Toast toastLONG = null;
	public int screenWidth;
	public int screenHeight;
	public HashMap<String, Integer> functionNewMsgMap = new HashMap<>();
	
	public static Application getInstance_2() {
		return getInstance_3();
	}
	private static MyApp app;

	public String[][] recipes = new String[5][3];
	public int index = -1;
	public String[][] event = new String[5][8];
	public String[][] teachers = new String[5][8];
	public String[][] lessonTimeIds = new String[5][8];
	public String[][] curriculumIds = new String[5][8];
	public String timetableId = "";

	public String[][] daliysBreakfast = new String[5][3];
	public String[][] daliysLunch = new String[5][3];
	public String[][] daliysHightTea = new String[5][3];

	public String[][] daliysBreakfast_img = new String[5][3];
	public String[][] daliysLunch_img = new String[5][3];
	public String[][] daliysHightTea_img = new String[5][3];

	// 标识存储并显示在食谱列表界面的图片ID
	public String[][] daliysBreakfast_img_id = new String[5][3];
	public String[][] daliysLunch_img_id = new String[5][3];
	public String[][] daliysHightTea_img_id = new String[5][3];
	public String[] recipeIds = new String[5];

	// 第一周 第二周 第三周 的早中晚餐
	public String[][] recipseweek_first = new String[5][3];
	public String[][] recipseweek_second = new String[5][3];
	public String[][] recipseweek_third = new String[5][3];

	public static MyApp getInstance_3() {
		return app;
	}

	public static MyApp getInstance() {
		return app;
	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate, so getInstance already returns this during the
		// superclass setup.
		app = this;
		super.onCreate();

		// Both toasts are created once here, and handlerToast only changes their text and shows
		// them again.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toastLONG = Toast.makeText(this, "", Toast.LENGTH_LONG);
		ApplicationUtils.init(this);

		ThirdUtils.initJpush();
		getScreenSize();
	}

	private void getScreenSize() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Pixel size of the default display, read once at startup and not refreshed later in this
		// class.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Ordered list of open activities, with the last entry taken as the current one; returnLogin
	 * and getCurrentActivity rely on that order. Nothing in this class adds to it.
	 */
	public static List<Activity> activities = new ArrayList<>();
	/**
	 * 返回登陆页面
	 */
	public void returnLogin() {
		// Every activity is finished, and only the last one starts LoginActivity_1 before
		// finishing, so login is launched from a live activity. With two entries, index 0 just
		// finishes and index 1 launches login, then finishes. An empty list does nothing.
		for (int i = 0, len = activities.size(); i < len; i++) {
			Activity activity = activities.get(i);
			if (i == len - 1) {
				Utils.startActivity(activity, LoginActivity_1.class);
				activity.finish();
			} else {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有页面，重启到登录页面并结束进程
	 */
	public void errorReturnLogin(boolean show) {

		// 1. 关闭所有Activity
		for (Activity activity : activities) activity.finish();

		// 2. 重启应用到登录页面
		Intent intent = new Intent(this, LoginActivity_1.class);
		// FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
		// not from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Main", true);

		// 3. 是否显示TOAST
		if (show) {
			try {
				// Toast needs a thread with a Looper, so one is prepared on a new thread. The 1500
				// ms sleep gives the toast time to appear before the process is killed below.
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						Toast.makeText(getInstance_3(), R.string.STATE_LOGOUT, Toast.LENGTH_LONG).show();
						Looper.loop();
					}
				}.start();
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Log.e("savedInstanceState", "error : ", e);
			}
		}
		startActivity(intent);

		// 4. 杀死自身
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void toastMakeTextLong(int resId) {
		// Both overloads post SHOW_TOAST_STRING, so they use the long toast with vibration; they
		// need onCreate to have set app.
		app.handlerToast.sendMessage(app.handlerToast.obtainMessage(SHOW_TOAST_STRING, resId));
	}

	public static void toastMakeTextLong(String msg) {
		app.handlerToast.sendMessage(app.handlerToast.obtainMessage(SHOW_TOAST_STRING, msg));
	}

	/** 当前Activity */
	public static Activity getCurrentActivity() {
		// Returns the top of the activity list; it throws IndexOutOfBoundsException when the list
		// is empty.
		return activities.get(activities.size() - 1);
	}

	/**
	 * 全局消息的handler
	 */
	public static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// SHOW_TOAST carries its resource id in arg1 but is re-posted as a long toast, just
			// like SHOW_TOAST_STRING. The case for what 4 has no named constant.
			switch (msg.what) {
			case SHOW_TOAST:
				toastMakeTextLong(msg.arg1);
				break;
			case SHOW_TOAST_STRING:
				toastMakeTextLong(String.valueOf(msg.obj));
				break;
			case RETURN_LOGIN:
				app.returnLogin();
				break;
			case 4:// 返回网络设置Activity
				Tools.showSetNetworkDialog(getCurrentActivity());
				break;
			case SHOW_MSG_RETURN_LOGIN:// toast提示，返回到登陆页面
				toastMakeTextLong(R.string.STATE_LOGOUT);
				app.returnLogin();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Toast的handler
	 */
	public final Handler handlerToast = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case SHOW_TOAST:
					// A non-String obj is treated as a resource id by parsing its string form, so
					// Integer 123 becomes "123" and then 123. Anything unparsable, including null,
					// throws NumberFormatException, which is caught and logged below.
					if (msg.obj instanceof String) toast.setText(String.valueOf(msg.obj));
					else toast.setText(Integer.valueOf(msg.obj + ""));
					toast.show();		// Toast显示
					vibrate();			// 震动
					break;
				case SHOW_TOAST_STRING:
					if (msg.obj instanceof String) toastLONG.setText(String.valueOf(msg.obj));
					else toastLONG.setText(Integer.valueOf(msg.obj + ""));
					toastLONG.show();	// Toast显示
					vibrate();			// 震动
					break;
				default:
					// Same as SHOW_TOAST, but without vibration.
					if (msg.obj instanceof String) toast.setText(String.valueOf(msg.obj));
					else toast.setText(Integer.valueOf(msg.obj + ""));
					toast.show();
					break;
				}
			} catch (NumberFormatException e) {
				Log.e(MyApp.class.getSimpleName(), e.getMessage(), e);
			}
		}
	};

	private static Vibrator vibrator;

	/** 手机震动（默认时间为50ms） */
	public static void vibrate() {
		vibrate(50);
	}

	/**
	 * 手机震动 milliseconds 震动时间(毫秒)
	 */
	public static void vibrate(long milliseconds) {
		// 切记震动权限<uses-permission android:name="android.permission.VIBRATE"/>
		if (vibrator == null) vibrator = (Vibrator) getInstance_3().getSystemService(Context.VIBRATOR_SERVICE);
		// The Vibrator is looked up on the first call and kept in the static field afterwards.
		vibrator.vibrate(milliseconds);
	}

	/**
	 * Resets only the timetable arrays, timetableId, recipes and index. The meal, image, id and
	 * weekly arrays keep their contents.
	 */
	public void clearRecipeData() {
		recipes = new String[5][3];// 每一行代表一天 每一天有早中晚餐营养信息
		index = -1;
		event = new String[5][8];// 课程表
		teachers = new String[5][8];// 教师表
		lessonTimeIds = new String[5][8];// 课程时间id
		curriculumIds = new String[5][8];// 课程id
		timetableId = "";// 课程表id
	}

	// 此周食谱数据
	public List<Menun> menu = new ArrayList<>();
	/** The same list as menu, under the newer code's names. */
	public List<Menun> menus = menu, menuList = menu;

	public ArrayList<HashMap<String, Object>> menuNoticeMap = new ArrayList<>();

	private TransferService transferService;
	private ServiceConnection transferConnection;

	/**
	 * The file transfer service. While none is set, the app binds it itself; it is null until that
	 * binding connects.
	 */
	public TransferService getTransferService() {
		// Binding starts only on the first call, because transferConnection is then non-null.
		// Later calls just return the field, which stays null until onServiceConnected delivers
		// the service. After a disconnect the field is cleared and no new bind is made here.
		if (transferService == null && transferConnection == null) {
			transferConnection = new ServiceConnection() {
				public void onServiceConnected(ComponentName name, IBinder service) {
					// Only a TransferBinder is accepted; any other binder leaves the service
					// unset.
					if (service instanceof TransferService.TransferBinder)
						setTransferService(((TransferService.TransferBinder) service).getService());
				}

				public void onServiceDisconnected(ComponentName name) {
					transferService = null;
				}
			};
			bindService(new Intent(this, TransferService.class), transferConnection, BIND_AUTO_CREATE);
		}
		return transferService;
	}

	/**
	 * Also used by the connection callback. Setting a service before the first getTransferService
	 * call skips the bind.
	 */
	public void setTransferService(TransferService transferService) {
		this.transferService = transferService;
	}
}
