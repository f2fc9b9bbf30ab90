/*
 * Holds one evaluation record with nine int ranks, a comment and an int Type, which getType turns
 * into a display label.
 */
package com.selritia.jxhd.client.yeb.datamodel.evaluate;

public class EvaluateDetail {
	
	public String Time;
	
	public long EvaluationId = 0;
	
	public long DepartmentId = 0;
	
	public long UserId = 0;
	
	public String TeacherName;
	
	public int CivilizationRank;
	
	public int HygieneRank;
	
	public int AssistanceRank;
	
	public int CooperationRank;
	
	public int RelationshipRank;
	
	public int DietRank;
	
	public int RestRank;
	
	public int LaborRank;
	
	public int DisciplineRank;
	
	public String Comment;
	
	public int Type;
	
	/**
	 * Returns a label, not the int: Type 1 gives the first label, 2 the second, and any other
	 * value, such as the default 0, the third.
	 */
	public String getType() {
		String str;
		if(Type == 1) {
			str = "赞";
		} else if(Type == 2){
			str = "再努力";
		} else {
			str = "评语";
		}
		return str;
	}
}
