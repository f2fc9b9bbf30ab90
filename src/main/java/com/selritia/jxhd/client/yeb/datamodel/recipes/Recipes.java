package com.selritia.jxhd.client.yeb.datamodel.recipes;

/**
 * 食谱
 */
public class Recipes {
    /**
     * Every field starts at 0 or "", so none is null unless set that way.
     */
    public long RecipeId = 0;// 食谱ID
    public int MealType = 0;// 餐点类型
    public String MealName = "";// 餐点名称
    public long PhotoId = 0;// 图片ID
    public String Name = "";// 图片名称
    public String Url = "";// 缩略图名称

}
