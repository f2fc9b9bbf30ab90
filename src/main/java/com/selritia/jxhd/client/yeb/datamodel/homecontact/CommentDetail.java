/*
 * Holds one student evaluation: a name, an id, a time span, eight int ranks, a float total, and
 * teacher and parent comment texts. Each field is public and also has a plain getter and setter,
 * so writing the field directly and calling its setter have the same effect. totalRank is stored,
 * not computed from the eight ranks, so changing a rank leaves it as it was. The field set matches
 * EvaluationDetail one for one; only the field visibility differs.
 */
package com.selritia.jxhd.client.yeb.datamodel.homecontact;

public class CommentDetail {
	
	
    /**
     * 学生名称
     */
    public String userName;

    /**
     * 评语Id
     */
    public long evaluationId;

    /**
     * 时间段
     */
    public String addTime;

    /**
     * 时间段类型
     */
    public int timeSpanType;

    /**
     * 人际关系评分
     */
    public int relationshipsRank;

    /**
     * 卫生保健评分
     */
    public int hygieneRank;

    /**
     * 生活自理评分
     */
    public int laborRank;

    /**
     * 出勤情况评分
     */
    public int attendanceRank;

    /**
     * 饮食情况评分
     */
    public int dietRank;

    /**
     * 睡眠情况评分
     */
    public int restRank;

    /**
     * 文明礼仪评分
     */
    public int civilizationRank;

    /**
     * 课堂纪律评分
     */
    public int disciplineRank;

    /**
     * 总分
     */
    public float totalRank;

    /**
     * 老师评语
     */
    public String teacherComments;

    /**
     * 家长评语
     */
    public String parentsComments;
    
    /**
     * Accessors add no checks or conversions; a value written straight into the public field is
     * exactly what the getter returns.
     */
    public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getEvaluationId() {
		return evaluationId;
	}

	public void setEvaluationId(long evaluationId) {
		this.evaluationId = evaluationId;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getTimeSpanType() {
		return timeSpanType;
	}

	public void setTimeSpanType(int timeSpanType) {
		this.timeSpanType = timeSpanType;
	}

	/**
	 * Ranks are unchecked ints that start at 0, so an unset rank reads as 0 and is not flagged.
	 */
	public int getRelationshipsRank() {
		return relationshipsRank;
	}

	public void setRelationshipsRank(int relationshipsRank) {
		this.relationshipsRank = relationshipsRank;
	}

	public int getHygieneRank() {
		return hygieneRank;
	}

	public void setHygieneRank(int hygieneRank) {
		this.hygieneRank = hygieneRank;
	}

	public int getLaborRank() {
		return laborRank;
	}

	public void setLaborRank(int laborRank) {
		this.laborRank = laborRank;
	}

	public int getAttendanceRank() {
		return attendanceRank;
	}

	public void setAttendanceRank(int attendanceRank) {
		this.attendanceRank = attendanceRank;
	}

	public int getDietRank() {
		return dietRank;
	}

	public void setDietRank(int dietRank) {
		this.dietRank = dietRank;
	}

	public int getRestRank() {
		return restRank;
	}

	public void setRestRank(int restRank) {
		this.restRank = restRank;
	}

	public int getCivilizationRank() {
		return civilizationRank;
	}

	public void setCivilizationRank(int civilizationRank) {
		this.civilizationRank = civilizationRank;
	}

	public int getDisciplineRank() {
		return disciplineRank;
	}

	public void setDisciplineRank(int disciplineRank) {
		this.disciplineRank = disciplineRank;
	}

	/**
	 * Returns the stored total as given; no sum or average of the ranks is taken here.
	 */
	public float getTotalRank() {
		return totalRank;
	}

	public void setTotalRank(float totalRank) {
		this.totalRank = totalRank;
	}

	/**
	 * Both comment texts start null, so a record without comments returns null from both getters.
	 */
	public String getTeacherComments() {
		return teacherComments;
	}

	public void setTeacherComments(String teacherComments) {
		this.teacherComments = teacherComments;
	}

	public String getParentsComments() {
		return parentsComments;
	}

	public void setParentsComments(String parentsComments) {
		this.parentsComments = parentsComments;
	}
}
