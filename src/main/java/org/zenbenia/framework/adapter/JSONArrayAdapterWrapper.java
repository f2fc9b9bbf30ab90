/*
 * Adapts an org.json JSONArray held in the base's list field: the count is its length and the item
 * is the element at that index.
 */
package org.zenbenia.framework.adapter;

import org.androidannotations.annotations.EBean;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A auto-dequeue adapter.
 *
 */
@EBean
public class JSONArrayAdapterWrapper extends BaseAdapterWrapper<JSONArray> {

	@Override
	public int getCount() {
		
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		
		try {
			return list.get(position);
		} catch (JSONException e) {
			
			// getItem cannot throw a checked exception, so a JSONException, such as one for an
			// index with no value, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
