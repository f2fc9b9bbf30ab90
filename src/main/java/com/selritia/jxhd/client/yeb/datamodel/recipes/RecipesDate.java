/*
 * Holds one day of a recipe schedule: the weekday, the recipe id and five meal lists, from
 * breakfast to the after-school meal. Each list starts as an empty ArrayList with capacity 3.
 * Getters return the stored list itself, so callers can add items directly. Setters replace the
 * reference without copying.
 */
package com.selritia.jxhd.client.yeb.datamodel.recipes;

import java.util.ArrayList;
import java.util.List;

public class RecipesDate {

    /**
     * 星期
     */
    private int dayOfWeek;

    /**
     * 食谱Id
     */
    private String recipeId;
    /**
     * 早点名称列表
     */
    private List<FoodAttribute> breakfastList = new ArrayList<FoodAttribute>(3);
    /**
     * 午餐名称列表
     */
    private List<FoodAttribute> lunchList = new ArrayList<FoodAttribute>(3);
    /**
     * 午点名称列表
     */
    private List<FoodAttribute> hightTeaList = new ArrayList<FoodAttribute>(3);
    /**
     * 晚点名称列表
     */
    private List<FoodAttribute> dinnerList = new ArrayList<FoodAttribute>(3);
    /**
     * 放学餐名称列表
     */
    private List<FoodAttribute> supperList = new ArrayList<FoodAttribute>(3);

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * No range check is made; any int is stored.
     */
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
     * Returns the live list, so adding to the result changes this object.
     */
    public List<FoodAttribute> getBreakfastList() {
        return breakfastList;
    }

    /**
     * Stores the given reference as is; passing null makes getBreakfastList return null.
     */
    public void setBreakfastList(List<FoodAttribute> breakfastList) {
        this.breakfastList = breakfastList;
    }

    public List<FoodAttribute> getLunchList() {
        return lunchList;
    }

    public void setLunchList(List<FoodAttribute> lunchList) {
        this.lunchList = lunchList;
    }

    public List<FoodAttribute> getHightTeaList() {
        return hightTeaList;
    }

    public void setHightTeaList(List<FoodAttribute> hightTeaList) {
        this.hightTeaList = hightTeaList;
    }

    public List<FoodAttribute> getDinnerList() {
        return dinnerList;
    }

    public void setDinnerList(List<FoodAttribute> dinnerList) {
        this.dinnerList = dinnerList;
    }

    /**
     * Same live-list behavior as the other meal getters; mutations through the result show up
     * here.
     */
    public List<FoodAttribute> getSupperList() {
        return supperList;
    }

    public void setSupperList(List<FoodAttribute> supperList) {
        this.supperList = supperList;
    }
}
