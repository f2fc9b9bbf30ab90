/*
 * Started service that downloads an APK named by the "appName" and "downLoadUrl" intent extras and
 * opens the package installer when the download succeeds. Each request runs one AsyncTask keyed by
 * serviceId, which is also its notification id. The static serviceSet holds the ids of running
 * tasks, refuses a second request with the same id and lets the service stop when the last id
 * leaves. The task writes into a temp file, updates an ongoing progress notification, renames the
 * temp file to "<appName>.apk" and installs it from onPostExecute.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.activity.system.LoginActivity_1;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashSet;

public class DownLoadService extends Service {
	private static final String TAG = "DownLoadService";
	private DecimalFormat decFormat = new DecimalFormat("0.0%");
	/**
	 * Static so clearDownLoadNotice can read it without an instance; it is changed both on the
	 * main thread and inside doInBackground.
	 */
	public static HashSet<Integer> serviceSet = new HashSet<Integer>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The system passes a null intent when it restarts a sticky service; with nothing to
		// download it just defers to the default.
		if (intent == null) {
			return super.onStartCommand(new Intent(), flags, startId);
		}
		String appName = intent.getStringExtra("appName");
		String downLoadUrl = intent.getStringExtra("downLoadUrl");
		// Requests that carry no id all get 100, so they share one slot and count as duplicates of
		// each other.
		int serviceId = intent.getIntExtra("serviceId", 100);
		Log.i(TAG, "serviceId = " + serviceId);
		if (appName == null || downLoadUrl == null
				|| TextUtils.isEmpty(downLoadUrl)) {
			Log.i(TAG, "appName == null ||downLoadUrl == null ");
			Toast.makeText(DownLoadService.this, appName + "应用下载失败",
					Toast.LENGTH_LONG).show();
			return super.onStartCommand(intent, flags, startId);
		}
		// The toast is shown before the duplicate check, so it also appears for refused requests.
		ApplicationUtils.toastMakeText("正在下载" + appName + "，请查看通知栏");
		// The id is added before execute, so a repeat request that arrives while the task is still
		// starting is already refused.
		if (serviceSet.size() == 0 || !serviceSet.contains(serviceId)) {
			serviceSet.add(serviceId);
			DownloadHelperAsyncTask downloadHelper = new DownloadHelperAsyncTask(
					appName, downLoadUrl, serviceId);
			downloadHelper.execute();
		} else {
			Log.i(TAG, "重复下载" + appName + "应用，取消服务");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class DownloadHelperAsyncTask extends
			AsyncTask<Integer, Integer, String> {
		private String appName;
		private String downLoadUrl;
		/**
		 * Opened in onPreExecute, written in doInBackground, then flushed, closed and set to null
		 * in downloadUpdateFile's finally block.
		 */
		public FileOutputStream fileOutputStream = null;// 文件写入流
		private Intent updateIntent = null;
		private PendingIntent updatePendingIntent = null;
		private NotificationManager updateNotificationManager = null;
		private Notification updateNotification = null;
		private String downloadPath;
		private String tempDownloadPath;
		private int downloadSize = 0;// 下载过的大小
		/**
		 * Taken from the response's Content-Length; it is the progress-bar maximum and the size an
		 * earlier APK must match.
		 */
		private int appSize;
		/**
		 * When positive, a Range header asks the server to resume from this byte offset.
		 */
		private long currentSize = 0;// 上次下载停止时的大小
		private int notification_id;
		private RemoteViews rViews;

		public DownloadHelperAsyncTask(String appName, String downLoadUrl,
				int serviceId) {
			Log.i(TAG, "new DownloadHelperAsyncTask()");
			this.appName = appName;
			this.downLoadUrl = downLoadUrl;
			this.notification_id = serviceId;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute()");
			try {
				// Internal storage is used when Global.appName equals that string or no SD card
				// exists; world-readable mode lets the installer read the APK from the private
				// files directory. For appName "X" the temp file is filesDir/tempX and the result
				// is filesDir/X.apk.
				if ("集中平台".equals(Global.appName) || !Tools.isExistSDCard()) {
					fileOutputStream = ApplicationUtils.getAppInstance().openFileOutput(("temp" + appName), Context.MODE_WORLD_READABLE);
					this.tempDownloadPath = ApplicationUtils.getAppInstance().getFilesDir().getPath()
							+ "/temp" + this.appName;
					this.downloadPath = ApplicationUtils.getAppInstance().getFilesDir().getPath()
							+ "/" + this.appName + ".apk";
				} else {
					File f = new File(Environment
							.getExternalStorageDirectory(), ("temp" + appName));
					fileOutputStream = new FileOutputStream(f);
					// The file is created under getExternalStorageDirectory, but its paths are
					// recorded as "/sdcard", so the rename relies on both naming the same place.
					this.tempDownloadPath = "/sdcard" + "/temp" + this.appName;
					this.downloadPath = "/sdcard" + "/" + this.appName + ".apk";
				}
				prepareNotification();
			} catch (FileNotFoundException e) {
				Log.e(TAG, "DownLoadService", e);
				// Cancelling inside onPreExecute keeps doInBackground and onPostExecute from
				// running, so the id has to be released here.
				cancel(true);
				serviceSet.remove(notification_id);
				if (serviceSet.size() == 0) {
					DownLoadService.this.stopSelf();
				}
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			Log.i(TAG, "开始下载  " + appName + "应用");
			try {
				// Only a positive size counts as success; the notification and the id are cleared
				// here, so onPostExecute's cleanup only acts on failures.
				if (downloadUpdateFile(downLoadUrl) > 0) {
					Log.i(TAG, appName + "应用下载完成");
					updateNotificationManager.cancel(notification_id);
					serviceSet.remove(notification_id);
					return this.downloadPath;
				}
			} catch (Exception e) {
				ApplicationUtils.toastMakeTextLong("由于网络异常，《" + appName + "》下载失败");
				Log.e(TAG, "DownLoadService", e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int curr = values[0];
			// With appSize 2,000,000 and curr 500,000 the ratio is 0.25, shown as "25.0%".
			String res = decFormat.format(curr * 1.0f / appSize);
			rViews.setProgressBar(R.id.dl_progress, appSize, curr, false);
			rViews.setTextViewText(R.id.dl_tv, appName + res);
			updateNotification.contentView = rViews;
			// Tapping the notification does nothing visible when a user is logged in; otherwise it
			// opens LoginActivity_1.
			if (UserInfoService.UserInfo != null) {
				updatePendingIntent = PendingIntent.getActivity(
						DownLoadService.this, 0, new Intent(), 0);
			} else {
				updateIntent = new Intent(DownLoadService.this,
						LoginActivity_1.class);
				updatePendingIntent = PendingIntent.getActivity(
						DownLoadService.this, 0, updateIntent, 0);
			}
			if (values[0] == 100) {
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotification.defaults = Notification.DEFAULT_SOUND;
			}
			updateNotification.contentIntent = updatePendingIntent;
			updateNotificationManager.notify(notification_id,
					updateNotification);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "onPostExecute()");
			if (result != null) {
				installApk(result);
			}
			// The id is still present only when doInBackground did not succeed, so this removes
			// the leftover progress notification.
			if (serviceSet.contains(notification_id)) {
				updateNotificationManager.cancel(notification_id);
				serviceSet.remove(notification_id);
			}
			// The service stops only once no task remains, so parallel downloads keep it alive.
			if (serviceSet.size() == 0) {
				DownLoadService.this.stopSelf();
			}
		}

		private void prepareNotification() {
			Log.i(TAG, "prepareNotification()");
			updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// 定义Notification的各种属性

			updateNotification = new Notification(R.drawable.notify_download_icon,
					"正在下载 ：" + appName, System.currentTimeMillis());
			rViews = new RemoteViews(getPackageName(),
					R.layout.notify_download_layout);
			// Starts with a maximum of 100; the first progress update replaces it with appSize.
			rViews.setProgressBar(R.id.dl_progress, 100, 0, false);
			rViews.setTextViewText(R.id.dl_tv, "正在下载 ：" + appName + "，进度：0%");
			// 设置为正在进行中的通知
			updateNotification.flags = Notification.FLAG_ONGOING_EVENT;
			updateNotification.contentView = rViews;
			updatePendingIntent = PendingIntent.getActivity(
					DownLoadService.this, 0, new Intent(), 0);
			updateNotification.contentIntent = updatePendingIntent;
			updateNotificationManager.notify(notification_id,
					this.updateNotification);
		}

		/**
		 * 下载文件
		 * 
		 * @return 已下载文件大小
		 */
		private long downloadUpdateFile(String downloadUrl) throws Exception {
			URL url;
			HttpURLConnection httpConnection = null;
			InputStream is = null;
			try {

				url = new URL(downloadUrl);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("User-Agent",
						"PacificHttpClient");
				if (currentSize > 0) {
					// 当前下载位置
					httpConnection.setRequestProperty("RANGE", "bytes="
							+ currentSize + "-");
				}
				// 超时时间
				httpConnection.setConnectTimeout(10000);
				// 读取超时时间
				httpConnection.setReadTimeout(20000);
				// 文件总长度
				this.appSize = httpConnection.getContentLength();
				// When an APK of exactly appSize bytes already exists at either final path, the
				// transfer is skipped, downloadPath points at that file and appSize counts as the
				// result.
				if (isDownLoadBefore()) {
					return this.appSize;
				}
				// Other error statuses still reach getInputStream, which throws an IOException for
				// codes of 400 and above.
				if (httpConnection.getResponseCode() == 404) {
					throw new Exception("HTTP 404- 无法找到文件:" + downloadUrl);
				}
				is = httpConnection.getInputStream();
				byte buffer[] = new byte[1024 * 4]; // 设置读取字节的缓冲区长度
				// 单次读取的字节数
				int readsize = 0;
				long beginTime = System.currentTimeMillis();
				while ((readsize = is.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, readsize);
					this.downloadSize += readsize;// 累加已下载大小
					// Progress is published at most once per second, so a download that finishes
					// within a second leaves the notification at its initial 0%.
					if ((System.currentTimeMillis() - beginTime) > 1000) {
						beginTime = System.currentTimeMillis();
						// 通知栏显示内容
						publishProgress(downloadSize);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "DownLoadService", e);
				Log.i(TAG, "下载出现异常 downloadUpdateFile()");
				throw e;
			} finally {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
					fileOutputStream = null;
				}
			}
			File tUpdateFile = new File(this.tempDownloadPath);
			File updateFile = new File(this.downloadPath);
			// Returns the renamed file's length, for example 2,000,000; a missing temp file or a
			// failed rename gives 0, which doInBackground treats as failure.
			if (tUpdateFile.exists()) {
				if (tUpdateFile.renameTo(updateFile)) {
					return updateFile.length();
				}
				return 0;
			}
			return 0;
		}

		/**
		 * 安装apk
		 */
		public void installApk(String filePath) {
			Log.i(TAG, "启动安装");
			ApplicationUtils.toastMakeTextLong("下载完成，开始安装！");
			Uri uri = Uri.fromFile(new File(filePath));
			Intent it = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is required to start an activity from a Service context.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(it);
		}

		/**
		 * 判断应用是否被下载过
		 */
		private boolean isDownLoadBefore() {
			// The external path is checked before the internal one; the first file whose length
			// equals appSize wins.
			if (Tools.isExistSDCard()) {
				File file = new File("/sdcard/" + this.appName + ".apk");
				if (file.isFile() && file.length() == this.appSize) {
					this.downloadPath = file.getPath();
					return true;
				}
			}
			File file = new File(
					ApplicationUtils.getAppInstance().getFilesDir().getPath() + "/" + this.appName + ".apk");
			if (file.isFile() && file.length() == this.appSize) {
				this.downloadPath = file.getPath();
				return true;
			}
			return false;
		}
	}

	/**
	 * 取消所有的下载通知
	 */
	public static void clearDownLoadNotice() {
		// Only notifications are cancelled; the ids stay in serviceSet and their tasks keep
		// running.
		if (serviceSet.size() > 0) {
			ApplicationUtils.toastMakeTextLong("取消所有的下载任务！");
		}
		NotificationManager updateNotificationManager = (NotificationManager) ApplicationUtils
				.getAppInstance().getSystemService(NOTIFICATION_SERVICE);
		for(int i :serviceSet){
			updateNotificationManager.cancel(i);
		}
	}


}
