/*
 * One slot's save entry: ids holds comma-joined course ids, which CourseTag.initUBS appends to,
 * and orderBy is 1 for the first slot and 2 for the rest.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

public class UpdateBean {
	private String ids;
	private int orderBy;
	
	public UpdateBean() {
	}
	
	public UpdateBean(String ids, int orderBy) {
		this.ids = ids;
		this.orderBy = orderBy;
	}

	public String getIds() {
		return ids;
	}
	public int getOrderBy() {
		return orderBy;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}
	
}
