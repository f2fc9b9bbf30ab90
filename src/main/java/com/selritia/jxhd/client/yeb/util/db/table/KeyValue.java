/*
 * An immutable pair of column name and value; the value stays an Object so WhereBuilder decides
 * how it becomes an argument.
 */
package com.selritia.jxhd.client.yeb.util.db.table;

/**
 * A column name and a value, one term of a WhereBuilder.
 */
public class KeyValue {
	public final String key;
	public final Object value;

	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}
}
