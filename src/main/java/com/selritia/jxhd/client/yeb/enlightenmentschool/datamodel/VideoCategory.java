/*
 * Serializable bean holding a video category's catalog number and name, with plain getters and
 * setters and no logic.
 */
package com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel;

import java.io.Serializable;

/**
 * An early-education video category (catalog number and name).
 */
public class VideoCategory implements Serializable {
	private long catalog;
	private String name;

	public long getCatalog() {
		return catalog;
	}

	public void setCatalog(long catalog) {
		this.catalog = catalog;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
