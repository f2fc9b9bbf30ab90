/*
 * Ends the app through ApplicationUtils.exit(), which takes no context.
 */
package com.selritia.jxhd.client.yeb.util;

import android.content.Context;

/**
 * New-generation name for {@link ApplicationUtils#exit()}.
 */
public class ExitHelper {
	public static void exitApp(Context context) {
		ApplicationUtils.exit();
	}
}
