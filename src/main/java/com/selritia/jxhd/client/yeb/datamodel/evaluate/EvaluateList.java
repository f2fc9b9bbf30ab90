/*
 * Groups evaluation details under one Date string.
 */
package com.selritia.jxhd.client.yeb.datamodel.evaluate;

import java.util.ArrayList;

public class EvaluateList {

	public String Date;
	
	/**
	 * The list starts empty, so entries can be added without a null check; because the field is
	 * public, it can still be replaced.
	 */
	public ArrayList<EvaluateDetail> evaluateDetails = new ArrayList<EvaluateDetail>();
}
