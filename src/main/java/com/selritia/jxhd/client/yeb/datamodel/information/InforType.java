/*
 * Builds a two-level tree of information categories: a catalog made with the id and name
 * constructor, then its sorts added with addChildren. The sorts live in children, which starts
 * empty, so a fresh catalog has size 0.
 */
package com.selritia.jxhd.client.yeb.datamodel.information;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资讯分类: a catalog and its sorts. Id 0 stands for every sort.
 */
public class InforType implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String name;
	public ArrayList<InforType> children = new ArrayList<InforType>();

	public InforType() {
	}

	public InforType(long id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Wraps the id and name in a new node with no sorts of its own, so each call adds one direct
	 * child and never a deeper level.
	 */
	public void addChildren(long id, String name) {
		children.add(new InforType(id, name));
	}

	/**
	 * Counts only the direct sorts, not any sorts of theirs.
	 */
	public int size() {
		return children.size();
	}
}
