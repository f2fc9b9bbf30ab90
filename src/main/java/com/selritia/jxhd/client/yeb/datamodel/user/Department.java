/*
 * Serializable department or class record with school and parent ids, type, category and attribute
 * codes, school name, and class-master flag. getName and getDepartmentName return the same field.
 * isYouer classifies the record from the public schoolType code.
 */
package com.selritia.jxhd.client.yeb.datamodel.user;

import java.io.Serializable;

public class Department implements Serializable {
	private long schoolId;
	private long departmentId;
	private String departmentName;
	/**
	 * This field is public with no accessor; isYouer reads it directly.
	 */
	public  String schoolType;
	private long parentDeptId;
	
	private int deptType;
	
	private int deptCategory;
	
	private int deptAttribute;
	
	private boolean isClassMaster;
	private String schoolName;
	
	
	public int getDeptAttribute() {
		return deptAttribute;
	}

	public void setDeptAttribute(int deptAttribute) {
		this.deptAttribute = deptAttribute;
	}

	public int getDeptCategory() {
		return deptCategory;
	}

	public void setDeptCategory(int deptCategory) {
		this.deptCategory = deptCategory;
	}

	public int getDeptType() {
		return deptType;
	}

	public void setDeptType(int deptType) {
		this.deptType = deptType;
	}
	
	public long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	/**
	 * This is an alias of getDepartmentName; both read departmentName, so setDepartmentName
	 * changes what both return.
	 */
	public String getName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public long getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}		
	
	public void setParentDeptId(long parentDeptId) {
		this.parentDeptId = parentDeptId;
	}

	public long getParentDeptId() {
		return parentDeptId;
	}
	
	public boolean isClassMaster() {
		return isClassMaster;
	}

	public void setClassMaster(boolean isClassMaster) {
		this.isClassMaster = isClassMaster;
	}
	
	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	
	public boolean isYouer(){
		// equals is called on the literals, so a null schoolType gives false instead of throwing.
		// Any code other than the three listed also gives false.
		return "01".equals(schoolType)||"02".equals(schoolType)||"03".equals(schoolType);
	}
	
}
