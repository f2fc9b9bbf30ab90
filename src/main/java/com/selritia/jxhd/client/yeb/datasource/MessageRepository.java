/*
 * Maps the server's unread counts, which are keyed by each menu's message key, onto menu appIds,
 * and maps back again when marking messages read. Both public methods fetch the menu list fresh
 * through menus(), and msgKey decides which key stands for a menu. fetchMessages also broadcasts
 * its result through DataNotifier.
 */
package com.selritia.jxhd.client.yeb.datasource;

import com.alibaba.fastjson.JSON;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.datasource.service.DataNotifier;
import com.selritia.jxhd.client.yeb.datasource.service.MenuService;
import com.selritia.jxhd.client.yeb.service.PanelService;

import java.util.HashMap;
import java.util.List;

/**
 * The message centre's counts for the newer panel (PanelService): unread messages per menu and
 * marking them read. Menus are known by appId here, messages by MsgKey on the server.
 */
public class MessageRepository {
	private final PanelService panel = new PanelService();

	/** Marks read the message messageId, or with 0 every message of the menu appId. */
	public boolean markRead(long messageId, String appId, long senderId) {
		// Only the first menu whose appId matches is used. When none matches, appId itself is sent
		// as the key, which is the same fallback msgKey applies.
		for (Menun menu : menus())
			if (appId.equals(menu.appId))
				return panel.setSysMsgReaded(messageId, msgKey(menu), senderId);
		return panel.setSysMsgReaded(messageId, appId, senderId);
	}

	/**
	 * Loads the unread counts (CMD 21002) and posts them, keyed by appId, to DataNotifier
	 * (FUNCTION_MESSAGES); no counts are posted only when postEmpty. Returns the counts as JSON
	 * text, "" when there are none.
	 */
	public String fetchMessages(boolean postEmpty) {
		HashMap<String, Integer> byKey = panel.getFunctionMsgMap();
		// A null map means nothing was loaded, so nothing is posted, even when postEmpty is set.
		if (byKey == null)
			return "";
		HashMap<String, Integer> byApp = new HashMap<String, Integer>();
		for (Menun menu : menus()) {
			Integer count = byKey.get(msgKey(menu));
			// Zero and missing counts are left out. Example: a server map {K1: 3} and a menu with
			// appId a and MsgKey K1 give {a: 3} and the text {"a":3}; two menus sharing K1 both
			// get 3.
			if (count != null && count > 0)
				byApp.put(menu.appId, count);
		}
		if (!byApp.isEmpty() || postEmpty)
			DataNotifier.getInstance().post(DataNotifier.FUNCTION_MESSAGES, byApp);
		return byApp.isEmpty() ? "" : JSON.toJSONString(byApp);
	}

	private static String msgKey(Menun menu) {
		return menu.MsgKey == null || menu.MsgKey.isEmpty() ? menu.appId : menu.MsgKey;
	}

	private static List<Menun> menus() {
		return new MenuService().getMenus(false);
	}
}
