/*
 * Handles taps on menu grids whose rows are maps carrying a Menun under "menu" and its key under
 * "msgKey". onItemClick first refuses disabled items and, when function checks are on, items whose
 * FunctionLimit blocks them. It then copies the item's params into a Bundle and routes by pay
 * state and appType: to WebviewActivity, to a class in this app, or to an external package,
 * installing that package through UpdateService when it is missing. The static player starters
 * build their intent with playerIntent, which picks an in-app class, an installed package or an
 * install prompt, and copies the PlayInfo fields as extras.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.selritia.jxhd.client.yeb.activity.common.WebviewActivity;
import com.selritia.jxhd.client.yeb.datamodel.system.FunctionLimit;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.datamodel.video.PlayInfo;
import com.selritia.jxhd.client.yeb.service.system.MenuService;
import com.selritia.jxhd.client.yeb.service.system.UpdateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能菜单点击：按菜单项的类型打开界面、启动或安装应用、打开网页；另有启动外部播放器和伙伴应用的静态方法。
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	/** 伙伴应用（账号绑定、分享、聊天）的包名和入口 */
	private static final String ESHORE_PACKAGE = "com.eshore.weibo";
	private static final String ESHORE_ACTIVITY = "com.eshore.weibo.MainActivity";

	private Activity activity;
	/**
	 * The adapter's backing rows; the tapped position indexes straight into this list.
	 */
	private ArrayList<HashMap<String, Object>> list;

	public ItemClickListener(Activity activity, ArrayList<HashMap<String, Object>> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			HashMap<String, Object> item = list.get(position);
			Menun menu = (Menun) item.get("menu");
			// Built by string concatenation, so an item without msgKey gives "null", which then
			// finds no entry in the limit map.
			String msgKey = "" + item.get("msgKey");
			// A disabled item only shows its remark and opens nothing.
			if (!menu.enabled) {
				Utils.showDialog(activity, menu.remark, "提示", null);
				return;
			}
			if (UserInfoService.isCheckFunctionCanUsed && MenuService.functionLimits != null) {
				FunctionLimit limit = MenuService.functionLimits.get(msgKey);
				// isAlert alone shows the message and carries on; isLimit shows it and stops. A
				// limit with both flags set therefore stops.
				if (limit != null && (limit.isLimit || limit.isAlert)) {
					Utils.showDialog(activity, limit.msg, "提示", null);
					if (limit.isLimit) {
						return;
					}
				}
			}
			// On the older SchoolActivity3 panel, the new-message mark for this key is cleared
			// before the function opens.
			if (activity instanceof SchoolActivity3) {
				((SchoolActivity3) activity).removeFunctionNewMsgMap(msgKey);
			}
			Bundle bundle = new Bundle();
			// Menu params are copied as strings. A "url" param set here takes precedence over
			// compCLS for HTML5 items below.
			if (menu.params != null) {
				for (Map.Entry<String, String> e : menu.params.entrySet()) {
					bundle.putString(e.getKey(), e.getValue());
				}
			}
			// An unpaid item (payState 0) that has a pay page opens that page in the web view
			// instead of the function, whatever its appType.
			if (menu.payState == 0 && !TextUtils.isEmpty(menu.payPage)) {
				bundle.putString("url", menu.payPage);
				bundle.putString("moduleName", menu.appName);
				Utils.startActivity(activity, WebviewActivity.class, bundle);
			} else if (menu.appType == Menun.HTML5) {
				if (TextUtils.isEmpty(bundle.getString("url"))) {
					bundle.putString("url", menu.compCLS);
				}
				bundle.putString("moduleName", menu.appName);
				Utils.startActivity(activity, WebviewActivity.class, bundle);
			} else if (menu.appType == Menun.ACTIVITY) {
				// compCLS names a class in this app, and an unknown name lands in the
				// ClassNotFoundException handler. An empty bundle is passed as null.
				Utils.startActivity(activity, Class.forName(menu.compCLS), bundle.isEmpty() ? null : bundle);
			} else {
				// Any other appType is treated as an external package: it is launched with the
				// params as extras, or offered for install from downloadUrl when not installed.
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(menu.compPkg);
				if (intent == null) {
					installApk(activity, menu.appName, menu.downloadUrl);
				} else {
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			}
		} catch (ClassNotFoundException e) {
			// Only a missing class is reported to the user; any other exception in the handling is
			// just logged below.
			Utils.error(activity, "找不到该功能，请确认已是最新版");
			Tools.printStackTrace(activity, e);
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	/**
	 * An explicit component of the partner app, started in a new task so the intent also works
	 * from a non-activity context.
	 */
	public static Intent getEshoreWeiboIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(ESHORE_PACKAGE, ESHORE_ACTIVITY));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static boolean isInstalledEshoreApp(Context context) {
		return isInstalled(context, ESHORE_PACKAGE);
	}

	/**
	 * Probes the package manager; NameNotFoundException means the package is not installed.
	 */
	private static boolean isInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 提示下载并安装应用 */
	public static void installApk(Activity activity, String appName, String url) {
		// The url's hashCode is the id handed to UpdateService, so the same url always gives the
		// same id.
		new UpdateService(activity).installOtherApk(appName, url, url.hashCode());
	}

	/** 用系统的视频播放器打开地址 */
	public static void startOplayer(Activity activity, String url, String title) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	public static void startHomecaPlayer(Activity activity, Object playInfo, String deviceTypeId) {
		// Same path as startAllPlayer, but DeviceTypeId is added before starting.
		Intent intent = playerIntent(activity, "监控", (PlayInfo) playInfo);
		if (intent != null) {
			intent.putExtra("DeviceTypeId", deviceTypeId);
			activity.startActivity(intent);
		}
	}

	public static void startJXPlayer(Activity activity, Object playInfo) {
		// startJXPlayer, startHuaMaiPlayer, startDaHuaPlayer and startHuaMai2Player all go through
		// startAllPlayer with the same install label; startQXPlayer differs only in that label.
		startAllPlayer(activity, "监控", playInfo);
	}

	public static void startHuaMaiPlayer(Activity activity, Object playInfo) {
		startAllPlayer(activity, "监控", playInfo);
	}

	public static void startDaHuaPlayer(Activity activity, Object playInfo) {
		startAllPlayer(activity, "监控", playInfo);
	}

	public static void startHuaMai2Player(Activity activity, Object playInfo) {
		startAllPlayer(activity, "监控", playInfo);
	}

	public static void startQXPlayer(Activity activity, Object playInfo) {
		startAllPlayer(activity, "视频", playInfo);
	}

	public static void startDefaultPlayer(Activity activity, Object playInfo) {
		PlayInfo info = (PlayInfo) playInfo;
		// Opens VideoUrl in the system player with DeviceNo as the title, without looking at
		// CompPKG.
		startOplayer(activity, info.VideoUrl, info.DeviceNo);
	}

	public static void startUnknownPlayer(Activity activity, Object playInfo) {
		// Only shows a toast; playInfo is ignored.
		ApplicationUtils.toastMakeTextLong("不支持该视频类型，请确认已是最新版");
	}

	/** 启动服务器指定的播放器（CompPKG/CompCLS），未安装时提示安装 */
	public static void startAllPlayer(Activity activity, String appName, Object playInfo) {
		Intent intent = playerIntent(activity, appName, (PlayInfo) playInfo);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	/**
	 * Shared by the player starters. Returns null whenever nothing should start, after either
	 * telling the user or offering an install.
	 */
	private static Intent playerIntent(Activity activity, String appName, PlayInfo info) {
		Intent intent = new Intent();
		// No package, or this app's own package, means CompCLS is a class inside this app.
		if (TextUtils.isEmpty(info.CompPKG) || info.CompPKG.equals(activity.getPackageName())) {
			try {
				intent.setClass(activity, Class.forName(info.CompCLS));
			} catch (ClassNotFoundException e) {
				Utils.error(activity, "找不到：视频监控功能，请确认已是最新版");
				return null;
			}
		} else if (isInstalled(activity, info.CompPKG)) {
			intent.setClassName(info.CompPKG, info.CompCLS);
		} else {
			// Missing player app: PlayerUrl is offered for install under appName, and nothing
			// starts.
			installApk(activity, appName, info.PlayerUrl);
			return null;
		}
		// Connection details travel as extras named after the PlayInfo fields.
		intent.putExtra("VideoUrl", info.VideoUrl);
		intent.putExtra("Port", info.Port);
		intent.putExtra("Account", info.Account);
		intent.putExtra("Password", info.Password);
		intent.putExtra("DeviceNo", info.DeviceNo);
		intent.putExtra("ExParam", info.ExParam);
		intent.putExtra("HasControlPower", info.HasControlPower);
		return intent;
	}
}
