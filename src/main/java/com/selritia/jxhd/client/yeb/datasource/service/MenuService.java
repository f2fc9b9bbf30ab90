/*
 * Caches the menu list in statics shared by every instance and ties it to the platform user id it
 * was loaded for.
 */
package com.selritia.jxhd.client.yeb.datasource.service;

import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;

import java.util.List;

/** service.system.MenuService for the newer panel, which keeps the list it last loaded for a user. */
public class MenuService extends com.selritia.jxhd.client.yeb.service.system.MenuService {
	private static List<Menun> loaded;
	private static String loadedFor;

	/** The menus from the server when fromServer or nothing is kept for this user yet, else the ones kept. */
	public List<Menun> getMenus(boolean fromServer) {
		String user = UserInfoService.getPlatformUserId();
		// The list is reloaded when forced, when nothing is kept (a failed load that returned an
		// empty list is retried), or when another user is signed in: loaded for user A and asked
		// for by B, it loads again.
		if (fromServer || loaded == null || loaded.isEmpty() || !user.equals(loadedFor)) {
			// The inherited getMenuList also sets the parent's static menus, so both statics hold
			// the same list object.
			loaded = getMenuList();
			loadedFor = user;
		}
		return loaded;
	}
}
