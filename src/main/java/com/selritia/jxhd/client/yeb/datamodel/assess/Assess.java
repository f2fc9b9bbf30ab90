/*
 * Serializable evaluation entry for one user. It holds an evaluation id, a count, a color code,
 * user and department details, and six daily rank scores. It also holds a body temperature. Every
 * field is public and also has a getter and setter, so both routes change the same value.
 */
package com.selritia.jxhd.client.yeb.datamodel.assess;

import java.io.Serializable;

/**
 * 评价信息
 */
public class Assess implements Serializable{

	/**
	 * A fixed serialVersionUID keeps stored or transferred instances readable after compatible
	 * edits. Without it, the JVM derives an id from the class shape, and small changes would make
	 * deserialization fail.
	 */
	private static final long serialVersionUID = 1L;

	public long        EvaluationId;

	public long 		UserId;
	public int 		Count;
	/**
	 * Starts at 0 and is exposed through getColor and setColor.
	 */
	public int 		Color=0;

	public long getEvaluationId() {
		return EvaluationId;
	}

	public void setEvaluationId(long evaluationId) {
		EvaluationId = evaluationId;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	/**
	 * These fields are declared after the first accessors, but declaration order has no effect on
	 * their use.
	 */
	public String      Logo;

	public String 		UserName;
	public String      DepartmentName;  
	public String      AddTime;
	/**
	 * The six rank fields are plain ints with no range checks, and each starts at 0 until set.
	 */
	public int    LaborRank;//劳动情况
	public int    CivilizationRank;//文明情况
	public int    HygieneRank;//卫生情况
	public int    DietRank;//饮食情况
	public int    RestRank;//睡眠情况
	public int    DisciplineRank;//就餐情况
	/**
	 * Starts at 0, so an entry with no recorded temperature reads as 0 rather than as missing.
	 */
	public double Temperature=0;//体温
	
	
	public int getColor() {
		return Color;
	}

	public void setColor(int color) {
		Color = color;
	}

	public int getDisciplineRank() {
		return DisciplineRank;
	}
	
	public double getTemperature(){
		return Temperature;
	}
	/**
	 * The parameter shares the field's name, so this. is required here. Without it, the assignment
	 * would only write the parameter back to itself.
	 */
	public void setTemperature(double Temperature){
		this.Temperature=Temperature;
	}

	public void setDisciplineRank(int disciplineRank) {
		DisciplineRank = disciplineRank;
	}

	public int getRestRank() {
		return RestRank;
	}

	public void setRestRank(int restRank) {
		RestRank = restRank;
	}

	public int getDietRank() {
		return DietRank;
	}

	public void setDietRank(int dietRank) {
		DietRank = dietRank;
	}

	public int getHygieneRank() {
		return HygieneRank;
	}

	public void setHygieneRank(int hygieneRank) {
		HygieneRank = hygieneRank;
	}

	public int getCivilizationRank() {
		return CivilizationRank;
	}

	public void setCivilizationRank(int civilizationRank) {
		CivilizationRank = civilizationRank;
	}

	public int getLaborRank() {
		return LaborRank;
	}

	public void setLaborRank(int laborRank) {
		LaborRank = laborRank;
	}

	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		this.AddTime = addTime;
	}
	public long getUserId() {
		return UserId;
	}
	public void setUserId(long userId) {
		this.UserId = userId;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.DepartmentName = departmentName;
	}
	
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		this.Logo = logo;
	}


}
