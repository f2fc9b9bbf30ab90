/*
 * Restarts the app's launcher activity after the device finishes booting and after this app's own
 * package is replaced; the replace case shows a long toast first. The GlobalReceiver_ subclass
 * picks the handler by action and fills downloadManager.
 */
package com.selritia.timecard.receiver;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selritia.timecard.activity.LauncherActivity_;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.ReceiverAction;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.api.support.content.AbstractBroadcastReceiver;

/**
 * 全局接受器
 */
@EReceiver
public class GlobalReceiver extends AbstractBroadcastReceiver {
  @SystemService DownloadManager downloadManager;

  @ReceiverAction(actions = Intent.ACTION_BOOT_COMPLETED)
  void onBootCompleted(Context context) {
    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity and has no
    // task to start the activity in.
    LauncherActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
  }

  @ReceiverAction(actions = Intent.ACTION_MY_PACKAGE_REPLACED)
  void onMyPackageReplaced(Context context) {
    Toast.makeText(context, "成功更新应用", Toast.LENGTH_LONG).show();

    LauncherActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
  }
}
