/*
 * Loads the menu list on a background thread, then on the main thread binds the entries that are
 * both added and accepted by shows() to a grid of icon-and-name cells. The shared items list is
 * the adapter's data and also what each tap hands to ApkDownloader, so the cells and the tap see
 * the same entries.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.datasource.service.MenuService;
import com.selritia.jxhd.client.yeb.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The panel's parent-child page: the functions of the menu's third screen; a tap opens one. */
public class ParentChildFragment extends BaseFragment {
	/**
	 * Rows of the grid, rebuilt in place by show(); the list itself is never replaced, so the
	 * click listener set up earlier reads the latest rows.
	 */
	private final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	private GridView grid;

	/** Whether the page lists this menu item. */
	boolean shows(Menun menu) {
		return menu.screenIndex == 3;
	}

	int title() {
		return R.string.i1_panel_parent_child;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.panel_menu_page, container, false);
		((TextView) root.findViewById(R.id.tv_title)).setText(title());
		grid = (GridView) root.findViewById(R.id.gridview);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new ApkDownloader(getActivity(), items).onItemClick(parent, view, position, id);
			}
		});
		// Bound to the main looper so show() runs on the UI thread, where the grid may be touched.
		final Handler handler = new Handler(Looper.getMainLooper());
		DialogUtil.runInBackground(new Runnable() {
			public void run() {
				final List<Menun> menus = new MenuService().getMenus(false);
				handler.post(new Runnable() {
					public void run() {
						// The page may have been left while the menu loaded.
						if (isAdded())
							show(menus);
					}
				});
			}
		});
		return root;
	}

	private void show(List<Menun> menus) {
		// Clearing first keeps a repeated load from doubling the rows.
		items.clear();
		for (Menun menu : menus) {
			if (menu.isAdd && shows(menu)) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("ItemImage", menu.appIcon);
				item.put("ItemText", menu.appName);
				// msgKey, appId and menu are not bound to any view; they travel with the row for
				// the click handler.
				item.put("msgKey", menu.MsgKey);
				item.put("appId", menu.appId);
				item.put("menu", menu);
				items.add(item);
			}
		}
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), items, R.layout.panel_grid_item_menu1,
				new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String text) {
				// Returning false leaves the text cell to the adapter's default binding.
				if (!(view instanceof ImageView))
					return false;
				// An icon naming a packaged drawable shows that resource; any other name gives id
				// 0 and is handed to the image loader instead.
				int id = getResources().getIdentifier(text, "drawable", getActivity().getPackageName());
				if (id != 0)
					((ImageView) view).setImageResource(id);
				else
					AlbumImageLoader.displayImage((ImageView) view, text, new AlbumImageLoader.ImageOptions());
				return true;
			}
		});
		grid.setAdapter(adapter);
	}
}
