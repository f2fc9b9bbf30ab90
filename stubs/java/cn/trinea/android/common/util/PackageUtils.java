// Stand-in for cn.trinea's PackageUtils: hands an APK to the system installer.
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PackageUtils {

	public static final int INSTALL_SUCCEEDED = 1;

	/** Opens the installer for the APK at filePath. */
	public static int install(Context context, String filePath) {
		// No file check or silent install: always reports success.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return INSTALL_SUCCEEDED;
	}
}
