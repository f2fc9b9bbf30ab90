/*
 * Loads function menus from the server and keeps the user's add/remove choices in SPUtil under
 * "menuAdd_" plus the appId. getMenuList fills the static menus, which resumeDefault and
 * saveMenuToLocation then work on, so those two do nothing until a list has been loaded. Function
 * limits are a separate static map filled by initFunctionLimitList. clear resets both statics at
 * logout.
 */
package com.selritia.jxhd.client.yeb.service.system;

import com.selritia.jxhd.client.yeb.datamodel.system.FunctionLimit;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能菜单：服务器给出当前用户可用的菜单项，用户在功能中心里的增删保存在本地（每个用户各自的SPUtil）。
 */
public class MenuService extends BaseService {

	/** 最近一次取得的菜单，功能中心改动后由saveMenuToLocation保存 */
	private static List<Menun> menus;

	/** 功能限制（登录返回CheckFunctionCanUsed时才取），以msgKey为键 */
	public static HashMap<String, FunctionLimit> functionLimits;

	/**
	 * 主界面菜单。CMD 10008 {} -> List [{AppId, AppName, Remark, Category, CompPkg, CompCLS, AppType,
	 * ScreenIndex, IsDesktop, Enabled, Params{}, AppIcon, DownloadUrl, IsAdd, PayState, PayPage,
	 * ExtraIcon, MsgKey}]；本地保存过的isAdd优先。出错时返回空列表。
	 */
	public List<Menun> getMenuList() {
		menus = load("10008");
		for (Menun menu : menus) {
			// A stored choice wins; without one, the server's IsAdd is kept as the default.
			menu.isAdd = SPUtil.getValue("menuAdd_" + menu.appId, menu.isAdd);
		}
		return menus;
	}

	/**
	 * ChildMenuService reuses this with CMD 10009. It never throws: on failure it returns the rows
	 * parsed so far, often none.
	 */
	List<Menun> load(String cmd) {
		List<Menun> list = new ArrayList<Menun>();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", cmd);
			JSONArray ja = checkValid(Transport.doPost(params)).getJSONArray("List");
			for (int i = 0; i < ja.length(); i++) {
				list.add(toMenu(ja.getJSONObject(i)));
			}
		} catch (Exception e) {
			handleException(e);
		}
		return list;
	}

	private static Menun toMenu(JSONObject o) throws Exception {
		Menun m = new Menun();
		// AppId and AppName are required: a row without them throws and stops the load at that
		// row.
		m.appId = o.getString("AppId");
		m.appName = o.getString("AppName");
		// Each opt read falls back to the Menun field's own initial value, so missing keys keep
		// the bean's defaults.
		m.remark = o.optString("Remark", m.remark);
		m.category = o.optString("Category");
		m.compPkg = o.optString("CompPkg");
		m.compCLS = o.optString("CompCLS");
		m.appType = o.optInt("AppType", m.appType);
		m.screenIndex = o.optInt("ScreenIndex", m.screenIndex);
		// When IsDesktop is absent, the IsAdd value decides, and false is used if both are
		// missing.
		m.isDesktop = o.optBoolean("IsDesktop", o.optBoolean("IsAdd"));
		m.enabled = o.optBoolean("Enabled", m.enabled);
		m.appIcon = o.optString("AppIcon");
		m.downloadUrl = o.optString("DownloadUrl");
		m.isAdd = o.optBoolean("IsAdd");
		m.payState = o.optInt("PayState", m.payState);
		m.payPage = o.optString("PayPage", m.payPage);
		m.extraIcon = o.optString("ExtraIcon", m.extraIcon);
		m.MsgKey = o.optString("MsgKey", m.MsgKey);
		m.description = o.optString("Description", m.description);
		// params is always a fresh map, empty when Params is missing, and never null.
		m.params = new HashMap<String, String>();
		JSONObject p = o.optJSONObject("Params");
		if (p != null) {
			for (Iterator<String> keys = p.keys(); keys.hasNext();) {
				String key = keys.next();
				m.params.put(key, p.getString(key));
			}
		}
		return m;
	}

	/** 功能中心里添加或移除一项：切换isAdd并保存 */
	public void optMenu(Menun menu) {
		menu.isAdd = !menu.isAdd;
		// The choice is stored at once, so it persists without a later saveMenuToLocation.
		SPUtil.setValue("menuAdd_" + menu.appId, menu.isAdd);
	}

	/** 恢复默认：去掉本地保存的选择 */
	public boolean resumeDefault() {
		// Returns false when no list has been loaded since start or since clear.
		if (menus == null) {
			return false;
		}
		for (Menun menu : menus) {
			// Only the stored choices are removed; the isAdd values in memory stay until the next
			// getMenuList reads the server's defaults.
			SPUtil.remove("menuAdd_" + menu.appId);
		}
		return true;
	}

	public void saveMenuToLocation() {
		if (menus != null) {
			for (Menun menu : menus) {
				SPUtil.setValue("menuAdd_" + menu.appId, menu.isAdd);
			}
		}
	}

	/** CMD 10016 {} -> List [{MsgKey, IsLimit, IsAlert, Msg}] */
	public static void initFunctionLimitList() {
		// The limits are built in a local map and published only after every row has been parsed.
		// A failure therefore keeps the previous map, or null, which initFunctionLimitListIfNull
		// retries.
		HashMap<String, FunctionLimit> limits = new HashMap<String, FunctionLimit>();
		// A throwaway instance gives this static method access to checkValid and handleException.
		MenuService service = new MenuService();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "10016");
			JSONArray ja = service.checkValid(Transport.doPost(params)).getJSONArray("List");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.getJSONObject(i);
				FunctionLimit limit = new FunctionLimit();
				limit.msgKey = o.getString("MsgKey");
				limit.isLimit = o.optBoolean("IsLimit");
				limit.isAlert = o.optBoolean("IsAlert");
				limit.msg = o.optString("Msg");
				limits.put(limit.msgKey, limit);
			}
			functionLimits = limits;
		} catch (Exception e) {
			service.handleException(e);
		}
	}

	public static void initFunctionLimitListIfNull() {
		if (functionLimits == null) {
			initFunctionLimitList();
		}
	}

	/** 退出登录时清空 */
	public static void clear() {
		// After this, resumeDefault returns false until getMenuList runs again.
		menus = null;
		functionLimits = null;
	}
}
