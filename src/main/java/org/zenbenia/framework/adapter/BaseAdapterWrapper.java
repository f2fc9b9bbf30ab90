/*
 * Builds list row views by calling a static build(Context) method, found by reflection on the item
 * layout class. It remembers every view it hands out so their stored positions can be shifted when
 * rows are inserted, moved or removed. getView rebinds a view only when its stored position
 * differs from the requested one, so -1 marks a view as stale. setItemLayoutClass must be called
 * before the first getView with a null convertView. Subclasses supply getCount and getItem over
 * the list field.
 */
package org.zenbenia.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.zenbenia.framework.view.item.AdapterViewItem;

/**
 * A auto-dequeue adapter.
 *
 */
@EBean
public abstract class BaseAdapterWrapper<T> extends BaseAdapter{

	@RootContext
	protected Context context;
	
	/**
	 * Holds every view returned by getView so the position methods can reach them; entries are
	 * added but never removed.
	 */
	private Set<AdapterViewItem> adapterViewItems = new HashSet<AdapterViewItem>();
	
	/**
	 * List implement.
	 */
	protected T list;
	private Class<? extends AdapterViewItem> itemLayoutClass;
	
	/**
	 * Only the first view found at that position is marked stale, forcing it to rebind the next
	 * time it is shown.
	 */
	public void clearPosition(int position) {
		
		for(AdapterViewItem item: adapterViewItems) {
			if (item.getPosition() == position) {
				item.setPosition(-1);
				break;
			}
		}
	}
	
	public void clearPositions() {
		
		for(AdapterViewItem item: adapterViewItems) {
			item.setPosition(-1);
		}
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are the item's hashCode, so equal items get equal ids.
		return getItem(position).hashCode();
	}

	public T getList() {
		return list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			// A recycled convertView is cast directly, so it must be a view this adapter built.
			AdapterViewItem item = convertView == null ? 
									(AdapterViewItem)itemLayoutClass.getMethod("build", Context.class).invoke(null, context)
									: (AdapterViewItem)convertView;
			
			// A view already showing this position is returned as is, so changed data at an
			// unchanged position is not redrawn unless that position is cleared first.
			if (item.getPosition() != position) {
				item.setPosition(position);
				item.build(this, getItem(position));
			}
			
			adapterViewItems.add(item);
			
			return item;
		} catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
			
			throw new RuntimeException(e);
		}
	}
	
	public void increasePositions(int length) {
		
		increasePositions(0, length);
	}
	
	/**
	 * Shifts tracked positions after an insert (positive length) or a removal (negative length).
	 * For example, start 3 and length -2 moves a view at 5 to 3 and clears views at 1 and 2. The
	 * range check uses the current count.
	 */
	public void increasePositions(int startPosition, int length) {
		
		if (startPosition < 0 || startPosition + length > getCount())
			throw new RuntimeException("初始位置参数非法");
		
		for(AdapterViewItem item: adapterViewItems) {
			int itemPosition = item.getPosition();
			if (itemPosition >= startPosition)
				item.setPosition(Math.max(itemPosition + length, -1));
			else if (itemPosition >= Math.max(0, startPosition + length))
				item.setPosition(-1);
		}
	}
	
	/**
	 * Example: from 1 to 4 sends the view at 1 to 4 (or to -1 when removing) and moves views at
	 * 2..4 back to 1..3.
	 */
	public void movePosition(int from, int to, boolean isRemove) {
		
		if (from < 0 || from >= getCount() || to < 0 || to >= getCount())
			throw new RuntimeException("初始位置或目标位置参数非法");
		
		for(AdapterViewItem item: adapterViewItems) {
			int itemPosition = item.getPosition();
			if (itemPosition == from)
				item.setPosition(isRemove ? -1 : to);
			else if ((itemPosition > from && itemPosition <= to) 
					|| (itemPosition < from &&itemPosition >= to))
				item.setPosition(itemPosition + (from < to ? -1 : 1));
		}
	}
	
	/**
	 * Moves the removed row to the end and invalidates it, so every later view moves back by one.
	 */
	public void removePosition(int position) {
		
		movePosition(position, getCount() - 1, true);
	}
	
	public void setItemLayoutClass(Class<? extends AdapterViewItem> itemLayoutClass) {
		this.itemLayoutClass = itemLayoutClass;
	}
	
	/**
	 * Clears all positions so each visible view rebinds against the new list.
	 */
	public void setList(T list) {
		this.list = list;
		clearPositions();
	}
}
