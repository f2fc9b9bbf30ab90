package com.selritia.timecard.model.response;

import java.io.Serializable;

/**
 * Serializable counts of people who entered and who left, held as nullable Integers.
 */
public class SchoolStatisticsResponse implements Serializable {

	/**
	 * 入园总人数
	 */
	public Integer inSchool;
	
	/**
	 * 离园总人数
	 */
	public Integer outSchool;
}
