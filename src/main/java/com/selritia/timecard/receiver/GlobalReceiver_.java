/*
 * The platform delivers broadcasts to this subclass. onReceive fills downloadManager from the
 * given context, calls the base handler, then compares the action with the two constants and calls
 * the matching GlobalReceiver method.
 */
package com.selritia.timecard.receiver;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

public final class GlobalReceiver_ extends GlobalReceiver {
  public static final String ACTIONS_ON_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

  public static final String ACTIONS_ON_MY_PACKAGE_REPLACED = "android.intent.action.MY_PACKAGE_REPLACED";

  private void init_(Context context) {
    downloadManager = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    init_(context);
    super.onReceive(context, intent);
    final String action = intent.getAction();
    // The constants hold the string values of Intent.ACTION_BOOT_COMPLETED and
    // ACTION_MY_PACKAGE_REPLACED, so any other action runs neither handler.
    if (ACTIONS_ON_BOOT_COMPLETED.equals(action)) {
      onBootCompleted(context);
    }
    if (ACTIONS_ON_MY_PACKAGE_REPLACED.equals(action)) {
      onMyPackageReplaced(context);
    }
  }
}
