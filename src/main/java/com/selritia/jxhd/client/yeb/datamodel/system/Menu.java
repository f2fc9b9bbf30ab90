package com.selritia.jxhd.client.yeb.datamodel.system;

/**
 * An entry of a horizontal menu bar: an id and the text shown.
 */
public class Menu {
	public String id;
	public String name;

	public Menu(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
