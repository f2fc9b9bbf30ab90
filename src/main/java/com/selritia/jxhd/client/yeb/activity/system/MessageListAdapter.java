/*
 * Feeds a ListHelper with timeline messages for the menu's functions and binds swipe rows.
 * loadPage asks PanelService for messages under the keys of all menu items plus thermometer.
 * bindView matches each message back to its menu item by key for the icon and name, wires the
 * front face to onItemClick, and wires the delete button to a background delete followed by a
 * refresh. onItemClick marks the message read in the background and hands a one-item list to
 * ApkDownloader, so a tap opens the function as it would from the panel grid. openLayouts is
 * static and shared by all instances.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLSwipeListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rows of the message centre: the timeline of the functions in the menu (CMD 21031). A row slides
 * open to a delete button (21035); a tap marks it read (21004) and opens its function.
 */
public class MessageListAdapter implements ListDataCallback {
	/** Rows slid open now; the list closes them when it starts scrolling. */
	public static List<NLSwipeListLayout> openLayouts = new CopyOnWriteArrayList<NLSwipeListLayout>();
	/**
	 * Must be assigned before the list binds or is tapped, since item() reads the current page
	 * through it.
	 */
	public ListHelper listHelper;
	private final Activity activity;
	private final List<Menun> menuList;
	private final PanelService service = new PanelService();

	public MessageListAdapter(Activity activity, List<Menun> menuList) {
		this.activity = activity;
		this.menuList = menuList;
	}

	/**
	 * An item's key is MsgKey, or appId when MsgKey is null or empty. loadPage, menuOf and
	 * onItemClick all use this same rule.
	 */
	private static String keyOf(Menun m) {
		return m.MsgKey == null || m.MsgKey.length() == 0 ? m.appId : m.MsgKey;
	}

	/**
	 * Linear search: the first match wins when keys repeat, and null means the key belongs to no
	 * listed function.
	 */
	private Menun menuOf(String msgKey) {
		for (Menun m : menuList)
			if (keyOf(m).equals(msgKey)) return m;
		return null;
	}

	@Override
	public PageData loadPage(int pageSize, int pageNum) {
		// Keys are joined with commas and always end with thermometer. Two items keyed a and b
		// send "a,b,thermometer"; an empty menu sends just "thermometer".
		StringBuilder keys = new StringBuilder();
		for (Menun m : menuList)
			keys.append(keyOf(m)).append(',');
		keys.append("thermometer");
		return service.getTimeLineMsgList(pageSize, pageNum, keys.toString());
	}

	private SysMsg item(int position) {
		return (SysMsg) listHelper.getPageData().getList().get(position);
	}

	@Override
	public void bindView(final View convertView, final int position) {
		final SysMsg item = item(position);
		NLSwipeListLayout swipe = (NLSwipeListLayout) convertView;
		// A recycled row may still be open from an earlier position, so it leaves openLayouts and
		// is closed before rebinding.
		openLayouts.remove(swipe);
		swipe.setStatus(NLSwipeListLayout.Status.Close, false);
		swipe.setOnSwipeListener(new NLSwipeListLayout.OnSwipeListener() {
			@Override
			public void onStatusChanged(NLSwipeListLayout layout, NLSwipeListLayout.Status status) {
				// Keeps openLayouts in step with the rows the user has slid open.
				if (status == NLSwipeListLayout.Status.Open) openLayouts.add(layout);
				else openLayouts.remove(layout);
			}
		});
		// A message with an unknown key falls back to the default icon and the message's own
		// title.
		Menun menu = menuOf(item.msgKey);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		if (menu != null) AsyncImageLoader.loadDrawableSuitableImage(icon, menu.appIcon);
		else icon.setImageResource(R.drawable.btn_defualt);
		((TextView) convertView.findViewById(R.id.txt_category)).setText(menu != null ? menu.appName : item.title);
		((TextView) convertView.findViewById(R.id.txt_time)).setText(item.addTime);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(item.adderName + " : " + item.content);
		convertView.findViewById(R.id.ll_front).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onItemClick with a null parent, passing position as the id too.
				onItemClick(null, convertView, position, position);
			}
		});
		convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request runs off the main thread; only the refresh is posted back to
				// the UI thread.
				Utils.runOnThread(new Runnable() {
					@Override
					public void run() {
						// The current user's id is sent as text along with the message's ids and
						// keys.
						if (service.deleteMessage(item.messageId, item.groupKey, item.msgKey, String.valueOf(UserInfoService.UserInfo.getUserId()))) {
							Utils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									listHelper.refresh();
								}
							});
						} else {
							Utils.showToast("删除失败");
						}
					}
				});
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final SysMsg item = item(position);
		Utils.runOnThread(new Runnable() {
			@Override
			public void run() {
				// Fire-and-forget: the function opens below without waiting for this call.
				service.setSysMsgReaded(Long.valueOf(item.messageId), item.msgKey, Long.valueOf(item.adderId));
			}
		});
		Menun menu = menuOf(item.msgKey);
		// The read mark is sent even for an unknown key; only the opening is skipped, with a toast
		// naming the key.
		if (menu == null) {
			Utils.showToast("未知的消息类型[" + item.msgKey + "]");
			return;
		}
		// Holds only what the tap handling reads: the menu, and its key computed by keyOf.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("menu", menu);
		map.put("msgKey", keyOf(menu));
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		items.add(map);
		// Index 0 because the list holds only this item.
		new ApkDownloader(activity, items).onItemClick(parent, view, 0, 0);
	}
}
