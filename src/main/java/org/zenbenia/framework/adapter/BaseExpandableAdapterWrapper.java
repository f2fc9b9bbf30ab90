/*
 * Expandable counterpart of the list adapter. Group and child views come from static
 * build(Context) methods on the group and child layout classes, which must be set before views are
 * requested. Both kinds of view are remembered in sets: group views are tracked by group position,
 * child views by a group position paired with a child position. The shifting methods update group
 * views together with the group index stored in child views, so children follow their group. The
 * adapter also works as a flat ListAdapter in which each position is a group.
 */
package org.zenbenia.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.zenbenia.framework.view.item.AdapterViewItem;
import org.zenbenia.framework.view.item.ChildAdapterViewItem;
import org.zenbenia.framework.view.item.GroupAdapterViewItem;

/**
 * A auto-dequeue adapter.
 *
 */
@EBean
public abstract class BaseExpandableAdapterWrapper<G, C> extends BaseExpandableListAdapter implements ListAdapter {

	@RootContext
	protected Context context;
	
	/**
	 * List implement.
	 */
	protected G groupList;
	/**
	 * Group views returned so far; entries are never removed.
	 */
	private Set<GroupAdapterViewItem> groupAdapterViewItems = new HashSet<GroupAdapterViewItem>();
	
	protected C childList;
	/**
	 * Child views returned so far; a child view matches only when both its group and its child
	 * position agree.
	 */
	private Set<ChildAdapterViewItem> childAdapterViewItems = new HashSet<ChildAdapterViewItem>();
	
	private Class<? extends GroupAdapterViewItem> groupLayoutClass;
	private Class<? extends AdapterViewItem> childLayoutClass;
	
	/**
	 * Only the first matching child view is reset. Both coordinates become -1 so it rebinds the
	 * next time it is shown.
	 */
	public void clearChildPosition(int groupPosition, int childPosition) {
		
		for(ChildAdapterViewItem item: childAdapterViewItems) {
			if (item.getGroupPosition() == groupPosition && item.getPosition() == childPosition) {
				item.setGroupPosition(-1);
				item.setPosition(-1);
				break;
			}
		}
	}
	
	public void clearChildPositions() {
		
		for(ChildAdapterViewItem item: childAdapterViewItems) {
			item.setGroupPosition(-1);
			item.setPosition(-1);
		}
	}
	
	/**
	 * Resets every child view belonging to that group.
	 */
	public void clearChildPositions(int groupPosition) {
		
		for(ChildAdapterViewItem item: childAdapterViewItems) {
			if (item.getGroupPosition() == groupPosition) {
				item.setGroupPosition(-1);
				item.setPosition(-1);
			}
		}
	}
	
	/**
	 * The group's children are cleared too, because their data hangs off the group index.
	 */
	public void clearGroupPosition(int groupPosition) {
		
		for(GroupAdapterViewItem item: groupAdapterViewItems) {
			if (item.getPosition() == groupPosition) {
				item.setPosition(-1);
				break;
			}
		}
		
		clearChildPositions(groupPosition);
	}
	
	public void clearGroupPositions() {
		
		for(GroupAdapterViewItem item: groupAdapterViewItems)
			item.setPosition(-1);
		
		for(ChildAdapterViewItem item: childAdapterViewItems) {
			item.setGroupPosition(-1);
			item.setPosition(-1);
		}
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		// Like the group ids, child ids are the item's hashCode.
		return getChild(groupPosition, childPosition).hashCode();
	}

	public C getChildList() {
		
		return childList;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		try {
			ChildAdapterViewItem item = convertView == null ? 
					(ChildAdapterViewItem)childLayoutClass.getMethod("build", Context.class).invoke(null, context)
					: (ChildAdapterViewItem)convertView;
			
			// A change in either coordinate forces a full build.
			if (item.getGroupPosition() != groupPosition || item.getPosition() != childPosition) {
				item.setGroupPosition(groupPosition);
				item.setPosition(childPosition);
				item.build(this, getChild(groupPosition, childPosition));
			}
			
			childAdapterViewItems.add(item);
			
			return item;
		} catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
			
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public int getCount() {
		
		// Flat list view: each position is a group, and the children are never listed.
		return getGroupCount();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		
		return getGroup(groupPosition).hashCode();
	}

	public G getGroupList() {
		
		return groupList;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		try {
			GroupAdapterViewItem item = convertView == null ? 
					(GroupAdapterViewItem)groupLayoutClass.getMethod("build", Context.class).invoke(null, context)
					: (GroupAdapterViewItem)convertView;
			
			// A new position triggers a full build. At the same position, only the expanded flag
			// is updated and notifyExpanseChanged is called, which avoids a rebuild.
			if (item.getPosition() != groupPosition) {
				item.setPosition(groupPosition);
				item.setExpanded(isExpanded);
				item.build(this, getGroup(groupPosition));
			} else if (item.isExpanded() != isExpanded) {
				item.setExpanded(isExpanded);
				item.notifyExpanseChanged();
			}
			
			groupAdapterViewItems.add(item);
			
			return item;
		} catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
			
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object getItem(int position) {
		
		return getGroup(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		return getGroupId(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		
		return getGroupType(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The flat list always shows groups as collapsed.
		return getGroupView(position, false, convertView, parent);
	}
	
	@Override
	public int getViewTypeCount() {
		
		return getGroupTypeCount();
	}
	
	@Override
	public boolean hasStableIds() {
		
		return true;
	}
	
	public void increaseChildPosition(int groupPosition, int length) {
		
		increaseChildPosition(groupPosition, 0, length);
	}
	
	/**
	 * Only child views of groupPosition are touched. Example: start 1 and length 2 moves child 1
	 * to 3. With start 4 and length -2, child 5 goes to 3 and children 2..3 are cleared. The check
	 * requires startPosition + length to be no larger than the group's current child count.
	 */
	public void increaseChildPosition(int groupPosition, int startPosition, int length) {
		
		if (startPosition < 0 || startPosition + length > getChildrenCount(groupPosition))
			throw new RuntimeException("初始位置参数非法");
		
		for(ChildAdapterViewItem item: childAdapterViewItems) {
			if (item.getGroupPosition() != groupPosition)
				continue;
			
			int itemPosition = item.getPosition();
			if (itemPosition >= startPosition)
				item.setPosition(Math.max(itemPosition + length, -1));
			else if (itemPosition >= Math.max(0, startPosition + length)) {
				item.setGroupPosition(-1);
				item.setPosition(-1);
			}
		}
	}
	
	public void increaseGroupPositions(int length) {
		
		increaseGroupPositions(0, length);
	}
	
	/**
	 * Group views shift as in the list adapter. Child views shift only their group index, keeping
	 * their child position, and are cleared when their group falls in the removed range. Example:
	 * start 1 and length 2 makes group 1 into group 3, and its children now report group 3.
	 */
	public void increaseGroupPositions(int startPosition, int length) {
		
		if (startPosition < 0 || startPosition + length > getGroupCount())
			throw new RuntimeException("初始位置参数非法");
		
		for(GroupAdapterViewItem item: groupAdapterViewItems) {
			int itemPosition = item.getPosition();
			if (itemPosition >= startPosition)
				item.setPosition(Math.max(itemPosition + length, -1));
			else if (itemPosition >= Math.max(0, startPosition + length))
				item.setPosition(-1);
		}
		
		for(ChildAdapterViewItem item: childAdapterViewItems) {
			int groupPosition = item.getGroupPosition();
			if (groupPosition >= startPosition)
				item.setGroupPosition(Math.max(groupPosition + length, -1));
			else if (groupPosition >= Math.max(0, startPosition + length)) {
				item.setGroupPosition(-1);
				item.setPosition(-1);
			}
		}
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
	
	@Override
	public boolean isEnabled(int position) {
		
		return true;
	}
	
	/**
	 * A move between groups needs a tracked view at the source pair, or it throws. It opens a slot
	 * at toPosition in the target group, places the view there, then closes the gap in the source
	 * group. The range checks require toPosition + 1 to fit the target group's current child count
	 * and fromPosition to be below the source group's count.
	 */
	public void moveChildPosition(int fromGroup, int fromPosition, int toGroup, int toPosition) {
		
		if (fromGroup == toGroup) {
			moveChildPosition(fromGroup, fromPosition, toPosition, false);
		} else {
			ChildAdapterViewItem targetItem = null;
			for(ChildAdapterViewItem item: childAdapterViewItems) {
				if (item.getGroupPosition() == fromGroup && item.getPosition() == fromPosition) {
					targetItem = item;
					break;
				}
			}
			if (targetItem == null)
				throw new RuntimeException("无法找到元素");
			
			increaseChildPosition(toGroup, toPosition, 1);
			targetItem.setGroupPosition(toGroup);
			targetItem.setPosition(toPosition);
			
			removeChildPosition(fromGroup, fromPosition);
		}
	}
	
	/**
	 * Same-group move. Example: from 3 to 1 sends child 3 to 1 and children 1..2 to 2..3. With
	 * isRemove, the moved view loses both coordinates.
	 */
	public void moveChildPosition(int groupPosition, int from, int to, boolean isRemove) {
		
		if (from < 0 || from >= getChildrenCount(groupPosition) 
				|| to < 0 || to >= getChildrenCount(groupPosition))
			throw new RuntimeException("初始位置或目标位置参数非法");
		
		for(ChildAdapterViewItem item: childAdapterViewItems) {
			if (item.getGroupPosition() != groupPosition)
				continue;
			
			int itemPosition = item.getPosition();
			if (itemPosition == from) {
				if (isRemove)
					item.setGroupPosition(-1);
				item.setPosition(isRemove ? -1 : to);
			} else if ((itemPosition > from && itemPosition <= to) 
					|| (itemPosition < from && itemPosition >= to))
				item.setPosition(itemPosition + (from < to ? -1 : 1));
		}
	}
	
	/**
	 * Group views reorder as in movePosition. Child views take on their group's new index, and are
	 * cleared entirely when the group is removed.
	 */
	public void moveGroupPosition(int from, int to, boolean isRemove) {
		
		if (from < 0 || from >= getGroupCount() || to < 0 || to >= getGroupCount())
			throw new RuntimeException("初始位置或目标位置参数非法");
		
		for(GroupAdapterViewItem item: groupAdapterViewItems) {
			int position = item.getPosition();
			if (position == from)
				item.setPosition(isRemove ? -1 : to);
			else if ((position > from && position <= to) 
					|| (position < from && position >= to))
				item.setPosition(position + (from < to ? -1 : 1));
		}
		
		for(ChildAdapterViewItem childItem: childAdapterViewItems) {
			// Children shift with their group index on their own, and are invalidated when the
			// group was removed.
			int position = childItem.getGroupPosition();
			if (position == from) {
				childItem.setGroupPosition(isRemove ? -1 : to);
				if (isRemove)
					childItem.setPosition(-1);
			} else if ((position > from && position <= to) 
					|| (position < from && position >= to))
				childItem.setGroupPosition(position + (from < to ? -1 : 1));
		}
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition) {
		
		onGroupExpanseChanged(groupPosition, false);
	}
	
	@Override
	public void onGroupExpanded(int groupPosition) {
		
		onGroupExpanseChanged(groupPosition, true);
	}
	
	/**
	 * Updates only the first group view at that position, and only notifies it when its flag
	 * actually changes.
	 */
	public void onGroupExpanseChanged(int groupPosition, boolean isExpanded) {
		
		for(GroupAdapterViewItem item: groupAdapterViewItems) {
			if (item.getPosition() != groupPosition)
				continue;
			
			if (item.isExpanded() != isExpanded) {
				item.setExpanded(isExpanded);
				item.notifyExpanseChanged();
			}
			
			break;
		}
	}
	
	public void removeChildPosition(int groupPosition, int childPosition) {
		
		// Moves the child to the group's last slot and invalidates it, so later children move back
		// by one.
		moveChildPosition(groupPosition, childPosition, getChildrenCount(groupPosition) - 1, true);
	}
	
	public void removeGroupPosition(int groupPosition) {
		
		// Moves the group to the last slot and invalidates it along with its children; later
		// groups move back by one.
		moveGroupPosition(groupPosition, getGroupCount() - 1, true);
	}
	
	public void setChildLayoutClass(Class<? extends ChildAdapterViewItem> childLayoutClass) {
		
		this.childLayoutClass = childLayoutClass;
	}
	
	public void setChildList(C childList) {
		
		this.childList = childList;
		// Only child views are reset; group views keep their positions.
		clearChildPositions();
	}
	
	public void setGroupLayoutClass(Class<? extends GroupAdapterViewItem> groupLayoutClass) {
		
		this.groupLayoutClass = groupLayoutClass;
	}
	
	public void setGroupList(G groupList) {
		
		this.groupList = groupList;
		// Resets both group and child views, since children are tied to group indexes.
		clearGroupPositions();
	}
}
