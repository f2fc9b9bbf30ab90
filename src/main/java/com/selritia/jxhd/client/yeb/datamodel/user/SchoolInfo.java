/*
 * School identity made of an id and a name, with equality and hashing both built from those two
 * fields so it can act as a set or map key.
 */
package com.selritia.jxhd.client.yeb.datamodel.user;

public class SchoolInfo {
	long schoolId;
	String schoolName;
	@Override
	public boolean equals(Object o) {
		SchoolInfo school = (SchoolInfo) o;
		// Two schools are equal only when both the id and the name match; a null schoolName on
		// this object throws here.
		return schoolId == school.getSchoolId() && schoolName.equals(school.getSchoolName());
	}
	public long getSchoolId() {
		return schoolId;
	}
	public String getSchoolName() {
		return schoolName;
	}
	@Override
	public int hashCode() {
		// Hashes the id and name joined as text, e.g. 12 and "North" hash "12North", so schools
		// that are equal share a hash.
		return (schoolId + schoolName).hashCode();
	}
	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	
}
