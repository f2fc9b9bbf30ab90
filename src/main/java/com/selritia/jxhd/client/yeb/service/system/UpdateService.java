/*
 * Decides whether the server's Version is newer than the installed package and runs the
 * confirm-then-download flow. Update, installOtherApk and upDataOtherApk each fill a map of dialog
 * labels, a file name and a download URL, and pass it to confiremDialog. If the device is off
 * Wi-Fi, the first confirm reshows the same map as a mobile-data warning, and the second confirm
 * starts DownLoadService. The version fields are static, so every instance shares them until
 * initUpdateService resets them.
 */
package com.selritia.jxhd.client.yeb.service.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.datamodel.system.Version;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.DownLoadService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 服务器更新逻辑处理类
 * */
public class UpdateService {
	/**
	 * Only ever set to true here, never back to false, so after one positive check it stays true
	 * until initUpdateService runs.
	 */
	public static boolean hasNewVersion = false;
	// 服务器上版本号
	public static int serverVersion = 0;
	// 当前版本号
	public static int localVersion = 0;
	Activity activity;
	/**
	 * Set when the no-Wi-Fi warning is shown and cleared when the download starts, so the confirm
	 * that follows the warning goes ahead with the download instead of warning again.
	 */
	private boolean isConfireNoWifi = false;

	public UpdateService(Activity activity) {
		this.activity = activity;
		try {
			// If this lookup fails, localVersion keeps its previous static value, which is 0
			// unless it was set before.
			localVersion = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
			Log.i("AAA","localVersion:"+localVersion);
		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}

	/**
	 * 获取服务器端版本进行 与现在版本进行比较，判断是否有更新
	 * @param version
	 * @return boolean
	 */
	public boolean hasNewVersion(Version version) {
			//判断是否为测试版
			try {
				// For alpha builds the check is skipped and false is returned. Otherwise, with
				// local 12 and server 13 the result is true. With server 12 the method returns
				// whatever the static flag already holds.
				if(!Global.isAlpha()){
					serverVersion = version.getVersionCode();
					if(localVersion < serverVersion){
						hasNewVersion = true;
					}
					return hasNewVersion;
				}
			}catch (Exception e){
				return false;
			}
		return false;
	}

	/**
	 * 弹出系统更新确认框
	*/
	public void Update(Version version) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name","《"+ApplicationUtils.getAppInstance().getString(R.string.app_main)+"》更新包");
		// The URL comes from a static getter on Version, not from the version argument.
		map.put("downloadUrl", Version.getDownloadUrl());
		map.put("title","系统更新");
		map.put("content", version.content);
		map.put("btn_yes", "马上更新");
		map.put("btn_no", "以后再说");
		map.put("TouchOutside", "false");
		confiremDialog(map);
	}

	/**
	 * Reuses the caller's map and overwrites only title and content, so the name, URL and button
	 * labels carry over to the warning dialog.
	 */
	public void noWifiDownConfirem(final HashMap<String, String> map){
		map.put("title","提示");
		map.put("content", "当前处于非wifi网络环境，下载会产生手机流量，您确定要下载？");
		confiremDialog(map);
	}
	/***
	 * 确认弹出框
	 * 
	 * @param map
	 */
	private void confiremDialog(final HashMap<String, String> map) {
		Tools.confiremDialog(activity, new Runnable() {
			@Override
			public void run() {
				// Off Wi-Fi, the first confirm shows the warning instead. Confirming that warning
				// finds the flag true, takes the else branch and starts the service with id 120.
				if(!Tools.isWifiNetwork() &&  !isConfireNoWifi){
					isConfireNoWifi = true;
					noWifiDownConfirem(map);
				}else{
					isConfireNoWifi = false;
					downloadFileByService(map.get("name"), map
							.get("downloadUrl"), 120);
				}
			}
		}, new Runnable() {
			// Cancelling does nothing, and isConfireNoWifi is left as it was.
			@Override
			public void run() {

			}
		}, map);

	}
	/**
	 * 文件下载方式,新开线程处理
	 * 
	 * @param url
	 *            下载地址
	 * @param filename
	 *            文件名
	 */
	void downFile(final String url, final String filename) {
		new Thread() {
			@SuppressLint("WorldWriteableFiles")
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				String path = "";
				FileOutputStream fos = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent(); // 获得文件的输入流
					if (is != null) {
						// 如果没有SD卡插入的
						if (!Tools.isExistSDCard()) {
							// With no SD card, the file goes to the app's files directory. The
							// path is built from getFilesDir so that install opens the same file
							// openFileOutput writes.
							fos = ApplicationUtils.getAppInstance()
									.openFileOutput(filename,
											Context.MODE_WORLD_READABLE);// 入内存卡对应的文件夹中的文件
							path = ApplicationUtils.getAppInstance()
									.getFilesDir().getPath()
									+ "/" + filename;
						} else {
							// 在SD卡中创建文件
							File file = new File(Environment
									.getExternalStorageDirectory(), filename);
							
							fos = new FileOutputStream(file);
							path = "/sdcard" + "/" + filename;
						}
						byte[] buffer = new byte[1024];
						int len = 0;
						// Copies the response in 1024-byte chunks until read returns -1 at end of
						// stream.
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						fos.flush();
						// Runs on this worker thread. install prepares a Looper here and enters
						// Looper.loop, which does not return until that looper quits.
						install(path);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// errorHandler is bound to the thread that constructed this object, so the
					// failure dialog is shown on that thread, not on this worker.
					errorHandler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					errorHandler.sendEmptyMessage(0);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				Utils.dismissProgressDialog();
			}
		}.start();
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread running the field initializer, so
	 * the constructing thread must already have a Looper.
	 */
	protected Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			Utils.showDialog(activity, "下载失败,请检测是否存在SD卡.", "提示");
		};
	};

	/**
	 * 通过下载服务下载文件
	 * @param appName
	 * @param downLoadUrl
	 * @param serviceId
	 */
	public void downloadFileByService(String appName, String downLoadUrl,int serviceId) {
		Intent intent = new Intent(activity,DownLoadService.class);
		intent.putExtra("appName",appName);
		intent.putExtra("downLoadUrl",downLoadUrl);
		intent.putExtra("serviceId",serviceId);
		activity.startService(intent);	}

	/**
	 *  自动安装apk
	 */
	void install(final String fileName) {
		// Gives this worker thread a Looper so the new Handler can bind to it. Calling prepare
		// twice on one thread throws, so install can run only once per thread.
		Looper.prepare();
		(new Handler()).post(new Runnable() {
			public void run() {
				ApplicationUtils.vibrate();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(fileName)),
						"application/vnd.android.package-archive");
				activity.startActivity(intent);
				// The activity is closed right after the installer view is launched.
				activity.finish();
			}
		});
		Looper.loop();
	}

	public void installOtherApk(String appName, String downLoadUrl,int serviceId) {
		HashMap<String, String> map = new HashMap<String, String>();
		// A null or empty appName gets generic attachment-download labels, and a real name gets
		// component-install labels.
		if(TextUtils.isEmpty(appName)){
			map.put("name", "附件");
			map.put("downloadUrl", downLoadUrl);
			map.put("title","提示");
			map.put("content", "您确定要下载吗？");
			map.put("btn_yes", "现在下载");
		}else{
			map.put("name","《"+appName+"》更新包");
			map.put("downloadUrl", downLoadUrl);
			map.put("title","《"+appName+"》组件安装");
			map.put("content", "您的手机还没安装该组件,请安装!");
			map.put("btn_yes", "现在安装");
		}
		map.put("btn_no", "以后再说");
		map.put("TouchOutside", "false");
		map.put("FullWidth", "true");
		confiremDialog(map);
	}
	public void upDataOtherApk(String appName, String downLoadUrl,int serviceId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name","《"+appName+"》更新包");
		map.put("downloadUrl", downLoadUrl);
		map.put("title","《"+appName+"》组件升级");
		map.put("content", "组件版本需要更新!");
		map.put("btn_yes", "现在更新");
		map.put("btn_no", "以后再说");
		map.put("TouchOutside", "false");
		map.put("FullWidth", "true");
		confiremDialog(map);
	}

	/**
	 * Clears the shared static state. localVersion stays 0 until a new UpdateService is
	 * constructed.
	 */
	public static void initUpdateService(){
		hasNewVersion = false;
		serverVersion = 0;
		localVersion = 0;
	}
}
