/*
 * Names a grade and keeps its unique number as a string; unlike its neighbors it is not
 * Serializable.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.organization;

public class Grade
{
    // 例如小班
    public String gradeName;
    // 年级唯一编号
    public String gradeNo;
}
