/*
 * Mutable pair of two public values, a key and a value.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

public class Tuple<A, B> {

	public A key;
	public B value;

	public Tuple(A key, B value) {
		this.key = key;
		this.value = value;
	}

}
