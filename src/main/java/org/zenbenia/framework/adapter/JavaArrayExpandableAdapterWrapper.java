/*
 * Backs the expandable adapter with arrays. childList is indexed first by group and then by child,
 * so childList[i] must exist for each group i; a missing row or a bad index throws.
 */
package org.zenbenia.framework.adapter;

import org.androidannotations.annotations.EBean;

/**
 * A auto-dequeue adapter.
 *
 */
@EBean
public class JavaArrayExpandableAdapterWrapper extends BaseExpandableAdapterWrapper<Object[], Object[][]> {
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return childList[groupPosition][childPosition];
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		
		return childList[groupPosition].length;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		
		return groupList[groupPosition];
	}

	@Override
	public int getGroupCount() {
		
		return groupList.length;
	}
}
