/*
 * Holds one weekday of the menu. Each meal is a list of dish names, and screens reach it by
 * position through getListByIndex instead of by name. Every list starts empty, so an unset meal is
 * shown as empty, not null.
 */
package com.selritia.jxhd.client.yeb.datamodel.recipes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One weekday of the week menu: the dish names of its five meals.
 */
public class RecipesWeek implements Serializable {
	/**
	 * Which weekday this row is; this class does not check its range.
	 */
	private int dayOfWeek;
	private String recipeId;
	private List<String> breakfast = new ArrayList<String>();
	private List<String> lunch = new ArrayList<String>();
	private List<String> hightTea = new ArrayList<String>();
	private List<String> dinner = new ArrayList<String>();
	private List<String> supper = new ArrayList<String>();

	/** 0 breakfast, 1 lunch, 2 high tea, 3 dinner, 4 supper. */
	public List<String> getListByIndex(int index) {
		// Returns the stored list itself, so whatever a caller adds or removes changes this day's
		// menu.
		switch (index) {
		case 0:
			return breakfast;
		case 1:
			return lunch;
		case 2:
			return hightTea;
		case 3:
			return dinner;
		// Every index above 3, and any negative index, lands here and gets supper.
		default:
			return supper;
		}
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getRecipeId() {
		return recipeId;
	}

	public void setRecipeId(String recipeId) {
		this.recipeId = recipeId;
	}

	/**
	 * Each setter replaces the list outright, and a null passed in comes back from getListByIndex
	 * as null.
	 */
	public void setBreakfast(List<String> breakfast) {
		this.breakfast = breakfast;
	}

	public void setLunch(List<String> lunch) {
		this.lunch = lunch;
	}

	public void setHightTea(List<String> hightTea) {
		this.hightTea = hightTea;
	}

	public void setDinner(List<String> dinner) {
		this.dinner = dinner;
	}

	public void setSupper(List<String> supper) {
		this.supper = supper;
	}
}
