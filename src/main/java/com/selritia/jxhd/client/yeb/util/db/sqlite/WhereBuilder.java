/*
 * Builds a parameterised WHERE clause: each append adds one placeholder term and records its
 * argument as text. getClause and getArgs belong together because their order matches.
 */
package com.selritia.jxhd.client.yeb.util.db.sqlite;

import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.db.table.KeyValue;

import java.util.ArrayList;
import java.util.Date;

/**
 * A WHERE clause of "column op ?" terms joined with AND, and its arguments. Dates are compared as
 * milliseconds, the way DbUtils stores them.
 */
public class WhereBuilder {
	private final StringBuilder clause = new StringBuilder();
	private final ArrayList<String> args = new ArrayList<String>();

	public WhereBuilder append(KeyValue term, String op) {
		Object v = term.value;
		// Example: appending (age, >) and then (name, =) gives "age > ? AND name = ?" with args in
		// that order; op is inserted exactly as given.
		clause.append(clause.length() == 0 ? "" : " AND ").append(term.key).append(' ').append(op).append(" ?");
		// A null value becomes the string "null", not SQL NULL.
		args.add(v instanceof Date ? String.valueOf(((Date) v).getTime()) : String.valueOf(v));
		return this;
	}

	/** Keeps the rows of the logged-in user. */
	public WhereBuilder appendUserId() {
		return append(new KeyValue("userId", AppSession.userId), "=");
	}

	public String getClause() {
		return clause.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
