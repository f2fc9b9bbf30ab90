/*
 * Department record whose toString returns only DepartmentName, so anything that renders it as
 * text shows just the name.
 */
package com.selritia.jxhd.client.yeb.datamodel.system;

public class Demo {
	public long DepartmentId;
	public String DepartmentName;
	public boolean isOperation = false;
	public int Count;

	@Override
	public String toString() {
		return DepartmentName;
	}
}
