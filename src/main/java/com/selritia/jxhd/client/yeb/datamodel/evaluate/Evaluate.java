/*
 * Holds one evaluation summary: department and user ids and names, a count, a percentage and a
 * logo.
 */
package com.selritia.jxhd.client.yeb.datamodel.evaluate;

import java.io.Serializable;

public class Evaluate implements Serializable {

	/**
	 * A fixed value keeps serialized data readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public long DepartmentId;

	public long UserId;

	public String DepartmentName;

	public String UserName;

	public int Count;

	public int Percentage;

	public String Logo;
}
