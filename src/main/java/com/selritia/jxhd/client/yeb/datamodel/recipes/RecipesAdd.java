package com.selritia.jxhd.client.yeb.datamodel.recipes;

/**
 * 食谱添加返回实体类
 */
public class RecipesAdd {
    /**
     * 操作结果
     */
    public String ResultState;

    /**
     * 图片ID
     */
    public String PhotoId;

    /**
     * 食谱ID
     */
    public String RecipeId;

    /**
     * 图片路径
     */
    public String Url;

}
