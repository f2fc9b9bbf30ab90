/*
 * Keeps a growing list of loaded items plus its paging state, and get(i) fetches later pages
 * through the activity. The activity field is transient, so a copy read back from extras needs
 * setActivity before it can load more.
 */
package com.selritia.jxhd.client.yeb.datamodel;

import android.support.v4.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list page that travels in Intent extras to the detail pagers. Items past the loaded ones come
 * from the host activity's LoadMordDataListener, one page at a time.
 */
public class PageDataSerializable implements Serializable {
	public ArrayList list = new ArrayList();
	public int recordCount;
	public int pageSize = 10;
	public boolean isLoadMoreError = false;
	private transient FragmentActivity activity;

	public interface LoadMordDataListener {
		PageData loadMordData(int pageSize, int pageNum);
	}

	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}

	/** Item i, loading further pages when needed (blocks, so call it off the UI thread then); null if none. */
	public synchronized Object get(int i) {
		// Loading continues only while the list holds whole pages. For example, 20 items with
		// pageSize 10 asks for page 3, while 25 items means the last page was short and nothing
		// more is fetched.
		while (i >= list.size() && list.size() % pageSize == 0 && activity instanceof LoadMordDataListener) {
			PageData page = ((LoadMordDataListener) activity).loadMordData(pageSize, list.size() / pageSize + 1);
			isLoadMoreError = page == null || page.isError;
			if (isLoadMoreError || page.getList().isEmpty())
				break;
			list.addAll(page.getList());
		}
		return i < list.size() ? list.get(i) : null;
	}
}
