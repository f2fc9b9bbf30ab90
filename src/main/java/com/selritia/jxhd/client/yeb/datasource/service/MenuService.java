package com.selritia.jxhd.client.yeb.datasource.service;

import com.selritia.jxhd.client.yeb.datamodel.system.Menun;

import java.util.List;

/** service.system.MenuService for the newer panel, which keeps the list it last loaded. */
public class MenuService extends com.selritia.jxhd.client.yeb.service.system.MenuService {
	private static List<Menun> loaded;

	/** The menus from the server when fromServer or nothing is kept yet, else the ones kept. */
	public List<Menun> getMenus(boolean fromServer) {
		if (fromServer || loaded == null || loaded.isEmpty())
			loaded = getMenuList();
		return loaded;
	}
}
