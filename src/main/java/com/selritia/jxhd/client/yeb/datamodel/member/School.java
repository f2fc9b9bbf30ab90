/*
 * Groups one department's child departments and members, as two lists filled through the setters.
 * Both stay null until they are set.
 */
package com.selritia.jxhd.client.yeb.datamodel.member;

import com.selritia.jxhd.client.yeb.datamodel.user.Department;

import java.util.List;

/**
 * The child departments and the members of one department (CMD 20003).
 */
public class School {
	private List<Department> deptList;
	private List<Member> memberList;

	public void setDeptList(List<Department> deptList) {
		this.deptList = deptList;
	}

	public void setMemberList(List<Member> memberList) {
		this.memberList = memberList;
	}
}
