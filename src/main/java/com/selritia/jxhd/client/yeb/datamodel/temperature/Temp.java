/*
 * Holds one child's temperature readings, either as a row of a class list or as one day of that
 * child's history. Which fields are filled depends on the list in use. tempList starts empty, so a
 * row with no readings still gives an empty list.
 */
package com.selritia.jxhd.client.yeb.datamodel.temperature;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One child's readings: for a class list (user, class, logo and readings) or for one day of a
 * child's history (addTime and that day's readings).
 */
public class Temp implements Serializable {

	private static final long serialVersionUID = 1L;

	public long userId;
	public long departmentId;
	public String userName;
	public String logo;
	public String addTime;
	/**
	 * A count kept apart from the list, so it can differ from tempList.size(). Nothing here keeps
	 * the two in step.
	 */
	public int tempListCount;
	public ArrayList<Recode> tempList = new ArrayList<Recode>();

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getTempListCount() {
		return tempListCount;
	}

	public void setTempListCount(int tempListCount) {
		this.tempListCount = tempListCount;
	}

	public ArrayList<Recode> getTempList() {
		return tempList;
	}

	/**
	 * Replaces the list itself, and a null passed in comes back from getTempList as null.
	 */
	public void setTempList(ArrayList<Recode> tempList) {
		this.tempList = tempList;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
