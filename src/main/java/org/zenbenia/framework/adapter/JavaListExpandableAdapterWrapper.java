/*
 * Backs the expandable adapter with lists. groupList holds the groups, and childList.get(i) is the
 * list of children for group i, so both lists must have an entry for every group index.
 */
package org.zenbenia.framework.adapter;

import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * A auto-dequeue adapter.
 *
 */
@EBean
public class JavaListExpandableAdapterWrapper extends BaseExpandableAdapterWrapper<List, List<List>> {
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return childList.get(groupPosition).get(childPosition);
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		
		return childList.get(groupPosition).size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		return groupList.size();
	}
}
