/*
 * Holds one page of list results and the total record count. setList turns null into an empty
 * list, so getList never returns null.
 */
package com.selritia.jxhd.client.yeb.datamodel;

import java.util.ArrayList;

/**
 * One page of list results. isError is set when the page could not be loaded.
 */
public class PageData<T> {
	private ArrayList<T> list = new ArrayList<T>();
	private int recordCount;
	public boolean isError = false;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
}
