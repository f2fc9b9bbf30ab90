/*
 * An UpdateService whose new-version answer can be switched off for all instances through the
 * static needCheck.
 */
package com.selritia.jxhd.client.yeb.datasource.system;

import android.app.Activity;

import com.selritia.jxhd.client.yeb.datamodel.system.Version;
import com.selritia.jxhd.client.yeb.service.system.UpdateService;

/** The newer panel's update check: UpdateService, skipped while needCheck is off (no server). */
public class SyncManager extends UpdateService {
	public static boolean needCheck = true;

	public SyncManager(Activity activity) {
		super(activity);
	}

	@Override
	public boolean hasNewVersion(Version version) {
		// With needCheck false the answer is false for any version, so no update is offered.
		return needCheck && super.hasNewVersion(version);
	}

	/** Asks whether to download the new version. */
	public void showUpdate(Version version) {
		Update(version);
	}
}
