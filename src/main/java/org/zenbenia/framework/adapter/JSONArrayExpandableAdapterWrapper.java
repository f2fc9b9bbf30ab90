/*
 * Backs the expandable adapter with JSON arrays. groupList holds one value per group, and
 * childList holds, at the same index, an array of that group's children. Any JSONException, such
 * as an index out of range or a non-array entry in childList, is rethrown unchecked.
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
public class JSONArrayExpandableAdapterWrapper extends BaseExpandableAdapterWrapper<JSONArray, JSONArray> {
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		try {
			return childList.getJSONArray(groupPosition).get(childPosition);
		} catch (JSONException e) {
			
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		
		try {
			return childList.getJSONArray(groupPosition).length();
		} catch (JSONException e) {
			
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		try {
			return groupList.get(groupPosition);
		} catch (JSONException e) {
			
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public int getGroupCount() {
		
		return groupList.length();
	}

}
