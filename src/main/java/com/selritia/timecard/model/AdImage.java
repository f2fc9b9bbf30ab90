package com.selritia.timecard.model;

import java.io.Serializable;

/**
 * Serializable ad record of public strings, so it can be stored in a fragment argument Bundle.
 */
public class AdImage implements Serializable {

	public String name;
	public String adImageUrl;
	public String description;
	public String clickUrl;
	public String endTime;
	public String appKey;
	public String position;
}
