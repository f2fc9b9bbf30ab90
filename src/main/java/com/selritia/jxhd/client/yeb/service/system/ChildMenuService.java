/*
 * Reuses MenuService's parsing with CMD 10009, but skips the stored isAdd merge and leaves the
 * shared menus untouched.
 */
package com.selritia.jxhd.client.yeb.service.system;

import com.selritia.jxhd.client.yeb.datamodel.system.Menun;

import java.util.List;

/**
 * 子菜单（如通知公告下的各类通知）：CMD 10009，应答与主菜单相同。
 */
public class ChildMenuService extends MenuService {

	@Override
	public List<Menun> getMenuList() {
		return load("10009");
	}
}
